package com.zallador.cis.server.util;

// Represents exceptions of the SelectableLine class
public class SelectableLineNullPointerException extends RuntimeException {

}
