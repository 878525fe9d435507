/*
 * Generates the HTML cell, init script, protocol entries and schema data for a TREENODE4 tree
 * node. generateHTMLForStartTag stores the id, the enclosing handlers and the protocol item, then
 * calls readAttributes, fillProtocol and the schema step in that order, because the last two use
 * m_arrayprop, which readAttributes derives from the nearest array-property provider. It then
 * opens the cell and its nested tables and registers three per-id callback functions.
 * generateHTMLForEndTag closes those tables in reverse order. generateJavaScriptForInit emits the
 * call that initializes the control with the collected values, followed by any script gathered in
 * m_subTagJavaScript.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTREECollection;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.server.util.URLManager;

import org.xml.sax.AttributeList;

/**
 * An implementation for the tag TREENODE4.
 * 
 */
public class TREENODE4Handler implements ITagHandler, ISetRepeatIndex,
    IRepeatBehaviour
{
	/**
	 * Member names registered in the schema under the array property, e.g. "tree.reactOnSelect".
	 */
	public static final String TOGGLED_ELEMENT = "toggled";
	public static final String REACT_ON_SELECT_METHOD = "reactOnSelect";
	public static final String REACT_ON_TOGGLE_METHOD = "reactOnToggle";
	public static final String REACT_ON_CONTEXT_MENU_REQUEST = "reactOnContextMenuRequest";

	String m_repeatindex;

	/**
	 * Array property path with any trailing ".items" removed; it is used by the script, the
	 * protocol and the schema.
	 */
	String m_arrayprop;

	ITagHandler m_handlersAbove[];

	ProtocolItem m_protocolItem;

	/**
	 * Script appended right after the init call.
	 */
	StringBuffer m_subTagJavaScript = new StringBuffer();

	/**
	 * Index as text, set by setRepeatIndex or by the "index" attribute, whichever runs last; it is
	 * emitted raw into the init call and appended to the test tool id.
	 */
	String m_index;

	int m_id;

	String m_withplusminus;

	String m_withlines;

	/**
	 * Default used when the singleselect attribute is absent; likewise "200px" for width.
	 */
	String m_singleselect = "true";

	String m_width = "200px";

	String m_imageclosed;

	String m_imageopened;

	String m_imageendnode;

	String m_imageprop;

	String m_textstylevariant;

	/**
	 * The value "textonly" removes the onclick handler from the whole cell.
	 */
	String m_directselectelement;

	String m_selectionstylevariant;

	String m_backgroundcolorprop;

	String m_tooltipprop;

	String m_colspan; // the number to be used for colSpan="%number%" param

	String m_testtoolid;

	/**
	 * E.g. 3 becomes "3".
	 */
	public void setRepeatIndex(int index)
	{
		m_index = Integer.toString(index);
	}

	/**
	 * Main Generation routine.
	 * 
	 * @param targetSB
	 *            - targetStringbuffer.
	 * 
	 */
	public void generateHTMLForStartTag(int id, String tagName,
	    AttributeList atlist, ITagHandler handlersAbove[],
	    StringBuffer targetSB, ProtocolItem pi)
	{
		// Must be stored before readAttributes, which scans m_handlersAbove.
		m_id = id;
		m_handlersAbove = handlersAbove;
		m_protocolItem = pi;

		readAttributes(atlist);

		fillProtocol(pi);

		generateXSDForStartTag(pi, handlersAbove);

		String selectattribute = "";
		// Unless directselectelement is "textonly", a click on the cell is ignored while
		// CT_<id>.CASA_isNull is true. Otherwise ctrl-click calls reactType<id>("select","ctrl"),
		// shift-click passes "shift", and a plain click passes only "select".
		if (m_directselectelement == null
		    || !m_directselectelement.equals("textonly"))
			selectattribute = "onclick='if (CT_"
			    + id
			    + ".CASA_isNull == true) return; if (event.ctrlKey == true) { reactType"
			    + id + "(\"select\",\"ctrl\"); return false;} else if (event.shiftKey == true) { reactType" + id + "(\"select\",\"shift\"); return false;} else reactType" + id + "(\"select\");'";
		
		String colspan = "";
		// The colspan attribute is written only when one was given.
		if(m_colspan != null)
		{
		  colspan = "colspan='" + m_colspan + "'";
		}
		
		targetSB.append("\n<!-- TREENODE4 -->\n");
		targetSB
		    .append("<td "  
		    	+ colspan 
			+ " id='TTD_"
		        + id
		        + "' width='"
		        + m_width
		        + "' nowrap='true' "
		        + selectattribute
		        + " class='TREENODEColumn' oncontextmenu='CASA_event = event; C.onContextMenuTREENODE4(event,CT_"
		        + id + "); return false;'>\n");
		targetSB.append("<div ");
		targetSB.append(" nowrap=\"true\" ");
		targetSB
		    .append(" style=\"overflow:hidden;width: 100%;\">\n");
		// TNTABLE<id> and TREESUBCONTROLS<id> are the ids that the init script looks up with
		// gebid.
		targetSB.append("<table width='99%' id='TNTABLE" + id
		    + "' tabindex='0' cellspacing=0 cellpadding=0>\n");

		targetSB.append("<tr><td><span id='T_" + id
		    + "'><a name='PC'></a></span></td>");

		targetSB.append("<td>\n");
		targetSB.append("<table id='TREESUBCONTROLS" + id
		    + "' cellspacing=0 cellpadding=0>\n");
		targetSB.append("<tr>");
		// Each per-id global function forwards to a shared C method with control CT_<id>. romu and
		// react are passed to the init call, and reactType is used by the onclick handler.
		pi.addJsFunctions("function romu" + id
		    + "(model) { C.romuTREENODE4(CT_" + id + " ); }\n");
		pi.addJsFunctions("function react" + id
		    + "(evt) { C.reactTREENODE4(CT_" + id + ",evt); }\n");
		pi.addJsFunctions("function reactType" + id
		    + "(type,param) { C.reactTypeTREENODE4(CT_" + id
		    + ",type,param); }\n");
	}

	public void generateHTMLForEndTag(String tagName, StringBuffer targetSB)
	{
		// Closes the row and sub-control table opened by the start tag; output of sub tags lies in
		// between.
		targetSB.append("</tr>\n");
		targetSB.append("</table>\n");
		targetSB.append("</td>\n");
		targetSB.append("<td width='100%' height='100%' class='TDAroundControl'>\n");
		targetSB.append("<script>\n");
		
		// Both branches write div TP2_<id>; only the non-Safari branch adds overflow-x:hidden.
		targetSB.append("if (isSafari()){\n");
		targetSB.append("document.writeln('<div id=\"TP2_"+m_id+"\" style=\"width: 100%; height: 100%; padding: 0\"><a name=\"PC\"></a></div>');\n");
		targetSB.append("}else{\n");
		targetSB.append("document.writeln('<div id=\"TP2_"+m_id+"\" style=\"overflow-x:hidden;width: 100%; height: 100%; padding: 0\"><a name=\"PC\"></a></div>');\n");
		targetSB.append("}\n");
		
		targetSB.append("</script>\n");
		targetSB.append("</td>\n");
		targetSB.append("</tr>\n");
		targetSB.append("</table>\n");

		targetSB.append("</div>\n");
		targetSB.append("</td>\n");
		targetSB.append("\n<!-- TREENODE4 -->\n");
	}

	/**
	 * Main generation routine for the initialization part.
	 * 
	 * @param id :
	 *            The tag-id of the current tag (unique in the Web-UI page).
	 * @param tagName
	 *            : String-Name of the current tag.
	 * @param sb :
	 *            String-Buffer to be filled.
	 * 
	 */
	public void generateJavaScriptForInit(int id, String tagName,
	    StringBuffer sb)
	{
		// Only a case-insensitive "true" turns lines on; a missing or different value gives false.
		boolean withlines = false;
		if (m_withlines != null && m_withlines.equalsIgnoreCase("true"))
			withlines = true;
		// Runs only when firstusage is true. The argument order must match C.iccTREENODE4.
		// Optional strings go through jsv, so null becomes N, while withplusminus is passed
		// unquoted through jsvto.
		sb.append("if (firstusage) C.iccTREENODE4(CT_" + id
		    + ",gebid('TNTABLE" + id + "'),gebid('TREESUBCONTROLS" + id
		    + "'),CTP2_" + id + "," + id + "," + m_index + ",romu" + id
		    + ",react" + id + ",'" + m_arrayprop + "'," + jsv(m_imageprop)
		    + "," + jsv(m_backgroundcolorprop) + "," + jsv(m_imageopened)
		    + "," + jsv(m_imageclosed) + "," + jsv(m_imageendnode) + ",'"
		    + m_singleselect + "'," + jsvto(m_withplusminus) + ","
		    + withlines + "," + jsv(m_textstylevariant) + ","
		    + jsv(m_directselectelement) + "," + jsv(m_selectionstylevariant)
		    + "," + jsv(m_tooltipprop) + ", " 
		    + jsv(m_testtoolid) + ");\n");
		sb.append(m_subTagJavaScript);
	}

	/**
	 * Check if the current tag has the same root for a property
	 * (property,method).
	 * 
	 * @param name :
	 *            The attribute name "property,method" ...
	 * 
	 */
	public boolean checkIfAttributeRefersToRoot(String name)
	{
		// Only "method" and "selectmethod" match, ignoring case.
		if (name.equalsIgnoreCase("method"))
			return true;
		else if (name.equalsIgnoreCase("selectmethod"))
			return true;
		else
			return false;
	}

	/**
	 * Null gives N, anything else is single-quoted, e.g. "icon" gives 'icon'.
	 */
	private String jsv(String s)
	{
		if (s == null)
			return "N";
		else
			return "'" + s + "'";
	}

	/**
	 * Null gives N, anything else is passed as raw script text.
	 */
	private String jsvto(String s)
	{
		if (s == null)
			return "N";
		else
			return s;
	}

	/**
	 * Main attributes reading routine.
	 *  
	 */
	protected void readAttributes(AttributeList atlist)
	{
		// Unknown names are ignored, and a repeated attribute overwrites the earlier value.
		for (int i = 0; i < atlist.getLength(); i++)
		{
			if (atlist.getName(i).equals("width"))
				m_width = ControlStyleAttribute.normalizePx(atlist.getValue(i),
				    "200px");
			else if (atlist.getName(i).equals("imageopened"))
				m_imageopened = atlist.getValue(i);
			else if (atlist.getName(i).equals("imageclosed"))
				m_imageclosed = atlist.getValue(i);
			else if (atlist.getName(i).equals("imageendnode"))
				m_imageendnode = atlist.getValue(i);
			else if (atlist.getName(i).equals("imageprop"))
				m_imageprop = atlist.getValue(i);
			else if (atlist.getName(i).equals("withplusminus"))
				m_withplusminus = atlist.getValue(i);
			else if (atlist.getName(i).equals("withlines"))
				m_withlines = atlist.getValue(i);
			else if (atlist.getName(i).equals("singleselect"))
				m_singleselect = atlist.getValue(i);
			else if (atlist.getName(i).equals("repeatindex"))
				m_repeatindex = atlist.getValue(i);
			else if (atlist.getName(i).equals("index"))
				m_index = atlist.getValue(i);
			else if (atlist.getName(i).equals("textstylevariant"))
				m_textstylevariant = atlist.getValue(i);
			else if (atlist.getName(i).equals("directselectelement"))
				m_directselectelement = atlist.getValue(i);
			else if (atlist.getName(i).equals("selectionstylevariant"))
				m_selectionstylevariant = atlist.getValue(i);
			else if (atlist.getName(i).equals("tooltipprop"))
				m_tooltipprop = atlist.getValue(i);
			else if (atlist.getName(i).equals("colspan"))
				m_colspan = atlist.getValue(i);
		}
		// Image addresses are resolved after the loop, whether or not they were given.
		m_imageopened = URLManager.determineRelativeAddress(m_imageopened);
		m_imageclosed = URLManager.determineRelativeAddress(m_imageclosed);
		m_imageendnode = URLManager.determineRelativeAddress(m_imageendnode);
		// It must be defined above the current element.
		String arrayProperty = null;
		// The provider with the highest index wins; with none, m_arrayprop stays unchanged.
		for (int i = m_handlersAbove.length - 1; i >= 0; i--)
		{
			if (m_handlersAbove[i] instanceof IArrayPropertyProvider)
			{
				IArrayPropertyProvider ai = (IArrayPropertyProvider) m_handlersAbove[i];
				arrayProperty = ai.getArrayProperty();
				break;
			}
		}
		if (arrayProperty != null)
		{
			// E.g. "tree.items" gives "tree".
			if (arrayProperty.endsWith(".items"))
			{
				m_arrayprop = arrayProperty.substring(0, arrayProperty.length()
				    - 6);
			} else
			{
				m_arrayprop = arrayProperty;
			}
		}
		
		// Falls back to the array property, then appends the index, e.g. "tree" and "2" give
		// "tree2".
		m_testtoolid = TESTTOOLIDUtil.determineTestToolId(this, atlist);
		if (m_testtoolid == null) {
			m_testtoolid = m_arrayprop;
		}
		if (m_testtoolid != null) {
			m_testtoolid += m_index;
		}

	}

	/**
	 * Method for filling the control protocol.
	 *  
	 */
	protected void fillProtocol(ProtocolItem pi)
	{
		// Registers the script library, the tooltip property, the text of every item and the
		// collection typing.
		pi.addJsLib("../HTMLBasedGUI/general/TREENODE4Controls.js");
		pi.addProperty(m_tooltipprop, "String");
		pi.addProperty(m_arrayprop + ".items[*].text", "String", true);
		pi.updatePropertyType(m_arrayprop, "TREECollection");
		pi.updateItemSuperClass(m_arrayprop, "NODEInfo");
	}

	protected void generateXSDForStartTag(ProtocolItem pi,
	    ITagHandler[] handlersAbove)
	{
		// The schema step runs only when the protocol finds a generation handler, which is treated
		// as an XSDGenerationAddon.
		IXSDGenerationHandler xsdGenerationHandler = pi
		    .findXSDGenerationHandler();
		if (xsdGenerationHandler != null)
		{
			XSDGenerationAddon switchedAddon = (XSDGenerationAddon) xsdGenerationHandler;
			generateXSDForStartTag(pi, switchedAddon, handlersAbove);
		}
	}

	private void generateXSDForStartTag(ProtocolItem pi,
	    XSDGenerationAddon switchedAddon, ITagHandler[] handlersAbove)
	{
		// Nothing is added while the addon is switched off.
		if (!switchedAddon.isSwitchedOn())
			return;

		switchedAddon.addComplexDataArray(pi, m_arrayprop);
		switchedAddon.addSimpleData(pi, m_imageprop);

		// tooltips
		switchedAddon.addSimpleData(pi, m_tooltipprop);

		// With reference support, nodes nest recursively as unbounded "subnode" entries; otherwise
		// the tree is flat, with an int "level" plus SSS tree info when enabled.
		if (switchedAddon.isSupport4References())
		{
			switchedAddon.addRecursiveSubData(pi, m_arrayprop, "subnode",
			    "unbounded");
		} else
		{
			switchedAddon.addSubData(pi, m_arrayprop, "level", "xs:int");

			// sss extensions
			if (switchedAddon.isSSS())
			{
				switchedAddon.addSSSTreeInfo(pi, m_arrayprop);
			}
		}

		switchedAddon.addMethod(pi, m_arrayprop + "." + REACT_ON_SELECT_METHOD);
		switchedAddon.addMethod(pi, m_arrayprop + "." + REACT_ON_TOGGLE_METHOD);
		switchedAddon.addMethod(pi, m_arrayprop + "." + REACT_ON_TOGGLE_METHOD);
		switchedAddon.addMethod(pi, m_arrayprop + "."
		    + REACT_ON_CONTEXT_MENU_REQUEST);

		switchedAddon.addControlInfoClass(pi, m_arrayprop,
		    NDOTREECollection.class);

		// pass the STR value property name as initial data
		STRHandler para = null;
		// Finds the STRHandler with the highest index and passes the last segment of its value
		// property as "strPropname", e.g. "form.customer.name" gives "name". A property starting
		// with a dot keeps its whole text, because pindex must be above 0.
		for (int i = handlersAbove.length - 1; i >= 0; i--)
		{
			if (handlersAbove[i] instanceof STRHandler)
			{
				para = (STRHandler) handlersAbove[i];
				break;
			}
		}
		if (para != null)
		{
			String valueprop = para.getValueProp();
			if (valueprop != null && valueprop.length() > 0)
			{
				int pindex = valueprop.lastIndexOf(".");
				if (pindex > 0)
				{
					valueprop = valueprop.substring(pindex + 1);
				}
				switchedAddon.addInitialDataValue(pi, m_arrayprop, "strPropname", valueprop);
			}
		}
	}

  /**
   * Adds nothing to the schema at the end tag.
   */
  protected void generateXSDForEndTag(ProtocolItem pi) {
  }
}
