package com.zallador.cis.test;

//Exception for StatusTestAdapter
public class StatusTestAdapterException extends java.lang.RuntimeException {}
