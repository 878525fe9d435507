/*
 * Handles a datadef tag by registering data definitions for XSD generation rather than writing
 * HTML or JavaScript, since both output methods leave their buffers untouched. The start tag
 * builds an XCIDATADEFItem from the tag attributes. When the enclosing tag is also a datadef, the
 * item's dataprop is prefixed with the parent's dataprop. generateXSD then declares the data with
 * the protocol item's XSDGenerationAddon as a two-dimensional array, an array, grid row data or
 * plain typed data. Nested handlers read the stored item through getDataProp and getLocalDataProp,
 * so a parent's start tag must run before its children's.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.XSDDatatypeMapper;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.AttributeList;

public class XCIDATADEFHandler implements ITagHandler {
	
	/**
	 * Item built by the latest start tag; child datadef handlers read its dataprop through
	 * getDataProp and getLocalDataProp.
	 */
	XCIDATADEFItem m_xcidatadefItem;
	
	private final static String DATAPROP_NAME = "dataprop";
	private final static String DATATYPE_NAME = "datatype";
	private final static String DATATYPE_ARRAY = "array";
	private final static String CLIENT_DATA = "clientdata";
	
	/**
	 * Returns null instead of propagating when the item constructor throws XCIDATADEFException.
	 */
	static XCIDATADEFItem createXCIDATADEFItem(ProtocolItem protocolItem, AttributeList attrs){
		try{
			return new XCIDATADEFItem(protocolItem, attrs);
		}
		catch (XCIDATADEFException ex){
			return null;
		}
	}
	
	public void generateHTMLForStartTag(int hierarchyLevel, String tagName, AttributeList attrs, ITagHandler[] parentTagStack,
										StringBuffer htmlBuffer, ProtocolItem protocolItem)
	{
		try
		{			
			m_xcidatadefItem = XCIDATADEFHandler.createXCIDATADEFItem(protocolItem, attrs);
			
			// If the parent tag is a datadef tag too, the dataproperty gets the parent's dataproperty as prefix.

			int parentTagStackLen = parentTagStack.length - 2;
			// Checks the stack entry just below the top. With a stack of length 3 that is index 1,
			// which takes the first branch and joins the parent's local dataprop with this one's
			// local part; deeper indexes join the parent's full dataprop instead.
			if ((parentTagStackLen >= 0) && (parentTagStack[parentTagStackLen] instanceof XCIDATADEFHandler))
			{
				if (parentTagStackLen == 1)
				{
					// datadef tag contains datadef tag with the level 1
					m_xcidatadefItem.m_dataprop = ((XCIDATADEFHandler) parentTagStack[parentTagStackLen]).getLocalDataProp()
							+ "." + getLocalDataProp();
				} else
				{  
					// get the whole dataprop tag path for datadef level > 1
					m_xcidatadefItem.m_dataprop = ((XCIDATADEFHandler) parentTagStack[parentTagStackLen]).getDataProp()
					+ "." + getLocalDataProp();
				}
			}
	
			// Runs after the prefixing, so the XSD path uses the combined dataprop.
			generateXSD(protocolItem, m_xcidatadefItem);
		}
		catch (XCIDATADEFException ex){
			return;
		}
	}

	public void generateHTMLForEndTag(String tagName, StringBuffer htmlBuffer){} 
	public void generateJavaScriptForInit(int hierarchyLevel, String tagName, StringBuffer jsBuffer) {}
	
	/**
	 * Acts only when the protocol item has an XSD generation handler, which is cast to
	 * XSDGenerationAddon; scalars inside a grid (getCurrentGridProps not null) go through
	 * addRowColsTypedData.
	 */
	static void generateXSD(ProtocolItem protocolItem, XCIDATADEFItem xcidatadefItem){
		try{
			IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();
			if (xsdHandler != null){
				XSDGenerationAddon xsdGenerator = (XSDGenerationAddon) xsdHandler;

				XSDDatatypeMapper.DataTypeMapping mapping = 
						XSDDatatypeMapper.mapDataType(xcidatadefItem.m_datatype, -1);

				if (xcidatadefItem.m_array){
					if (xcidatadefItem.m_2dimarray){
						// For a two-dimensional array, dots become underscores to name the row and
						// column arrays: dataprop "a.b" yields "a_brows", "a_brows.a_bcols" and
						// the typed leaf "a_brows.a_bcols.a.b".
						String prefix = xcidatadefItem.m_dataprop.replaceAll("\\.", "_"); 
						Map natArrayAttrs1 = new HashMap();
						natArrayAttrs1.put("natarrayrow", "true");
						xsdGenerator.addComplexDataArray(protocolItem, prefix + "rows", natArrayAttrs1);
                        Map natArrayAttrs2 = new HashMap();
                        natArrayAttrs2.put("natarraycol", "true");
						xsdGenerator.addComplexDataArray(protocolItem, prefix + "rows" + "." + prefix + "cols", natArrayAttrs2);
						Map natArrayAttrs3 = new HashMap();
						natArrayAttrs3.put("natarray", "true");
						// Annotations are merged after the natarray flag, so an annotation with
						// that key replaces it.
						natArrayAttrs3.putAll(xcidatadefItem.m_annotations);
						xsdGenerator.addTypedData(protocolItem, prefix + "rows" + "." + prefix + "cols" + "." + 
								xcidatadefItem.m_dataprop, mapping.mappedXsdDataType, natArrayAttrs3);
					}
					else{
						xsdGenerator.addTypedDataArray(protocolItem, xcidatadefItem.m_dataprop, mapping.mappedXsdDataType,
								xcidatadefItem.m_annotations);
					}
				}
				else{
					if (xsdGenerator.getCurrentGridProps() != null){
						xsdGenerator.addRowColsTypedData(protocolItem, xcidatadefItem.m_dataprop, mapping.mappedXsdDataType,
								xcidatadefItem.m_annotations);
					}
					else{
						xsdGenerator.addTypedData(protocolItem, xcidatadefItem.m_dataprop, mapping.mappedXsdDataType,
								xcidatadefItem.m_annotations);
					}
				}
				
				// client data becomes a protocol item property, other data is marked as NDO only
				if (!xcidatadefItem.m_clientdata){
					xsdGenerator.addInitialDataValue(protocolItem, xcidatadefItem.m_dataprop, 
							"NDO_ONLY", "true");					
				}
				else{
					protocolItem.addProperty(xcidatadefItem.m_dataprop);
				}
			}
		}
		catch (XCIDATADEFException ex){
			return;
		}
	}	
	
	String getDataProp(){
		try{
			return (m_xcidatadefItem != null) ? m_xcidatadefItem.m_dataprop : null;
		}
		catch (XCIDATADEFException ex){
			return null;
		}
	}
	
	/**
	 * Returns the part after the last "]", skipping the one character that follows it:
	 * "rows[1].value" gives "value". With no "]", or one at index 0, the whole dataprop comes
	 * back.
	 */
	String getLocalDataProp(){
		try{
			String dataProp = getDataProp();
			if (dataProp == null)
				return null;
			int ind = dataProp.lastIndexOf("]");
			if (ind > 0)
				return dataProp.substring(ind + 2);
			return dataProp;
		}
		catch(XCIDATADEFException ex){
			return null;
		}
	}
		
	static class XCIDATADEFItem{
		
		String m_dataprop;
		String m_datatype;
		boolean m_array;
		boolean m_2dimarray;
		boolean m_clientdata;
        Map m_annotations;

		XCIDATADEFItem(ProtocolItem protocolItem, AttributeList attrs)
		{
			// Absent attributes read as null. The datatype falls back to xs:string, array and
			// clientdata need "true" in any letter case, and arraydimension must be exactly "2".
			m_dataprop = attrs.getValue(DATAPROP_NAME);
			m_datatype = attrs.getValue(DATATYPE_NAME);
			if (m_datatype == null)
				m_datatype = "xs:string";
			m_array = "true".equalsIgnoreCase(attrs.getValue(DATATYPE_ARRAY));
            m_2dimarray = "2".equals(attrs.getValue("arraydimension"));
			m_clientdata = "true".equalsIgnoreCase(attrs.getValue(CLIENT_DATA));
            // Expects the protocol item's XSD generation handler to be an XSDGenerationAddon, from
            // which the annotations for these attributes are taken.
            m_annotations = ((XSDGenerationAddon)protocolItem.findXSDGenerationHandler()).retrieveAnnotations(attrs);
		}		 
	}	
}
