package com.zallador.cis.server;

/**
 * @see com.zallador.cis.server.StartCISPageInSession
 */
 public class StartCISPageInSessionParseException extends java.lang.RuntimeException {

}
