package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import com.zallador.xci.service.tree.model.BaseTreeNode;
import com.zallador.xci.service.wsdl.model.BaseSimpleType;

/**
 * This class is responsible for providing IDAF controls, control icons and template snippets that the DnD support of the WSDL editor offers.
 *  
 */
public class XMLSchemaUtilControlTemplate 
{	
	/**
	 * Returned by getDefaultType for a node that offers no drag control, such as a complex node
	 * that is not an array.
	 */
	public static final int DRAGINFO_NO_DRAG 			= -1;

	/**
	 * The values are grouped by family: 10-16 are single controls, 50-52 are managed grid parts
	 * and 60-65 are text grid parts.
	 */
	public static final int DRAGINFO_DEFAULT_CONTROL	= 0;

	public static final int DRAGINFO_BUTTON 			= 10;
	public static final int DRAGINFO_COMBOFIX 			= 11;
	public static final int DRAGINFO_CHECKBOX 			= 12;
	
	
	
	public static final int DRAGINFO_FIELD 				= 13;
	public static final int DRAGINFO_RADIOBUTTON 		= 14;
	public static final int DRAGINFO_TEXT 				= 15;
	public static final int DRAGINFO_TEXTOUT			= 16;
	
	
	public static final int DRAGINFO_MGDGRID			= 50;
	/**
	 * This has no template, builder or icon of its own, so the lookups fall back to their defaults
	 * for it.
	 */
	public static final int DRAGINFO_MGDGRIDHEADER	= 51;
	public static final int DRAGINFO_MGDGRIDCOLDATA		= 52;
	public static final int DRAGINFO_TEXTGRID			= 60;
	public static final int DRAGINFO_TEXTGRIDCOLUMN		= 61;
	public static final int DRAGINFO_TEXTGRIDWITHCOLUMN			= 65;

	/**
	 * Every build method puts this XML declaration in front of the snippet, so each drag payload
	 * is a complete XML document.
	 */
	private static final String c_controlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	/**
	 * The XX_..._XX tokens are placeholders that the build methods fill in with
	 * StringMgmt.replaceInString before the snippet is handed out.
	 */
	private static final String c_dragInfoButton =	"<control name=\"button\">\n" + 
													"    <attribute name=\"name\" value=\"XX_NAME_XX\" />\n" +
													"</control>";
	private static final String c_dragInfoCombofix =	"<control name=\"combofix\">\n" + 
													"    <attribute name=\"valueprop\" value=\"XX_MAPNAME_XX\" />\n" +
													"    <attribute name=\"width\" value=\"200\" />\n" + 
													"    <control name=\"combooption\">\n" + 
													"        <attribute name=\"name\" value=\"TODO\" />\n" + 
													"        <attribute name=\"value\" value=\"TODO\" />\n" + 
													"    </control>" + 												
													"</control>";	
	private static final String c_dragInfoCheckbox =	"<control name=\"checkbox\">\n" + 
													"    <attribute name=\"valueprop\" value=\"XX_MAPNAME_XX\" />\n" +
													"</control>";	
	private static final String c_dragInfoField	=	"<control name=\"field\">\n" + 
													"    <attribute name=\"valueprop\" value=\"XX_MAPNAME_XX\" />\n" +
													"    <attribute name=\"width\" value=\"200\" />\n" +
													"</control>";	
	
