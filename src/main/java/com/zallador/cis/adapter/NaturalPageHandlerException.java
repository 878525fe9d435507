package com.zallador.cis.adapter;

/**
 * Thrown when a page is to be run by the Java evaluator but the NATPAGE tag handler is
 * not available.
 */
public class NaturalPageHandlerException extends RuntimeException
{
	public NaturalPageHandlerException()
	{
		// The message is fixed and carries no cause and no page name.
		super("class com.zallador.cis.gui.generate.NATPAGEHandler is not available");
	}
}
