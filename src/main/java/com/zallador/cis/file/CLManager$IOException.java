package com.zallador.cis.file;

/**
 * Unchecked marker exception caught by the encoding lookup in CLManager.
 */
public class CLManager$IOException extends RuntimeException
{}
