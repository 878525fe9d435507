/*
 * Unchecked exception type; HTMLGeneratorSinglePage does not refer to it by name.
 */
package com.zallador.cis.gui.generate;

public class HTMLGeneratorSinglePageException extends RuntimeException
{
}
