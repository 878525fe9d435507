package com.zallador.cis.test;

//Exception for TestBatchStart
public class TestBatchStartException extends java.lang.RuntimeException {}
