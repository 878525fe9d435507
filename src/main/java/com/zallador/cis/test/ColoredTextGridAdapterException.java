package com.zallador.cis.test;

//Exception for ColoredTextGridAdapter
public class ColoredTextGridAdapterException extends java.lang.RuntimeException {}
