/*
 * Unchecked exception with no members, caught and ignored by STRAIGHTTABPAGEHandler.
 */
package com.zallador.cis.gui.generate;

public class StraightTabPageHandlerException extends RuntimeException
{
}
