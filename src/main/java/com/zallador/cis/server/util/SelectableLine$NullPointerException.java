package com.zallador.cis.server.util;

// Represents exceptions of the SelectableLine class
public class SelectableLine$NullPointerException extends RuntimeException {

}
