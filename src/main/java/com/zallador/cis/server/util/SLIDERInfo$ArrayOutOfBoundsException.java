package com.zallador.cis.server.util;

public class SLIDERInfo$ArrayOutOfBoundsException extends RuntimeException
{
}
