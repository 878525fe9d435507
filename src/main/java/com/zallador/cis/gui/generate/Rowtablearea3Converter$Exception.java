package com.zallador.cis.gui.generate;

/**
 * Unchecked exception used only in the catch clauses of Rowtablearea3Converter.
 */
public class Rowtablearea3Converter$Exception extends RuntimeException
{
  
}