	private static final String c_dragInfoMgdgrid =
												"<control name=\"mgdgrid\">\n" +
												"    <attribute name=\"griddataprop\" value=\"XX_LINESPROP_XX\"/>\n" +
												"    <attribute name=\"rowcount\" value=\"10\"/>\n" +
												"    <attribute name=\"width\" value=\"100%\"/>\n" +
												"    <attribute name=\"firstrowcolwidths\" value=\"true\"/>\n" +
												"    <attribute name=\"wsdlparams\" value=\"XX_PARAMS_XX\" />\n" +
												"        <control name=\"mgdfunctions\">\n" +
												"            <control name=\"rowinsert\"/>\n" +
												"        </control>\n" +
												"        <control name=\"tr\">\n" + 
												"            <control name=\"gridcolheader\">\n" +
												"                <attribute name=\"name\" value=\" \"/>\n" +
												"                <attribute name=\"width\" value=\"25\"/>\n" +
												"                <attribute name=\"propref\" value=\"selected\"/>\n" +
												"            </control>\n" +
												"            <control name=\"gridcolheader\">\n" +
												"                <attribute name=\"name\" value=\" \"/>\n" +
												"                <attribute name=\"width\" value=\"25\"/>\n" +
												"                <attribute name=\"propref\" value=\"copyable\"/>\n" +
												"            </control>\n" +
												"            <control name=\"gridcolheader\">\n" +
												"                <attribute name=\"name\" value=\" \"/>\n" +
												"                <attribute name=\"width\" value=\"25\"/>\n" +
												"                <attribute name=\"propref\" value=\"deletable\"/>\n" +
												"            </control>\n" +
												"        </control>\n" +
											    "        <control name=\"repeat\">\n" +
												"            <control name=\"str\">\n" +
												"                <attribute name=\"valueprop\" value=\"selected\"/>\n" +
												"                    <control name=\"selector\">\n" +
												"                        <attribute name=\"valueprop\" value=\"selected\"/>\n" +
												"                    </control>\n" +
												"                    <control name=\"rowcopy\">\n" +
												"                        <attribute name=\"valueprop\" value=\"copyable\"/>\n" +
												"                    </control>\n" +
												"                    <control name=\"rowdelete\">\n" +
												"                        <attribute name=\"valueprop\" value=\"deletable\"/>\n" +
												"                    </control>\n" +
												"            </control>\n" +
												"        </control>\n" +
												"</control>";

		/**
		 * This is a fragment with no outer grid, so it can be dropped into an existing managed
		 * grid row; its indentation matches that nesting.
		 */
		private static final String c_dragInfoMgdgridColData =	"                    <control name=\"field\">\n" +
																"                        <attribute name=\"valueprop\" value=\"XX_COLDATA_XX\"/>\n" +
																"                        <attribute name=\"width\" value=\"100%\"/>\n" +
																"                        <attribute name=\"noborder\" value=\"true\"/>\n" +
																"                        <attribute name=\"transparentbackground\" value=\"true\"/>\n" +
																"                    </control>";

	private static final String c_dragInfoRadiobutton =	"<control name=\"radiobutton\">\n" +
														"    <attribute name=\"valueprop\" value=\"XX_MAPNAME_XX\" />\n" +
														"    <attribute name=\"value\" value=\"TODO\" />\n" +
														"</control>";
	private static final String c_dragInfoText =	"<control name=\"text\">\n" +
													"    <attribute name=\"valueprop\" value=\"XX_MAPNAME_XX\" />\n" +
													"    <attribute name=\"width\" value=\"100%\" />\n" +
													"    <attribute name=\"height\" value=\"200\" />\n" +
													"</control>";
	private static final String c_dragInfoTextgrid =	"<control name=\"textgridsss2\">\n" +
														"    <attribute name=\"griddataprop\" value=\"XX_LINESPROP_XX\"/>\n" +
														"    <attribute name=\"rowcount\" value=\"10\"/>\n" +
														"    <attribute name=\"width\" value=\"100%\"/>\n" +
														"    <attribute name=\"hscroll\" value=\"true\"/>\n" +
														"</control>";
	/**
	 * This is a fragment that holds one column only, for dropping into an existing text grid; the
	 * builder fills both the name and the property placeholders.
	 */
	private static final String c_dragInfoTextgridColumns = "        <control name=\"column\">\n" +
														"            <attribute name=\"name\" value=\"XX_COLUMN_NAME_XX\"/>\n" +
														"            <attribute name=\"property\" value=\"XX_COLUMN_PROPERTY_XX\"/>\n" +
														"            <attribute name=\"width\" value=\"200\"/>\n" +
														"        </control>";

