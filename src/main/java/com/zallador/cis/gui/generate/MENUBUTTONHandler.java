/*
 * Generates the HTML and JavaScript for a button that opens a drop-down menu of item buttons. The
 * start tag reads the attributes, registers the control with the protocol item, and opens an
 * optional table cell, a wrapper div, the main button MB<id>, a hidden menu div MENU<id> and a
 * table. Each subtag appends one row holding an item button BUT<id>_<n>, registers that item's
 * method and keeps the item in m_menuItems. The end tag closes these elements and emits the toggle
 * and model-update functions. Init binds the CM_<id> and CB_<id> globals, wires the click handler
 * and registers the multilingual buttons. The start tag must come first, because m_id,
 * m_protocolItem, m_withtd and m_menuposition are set there.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.AttributeList;

public class MENUBUTTONHandler implements ITagWithSubtagsHandler 
{

    String m_name;			
	String m_textid;			
	String m_menuposition;			
	String m_visibleprop;		
	String m_repeatindex;		
	String m_buttonstyle;		
	String m_pixelheight;		
	String m_pixelwidth;		
	String m_withtd;		
    private String m_width;

	/**
	 * These table-cell defaults are not reset by readAttributes, so a value from an earlier tag on
	 * the same instance persists.
	 */
	String m_colspan="1";
	String m_rowspan="1";
	String m_align="center";
	String m_valign="middle";
	
	int m_id; //id of this menu button

	/**
	 * Counts subtags so that item ids are unique, and the first item gets 1. Neither this counter
	 * nor m_menuItems is cleared by the shown code.
	 */
	int m_itemCounter=0;
	/**
	 * Kept from the start tag because subtag calls receive no ProtocolItem.
	 */
	ProtocolItem m_protocolItem;
	
	/**
	 * Holds MenuItem objects in subtag order. Init reads it to register multilingual item buttons.
	 */
	ArrayList m_menuItems = new ArrayList();
	
	
	public
	MENUBUTTONHandler()
	{
	}

	
    // -------------------------------------------------------------------------------------------------- public methods
	
	public void 
	generateHTMLForStartTag (int iId, String tagName, AttributeList attr, ITagHandler[] stack, StringBuffer out, ProtocolItem protocolItem)
	{
		m_id=iId;
		// readAttributes must run before fillProtocol, which checks the name, textid and
		// visibleprop fields it sets.
		readAttributes(attr);
		fillProtocol(protocolItem);
		m_protocolItem=protocolItem;

		out.append ("\n");
		out.append ("<!-- MENUBUTTON begin -->\n");

		// A width of "50%" gives "width='50%'" on the cell and "width:100%" for the button. A
		// width not ending in "%", such as "120px", gives "width:120px;". Without a width, both
		// stay empty.
		String WIDTHPercentage="";
		String WIDTHFromNumber="";
		if (m_width != null)
		{
			WIDTHPercentage="width='"+m_width+"'";
			if (m_width != null && !m_width.endsWith("%"))
				WIDTHFromNumber="width:"+m_width+";";
			else
				WIDTHFromNumber="width:100%";
		}

		// withtd defaults to "true". Any other value, compared case-insensitively, leaves out the
		// cell, and then init's lookup of TD<id> finds nothing.
		if (m_withtd.equalsIgnoreCase("true"))
		{
			out.append ("<td id='TD"+m_id+"' "+WIDTHPercentage+" rowspan="+m_rowspan+" colspan="+m_colspan+" class='TDAroundControl' align='"+m_align+"' valign='"+m_valign+"'>");
		}
		// The z-index falls as the id grows, for example 9995 for id 5, so this control stacks
		// above controls with higher ids and its open menu can cover them.
		out.append ("<div "+ControlSelection.buildEvent(protocolItem)+" style='position: relative;width: 100%; z-index: "+(10000-m_id)+";' onmouseleave='C.clickAway();'>\n");

		String BUTTONSTYLE="style='"+WIDTHFromNumber+";'";
		// readAttributes sets buttonstyle to "" by default, so this branch normally runs. With no
		// buttonstyle and width "120px", the result is "style=';width:120px;'".
		if (m_buttonstyle != null)
		{
			BUTTONSTYLE="style='"+m_buttonstyle+";"+WIDTHFromNumber+"'";
		}

		
	    String buttonname = m_name;
		// A textid overrides the name with "$" plus the textid, and init then registers the button
		// through C.addMLValue.
		if (m_textid != null)
		{
		    buttonname="$"+m_textid;
		}
		String roll="onmouseenter='C.CL().C_rollinButtonROLLOVER(gebid(\"MB"+m_id+"\"));' onmouseover='C.CL().C_rollinButtonROLLOVER(gebid(\"MB"+m_id+"\"));' onmouseleave='C.CL().C_rolloutButtonROLLOVER(gebid(\"MB"+m_id+"\"));' onmouseout='C.CL().C_rolloutButtonROLLOVER(gebid(\"MB"+m_id+"\"));'";
		out.append ("<input type='button' id='MB"+m_id+"' value='"+buttonname+"' class='BUTTONInput' "+BUTTONSTYLE+" "+roll+">\n");


		// The menu starts hidden. The generated toggle function shows it and sets its left and
		// top.
		out.append ("<div id='MENU"+m_id+"' style='position: absolute; top: 0; left: 0; z-index: 1001; display: none'"+" onmouseleave='C.clickAway();'>\n");
		// The table is left open so that subtags can add rows. generateHTMLForEndTag closes it.
		out.append ("<table border=0 cellpadding=0 cellspacing=0>\n");

	}


	public void 
	generateHTMLForStartSubTag(int iId, String tagName, AttributeList attr, StringBuffer out)
	{
		// A fresh MenuItem is created for each subtag. Its repeatindex defaults to "-1" when the
		// attribute is absent.
		MenuItem mi=new MenuItem();
		for (int i = 0, len = attr.getLength (); i < len; i++)
		{
			if (attr.getName(i).equals("name"))
				mi.name=attr.getValue(i);
			if (attr.getName(i).equals("textid"))
				mi.textid=attr.getValue(i);
			if (attr.getName(i).equals("pixelwidth"))
				mi.pixelwidth=attr.getValue(i);
			if (attr.getName(i).equals("pixelheight"))
				mi.pixelheight=attr.getValue(i);
			if (attr.getName(i).equals("itemstyle"))
				mi.itemstyle=ControlStyleAttribute.normalizePxInStyleString(attr.getValue(i));
			if (attr.getName(i).equals("method"))
				mi.method=attr.getValue(i);
			if (attr.getName(i).equals("repeatindex"))
				mi.repeatindex=attr.getValue(i);
		}
		    
		String buttonname = mi.name;
		if (mi.textid != null)
		{
		    buttonname="$"+mi.textid;
		}
		// A custom itemstyle replaces the default position and z-index part, keeping only the text
		// alignment and the left padding.
		String ITEMSTYLE="style='position: relative; top: 0; left: 0; text-align: left; padding-left: 8px; z-index: 1002'";
		if (mi.itemstyle != null)
		{
			ITEMSTYLE="style='text-align: left; padding-left: 8px; "+mi.itemstyle+"'";
		}
		
		
		out.append ("<!-- MENUITEM begin -->\n");
		out.append ("<tr>\n");
		out.append ("<td align='left' class='TDAroundControl'>\n");

		// The counter is incremented before the id is built, so the second item under id 5 becomes
		// "BUT5_2" with the JavaScript variable CasaBUT5_2.
		m_itemCounter++;
		String ITEMID="BUT"+m_id+"_"+m_itemCounter;
		String roll="onmouseenter='C.CL().C_rollinButtonROLLOVER(gebid(\""+ITEMID+"\"));' onmouseover='C.CL().C_rollinButtonROLLOVER(gebid(\""+ITEMID+"\"));' onmouseleave='C.CL().C_rolloutButtonROLLOVER(gebid(\""+ITEMID+"\"));' onmouseout='C.CL().C_rolloutButtonROLLOVER(gebid(\""+ITEMID+"\"));'";
		// On a click, the item sets the "repeatindex" property to its repeatindex, which is
		// inserted unquoted, then calls C.clickAway, then invokes the item's method by name.
		out.append ("<input onclick='C.setPropertyValue(\"repeatindex\","+mi.repeatindex+");C.clickAway();C.invokeMethodInModel(\""+mi.method+"\");' type='button' id='"+ITEMID+"' "+roll+" class='BUTTONInput' "+ITEMSTYLE+" value='"+buttonname+"'>\n");
		out.append ("</td>\n");
		out.append ("</tr>\n");

		// The variable is assigned right after the button, so the width and height scripts that
		// follow can use it.
		out.append ("<script>CasaBUT"+m_id+"_"+m_itemCounter+" = document.getElementById('BUT"+m_id+"_"+m_itemCounter+"');</script>\n");
		if (mi.pixelwidth != null)
			out.append ("<script>CasaBUT"+m_id+"_"+m_itemCounter+".style.width='"+ControlStyleAttribute.normalizePx(mi.pixelwidth, mi.pixelwidth)+"';</script>");
		if (mi.pixelheight != null)
			out.append ("<script>CasaBUT"+m_id+"_"+m_itemCounter+".style.height='"+ControlStyleAttribute.normalizePx(mi.pixelheight, mi.pixelheight)+"';</script>");
		out.append ("<!-- MENUITEM end -->\n");

		
		if (m_protocolItem != null)
		{
			// Only a non-empty method name is registered with the protocol.
			if (mi.method != null && !mi.method.equals(""))
				m_protocolItem.addMethod(mi.method);
		}

		generateXSDForMenuItem(m_protocolItem, mi);
		// Stored so that init can call C.addMLValue on this item's button.
		mi.buttonJSVar = "CasaBUT"+m_id+"_"+m_itemCounter;
		m_menuItems.add(mi);
	}


	/**
	 * Each row is complete after generateHTMLForStartSubTag, so nothing is added here.
	 */
	public void 
	generateHTMLForEndSubTag (String tagName, StringBuffer out)
	{
	}


	public void 
	generateHTMLForEndTag (String tagName, StringBuffer out)
	{
		try
		{
			// Closes the table, the menu div and the wrapper div, the reverse of the order in
			// which they were opened.
			out.append ("</table>\n");
			out.append ("</div>\n");
			out.append ("</div>\n");

			if (m_withtd.equalsIgnoreCase("true"))
			{
				out.append ("</td>");
			}

			out.append ("<script>\n");


			out.append ("function toggleMENU"+m_id+"(event)\n");
			out.append ("{\n");
			// Stopping propagation keeps this click from bubbling further. The function calls
			// C.clickAway before showing CM_ and calls C.avoidClickAway after positioning it.
			out.append ("\t event.stopPropagation();\n");
			out.append ("  C.clickAway();\n");
			out.append ("  CM_"+m_id+".style.display='';\n");
			// calculate the position of the menuitems ...
			if (m_menuposition.equalsIgnoreCase("below"))
			{
				out.append ("  CM_"+m_id+".style.left = (CB_"+m_id+".offsetLeft + 10) + 'px';\n");
				out.append ("  CM_"+m_id+".style.top = (CB_"+m_id+".offsetHeight) + 'px';\n");
			}
			else
			{
				out.append ("  CM_"+m_id+".style.left = (CB_"+m_id+".offsetLeft + 10) + 'px';\n");
				out.append ("  CM_"+m_id+".style.top = (0 - CB_"+m_id+".offsetHeight) + 'px';\n");
			}
			out.append ("  C.avoidClickAway();\n");
			out.append ("}\n");

			// Init registers this function only when visibleprop is set.
			out.append ("function reactOnModelUpdate"+m_id+"() { C.reactOnModelUpdateMENUBUTTON(CB_"+m_id+"); }\n");


			out.append ("</script>\n");


			out.append ("<!-- MENUBUTTON end -->\n");
		}
		catch (MENUBUTTONHandlerException ex)
		{
			return;
		}
	}


	public void 
	generateJavaScriptForInit(int iId, String tagName,	StringBuffer out) 
	{
		// The CM_ and CB_ globals are assigned only on first usage. The onclick is set on every
		// init run and points to toggleMENU<id> from the end-tag script.
		out.append ("if (firstusage) CM_"+m_id+" = document.getElementById('MENU"+m_id+"');\n");

		out.append ("if (firstusage) CB_"+m_id+" = document.getElementById('MB"+m_id+"');\n");
		out.append ("gebid('MB"+m_id+"').onclick = toggleMENU"+m_id+";\n");

		out.append ("C.initCasaControl(CM_"+iId+");\n");
		out.append ("C.initCasaControl(CB_"+iId+");\n");

		out.append ("if (firstusage) C.addClickAwayObject(CM_"+m_id+");\n");
		// Only buttons with a textid, the main one and each item, are registered with
		// C.addMLValue.
		if (m_textid != null)
			out.append ("if (firstusage) C.addMLValue(CB_"+iId+");\n");

		Iterator it = m_menuItems.iterator();
		while (it.hasNext())
		{
			MenuItem mi = (MenuItem)it.next();
			if (mi.textid != null)
				out.append ("if (firstusage) C.addMLValue("+mi.buttonJSVar+");\n");
		}

		out.append ("CB_"+m_id+".CASA_td = document.getElementById('TD"+m_id+"');\n");

		// Both visibleprop lines store the property name on the button and register the update
		// function that calls C.reactOnModelUpdateMENUBUTTON.
		if (m_visibleprop != null)
			out.append ("C.registerListener(reactOnModelUpdate"+iId+");\n");
		
		if (m_visibleprop != null)
			out.append ("CB_"+iId+".CASA_visibleprop = '"+m_visibleprop+"';\n");
	}


	// -------------------------------------------------------------------------------------------------- private methods

	private void
	readAttributes(AttributeList attr)
	{
		// Resets the main fields for each tag. colspan, rowspan, width, visibleprop, repeatindex,
		// align and valign are not reset.
		m_name="";			
		m_textid=null;			
		m_withtd="true";			
		m_buttonstyle="";		
		m_pixelwidth=null;		
		m_pixelheight=null;	
		m_menuposition="below";		

		for (int i = 0 ; i < attr.getLength (); i++ )
		{
			if (attr.getName(i).equals("name"))
				m_name=attr.getValue(i);
			if (attr.getName(i).equals("textid"))
				m_textid=attr.getValue(i);
			if (attr.getName(i).equals("withtd"))
				m_withtd=attr.getValue(i);
			if (attr.getName(i).equals("menuposition"))
				m_menuposition=attr.getValue(i);
			if (attr.getName(i).equals("buttonstyle"))
				m_buttonstyle=ControlStyleAttribute.normalizePxInStyleString(attr.getValue(i));
			if (attr.getName(i).equals("pixelwidth"))
				m_pixelwidth=attr.getValue(i);
			if (attr.getName(i).equals("pixelheight"))
				m_pixelheight=attr.getValue(i);
			if (attr.getName(i).equals("colspan"))
				m_colspan=attr.getValue(i);
			if (attr.getName(i).equals("rowspan"))
				m_rowspan=attr.getValue(i);
			if (attr.getName(i).equals("width"))
				m_width=ControlStyleAttribute.normalizePx(attr.getValue(i), null);
			if (attr.getName(i).equals("visibleprop"))
				m_visibleprop=attr.getValue(i);
			if (attr.getName(i).equals("repeatindex"))
				m_repeatindex=attr.getValue(i);
			if (attr.getName(i).equals("align"))
				m_align=attr.getValue(i);
			if (attr.getName(i).equals("valign"))
				m_valign=attr.getValue(i);
		}


	}


	private void
	fillProtocol(ProtocolItem pi)
	{
		try
		{
			pi.addJsLib("../HTMLBasedGUI/general/BUTTONControls.js");
			
			if (m_name == null  &&  m_textid == null)
			{
				// With admin layout warnings on, a missing name and textid is recorded as a
				// protocol problem. Otherwise it becomes a warning message.
				if (pi.isAdminLayoutWarnings() )
					pi.addMessage4Problem(com.zallador.cis.gui.protocol.Protocol.CIS_RECOMMENDED_PROPERTIES, "One of the properties NAME or TEXTID should be set");
				else
	    			pi.addMessage(new Message(Message.TYPE_WARNING, "One of the attributes NAME or TEXTID should be set"));
			}

			// visibleprop is registered as a boolean and may be null when the attribute is absent.
			pi.addProperty(m_visibleprop, "boolean");
		}
		catch (MENUBUTTONHandlerException ex)
		{
			return;
		}
	}







	protected void
	generateXSDForStartTag (ProtocolItem protocolItem)
	{	
		// The handler is cast to XSDGenerationAddon, so a handler of another type throws a
		// ClassCastException.
		IXSDGenerationHandler xsdhandler = protocolItem.findXSDGenerationHandler();
		if (xsdhandler != null)
			generateXSD (protocolItem, (XSDGenerationAddon)xsdhandler);
	}

	protected void
	generateXSDForMenuItem (ProtocolItem protocolItem, MenuItem mi)
	{	
		IXSDGenerationHandler xsdhandler = protocolItem.findXSDGenerationHandler();
		if (xsdhandler != null)
			generateXSDForMenuItem (protocolItem, (XSDGenerationAddon)xsdhandler, mi);
	}

	private void
	generateXSDForMenuItem (ProtocolItem protocolItem, XSDGenerationAddon xsdhandler, MenuItem mi)
	{
		try
		{
			// Nothing is registered when the handler is switched off. Otherwise each item
			// registers its method and the button's visibleprop, so visibleprop is added once per
			// item.
			if (!xsdhandler.isSwitchedOn())
				return;
	
			xsdhandler.addMethod(protocolItem, mi.method);
			xsdhandler.addVisibleProp(protocolItem, m_visibleprop);
		} 
		catch (MENUBUTTONHandlerException ex)
		{
			return;
		}
	}


	private void
	generateXSD (ProtocolItem protocolItem, XSDGenerationAddon xsdhandler)
	{
		try
		{
			if (!xsdhandler.isSwitchedOn())
				return;
	
			xsdhandler.addVisibleProp(protocolItem, m_visibleprop);
		} 
		catch (MENUBUTTONHandlerException ex)
		{
			return;
		}
	}

	/**
	 * Holds one subtag's attributes along with the JavaScript variable name of its generated
	 * button.
	 */
	public	class MenuItem
	{
	    String name;		
		String textid;	
		String pixelwidth;
		String pixelheight;
		String itemstyle;	
		String method;		
		String repeatindex="-1";	
		String buttonJSVar;  // javascript variable containing the html button where the mlvalue might have to be set
	}

}
