package com.zallador.cis.multilanguage.filebased;

/**
 * Unchecked marker exception used by LanguageManager lookups.
 */
public class LanguageManager$IOException extends RuntimeException {}
