/*
 * Unchecked exception type that ControlAttribute's setters catch and ignore.
 */
package com.zallador.cis.editor;

public class ControlAttributeParseException extends RuntimeException
{
}
