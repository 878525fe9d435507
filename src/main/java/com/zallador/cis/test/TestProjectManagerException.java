package com.zallador.cis.test;

//Exception for TestProjectManager
public class TestProjectManagerException extends java.lang.RuntimeException {}
