package com.zallador.cis.gui.generate;

// Exception used in this package only
public class COLTABLE0Exception extends RuntimeException {};
