package com.zallador.cis.gui.protocol;

/**
 * Usage of a property of the items of an array property, e.g. "lines[*].name" in the array
 * property "lines".
 */
public class ArrayItemPropertyUsage extends PropertyUsage
{
	/**
	 * The array property whose items hold this property.
	 */
	String	m_arrayProperty;

	/**
	 * The access path and property type go to PropertyUsage. Only the name of the enclosing array
	 * is kept here, e.g. "lines" for "lines[*].name".
	 */
	public ArrayItemPropertyUsage(String accessPath, String propertytype, String arrayProperty)
	{
		super(accessPath, propertytype);
		m_arrayProperty=arrayProperty;
	}

	public String getArrayProperty()
	{
		return m_arrayProperty;
	}
}