	/**
	 * This combines the text grid template with a single column. The builder sets XX_LINESPROP_XX
	 * to the full property and derives the column values from its last segment.
	 */
	private static final String c_dragInfoTextgridWithColumn =	"<control name=\"textgridsss2\">\n" +
									"    <attribute name=\"griddataprop\" value=\"XX_LINESPROP_XX\"/>\n" +
									"    <attribute name=\"rowcount\" value=\"10\"/>\n" +
									"    <attribute name=\"width\" value=\"100%\"/>\n" +
									"    <attribute name=\"hscroll\" value=\"true\"/>\n" +
									"        <control name=\"column\">\n" +
									"            <attribute name=\"name\" value=\"XX_COLUMN_NAME_XX\"/>\n" +
									"            <attribute name=\"property\" value=\"XX_COLUMN_PROPERTY_XX\"/>\n" +
									"            <attribute name=\"width\" value=\"100%\"/>\n" +
									"            <attribute name=\"wsdlparams\" value=\"XX_PARAMSCOLUM_XX\" />\n" +
									"        </control>" +
									"</control>";


	
	private static final String c_dragInfoTextout =	"<control name=\"textout\">\n" +
													"    <attribute name=\"valueprop\" value=\"XX_MAPNAME_XX\" />\n" +
													"    <attribute name=\"width\" value=\"100%\" />\n" +
													"    <attribute name=\"height\" value=\"200\" />\n" +
													"</control>";
	
	/**
	 * Returns a string containing the name on a control type ID (e.g. "TEXT" on DRAGINFO_TEXT)
	 * @param controlType a valid control type ID (e.g. DRAGINFO_TEXT)
	 * @return the specified control's human readable name
	 */
	public String getControlName(int controlType)
	{
		// XMLSchemaUtilControlTemplateException is unchecked, so when one is thrown the method
		// falls through and returns null instead of a label.
		try
		{
			switch (controlType)
			{
				case DRAGINFO_BUTTON:
					return "BUTTON";

				case DRAGINFO_COMBOFIX:
					return "COMBOFIX";

				case DRAGINFO_CHECKBOX:
					return "CHECKBOX";
					
				case DRAGINFO_FIELD:
					return "FIELD";

				case DRAGINFO_RADIOBUTTON:
					return "RADIOBUTTON";
					
				case DRAGINFO_TEXT:
					return "TEXT";
					
				case DRAGINFO_TEXTOUT:
					return "TEXTOUT";
					
				case DRAGINFO_MGDGRID:
					return "MGDGRID";
					
				case DRAGINFO_MGDGRIDCOLDATA:
					return "MGDGRID - FIELD";
					
				case DRAGINFO_TEXTGRID:
					return "TEXTGRID";
					
				case DRAGINFO_TEXTGRIDCOLUMN:
					return "TEXTGRID - COLUMN";
					
				// This shares the TEXTGRID label, so the two types look the same to the user even
				// though their snippets differ.
				case DRAGINFO_TEXTGRIDWITHCOLUMN:
					return "TEXTGRID";
					
				// Any ID with no case here, DRAGINFO_MGDGRIDHEADER for example, gets this label
				// rather than null.
				default:
					return "unknown type";
			}
		}
		catch (XMLSchemaUtilControlTemplateException e)
		{
		}
		
		return null;
	}

