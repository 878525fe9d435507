/*
 * Writes the outer document of a generated page: doctype, html and head, the body element with its
 * event handlers, and the closing tags. Head content is delegated to a PGHEADHandler and body
 * content to a PGCONTAINERHandler, both given the same id, attributes and buffer. End tag and init
 * script calls are forwarded to the container handler, so its output nests inside body. Subclasses
 * can insert markup right after the body opens and right before it closes through the two empty
 * hook methods.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.server.CISConfig;

import org.xml.sax.AttributeList;

public class PAGEHandler implements ITagHandler
{
	String m_removesessiononunload;
	/**
	 * Initialised once and not reset in readAttributes, so it keeps the last value read on this
	 * instance.
	 */
	String m_darkbackground = "false";
  /**
   * Sub-handlers owned by this instance; the container handler keeps its own state between the
   * start tag, end tag and init calls.
   */
  PGHEADHandler m_pgHeadHandler = new PGHEADHandler();
  PGCONTAINERHandler m_pgBodyHandler = new PGCONTAINERHandler();

	public void generateHTMLForStartTag(int id, String tagname, AttributeList atts, ITagHandler[] handlers, StringBuffer sb, ProtocolItem protocolItem)
	{
		// Attribute einlesen
		readAttributes(atts);

		// Read from the global configuration on each start tag.
		boolean alertOnBackButton = CISConfig.getInstance().getAlertOnBackButton();
		
		// Inhalt erzeugen
	  sb.append("<!DOCTYPE html>\n");

		sb.append("<html");
		sb.append(">\n");
		sb.append("<head>\n");
        // enables responsive design, mobile adaption
		sb.append("<meta charset='UTF-8'>\n");
        sb.append("<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>\n");
        
        // perfomance fuer die Ermittlung bis zum page load
        sb.append("<script>var m_perfPageLoadStart = new Date();\n");
        sb.append("var m_perfPageLoadEnd = null;\n");
        sb.append("var m_perfPageFocusEnd = null;</script>\n");
		
		// Head handler output lands after the meta tags and timing script and before the html and
		// body height style.
		m_pgHeadHandler.generateHTMLForStartTag(id, tagname, atts, handlers, sb, protocolItem);		
		sb.append("<style>\n");
		sb.append("html {height:100%;}\n");
		sb.append("body {height:100%;}\n");
		sb.append("</style>\n");
		sb.append("</head>\n");

    // REMOVESESSION
		String removeSession = "";
		// Any value other than false, in any letter case and including an empty one, adds the
		// unload handler; an absent attribute leaves it off.
		if (m_removesessiononunload != null && (!m_removesessiononunload.equalsIgnoreCase("false")))
      removeSession = "onbeforeunload='csciframe.removeSession();'";
		sb.append("\n");
        
        String bodyClass = "PAGEBody";
        if(m_darkbackground.equalsIgnoreCase("true")) bodyClass = "PAGEBodyDark";
        
        sb.append("<body id='THISBODY' oncontextmenu='try { return C.reactOnContextMenuRequestPAGE(event); } catch(e) {}'");
        sb.append(" onmousemove='try { return moveDrag(event); } catch(exc) {}'");
	    sb.append(" onmouseup='try { endDrag(event);C.CL().checkMozIO(parent); } catch (exc) {}'");
	    sb.append(" onkeydown='try { processHotKeys(event); } catch (exc) {}'");
        sb.append(" class='" + bodyClass + "'");
	    sb.append(" style='margin: 0'");
	    sb.append(" onclick='try { csciframe.clickAway(); } catch (exc) {}; try { csciframe.reactOnClickPage(event); } catch (exc) {}'");
	    sb.append(" onresize='try { reactOnResize(); } catch (exc) {}'");
		// onload starts with the event code from ControlSelection. With alertOnBackButton, an
		// undefined m_initCalled sends the top window to the back-button message page; otherwise
		// the trailing else runs the resize call appended next.
		sb.append("\tonload='" + ControlSelection.buildEventPage(protocolItem));
		if(alertOnBackButton) sb.append("if (m_initCalled == undefined) window.top.location.href=\"../servlet/StartMessagePage?TYPE=BACKBUTTONPRESSED\";else");
		sb.append(" try { reactOnResize(); } catch (exc) {}'");
		sb.append("\tonhelp='C.reactOnHelpPAGE(); return false;' "+removeSession+" tabindex='-1'");
        sb.append(" onblur='try { C.onBlurPAGE(event); } catch(e) {}'");
        sb.append(" onfocus='try { C.onFocusPAGE(); } catch(e) {}'");
        // horizontales Scrollen mit gedrueckter Shift-Taste unterdruecken
        sb.append(" onmousewheel='if (event.shiftKey) C.CL().cancelEvent(event);'");
        sb.append(" onwheel='if (event.shiftKey) C.CL().cancelEvent(event);'");
		sb.append(" onmouseleave='try { return removeTHISOCCUPIED(); } catch(exc) {}' onmouseout ='try { return removeTHISOCCUPIED(); } catch(exc) {}'");
        sb.append(">\n");
        addBeginOfBodyHTML(sb);
        m_pgBodyHandler.generateHTMLForStartTag(id, tagname, atts, handlers, sb, protocolItem);
	}
	
	public void generateHTMLForEndTag(String tagname, StringBuffer sb)
	{
		try {
		// Closes in reverse order: container content first, then the end hook, then body and html.
		m_pgBodyHandler.generateHTMLForEndTag(tagname, sb);
        addEndOfBodyHTML(sb);
		sb.append("</body>\n");
		sb.append("</html>\n");
		} catch (PAGEHandlerException e){} // hide it		
	}

	protected void addBeginOfBodyHTML(StringBuffer sb){}
	protected void addEndOfBodyHTML(StringBuffer sb){}

	public void generateJavaScriptForInit(int id, String tagname, StringBuffer sb)
	{
		try {
		// Only the container handler contributes init script.
		m_pgBodyHandler.generateJavaScriptForInit(id, tagname, sb);
  	} catch (PAGEHandlerException e){} // hide it
  }

   private void readAttributes(AttributeList atts)
   {
	// zur Unterscheidung, ob es gesetzt wurde oder nicht
	m_removesessiononunload = null;
    // Only these two attribute names are read; all others are ignored.
    for (int i=0;i<atts.getLength();i++)
    {
		if (atts.getName(i).equals("removesessiononunload")) m_removesessiononunload = atts.getValue(i);
        if (atts.getName(i).equals("darkbackground")) m_darkbackground = atts.getValue(i);
    }
   }
}
