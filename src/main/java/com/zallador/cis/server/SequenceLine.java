package com.zallador.cis.server;

/**
 * One entry of the output sequence of an adapter: a property (pointing to its AdapterLine) or the
 * begin or end of a sub property.
 */
public class SequenceLine
{
	public int type;
	public String name;
	public AdapterLine refModelLine;
	/**
	 * Not set by the constructor, so it stays null until assigned.
	 */
	public SequenceLinePropertyCount propertyCount;

	public SequenceLine(int type, String name, AdapterLine refModelLine)
	{
		this.type = type;
		this.name = name;
		this.refModelLine = refModelLine;
	}

	/** 0 property, 1 begin of a sub property, 2 end of a sub property. */
	public int getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public AdapterLine getRefModelLine()
	{
		return refModelLine;
	}
}
