package com.zallador.cis.server.util;

// Represents exceptions of the TABSUBPAGESInfo class
public class TABSUBPAGESInfo$ArrayOutOfBoundsException extends RuntimeException {

}
