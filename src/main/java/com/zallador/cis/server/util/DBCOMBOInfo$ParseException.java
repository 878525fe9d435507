package com.zallador.cis.server.util;

public class DBCOMBOInfo$ParseException extends RuntimeException {
}
