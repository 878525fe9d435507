/*
 * Sets up the workplace frame by building the inherited m_cisurl from the tag's attributes.
 * readAttributes runs the superclass version first, then reads its own attributes. It then
 * assembles the page URL and the query parameters and fixes several inherited frame settings. When
 * a workplace project is named and the server is in file mode, it also checks that project and
 * generates its language and popup files. The result is reported to m_protocolItem, so
 * generateHTMLForStartTag must store that item before readAttributes runs.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.Params;

import org.xml.sax.AttributeList;

public class MFWPFUNCTIONSHandler extends MFCISFRAMEHandler {

	String m_contentstylesheet;
	String m_bootstrapclass ="com.zallador.cis.workplace.MFDefaultBootstrapInfoProvider";
	String m_bootstrapinfourl;
	String m_serversidescrolling = "false";
	String m_withPlusMinus = "true";
	String m_activefunctionsvariant;
	String m_defaultcontentpage;
	String m_workplacestylesheet;
	String m_pageurl;
	String m_activefunctionspageurl;
	String m_workplaceproject;
	ProtocolItem m_protocolItem;
	
	public void generateHTMLForStartTag(int handlerId, String pTagName,
			AttributeList pTagAttributes, ITagHandler[] pHandlersAbove,
			StringBuffer pHTMLBuffer, ProtocolItem pProtocolItem) {
		try {
			// Stored before the superclass call so readAttributes can add error or info messages
			// to it.
			m_protocolItem = pProtocolItem;
			super.generateHTMLForStartTag(handlerId, pTagName,
					pTagAttributes, pHandlersAbove,
					pHTMLBuffer, pProtocolItem);
		} catch(MFWPFUNCTIONSHandlerFailure pFailure) {
		}
	}
	
	protected void readAttributes(AttributeList pAttributeList) {
		super.readAttributes(pAttributeList);
		// Names match exactly, including case; note that the attribute is spelled withplusminus,
		// all lower case. A later duplicate overwrites an earlier one.
		for (int i = 0; i < pAttributeList.getLength(); i++) {
			if (pAttributeList.getName(i).equals("contentstylesheet")) {
				m_contentstylesheet = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("bootstrapclass")) {
				m_bootstrapclass = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("serversidescrolling")) {
				m_serversidescrolling = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("withplusminus")) {
				m_withPlusMinus = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("activefunctionsvariant")) {
				m_activefunctionsvariant = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("bootstrapinfourl")) {
				m_bootstrapinfourl = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("defaultcontentpage")) {
				m_defaultcontentpage = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("workplacestylesheet")) {
				m_workplacestylesheet = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("workplaceproject")) {
				m_workplaceproject = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("pageurl")) {
				m_pageurl = pAttributeList.getValue(i);
			}
			if (pAttributeList.getName(i).equals("activefunctionspageurl")) {
				m_activefunctionspageurl = pAttributeList.getValue(i);
			}
		}
		// Page variant: the defaults (scrolling "false", plus/minus "true") give
		// MFWorkplacePlusMinus; both set to "true" give MFWorkplaceSSSPlusMinus. Any value other
		// than "true", in any case, counts as false.
		String lVariantURL="MFWorkplace";
		if (m_serversidescrolling.equalsIgnoreCase("true")) {
			lVariantURL="MFWorkplaceSSS";
		}
		if (m_withPlusMinus.equalsIgnoreCase("true")) {
			lVariantURL+="PlusMinus";
		}
		String lCSSURL="";
		// For contentstylesheet="a.css" this gives "&SESSIONCSS=a.css&DEFAULTCSS=a.css"; without
		// the attribute nothing is added.
		if (m_contentstylesheet != null) {
			lCSSURL="&SESSIONCSS="+m_contentstylesheet+"&DEFAULTCSS="+m_contentstylesheet;
		}
		String lActivitiesURL="/HTMLBasedGUI/com.zallador.cis.workplace.MFActivities.html";
		if (m_activefunctionsvariant != null) {
			if (m_activefunctionsvariant.equalsIgnoreCase("stripsel")) {
				lActivitiesURL="/HTMLBasedGUI/com.zallador.cis.workplace.MFActivitiesStripsel.html";
			}
		}
		// A variant starting with "/" is taken as the activities URL itself and overrides the
		// stripsel choice.
		if (m_activefunctionsvariant != null && m_activefunctionsvariant.startsWith("/")) {
			lActivitiesURL=m_activefunctionsvariant;
		}
		// With all defaults the result is
		// "/HTMLBasedGUI/com.zallador.cis.workplace.MFWorkplacePlusMinus.html&bootstrapClassName=com.zallador.cis.workplace.MFDefaultBootstrapInfoProvider&activeFunctionsURL=/HTMLBasedGUI/com.zallador.cis.workplace.MFActivities.html";
		// pageurl replaces only the part before the parameters.
		m_cisurl = "/HTMLBasedGUI/com.zallador.cis.workplace."+lVariantURL+".html";
		if (m_pageurl != null) {
			m_cisurl = m_pageurl;
		}
		if (m_bootstrapclass != null) {
			m_cisurl += "&bootstrapClassName="+m_bootstrapclass;
		}
		if (m_bootstrapinfourl != null) {
			m_cisurl += "&bootstrapInfoURL="+m_bootstrapinfourl;
		}
		m_cisurl += lCSSURL;
		m_cisurl += "&activeFunctionsURL="+lActivitiesURL;
		if (m_defaultcontentpage != null) {
			m_cisurl += "&defaultContentPage="+m_defaultcontentpage;
		}
		if (m_workplacestylesheet != null) {
			m_cisurl += "&workplaceStyleSheet="+m_workplacestylesheet;
		}
		// Skipped for a null or empty project name and for HTMLBasedGUI in any case. In file mode
		// an unknown project logs an error; otherwise the de and en text ids and the standard
		// popups are generated and an info message is logged.
		if (m_workplaceproject != null && m_workplaceproject.length()>0 && !"HTMLBasedGUI".equalsIgnoreCase(m_workplaceproject)) {
			m_cisurl+="&workplaceProject="+m_workplaceproject;
			if (Params.isInFileMode()) {
				if (!ProjectManager.existsProject(m_workplaceproject)) {
					m_protocolItem.addMessage(new Message(Message.TYPE_ERROR,"workplaceproject "+m_workplaceproject+" does not exist."));
				} else {
					ProjectManager.generateTextidsFromTemplate(m_workplaceproject, "workplace", "de");
					ProjectManager.generateTextidsFromTemplate(m_workplaceproject, "workplace", "en");
					ProjectManager.generateStandardPopusFromTemplate(m_workplaceproject);
					m_protocolItem.addMessage(new Message(Message.TYPE_INFO,"Multilanguage files and standard popup dialogs have been generated."));					
				}
			}
		}
		// These assignments come after all attribute parsing, so they override any value the
		// superclass read for these fields.
		m_resizable = "true";
		m_withborder = "false";
		m_target="AVAILABLEACTIVITIES";
		m_resizable = "true";
		m_unloadbehaviour = "REMOVESESSION";
	}
}
