package com.zallador.cis.server.util;

// Represents exceptions of the TABSTRIPInfo class
public class TABSTRIPInfoIOException extends RuntimeException {

}
