/*
 * Emits a fixed 3px-high spacer table row for the HDISTANCE tag and records an error-type
 * "Deprecated" message in the protocol each time. Attributes and child handlers are ignored, the
 * end tag writes only a marker comment, and no init script is produced.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * the handler for GUI tag 'HDISTANCE' as ITagHandler
 *
 */
public class HDISTANCEHandler implements ITagHandler{
	public void generateHTMLForStartTag(int id/*offset*/,
					    String name_from_sax             ,
					    AttributeList attrs              ,
					    ITagHandler[] chhandlers         ,
					    StringBuffer buffer              ,
					    ProtocolItem protocolItem){
	  try {
		protocolItem.addMessage(new Message(Message.TYPE_ERROR,"Deprecated"));
		buffer.append("\n<!-- HDISTANCE -->\n");
		buffer.append("<tr><td height=\"3px\" class='TDAroundControl'>\n");
		buffer.append("</td></tr>\n");
	  }
	  catch (HDISTANCEHandlerIOException ex) {
	  }
	}
	public void generateHTMLForEndTag(String name_from_sax           ,
					  StringBuffer buffer              ){
	  try {
		buffer.append("\n<!-- HDISTANCE -->\n");
	  }
	  catch (HDISTANCEHandlerIOException ex) {
	  }
	}
	/**
	 * The spacer row has no model binding, so no initialisation script is needed.
	 */
	public void generateJavaScriptForInit(int id       /*offset*/,String name_from_sax          ,StringBuffer buffer             ){}
}
