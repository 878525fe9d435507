package com.zallador.cis.server;

public class CheckAccessPath$ArrayOutOfBoundsException extends java.lang.RuntimeException {
}
