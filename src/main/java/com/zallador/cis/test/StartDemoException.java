package com.zallador.cis.test;

//Exception for StartDemo
public class StartDemoException extends java.lang.RuntimeException {}
