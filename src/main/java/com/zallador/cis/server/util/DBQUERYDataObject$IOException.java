package com.zallador.cis.server.util;

public class DBQUERYDataObject$IOException extends RuntimeException {
}
