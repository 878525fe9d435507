/*
 * Unchecked exception type with no members, caught in ControlSelection's static setup and some
 * builders.
 */
package com.zallador.cis.gui.util;

public class ControlSelectionException extends RuntimeException
{
}
