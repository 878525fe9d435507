package com.zallador.cis.server.util;

public class DATEINPUTStyleInfo$Exception extends RuntimeException {
}
