/*
 * Handles a vertical tab container whose child tags report back through ITABSUBPAGESHandler:
 * straight tabs read and bump a running count, and a pager hands over its page count and list
 * markup. The start tag only adds a comment before delegating to the base class. The end tag
 * removes the <ZZZZZ/> marker, adds a pane holding an iframe for subpages, appends any pager list,
 * closes the markup and registers the XSD data, so the counts it records are those after all
 * nested children. The init script passes the iframe id, value property, straight-tab count and
 * dropdown style to the client library.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.adapter.ndo.NDOTABSUBPAGESInfo;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.util.UniqueIdMgmt;

import org.xml.sax.AttributeList;

/************************************************************************
 *
 * Define the handler for VERTICALTABSUBPAGES tag
 *
 **/

public class VERTICALTABSUBPAGESHandler extends VerticaltabContainerBase  implements ITagHandler,ITABSUBPAGESHandler{

	private String m_valueprop;
	private String m_triggerserver;
	private boolean m_withdropdown = false;
	/**
	 * Passed to the client init call; stays "menu" unless a dropdownstyle attribute is given.
	 */
	private String m_dropdownstyle = "menu";
	
	/**
	 * Number of straight tabs registered so far, which is also the index the next straight tab
	 * receives.
	 */
	private int m_straightTabCount = 0;
	private int m_pagerCount = 0;
	private String m_pagerHtml;

	public void generateHTMLForStartTag(int id,String tagName, AttributeList atts,ITagHandler[] _currTagHandlerStack, StringBuffer html,ProtocolItem protocolItem) {
		html.append("<!-- BMOBILE VERTICALTABSUBPAGES start -->\n");
		super.generateHTMLForStartTag(id, tagName, atts, _currTagHandlerStack, html,protocolItem );

	}
	
	public void generateHTMLForEndTag(String tagName,StringBuffer html) {
		int pos = html.indexOf("<ZZZZZ/>");
		// 8 is the marker's length; if the marker is absent, pos is -1 and delete throws.
		html.delete(pos,pos+8 );

		html.append("<div id='DIFRAME_"+m_id+"' class='tab-pane fade' ");
		html.append(">\n");
		// A fresh pseudo-GUID per end tag goes into the blank page URL as UNIQUEID.
		String uniqueid = UniqueIdMgmt.createPseudoGUID();
		html.append("<iframe id='IFRAME_"+m_id+"' name='IFRAME_"+m_id+"' ");
		// With an aspect ratio the iframe is an embed-responsive item; otherwise it fills its pane
		// at 100% height and width.
		boolean bootstrapratio = (m_aspectratio!=null && m_aspectratio.length()>0);
		if (bootstrapratio){
			html.append("class='embed-responsive-item' ");
		}else{
			html.append("style='height:100%;width:100%' ");
		}
		html.append(" src='../servlet/StartCISPage?PAGEURL=/HTMLBasedGUI/general/blankpage.html&ONUNLOADBEHAVIOUR=NOTHING&CENTRALLIB=PP&UNIQUEID="+uniqueid+"'></iframe>\n");
		html.append("</div>\n");
		html.append("</div>");
		
		// The pager markup is expected to leave a list open, since it is closed below. For
		// example, pageCount 2 adds two hidden entries, each linking to the iframe pane with page
		// index -1.
		if (m_pagerCount>0 && m_pagerHtml!=null){
			html.append(m_pagerHtml);
			//hidden placeholder entries, one per pager page
			for (int i=0;i<m_pagerCount;i++){
				html.append("<li><a data-toggle='tab' href='#DIFRAME_"+m_id+"' data-casa_pageindex='-1' style='display:none' >None</a></li>\n");
			}
			html.append("</ul>\n");
		}
		
		html.append("</div>");
		
		html.append("\n<!-- BMOBILE TABSUBPAGES  end-->\n");
		
		// Binding is done here rather than at the start tag so that straightTabCount and
		// m_pagerCount hold their final values.
		addDataBinding(m_protocolItem);
	}
	
	
	public void generateJavaScriptForInit(int id,String tagName,StringBuffer javaScriptCode) {
		super.generateJavaScriptForInit(id,tagName,javaScriptCode);
		javaScriptCode.append("C.iccBM_TABSUBPAGES(C_"+ id + "," + CCUtil.jsv("IFRAME_"+id) + ",romu" + id + ","+ CCUtil.jsv(m_valueprop) + ","+ CCUtil.jsv("" + m_straightTabCount)+ "," + CCUtil.jsv(m_dropdownstyle) +");\n"); 
	}
	
