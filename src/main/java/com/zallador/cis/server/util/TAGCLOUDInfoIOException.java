package com.zallador.cis.server.util;

// Represents exceptions of the TAGCLOUDInfo class
public class TAGCLOUDInfoIOException extends RuntimeException {

}
