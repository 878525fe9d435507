/*
 * Unchecked exception with no members of its own beyond RuntimeException.
 */
package com.zallador.cis.gui.protocol;

public class PersProposalInfoException extends RuntimeException
{
}
