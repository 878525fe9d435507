/*
 * Describes how a property reached by an access path is used: its type, an item super class, an
 * array property class and two code generation flags. The access path is fixed once built, while
 * the other values have setters. The suppression flag and the supported flag are kept apart and
 * are read separately.
 */
package com.zallador.cis.gui.protocol;

public class PropertyUsage
{
	String	m_accessPath;
	String	m_propertyType;
	String	m_itemSuperClass;
	boolean	m_suppressCodeGeneration;
	/**
	 * Starts true and is changed only by setCodeGenSupported; no constructor touches it.
	 */
	boolean	m_codeGenSupported		= true;

	/**
	 * A non-null value marks the property as an array property.
	 */
	String	m_arrayPropertyClass;

	/**
	 * The constructors differ only in which of type, item super class and suppression flag they
	 * take; the rest start as null or false, and the array property class always starts null.
	 */
	public PropertyUsage(String accessPath)
	{
		m_accessPath=accessPath;
		m_propertyType=null;
		m_itemSuperClass=null;
		m_suppressCodeGeneration=false;
	}

	public PropertyUsage(String accessPath, boolean noCodeGeneration)
	{
		m_accessPath=accessPath;
		m_propertyType=null;
		m_itemSuperClass=null;
		m_suppressCodeGeneration=noCodeGeneration;
	}

	public PropertyUsage(String accessPath, String propertytype)
	{
		m_accessPath=accessPath;
		m_propertyType=propertytype;
		m_itemSuperClass=null;
		m_suppressCodeGeneration=false;
	}

	public PropertyUsage(String accessPath, String propertytype, boolean noCodeGeneration)
	{
		m_accessPath=accessPath;
		m_propertyType=propertytype;
		m_itemSuperClass=null;
		m_suppressCodeGeneration=noCodeGeneration;
	}

	public PropertyUsage(String accessPath, String propertytype, String itemsuperclass)
	{
		m_accessPath=accessPath;
		m_propertyType=propertytype;
		m_itemSuperClass=itemsuperclass;
		m_suppressCodeGeneration=false;
	}

	public String getAccessPath()
	{
		return m_accessPath;
	}
	
	public String getPropertyType()
	{
		return m_propertyType;
	}

	public void setPropertyType(String propertyType)
	{
		try
		{
			m_propertyType=propertyType;
    }
		catch (PropertyUsageException e)
		{
		}
	}

	public String getItemSuperClass()
	{
		return m_itemSuperClass;
	}

	public void setItemSuperClass(String itemSuperClass)
	{
		try
		{
			m_itemSuperClass=itemSuperClass;
    }
		catch (PropertyUsageException e)
		{
		}
	}
	
	public boolean getSuppressCodeGeneration()
	{
		return m_suppressCodeGeneration;
	}

	public void setSuppressCodeGeneration(boolean b)
	{
		try
		{
			m_suppressCodeGeneration=b;
    }
		catch (PropertyUsageException e)
		{
		}
	}

	/**
	 * True exactly when an array property class is set, so setArrayPropertyClass(null) turns it
	 * back to false.
	 */
	public boolean getIsArrayProperty()
	{
		try
		{
			return m_arrayPropertyClass!=null;
    }
		catch (PropertyUsageException e)
		{
			return false;
		}
	}

	public String getArrayPropertyClass()
	{
		return m_arrayPropertyClass;
	}

	public void setArrayPropertyClass(String arrayPropertyClass)
	{
		try
		{
			m_arrayPropertyClass=arrayPropertyClass;
    }
		catch (PropertyUsageException e)
		{
		}
	}
	
	/**
	* Returns whether code generation is supported for this property.
	*/
	public boolean getCodeGenSupported()
	{
		return m_codeGenSupported;
	}

	public void setCodeGenSupported(boolean b)
	{
		try
		{
			m_codeGenSupported=b;
  	}
		catch (PropertyUsageException e)
		{
		}
	}
}
