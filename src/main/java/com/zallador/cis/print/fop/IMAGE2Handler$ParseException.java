package com.zallador.cis.print.fop;

public class IMAGE2Handler$ParseException extends RuntimeException
{
}
