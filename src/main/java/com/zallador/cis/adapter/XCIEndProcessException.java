package com.zallador.cis.adapter;

/**
 * Thrown when an NDO page ends its process outside a workplace and without navigating:
 * the process cannot be ended there.
 */
public class XCIEndProcessException extends RuntimeException
{
	/**
	 * Takes no arguments, so every instance carries this same fixed message.
	 */
	public XCIEndProcessException()
	{
		super("The process of the page cannot be ended outside a workplace");
	}
}
