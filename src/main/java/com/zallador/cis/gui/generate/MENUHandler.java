/*
 * Generates a menu control from a MENU tag. The start tag reads the attributes into fields,
 * registers the menu script library and the bound tree-collection properties with the protocol
 * item, and may feed schema generation. It then writes an empty table cell and a set of script
 * wrappers for this instance. Every generated name carries the tag index, so cell MENU<index>,
 * variable CasaMENU<index> and functions such as openItem<index> stay distinct when one page holds
 * several menus. generateJavaScriptForInit reads the fields set during the start tag, so it must
 * run after generateHTMLForStartTag on the same instance.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTREECollection;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

    public class MENUHandler implements ITagHandler
    {
	/**
	 * Name of the bound tree-collection property. It prefixes every registered item property and
	 * schema entry, and reaches the client as CASA_menucollectionprop.
	 */
	String m_menucollectionprop;
	private String m_width;
	private String m_height;
	String m_menustyle;
	String m_menustyleprop;

	/**
	 * Default toggle image. A toggleimage attribute replaces it, and generateXSD sets it to null
	 * when it maps the image onto a non-empty image property.
	 */
	String m_toggleimage = "../HTMLBasedGUI/images/textgridselect.gif";
	String m_toggleimageprop;
	/**
	 * Set to true by the start tag when any previous sibling is a HEADERHandler; nothing here sets
	 * it back to false. It reaches the client as CASA_insideheader.
	 */
	boolean m_insideHEADER = false;
	/**
	 * Read only by schema generation, which adds the inactive item field when this equals TRUE in
	 * any letter case.
	 */
	String m_withinactivenodes;
        
        public MENUHandler ()
        {
        }

        public void generateHTMLForStartTag (int index, String uri, AttributeList atts, ITagHandler[] prevSibblings, StringBuffer out, ProtocolItem ppi)
        {
            	try
        	   {
		readAttributes(atts);

		fillProtocol(ppi);
		// Schema generation runs after the protocol is filled and may rewrite m_toggleimageprop
		// and m_toggleimage, which the init script reads later.
		generateXSD (ppi);

		// With no width attribute, the width is left out of the cell entirely rather than written
		// empty.
		String casawidth = "";
		if (m_width != null)
			casawidth = "width='" + m_width + "'";

		String substyle = "";
		if (m_menustyle != null)
			substyle = m_menustyle;

		out.append("\n<!-- MENU begin -->\n");
		// The cell stays empty at generation time. With index 3 it gets id MENU3 and closes
		// CasaMENU3 on mouse leave, the same variable the init script later binds to this element.
		out.append("<td id='MENU" + index + "' " + casawidth + " onmouseleave='C.closeMENU(CasaMENU" + index + ");' class='MENUTopNodeCell' style='" + substyle + "' " + ControlSelection.buildEvent(ppi) + ">\n");
		out.append("</td>\n");

		// Each wrapper forwards its own arguments together with this instance's CasaMENU variable,
		// so index 3 yields selectItem3(index) calling C.selectItemAndCloseMENU(CasaMENU3,index).
		ppi.addJsFunctions("function reactOnModelUpdate" + index + "() { C.reactOnModelUpdateMENU(CasaMENU" + index + "); }\n");
		ppi.addJsFunctions("function openItem" + index + "(index, elementid) { C.openItemMENU(CasaMENU" + index + ", index, elementid); }\n");
		ppi.addJsFunctions("function selectItem" + index + "(index) { C.selectItemAndCloseMENU(CasaMENU" + index + ",index); }\n");
		ppi.addJsFunctions("function clickAway" + index + "() { C.clickAwayMENU(CasaMENU" + index + "); }\n");
		ppi.addJsFunctions("function rohk" + index + "(param) { C.rohkMENU(CasaMENU" + index + ", param); }\n");
		ppi.addJsFunctions("function rokd" + index + "(evt) { C.rokdMENU(CasaMENU" + index + ",evt); }\n");

		// check whether we are inside a HEADER tag
		for (int i=0; i<prevSibblings.length; i++)
			if (prevSibblings[i] instanceof HEADERHandler)
				m_insideHEADER = true;
        	   }
        	   catch (MENUHandlerIOException rie)
        	   {
        	   }
        }

        public void generateHTMLForEndTag (String uri, StringBuffer out)
        {
        	try
        	   {
		out.append("\n<!-- MENU end -->\n");
        	   }
		catch (MENUHandlerIOException rie)
		{
		}
        }

	public void generateJavaScriptForInit (int index, String uri, StringBuffer jsinit)
	{
		// Listener registration is emitted every time, while the click-away method, element
		// lookup, control init and key handler are guarded by the page's firstusage flag.
		jsinit.append("C.registerListener(reactOnModelUpdate" + index + ");\n");
		jsinit.append("if (firstusage) C.addClickAwayMethod(clickAway" + index + ");\n");
		jsinit.append("if (firstusage) CasaMENU" + index + " = document.getElementById('MENU" + index + "');\n");
		jsinit.append("if (firstusage) C.initCasaControlMENU(CasaMENU" + index + ");\n");
		jsinit.append("if (firstusage) gebid('MENU" + index + "').onkeydown=rokd" + index + ";\n");

		jsinit.append("CasaMENU" + index + ".CASA_menucollectionprop = '" + m_menucollectionprop + "';\n");
		jsinit.append("CasaMENU" + index + ".CASA_id = '" + index + "';\n");
		// Fields are concatenated as they stand, so with no height attribute this writes
		// CASA_height = 'null'.
		jsinit.append("CasaMENU" + index + ".CASA_height = '" + m_height + "';\n");
		jsinit.append("CasaMENU" + index + ".CASA_toggleimage = '" + m_toggleimage + "';\n");
		// Property-bound toggle image and style are written only when set, while the plain toggle
		// image and style lines are always written.
		if (m_toggleimageprop != null) 
			jsinit.append("CasaMENU" + index + ".CASA_toggleimageprop = '" + m_toggleimageprop + "';\n");
		jsinit.append("CasaMENU" + index + ".CASA_menustyle = '" + m_menustyle + "';\n");
		if (m_menustyleprop != null) 
			jsinit.append("CasaMENU" + index + ".CASA_menustyleprop = '" + m_menustyleprop + "';\n");
		// Emitted as an unquoted boolean literal, unlike the quoted string settings around it.
		jsinit.append("CasaMENU" + index + ".CASA_insideheader = " + m_insideHEADER + ";\n");
		jsinit.append("CasaMENU" + index + ".CASA_rohkmethod = rohk" + index + ";\n");
		jsinit.append("CasaMENU" + index + ".CASA_rokdmethod = rokd" + index + ";\n");
	}

	/**
	 * Matches each attribute name exactly and case-sensitively. A repeated attribute overwrites
	 * the earlier value, unknown names are ignored, and fields not named keep their current
	 * values.
	 */
	private void readAttributes(AttributeList atts)
	{
		for (int i=0; i<atts.getLength();i++)
		{
			if (atts.getName(i).equals("menucollectionprop"))
			{ 
				m_menucollectionprop = atts.getValue(i);
			}
			
			if (atts.getName(i).equals("width"))
			{ 
				m_width = atts.getValue(i);
				// Width and height are passed through ControlStyleAttribute.normalizePx before
				// they are used in the cell and the init script.
				m_width = ControlStyleAttribute.normalizePx(m_width, null);
			}
			
			if (atts.getName(i).equals("height"))
			{  
				m_height = atts.getValue(i);
				m_height = ControlStyleAttribute.normalizePx(m_height, null);
			}

			if (atts.getName(i).equals("menustyle"))
			{
				m_menustyle = atts.getValue(i);
			}

			if (atts.getName(i).equals("menustyleprop"))
			{
				m_menustyleprop = atts.getValue(i);
			}

			if (atts.getName(i).equals("toggleimage"))
			{ 
				m_toggleimage = atts.getValue(i);
			}

			if (atts.getName(i).equals("toggleimageprop"))
			{
				m_toggleimageprop = atts.getValue(i);
			}

			if (atts.getName(i).equals("withinactivenodes"))
			{
				m_withinactivenodes = atts.getValue(i);
			}
		}
	}
	
	private void fillProtocol (ProtocolItem ppi)
	{
		ppi.addJsLib ("../HTMLBasedGUI/general/MENUControls.js");
		// A missing collection property is reported as a mandatory-data problem when admin layout
		// warnings are on, and as an error message otherwise. Registration below continues either
		// way.
		if (m_menucollectionprop == null)
		{
			if (ppi.isAdminLayoutWarnings())
			{
				ppi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property MENUCOLLECTIONPROP is not set");
			}
			else
			{
				ppi.addMessage(new Message (Message.TYPE_ERROR, "Attribute MENUCOLLECTIONPROP has to be set"));
			}
		}
		// Registers the collection, its change index and per-item fields through the [*] wildcard,
		// covering text, level, opened state, image, inactive flag and hotkey of every item.
		ppi.addProperty(m_menucollectionprop, "TREECollection", "MENUNODEInfo");
		ppi.addProperty(m_menucollectionprop + ".changeIndex", "long", true);
		ppi.addProperty(m_menucollectionprop + ".items[*]", true);
		ppi.addProperty(m_menucollectionprop + ".items[*].text", "String", true);
		ppi.addProperty(m_menucollectionprop + ".items[*].level", "String", true);
		ppi.addProperty(m_menucollectionprop + ".items[*].opened", "String", true);
		ppi.addProperty(m_menucollectionprop + ".items[*].image", "String", true);
		ppi.addProperty(m_menucollectionprop + ".items[*].inactive", "boolean", true);
		ppi.addProperty(m_menucollectionprop + ".items[*].hotkeyKeycode", "String", true);
	}
	
	
	protected void generateXSD (ProtocolItem ppi)
	{
		// Schema output happens only when the protocol item supplies a generation handler. The
		// handler is cast to XSDGenerationAddon, so any other implementation raises
		// ClassCastException here.
		IXSDGenerationHandler xsdgenhandler = ppi.findXSDGenerationHandler();
		if (xsdgenhandler != null)
		{
			generateXSD(ppi, (XSDGenerationAddon) xsdgenhandler);
		}
	}	
	
	
	private void generateXSD(ProtocolItem ppi,
							 XSDGenerationAddon xsdgenhandler)
	{
		try
		{
			// With the handler switched off, nothing is added and both toggle image fields stay as
			// read.
			if (!xsdgenhandler.isSwitchedOn())
				return;
			xsdgenhandler.addSubData(ppi, m_menucollectionprop, "text");
			xsdgenhandler.addSubData(ppi, m_menucollectionprop, "opened", "xs:int");
			xsdgenhandler.addSubData(ppi, m_menucollectionprop, "method");
			xsdgenhandler.addArrayImageProp(m_menucollectionprop, "imageURL");
			xsdgenhandler.addSubData(ppi, m_menucollectionprop, "imageURL");
			xsdgenhandler.addSubData(ppi, m_menucollectionprop, "id");
			
			if ("TRUE".equalsIgnoreCase(m_withinactivenodes))
				xsdgenhandler.addSubData(ppi, m_menucollectionprop, "inactive", "xs:boolean");
			
			// The tree shape is described either as recursive, unbounded subnode elements or as a
			// flat integer level per item, depending on reference support.
			if (xsdgenhandler.isSupport4References())
			 {
				// recursive sub nodes instead of a flat level attribute
	            xsdgenhandler.addRecursiveSubData(ppi, m_menucollectionprop, "subnode", "unbounded");
	         }
			else
			{
				xsdgenhandler.addSubData(ppi, m_menucollectionprop, "level", "xs:int");
			}
			    
			xsdgenhandler.addComplexDataArray(ppi, m_menucollectionprop);
			xsdgenhandler.addMethod(ppi, m_menucollectionprop + ".reactOnSelect");
			xsdgenhandler.addControlInfoClass(ppi, m_menucollectionprop, NDOTREECollection.class);
			// The toggle image and style properties are registered with their attribute values as
			// read, before the mapping below can change m_toggleimageprop.
			xsdgenhandler.addSimpleData(ppi, m_toggleimageprop);
			xsdgenhandler.addImageProp(m_toggleimageprop);
			xsdgenhandler.addSimpleData(ppi, m_menustyleprop);
			
			// map the toggle image to an image property if necessary
			m_toggleimageprop = xsdgenhandler.mapImage2Imageprop(m_toggleimageprop, m_toggleimage, ppi);
			// The mapped property replaces the attribute value. When it is non-empty, the literal
			// image is dropped so the init script sends only the property binding.
			if (m_toggleimageprop != null  && m_toggleimageprop.length() > 0)
				m_toggleimage = null;
		}
		catch (MENUHandlerIOException rie)
		{
		}

	}


    }
