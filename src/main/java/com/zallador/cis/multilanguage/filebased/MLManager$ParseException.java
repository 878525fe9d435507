package com.zallador.cis.multilanguage.filebased;

/**
 * Unchecked marker exception caught by MLManager methods.
 */
public class MLManager$ParseException extends RuntimeException {}
