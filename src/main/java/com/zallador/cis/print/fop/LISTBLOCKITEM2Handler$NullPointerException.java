package com.zallador.cis.print.fop;

public class LISTBLOCKITEM2Handler$NullPointerException extends RuntimeException
{
}
