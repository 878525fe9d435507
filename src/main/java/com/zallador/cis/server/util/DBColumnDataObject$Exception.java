package com.zallador.cis.server.util;

public class DBColumnDataObject$Exception extends RuntimeException {
}
