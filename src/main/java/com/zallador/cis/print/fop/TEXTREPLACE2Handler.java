package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * TEXTREPLACE2Handler Example:<br>
 * &lt;TEXTREPLACE2 &lt;br>
 * &lt;valueprop="name" &lt;br>
 * &lt;stylename="abc" &lt;br>
 * &lt;datatype="date" &lt;br>
 * &lt;decimaldigitsprop="decimals"
 * &lt;booleantextprop="booleanproperty"
 * &gt;content&lt;/TEXTREPLACE2&gt;<br>
 * <br>
 * Attributes should be used:<br>
 * <br>
 * <b>Mandatory:</b><br>
 * <b>valueprop:</b> Name of the property to be used<br>
 * <br>
 * Use <b>STYLENAME</b> with a valid style name.<br>
 * <b>optional:</b><br>
 * <b>datatype=float:</b> the input data will be interpreted as float values<br>
 * <b>decimaldigitsprop=</b> the value represents the name of a property that stores the number of decimal digits that should be displayed for the float<br>
 *  <br>
 * <b>optional:</b><br>
 * <b>datatype=boolean:</b> the input data will be interpreted as boolean values<br>
 * <b>booleantextprop=</b> the value represents the name of a property that stores labels for true/false values<br>
 */
public class TEXTREPLACE2Handler implements IFOPTag2Handler, IFOPDatatypeProvider
	{

	/**
	 * Fields are refilled from the attributes on every start tag, so they hold the settings of the
	 * most recent tag only.
	 */
	String	m_propertyName;
	String	m_datatype;
	String	m_decimalDigitsProp;
	String	m_booleanTextProp;
	String	m_style;
	String	m_styleProperty;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.print.fop.IFOPTagHandler#generateXMLForStartTag(java.lang.String, org.xml.sax.AttributeList,
	 *      java.lang.Object)
	 */
	public String generateXMLForStartTag(String p_XmlTagName, AttributeList p_attributes, Object p_dataObject)
		{
		try
			{
			// No protocol item is passed here, so fillProtocol and the missing-value warning are
			// skipped.
			return (generateXMLForStartTag(p_XmlTagName,p_attributes, p_dataObject, null, null));
			}
		catch (TEXTREPLACE2HandlerIOException p_e)
			{
			return (null);
			}
		}

	/*
	* (non-Javadoc)
	* 
	* @see com.zallador.cis.print.fop.IFOPTag2Handler#generateXMLForStartTag(java.lang.String, org.xml.sax.AttributeList,
	*      java.lang.Object, com.zallador.cis.gui.protocol.ProtocolItem, com.zallador.cis.print.fop.FOP2Style)
	*/
	public String generateXMLForStartTag(String p_XmlTagName, AttributeList p_attributes, Object p_dataObject, ProtocolItem p_item, FOP2Style p_style2)
		{
		try
			{
			StringBuffer content = new StringBuffer();
			String tmp = "";
			
			// Attributes must be read before fillProtocol, which trims them and turns blank names
			// into null.
			readAttributes(p_attributes);
			
			if (p_item != null)
				{
				// Only with a protocol item are blank attribute values turned into null. Without
				// one they stay as given.
				fillProtocol(p_item);
				}

			if (m_styleProperty != null)
				{
				// Cancel old style name, if a new one is defined at runtime!
				tmp = (String) ObjectAccessUtil.getPropertyValue(p_dataObject, m_styleProperty, /*array=*/false);
				if (tmp != null)
					{
					m_style = tmp;
					}
				else
					{
					if (p_item.isAdminLayoutWarnings() == true)
						{
						p_item.addMessage4Problem(Protocol.CIS_FOP_VALUE, "Property STYLEPROP not found");
						}
					else
						{
						p_item.addMessage(new Message(Message.TYPE_ERROR, "Attribute STYLEPROP not found"));	
						}
					}
				}

			BuildFOPStyleProperties builder;
			if (m_style != null && p_style2 != null)
				{
				// A style name unknown to p_style2 is reported, and the tag falls back to its own
				// attributes, so output is still produced.
				if (p_style2.isDefinedStyle(m_style) == true)
					{
					// OK (use named style!)
					builder = new BuildFOPStyleProperties(p_attributes, p_style2, m_style);
					builder.setStyleTypes(FOP2Style.ALLSTYLE);
					}
				else
					{
					// Not found
					if (p_item.isAdminLayoutWarnings() == true)
						{
						p_item.addMessage4Problem(Protocol.CIS_FOP_VALUE, "Property STYLENAME '"+m_style+"' not found");
						}
					else
						{
						p_item.addMessage(new Message(Message.TYPE_ERROR, "Attribute STYLENAME '"+m_style+"' not found"));	
						}
					builder = new BuildFOPStyleProperties(p_attributes);
					}
				} 
			else
				{
				// No STYLENAME is set!
				builder = new BuildFOPStyleProperties(p_attributes);
				}
			
			// This fo:inline is closed by generateXMLForEndTag; the two outputs must stay paired.
			content.append("<fo:inline " + builder.getStyleAttributes() + ">");

			if (m_propertyName != null)
				{
				Object o = ObjectAccessUtil.getPropertyValue(p_dataObject, m_propertyName, /*array=*/false);
				// The warning needs a protocol item. The value is converted even when null.
				if (o == null && p_item != null)
					{
					// CHECK ERROR!
					if (p_item.isAdminLayoutWarnings() == true)
						{
						p_item.addMessage4Problem(Protocol.CIS_FOP_RECOMMENDED_PROPERTY, "Property "+m_propertyName+" not found in data object (==> VALUEPROP)");
						}
					else
						{
						p_item.addMessage(new Message(Message.TYPE_WARNING, "Property "+m_propertyName+" not found in data object (==> VALUEPROP)"));	
						}				
					}
				String s = StringMgmt.convertObjectIntoString(o);

				FOPConvertStringData convert = new FOPConvertStringData();
				// Passes this handler so the converter can read the datatype, decimaldigitsprop
				// and booleantextprop of the current tag.
				content.append(convert.getConvertedString(this, p_dataObject, s, p_item));
				}

			return (content.toString());
			}
		catch (TEXTREPLACE2HandlerIOException p_e)
			{
			return (null);
			}
		}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zallador.cis.print.fop.IFOPTagHandler#generateXMLForEndTag(java.lang.String, java.lang.Object)
	 */
	public String generateXMLForEndTag(String p_XmlTagName, Object p_dataObject)
		{
		try
			{
			StringBuffer content = new StringBuffer();
			// Closes the fo:inline opened in generateXMLForStartTag.
			content.append("</fo:inline>\n");
			return (content.toString());
			}
		catch (TEXTREPLACE2HandlerIOException p_e)
			{
			return (null);
			}
		}

	/*
	* (non-Javadoc)
	* 
	* @see com.zallador.cis.print.fop.IFOPDatatypeProvider#getBooleanTextProp()
	*/
	public String getBooleanTextProp()
		{
		return m_booleanTextProp;
		}

	/*
	* (non-Javadoc)
	* 
	* @see com.zallador.cis.print.fop.IFOPDatatypeProvider#getDatatype()
	*/
	public String getDatatype()
		{
		return m_datatype;
		}

	/*
	* (non-Javadoc)
	* 
	* @see com.zallador.cis.print.fop.IFOPDatatypeProvider#getDecimalDigitsProp()
	*/
	public String getDecimalDigitsProp()
		{
		return m_decimalDigitsProp;
		}

	/**
	 * Reads attributes from attribute list
	 * @param p_attributes name-value list of attributes
	 */
	private void readAttributes(AttributeList p_attributes)
		{
		// Takes raw values only; trimming and blank-to-null happen in fillProtocol.
		try
			{
			m_propertyName = p_attributes.getValue("valueprop");
			m_datatype = p_attributes.getValue("datatype");
			m_decimalDigitsProp = p_attributes.getValue("decimaldigitsprop");

			m_style = p_attributes.getValue("stylename");
			m_booleanTextProp = p_attributes.getValue("booleantextprop");
			}
		catch (TEXTREPLACE2HandlerIOException p_e)
			{
			}
		}

	/**
	 * Trims attribute values, turns blanks into null and registers the used property names with
	 * the protocol item. It warns about missing or inconsistent settings: with admin layout
	 * warnings these become problem entries, otherwise plain messages.
	 */
	private void fillProtocol(ProtocolItem p_item)
		{
		if (m_propertyName != null)
			{
			m_propertyName = m_propertyName.trim();
			if (m_propertyName.length() == 0)
				{
				m_propertyName = null;
				}
			}
		// A blank valueprop counts as unset: " " is trimmed to "" and then set to null.
		if (m_propertyName == null)
			{
			if (p_item.isAdminLayoutWarnings() == true)
				{
				p_item.addMessage4Problem(Protocol.CIS_FOP_PROPERTY, "Property VALUEPROP is not set");
				}
			else
				{
				p_item.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
				}
			}
		else
			{
			// The datatype is registered together with the property only when it was given.
			if (m_datatype != null)
				{
				// Property with explicit data type
				p_item.addProperty(m_propertyName, m_datatype);	
				}
			else
				{
				// Property without data type
				p_item.addProperty(m_propertyName);
				}
			}
		if (m_datatype != null)
			{
			p_item.addMessage(new Message(Message.TYPE_INFO, "DATATYPE is : "+m_datatype));
			}

		if (m_decimalDigitsProp != null)
			{
			m_decimalDigitsProp = m_decimalDigitsProp.trim();
			if (m_decimalDigitsProp.length() == 0)
				{
				m_decimalDigitsProp = null;
				}
			}
		// decimaldigitsprop is registered even when the datatype is not float. The warning only
		// says the property will be ignored.
		if (m_decimalDigitsProp != null)
			{
			p_item.addProperty(m_decimalDigitsProp);

			// Check if datatype is okay
			if (m_datatype == null || m_datatype.equals("float") == false)
				{
				if (p_item.isAdminLayoutWarnings() == true)
					{
					p_item.addMessage4Problem(Protocol.CIS_FOP_RECOMMENDED_PROPERTY, "If property DECIMALDIGITSPROP is set then the datatype should be set to \"float\". Otherwise the property is ignored!");
					}
				else
					{
					p_item.addMessage(new Message(Message.TYPE_WARNING, "If property DECIMALDIGITSPROP is set then the datatype should be set to \"float\". Otherwise the property is ignored!"));
					}
				}

			}
		
		if (m_booleanTextProp != null)
			{
			m_booleanTextProp = m_booleanTextProp.trim();
			if (m_booleanTextProp.length() == 0)
				{
				m_booleanTextProp = null;
				}
			}
		// Same rule as for decimaldigitsprop: registered in any case, with a warning unless the
		// datatype is boolean.
		if (m_booleanTextProp != null)
			{
			p_item.addProperty(m_booleanTextProp);

			// Check if datatype is okay
			if (m_datatype == null || m_datatype.equals("boolean") == false)
				{
				if (p_item.isAdminLayoutWarnings() == true)
					{
					p_item.addMessage4Problem(Protocol.CIS_FOP_RECOMMENDED_PROPERTY, "If property BOOLEANTEXTPROP is set then the datatyp1e should be set to \"boolean\". Otherwise the property is ignored!");
					}
				else
					{
					p_item.addMessage(new Message(Message.TYPE_WARNING, "If property BOOLEANTEXTPROP is set then the datatype should be set to \"boolean\". Otherwise the property is ignored!"));
					}
				}

			}
		
		if (m_style != null)
			{
			m_style = m_style.trim();

			if (m_style.length() == 0)
				{
				m_style = null;
				}
			}

		if (m_style != null)
			{
			p_item.addMessage(new Message(Message.TYPE_INFO, "Style '"+m_style+"' should be used."));			
			}
		
		//STYLEPROP:
		if (m_styleProperty != null)
			{
			m_styleProperty = m_styleProperty.trim();

			if (m_styleProperty.length() == 0)
				{
				m_styleProperty = null;
				}
			}
		if (m_styleProperty != null)
			{
			p_item.addProperty(m_styleProperty);
			}
		
		}

	}
