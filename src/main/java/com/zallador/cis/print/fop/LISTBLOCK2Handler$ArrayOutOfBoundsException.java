package com.zallador.cis.print.fop;

public class LISTBLOCK2Handler$ArrayOutOfBoundsException extends RuntimeException
{
}
