package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

/** Handler for the SELECTOR control 
*/
public class SELECTORHandler implements ITagHandler, ISetCTI
{
	/** value property */
	String m_valueprop;
	/**
	 * May be cleared in generateXSDForStartTag when the image attribute is a Natural image.
	 */
	String m_image;
	String m_imageprop;
	/**
	 * Derived from valueprop in readAttributes and stays null when valueprop is missing or has no
	 * ']'.
	 */
	String m_selectprop;

	// some common style attributes
	/** width */
	String m_width = "30px";
	/** with line number */
	String m_withlinenum = "true";

	// attributes to parameterize the datamodel for JavaScript
	/** single select */
	String m_singleselect = "true";
	// name of the array property for which we are assistant 
	/** array property */
	String m_arrayprop = "";
	/** repeat index */
	String m_repeatindex = "-1";	
	
	/** icon always on? */
	String m_alwaysshowicon;
	
	// Tab index to control the tab and shift-tab navigation 
	/** Tab index */
	String m_tabindex;
	
	/**
	 * Constructor
	 */
	public SELECTORHandler()
	{
	}

	// CTI

	/**
	 * CTI
	 */
	String m_cti;

	/**
	 * Sets the cti.
	 * @param cti to set
	 */
	public void setCTI(int cti)
	{
		// Held as a string because generateJavaScriptForInit passes it through CCUtil.jsv; stays
		// null until setCTI is called.
		m_cti = "" + cti;
	}
		
	/**
	* Implements {@link com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int,String,AttributeList,ITagHandler[],StringBuffer,ProtocolItem)}
	*/
	public void generateHTMLForStartTag(int cti, String name, AttributeList attributes, ITagHandler[] tagHandlers, 
			StringBuffer out, ProtocolItem protocol)
	{
		// read attributes
		readAttributes(attributes, tagHandlers);

		// inject XSD if requested
		generateXSDForStartTag(protocol, attributes);
	
		// provide protocolling information
		fillProtocol(protocol);			 

		// A percentage width is set on the outer cell only and the inner div fills it with 100%;
		// any other width is repeated on the div, e.g. 40px gives style='width: 40px'.
		String style= "style='width: 100%'";
		if( !m_width.endsWith("%") )
		{
			style = "style='width: " + m_width + "'";
		}

		/*
		 * generate output
		 */
		out.append("\n\n<!-- SELECTOR begin -->\n");
		 
		out.append("<td "+ControlSelection.buildEvent(protocol)+" " +
				"valign='middle' width='"+m_width+"' class='SELECTORCell'>\n");
		        
		// Element and function names carry the cti given here, so generateJavaScriptForInit must
		// get the same cti to refer to this instance through CF_<cti> and romu<cti>.
		out.append("<div id='F_"+cti+"' class='SELECTORCellText' "+style+" "+TESTTOOLIDUtil.buildTestToolIdAttribute(this, attributes)+">\n");
		
		out.append("<a name='PC'></a>\n");
		 
		out.append("</div>\n");
		out.append("</td>\n");

		// generate JavaScript for e.g. setting a method handler
		generateJavaScriptFunctions(cti, protocol);
		
		// register this row selector instance at the STRHandler in case STR is used
		for (int i = tagHandlers.length - 1; i >= 0; i--)
		{
			// Walks the handler stack from the last entry backwards, so only the nearest
			// STRHandler gets this selector's name.
			if (tagHandlers[i] instanceof STRHandler)
			{
				((STRHandler) tagHandlers[i]).registerSELECTOR("CF_"+cti);
				break;
			}
		}
	}

	/**
	* Implements {@link com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(String,StringBuffer)}
	*/
	public void generateHTMLForEndTag(String name, StringBuffer out)
	{
		out.append("\n\n<!-- SELECTOR end -->\n");
	}

