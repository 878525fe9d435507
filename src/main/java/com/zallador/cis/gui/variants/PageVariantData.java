package com.zallador.cis.gui.variants;

/**
 * This class is used for collecting data about page variants for
 * a model. To be used in interface IVariantManager. 
 */
public class PageVariantData
{    
	/**
	 * In VariantManager, m_name holds a label such as "Normal edit" and m_page a file such as
	 * "test.html".
	 */
	public String m_name;
	public String m_page;
	
	public PageVariantData(String name, String page)
	{
		m_name = name; m_page = page;
	}
}
