package com.zallador.cis.test;

//Exception for TestCharOf
public class TestCharOfException extends java.lang.RuntimeException {}