	/**
	* Implements {@link com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int,String,StringBuffer)}
	*/
	public void generateJavaScriptForInit(int cti, String name, StringBuffer out)
	{
		// firstusage guards the setup so it runs once; the arguments are positional and must stay
		// in the order C.iccSELECTOR expects. Optional values go through CCUtil.jsv, while
		// repeatindex is written as a bare number, -1 by default.
		out.append("if (firstusage) C.iccSELECTOR(CF_"+cti+",romu"+cti+
			",C.reSELECTOR,'" + m_arrayprop + "','" + m_valueprop + 
			"'," + CCUtil.jsv(m_imageprop) + "," + CCUtil.jsv(m_image) + 
			",'" + m_selectprop + "','" +
			m_withlinenum + "'," + m_repeatindex + ",'" + m_singleselect +
			"'," + CCUtil.jsv(m_alwaysshowicon) + "," + CCUtil.jsv(m_tabindex) + "," + CCUtil.jsv(m_cti)+
		");\n");
	} 
	
	// private helper methods
	
	/**
	* Reads and saves all relevant attributes 
	 */
	private void readAttributes(AttributeList attributes, ITagHandler[] tagHandlers)
	{
		// read attributes
		for (int i = 0; i < attributes.getLength(); i++)
		{
			// Unknown attribute names are ignored, and an attribute given twice keeps its last
			// value.
			if (attributes.getName(i).equals("valueprop"))
				m_valueprop = attributes.getValue(i);
			// Width goes through normalizePx with the 30px default as its fallback.
			if (attributes.getName(i).equals("width"))
				m_width = ControlStyleAttribute.normalizePx(attributes.getValue(i), "30px");
			if (attributes.getName(i).equals("singleselect"))
				m_singleselect = attributes.getValue(i);
			if (attributes.getName(i).equals("withlinenum"))
				m_withlinenum = attributes.getValue(i);
			if (attributes.getName(i).equals("repeatindex"))
				m_repeatindex = attributes.getValue(i);			
			if (attributes.getName(i).equals("imageprop"))
				m_imageprop = attributes.getValue(i);
			if (attributes.getName(i).equals("image"))
				m_image = attributes.getValue(i);
			if (attributes.getName(i).equals("alwaysshowicon"))
				m_alwaysshowicon = attributes.getValue(i);
		}
		
		// get array prop from parent
		for (int i = tagHandlers.length - 1; i >= 0; i--)
		{
			// The nearest array property provider wins; without one m_arrayprop stays empty and
			// the adapter presets become ".singleSelectProp" or ".multiSelectProp" with no prefix.
			if (tagHandlers[i] instanceof IArrayPropertyProvider)
			{
				m_arrayprop = ((IArrayPropertyProvider) tagHandlers[i]).getArrayProperty();
				// cut off the part after the last '.'
				int pos = m_arrayprop.lastIndexOf(".");
				// E.g. an array property "order.items" yields "order".
				m_arrayprop = m_arrayprop.substring(0, pos);
				break;
			}
		}

		// get property for single or multi selection from VALUEPROP attribute 
		if (m_valueprop != null)
		{
			int pos = m_valueprop.lastIndexOf("]");
			// pos+2 skips the ']' and the separator after it, e.g. "rows[i].selected" gives
			// "selected".
			if ( pos >= 0)
				m_selectprop = m_valueprop.substring(pos+2);
		}
	}
	
