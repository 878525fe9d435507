package com.zallador.cis.editor;

import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import java.util.List;

public class EditorModel6 extends Adapter implements IEditor, IEditorConfigListener, IControlWizardOpener, IEditorHistory,
		IExtensionPoint
{
	static String MLAPP;

	// tree of the nodes of the edited page
	TREECollection m_nodes = new TREECollection();

	// last selected tree node
	NODEInfo m_lastSelectedNode;

	Configuration m_configuration;

	String m_topTagName;

	// selected font size
	String m_font = "";
	// selected font family
	String m_fontFamily = "";
	// text font color
	String m_col;

	/**
	 * Adds a child node one level below x, fills in its proposal values and returns it. Returns
	 * null if an IOException occurs.
	 */
	private NodeInfo6 addSubnodeForProposal(NodeInfo6 x, String newString)
	{
		try
		{
			NodeInfo6 n = new NodeInfo6(newString, m_topTagName, x.getHierarchyLevel() + 1, m_configuration, this);
			m_nodes.addSubNode(n, x, false, false);
			setProposalAttributeValues(n);
			return n;
		}
		catch (IOException e)
		{
		}
		return null;

	}

	public void onBold()
	{
		try
		{
			toolbarTakeoverTextStyle("font-weight:bold");
		}
		catch (IOException e)
		{
		}
	}

	public void onItalic()
	{
		try
		{
			toolbarTakeoverTextStyle("font-style: italic");
		}
		catch (IOException e)
		{
		}
	}

	public void onUnderline()
	{
		try
		{
			toolbarTakeoverTextStyle("text-decoration: underline");
		}
		catch (IOException e)
		{
		}
	}

	public void toolbarTakeoverTextStyle(String text)
	{
		// Shows msg11 only when a node is selected but has no style attribute. With no node
		// selected, the method does nothing.
		AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);

		if ((NodeInfo6) m_lastSelectedNode != null)
		{
			if (infoObject == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg11"));
				return;
			}
		}

		if (infoObject != null)
		{
			String newValue;
			if (infoObject.m_value != null)
			{
				String[] values = infoObject.m_value.split(";");
				// A style that is already present is toggled off: matching entries are set to null
				// and dropped by ArrayToString. If that removes every entry, the attribute's new
				// value is null.
				if (infoObject.m_value.indexOf(text) >= 0)
				{
					// style already set: remove it (toggle off)
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith(text))
							values[i] = null;
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";" + text;
				}
			}
			else
			{
				newValue = text;
			}
			infoObject.setValue(newValue, true);
			onPreview();
		}
	}

	// returns the first PAGEBODY node of the tree, or null
	private NodeInfo6 findPAGEBODY()
	{
		List collection;
		try
		{
			collection = m_nodes.findListOfTreeNodes();
			for (int i = 0; i < collection.size(); i++)
			{
				NodeInfo6 x = (NodeInfo6) collection.get(i);
				if (x.m_tagName.equals("pagebody"))
				{
					return x;
				}
			}
		}
		catch (IOException e)
		{
		}
		return null;
	}

	// sets the background image in the style attribute of the selected node;
	// if no node with a style attribute is selected, the PAGEBODY is selected
	public void toolbarTakeoverBackgroundImage(String newUrl)
	{
		// no usable node selected: try to select the PAGEBODY
		if (m_lastSelectedNode == null || findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
		{
			NodeInfo6 pagebody = findPAGEBODY();
			if (pagebody != null)
			{
				m_nodes.selectAndDisplayItem(pagebody);
				selectNode(pagebody);
			}
		}

		AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);

		if (infoObject != null)
		{
			// if there were no value at all
			if (infoObject.m_value == null)
				infoObject.setValue(";background-image:url(" + newUrl + ")");

			else
			{
				String newValue;
				// only overwrite when there already is a
				// background-image definition
				if (infoObject.m_value.indexOf("background-image:") >= 0)
				{
					String[] values = infoObject.m_value.split(";");
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("background-image:"))
							values[i] = "background-image:url(" + newUrl + ")";
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";background-image:url(" + newUrl + ")";
				}
				infoObject.setValue(newValue, true);
			}
			onPreview();
		}
	}

	/**
	 * Maps a tag name, ignoring case, to the attribute that holds its inline CSS. Gives null for a
	 * null node, for tags not listed, or when the node has no such attribute.
	 */
	public AttributeInfo6 findStyleAttributeForNode(NodeInfo6 x)
	{

		if (x == null)
			return null;

		String tagname = x.m_tagName;

		if (tagname.equalsIgnoreCase("pagebody"))
			return findAttributeForName(x, "pagebodystyle");

		if (tagname.equalsIgnoreCase("coltable0") || tagname.equalsIgnoreCase("rowtable0")
				|| tagname.equalsIgnoreCase("mgdgrid") || tagname.equalsIgnoreCase("rowtablearea2"))
			return findAttributeForName(x, "tablestyle");

		if (tagname.equalsIgnoreCase("titlebar"))
			return findAttributeForName(x, "titlestyle");

		if (tagname.equalsIgnoreCase("itr"))
			return findAttributeForName(x, "itrstyle");

		if (tagname.equalsIgnoreCase("rowarea") || tagname.equalsIgnoreCase("colarea")
				|| tagname.equalsIgnoreCase("rowscrollarea"))
			return findAttributeForName(x, "areastyle");

		if (tagname.equalsIgnoreCase("label") || tagname.equalsIgnoreCase("checkbox")
				|| tagname.equalsIgnoreCase("radiobutton"))
			return findAttributeForName(x, "labelstyle");

		if (tagname.equalsIgnoreCase("field"))
			return findAttributeForName(x, "fieldstyle");

		if (tagname.equalsIgnoreCase("button"))
			return findAttributeForName(x, "textstyle");

		if (tagname.equalsIgnoreCase("buttonlist"))
			return findAttributeForName(x, "buttonstyle");

		if (tagname.equalsIgnoreCase("text"))
			return findAttributeForName(x, "textareastyle");

		if (tagname.equalsIgnoreCase("textout"))
			return findAttributeForName(x, "textoutstyle");

		if (tagname.equalsIgnoreCase("methodlink"))
			return findAttributeForName(x, "linkstyle");

		if (tagname.equalsIgnoreCase("dateinput"))
			return findAttributeForName(x, "inputstyle");

		if (tagname.equalsIgnoreCase("text"))
			return findAttributeForName(x, "textareastyle");

		if (tagname.equalsIgnoreCase("breadcrumb"))
			return findAttributeForName(x, "breadcrumbstyle");

		if (tagname.equalsIgnoreCase("vdist") || tagname.equalsIgnoreCase("stripsel")
				|| tagname.equalsIgnoreCase("tabstrip2") || tagname.equalsIgnoreCase("textgrid2")
				|| tagname.equalsIgnoreCase("textgridsss2"))
			return findAttributeForName(x, "backgroundstyle");

		return null;
	}

	/**
	 * Attribute names are compared case-sensitively here, unlike tag names.
	 */
	private AttributeInfo6 findAttributeForName(NodeInfo6 x, String expectedAttribute)
	{
		AttributeInfo6[] attributes = x.m_attributes;
		for (int i = 0; i < attributes.length; i++)
		{
			if (attributes[i].m_attribute.equals(expectedAttribute))
				return attributes[i];
		}
		return null;
	}

	public AttributeInfo6 findAttributeForName(String expectedAttribute)
	{
		try
		{

			if (m_lastSelectedNode == null)
				return null;

			return findAttributeForName((NodeInfo6) m_lastSelectedNode, expectedAttribute);
		}
		catch (IOException e)
		{
			return null;
		}

	}

	public void toolbarTakeoverColor(String textColor)
	{
		try
		{
			AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);
			if (infoObject == null)
				return;

			String newValue;
			if (infoObject.m_value != null)
			{
				String[] values = infoObject.m_value.split(";");
				// Matches "color:" only after ";" or a space, so "background-color:" is not taken
				// as a text color. A color in the first entry, with nothing before it, is not
				// found and a second color entry is appended.
				if (infoObject.m_value.indexOf(";color:") >= 0 || infoObject.m_value.indexOf(" color:") >= 0)
				{
					// already color is set
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						// The prefix test is without the colon, so any trimmed entry starting with
						// "color" is replaced.
						if (value.startsWith("color"))
							values[i] = "color:" + textColor;
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";color:" + textColor;
				}
			}
			else
			{
				newValue = "color:" + textColor;
			}
			infoObject.setValue(newValue, true);
			previewWithNewClasses();
		}
		catch (IOException e)
		{
		}
	}

	public void onLeftAlign()
	{
		try
		{
			onAlign("left");
		}
		catch (IOException e)
		{
		}
	}

	public void onCenterAlign()
	{
		try
		{
			onAlign("center");
		}
		catch (IOException e)
		{
		}
	}

	public void onRightAlign()
	{
		try
		{
			onAlign("right");
		}
		catch (IOException e)
		{
		}
	}

	public void onAlign(String alignment)
	{
		if (m_lastSelectedNode != null)
		{
			// The attributes come from the last selected node, but the tag name comes from the
			// tree's currently selected item, so both must point to the same node.
			AttributeInfo6[] infoObjects = ((NodeInfo6) m_lastSelectedNode).findAttributes();
			String attributeName = "";
			String nodeName = ((NodeInfo6) m_nodes.findSelectedItem()).m_tagName;

			if (nodeName.equalsIgnoreCase("label") || nodeName.equalsIgnoreCase("field")
					|| nodeName.equalsIgnoreCase("gridcolheader"))
			{
				attributeName = "textalign";
			}
			else if (nodeName.equalsIgnoreCase("titlebar") || nodeName.equalsIgnoreCase("header")
					|| nodeName.equalsIgnoreCase("button") || nodeName.equalsIgnoreCase("icon")
					|| nodeName.equalsIgnoreCase("textout") || nodeName.equalsIgnoreCase("checkbox")
					|| nodeName.equalsIgnoreCase("radiobutton") || nodeName.equalsIgnoreCase("tabstrip2"))
			{
				attributeName = "align";
			}
			else if (nodeName.equalsIgnoreCase("combofix") || nodeName.equalsIgnoreCase("combodyn2")
					|| nodeName.equalsIgnoreCase("fileupload") || nodeName.equalsIgnoreCase("methodlink")
					|| nodeName.equalsIgnoreCase("multiselect"))
			{
				attributeName = "align";
			}
			else if (nodeName.equalsIgnoreCase("dateinput") || nodeName.equalsIgnoreCase("dropicon")
					|| nodeName.equalsIgnoreCase("column") || nodeName.equalsIgnoreCase("dlmenu"))
			{
				attributeName = "align";
			}
			else if (nodeName.equalsIgnoreCase("scheduleline"))
			{
				attributeName = "cellalign";
			}

			else
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg10", nodeName));
				return;
			}

			// Every attribute whose name equals attributeName, ignoring case, gets the alignment.
			// If none matches, nothing is set, but the preview still runs.
			for (int i = 0; i < infoObjects.length; i++)
			{
				AttributeInfo6 infoObject = infoObjects[i];
				if (infoObject.m_attribute.equalsIgnoreCase(attributeName))
					infoObject.setValue(alignment, true);
			}
			previewWithNewClasses();
		}
	}

	public String getFont()
	{
		return m_font;
	}

	public void setFont(String font)
	{
		try
		{
			this.m_font = font;
			toolbarTakeoverFontSize(font);
		}
		catch (IOException e)
		{
		}

	}

	public String getFontFamily()
	{
		return m_fontFamily;
	}

	public void setFontFamily(String fontFamily)
	{
		try
		{
			this.m_fontFamily = fontFamily;
			toolbarTakeoverFontFamily(fontFamily);
		}
		catch (IOException e)
		{
		}
	}

	public String getCol()
	{
		return m_col;
	}

	public void setCol(String col)
	{
		try
		{
			this.m_col = col;

			if ((NodeInfo6) m_lastSelectedNode == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}

			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{

					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg13"));
					return;
				}
			}

			toolbarTakeoverColor(col);
		}
		catch (IOException e)
		{
		}
	}

	public void toolbarTakeoverFontSize(String fontValue)
	{
		try
		{
			// The attribute is looked up before the node check. With no node selected it is null,
			// and the method returns with no message; with a node but no style attribute, msg12 is
			// shown.
			AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);

			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg12"));
					return;
				}
			}
			if (infoObject == null)
				return;

			if (infoObject.m_value != null)
			{
				String newValue;
				String[] values = infoObject.m_value.split(";");
				if (infoObject.m_value.indexOf("font-size:") >= 0)
				{
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("font-size:"))
							values[i] = "font-size:" + fontValue;
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";font-size:" + fontValue;
				}
				infoObject.setValue(newValue, true);
			}
			else
			{
				infoObject.setValue("font-size:" + fontValue);
			}
			previewWithNewClasses();
		}
		catch (IOException e)
		{
		}
	}

	public void toolbarTakeoverFontFamily(String fontValue)
	{
		try
		{

			AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);
			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg14"));
					return;
				}
			}
			if (infoObject == null)
				return;

			String newValue;
			if (infoObject.m_value != null)
			{
				String[] values = infoObject.m_value.split(";");
				if (infoObject.m_value.indexOf("font-family:") >= 0)
				{
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("font-family:"))
						{
							// Writes the m_fontFamily field, not the fontValue parameter.
							// setFontFamily assigns the field before calling this method so that
							// both hold the same value.
							values[i] = "font-family:" + m_fontFamily;
						}
					}
					newValue = ArrayToString(values, ";");
				}
				else
				{
					newValue = infoObject.m_value + ";font-family:" + m_fontFamily;
				}
			}

			else
			{
				newValue = "font-family:" + m_fontFamily;
			}
			infoObject.setValue(newValue, true);
			previewWithNewClasses();
		}
		catch (IOException e)
		{
		}
	}

	public void toolbarTakeoverBorderStyle(String styleValue)
	{
		AttributeInfo6 infoObject = findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode);
		if (infoObject != null)
		{
			String newValue;
			if (infoObject.m_value != null)
			{
				String[] values = infoObject.m_value.split(";");
				// Any occurrence of "border" counts, and every entry starting with "border" is
				// dropped before styleValue is appended, so a multi-part border setting is
				// replaced as a whole.
				if (infoObject.m_value.indexOf("border") >= 0)
				{
					// already a border style is set
					for (int i = 0; i < values.length; i++)
					{
						String value = values[i].trim();
						if (value.startsWith("border"))
							values[i] = null;
					}
					// The buffer is null when every entry was a border entry; the new style then
					// stands alone instead of being appended to "null".
					String buffer = ArrayToString(values, ";");
					if (buffer != null)
						newValue = buffer + ";" + styleValue;
					else
						newValue = styleValue;
				}
				else
				{
					newValue = infoObject.m_value + ";" + styleValue;
				}
			}
			else
			{
				newValue = styleValue;
			}
			infoObject.setValue(newValue, true);
			onPreview();
		}
	}

	public void toolbarTakeOverStyleSheet(String relValue)
	{
		// Only the first node of the tree is checked; the stylesheet is set only when it is a
		// page, pghead or natpage root.
		List iii = m_nodes.findListOfTreeNodes();
		NodeInfo6 rootTag = (NodeInfo6) iii.get(0);
		if (rootTag.m_tagName.equalsIgnoreCase("page")
				|| rootTag.m_tagName.equalsIgnoreCase("pghead")
				|| rootTag.m_tagName.equalsIgnoreCase("natpage"))
		{

			AttributeInfo6[] attr = rootTag.m_attributes;
			for (int i = 0; i < attr.length; i++)
			{
				if (attr[i].getAttribute().equalsIgnoreCase("stylesheetfile"))
				{
					attr[i].setValue(relValue, true);
				}
			}
			onPreview();
		}
	}

	public String ArrayToString(String[] a, String separator)
	{
		String result = null;
		// Appends each non-null element after the separator, starting from null, so the first join
		// gives "null;" plus the element. Example: {"a", null, "b"} with ";" gives "null;a;b",
		// then "a;b". Null elements are how callers drop entries.
		for (int i = 0, il = a.length; i < il; i++)
		{
			if (a[i] != null)
				result = result + separator + a[i];
		}
		// concatenating onto the initial null yields a leading "null;"
		if (result != null && result.startsWith("null;"))
		{
			// The 5 is the length of "null;", so this depends on the separator being exactly one
			// character.
			result = result.substring(5, result.length());
		}
		return result;
	}

	public ValidValueLine[] findValidValuesForFont()
	{
		try
		{
			// Nine sizes from 8 to 24 in steps of 2: 8, 10, ..., 24. The array has ten slots, so
			// the last entry stays null.
			ValidValueLine[] val = new ValidValueLine[9 + 1]; // 9 possible
																// values for
																// the
																// dropdown

			int number = 8;
			for (int i = 0; i < 9; i++)
			{
				val[i] = new ValidValueLine(number + "");
				number += 2;
			}
			return val;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public ValidValueLine[] findValidValuesForFontFamily()
	{
		try
		{

			String[] fontfamilies =
			{ "Arial", "Arial Black", "Arial Narrow", "Book Antiqua", "Bookman Old Style", "Century Gothic",
					"Comic Sans MS", "Courier New", "Franklin Gothic Medium", "Garamond", "Georgia", "Haettenschweiler",
					"Impact", "Lucida Bright", "Lucida Console", "Lucida Sans", "Lucida Sans Typewriter",
					"Lucida sans Unicode", "Microsoft Sans Serif", "Monotype Corsiva", "Palatino Linotype", "Sylfaen",
					"Tahoma", "Times New Roman", "Trebuchet MS", "Verdana", "Terminal" };

			// 27 slots, one for each name in fontfamilies, in list order.
			ValidValueLine[] val = new ValidValueLine[28 - 1];
			for (int i = 0; i < 27; i++)
			{
				val[i] = new ValidValueLine(fontfamilies[i]);
			}
			return val;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public void onColor()
	{
		try
		{
			if ((NodeInfo6) m_lastSelectedNode == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}

			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg13"));
					return;
				}
			}
			openPopup("com.zallador.cis.editor.colorPage.html");
		}

		catch (IOException e)
		{
		}
	}

	public void onBackGround()
	{

		// With no selection the PAGEBODY is selected as a fallback; only when it is missing does
		// the method stop with the no-node message.
		if ((NodeInfo6) m_lastSelectedNode == null)
		{
			NodeInfo6 pagebody = findPAGEBODY();
			if (pagebody != null)
			{
				selectNode(pagebody);
				m_nodes.selectAndDisplayItem(pagebody);
			}
			else
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}
		}

		if ((NodeInfo6) m_lastSelectedNode != null)
		{
			if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg16"));
				return;
			}
		}
		((EditorFileInputToolbarwithTreeAdapter) findAdapter(EditorFileInputToolbarwithTreeAdapter.class)).init(null,
				true, false);
		setPopupTitle(replaceLiteral(MLAPP, "bgiPopupTitle"));
		openPopup("popupfilenameinputtree.html");
	}

	public void onStyleSheet()
	{

		try
		{
			NodeInfo6 rootTag = findRootTag();
			if (rootTag == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}
			selectNode(rootTag);
			m_nodes.selectAndDisplayItem(rootTag);
			((EditorFileInputToolbarwithTreeAdapter) findAdapter(EditorFileInputToolbarwithTreeAdapter.class)).init(
					null, false, false);
			setPopupTitle(replaceLiteral(MLAPP, "ssfPopupTitle"));
			openPopup("popupfilenameinputtree.html");
		}

		catch (IOException e)
		{
		}

	}

	public void onBorder()
	{
		try
		{
			if ((NodeInfo6) m_lastSelectedNode == null)
			{
				outputMessage(MT_ERROR, replaceLiteral(MLAPP, "ed6.msg.nonode"));
				return;
			}

			if ((NodeInfo6) m_lastSelectedNode != null)
			{
				if (findStyleAttributeForNode((NodeInfo6) m_lastSelectedNode) == null)
				{
					outputMessage(MT_ERROR, replaceLiteral(MLMSG, "EditorModel6.msg15"));
					return;
				}
			}
			setPopupTitle(replaceLiteral(MLAPP, "bsPopupTitle"));
			setPopupFeatures("dilogLeft:750px;dilogTop:50px");
			((BorderNewPageAdapter) findAdapter(BorderNewPageAdapter.class)).startInit();
			openPopup("borderNewPage.html");
		}

		catch (IOException e)
		{
		}
	}

	public void viewEditorDTD()
	{
		viewXSD();
	}
}
