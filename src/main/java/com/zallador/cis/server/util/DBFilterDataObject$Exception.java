package com.zallador.cis.server.util;

public class DBFilterDataObject$Exception extends RuntimeException {
}
