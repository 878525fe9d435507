/*
 * Generates the markup for a GRIDLINE tag. The output is a placeholder span, optionally wrapped in
 * a table cell, and an inline script function reactOnModelUpdate<id>. On each model update that
 * function rebuilds the span as a one-row table of coloured, sized cells read from a client-side
 * property array. The start tag runs first: it resets and reads the attribute fields, logs a
 * deprecation entry in the protocol, and then writes the script from those fields. The init hook
 * registers the same per-id function with csciframe, so both calls must get the same id.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * the handler for GUI tag GRIDLINE as ITagHandler
 *
 */
public class GRIDLINEHandler implements ITagHandler{
	/**
	 * Base name of the client-side property array; the script reads name[counter].index, .size,
	 * .color and .text for each entry.
	 */
	String m_gridarrayprop;
	/**
	 * Property whose value gives the index to match; it is read only when no literal
	 * gridarrayindex was given.
	 */
	String m_gridarrayindexprop;
	/**
	 * Literal index to match; the value -1 means the index comes from the property named in
	 * m_gridarrayindexprop.
	 */
	int m_gridarrayindex;
	/**
	 * Factor that turns an entry's size into a cell width; for example, size 5 with multiplicator
	 * 4 gives width=20.
	 */
	int m_multiplicator;
	String m_withtd;
	/**
	 * Replacements for the symbolic colour names; any other colour value reaches bgcolor
	 * unchanged.
	 */
	String m_redcolor   ;
	String m_greencolor ;
	String m_yellowcolor;
	String m_grey1color ;
	String m_grey2color ;

	public void generateHTMLForStartTag(int id/*offset*/,String name_from_sax     ,AttributeList attrs     ,ITagHandler[] chhandlers,StringBuffer buffer      ,ProtocolItem protocol_item){
	  try {
		// Attributes are read before anything is appended, because every later append interpolates
		// the fields set here.
		readAttributes(attrs);
		fillProtocol(protocol_item);
		buffer.append("\n<!-- GRIDLINE -->\n");
		// The wrapping cell appears only for the exact string "true"; "TRUE" or "yes" leaves the
		// span bare.
		if (m_withtd.equals("true"))
		  buffer.append("<td class='TDAroundControl'>");
		buffer.append("<span id=\"SPAN"+id+"\"></span>");
		if (m_withtd.equals("true"))
		  buffer.append("</td>\n");
		buffer.append("<script>\n");
		buffer.append("  function reactOnModelUpdate"+id+"(model)\n");
		buffer.append("  {\n");
		// A literal index is baked into the script; otherwise the index is looked up at update
		// time, so it can change between updates.
		if (m_gridarrayindex!=-1)
		  buffer.append("    var gai = "+m_gridarrayindex+";\n");
		else
		  buffer.append("    var gai = csciframe.getPropertyValue(\""+m_gridarrayindexprop+"\");\n");
		buffer.append("    var spanstring = \"<table cellpadding=0 cellspacing=0 height='100%'><tr>\";\n");
		buffer.append("    var counter = 0;\n");
		// The loop walks entries from counter 0 upward and stops at the first entry whose index is
		// null, so the array is expected to be contiguous. Entries with a different index are
		// skipped but still advance the counter.
		buffer.append("    while (true)\n");
		buffer.append("    {\n");
		buffer.append("      \n");
		  buffer.append("      var gaindex = csciframe.getPropertyValue(\""+m_gridarrayprop+"[\"+counter+\"].index\");\n");
		buffer.append("      if (gaindex == null) break;\n");
		buffer.append("      if (gaindex == gai)\n");
		buffer.append("      {\n");
		  // For example, size 5 and multiplicator 3 give width=15 for that cell.
		  buffer.append("        var nowsize = csciframe.getPropertyValue(\""+m_gridarrayprop+"[\"+counter+\"].size\") * "+m_multiplicator+";\n");
		buffer.append("        var nowcolor = csciframe.getPropertyValue(\""+m_gridarrayprop+"[\"+counter+\"].color\");\n");
		buffer.append("        if (nowcolor == 'RED')    nowcolor = '"+m_redcolor   +"';\n");
		buffer.append("        if (nowcolor == 'YELLOW') nowcolor = '"+m_yellowcolor+"';\n");
		buffer.append("        if (nowcolor == 'GREEN')  nowcolor = '"+m_greencolor +"';\n");
		buffer.append("        if (nowcolor == 'GREY1')  nowcolor = '"+m_grey1color +"';\n");
		buffer.append("        if (nowcolor == 'GREY2')  nowcolor = '"+m_grey2color +"';\n");
		  buffer.append("        var nowtext = csciframe.getPropertyValue(\""+m_gridarrayprop+"[\"+counter+\"].text\");\n");
		// A missing text yields an empty cell instead of the literal text "null".
		buffer.append("        if (nowtext == null) nowtext = \"\";\n");
		buffer.append("        spanstring = spanstring + \"<td height='100%' bgcolor='\";\n");
		buffer.append("        spanstring = spanstring + nowcolor;\n");
		buffer.append("        spanstring = spanstring + \"' width=\"+nowsize+\" class='TDAroundControl'>\"+nowtext+\"</td>\";\n");
		buffer.append("      }\n");
		buffer.append("      counter++;\n");
		buffer.append("    }\n");
		buffer.append("    spanstring = spanstring + \"</tr></table>\"\n");
		// The span id and the function name share the same id, so several GRIDLINE tags on one
		// page do not overwrite each other.
		buffer.append("    document.all.SPAN"+id+".innerHTML = spanstring;\n");
		buffer.append("\n");
		buffer.append("  }\n");
		buffer.append("</script>\n");
	  }
	  catch (GRIDLINEHandlerParseException ex) {
	  }
	}
	public void generateHTMLForEndTag(String name_from_sax       ,StringBuffer buffer     ){
	  try {
		buffer.append("\n<!-- GRIDLINE -->\n");
	  }
	  catch (GRIDLINEHandlerParseException ex) {
	  }
	}

