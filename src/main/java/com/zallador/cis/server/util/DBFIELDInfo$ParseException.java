package com.zallador.cis.server.util;

public class DBFIELDInfo$ParseException extends RuntimeException {
}
