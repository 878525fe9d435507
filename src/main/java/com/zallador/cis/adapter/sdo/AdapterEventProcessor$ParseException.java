package com.zallador.cis.adapter.sdo;

public class AdapterEventProcessor$ParseException extends RuntimeException
{
}
