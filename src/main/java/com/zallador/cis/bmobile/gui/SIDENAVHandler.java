/*
 * Emits a side-navigation toggle bar: a `row` div holding a close-styled button whose
 * `data-target` points at a collapse element "CD_<id>". An optional height attribute adds an outer
 * styled `div`, which only the end tag closes. The init script makes `.sidenav` collapse events
 * resize the next sibling between `col-xs-8` and `col-xs-12`.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class SIDENAVHandler implements ITagHandler{

	private String m_collapseid;
	private String m_height;
	
	public void generateHTMLForStartTag(int id, String tagname,
			AttributeList attr, ITagHandler[] handlerstack, StringBuffer buf, ProtocolItem protocolItem) {

		readAttributes(attr, protocolItem);
		// Event attributes go on the outermost element written: the height wrapper if present,
		// otherwise the row `div`.
		if (m_height != null)
		{
			buf.append("<div ");
			buf.append(ControlSelection.buildEventMobile(protocolItem));
			buf.append("style='height:" + m_height + ";' >");
		}
		buf.append("<div ");
		if (m_height == null)
			buf.append(ControlSelection.buildEventMobile(protocolItem));
		buf.append("class='row'>");
		// For id 7 this gives "CD_7", which getCollapseId returns to other handlers; before the
		// start tag is handled it is null.
		m_collapseid = "CD" + "_" + id;
		buf.append("<button " +
				   "type='button' " +
				   "class='close' " +
				   "style='padding-right:15px' " +
				   "data-toggle='collapse' " +
				   "data-target='#" + m_collapseid + "' " +
				   ">" +
				   "<span class='glyphicon glyphicon-align-justify'></span>" +
				   "</button>");
		buf.append("</div>");
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer buf) {
		// Closes only the height wrapper, because the row `div` was already closed at the end of
		// the start tag.
		if (m_height != null)
		{
			buf.append("</div>");
		}
	}
	
	public void generateJavaScriptForInit(int id, String tagname, StringBuffer buf) {
		//folding behavior
		buf.append("if (firstusage) $('.sidenav').on('hide.bs.collapse', function(e)" +
				"{ if (! $(this).is(e.target)) " +
					"return;" +
					"var s = this.nextElementSibling; " +
					"$(s).removeClass('col-xs-8');" +
					"$(s).addClass('col-xs-12');" +
				"});\n");
		buf.append("if (firstusage) $('.sidenav').on('show.bs.collapse', function(e)" +
				"{ if (! $(this).is(e.target)) " +
					"return;" +
					"var s = this.nextElementSibling; " +
					"$(s).removeClass('col-xs-12');" +
					"$(s).addClass('col-xs-8');" +
				"});\n");
	}
	
	String getCollapseId(){
		return m_collapseid;
	}
	
	private void readAttributes(AttributeList attributes, ProtocolItem protocolItem) {
		for (int i=0; i<attributes.getLength(); i++) {
			if (attributes.getName(i).equals("height"))
				m_height = attributes.getValue(i);
		 }
	}
}
