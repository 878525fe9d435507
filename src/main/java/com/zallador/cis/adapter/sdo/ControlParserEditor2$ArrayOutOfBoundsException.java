package com.zallador.cis.adapter.sdo;

public class ControlParserEditor2$ArrayOutOfBoundsException extends RuntimeException
{
}
