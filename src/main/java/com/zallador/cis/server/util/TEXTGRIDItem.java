/*
 * Holds one row's values as a name-to-value map behind the IDynamicAccess interface:
 * setPropertyValue stores values, getPropertyValue and findDynamicAccessProperties read them back,
 * and getClassForProperty reports a stored value's runtime class.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.util.CDate;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TEXTGRIDItem implements IDynamicAccess
{
	private Hashtable m_hashedValues;
	private Vector m_names;
	
	public TEXTGRIDItem()
	{
		m_hashedValues = new Hashtable();
		m_names= new Vector();
	}
	
	public void clear()
	{
		m_names.clear();
		m_hashedValues.clear();
	}
	
	public String[] findDynamicAccessProperties()
	{
		// The array is sized from the map, so each key appears once, in Hashtable enumeration
		// order.
		String[] names = new String[m_hashedValues.size()];
		Enumeration enu = m_hashedValues.keys();
		int index = 0;
		while (enu.hasMoreElements())
		{
			names[index] = (String) enu.nextElement();
			index++;
		}	
		return names;
	}
	
	public Class getClassForProperty(String p)
	{
		// Null values are stored as "", so null here means the property was never set.
		Object val = m_hashedValues.get(p);
		if (val != null)
		{
			return val.getClass();
		}
		return null;
	}
	
	public void invokeMethod(String m) 
	{
	}
	
	public void setPropertyValue(String p, Object a) 
	{
		// Timestamp, Time and java.sql.Date values are converted to CDate through their
		// millisecond time.
		if (a != null)
		{
			if (a instanceof Timestamp)
			{
				a = new CDate(new Date(((Timestamp)a).getTime()));
			}
			else if (a instanceof Time)
			{
				a = new CDate(new Date(((Time)a).getTime()));
			}
			else	if (a instanceof java.sql.Date)
			{
				a = new CDate(new Date(((java.sql.Date)a).getTime()));
			}
			m_hashedValues.put(p,a);
		}
		else
		{
			m_hashedValues.put(p,"");		
		}	
		m_names.add(p);
	}
	
	public Object getPropertyValue(String p) 
	{
		return m_hashedValues.get(p);
	}
}