	public void addStraightTab() {
		m_straightTabCount++;
	}
	
	public int getStraightTabIndex() {
		return m_straightTabCount;
	}
	
	/**
	 * A later call overwrites both values rather than adding to them.
	 */
	public void addPager(int pageCount, String html) {
		m_pagerCount = pageCount;
		m_pagerHtml = html;
	}

	
	public boolean isTriggerServer() {
		return "true".equalsIgnoreCase(m_triggerserver);
	}
	
	public String getValueprop(){
		return m_valueprop;
	}


	protected void readAttributes(AttributeList atts){
		super.readAttributes(atts);
		int max = atts.getLength() ;
		for (int length=0;length<max;length++) {
			if (atts.getName(length).equals("valueprop")) m_valueprop=atts.getValue(length);
			if (atts.getName(length).equals("triggerserver")) m_triggerserver=atts.getValue(length);
			if (atts.getName(length).equals("withdropdown")) m_withdropdown= "true".equalsIgnoreCase(atts.getValue(length));
			if (atts.getName(length).equals("dropdownstyle")) m_dropdownstyle=atts.getValue(length);
		}
	}
	
	protected void fillProtocol(ProtocolItem protocolItem){
		super.fillProtocol(protocolItem);
		
		protocolItem.addProperty(m_valueprop ,"TABSUBPAGESInfo");
		protocolItem.addProperty(m_valueprop + ".changeIndex" , true );
		protocolItem.addProperty(m_valueprop +".selectedIndex" , "int", true );
		protocolItem.addProperty(m_valueprop +".items[*].name" , "String", true );
		protocolItem.addProperty(m_valueprop +".items[*].pageURL" ,"String", true );
		if (m_withdropdown){
			protocolItem.addProperty(m_valueprop +".items[*].level" ,"int", true );
		}
		// A missing valueprop is only reported as a problem on the protocol, and generation
		// continues.
		if(m_valueprop == null){
			protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
		}
	}
	
	protected void addDataBinding(ProtocolItem protocolItem){
		IXSDGenerationHandler generationhandler = protocolItem.findXSDGenerationHandler();
		if (generationhandler == null) {
			Message msg = new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found");
			protocolItem.addMessage(msg);
		}else{
			// The handler must be an XSDGenerationAddon or the cast throws; when it is switched
			// off, nothing at all is registered.
			XSDGenerationAddon xsdaddon = (XSDGenerationAddon)generationhandler;
			if(!xsdaddon.isSwitchedOn()){
				return;
			}
			((XSDGenerationAddon)generationhandler).addSubData(protocolItem , m_valueprop,"selectedIndex","xs:int");
			((XSDGenerationAddon)generationhandler).addSubData(protocolItem , m_valueprop,"straightTabCount","xs:int");
			((XSDGenerationAddon)generationhandler).addSubData(protocolItem , m_valueprop,"tabitems.name");
			((XSDGenerationAddon)generationhandler).addSubData(protocolItem , m_valueprop,"tabitems.pageURL");
			((XSDGenerationAddon)generationhandler).addSubData(protocolItem , m_valueprop,"tabitems.pageid");
			((XSDGenerationAddon)generationhandler).addSubData(protocolItem , m_valueprop,"tabitems.pagename");
			((XSDGenerationAddon)generationhandler).addSubData(protocolItem , m_valueprop,"tabitems" , "array");
			if (m_withdropdown){
				((XSDGenerationAddon)generationhandler).addSubData(protocolItem , m_valueprop,"tabitems.level" , "xs:int");
			}
			// Registers <valueprop>.trigger as a method when triggerserver is the string "true".
			if (m_triggerserver!=null && m_triggerserver.equals("true")){
				((XSDGenerationAddon)generationhandler).addMethod(protocolItem , m_valueprop+".trigger");
			}
			((XSDGenerationAddon)generationhandler).addControlInfoClass(protocolItem , m_valueprop,NDOTABSUBPAGESInfo.class);
			// Initial values are written only for non-zero counts, e.g. three straight tabs give
			// straightTabCount "3".
			if (m_straightTabCount >0){
				((XSDGenerationAddon)generationhandler).addInitialDataValue(protocolItem, m_valueprop, "straightTabCount", "" + m_straightTabCount);
			}
			if (m_pagerCount >0){
				((XSDGenerationAddon)generationhandler).addInitialDataValue(protocolItem, m_valueprop, "pagerCount", "" + m_pagerCount);
			}
		}
	}
	

}
