package com.zallador.cis.gui.protocol;

/**
 * Usage of an array property, e.g. "lines[*]": code generation gives it a getter and an item
 * class.
 */
public class ArrayPropertyUsage extends PropertyUsage
{
	/**
	 * Only the access path is passed on. Unlike ArrayItemPropertyUsage, no property type is given.
	 */
	public ArrayPropertyUsage(String accessPath)
	{
		super(accessPath);
	}
}
