package com.zallador.cis.test;

//Exception for TestBufferedReader
public class TestBufferedReaderException extends java.lang.RuntimeException {}
