/*
 * Unchecked exception type with no members, caught in ControlLibrariesConfig's lookup and parsing
 * methods.
 */
package com.zallador.cis.gui.util;

public class ControlLibrariesConfigException extends RuntimeException
{
}
