package com.zallador.cis.test;

//Exception for TestSmallDate
public class TestSmallDateException extends java.lang.RuntimeException {}
