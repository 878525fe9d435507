package com.zallador.cis.test;

//Exception for TestBigDecimal
public class TestBigDecimalException extends java.lang.RuntimeException {}
