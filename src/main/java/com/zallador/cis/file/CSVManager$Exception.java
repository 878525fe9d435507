package com.zallador.cis.file;

/**
 * Unchecked marker exception caught by the CSV helpers.
 */
public class CSVManager$Exception extends RuntimeException
{}
