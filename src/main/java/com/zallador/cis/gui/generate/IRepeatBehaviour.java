package com.zallador.cis.gui.generate;

/**
 * Tag handler inside a repeat which decides which of its attributes refer to the root and so get
 * no array prefix.
 */
public interface IRepeatBehaviour extends ITagHandler
{
	/**
	 * Returns true for an attribute whose value must stay without the array prefix.
	 */
	public boolean checkIfAttributeRefersToRoot(String attributeName);
}
