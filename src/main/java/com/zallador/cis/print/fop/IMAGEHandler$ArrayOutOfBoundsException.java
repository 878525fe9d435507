package com.zallador.cis.print.fop;

public class IMAGEHandler$ArrayOutOfBoundsException extends RuntimeException
{
}