	/**
	 * Returns an array containing all drag control type IDs for the specified node.
	 * 
	 * @param node the node for which the applicable control type IDs are returned
	 * @return an array containing all drag control type IDs
	 */
	public int[] getControlTypesForNode(BaseTreeNode node)
	{
		boolean			isListItem		= false;
		// This is true for every node that is not a BaseSimpleType, and it decides which of the
		// two main branches below is taken.
		boolean			isSimpleElement	= !(node instanceof BaseSimpleType);
		BaseTreeNode 	parentNode 		= node.getParent();
		// The node must have a parent, or getNodeType is called on null. Node type 9 on the parent
		// decides between the managed grid and text grid variants.
		boolean 		parentIsSchema 	= parentNode.getNodeType() == 9;
		
		if (isSimpleElement)
		{
			int [] dragInt = new int[1];

			dragInt[0] = DRAGINFO_MGDGRID;
			boolean isArray = isArrayType(node);

			// An array directly under a type-9 parent offers only MGDGRID.
			if (parentIsSchema && isArray)
				return dragInt;

			// The same one-slot array is reused: an array under any other parent offers only
			// TEXTGRID.
			dragInt[0] = DRAGINFO_TEXTGRID;
			if (!parentIsSchema && isArray)
				return dragInt;

			// An empty array means no control can be dragged from a non-array node in this branch.
			return new int[0];
		}
		else if (node.isComplex())
		{
			if (isSimpleElement)
			{
				
			}
			else
			{
				return new int[0];
			}
		}
		// if list
		if (isListItem)
		{
			int [] dragInt = new int[1];

			dragInt[0] = DRAGINFO_MGDGRIDCOLDATA;
			if (parentIsSchema)
				return dragInt;

			dragInt[0] = DRAGINFO_TEXTGRIDCOLUMN;
			return dragInt;

		}
		else
		{
			// An array node offers a grid column: the managed grid field under a type-9 parent,
			// otherwise a text grid with one column.
			if (isArrayType(node)) {
				int [] dragInt = new int[1];

				dragInt[0] = DRAGINFO_MGDGRIDCOLDATA;
				if (parentIsSchema)
					return dragInt;

				dragInt[0] = DRAGINFO_TEXTGRIDWITHCOLUMN;
				return dragInt;

			}
			// A non-array node offers five choices; slot 3 starts as TEXTGRID but is always
			// replaced below.
			int [] dragInt = new int[5];
			dragInt[0] = DRAGINFO_COMBOFIX;
			
			dragInt[1] = DRAGINFO_FIELD;
			
			dragInt[2] = DRAGINFO_RADIOBUTTON;
			
			dragInt[3] = DRAGINFO_TEXTGRID;
			dragInt[4] = DRAGINFO_TEXTGRIDCOLUMN;
			
			// the fourth slot is overwritten with text or textout depending on the parent
			if (parentIsSchema)
			{
				dragInt[3] = DRAGINFO_TEXT;
			}
			else
			{
				dragInt[3] = DRAGINFO_TEXTOUT;
			}
			
			return dragInt;
			
		}
	}

	/**
	 * Get the control type that should be the default for the given xml schema node.
	 * 
	 * @param node an XML Schema node
	 */
	public int getDefaultType(BaseTreeNode node) {
		// The result depends on node shape first, then on the parent: complex nodes are decided
		// before any parent checks.
		boolean isComplex = node.isComplex();

		BaseTreeNode parentNode = node.getParent();
		boolean ancestorIsArray = false;
		for (; parentNode != null && !(parentNode instanceof BaseTreeNode); parentNode = parentNode.getParent()) {
			if (!ancestorIsArray)
				ancestorIsArray = isArrayType(parentNode);
		}

		// The node must be an array for the grid results. For example, parent maxOccurs of 5 or -1
		// with a type-4 parent gives MGDGRIDCOLDATA.
		boolean parentIsArray = parentNode != null && isArrayType(parentNode);
		boolean parentIsType4 = false;
		if (parentNode != null) {
			parentIsType4 = parentNode.getNodeType() == 4;
		}

		if (isComplex) {
			// is complex type and is array
			if (isArrayType(node))
				return DRAGINFO_TEXTGRID;
			
			// is complex type
			return DRAGINFO_NO_DRAG;
		}

		// simple type inside an array parent
		if (parentIsArray) {
			// A type-4 array parent means the node becomes a managed grid field; any other array
			// parent gives a text grid column.
			if (parentIsType4)
				return DRAGINFO_MGDGRIDCOLDATA;

			return DRAGINFO_TEXTGRIDCOLUMN;
		}

		// is simple type and is array
		if (isArrayType(node)) {
			// A non-complex array node maps to a column in the same way, but the non-type-4 case
			// brings its own enclosing text grid.
			if (parentIsType4)
				return DRAGINFO_MGDGRIDCOLDATA;

			return DRAGINFO_TEXTGRIDWITHCOLUMN;
		}
		
		// A plain simple node with no array parent or array shape defaults to a field.
		return DRAGINFO_FIELD;		
	}
	
