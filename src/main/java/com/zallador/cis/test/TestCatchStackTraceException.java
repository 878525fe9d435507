package com.zallador.cis.test;

//Exception for TestCatchStackTrace
public class TestCatchStackTraceException extends java.lang.RuntimeException {}
