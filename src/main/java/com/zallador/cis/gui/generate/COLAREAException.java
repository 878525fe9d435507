package com.zallador.cis.gui.generate;

// Exception used in this package only
public class COLAREAException extends RuntimeException {};