	/**
	 * Returns the code snippet that would be dragged to the highlighted node for the specified control type.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * @param controlType the control type ID of the dragged control
	 * 
	 * @return the code snippet that belongs to the dragged control type
	 */
	public String getDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode, int controlType)
	{
		try
		{
			// DRAGINFO_BUTTON and any unknown ID reach the default case, which builds a field
			// snippet.
			switch (controlType)
			{
				case DRAGINFO_COMBOFIX:
					return buildCombofixDragInfo(tree, sourceNode);
					
				case DRAGINFO_CHECKBOX:
					return buildCheckboxDragInfo(tree, sourceNode);

				case DRAGINFO_FIELD:
					return buildFieldDragInfo(tree, sourceNode);

				case DRAGINFO_RADIOBUTTON:
					return buildRadiobuttonDragInfo(tree, sourceNode);
	
				case DRAGINFO_TEXT:
					return buildTextDragInfo(tree, sourceNode);
								
				case DRAGINFO_TEXTGRID:
					return buildTextgridDragInfo(tree, sourceNode);
					
				case DRAGINFO_TEXTGRIDCOLUMN:
					return buildTextgridColumnDragInfo(tree, sourceNode);
					
				case DRAGINFO_TEXTGRIDWITHCOLUMN:
					return buildTextgridWithColumnDragInfo(tree, sourceNode);

				case DRAGINFO_TEXTOUT:
					return buildTextoutDragInfo(tree, sourceNode);
						
				case DRAGINFO_MGDGRID:
					return buildMgdgridDragInfo(tree, sourceNode);
					
				case DRAGINFO_MGDGRIDCOLDATA:
					return buildMgdgridColDataDragInfo(tree, sourceNode);
						
				default:
					return buildFieldDragInfo(tree, sourceNode);
			}
		}
		catch (XMLSchemaUtilControlTemplateException e)
		{
		}
		
		// Only reached if the switch throws XMLSchemaUtilControlTemplateException, so callers must
		// accept null.
		return null;
	}

	/**
	 * Returns the URL of an icon that represents a drag control for the specified control type.
	 * 
	 * @param diagramNode the node to get the icon for
	 * @param controlType the control type that shall be resolved to the correct image
	 * 
	 * @return a string containing the relative URL of a GIF file
	 */
	public String getIcon(BaseTreeNode diagramNode, int controlType)
	{
		try
		{
			// Only the file name varies; for example, DRAGINFO_FIELD resolves to
			// "../HTMLBasedGUI/images/ctrlFIELD.gif".
			String controlIName = null;

			switch (controlType)
			{
				case DRAGINFO_BUTTON:
					controlIName = "ctrlBUTTON";
					break;
					
				case DRAGINFO_COMBOFIX:
					controlIName = "ctrlCOMBOFIX";
					break;

				case DRAGINFO_CHECKBOX:
					controlIName = "ctrlCHECKBOX";
					break;

				case DRAGINFO_FIELD:
					controlIName = "ctrlFIELD";
					break;

				case DRAGINFO_RADIOBUTTON:
					controlIName = "ctrlRADIOBUTTON";
					break;

				case DRAGINFO_TEXT:
					controlIName = "ctrlTEXT";
					break;
	
				case DRAGINFO_TEXTOUT:
					controlIName = "ctrlTEXTOUT";
					break;

			
				case DRAGINFO_MGDGRID:
					controlIName = "ctrlMGDGRID";
					break;
					
				// A managed grid column is a field control, so it uses the field icon.
				case DRAGINFO_MGDGRIDCOLDATA:
					controlIName = "ctrlFIELD";
					break;
										
				case DRAGINFO_TEXTGRID:
					controlIName = "ctrlTEXTGRIDSSS2";
					break;
					
				case DRAGINFO_TEXTGRIDCOLUMN:
					controlIName = "ctrlCOLUMN";
					break;

				// This shares the text grid icon because the snippet's outer control is the same
				// text grid.
				case DRAGINFO_TEXTGRIDWITHCOLUMN:
					controlIName = "ctrlTEXTGRIDSSS2";
					break;
					
				// Unknown IDs get the field icon instead of a broken image path.
				default:
					controlIName = "ctrlFIELD";
					break;
			}
			
			return "../HTMLBasedGUI/images/" + controlIName + ".gif";		
			}
		catch (XMLSchemaUtilControlTemplateException e)
		{
		}
		
		return null;
	}

	/**
	 * Builds the drag info for a checkbox control.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * 
	 * @return a code snippet representing a checkbox
	 */
	private String buildCheckboxDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			// Only XX_MAPNAME_XX is replaced; the template has no other placeholder.
			String txtStringRepl = StringMgmt.replaceInString("XX_MAPNAME_XX",
					getProperty(tree, sourceNode),
					getTemplateForControlType(DRAGINFO_CHECKBOX));
			
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}

	/**
	 * Builds the drag info for a combofix control.<br />
	 * The drag info contains the context value of the source node as name.<br /><br />
	 * These properties are beeing used:
	 * <ul>
	 * <li>XX_MAPNAME_XX</li>
	 * </ul>
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * @return a code snippet representing a combofix control
	 */
	private String buildCombofixDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			
			String txtStringRepl = StringMgmt.replaceInString("XX_MAPNAME_XX",
					getProperty(tree, sourceNode),
					getTemplateForControlType(DRAGINFO_COMBOFIX));
			
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}
	
	/**
	 * Builds the drag info for a field control.<br />
	 * The drag info contains the context value of the source node as name.<br /><br />
	 * These properties are beeing used:
	 * <ul>
	 * <li>XX_MAPNAME_XX</li>
	 * </ul>
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * @return a code snippet representing a field control
	 */
	private String buildFieldDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			// The datatype attribute is added before the placeholder is replaced, so the text
			// being searched still contains the template's single closing tag.
			String controlTemplate = getTemplateForControlType(DRAGINFO_FIELD);
			String txtStringRepl = StringMgmt.replaceInString("XX_MAPNAME_XX",
					getProperty(tree, sourceNode),
					setElementType(controlTemplate, sourceNode));
			
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}

	/**
	 * Adds a datatype attribute to the control template unless the element type is missing or "string".
	 */
	private String setElementType(String controlTemplate, XMLSchemaDataAdapter.LinesItem sourceNode) {
		// A null element type leaves the template unchanged, so no datatype attribute is written.
		String elementType = sourceNode.getElementType();
		
		if (elementType == null)
			return controlTemplate;
		
		// Any type that matches none of the checks below keeps "string". For example, "boolean"
		// gets datatype "string" added, while an explicit "string" returns the template untouched.
		String datatype = "string";
		
		// The mapping is byte, int and integer to int; long to long; decimal and float to float;
		// and date to date.
		if (elementType.equals("byte") || 
		    elementType.equals("int") ||
		    elementType.equals("integer"))
		{
			datatype = "int";
		}

		if (elementType.equals("long"))
		{
			datatype = "long";
		}
		
		if (elementType.equals("long"))
		{
			datatype = "long";
		}
		
		if (elementType.equals("decimal") || 
		    elementType.equals("float"))
		{
			datatype = "float";
		}
		
		if (elementType.equals("date"))
		{
			datatype = "date";
		}
		
		if (elementType.equals("string")) {
			return controlTemplate;
		}
		
		// Everything from the first "</control>" onward is cut off and a closing tag is written
		// again after the new attribute. This assumes a template with exactly one closing tag,
		// like the field template; a nested template would lose its inner content.
		String temp = controlTemplate.substring(0, controlTemplate.indexOf("</control>"));
		
		return temp + "    <attribute name=\"datatype\" value=\"" + datatype + "\" />\n</control>";
	}

	/**
	 * Builds the drag info for a mgdgrid.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * @return a code snippet representing a mgdgrid control
	 */
	private String buildMgdgridDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			// Only XX_LINESPROP_XX is replaced here; the other tokens in the managed grid template
			// stay in the result as they are.
			String txtStringRepl = StringMgmt.replaceInString("XX_LINESPROP_XX",
					getProperty(tree, sourceNode),
					getTemplateForControlType(DRAGINFO_MGDGRID));
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}
	
	/**
	 * Builds the drag info for a mgdgrid column with data field.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * @return a code snippet representing a mgdgrid column field
	 */
	private String buildMgdgridColDataDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			// The result is a fragment with an XML header in front, meant for dropping inside a
			// grid row.
			String txtStringRepl = StringMgmt.replaceInString("XX_COLDATA_XX",
					getProperty(tree, sourceNode),
					getTemplateForControlType(DRAGINFO_MGDGRIDCOLDATA));
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}

	/**
	 * Builds the drag info for a radiobutton control.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * 
	 * @return a code snippet representing a radiobutton
	 */
	private String buildRadiobuttonDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			String txtStringRepl = StringMgmt.replaceInString("XX_MAPNAME_XX",
					getProperty(tree, sourceNode),
					getTemplateForControlType(DRAGINFO_RADIOBUTTON));
			
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}

	/**
	 * Builds the drag info for a text control.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * 
	 * @return a code snippet representing a text 
	 */
	private String buildTextDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			String txtStringRepl = StringMgmt.replaceInString("XX_MAPNAME_XX",
					getProperty(tree, sourceNode),
					getTemplateForControlType(DRAGINFO_TEXT));
			
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}
	 
	/**
	 * Builds the drag info for a textgrid that is used as row grids.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * @return a code snippet representing a textgrid control
	 */
	private String buildTextgridDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			// The grid gets its lines property but no columns; columns are added one by one with
			// DRAGINFO_TEXTGRIDCOLUMN.
			String txtStringRepl = StringMgmt.replaceInString("XX_LINESPROP_XX",
					getProperty(tree, sourceNode),
					getTemplateForControlType(DRAGINFO_TEXTGRID));
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}

	/**
	 * Builds the drag info for a textgrid column.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * @return a code snippet representing a textgrid column
	 */
	private String buildTextgridColumnDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			String controlTemplate = getTemplateForControlType(DRAGINFO_TEXTGRIDCOLUMN);

			// The same node text is used as both the column's display name and its bound property.
			String columnName = getProperty(tree, sourceNode);
			String txtStringRepl = StringMgmt.replaceInString("XX_COLUMN_NAME_XX", columnName, controlTemplate);
			txtStringRepl = StringMgmt.replaceInString("XX_COLUMN_PROPERTY_XX", columnName, txtStringRepl);
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}

	/**
	 * Builds the drag info for a textgrid that is used as row grids with column.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * @return a code snippet representing a textgrid control with a column
	 */
	private String buildTextgridWithColumnDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			String controlTemplate = getTemplateForControlType(DRAGINFO_TEXTGRIDWITHCOLUMN);
			String property = getProperty(tree, sourceNode);
			// The lines property is replaced first, using the full dotted path.
			String txtStringRepl = StringMgmt.replaceInString("XX_LINESPROP_XX", property, controlTemplate);
			
			// The property is split at dots so that only its last segment names the column. For
			// example, "order.items" gives the column name "items" and the property "itemsCol". An
			// empty split result would make the index -1 and fail.
			String[] splittedValue = CSVManager.decodeString(property, ".");
			
			txtStringRepl = StringMgmt.replaceInString("XX_COLUMN_NAME_XX", splittedValue[splittedValue.length-1], txtStringRepl);
			txtStringRepl = StringMgmt.replaceInString("XX_COLUMN_PROPERTY_XX", splittedValue[splittedValue.length-1] + "Col", txtStringRepl);
			
			return c_controlHeader + txtStringRepl;
		
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}

	
	/**
	 * Builds the drag info for an output text control.
	 * 
	 * @param tree the tree to which the control is dragged
	 * @param sourceNode the node which is source of the drag operation
	 * 
	 * @return a code snippet representing a textout control
	 */
	private String buildTextoutDragInfo(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			// This uses the same placeholder scheme as the text control; only the template
			// differs.
			String controlTemplate = getTemplateForControlType(DRAGINFO_TEXTOUT);

			String txtStringRepl = StringMgmt.replaceInString("XX_MAPNAME_XX",
					getProperty(tree, sourceNode),
					controlTemplate);
			
			return c_controlHeader + txtStringRepl;
		}
		catch (XMLSchemaUtilControlTemplateException f)
		{
		}
		return null;
	}

	/** 
	 * Returns the property of the given node.<br />
	 * @param tree the tree structure to get the node's property for
	 * @param sourceNode a node of the tree from which the property shall be taken
	 * @return the node's property
	 */
	private String getProperty(TREECollection tree, XMLSchemaDataAdapter.LinesItem sourceNode)
	{
		try
		{
			// The tree argument is not used; the property is simply the text of the source item.
			return sourceNode.getText();
		}
		catch (XMLSchemaUtilControlTemplateException e)
		{
		}
		return null;
	}

	/** 
	 * Returns the code template for the specified control type.<br />
	 * 
	 * @param controlType the control type ID for which the template shall be returned
	 * @return a control snippet for the specified control type
	 */
	private String getTemplateForControlType(int controlType)
	{
		try
		{
			// Every ID in the switch maps to exactly one template constant, and anything else
			// falls back to the field template.
			switch (controlType)
			{
				case DRAGINFO_BUTTON:
					return c_dragInfoButton;

				case DRAGINFO_COMBOFIX:
					return c_dragInfoCombofix;

				case DRAGINFO_CHECKBOX:
					return c_dragInfoCheckbox;
					
				case DRAGINFO_FIELD:
					return c_dragInfoField;

				case DRAGINFO_RADIOBUTTON:
					return c_dragInfoRadiobutton;
					
				case DRAGINFO_TEXT:
					return c_dragInfoText;
					
				case DRAGINFO_TEXTGRID:
					return c_dragInfoTextgrid;
					
				case DRAGINFO_TEXTGRIDCOLUMN:
					return c_dragInfoTextgridColumns;

				case DRAGINFO_TEXTGRIDWITHCOLUMN:
					return c_dragInfoTextgridWithColumn;
					
				case DRAGINFO_TEXTOUT:
					return c_dragInfoTextout;

				case DRAGINFO_MGDGRID:
					return c_dragInfoMgdgrid;

				case DRAGINFO_MGDGRIDCOLDATA:
					return c_dragInfoMgdgridColData;

					
				default:
					return c_dragInfoField;
			}
		}
		catch (XMLSchemaUtilControlTemplateException e)
		{
		}
		
		return null;
	}
	
	/**
	 * A maxOccurs above 1 counts as an array, and -1 is treated as an array too; a maxOccurs of 0
	 * or 1 does not.
	 */
	private boolean isArrayType(BaseTreeNode node) {
		return (node.getMaxOccurs() > 1) || (node.getMaxOccurs() == -1);
	}

}
