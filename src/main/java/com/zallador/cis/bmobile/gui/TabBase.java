/*
 * Generates one tab inside a tab container. The start tag reads the attributes and registers the
 * properties, the script library and the XSD data. It then inserts a link item into the
 * container's tab list in front of the <ZZZZZ/> marker and appends the tab's pane div, which the
 * end tag closes. A BMOBILE:STRAIGHTTAB tag also takes a running index from its parent handler and
 * bumps that handler's count. The init script looks up the link element and passes the bound
 * property names to the client library.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public abstract  class TabBase {
	
	protected String m_styleclasses;
	protected String m_style;
	protected String m_visibleprop;
	protected String m_invisiblemode;
	protected String m_name;
	protected String m_nameprop;
	protected String m_textid;
	protected String m_openmethod;
	
	/**
	 * The three setup calls come first because the protocol and data-binding registrations read
	 * the fields that readAttributes sets.
	 */
	protected void generateHTMLForStartTag(int id,String tagName, AttributeList atts,ITagHandler[] _currTagHandlerStack, StringBuffer html,ProtocolItem protocolItem) {
		readAttributes(atts);
		fillProtocol(protocolItem);
		addDataBinding(atts,protocolItem);
		//create the tab
		ITABSUBPAGESHandler sh = null;
		String valueprop = null;
		int straightTabIndex = 0;
		if("BMOBILE:STRAIGHTTAB".equalsIgnoreCase(tagName)){
			// The parent is the second-from-top handler on the stack and must implement
			// ITABSUBPAGESHandler or the cast throws. The index is read before addStraightTab, so
			// the first straight tab gets 0, the second 1, and so on.
			sh =  (ITABSUBPAGESHandler)_currTagHandlerStack[_currTagHandlerStack.length - 2];
			straightTabIndex = sh.getStraightTabIndex();
			sh.addStraightTab();
			valueprop = sh.getValueprop();
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("<li ");
		sb.append(ControlSelection.buildEventMobile(protocolItem));
		sb.append("><a data-toggle='tab' href='#C_" + id + "' id='C_TAB" + id + "' ");
		
		//for Straight Tab we need to put some additional informations
		if(sh != null){
			sb.append("data-casa_tabindex='"+straightTabIndex+"' ");
			if(sh.isTriggerServer()){
				sb.append("data-casa_triggerserver='true' ");
			}
			sb.append("data-casa_valueprop='"+valueprop+"' ");
		}
		sb.append(">");
		if (m_name!=null){
			sb.append(m_name);
		}
		sb.append("</a></li>\n");
		
		// The container must already have written the marker; without it indexOf gives -1 and
		// insert throws. Inserting before the marker keeps the tab links in document order.
		int pos = html.indexOf("<ZZZZZ/>");
		html.insert(pos,sb.toString());
		
		//Now append the tab pane
		html.append("\n<!-- BMOBILE TAB start -->\n");
		String navmode = "tab-pane fade";
		// Prepends the pane classes, e.g. "big" becomes "tab-pane fade big ", and null becomes
		// "tab-pane fade ".
		if (m_styleclasses == null) m_styleclasses = "";
		if (m_styleclasses.length()>0) m_styleclasses += " ";
		m_styleclasses = navmode + " " + m_styleclasses;

		html.append("<div id='C_"+id+"' class='"+m_styleclasses+"' ");
		if (m_style!=null) html.append("style='"+m_style+"' ");
		html.append(">\n");

		protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuBM_TAB(C_TAB" + id + "); }\n");
	}
	
	protected void generateHTMLForEndTag(String tagName,StringBuffer html) {
		html.append("</div>\n");
	}

	protected void generateJavaScriptForInit(int id,String tagName,StringBuffer javaScriptCode) {
		javaScriptCode.append("if (firstusage) C_TAB" + id + " = gebid('C_TAB" + id + "');\n");
		javaScriptCode.append("C.iccBM_TAB(C_TAB"+id+",romu" + id + "," + CCUtil.jsv(m_nameprop) + "," + CCUtil.jsv(m_visibleprop ) + ","+CCUtil.jsv(m_invisiblemode)+ ","+CCUtil.jsv(m_openmethod)+" );\n");
	}

	protected void readAttributes(AttributeList atts){
		int max = atts.getLength() ;
		for (int length=0;length<max;length++) {
			if (atts.getName(length).equals("styleclasses")) m_styleclasses=atts.getValue(length);
			if (atts.getName(length).equals("style")) m_style=atts.getValue(length);
			if (atts.getName(length).equals("textid")) m_textid=atts.getValue(length);
			if (atts.getName(length).equals("name")) m_name=atts.getValue(length);
			if (atts.getName(length).equals("nameprop")) m_nameprop=atts.getValue(length);
			if (atts.getName(length).equals("invisiblemode")) m_invisiblemode=atts.getValue(length);
			if (atts.getName(length).equals("visibleprop")) m_visibleprop=atts.getValue(length);
			if (atts.getName(length).equals("openmethod")) m_openmethod=atts.getValue(length);
		}
		// textid wins over name: textid "T1" makes the displayed name "$T1" whatever name says.
		if(m_textid!=null){
			m_name = "$"+m_textid;
		}
	}
	
	
	protected void fillProtocol(ProtocolItem protocolItem){
		protocolItem.addJsLib("../HTMLBasedGUI/general/BM_TABControls.js");
		protocolItem.setUseBootstrap(true);
		protocolItem.addProperty(m_visibleprop, "boolean");
		protocolItem.addProperty(m_nameprop, "String");
		if(m_textid!=null && !m_textid.equals("")){
			protocolItem.addTextId(m_textid);
		}
		protocolItem.addMethod(m_openmethod);
	}
	
	protected void addDataBinding(AttributeList atts,ProtocolItem protocolItem){
		IXSDGenerationHandler generationhandler = protocolItem.findXSDGenerationHandler();
		// A missing generation handler is recorded as an error message on the protocol item
		// instead of throwing, and no adapter data is registered then.
		if (generationhandler == null) {
			Message msg = new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found");
			protocolItem.addMessage(msg);
		}else{
			generationhandler.addAdapterData(protocolItem , m_visibleprop,"xs:boolean");
			generationhandler.addAdapterData(protocolItem , m_nameprop,"xs:string");
			generationhandler.addAdapterEvent(protocolItem , m_openmethod);
		}
	}
}
