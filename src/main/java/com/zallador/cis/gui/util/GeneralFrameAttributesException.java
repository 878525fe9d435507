/*
 * Unchecked exception type with no members; GeneralFrameAttributes.parseAttributes catches and
 * ignores it.
 */
package com.zallador.cis.gui.util;

public class GeneralFrameAttributesException extends RuntimeException
{
}