	public void generateJavaScriptForInit(int id/*offset*/,String name_from_sax       ,StringBuffer buffer       ){
	  try {
		// Hooks the update function written by the start tag into csciframe's listener list under
		// the same id.
		buffer.append("csciframe.registerListener(reactOnModelUpdate"+id+");\n");
	  }
	  catch (GRIDLINEHandlerParseException ex) {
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
	  // to give attributes their defaults
	  m_gridarrayprop = null;
	  // Defaults are reset on every call, so an attribute omitted from this tag gets its default
	  // and not a value left over from an earlier tag.
	  m_gridarrayindex = -1;
	  m_gridarrayindexprop = "indexprop";
	  m_multiplicator = 1;
	  m_redcolor    = "#FF9966";
	  m_greencolor  = "#CCFF66";
	  m_yellowcolor = "#FFFF66";
	  m_grey1color  = "#DFD7C0";
	  m_grey2color  = "#C0C0AF";
	  m_withtd = "true";

	  // If an attribute name repeats, the later occurrence wins.
	  for (int i=0; i<attrs.getLength(); ++i){
		// A non-numeric gridarrayindex or multiplicator throws NumberFormatException, which is not
		// a GRIDLINEHandlerParseException and so reaches the caller.
		if (attrs.getName(i).equals("gridarrayindex")     )   m_gridarrayindex = Integer.parseInt(attrs.getValue(i));
		if (attrs.getName(i).equals("multiplicator")      )    m_multiplicator = Integer.parseInt(attrs.getValue(i));
		if (attrs.getName(i).equals("gridarrayprop")      )    m_gridarrayprop = attrs.getValue(i);
		if (attrs.getName(i).equals("gridarrayindexprop") )m_gridarrayindexprop = attrs.getValue(i);
		if (attrs.getName(i).equals("withtd"))                      m_withtd = attrs.getValue(i);
	  }
	}
	/*
	 * fillProtocol()
	 *
	 * @param protocol_item das Protokolimpl der aktuellen Afrage
	 */
	private void fillProtocol(ProtocolItem protocol_item){
	  // With admin layout warnings on, a coded deprecation problem is recorded; otherwise only a
	  // generic error message "Deprecated" is added.
	  if (protocol_item.isAdminLayoutWarnings())
		  protocol_item.addMessage4Problem(Protocol.CIS_DEPRECATED_CONTROL, "The GRIDLINE control is deprecated");
		else protocol_item.addMessage(new Message(Message.TYPE_ERROR,"Deprecated"));
	}
}
