/*
 * Holds a property and comment pair and converts it to and from a two-value CSV line.
 */
package com.zallador.cis.gui.protocol;

import com.zallador.cis.file.CSVManager;

public class PersProposalInfo
{
	String m_property;
	String m_comment;

	public PersProposalInfo(String property, String comment)
	{
		m_property=property;
		m_comment=comment;
	}

	/**
	 * Only a line that decodes to exactly two values sets the fields; one value or three values
	 * leave both null.
	 */
	public PersProposalInfo(String str)
	{
		String[] split=CSVManager.decodeString(str);
		if (split.length==2)
		{
			m_property=split[0];
			m_comment=split[1];
		}
	}

	public String getProperty()
	{
		return m_property;
	}

	public String getComment()
	{
		return m_comment;
	}

	public String toCSVString()
	{
		try
		{
			String str[]=new String[2];
			str[0]=m_property;
			str[1]=m_comment;
			return CSVManager.encodeString(str);
    }
		catch (PersProposalInfoException e)
		{
			return null;
		}
	}
}
