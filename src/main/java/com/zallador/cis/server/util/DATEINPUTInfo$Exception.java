package com.zallador.cis.server.util;

public class DATEINPUTInfo$Exception extends RuntimeException {
}
