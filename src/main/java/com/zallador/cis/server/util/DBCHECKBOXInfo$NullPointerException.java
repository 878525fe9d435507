package com.zallador.cis.server.util;

public class DBCHECKBOXInfo$NullPointerException extends RuntimeException {
}
