/*
 * Holds a filter entry of five strings (property, group, comment, type and sort index) and
 * converts it to and from one CSV-encoded line through CSVManager.
 */
package com.zallador.cis.gui.protocol;

import com.zallador.cis.file.CSVManager;

public class PersFilterInfo
{
	String	m_property;
	String	m_comment;
	String	m_group;
	String	m_type;
	String	m_sortIndex;

	public PersFilterInfo(String property, String group, String comment, String type, String sortIndex)
	{
		m_property=property;
		m_group=group;
		m_comment=comment;
		m_type=type;
		m_sortIndex=sortIndex;
	}

	/**
	 * Fields are filled by how many values the decoded line has: fewer than three leaves all five
	 * null, three fill property, group and comment, a fourth adds the type and a fifth the sort
	 * index. Values past the fifth are ignored.
	 */
	public PersFilterInfo(String str)
	{
		String[] split=CSVManager.decodeString(str);
		if (split.length>=3)
		{
			m_property=split[0];
			m_group=split[1];
			m_comment=split[2];
		}
		if (split.length>=4) m_type=split[3];
		if (split.length>=5) m_sortIndex=split[4];
	}

	public String getProperty()
	{
		return m_property;
	}

	public String getGroup()
	{
		return m_group;
	}

	public String getComment()
	{
		return m_comment;
	}

	public String getType()
	{
		return m_type;
	}

	public String getSortIndex()
	{
		return m_sortIndex;
	}

	/**
	 * Always writes five slots in the order the parsing constructor reads them, so a field that
	 * was null is handed to the encoder as null.
	 */
	public String toCSVString()
	{
		try
		{
			String str[]=new String[5];
			str[0]=m_property;
			str[1]=m_group;
			str[2]=m_comment;
			str[3]=m_type;
			str[4]=m_sortIndex;
			return CSVManager.encodeString(str);
    }
		catch (PersFilterInfoException e)
		{
			return null;
		}
	}
}
