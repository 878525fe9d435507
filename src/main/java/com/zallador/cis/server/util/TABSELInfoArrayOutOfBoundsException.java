package com.zallador.cis.server.util;

// Represents exceptions of the TABSELInfo class
public class TABSELInfoArrayOutOfBoundsException extends RuntimeException {

}
