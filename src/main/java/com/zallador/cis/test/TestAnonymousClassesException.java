package com.zallador.cis.test;

//Exception for TestAnonymousClasses
public class TestAnonymousClassesException extends java.lang.RuntimeException {}
