package com.zallador.cis.server;

/**
 * One property of an adapter as collected for the response: its full name (the key within the
 * model), its value as sent and the last part of its name.
 */
public class AdapterLine implements java.io.Serializable
{
	public String name;
	public String value;
	public String endPropertyName;
	/**
	 * Set only by setValue and wasChanged(); nothing in this class resets it.
	 */
	public boolean wasChanged = false;

	public AdapterLine(String name, String value, String endPropertyName)
	{
		// Constructing a line does not mark it changed, even with a value.
		this.name = name;
		this.value = value;
		this.endPropertyName = endPropertyName;
	}

	public String getEndPropertyName()
	{
		return endPropertyName;
	}

	/** Changes the value to be sent; the line counts as changed. */
	public void setValue(String value)
	{
		this.value = value;
		wasChanged = true;
	}

	/** Marks the line as changed, so it is sent with the response. */
	public void wasChanged()
	{
		wasChanged = true;
	}
}
