package com.zallador.cis.server.util;

public class REPORTInfoWithHTML$Exception extends RuntimeException
{
}
