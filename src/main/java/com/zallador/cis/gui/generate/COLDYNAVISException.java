package com.zallador.cis.gui.generate;

// Exception used in this package only
public class COLDYNAVISException extends RuntimeException {};
