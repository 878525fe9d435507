/*
 * Declares an unchecked exception type that adds no members of its own.
 */
package com.zallador.cis.gui.generate;

/**
 * Only the implicit no-argument constructor exists, so no message or cause can be passed.
 */
public class GenerationFailure extends RuntimeException
{
  
  
  
}
