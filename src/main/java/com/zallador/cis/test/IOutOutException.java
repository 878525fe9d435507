package com.zallador.cis.test;

//Exception for IOutOut
public class IOutOutException extends java.lang.RuntimeException {}
