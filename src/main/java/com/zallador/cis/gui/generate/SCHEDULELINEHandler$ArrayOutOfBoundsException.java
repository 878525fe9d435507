package com.zallador.cis.gui.generate;

public class SCHEDULELINEHandler$ArrayOutOfBoundsException extends RuntimeException
{
}