	/**
	* fills the protocol
	*/
	private void fillProtocol(ProtocolItem protocol)
	{
		// add JS file
		protocol.addJsLib("../HTMLBasedGUI/general/SELECTORControls.js");
				
		// check valueprop attribute
		if (m_valueprop == null)
		{
			// A missing valueprop is reported but generation continues, so the property calls
			// below still receive null.
			if (protocol.isAdminLayoutWarnings())
				protocol.addMessage4Problem (Protocol.CIS_MANDATORY_DATA_EVENT,
						"Property VALUEPROP is not set");
			else
				protocol.addMessage( new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
		}
		// check ALWAYSSHOWICON attribute
		if (m_alwaysshowicon != null && m_withlinenum == null)
		{
			if (protocol.isAdminLayoutWarnings())
				protocol.addMessage4Problem (Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "In order to use ALWAYSSHOWICON specify WITHLINENUM to be false");
			else
				protocol.addMessage( new Message(Message.TYPE_ERROR, "In order to use ALWAYSSHOWICON specify WITHLINENUM to be false"));
		}
		// check ALWAYSSHOWICON attribute
		if (m_alwaysshowicon != null && m_imageprop == null)
		{
			if (protocol.isAdminLayoutWarnings())
				protocol.addMessage4Problem (Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "In order to use ALWAYSSHOWICON use IMAGEPROP to dynamically pass the image's URL");
			else
				protocol.addMessage( new Message(Message.TYPE_ERROR, "In order to use ALWAYSSHOWICON use IMAGEPROP to dynamically pass the image's URL"));
		}

		// add properties to protocol
		protocol.addProperty(m_valueprop, "boolean");
		protocol.addProperty(m_imageprop, "String");
					
		// Any value other than "true" in any case selects multi-select, e.g. "false" or "no",
		// while "TRUE" keeps single-select.
		if (m_singleselect != null && !m_singleselect.equalsIgnoreCase("true") )
			protocol.presetAdapterProperty(m_arrayprop + ".multiSelectProp", m_selectprop);
		else
			protocol.presetAdapterProperty(m_arrayprop + ".singleSelectProp", m_selectprop);

	}
	
	/**
	 * Method to check for xsd generation option.
	 * It determines whether the SELECTOR control is in the scope of a GRID.
	 * If so, then the data is added as a complex type (to translate for the GRID).
	 * If not, then the data is inserted directly as a direct data element under the service.
	 * @param protocol a protocol item
	 * @param attributes these attributes
	 */
	protected void generateXSDForStartTag(ProtocolItem protocol, AttributeList attributes)
	 {
	 	// Runs after readAttributes and before fillProtocol, so the imageprop derived here from a
	 	// Natural image is the one fillProtocol registers.
	 	IXSDGenerationHandler xsdhandler = protocol.findXSDGenerationHandler();
        if (xsdhandler != null) 
        {
            XSDGenerationAddon addon = (XSDGenerationAddon) xsdhandler;
            // When XSD generation is off, image and imageprop are left exactly as read.
            if (!addon.isSwitchedOn())
            	return;
            // for a Natural image the imageprop is derived from the image below
            if ((XSDGenerationAddon.isNatImage(m_image)))												     
				m_imageprop = null;

            // For a Natural image imageprop is null while the data below is added; the derived
            // imageprop is set only afterwards, and the static image is dropped only if that
            // mapping returns a non-empty name.
            if (addon.getCurrentGridProps() != null)
		    {
		    		// E.g. grid properties "lines" give the array "lines.rows".
		    		addon.addComplexDataArray(protocol, addon.getCurrentGridProps() + ".rows");
					addon.addRowSimpleData(protocol, m_imageprop);
					addon.addRowBoolOrStringData(protocol, m_valueprop);
					// add image prop
					addon.addRowImageProp(m_imageprop);
		    }
		    else
		    {
				addon.addSimpleData(protocol, m_imageprop);
		        // retrieve annotations
		        Map annotations = addon.retrieveAnnotations(attributes);
				addon.addBoolOrStringData(protocol, m_valueprop, annotations);
				// add image prop
				addon.addImageProp(m_imageprop);
		    }

			// See if we have to translate a given static image into an imageprop 
			if ((XSDGenerationAddon.isNatImage(m_image))) 
			{												     
					// get image props for (possibly) automatically generating xsd element for it 
					m_imageprop = addon.mapImage2Imageprop(null, m_image,protocol );
					// only remove old image if image magic has worked
					if( m_imageprop != null && m_imageprop.length() > 0 )
					{
						// drop the static image
						m_image = null;
					}
			}
        }
	 }
	 
	/**
	 * Generates JavaScript functions.
	 * Generates a function for the row selector method.
	 * @param cti this cti
	 * @param protocol protocol item
	 */
	private void generateJavaScriptFunctions(int cti, ProtocolItem protocol)
	{
		// The name romu<cti> must match the one passed to C.iccSELECTOR in
		// generateJavaScriptForInit.
		protocol.addJsFunctions( 
			"function romu" + cti + "() { C.romuSELECTOR(CF_"+cti+"); }\n");
	}

}
