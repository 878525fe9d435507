package com.zallador.cis.adapter.sdo;

public class SDOGeneratorAdapter$NullPointerException extends RuntimeException
{
}
