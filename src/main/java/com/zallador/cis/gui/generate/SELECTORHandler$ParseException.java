package com.zallador.cis.gui.generate;

public class SELECTORHandler$ParseException extends RuntimeException
{
}
