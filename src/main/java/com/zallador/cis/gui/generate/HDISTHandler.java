/*
 * Generates a horizontal spacer cell for the HDIST tag. Its width comes from the pixelwidth or
 * width attribute: a width ending in "%" becomes a percentage cell, any other value becomes a
 * pixel cell. If visibleprop is set, the property is registered as boolean, the HDIST script
 * library is loaded, a romu<id> function is added and the init script calls C.iccHDIST to tie
 * visibility to the property. The full start-tag overload stores the protocol item and the
 * attribute fields; the shorter overloads and the init hook read that shared state, so they depend
 * on the last full start-tag call.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * the ITagHandler for GUI tag 'HDIST' as ITagHandler
 *
 */
public class HDISTHandler
	implements ITagHandler
{
	// ###########################################################################
	// ##  private                                                              ##
	// ###########################################################################
	private String m_width;

	/**
	 * Width values chosen by readAttributes; at most one of them is non-null after a width
	 * attribute is processed.
	 */
	String m_pixelwidth;
	String m_percwidth;
	String m_visibleprop;
	/**
	 * Protocol item of the current start tag; it is kept because the four-argument overload and
	 * the event builder need it but do not take it as a parameter.
	 */
	ProtocolItem m_protocolItem;

	// ###########################################################################
	// ##  public methods                                                       ##
	// ###########################################################################
	public void generateHTMLForStartTag(int id/*offset*/,String name_from_sax,
			AttributeList attrs, ITagHandler[] chhandlers,
			StringBuffer buffer, ProtocolItem protocolItem){
		try{
			// This must be stored before the four-argument overload runs, which reads it for
			// buildEvent and addJsFunctions.
			m_protocolItem = protocolItem;
			readAttributes(attrs);
			fillProtocol(protocolItem);
			generateXSDForStartTag(protocolItem);
			generateHTMLForStartTag(id,m_pixelwidth,m_percwidth,buffer);
		}
		catch (HDISTHandlerException ex){
		}
	}

	/**
	 * Convenience overloads pass null widths down to the four-argument form, so the default 3px
	 * cell is produced. They still use whatever m_protocolItem and m_visibleprop hold from the
	 * last full call.
	 */
	public void generateHTMLForStartTag(int id/*offset*/,StringBuffer buffer){
		try{
			generateHTMLForStartTag(id,null,buffer);
		}
		catch (HDISTHandlerException ex){
		}
	}

	public void generateHTMLForStartTag(int id/*offset*/,String width,StringBuffer buffer){
		try{
			generateHTMLForStartTag(id,width,null,buffer);
		}
		catch (HDISTHandlerException ex){
		}
	}

	/**
	 * Cell choice: with no width the cell gets width=0 and a 3px square div; a pixel width takes
	 * precedence over a percentage; a percentage cell has no inner div.
	 */
	public void generateHTMLForStartTag(int id/*offset*/,String pixwidth,String percwidth,StringBuffer buffer){
		buffer.append("\n<!-- HDIST -->\n");

		if (pixwidth==null && percwidth==null)
		{
			buffer.append("<td id='HD"+id+"'"+ControlSelection.buildEvent(m_protocolItem)+" class='TDAroundControl' style='font-size:1px' width=0><div style='font-size:1px;height:3px;width:3px'></div></td>\n");
		}
		else
			if (pixwidth!=null) {
				// width='0' gets an empty cell without selection event
				if(!pixwidth.equals("0")) {
					buffer.append("<td id='HD"+id+"'"+ControlSelection.buildEvent(m_protocolItem)+" class='TDAroundControl' style='font-size:1px' width='"+pixwidth+"'><div style='font-size:1px;height:1px;width:"+pixwidth+"'></div></td>\n");
				} else {
					buffer.append("<td id='HD"+id+"' width='0' style='font-size:0'></td>");
				}
			}
			else
				if (percwidth!=null) {
					buffer.append("<td id='HD"+id+"'"+ControlSelection.buildEvent(m_protocolItem)+" class='TDAroundControl' style='font-size:1px' width='"+percwidth+"'></td>\n");
				}

		// The romu function is defined only when visibleprop is set, which matches the init script
		// that passes it to C.iccHDIST.
		if (m_visibleprop!=null)
			m_protocolItem.addJsFunctions("function romu"+id+"() { C.romuHDIST(C_"+id+"); }\n");

	}

	public void generateHTMLForEndTag(String name_from_sax           ,StringBuffer buffer              ){
		try{
			buffer.append("\n<!-- HDIST -->\n");
		}
		catch (HDISTHandlerException ex){
		}
	}

	public void generateJavaScriptForInit(int id/*offset*/,String name_from_sax,StringBuffer buffer){
		// Without visibleprop the cell is static, so nothing is initialised.
		if (m_visibleprop!=null){
			// The firstusage guard keeps the element lookup and the library call from repeating
			// after the first run.
			buffer.append("if (firstusage) C_"+id+" = document.getElementById('HD"+id+"');\n");

			// HDIST uses services of JavaScript-iccLibrary.
			buffer.append("if (firstusage) C.iccHDIST(C_" + id + ",romu" + id + ",'" + m_visibleprop + "');\n");
		}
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
		// All fields are reset so that values from an earlier tag do not carry over.
		m_pixelwidth = null;
		m_percwidth = null;
		m_width = null;
		m_visibleprop = null;
		for (int i=0; i<attrs.getLength(); ++i)
		{
			if (attrs.getName(i).equals("pixelwidth")) 	{
				// Both width attributes pass through ControlStyleAttribute.normalizePx before they
				// are stored.
				m_pixelwidth = ControlStyleAttribute.normalizePx(attrs.getValue(i),null);
			}
			if (attrs.getName(i).equals("width")) 	{
				m_width = ControlStyleAttribute.normalizePx(attrs.getValue(i),null);
			}

			if (attrs.getName(i).equals("visibleprop")) 	m_visibleprop = attrs.getValue(i);
		}
		// A width attribute overrides pixelwidth. For example, "50%" sets percwidth to "50%" and
		// clears pixelwidth, while any value without a trailing "%" becomes pixelwidth.
		if (m_width != null) {
			if (m_width.endsWith("%")) {
				m_pixelwidth = null;
				m_percwidth = m_width;
			} else {
				m_pixelwidth = m_width;
				m_percwidth = null;
			}
		}
	}
	/*
	 * fillProtocol()
	 *
	 * @param protocol_item das Protokolimpl der aktuellen Afrage
	 */
	private void fillProtocol(ProtocolItem protocol_item){
		// If visibleprop is set, it is registered as property in the protocol
		// and the HDIST functions are loaded.
		if (m_visibleprop!=null) {
			// The visibility property is declared as boolean in the protocol, next to the script
			// library that evaluates it.
			protocol_item.addProperty(m_visibleprop, "boolean");
			protocol_item.addJsLib("../HTMLBasedGUI/general/HDISTControls.js");
		}
	}

	protected void generateXSDForStartTag(ProtocolItem protocol_item){
		// XSD output happens only when the protocol supplies a handler; the handler is cast to
		// XSDGenerationAddon.
		IXSDGenerationHandler gxh = protocol_item.findXSDGenerationHandler();
		if (gxh!=null) generateXSD(protocol_item,(XSDGenerationAddon) gxh);
	}


	private void generateXSD(ProtocolItem protocol_item,XSDGenerationAddon gxh ){
		// When XSD generation is switched off, nothing is recorded.
		if (!gxh.isSwitchedOn()) return;
		// Inside a repeat that has current grid properties, the property is recorded per row;
		// otherwise it is recorded once for the page.
		if (gxh.getCurrentGridProps()==null ||
				!gxh.isInRepeat())
			gxh.addVisibleProp(protocol_item,m_visibleprop);
		else
			gxh.addRowVisibleProp      (protocol_item,m_visibleprop);
	}
}
