package com.zallador.cis.server.util;

// Represents exceptions of the TABSUBPAGESInfo class
public class TABSUBPAGESInfoArrayOutOfBoundsException extends RuntimeException {

}
