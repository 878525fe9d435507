package com.zallador.cis.test;

//Exception for TestNames
public class TestNamesException extends java.lang.RuntimeException {}
