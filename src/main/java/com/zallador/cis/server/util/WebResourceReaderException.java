package com.zallador.cis.server.util;

//Exception for WebResourceReader
public class WebResourceReaderException extends java.lang.RuntimeException {}
