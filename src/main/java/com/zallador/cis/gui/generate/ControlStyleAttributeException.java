/*
 * Unchecked exception, with no members, that ControlStyleAttribute catches around its append,
 * getStyle and normalization steps.
 */
package com.zallador.cis.gui.generate;

public class ControlStyleAttributeException extends RuntimeException
{
}
