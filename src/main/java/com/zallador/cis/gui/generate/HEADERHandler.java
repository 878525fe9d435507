/*
 * Produces the header band for a HEADER tag. The start tag opens a row whose cell spans 50 columns
 * and contains an aligned inner table with an open row; the end tag closes them and optionally
 * adds a 3px spacer row. The end tag reads m_withdistance, which only readAttributes in the start
 * tag sets, so the start tag must come first. The init script binds C_<id> to the parent node of
 * CHDR<id> and passes it, the inner table and the romu<id> function added in the start tag to
 * C.iccHEADER. The protocol gets the HEADER script library, the visibility property and an XSD
 * visible-property entry.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * the ITagHandler for GUI tag 'HEADER' as ITagHandler
 *
 */
public class HEADERHandler
	implements ITagHandler, IGuiGenerateConstants, IRowContainer
{
	String m_alignment;
	String m_withdistance;
	String m_visibleprop;
	String m_nocellspacing;

	// ###########################################################################
	// ##  public methods                                                       ##
	// ###########################################################################
	public void generateHTMLForStartTag(int id/*offset*/,
										String tag_from_sax                        ,
										AttributeList attrs                        ,
										ITagHandler[] chhandlers                   ,
										StringBuffer buffer                        ,
										ProtocolItem protocol_item) {
		readAttributes(attrs);
		fillProtocolItem(protocol_item);
		generateXSD(protocol_item);

		// When nocellspacing is "true" (case-insensitive), the inner table gets zero spacing and
		// padding; otherwise the attributes are omitted.
		String spacingpadding = "";
		if ((m_nocellspacing != null) && (m_nocellspacing
										  .equalsIgnoreCase(
				"true"))) {
			spacingpadding =
					"cellspacing=\"0\" cellpadding=\"0\"";
		}
		buffer.append("\n<!-- HEADER -->\n");

		buffer.append(
			"<tr id='TR"+id+"' "+ControlSelection.buildEvent(protocol_item)+">\n"
		);
		// colspan='50' lets the header cell stretch across the enclosing table's columns.
		buffer.append("<td id=\"HDR"+id+"\" "+"colspan='50'"+" width='100%' height='0' class=\"HEADERTopTable\" style='padding-left:3px;padding-right:3px'>\n");

		buffer.append("<a name=\"PC\"></a>");

		// The inner table and its row stay open here; generateHTMLForEndTag closes both.
		buffer.append("<table id=\"HDRTA"+id+"\" align=\"" +m_alignment+"\" "+spacingpadding+">\n");
		buffer.append("<tr>\n");

		// The romu function is registered for every header, whether or not visibleprop is set.
		protocol_item.addJsFunctions("function romu"+id+"(model) { C.reactOnModelUpdateHEADER(C_"+id+"); }\n");
	}

	public void generateHTMLForEndTag(String namefromsax                         ,
									  StringBuffer buffer                        ){
		buffer.append("\n<!-- HEADER -->\n");
		buffer.append("</tr>\n");
		// The default "false" set in readAttributes keeps this comparison from seeing null after a
		// start tag.
		if (m_withdistance.equalsIgnoreCase("true")) {
			buffer.append("<tr>\n");
			buffer.append("<td>\n");
			buffer.append("<table cellspacing=\"0\" cellpadding=\"0\" class=\"HEADERBottomTable\">\n");
			buffer.append("<tr><td height=\"3px\" class='TDAroundControl'>\n");
			buffer.append("</td></tr>\n");
			buffer.append("</table>\n");
			buffer.append("</td></tr>\n");

		}
		// td colspan=50 width=100%
		buffer.append("</table>\n");
		buffer.append("</td>\n");
		buffer.append("</tr>\n");
	}

	public void generateJavaScriptForInit(int id/*offset*/,String tag_from_sax    ,StringBuffer buffer           ){
		try{
			buffer.append("if (firstusage) C_"+id+" = CHDR"+id+".parentNode;\n");

			// HEADER uses services of JavaScript-iccLibrary.
			buffer.append("if (firstusage) C.iccHEADER(C_" + id+",CHDR"+id+",document.getElementById('HDRTA"+id+"'),romu" + id + "," + jsv(m_visibleprop) + ");\n");

		}catch(HEADERHandlerNullPointerException ex){}
	}

	/**
	 * Renders a value as a script argument: null becomes the bare token N, and any other value
	 * becomes a single-quoted literal, so "showHdr" yields 'showHdr'.
	 */
	private String jsv(String s){
		try{
			if(s==null) return "N";
			return "'"+s+"'";
		}catch(HEADERHandlerNullPointerException ex){return null;}
	}

	// ###########################################################################
	// ##  private methods                                                      ##
	// ###########################################################################
	/*
	 * readAttributes()
	 *
	 * @param attrs liefert die aktuell verwendeten Attribute aus
	 *              dem Protokoll
	 */
	private void readAttributes(AttributeList attrs){
		// Defaults: centred alignment, no spacer row, no visibility property and no cellspacing
		// override.
		m_alignment    = "center";
		m_withdistance = "false";
		m_visibleprop = null;
		m_nocellspacing = null;

		for (int i=0; i<attrs.getLength(); ++i){
			if (attrs.getName(i).equals("alignment")   ) m_alignment    = attrs.getValue(i);
			// alignment and align set the same field, so whichever appears later in the attribute
			// list wins.
			if (attrs.getName(i).equals("align")   )     m_alignment    = attrs.getValue(i);
			if (attrs.getName(i).equals("withdistance")) m_withdistance = attrs.getValue(i);
			if (attrs.getName(i).equals("visibleprop")) m_visibleprop = attrs.getValue(i);
			if (attrs.getName(i).equals("nocellspacing")) m_nocellspacing = attrs.getValue(i);
		}
	}
	/*
	 * fillProtocol()
	 *
	 * @param protocol_item das Protokolimpl der aktuellen Afrage
	 */
	private void fillProtocolItem(ProtocolItem protocol_item){
		try{
			// The library is added unconditionally because the init script always calls
			// C.iccHEADER.
			protocol_item.addJsLib("../HTMLBasedGUI/general/HEADERControls.js");
			protocol_item.addProperty(m_visibleprop, "boolean");
		}catch(HEADERHandlerNullPointerException ex){}
	}

	protected void generateXSD(ProtocolItem protocol_item)
	{
		// The XSD entry is written only when the protocol supplies a handler, which is then cast
		// to XSDGenerationAddon.
		IXSDGenerationHandler gxh = protocol_item.findXSDGenerationHandler();
		if (gxh!=null) generateXSD(protocol_item,(XSDGenerationAddon) gxh);
	}

	private void generateXSD(ProtocolItem protocol_item,XSDGenerationAddon gxh )
	{
		try{
			// When XSD generation is switched off, nothing is recorded.
			if (!gxh.isSwitchedOn()) return;
			gxh.addVisibleProp(protocol_item,m_visibleprop);
		}catch(HEADERHandlerNullPointerException ex){}
	}


}
