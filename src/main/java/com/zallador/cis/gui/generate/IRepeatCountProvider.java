package com.zallador.cis.gui.generate;

/**
 * Tag handler which tells how often a repeat without "to" attribute is repeated.
 */
public interface IRepeatCountProvider
{
	/**
	 * Returns the repetition count; a repeat with a "to" attribute does not use it.
	 */
	public int getRepeatCount();
}
