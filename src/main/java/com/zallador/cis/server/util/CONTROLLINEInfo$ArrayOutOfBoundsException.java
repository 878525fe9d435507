package com.zallador.cis.server.util;

public class CONTROLLINEInfo$ArrayOutOfBoundsException extends RuntimeException {
}
