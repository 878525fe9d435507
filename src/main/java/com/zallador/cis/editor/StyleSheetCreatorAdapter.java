/*
 * Edits a style sheet variant, a named parameter set, and generates from it a CSS file, recoloured
 * tab and border images and a .info file of KEY;value lines. init parses the base style sheet into
 * a tree of controls and classes. Selecting a class fills an attribute grid, and per-class add-ons
 * entered there override or delete parsed attributes. loadMembersForVariant reads a variant's
 * .info file into the member fields. createVariant builds CSS from createLayoutTemplate, replaces
 * the @@…@@ placeholders with those fields, can convert px to pt, and writes images and info. A
 * cross-reference mode lists and edits every class that uses one placeholder.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.popups.PopupOKModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the values of one variant at a time in its m_ fields; the getter and setter pairs expose
 * them to the page, and the on… methods are the user actions. The field initialisers are only the
 * first defaults. loadMembersForVariant overwrites many of them with a different set before
 * reading a file, for example dark background #E0D8C8 here and #F7F3EF there.
 */
public class StyleSheetCreatorAdapter extends Adapter {

	/**
	 * Set by MyNODEInfo.reactOnSelect: false after selecting a control node without attributes,
	 * true after selecting a class node. getStyleFieldVisible also shows the field while the grid
	 * has rows.
	 */
	private boolean m_styleFieldVisible=false;

	/**
	 * Static, so it is shared by every instance of this adapter; it is passed unchanged to each
	 * StyleSheetParser created in init and onSearchVarCrossRef.
	 */
	static boolean s_doctypeBoxsizing = false;

	/* member variables for operating */
	private StyleSheetCreatorConfig m_styleSheetCreatorConfig;

	/**
	 * Text for the font attribute.
	 */
	String m_font  = "Verdana";		

	/**
	 * Font size as a string, containing also the dimension.
	 */
	String m_fontSize = "12px";	
	
	/**
	 * Variant means a complete parameter set for a particular look & feel. 
	 * The Apply and Save button will save all data under this name.
	 * The file to select will be the unique identifier for the user.
	 * 
	 */
	String m_variant  = "";	 

	/**
	 * Name of variable that is cross referenced.
	 */
	String m_varcrossref  = "";	
	
	
	/**
	 * Background color of darke items.
	 */
	String m_darkBackground = "#E0D8C8";

	/**
	 * Background color of passive controls (read only) with and without TITLEFIELD.
	 */
	String m_displayBackground = "#E0D8C8";

	/**
	 * Background color of popup input fields containing only a value (INPUTONLYflag is set).
	 */
	String m_popupInputOnlyBackground  = "#FEFEEE";

	/**
	 * Background color of editable controls.
	 */
	String m_editBackground = "#FEFEEE";

	
	/**
	 * Background for erroneous input (a kind of active controls (formerly "brown field")
	 */
	String m_errorBackground = "#F2DECE";	

	/**
	 * cell background color for empty rows (without data) 
	 */
	String m_emptyRowColor = "#EEEEDE";	

	/**
	 * cell background color for selected rows
	 */
	String m_selectedRowColor = "#EEEEDE";	

	/**
	 * cell background color for even rows
	 */
	String m_evenRowColor  = "#FEFEEE";	

	/**
	 * cell background color for odd rows
	 */
	String m_oddRowColor  = "#FFFFFA";	

	/**
	 * cell background color for empty rows (without data) VAR1
	 */
	String m_emptyRowColorVAR1 = "#EEEEDE";	

	/**
	 * cell background color for selected rows VAR1
	 */
	String m_selectedRowColorVAR1 = "#EEEEDE";	

	/**
	 * cell background color for even rows VAR1
	 */
	String m_evenRowColorVAR1  = "#FEEEFE";	

	/**
	 * cell background color for odd rows VAR1
	 */
	String m_oddRowColorVAR1  = "#FFFFFA";	

	/**
	 * cell background color for empty rows (without data) VAR2
	 */
	String m_emptyRowColorVAR2 = "#EEEEDE";	

	/**
	 * cell background color for selected rows VAR2
	 */
	String m_selectedRowColorVAR2 = "#EEEEDE";	

	/**
	 * cell background color for even rows VAR2
	 */
	String m_evenRowColorVAR2  = "#EEFEFE";	

	/**
	 * cell background color for odd rows VAR2
	 */
	String m_oddRowColorVAR2  = "#FFFFFA";
	
	/**
	 * border color of fields
	 */
	String m_fieldBorderColor = "#FEFEEE";

	/**
	 * general border color
	 */
	String m_borderColor  = "#808080";
	
	/**
	 * colors of headings and summary lines
	 */
	String m_headlineBackground   = "#00006C";
	String m_titlebarBackground = "#00006C";

	/**
	 * light background color
	 */
	String m_lightBackground = "#FEFEEE";

	/**
	 * color for marking selected tab strip, selected tab strip column header
	 */
	String m_selectedColor  = "#FFFF00";

	/**
	 * background color for button background, if "" -> use ButtonImage
	 */
	String m_buttonColor = "";

	/**
	 * background image for button, used if m_buttonColor = "".
	 */
	String m_buttonImage = "../../HTMLBasedGUI/general/buttonback.jpg";

	/**
	 * height of a button in px
	 */
	String m_buttonHeight  = "22px";	

	/**
	 * height of a field (labelfield, numbers) in px
	 */
	String m_fieldHeight   = "20px"; 
	
	/**
	 * stores value of crossreferenced variable
	 */
	String m_crossrefval   = "20px";	
	
	/**
	 * Height of title bar in px
	 */	
	String m_titlebarHeight   = "27px";

	/**
	 * edged or classic
	 */
	String m_tabImageStyle = "";
	
	
	/**
	 * Color of background and tab area classic tab gui
	 */
	boolean m_tabUnselectedDark = false;
	String m_colorTopic1  = "#FFFFD8";
	String m_colorTopic2  = "#D8FFD8";
	String m_colorTopic3  = "#D8D8FF";
	String m_colorTopic4  = "#FFD8D8";
	String m_colorTopic5  = "#FFD8FF";
	String m_colorTopic6  = "#D8FFFF";
	String m_colorTopic7  = "#FFFFFF";
	String m_colorTopic8  = "#FFFFD8";
	String m_colorTopic9  = "#FFFFD8";
	String m_colorTopic10 = "#FFFFD8";

	/**
	 * Tells, if the edit area is visible.
	 * This property is set 
	 * in onOpen and onOtherVariant
	 */
	boolean m_editAreaVisible = false;

	/**
	 * Tells, if the open area is visible.
	 * This property is set 
	 * in onOpen and onOtherVariant
	 */
	boolean m_openAreaVisible = true;

	/**
	 * Tells, if the save area is visible.
	 * This property is set 
	 * in onOpen and onOtherVariant
	 */
	boolean m_saveAreaVisible = false;


	/**
	 * page name of page to preview
	 */
	String m_previewPageName = "/HTMLBasedGUI/com.zallador.cis.demo.democontroloverview.html";
	
	/**
	 * information about style nodes (styles tree)
	 */
	TREECollection m_styleTree = new TREECollection();	
	
	/**
	 * information about attributes of selected styles tree node
	 */
	TEXTGRIDCollection m_attributes = new TEXTGRIDCollection();

	/**
	 * informationen about per session additions to existing style sheets 
	 */
	StyleAddOns m_styleAddOns = new StyleAddOns();

	/**
	 * attribute and value currently edited for the selected styles tree node
	 */
	String	m_styleAttribute;
	/**
	 * Filled by onSelectAttribute from the selected grid row or typed by the user;
	 * onAddStyleAttribute consumes both and sets them back to null.
	 */
	String	m_styleValue;		
	
	/**
	 * information about node of style tree
	 */
	MyNODEInfo m_currentlySelectedNode;


	/**
	 * incarnation of StyleSheetParser:
	 * allocated in init and onSearchVarCrossRef
	 * used in createLayoutTemplate
	 */
	StyleSheetParser m_styleSheetParser;
	
	
	/**
	 * Defines whether the selected background color is drawn for the second color in tab strip.
	 * 
	 * This property is set 
	 * in refreshVariant
	 */
	boolean m_markSelection  = true;

	/**
	 * Defines the color with which a selected background is drawn (first)
	 * for the second color in tab strip. Nothing is drawn if null.
	 * 
	 * This property is set 
	 * in refreshVariant
	 */
	String m_highlight1;

	/**
	 * Defines the color with which a selected background is drawn (second)
	 * for the second color in tab strip. Nothing is drawn if null.
	 * 
	 * This property is set 
	 * in refreshVariant
	 */
	String m_highlight2;


	/**
	 * Color of selected and unselected tabs.
	 * Shortcuts.
	 * This property is set 
	 * in refreshVariant
	 */
	String m_tabsBGSelected;		
	/**
	 * For tabs, the mode DARK takes the title bar colour and CUST takes the matching m_tabsBG
	 * colour when that colour is not null; createVariant falls back to the dark background
	 * otherwise.
	 */
	String m_tabsBGUnselected;	
	/**
	 * Unlike m_tabsBGSelected and m_tabsBGUnselected, loadMembersForVariant does not reset this
	 * field, so without a TABDISABLEDBGCOLOR line it keeps the value of the previously loaded
	 * variant.
	 */
	String m_tabsBGDisabled;
	/**
	 * Tab modes hold DEFAULT, DARK or CUST and are compared ignoring case in createVariant, which
	 * calls equalsIgnoreCase on them; they start as null, and loadMembersForVariant sets them to
	 * DEFAULT before reading a file.
	 */
	String m_tabSelected;
	String m_tabUnselected;
	String m_tabDisabled;

	/**
	 * Color of selected and unselected tab strip.
	 * Shortcuts.
	 * This property is set 
	 * in refreshVariant
	 */
	String m_tabStripBGSelected;		
	String m_tabStripBGUnselected;
	String m_tabStripSelected;		
	/**
	 * The value edged makes createVariant read the *_edged tab strip templates; any other value,
	 * including null, selects the classic templates.
	 */
	String m_tabStripStyle;
	String m_tabStripUnselected;
	/**
	 * The rollover colour is used only when m_tabStripRollover is CUST; otherwise rollover images
	 * take the title bar colour.
	 */
	String m_tabStripBGRollover;
	String m_tabStripRollover;
	
	/**
	 * colors
	 */
	String m_colorDark;
	String m_colorLight;
	String m_colorInactive;

	/**
	 * Indicates, whether pixel values are to be exchanged by point values (PT).
	 *
	 * This property is set 
	 * in refreshVariant
	 */
	boolean m_exchangePXbyPT;

	/**
	 * Factor for recalculating pixel to point values.
	 *
	 * This property is set 
	 * in refreshVariant
	 */
	double m_factor = 0.80;

	/** PX to PT factor remembered per variant info file */
	HashMap hm = new HashMap();
	
	private String m_ui;

	/**
	 * set to true in onAddStyleAttribute while a cross reference is selected,
	 * reset in onSearchVarCrossRef, readCrossrefVal and onOpen
	 */
	boolean m_searchStatus = false;
	/**
	 * Set to false by every readCrossrefVal call; otherwise it changes only through
	 * setCrossrefvalprop.
	 */
	boolean m_crossrefvalprop = false;

	final static String[] m_variable = {"",
	                                    "@@BORDERCOLOR@@", 
                                            "@@BUTTONCOLOR@@",
                                            "@@BUTTONIMAGE@@", 
                                            "@@BUTTONHEIGHT@@",
                                            "@@COLORTOPIC1@@", 
                                            "@@COLORTOPIC2@@",
                                            "@@COLORTOPIC3@@",
                                            "@@COLORTOPIC4@@", 
                                            "@@COLORTOPIC5@@",
                                            "@@COLORTOPIC6@@",
                                            "@@COLORTOPIC7@@", 
                                            "@@COLORTOPIC8@@",
                                            "@@COLORTOPIC9@@",
                                            "@@COLORTOPIC10@@", 
                                            "@@CONTROLEDITBACKGROUND@@",
                                            "@@CONTROLERRORBACKGROUND@@",
                                            "@@CONTROLDISPLAYBACKGROUND@@", 
                                            "@@CONTROLPOPUPINPUTONLYBACKGROUND@@",
                                            "@@DARKBACKGROUND@@",
                                            "@@EMPTYCELLBACKGROUND@@", 
                                            "@@EMPTYCELLBACKGROUNDVAR1@@",
                                            "@@EMPTYCELLBACKGROUNDVAR2@@", 
                                            "@@EVENCELLBACKGROUND@@",
                                            "@@EVENCELLBACKGROUNDVAR1@@",
                                            "@@EVENCELLBACKGROUNDVAR2@@", 
                                            "@@FIELDBORDERCOLOR@@",
                                            "@@FIELDHEIGHT@@",
                                            "@@FONT@@", 
                                            "@@FONTSIZE@@",
                                            "@@FONTCOLORDARK@@",
                                            "@@FONTCOLORLIGHT@@", 
                                            "@@FONTCOLORINACTIVE@@",
                                            "@@HEADLINEBACKGROUND@@",
                                            "@@LIGHTBACKGROUND@@", 
                                            "@@ODDCELLBACKGROUND@@",
                                            "@@ODDCELLBACKGROUNDVAR1@@",
                                            "@@ODDCELLBACKGROUNDVAR2@@", 
                                            "@@SELECTEDBACKGROUND@@",
                                            "@@SELECTEDCELLBACKGROUND@@",
                                            "@@SELECTEDCELLBACKGROUNDVAR1@@", 
                                            "@@SELECTEDCELLBACKGROUNDVAR2@@",
                                            "@@TITLEBARBACKGROUND@@",
                                            "@@TITLEBARHEIGHT@@",
                                            "@@VARIANT@@"
                                           };	
	
	/**
	 * Row object of the attribute grid m_attributes. m_modified is true for add-on rows, which
	 * getRowStyle draws bold in #00006C. m_selected is written through setSelected and read by
	 * onSelectAttribute to find the clicked row.
	 */
	public class StyleAttributeInfo {	
		boolean m_selected;
		boolean m_modified;
		String  m_attribute;
		String  m_value;	       
		public StyleAttributeInfo (boolean modified, String attribute, String value) {
			m_attribute = attribute;
			m_value = value;
			m_modified = modified;
		}
		public boolean getSelected () {
			try {
				return m_selected;
			}
			catch (NullPointerException ex) { return false; }
		}	
		public void setSelected (boolean selected)		{
			try {
				m_selected = selected;
			}
			catch (NullPointerException ex) { }
		}	
		public String getAttribute () {
			try {
				return m_attribute;
			}
			catch (NullPointerException ex) { return null; }
		}
		public String getValue() {
			try {
				return m_value;			
			}
			catch (NullPointerException ex) { return null; }
		}

		/**
		 * null leaves the default row look; only add-on rows get the inline style.
		 */
		public String getRowStyle () {
			try {
				if (!m_modified)	return null;
				else return "color: #00006C; font-weight: bold";
			}
			catch (NullPointerException ex) { return null; }
		}		
	}


	/* *********************** 
	 * m_styleAddOns stores add-ons that are added to existing class definitions of the CSS file.
	 * can be added: onAddStyleAttribute
	 * can be removed: onAddStyleAttribute with an empty attribute value
	 * **********************
	 *
	 * m_attributes displays all attributes that exist for a style class
	 * including add-ons (display in different color).
	*/

	public class StyleAddOn {
		/**
		 * One per-session override. When createLayoutTemplate builds the CSS, its value replaces
		 * the attribute of the same name in the class, or suppresses it when the value is DELETE.
		 */
		String m_styleClass;
		String m_attribute;
		String m_value;

		public StyleAddOn (String styleClass, String attribute, String value) {
			m_styleClass = styleClass;
			m_attribute = attribute;
			m_value = value;
		}
		public String getStyleClass () {
			return m_styleClass;
		}	
		public String getAttribute () {
			return m_attribute;
		}	
		public String getValue () {
			return m_value;
		}		
	}


	/**
	 * Ordered add-on list kept unique per class and attribute, both compared ignoring case. The
	 * list is written to the .info file as STYLEADDON lines and rebuilt by loadMembersForVariant.
	 */
	public class StyleAddOns {

		ArrayList<StyleAddOn> m_addOns = new ArrayList<StyleAddOn>();

		/**
		 * Any earlier entry for the same pair is removed before appending, so the newest value
		 * sits last. Example: adding (TITLEBARCell, color, #FFF) and then (titlebarcell, COLOR,
		 * #000) leaves one entry with #000. A null add-on throws inside the try, and nothing is
		 * added.
		 */
		public void addStyleAddOn (StyleAddOn addOn) {
			try {
				removeStyleAddOn (addOn.getStyleClass(), addOn.getAttribute());
				m_addOns.add (addOn);
			}
			catch (NullPointerException ex) {}
		}
		public void removeStyleAddOn (String styleClass, String attribute) {
			// Walks backwards and stops at the first match. One removal is enough, because
			// m_addOns is filled only through addStyleAddOn, which never lets two entries share a
			// class and attribute.
			for (int addOnIndex = m_addOns.size()-1; addOnIndex >= 0; addOnIndex--) {
				StyleAddOn addOn = m_addOns.get (addOnIndex);
				if ( addOn.m_styleClass.equalsIgnoreCase (styleClass) &&
					 addOn.m_attribute.equalsIgnoreCase (attribute)) {
					m_addOns.remove(addOnIndex);
					break;
				}
			}			
		}
		public StyleAddOn [] getStyleAddOns() {
			try {
				// Returns a new array sized to the list; an empty list gives an empty array.
				StyleAddOn addOns [] = new StyleAddOn [m_addOns.size()];
				m_addOns.toArray(addOns);
				return addOns;
			}
			catch (NullPointerException ex) { return null; }
		}
		public StyleAddOn [] getStyleAddOnsForStyleClass (String styleClass) {
			try {
				ArrayList<StyleAddOn> addIns = new ArrayList<StyleAddOn> ();

				// add matching add-Ons
				for (StyleAddOn addOn : m_addOns) {
					// The class match ignores case, unlike the case-sensitive class and attribute
					// comparison in onSearchVarCrossRef.
					if (addOn.getStyleClass().equalsIgnoreCase (styleClass))
						addIns.add (addOn);
				}

				StyleAddOn addOns [] = new StyleAddOn [addIns.size()];
				addIns.toArray(addOns);
				return addOns;
			}
			catch (NullPointerException ex) { return null; }
		}
	}

	/**
	 * Tree node for either a control, whose m_nodeAttributes stays null, or a style class carrying
	 * its parsed attributes. Selecting it rebuilds the attribute grid shared by the whole adapter.
	 */
	public class MyNODEInfo extends NODEInfo {

		StyleSheetParser.CSSAttribute [] m_nodeAttributes;
		
		public MyNODEInfo (String nodeText) {
			super (nodeText);
		}

		/*
		 * This method defines how to react on a selection of a style
		 */
		@Override
		public void reactOnSelect () {

			// The node is recorded first so that onAddStyleAttribute and onOpen know which class
			// the grid belongs to; the grid is cleared in every case.
			m_currentlySelectedNode = this;
			m_attributes.clear();

			// Control nodes carry no attributes, so the style field is hidden and toggle() is
			// called instead of listing anything.
			if (m_nodeAttributes == null) {
				m_styleFieldVisible = false;
				toggle();
				return;
			}

			m_styleFieldVisible = true;

			// add matching add-Ons
			StyleAddOn [] addOns = m_styleAddOns.getStyleAddOnsForStyleClass (getText());
			// Add-ons are added first and marked modified, then the parsed attributes, so an
			// overridden attribute appears twice with the add-on row above. Example: an add-on
			// color:#FFF on a class with color:#000 gives a bold row color #FFF and a plain row
			// color #000.
			for (int addonIndex = 0; addonIndex < addOns.length; addonIndex++) {
				StyleAttributeInfo at = new StyleAttributeInfo (true, addOns [addonIndex].getAttribute(), addOns [addonIndex].getValue());
				m_attributes.add(at);
			}

			// add CSS attributes
			for (int attrIndex = 0; attrIndex < m_nodeAttributes.length; attrIndex++) {
				StyleAttributeInfo at = new StyleAttributeInfo (false, m_nodeAttributes[attrIndex].getAttribute(), m_nodeAttributes[attrIndex].getValue());
				m_attributes.add(at);
			}
		}	

		/*
		 * Toggling a node needs no reaction.
		 */
		@Override
		public void reactOnToggle() {}	
	}

	public String getHighlight1() {
		try {
			return m_highlight1;
		}
		catch (NullPointerException ex) { return null; }
	}
	public void setHighlight1(String highlight1) {
		try {
			m_highlight1 = highlight1;
		}
		catch (NullPointerException ex) { }
	}
	public String getHighlight2() {
		try {
			return m_highlight2;
		}
		catch (NullPointerException ex) { return null; }
	}
	public void setHighlight2(String highlight2) {
		try {
			m_highlight2 = highlight2;
		}
		catch (NullPointerException ex) { }
	}	
	public void setMarkSelection(boolean markSelection) {
		try {
			m_markSelection = markSelection;
		}
		catch (NullPointerException ex) { }
	}
	public boolean getMarkSelection () {
		try {
			return m_markSelection;
		}
		catch (NullPointerException ex) { return false; }
	}

	/**
	 * Text for the font attribute.
	 */
	public String getFont(){
		try {
			return m_font;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setFont(String font) {
		try {
			m_font  = font;
		}
		catch (NullPointerException ex) { }
	}	


	/**
	 * Text for the font size attribute.
	 */
	public String getFontSize() {
		try {
			return m_fontSize;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setFontSize(String fontSize) {
		try {
			m_fontSize = fontSize;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	/**
	 * Text for the name of variant.
	 */
	public String getVariant () {
		try {
			return m_variant;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setVariant (String variant) {
		try {
			m_variant = variant;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * Text for the name of style selected for cross referencing.
	 */
	public String getVarcrossref () {
		try {
			return m_varcrossref;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setVarcrossref (String varcrossref) {
		try {
			m_varcrossref  = varcrossref;
			// readCrossrefVal must run after the assignment because it reads m_varcrossref. It
			// copies the matching member into m_crossrefval, or for the blank choice clears the
			// tree and grid and rebuilds them through init.
			readCrossrefVal();
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * Background color of darke items.
	 */
	public String getDarkBackground () {
		try {
			return m_darkBackground;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setDarkBackground (String darkBackground) {
		try {
			m_darkBackground  = darkBackground;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	/**
	 * Background color of passive controls (read only) with and without TITLEFIELD.
	 */
	public String getDisplayBackground () {
		try {
			return m_displayBackground;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setDisplayBackground (String displayBackground) {
		try {
			m_displayBackground = displayBackground;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * Background color of popup input fields containing only a value.
	 */
	public String getPopupInputOnlyBackground () {
		try {
			return m_popupInputOnlyBackground;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setPopupInputOnlyBackground (String popupInputOnlyBackground) {
		try {
			m_popupInputOnlyBackground = popupInputOnlyBackground;
		}
		catch (NullPointerException ex) { }
	}	

	/**
	 * Background color of editable controls.
	 */
	public String getEditBackground () {
		try {
			return m_editBackground;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setEditBackground (String editBackground) {
		try {
			m_editBackground = editBackground;
		}
		catch (NullPointerException ex) { }
	}	
	
	

	/**
	 * Background for erroneous input (a kind of active controls (formerly "brown field")
	 */
	public String getErrorBackground () {
		try {
			return m_errorBackground;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setErrorBackground (String errorBackground) {
		try {
			m_errorBackground = errorBackground;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	/**
	 * Color for field border
	 */
	public String getFieldBorderColor () {
		try {
			return m_fieldBorderColor;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setFieldBorderColor (String fieldBorderColor) {
		try {
			m_fieldBorderColor = fieldBorderColor;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * General border color
	 */
	public String getBorderColor () {
		try {
			return m_borderColor;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setBorderColor (String borderColor) {
		try {
			m_borderColor = borderColor;
		}
		catch (NullPointerException ex) { }
	}	
	
	public String getHeadlineBackground () {
		try {
			return m_headlineBackground;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setHeadlineBackground (String headlineBackground) {
		try {
			m_headlineBackground = headlineBackground;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	public String getTitlebarBackground () {
		try {
			return m_titlebarBackground;
		} 
		catch (NullPointerException ex) { return null; }
	}
	
	public void setTitlebarBackground (String titlebarBackground) {
		try {
			m_titlebarBackground = titlebarBackground;
		} 
		catch (NullPointerException ex) { }
	}
	
	public String getLightBackground () {
		try {
			return m_lightBackground;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setLightBackground (String lightBackground) {
		try {
			m_lightBackground = lightBackground;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * cell background color for even numbered rows.
	 */
	public String getEvenRowColor () {
		try {
			return m_evenRowColor;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setEvenRowColor (String evenRowBackgroundColor) {
		try {
			m_evenRowColor = evenRowBackgroundColor;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	/**
	 * cell background color for odd numbered rows.
	 */
	public String getOddRowColor () {
		try {
			return m_oddRowColor;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setOddRowColor (String oddRowBackgroundColor) {
		try {
			m_oddRowColor = oddRowBackgroundColor;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * cell background color for unmarked rows (without data) 
	 */
	public String getEmptyRowColor() {
		try {
			return m_emptyRowColor;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setEmptyRowColor (String emptyRowColor) {
		try {
			m_emptyRowColor = emptyRowColor;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * cell background color for marked rows (selected row)
	 */
	public String getSelectedRowColor () {
		try {
			return m_selectedRowColor;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setSelectedRowColor (String selectedRowColor) {
		try {
			m_selectedRowColor = selectedRowColor;
		}
		catch (NullPointerException ex) { }
	}	

	
	/**
	 * cell background color for even numbered rows VAR1.
	 */
	public String getEvenRowColorVAR1 () {
		try {
			return m_evenRowColorVAR1;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setEvenRowColorVAR1 (String evenRowBackgroundColorVAR1) {
		try {
			m_evenRowColorVAR1 = evenRowBackgroundColorVAR1;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	/**
	 * cell background color for odd numbered rows VAR1.
	 */
	public String getOddRowColorVAR1 () {
		try {
			return m_oddRowColorVAR1;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setOddRowColorVAR1 (String oddRowBackgroundColorVAR1) {
		try {
			m_oddRowColorVAR1 = oddRowBackgroundColorVAR1;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * cell background color for unmarked rows (without data) VAR1
	 */
	public String getEmptyRowColorVAR1() {
		try {
			return m_emptyRowColorVAR1;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setEmptyRowColorVAR1 (String emptyRowColorVAR1) {
		try {
			m_emptyRowColorVAR1 = emptyRowColorVAR1;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * cell background color for marked rows (selected row) VAR1
	 */
	public String getSelectedRowColorVAR1 () {
		try {
			return m_selectedRowColorVAR1;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setSelectedRowColorVAR1 (String selectedRowColorVAR1) {
		try {
			m_selectedRowColorVAR1 = selectedRowColorVAR1;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * cell background color for even numbered rows VAR2.
	 */
	public String getEvenRowColorVAR2 () {
		try {
			return m_evenRowColorVAR2;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setEvenRowColorVAR2 (String evenRowBackgroundColorVAR2) {
		try {
			m_evenRowColorVAR2 = evenRowBackgroundColorVAR2;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	/**
	 * cell background color for odd numbered rows VAR2.
	 */
	public String getOddRowColorVAR2 () {
		try {
			return m_oddRowColorVAR2;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setOddRowColorVAR2 (String oddRowBackgroundColorVAR2) {
		try {
			m_oddRowColorVAR2 = oddRowBackgroundColorVAR2;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * cell background color for unmarked rows (without data) VAR2
	 */
	public String getEmptyRowColorVAR2 () {
		try {
			return m_emptyRowColorVAR2;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setEmptyRowColorVAR2 (String emptyRowColorVAR2) {
		try {
			m_emptyRowColorVAR2 = emptyRowColorVAR2;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * cell background color for marked rows (selected row) VAR2
	 */
	public String getSelectedRowColorVAR2 () {
		try {
			return m_selectedRowColorVAR2;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setSelectedRowColorVAR2 (String selectedRowColorVAR2) {
		try {
			m_selectedRowColorVAR2 = selectedRowColorVAR2;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	public void setColorTopic1 (String colorTopic1) {
		try {
			m_colorTopic1 = colorTopic1;
		}
		catch (NullPointerException ex) { }
	}	

	public void setColorTopic2 (String colorTopic2) {
		try {
			m_colorTopic2 = colorTopic2;
		}
		catch (NullPointerException ex) { }
	}

	public void setColorTopic3 (String colorTopic3) {
		try {
			m_colorTopic3 = colorTopic3;
		}
		catch (NullPointerException ex) { }
	}	

	public void setColorTopic4 (String colorTopic4) {
		try {
			m_colorTopic4 = colorTopic4;
		}
		catch (NullPointerException ex) { }
	}	

	public void setColorTopic5 (String colorTopic5) {
		try {
			m_colorTopic5 = colorTopic5;
		}
		catch (NullPointerException ex) { }
	}	

	public void setColorTopic6 (String colorTopic6) {
		try {
			m_colorTopic6 = colorTopic6;
		}
		catch (NullPointerException ex) { }
	}	

	public void setColorTopic7 (String colorTopic7) {
		try {
			m_colorTopic7 = colorTopic7;
		}
		catch (NullPointerException ex) { }
	}	

	public void setColorTopic8 (String colorTopic8) {
		try {
			m_colorTopic8 = colorTopic8;
		}
		catch (NullPointerException ex) { }
	}	

	public void setColorTopic9 (String colorTopic9) {
		try {
			m_colorTopic9 = colorTopic9;
		}
		catch (NullPointerException ex) { }
	}

	public void setColorTopic10 (String colorTopic10) {
		try {
			m_colorTopic10 = colorTopic10;
		}
		catch (NullPointerException ex) { }
	}
		
	
	public String getColorTopic1 () {
		return m_colorTopic1;
	}

	public String getColorTopic2 () {
		return m_colorTopic2;
	}

	public String getColorTopic3 () {
		return m_colorTopic3;
	}

	public String getColorTopic4 () {
		return m_colorTopic4;
	}

	public String getColorTopic5 () {
		return m_colorTopic5;
	}	

	public String getColorTopic6 () {
		return m_colorTopic6;
	}

	public String getColorTopic7 () {
		return m_colorTopic7;
	}

	public String getColorTopic8 () {
		return m_colorTopic8;
	}

	public String getColorTopic9 () {
		return m_colorTopic9;
	}

	public String getColorTopic10 () {
		return m_colorTopic10;
	}

	/**
	 * color for marking selected tab strip, selected tab strip column header
	 */
	public String getSelectedColor () {
		try {
			return m_selectedColor;
		}
		catch (NullPointerException ex) { return null; }
	}	

	public void setSelectedColor (String selectedColor) {
		try {
			m_selectedColor = selectedColor;
		}
		catch (NullPointerException ex) { }
	}

	public String getButtonColor () {
		try {
			return m_buttonColor;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setButtonColor (String buttonColor) {
		try {
			m_buttonColor = buttonColor;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * background image for button
	 */
	public String getButtonImage () {
		try {
			return m_buttonImage;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setButtonImage (String buttonImage) {
		try {
			m_buttonImage = buttonImage;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * height of a button
	 */
	public String getButtonHeight() {
		try {
			return m_buttonHeight;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setButtonHeight (String buttonHeight) {
		try {
			m_buttonHeight = buttonHeight;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * height of a field
	 */
	public String getFieldHeight() {
		try {
			return m_fieldHeight;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setFieldHeight (String fieldHeight) {
		try {
			m_fieldHeight = fieldHeight;
		}
		catch (NullPointerException ex) { }
	}	
	
	
	/**
	 * value of the cross referenced variable
	 */
	public String getCrossrefval() {
		try {
			return m_crossrefval;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setCrossrefval (String crossrefval) {
		try {
			m_crossrefval = crossrefval;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * height of title bar
	 */
	public String getTitlebarHeight () {
		try {
			return m_titlebarHeight;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setTitlebarHeight (String titlebarHeight) {
		try {
			m_titlebarHeight = titlebarHeight;
		}
		catch (NullPointerException ex) { }
	}	

	
	public String getTabImageStyle () {
		try {
			return m_tabImageStyle;
		}
		catch (NullPointerException ex) { return null; }
	}

	public void setTabImageStyle (String tabImageStyle) {
		try {
			m_tabImageStyle = tabImageStyle;
		}
		catch (NullPointerException ex) { }
	}

	
	public boolean getTabUnselectedDark () {
		try {
			return m_tabUnselectedDark;
		}
		catch (NullPointerException ex) { return false; }
	}

	public void setTabUnselectedDark (boolean tabUnselectedDark) {
		try {
			m_tabUnselectedDark = tabUnselectedDark;
		}
		catch (NullPointerException ex) { }
	}

	
	public boolean getEditAreaVisible () {
		return m_editAreaVisible;
	}
	
	public boolean getOpenAreaVisible () {
		return m_openAreaVisible;
	}
	
	public boolean getSaveAreaVisible () {
		return m_saveAreaVisible;
	}

	/**
	 * Always INVISIBLE; the matching setter ignores its calls.
	 */
	public String getUiStatus () {
		return "INVISIBLE";
	}	
	
	public void setUiStatus () {
	}	
	
	/**
	 * Returns DISPLAY while the edit area is shown and EDIT while the open area is shown,
	 * following the flags that onOpen and onOtherVariant set.
	 */
	public String getVariantStatus () {
		try {
			if (m_editAreaVisible) return "DISPLAY";
			else return "EDIT";
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public String getPreviewPageName ()  {
		return m_previewPageName;	
	}
	
	public void setPreviewPageName (String previewPageName)  {
		try {
			m_previewPageName = previewPageName;
		}
		catch (NullPointerException ex) { }
	}

	/**
	 * this method provides the collection for styles tree (External use)
	 */	
	public TREECollection getStyleTree () {
		// Returns the collection object itself; init and onSearchVarCrossRef clear and refill this
		// same object, so a holder of the reference sees every rebuild.
		return m_styleTree;
	}
	
	/**
	 * this method provides the collection of attributes of a style (External use)
	 */	
	public TEXTGRIDCollection getAttributes () {
		 // The same object that reactOnSelect clears and refills on every node selection.
		 return m_attributes;
	}
	
	
	public String getStyleAttribute () {
		try {
			return m_styleAttribute;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setStyleAttribute (String styleAttribute) {
		try {
			m_styleAttribute = styleAttribute;
		}
		catch (NullPointerException ex) { }
	}	
	
	public String getStyleValue () {
		try {
			return m_styleValue;
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	public void setStyleValue (String styleValue) {
		try {
			m_styleValue = styleValue;
		}
		catch (NullPointerException ex) { }
	}	
	
	/**
	 * this property provides visibility of style attribute field
	 */
	public boolean getStyleFieldVisible () {
		try {
			// True while the grid has rows or the last selection was a class node, so a class
			// without attributes or add-ons still shows the field through the flag.
			return m_attributes.size() > 0 || m_styleFieldVisible;
		} catch (NullPointerException ex) { return false; }
	}

	/**
	 * this property setter does nothing
	 */
	public void setStyleFieldVisible (String selectedControl) {
	}
	
	

	/**
	 * Style of selected, unselected and disabled tabs.
	 * "DARK" -> color = title bar background
	 * "CUST" -> color = color stored in corresponding m_tabsBG member
	 * otherwise -> color = dark background
	 */
	public String getTabsBGSelected () {
		return m_tabsBGSelected;
	}

	public void setTabsBGSelected (String tabsBGSelected) {
		try {
			m_tabsBGSelected = tabsBGSelected;
		}
		catch (NullPointerException ex) { }
	}

	public String getTabsBGUnselected () {
		return m_tabsBGUnselected;
	}

	public void setTabsBGUnselected (String tabsBGUnselected) {
		try {
			m_tabsBGUnselected = tabsBGUnselected;
		}
		catch (NullPointerException ex) { }
	}

	public String getTabsBGDisabled () {
		return m_tabsBGDisabled;
	}

	public void setTabsBGDisabled (String tabsBGDisabled) {
		try {
			m_tabsBGDisabled = tabsBGDisabled;
		}
		catch (NullPointerException ex) { }
	}

	public String getTabSelected () {
		return m_tabSelected;
	}

	public void setTabSelected (String tabSelected) {
		try {
			m_tabSelected = tabSelected;
		}
		catch (NullPointerException ex) { }
	}

	public String getTabUnselected () {
		return m_tabUnselected;
	}

	public void setTabUnselected (String tabUnselected) {
		try {
			m_tabUnselected = tabUnselected;
		}
		catch (NullPointerException ex) { }
	}

	public String getTabDisabled () {
		return m_tabDisabled;
	}

	public void setTabDisabled (String tabDisabled) {
		try {
			m_tabDisabled = tabDisabled;
		}
		catch (NullPointerException ex) { }
	}

	/**
	 * Style of selected, unselected and rollover tab strip.
	 * "CUST" -> color = color stored in corresponding m_tabStripBG member
	 * otherwise -> color = title bar background
	 */
	public String getTabStripBGSelected () {
		return m_tabStripBGSelected;
	}

	public void setTabStripBGSelected (String tabStripBGSelected) {
		try {
			m_tabStripBGSelected = tabStripBGSelected;
		}
		catch (NullPointerException ex) { }
	}

	public String getTabStripBGUnselected () {
		return m_tabStripBGUnselected;
	}

	public void setTabStripBGUnselected (String tabStripBGUnselected) {
		try {
			m_tabStripBGUnselected = tabStripBGUnselected;
		}
		catch (NullPointerException ex) { }
	}


	public String getTabStripSelected () {
		return m_tabStripSelected;
	}

	public void setTabStripSelected (String tabStripSelected) {
		try {
			m_tabStripSelected = tabStripSelected;
		}
		catch (NullPointerException ex) { }
	}

	public String getTabStripStyle () {
		return m_tabStripStyle;
	}

	public void setTabStripStyle (String tabStripStyle) {
		try {
			m_tabStripStyle = tabStripStyle;
		}
		catch (NullPointerException ex) { }
	}

	public String getTabStripUnselected () {
		return m_tabStripUnselected;
	}

	public void setTabStripUnselected (String tabStripUnselected) {
		try {
			m_tabStripUnselected = tabStripUnselected;
		}
		catch (NullPointerException ex) { }
	}
	
	public String getTabStripBGRollover () {
		return m_tabStripBGRollover;
	}

	public void setTabStripBGRollover (String tabStripBGRollover) {
		try {
			m_tabStripBGRollover = tabStripBGRollover;
		}
		catch (NullPointerException ex) { }
	}	
	public String getTabStripRollover () {
		return m_tabStripRollover;
	}

	public void setTabStripRollover (String tabStripRollover) {
		try {
			m_tabStripRollover = tabStripRollover;
		}
		catch (NullPointerException ex) { }
	}	

	/**
	 * colors
	 */
	public String getColorDark () {
		return m_colorDark;
	}

	public void setColorDark (String colorDark) {
		try {
			m_colorDark = colorDark;
		}
		catch (NullPointerException ex) { }
	}

	public String getColorLight () {
		return m_colorLight;
	}

	public void setColorLight (String colorLight) {
		try {
			m_colorLight = colorLight;
		}
		catch (NullPointerException ex) { }
	}

	public String getColorInactive () {
		return m_colorInactive;
	}

	public void setColorInactive (String colorInactive) {
		try {
			m_colorInactive = colorInactive;
		}
		catch (NullPointerException ex) { }
	}

	
	public boolean getExchangePXbyPT() {
		return m_exchangePXbyPT;
	}
	
	public void setExchangePXbyPT(boolean exchangePXbyPT) {
		try {
			m_exchangePXbyPT = exchangePXbyPT;
		}
		catch (NullPointerException ex) { }
	}
	
	public double getFactor() {
		return m_factor;
	}
	
	public void setFactor(double factor) {
		try {
			m_factor = factor;
		}
		catch (NullPointerException ex) { }
	}
	
	public boolean getSearchStatus() {
		return m_searchStatus;
	}

	public void setSearchStatus(boolean searchStatus) {
		try {
			m_searchStatus = searchStatus;
		}
		catch (NullPointerException ex) { }
	}
	
	public boolean getCrossrefvalprop() {
		return m_crossrefvalprop;
	}

	public void setCrossrefvalprop(boolean crossrefvalprop) {
		try {
			m_crossrefvalprop = crossrefvalprop;
		}
		catch (NullPointerException ex) { }
	}
	
	/**
	 * this method is called by the user interface when the configuration
	 * button of the style sheet creator is clicked.
	 * it opens the configuration popup.
	 */
	public void onOpenConfiguration () {
		// The configuration adapter is initialised before its popup opens. m_varcrossref is
		// cleared by direct assignment, so readCrossrefVal does not run and a tree filtered by a
		// cross-reference search stays as it is.
		try {
			((StyleSheetCreatorConfigAdapter)findAdapter(StyleSheetCreatorConfigAdapter.class)).init ();
			m_varcrossref = "";
			setPopupTitle(replaceLiteral(SMT, "sc.title.configuration"));
			// Passes -1, -1 and a 700 by 600 size for the popup; the title comes from the
			// CIS_TOOLS text table.
			setPopupFeatures (-1, -1, 700, 600, null);
			openPopup ("com.zallador.cis.editor.StyleSheetCreatorConfig");	
		}
		catch (NullPointerException ex) {}
	}
	
	
	/**
	 * This method will be called, when the user clicks on a row in the attributes grid.
	 */
	public void onSelectAttribute() {		
		// Only the first selected row is taken; if no row is selected, the edit fields keep their
		// previous content. The cast holds because reactOnSelect adds only StyleAttributeInfo rows
		// to m_attributes.
		for (StyleAttributeInfo at : (Iterable<StyleAttributeInfo>) m_attributes )  {
			if (at.getSelected()) {
				m_styleAttribute = at.getAttribute();
				m_styleValue = at.getValue();
				break;
			}
		}
	}

	public String getUI() {
		return m_ui;
	}

	public void setUI (String ui) {
		try {
			// Resolves the styles directory for the given UI name through Params and hands it to
			// setStyleSheetDirectory.
			setStyleSheetDirectory (Params.getStylesDirectoryName (ui, true));
		}
		catch (NullPointerException ex) { }
	}	

	
	public void setStyleSheetDirectory (String styleSheetDirectory) {
		try {
			// Before init has set m_styleSheetCreatorConfig, the call throws and the catch drops
			// it, so nothing is stored. A directory set here is always marked as not relative to
			// the web context, which sends onSaveAndApply into its explanatory popup instead of
			// applying.
			m_styleSheetCreatorConfig.setStyleSheetDirectory(styleSheetDirectory);
			m_styleSheetCreatorConfig.setRelativeToWebContext("false");
		}
		catch (NullPointerException ex) { }
	}

	/**
	 * Adds, replaces or removes an add-on attribute of the currently selected style class.
	 */
	public void onAddStyleAttribute() {	
		// check if an attribute name has been entered
		if (m_styleAttribute == null || m_styleAttribute.trim().length() == 0)
			outputMessage(MT_ERROR,replaceLiteral(MLMSG, "StyleSheetCreatorAdapter.msg1"));
		
		else {
			// A blank value is the remove command: the add-on for this class and attribute is
			// dropped, so the parsed value shows again. Both branches dereference
			// m_currentlySelectedNode, so a tree node must have been selected before this action.
			if (m_styleValue == null || m_styleValue.trim().length() == 0) {
				// empty value removes the add-on
				m_styleAddOns.removeStyleAddOn(m_currentlySelectedNode.getText(), m_styleAttribute);
		}
			else {
				// Adding replaces any earlier add-on for the same class and attribute. Add-ons
				// live only in m_styleAddOns until onSave writes them into the .info file and the
				// CSS.
				StyleAddOn addOn = new StyleAddOn (m_currentlySelectedNode.getText(), m_styleAttribute, m_styleValue);
				m_styleAddOns.addStyleAddOn (addOn);
			}
			
			// Re-selecting the node rebuilds the grid, so the new or removed add-on row appears at
			// once; the edit fields are then cleared for the next entry.
			m_currentlySelectedNode.reactOnSelect();
			m_styleAttribute = null;
			m_styleValue  = null;

			// During a cross-reference search m_searchStatus is set, because the change may add or
			// remove a use of the placeholder; onSearchVarCrossRef clears it again after
			// rebuilding the tree.
			if (!m_varcrossref.isEmpty())
				m_searchStatus = true;
		}
	}
	
	
	/**
	 * Writes the value of the cross referenced variable back into its member.
	 */
	
	public void onUpdateVarCrossRef () {

		// Inverse of readCrossrefVal: the value in m_crossrefval goes into the member behind the
		// selected placeholder, e.g. @@FONTCOLORDARK@@ writes m_colorDark. The blank choice
		// matches no branch and changes nothing. The new value reaches the CSS only when
		// createVariant runs next through onSave.
		if (m_varcrossref.equals("@@BORDERCOLOR@@")) {
			m_borderColor = m_crossrefval;
		}
		if (m_varcrossref.equals("@@BUTTONCOLOR@@")) {
			m_buttonColor = m_crossrefval;
		}
		if (m_varcrossref.equals("@@BUTTONIMAGE@@")) {
			m_buttonImage = m_crossrefval;
		}
		if (m_varcrossref.equals("@@BUTTONHEIGHT@@")) {
			m_buttonHeight = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC1@@")) {
			m_colorTopic1 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC2@@")) {
			m_colorTopic2 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC3@@")) {
			m_colorTopic3 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC4@@")) {
			m_colorTopic4 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC5@@")) {
			m_colorTopic5 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC6@@")) {
			m_colorTopic6 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC7@@")) {
			m_colorTopic7 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC8@@")) {
			m_colorTopic8 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC9@@")) {
			m_colorTopic9 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@COLORTOPIC10@@")) {
			m_colorTopic10 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@CONTROLEDITBACKGROUND@@")) {
			m_editBackground = m_crossrefval;
		}
		if (m_varcrossref.equals("@@CONTROLERRORBACKGROUND@@")) {
			m_errorBackground = m_crossrefval;
		}
		if (m_varcrossref.equals("@@CONTROLDISPLAYBACKGROUND@@")) {
			m_displayBackground = m_crossrefval;
		}
		if (m_varcrossref.equals("@@CONTROLPOPUPINPUTONLYBACKGROUND@@")) {
			m_popupInputOnlyBackground = m_crossrefval;
		}
		if (m_varcrossref.equals("@@DARKBACKGROUND@@")) {
			m_darkBackground = m_crossrefval;
		}
		if (m_varcrossref.equals("@@EMPTYCELLBACKGROUND@@")) {
			m_emptyRowColor = m_crossrefval;
		}
		if (m_varcrossref.equals("@@EMPTYCELLBACKGROUNDVAR1@@")) {
			m_emptyRowColorVAR1 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@EMPTYCELLBACKGROUNDVAR2@@")) {
			m_emptyRowColorVAR2 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@EVENCELLBACKGROUND@@")) {
			m_evenRowColor = m_crossrefval;
		}
		if (m_varcrossref.equals("@@EVENCELLBACKGROUNDVAR1@@")) {
			m_evenRowColorVAR1 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@EVENCELLBACKGROUNDVAR2@@")) {
			m_evenRowColorVAR2 = m_crossrefval;
		}
		if (m_varcrossref.equals("@@FIELDBORDERCOLOR@@")) {
			m_fieldBorderColor = m_crossrefval;
		}
		if (m_varcrossref.equals("@@FIELDHEIGHT@@")) {
			m_fieldHeight = m_crossrefval;
		}
		if (m_varcrossref.equals("@@FONT@@")) {
			m_font = m_crossrefval;
		}
		if (m_varcrossref.equals("@@FONTSIZE@@")) {
			m_fontSize = m_crossrefval;
		}
		if (m_varcrossref.equals("@@FONTCOLORDARK@@")) {
			m_colorDark = m_crossrefval;
		}
		if (m_varcrossref.equals("@@FONTCOLORLIGHT@@")) {
			m_colorLight = m_crossrefval;
		}
		if (m_varcrossref.equals("@@FONTCOLORINACTIVE@@")) {
			m_colorInactive = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@HEADLINEBACKGROUND@@")) {
			m_headlineBackground = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@LIGHTBACKGROUND@@")) {
			m_lightBackground = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@ODDCELLBACKGROUND@@")) {
			m_oddRowColor = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@ODDCELLBACKGROUNDVAR1@@")) {
			m_oddRowColorVAR1 = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@ODDCELLBACKGROUNDVAR2@@")) {
			m_oddRowColorVAR2 = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@SELECTEDBACKGROUND@@")) {
			m_selectedColor = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@SELECTEDCELLBACKGROUND@@")) {
			m_selectedRowColor = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@SELECTEDCELLBACKGROUNDVAR1@@")) {
			m_selectedRowColorVAR1 = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@SELECTEDCELLBACKGROUNDVAR2@@")) {
			m_selectedRowColorVAR2 = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@TITLEBARBACKGROUND@@")) {
			m_titlebarBackground = m_crossrefval;
		}	
		if (m_varcrossref.equals("@@TITLEBARHEIGHT@@")) {
			m_titlebarHeight  = m_crossrefval;
		}	
		// @@VARIANT@@ renames the variant itself, so the next save writes its files under the new
		// name.
		if (m_varcrossref.equals("@@VARIANT@@")) {
			m_variant = m_crossrefval;			
		}	
	}

	
	/**
	 * Rebuilds the styles tree with all classes whose attributes use the cross referenced variable.
	 */
	
	public void onSearchVarCrossRef () {

		try {
			// A blank selection leaves tree and grid untouched, and the method only clears
			// m_searchStatus.
			if (!m_varcrossref.isEmpty()){
				// deletes atrributes and removes all nodes
				m_attributes.clear();
				m_styleTree.clear();
			
				// creates the StyleSheet Parser
				FileManager.ensureThatDirectoryExists(Params.getStyleSheetDirectoryWS ());
				// A fresh parser replaces the one from init; createLayoutTemplate later reads
				// whichever parser was created last.
				m_styleSheetParser = new StyleSheetParser (s_doctypeBoxsizing);
				
				// creates and inserts control nodes whose classes use the cross referenced variable
				StyleSheetParser.CSSControl controls [] = m_styleSheetParser.getControls();
				for (int controlIndex = 0; controlIndex < controls.length; controlIndex++) {					

					// add top node and sub nodes with attributes which are equal to the cross references variable
					MyNODEInfo topNode = null;
					// A control's top node is added at most once, on the first qualifying
					// attribute of any of its classes, so controls with no qualifying class do not
					// appear.
					boolean topNodeAdded = false;
					StyleSheetParser.CSSClass classes [] = controls[controlIndex].getClasses();								

					for (int classIndex = 0; classIndex < classes.length; classIndex++) {									
				
						// puts attribute names with equal variable to an array
						StyleSheetParser.CSSAttribute attributes[] = classes[classIndex].getAttributes();					
						String styleClass = classes[classIndex].getClassName();
						// index counts every attribute of this class whose value contains the
						// placeholder, including ones skipped for an add-on, and a class node is
						// added only while it equals 1. Example: a class with
						// color:@@FONTCOLORDARK@@ and border-color:@@FONTCOLORDARK@@ and no
						// add-ons gets its node on the first hit; the second hit has index 2 and
						// adds nothing.
						int index =0;	
								
						for (int attributeIndex = 0; attributeIndex < attributes.length; attributeIndex++){

							// skips attributes without the cross reference
							if (attributes[attributeIndex].getValue().indexOf(m_varcrossref) >= 0) {
								// increases the index for adding a node - selection mark
								index ++;
								// stores attribute names found with equal variable
								String attribute = attributes[attributeIndex].getAttribute();

								// checks if style add on overrules css var cross ref attribute with false positive effect
								boolean styleAddonsForVarcrossref = false;
								// Class and attribute are compared case-sensitively here. An
								// add-on whose value no longer contains the placeholder hides this
								// use, because its value replaces the attribute in the generated
								// sheet; an add-on that keeps the placeholder does not hide it.
								StyleAddOn addOns [] = m_styleAddOns.getStyleAddOns();
								for (int addonIndex = 0; addonIndex < addOns.length; addonIndex++) {
									if (styleClass.equals (addOns [addonIndex].getStyleClass())
										&& addOns [addonIndex].getAttribute().equals(attribute)) {
											styleAddonsForVarcrossref = styleAddonsForVarcrossref(addOns [addonIndex].getValue());
										}

								}	
								if (!styleAddonsForVarcrossref){
									if (topNodeAdded == false) {								
										// creates parent node
										topNode = new MyNODEInfo(controls[controlIndex].getControlName());
										m_styleTree.addTopNode(topNode, false);	
										topNodeAdded = true;
									}
									if (topNode != null && index == 1) {
										// creates sub node
										MyNODEInfo subNode = new MyNODEInfo(classes[classIndex].getClassName());																													
										// The node carries all parsed attributes of the class, not
										// only the matching ones, so selecting it shows the
										// complete grid plus the add-ons.
										subNode.m_nodeAttributes = classes[classIndex].getAttributes();
										// adds sub node
										m_styleTree.addSubNode(subNode, topNode, true, false);
									}
								}
							}									
						}
					}			
				}
			}
			
			// Also reached for a blank selection.
			m_searchStatus = false;

		}
		catch (NullPointerException ex) { }
	}

	
	/*
	 * provides true if style add on overrules value of selected cross ref var
	 */
	public boolean styleAddonsForVarcrossref (String styleAddOn) {
		// Returns true only when m_varcrossref is one of the listed placeholders and the add-on
		// value does not contain it. Example: while searching @@BORDERCOLOR@@, an add-on value 1px
		// solid #FF0000 gives true and 1px solid @@BORDERCOLOR@@ gives false. A null value throws
		// in indexOf and ends in false.
		try {
			boolean retValStyleAddonsForVarcrossref = false;
			
			for (int i = 1; i < m_variable.length; i++) {
				if (m_varcrossref.equals(m_variable[i]) &&
						styleAddOn.indexOf(m_variable[i]) < 0 )
					return true;
			}
			return retValStyleAddonsForVarcrossref;
		}
		catch (NullPointerException ex) { return false; }
	}
	
	
	
	/**
	 * Find and return all the values for the cross reference variable selection box.
	 */
	public  ValidValueLine[] findValidValuesForVarcrossref() {
		try {
			// One entry per placeholder in list order, including the blank first entry, so the
			// user can clear the selection.
			ValidValueLine[] intermediate = new ValidValueLine[m_variable.length];
	
			for (int varIndex = 0; varIndex < m_variable.length; varIndex++)
				intermediate[varIndex] = new ValidValueLine(m_variable[varIndex]);
	
			return intermediate;
		}
		catch (NullPointerException ex) { return null; }
	}

	

	/**
	 * Reads the value of the cross referenced variable into crossrefval.
	 * Called from setVarcrossref.
	 */
	public void readCrossrefVal () {

		// Both fields are reset first, so a placeholder without a branch below leaves
		// m_crossrefval empty.
		m_crossrefvalprop = false;
		m_crossrefval = "";

		// removes all the data and nodes from tree and table when crossrefval is set back to blank
		if (m_varcrossref.isEmpty()){
			// The blank choice ends cross-reference mode. Grid and tree are emptied before init
			// because init only appends nodes to m_styleTree and would otherwise duplicate them;
			// init also creates a new parser and fetches the configuration again.
			m_attributes.clear();
			m_styleTree.clear();
			m_searchStatus = false;
			init(); //resetting all slected variable values 
		} else {			
			// Each branch copies one member, using the same placeholder-to-member mapping that
			// onUpdateVarCrossRef applies in reverse. Example: @@TITLEBARHEIGHT@@ copies
			// m_titlebarHeight, 27px unless a variant file set another value.
			if (m_varcrossref.equals("@@BORDERCOLOR@@")) {
				m_crossrefval = m_borderColor;
			}
			if (m_varcrossref.equals("@@BUTTONCOLOR@@")) {
				m_crossrefval = m_buttonColor;
			}
			if (m_varcrossref.equals("@@BUTTONIMAGE@@")) {
				m_crossrefval = m_buttonImage;
			}
			if (m_varcrossref.equals("@@BUTTONHEIGHT@@")) {
				m_crossrefval = m_buttonHeight;
			}
			if (m_varcrossref.equals("@@COLORTOPIC1@@")) {
				m_crossrefval = m_colorTopic1;
			}
			if (m_varcrossref.equals("@@COLORTOPIC2@@")) {
				m_crossrefval = m_colorTopic2;
			}
			if (m_varcrossref.equals("@@COLORTOPIC3@@")) {
				m_crossrefval = m_colorTopic3;
			}
			if (m_varcrossref.equals("@@COLORTOPIC4@@")) {
				m_crossrefval = m_colorTopic4;
			}
			if (m_varcrossref.equals("@@COLORTOPIC5@@")) {
				m_crossrefval = m_colorTopic5;
			}
			if (m_varcrossref.equals("@@COLORTOPIC6@@")) {
				m_crossrefval = m_colorTopic6;
			}
			if (m_varcrossref.equals("@@COLORTOPIC7@@")) {
				m_crossrefval = m_colorTopic7;
			}
			if (m_varcrossref.equals("@@COLORTOPIC8@@")) {
				m_crossrefval = m_colorTopic8;
			}
			if (m_varcrossref.equals("@@COLORTOPIC9@@")) {
				m_crossrefval = m_colorTopic9;
			}
			if (m_varcrossref.equals("@@COLORTOPIC10@@")) {
				m_crossrefval = m_colorTopic10;
			}
			if (m_varcrossref.equals("@@CONTROLEDITBACKGROUND@@")) {
				m_crossrefval = m_editBackground;
			}
			if (m_varcrossref.equals("@@CONTROLERRORBACKGROUND@@")) {
				m_crossrefval = m_errorBackground;
			}
			if (m_varcrossref.equals("@@CONTROLDISPLAYBACKGROUND@@")) {
				m_crossrefval = m_displayBackground;
			}
			if (m_varcrossref.equals("@@CONTROLPOPUPINPUTONLYBACKGROUND@@")) {
				m_crossrefval = m_popupInputOnlyBackground;
			}
			if (m_varcrossref.equals("@@DARKBACKGROUND@@")) {
				m_crossrefval = m_darkBackground;
			}
			if (m_varcrossref.equals("@@EMPTYCELLBACKGROUND@@")) {
				m_crossrefval = m_emptyRowColor;
			}
			if (m_varcrossref.equals("@@EMPTYCELLBACKGROUNDVAR1@@")) {
				m_crossrefval = m_emptyRowColorVAR1;
			}
			if (m_varcrossref.equals("@@EMPTYCELLBACKGROUNDVAR2@@")) {
				m_crossrefval = m_emptyRowColorVAR2;
			}
			if (m_varcrossref.equals("@@EVENCELLBACKGROUND@@")) {
				m_crossrefval = m_evenRowColor;
			}
			if (m_varcrossref.equals("@@EVENCELLBACKGROUNDVAR1@@")) {
				m_crossrefval = m_evenRowColorVAR1;
			}
			if (m_varcrossref.equals("@@EVENCELLBACKGROUNDVAR2@@")) {
				m_crossrefval = m_evenRowColorVAR2;
			}
			if (m_varcrossref.equals("@@FIELDBORDERCOLOR@@")) {
				m_crossrefval = m_fieldBorderColor;
			}
			if (m_varcrossref.equals("@@FIELDHEIGHT@@")) {
				m_crossrefval = m_fieldHeight;
			}
			if (m_varcrossref.equals("@@FONT@@")) {
				m_crossrefval = m_font;
			}
			if (m_varcrossref.equals("@@FONTSIZE@@")) {
				m_crossrefval = m_fontSize;
			}
			if (m_varcrossref.equals("@@FONTCOLORDARK@@")) {
				m_crossrefval = m_colorDark;
			}
			if (m_varcrossref.equals("@@FONTCOLORLIGHT@@")) {
				m_crossrefval = m_colorLight;
			}
			if (m_varcrossref.equals("@@FONTCOLORINACTIVE@@")) {
				m_crossrefval = m_colorInactive;
			}	
			if (m_varcrossref.equals("@@HEADLINEBACKGROUND@@")) {
				m_crossrefval = m_headlineBackground;
			}	
			if (m_varcrossref.equals("@@LIGHTBACKGROUND@@")) {
				m_crossrefval = m_lightBackground;
			}	
			if (m_varcrossref.equals("@@ODDCELLBACKGROUND@@")) {
				m_crossrefval = m_oddRowColor;
			}	
			if (m_varcrossref.equals("@@ODDCELLBACKGROUNDVAR1@@")) {
				m_crossrefval = m_oddRowColorVAR1;
			}	
			if (m_varcrossref.equals("@@ODDCELLBACKGROUNDVAR2@@")) {
				m_crossrefval = m_oddRowColorVAR2;
			}	
			if (m_varcrossref.equals("@@SELECTEDBACKGROUND@@")) {
				m_crossrefval = m_selectedColor;
			}	
			if (m_varcrossref.equals("@@SELECTEDCELLBACKGROUND@@")) {
				m_crossrefval = m_selectedRowColor;
			}	
			if (m_varcrossref.equals("@@SELECTEDCELLBACKGROUNDVAR1@@")) {
				m_crossrefval = m_selectedRowColorVAR1;
			}	
			if (m_varcrossref.equals("@@SELECTEDCELLBACKGROUNDVAR2@@")) {
				m_crossrefval = m_selectedRowColorVAR2;
			}	
			if (m_varcrossref.equals("@@TITLEBARBACKGROUND@@")) {
				m_crossrefval = m_titlebarBackground;
			}	
			if (m_varcrossref.equals("@@TITLEBARHEIGHT@@")) {
				m_crossrefval = m_titlebarHeight;
			}	
			if (m_varcrossref.equals("@@VARIANT@@")) {
				m_crossrefval = m_variant;			
			}
		}	
	}

	public boolean onSave () {
		// Demo mode blocks saving before anything is written.
		if (CISConfig.getInstance().getDemoMode()) {
			outputMessage(MT_ERROR,replaceLiteral(MLMSG, "StyleSheetCreatorAdapter.msg2"));
			return false;
		}

		// A null or blank variant only shows the input message. Otherwise createVariant writes
		// CSS, images and .info, and any Throwable becomes an error message with its text and a
		// false result. A name containing a slash or backslash arrives here as the
		// IllegalArgumentException from getStyleSheetDirectoryForvariant and is reported this way.
		if (m_variant != null && m_variant.trim().length() != 0) {
			try  {
				createVariant();
			return true;
			}
			
			catch (Throwable e)
			{
				outputMessage(MT_ERROR, e.getMessage());
				return false;
			}
			
		}
			
		else {
			String text = getMultilanguageText(SgMsgInp123);
			outputMessage(MT_ERROR, text);
			return false;
		}
}
	
	
	
	public void onSaveAndApply () {
		try {
			// Demo mode is checked here and again inside onSave; a false result from onSave stops
			// before the apply step.
			if (CISConfig.getInstance().getDemoMode()) {
				outputMessage(MT_ERROR,replaceLiteral(MLMSG,	"StyleSheetCreatorAdapter.msg2"));
				return;
			}

			if (!onSave())
				return;

			// With a directory whose relative flag is the text false, which setStyleSheetDirectory
			// stores, the sheet is saved but a popup explains why it cannot be applied. A null
			// directory, or a flag that is null or any other text, falls through to applying.
			if (m_styleSheetCreatorConfig.getStyleSheetDirectory() != null && 
					(m_styleSheetCreatorConfig.getRelativeToWebContext() != null && 
							m_styleSheetCreatorConfig.getRelativeToWebContext().equals("false"))) {
				// popup to explain that apply is currently not supported (absolute path)
				setPopupTitle (replaceLiteral (SMT, "sc.title.message"));
				setPopupFeatures (-1, -1, 400, 300, null);
				((PopupOKModel)findAdapter(PopupOKModel.class)).init ("Can not apply the generated style sheet. Within the configuration you have input an absolute directory. "
						+ "It may be outside the context of web application. Use option \"Relative Path\" to enable the \"Save and Apply\" feature");
				openPopup ("popupok");				
			}
			else  {				

				// The session's style is switched to the URL of the saved sheet, then the page is
				// reloaded.
				String variantURL = buildVariantURL();

				m_sessionContext.setStyle(variantURL);
				forcePageReload();
			}
		}
		catch (NullPointerException ex) { }
}
	
	

	
	
	public void onOpen () {
		
		// Blank names and names with a path separator are refused before loadMembersForVariant,
		// whose file name building would otherwise throw IllegalArgumentException uncaught in this
		// method.
		if (m_variant.trim().length() == 0) {
			String text = getMultilanguageText(SgMsgInp123);
			outputMessage(MT_ERROR, text);
			return;
		}
		
		if (!isPlainVariantName(m_variant)) {
			String text = getMultilanguageText(SgMsgInp123);
			outputMessage(MT_ERROR, text);
			return;
		}
		
		loadMembersForVariant();
		
		// Switches the page from the open area to the edit and save areas; onOtherVariant switches
		// back.
		m_saveAreaVisible = true;
		m_editAreaVisible = true;
		m_openAreaVisible = false;
		
		// reset an ongoing cross reference search when a new style is opened
		if (!m_varcrossref.isEmpty()){
			m_attributes.clear();
			m_styleTree.clear();
			init (); // run init for new members with new CSS
			m_searchStatus = false;
			m_varcrossref = ""; //resetting all selected variable values
		}

		// refresh currently selected nodes
		if (m_currentlySelectedNode != null) {
			m_currentlySelectedNode.reactOnSelect();
		}
	}
	
	
	public void onRefreshSelectedVariant () {

		// Regenerates the CSS and images of the current variant from its .info file without
		// rewriting that file, and reports success with the variant name.
		if (m_variant.trim().length() == 0) {
			String text = getMultilanguageText(SgMsgInp123);
			outputMessage(MT_ERROR, text);
			return;
		}
		
		try  {
			refreshVariant (m_variant);
		}
		
		catch (Throwable e)
		{
			outputMessage(MT_ERROR, e.getMessage());
			return;
		}
		
		String text = getMultilanguageText(SgOkCss001, m_variant);
		outputMessage(MT_SUCCESS, text);
	}
	

	public void onRefreshAllVariants () {
		// Regenerates every variant returned by findValidValuesForVariant in list order and stops
		// at the first failure, leaving later variants untouched. Afterwards the members and
		// m_variant hold the last variant processed. Example: variants A and B are reported as A,
		// B.
		ValidValueLine[]	choices = findValidValuesForVariant();
		String variantNames = "";
		for (int varIndex = 0; varIndex < choices.length; varIndex++)  {
			
			try  {
				refreshVariant (choices[varIndex].getId());
			}
			catch (Throwable e) {
				outputMessage(MT_ERROR, e.getMessage());
				return;
			}
			
			// The separator goes before every name except the first.
			if (varIndex != 0) variantNames = variantNames + ", ";
			variantNames = variantNames + choices[varIndex].getId();
		}
		
		String text = getMultilanguageText(SgOkCss002, variantNames);
		outputMessage(MT_SUCCESS, text);
	}
	
	public ValidValueLine[] findValidValuesForVariant () {
		try {
			// When both directories are the same, every .info file except zzz_template is listed
			// from it. When they differ, CIS-prefixed names come only from the standard directory
			// and all other names only from the non-CIS directory, the same split that
			// getStyleSheetDirectoryForvariant uses.
			boolean equalDirectories = true; 

			//		render CIS directory
			String standardSheetDirectory = Params.getStyleSheetDirectoryWS();

			//		render non CIS directory
			String nonCisSheetDirectory = Params.getStyleSheetDirectoryNonCISWS();

			if (!standardSheetDirectory.equals (nonCisSheetDirectory))
				equalDirectories = false;

			//		fill vector with standard files
			String[] coll = null;
			Vector vectorOfFiles = new Vector ();

			coll = FileManager.getFileNamesOfDiretory(standardSheetDirectory, "info");
			for (int i = 0; i < coll.length; i++)  
			{
				// Drops the last five characters, the length of .info, so CIS_blue.info becomes
				// CIS_blue; zzz_template is matched ignoring case.
				String name = coll[i].substring (0, coll[i].length() - 5);

				if ("zzz_template".equalsIgnoreCase (name)) continue;
				if (equalDirectories || name.startsWith("CIS"))
					vectorOfFiles.add (new ValidValueLine (name, standardSheetDirectory));
			}


			if (!equalDirectories)	{
				//		fill vector with non CIS files
				coll = FileManager.getFileNamesOfDiretory(nonCisSheetDirectory, "info");
				for (int i = 0; i < coll.length; i++) 
				{
					String name = coll[i].substring (0, coll[i].length() - 5);

					if (name.startsWith("CIS") || "zzz_template".equalsIgnoreCase (name))
						continue;

					vectorOfFiles.add (new ValidValueLine (name, nonCisSheetDirectory));								
				}
			}
			// Sets 300 by 200 pixels on getCISAddons().getPvinfos() every time the list is built.
			getCISAddons().getPvinfos().setPixelWidth(300);
			getCISAddons().getPvinfos().setPixelHeight(200);
			

			// Copies the raw Vector into a typed array; an empty directory gives an empty array.
			ValidValueLine [] foundStyles = new ValidValueLine [vectorOfFiles.size()];
			for (int i = 0; i < vectorOfFiles.size(); i++)
				foundStyles [i] = (ValidValueLine) vectorOfFiles.get(i);

			return foundStyles;
		}
		catch (NullPointerException ex) { return null; }
	}		
	
	
	public void onOtherVariant () {
		try {
			// Blanks the name so onOpen demands a new one; the loaded member values stay until the
			// next load.
			m_variant = "";
			m_saveAreaVisible = false;
			m_editAreaVisible = false;
			m_openAreaVisible = true;
		}
		catch (NullPointerException ex) { }
	}
	
	/**
	 * Looks the key up in the CIS_TOOLS text table through replaceLiteral; the two-argument form
	 * passes one replacement, which callers fill with the variant name or the list of names.
	 */
	private String getMultilanguageText (String key) {
		try {
			return replaceLiteral(SMT, key);
		} catch (NullPointerException ex) { return null; }
	}	

	private String getMultilanguageText (String key, String replacement) {
		try {
			return replaceLiteral(SMT, key, replacement);
		} catch (NullPointerException ex) { return null; }
	}	

	private void refreshVariant (String name)	{
		try {
			// Loads the named variant into the members and rebuilds CSS and images with writeInfo
			// false, so the .info file is read but not rewritten. storeVariant holds name itself,
			// so m_variant ends as name. Only NullPointerException is caught here; an invalid
			// name's IllegalArgumentException reaches the caller's Throwable catch.
			String storeVariant = name;
			m_variant = name;
			loadMembersForVariant();
			createVariant (false);		// without saving of .info file
			m_variant = storeVariant;		
		}
		catch (NullPointerException ex) { }
	}
	
	private void loadMembersForVariant () {
		
		// initializes all values for CSS properties which will be changed when the properties file is read
		
		m_font = "Verdana";
		// Defaults applied before the file is read, so keys missing from the file get these
		// values. Not every member is listed: selected-row colours, VAR1 and VAR2 colours, topic
		// colours, title bar height and m_tabsBGDisabled keep what the previous variant left.
		m_fontSize = "12px";
		m_darkBackground ="#F7F3EF";
		m_displayBackground = "#F7F3EF";
		m_popupInputOnlyBackground  = "#FFFFFF";
		m_editBackground = "#FFFFFF";
		m_emptyRowColor  = "#F7F3EF";
		m_errorBackground = "#F2DECE";	
		m_evenRowColor   = "#F4F4F4";
		m_fieldBorderColor = "#DFDFDF";
		m_borderColor = "#808080";
		m_headlineBackground = "#00006C";
		m_titlebarBackground = "#00006C";
		m_lightBackground = "#FFFFFF";
		m_oddRowColor    = "#FFFFFF";
		m_selectedColor = "#FFF9C8";
		m_buttonColor = "";
		m_buttonHeight = "22px";
		m_fieldHeight = "20px";
		m_crossrefval = "";
		m_buttonImage = "../../HTMLBasedGUI/general/buttonback_cis.jpg";
		m_tabImageStyle = "";
		m_tabUnselectedDark = false;
		// A new list replaces the old one, so add-ons entered for the previous variant but never
		// saved are discarded here.
		m_styleAddOns = new StyleAddOns ();
		m_markSelection = true;
		m_highlight1 = null; 
		m_highlight2 = null; 
		m_tabSelected = "DEFAULT";
		m_tabUnselected = "DEFAULT";
		m_tabDisabled = "DEFAULT";
		m_tabsBGSelected = null;
		m_tabsBGUnselected = null;		
		m_tabStripStyle = "DEFAULT";
		m_tabStripSelected = "DEFAULT";
		m_tabStripBGSelected = null;
		m_tabStripUnselected = "DEFAULT";
		m_tabStripBGUnselected = null;		
		m_tabStripRollover = "DEFAULT";
		m_tabStripBGRollover = null;		
		m_colorDark = "#000000";
		m_colorLight = "#FFFFFF";
		m_colorInactive = "#7C7E85";	
	
		// a factor remembered for this variant turns the PX to PT exchange on
		if (hm.containsKey(buildVariantInfoFileName())) {
	    	// hm is keyed by the full .info path, and createVariant is the only place that puts
	    	// entries into it, after converting px to pt. Example: saving a variant with factor
	    	// 0.75 makes every later load of it in this adapter restore 0.75 and switch conversion
	    	// on.
	    	m_factor = ((Double)hm.get(buildVariantInfoFileName())).doubleValue();
	    	m_exchangePXbyPT = true;
	    }
		
		else {
			m_factor = 0.80;
			
			m_exchangePXbyPT = false;
		}
		

		// Reads the variant's .info file line by line; the name depends on m_variant, so it must
		// be set before this call.
		String lines[] = FileManager.readTextFileIntoStrings(buildVariantInfoFileName(), false);
		FileManager.readTextFileIntoStrings(buildVariantFileName(), false);
		
	    // Lines apply in file order, so a later line with the same key overrides an earlier one.
	    // Each line is decoded by CSVManager: the first field is the key that createVariant
	    // writes, the second its value. Lines with fewer than two fields are skipped. Keys match
	    // case-sensitively, and unknown keys are ignored.
	    for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) { 
			String items [] = CSVManager.decodeString (lines[lineIndex]);
			
			if (items.length < 2)	continue;
			
//			COLORS
			if (items[0].equals("FONT")) {
				m_font = items[1];
			}
			if (items[0].equals("FONTSIZE")) {
				m_fontSize = items[1];
			}
			if (items[0].equals("FONTCOLORDARK")) {
				m_colorDark = items[1];
			}
			if (items[0].equals("FONTCOLORLIGHT")) {
				m_colorLight = items[1];
			}
			if (items[0].equals("FONTCOLORINACTIVE")) {
				m_colorInactive = items[1];
			}
			if (items[0].equals("LIGHTBACKGROUND")) {
				m_lightBackground = items[1];
			}
			if (items[0].equals("DARKBACKGROUND")) {
				m_darkBackground = items[1];
			}
			if (items[0].equals("CONTROLEDITBACKGROUND")) {
				m_editBackground = items[1];
			}
			if (items[0].equals("CONTROLDISPLAYBACKGROUND")) {
				m_displayBackground = items[1];
			}
			if (items[0].equals("CONTROLPOPUPINPUTONLYBACKGROUND")) {
				m_popupInputOnlyBackground = items[1];
			}
			if (items[0].equals("CONTROLERRORBACKGROUND")) {
				m_errorBackground = items[1];
			}
			if (items[0].equals("HEADLINEBACKGROUND")) {
				m_headlineBackground = items[1];
			}
			if (items[0].equals("TITLEBARBACKGROUND")) {
				m_titlebarBackground = items[1];
			}
			if (items[0].equals("SELECTEDBACKGROUND")) {
				m_selectedColor = items[1];
			}
			if (items[0].equals("FIELDBORDERCOLOR")) {
				m_fieldBorderColor = items[1];
			}
			if (items[0].equals("BORDERCOLOR")) {
				m_borderColor = items[1];
			}
			if (items[0].equals("ODDCELLBACKGROUND")) {
				m_oddRowColor = items[1];
			}
			if (items[0].equals("EVENCELLBACKGROUND")) {
				m_evenRowColor = items[1];
			}
			if (items[0].equals("EMPTYCELLBACKGROUND")) {
				m_emptyRowColor = items[1];
			}
			if (items[0].equals("SELECTEDCELLBACKGROUND")) {
				m_selectedRowColor = items[1];
			}			
		//	VAR1
			if (items[0].equals("ODDCELLBACKGROUNDVAR1")) {
				m_oddRowColorVAR1 = items[1];
			}
			if (items[0].equals("EVENCELLBACKGROUNDVAR1")) {
				m_evenRowColorVAR1 = items[1];
			}
			if (items[0].equals("EMPTYCELLBACKGROUNDVAR1")) {
				m_emptyRowColorVAR1 = items[1];
			}
			if (items[0].equals("SELECTEDCELLBACKGROUNDVAR1")) {
				m_selectedRowColorVAR1 = items[1];
			}
		//	VAR2
			if (items[0].equals("ODDCELLBACKGROUNDVAR2")) {
				m_oddRowColorVAR2 = items[1];
			}
			if (items[0].equals("EVENCELLBACKGROUNDVAR2")) {
				m_evenRowColorVAR2 = items[1];
			}
			if (items[0].equals("EMPTYCELLBACKGROUNDVAR2")) {
				m_emptyRowColorVAR2 = items[1];
			}
			if (items[0].equals("SELECTEDCELLBACKGROUNDVAR2")) {
				m_selectedRowColorVAR2 = items[1];
			}	
			
			// Any value other than true, compared ignoring case, turns marking off.
			if (items[0].equals("MARKSELECTION")) {
				if (items[1].equalsIgnoreCase("true"))
					m_markSelection = true;
				else
					m_markSelection = false;
			}			
			if (items[0].equals("HIGHLIGHT1")) {
				m_highlight1 = items[1];
			}
			if (items[0].equals("HIGHLIGHT2")) {
				m_highlight2 = items[1];
			}	
		// 	TOPIC	
			if (items[0].equals("COLORTOPIC1")) {
				m_colorTopic1 = items[1];
			}
			if (items[0].equals("COLORTOPIC2")) {
				m_colorTopic2 = items[1];
			}
			if (items[0].equals("COLORTOPIC3")) {
				m_colorTopic3 = items[1];
			}
			if (items[0].equals("COLORTOPIC4")) {
				m_colorTopic4 = items[1];
			}
			if (items[0].equals("COLORTOPIC5")) {
				m_colorTopic5 = items[1];
			}
			if (items[0].equals("COLORTOPIC6")) {
				m_colorTopic6 = items[1];
			}
			if (items[0].equals("COLORTOPIC7")) {
				m_colorTopic7 = items[1];
			}
			if (items[0].equals("COLORTOPIC8")) {
				m_colorTopic8 = items[1];
			}
			if (items[0].equals("COLORTOPIC9")) {
				m_colorTopic9 = items[1];
			}
			if (items[0].equals("COLORTOPIC10")) {
				m_colorTopic10 = items[1];
			}
		
			
		// 	BUTTON
			if (items[0].equals("BUTTONCOLOR")) {
				m_buttonColor = items[1];
			}
			if (items[0].equals("BUTTONIMAGE")) {
				m_buttonImage = items[1];
			}
			if (items[0].equals("BUTTONHEIGHT")) {
				m_buttonHeight = items[1];
			}
			if (items[0].equals("FIELDHEIGHT")) {
				m_fieldHeight = items[1];
			}
			
			if (items[0].equals("TITLEBARHEIGHT")) {
				m_titlebarHeight = items[1];
			}

	// TAB STYLES
			
			if (items[0].equals("TABIMAGESTYLE")) {
				m_tabImageStyle = items[1];
			}
			// TABUNSELECTEDDARK true also sets unselected and disabled tabs to DARK; a
			// TABUNSELECTED or TABDISABLED line later in the file overrides that. createVariant
			// does not write this key.
			if (items[0].equals("TABUNSELECTEDDARK")) {
				if (items[1].equalsIgnoreCase("true")) {
					m_tabUnselectedDark = true;
					m_tabUnselected = "DARK";
					m_tabDisabled = "DARK";
				} else			
				m_tabUnselectedDark = false;
			}
			
			if (items[0].equals("TABSELECTED")) {
				m_tabSelected = items[1];
			}
			if (items[0].equals("TABSELECTEDBGCOLOR")) {
				m_tabsBGSelected = items[1];
			}
			if (items[0].equals("TABUNSELECTED")) {
				m_tabUnselected = items[1];
			}
			if (items[0].equals("TABDISABLED")) {
				m_tabDisabled = items[1];
			}
			if (items[0].equals("TABUNSELECTEDBGCOLOR")) {
				m_tabsBGUnselected = items[1];
			}
			if (items[0].equals("TABDISABLEDBGCOLOR")) {
				m_tabsBGDisabled = items[1];
			}
			
			if (items[0].equals("TABSTRIPSTYLE")) {
				m_tabStripStyle = items[1];
			}
			if (items[0].equals("TABSTRIPSELECTED")) {
				m_tabStripSelected = items[1];
			}
			if (items[0].equals("TABSTRIPSELECTEDBGCOLOR")) {
				m_tabStripBGSelected = items[1];
			}
			if (items[0].equals("TABSTRIPUNSELECTED")) {
				m_tabStripUnselected = items[1];
			}
			if (items[0].equals("TABSTRIPUNSELECTEDBGCOLOR")) {
				m_tabStripBGUnselected = items[1];
			}
			if (items[0].equals("TABSTRIPROLLOVER")) {
				m_tabStripRollover = items[1];
			}
			if (items[0].equals("TABSTRIPBGROLLOVER")) {
				m_tabStripBGRollover = items[1];
			}
			// STYLE ADD ON
			
			if (items[0].equals("STYLEADDON")) {
				// STYLEADDON lines need four fields (key, class, attribute and value), as
				// createVariant encodes them; for a repeated class and attribute only the last
				// line stays.
				m_styleAddOns.addStyleAddOn(new StyleAddOn (items [1], items [2],items [3]));				
			}

		}
		
		// After loading, each INTPOPUP class without add-ons of its own receives copies of the
		// add-ons of its TITLEBAR counterpart; the copies are saved with the rest on the next
		// onSave.
		addCompatibility("INTPOPUPTable", "TITLEBARTable");
		addCompatibility("INTPOPUPCellClose", "TITLEBARCellClose");
		addCompatibility("INTPOPUPCell", "TITLEBARCell");
	}
	
	private void createVariant () {
		try {
			createVariant (true);
		}
		catch (NullPointerException ex) { }
	}	

	private void addCompatibility (String newClass, String oldClass) {
		try {
			// Copies only when newClass has no add-on at all, so a single existing add-on on
			// newClass blocks every copy. Example: TITLEBARCell with color and padding add-ons and
			// INTPOPUPCell with none gives INTPOPUPCell both.
			if (m_styleAddOns.getStyleAddOnsForStyleClass(newClass).length == 0) {
				StyleAddOn existingAddOns [] = m_styleAddOns.getStyleAddOnsForStyleClass(oldClass);
				for (int i = 0; i < existingAddOns.length; i++) {
					m_styleAddOns.addStyleAddOn (new StyleAddOn (newClass,existingAddOns[i].m_attribute,existingAddOns[i].m_value));
				}
			}
		}
		catch (NullPointerException ex) { }
	}
	
	private void createVariant (boolean writeInfo) {		

		// Derived colours, each channel clamped to 0..255 and written as lowercase hex. Example:
		// dark background #F7F3EF shaded by the default -16 gives #e7e3df, and a title bar of
		// #00006C lightened by 64 gives #4040ac. The dark title bar uses -32 and the shaded
		// selection -12.
		String lightDarkBackground = calculateShadedColor (m_darkBackground);
		String lightHeadlineBackground = calculateShadedColor (m_headlineBackground, 64);
		String lightTitleBarBackground = calculateShadedColor (m_titlebarBackground, 64);
		String lightShadedSelectedBackground = calculateShadedColor (m_selectedColor, -12);
		String darkTitleBarBackground = calculateShadedColor (m_titlebarBackground, -ShadedIntensity);

		// left paddings of the tab area
		String	tabarealeftpaddingfirst = "25px";
		String 	tabarealeftpaddingsecond = "12px";
		// Edged tab images use 5px left padding for both tab positions; classic ones use 25px and
		// 12px.
		if (m_tabImageStyle != null && m_tabImageStyle.equals("edged")) {
			tabarealeftpaddingfirst = "5px";
			tabarealeftpaddingsecond = "5px";
		}

		// The template still holds the @@…@@ placeholders of the parsed sheet and of the add-ons;
		// each replacement below puts in the current member value.
		String content = createLayoutTemplate();
		// Only the exact spelling cursor:hand; without spaces is rewritten, and this happens
		// before any placeholder is replaced.
		content = StringMgmt.replaceInString("cursor:hand;", "cursor:pointer;", content);
		
		content = StringMgmt.replaceInString ("@@FONT@@", m_font, content);
		content = StringMgmt.replaceInString ("@@FONTSIZE@@", m_fontSize, content);
		content = StringMgmt.replaceInString ("@@FONTCOLORDARK@@", m_colorDark, content);
		content = StringMgmt.replaceInString ("@@FONTCOLORLIGHT@@", m_colorLight, content);
		content = StringMgmt.replaceInString ("@@FONTCOLORINACTIVE@@", m_colorInactive, content);
		content = StringMgmt.replaceInString ("@@BORDERCOLOR@@", m_borderColor, content);
		content = StringMgmt.replaceInString ("@@FIELDBORDERCOLOR@@", m_fieldBorderColor, content);
		content = StringMgmt.replaceInString ("@@LIGHTBACKGROUND@@", m_lightBackground, content);

		// A null or blank dark background is written as transparent; any other value goes in as it
		// is.
		if (m_darkBackground != null && m_darkBackground.trim().length() != 0) 
			content = StringMgmt.replaceInString ("@@DARKBACKGROUND@@", m_darkBackground, content);
		else
			content = StringMgmt.replaceInString ("@@DARKBACKGROUND@@", "transparent", content);

		content = StringMgmt.replaceInString ("@@SHADEDDARKBACKGROUND@@", lightDarkBackground, content);
		content = StringMgmt.replaceInString ("@@CONTROLEDITBACKGROUND@@", m_editBackground, content);
		content = StringMgmt.replaceInString ("@@CONTROLDISPLAYBACKGROUND@@", m_displayBackground, content);
		content = StringMgmt.replaceInString ("@@CONTROLPOPUPINPUTONLYBACKGROUND@@", m_popupInputOnlyBackground, content);
		content = StringMgmt.replaceInString ("@@CONTROLERRORBACKGROUND@@", m_errorBackground, content);
		content = StringMgmt.replaceInString ("@@HEADLINEBACKGROUND@@", m_headlineBackground, content);
		content = StringMgmt.replaceInString ("@@LIGHTHEADLINEBACKGROUND@@", lightHeadlineBackground, content);
		content = StringMgmt.replaceInString ("@@TITLEBARBACKGROUND@@", m_titlebarBackground, content);
		content = StringMgmt.replaceInString ("@@LIGHTTITLEBARBACKGROUND@@", lightTitleBarBackground, content);
		content = StringMgmt.replaceInString ("@@SELECTEDBACKGROUND@@", m_selectedColor, content);
		content = StringMgmt.replaceInString ("@@SHADEDSELECTEDBACKGROUND@@", lightShadedSelectedBackground, content);

		content = StringMgmt.replaceInString ("@@ODDCELLBACKGROUND@@", m_oddRowColor, content);
		content = StringMgmt.replaceInString ("@@EVENCELLBACKGROUND@@", m_evenRowColor, content);
		content = StringMgmt.replaceInString ("@@EMPTYCELLBACKGROUND@@", m_emptyRowColor, content);
		content = StringMgmt.replaceInString ("@@SELECTEDCELLBACKGROUND@@", m_selectedRowColor, content);

		content = StringMgmt.replaceInString ("@@ODDCELLBACKGROUNDVAR1@@", m_oddRowColorVAR1, content);
		content = StringMgmt.replaceInString ("@@EVENCELLBACKGROUNDVAR1@@", m_evenRowColorVAR1, content);
		content = StringMgmt.replaceInString ("@@EMPTYCELLBACKGROUNDVAR1@@", m_emptyRowColorVAR1, content);
		content = StringMgmt.replaceInString ("@@SELECTEDCELLBACKGROUNDVAR1@@", m_selectedRowColorVAR1, content);

		content = StringMgmt.replaceInString ("@@ODDCELLBACKGROUNDVAR2@@", m_oddRowColorVAR2, content);
		content = StringMgmt.replaceInString ("@@EVENCELLBACKGROUNDVAR2@@", m_evenRowColorVAR2, content);
		content = StringMgmt.replaceInString ("@@EMPTYCELLBACKGROUNDVAR2@@", m_emptyRowColorVAR2, content);
		content = StringMgmt.replaceInString ("@@SELECTEDCELLBACKGROUNDVAR2@@", m_selectedRowColorVAR2, content);
		
		content = StringMgmt.replaceInString ("@@COLORTOPIC1@@", m_colorTopic1, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC2@@", m_colorTopic2, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC3@@", m_colorTopic3, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC4@@", m_colorTopic4, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC5@@", m_colorTopic5, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC6@@", m_colorTopic6, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC7@@", m_colorTopic7, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC8@@", m_colorTopic8, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC9@@", m_colorTopic9, content);
		content = StringMgmt.replaceInString ("@@COLORTOPIC10@@", m_colorTopic10, content);
		content = StringMgmt.replaceInString ("@@VARIANT@@", m_variant, content);
		
		// Button colour and image exclude each other: a non-blank colour comes with the image
		// nothing.gif, while a blank colour becomes transparent and uses m_buttonImage. A null
		// colour gives transparent together with nothing.gif.
		if (m_buttonColor != null && m_buttonColor.trim().length() != 0) 
			content = StringMgmt.replaceInString ("@@BUTTONCOLOR@@", m_buttonColor, content);
		else
			content = StringMgmt.replaceInString ("@@BUTTONCOLOR@@", "transparent", content);
		
		
		if (m_buttonColor != null && m_buttonColor.trim().length() == 0) 
			content = StringMgmt.replaceInString ("@@BUTTONIMAGE@@", m_buttonImage, content);
		else
			content = StringMgmt.replaceInString ("@@BUTTONIMAGE@@", "../../HTMLBasedGUI/general/nothing.gif", content);
			
		content = StringMgmt.replaceInString ("@@BUTTONHEIGHT@@", m_buttonHeight, content);
		content = StringMgmt.replaceInString ("@@FIELDHEIGHT@@", m_fieldHeight, content);
		content = StringMgmt.replaceInString ("@@TITLEBARHEIGHT@@", m_titlebarHeight, content);
		
		content = StringMgmt.replaceInString ("@@TABAREALEFTPADDINGFIRST@@", tabarealeftpaddingfirst, content);
		content = StringMgmt.replaceInString ("@@TABAREALEFTPADDINGSECOND@@", tabarealeftpaddingsecond, content);

		// Tab area text is white when unselected tabs are DARK, black otherwise.
		if (m_tabUnselected.equalsIgnoreCase ("DARK")) 
			content = StringMgmt.replaceInString ("@@TABAREAUNSELECTEDCOLOR@@", "#FFFFFF", content);
		else 
			content = StringMgmt.replaceInString ("@@TABAREAUNSELECTEDCOLOR@@", "#000000", content);


		// The file is written, read back as lines and written again, so the px to pt pass can work
		// line by line; with conversion off, the second write stores the lines unchanged.
		String variantFilename = buildVariantFileName();
		
	    // The box-sizing block is put in front before writing, so it is part of the file read back
	    // and passes through the px pass as well.
	    String cleanUpPart = buildContentWithBoxAndWithoutIECross(content);
		FileManager.writeStringIntoTextFile(variantFilename,cleanUpPart);
			
		// read variant file back as lines
	    String strF[] =  FileManager.readTextFileIntoStrings(variantFilename, false);
	    
		// new Vector object
	    Vector strP =  new Vector(); 
		
		
	    /*
	     * convert "px" values into "pt" values,
	     * remembering the factor for this variant
	     */
	    if (m_exchangePXbyPT && !(m_factor <= 0)) {
	    	// Conversion needs the flag and a factor above zero, and the factor is remembered
	    	// under this variant's .info path for loadMembersForVariant. Example: with 0.80 the
	    	// line padding:4px 10px; becomes padding:3.2pt 8.0pt;.
	    	hm.put(buildVariantInfoFileName(), new Double(m_factor));
	    		    		    	
	    	for (int i = 0; i < strF.length; i++) {
			      strP.addElement(strManipulationPXtoPTCSS(strF[i], m_factor));
	    	}
	    }
	    else {
	    	// no conversion: keep the CSS contents unchanged
	    	for (int i = 0; i < strF.length; i++) {
	    		strP.addElement(strF[i]);
	    	}
	    }
	    
	    // store CSS contents from strP
		String strR[] = new String[strP.size()];
		strP.copyInto(strR);
	    FileManager.writeStringsIntoTextFile(buildVariantFileName(), strR);
		
		
		// Unselected and disabled tabs default to the dark background darkened by 32, e.g. #F7F3EF
		// gives the bytes D7 D3 CF. DARK uses the title bar colour unshaded for both. CUST with a
		// colour uses m_tabsBGUnselected unshaded. The one shading value also applies to disabled
		// tabs, even with a CUST disabled colour.
		String tabsBGUnselected =  m_darkBackground;
		String tabsBGDisabled =  m_darkBackground;
		int	shadedIntensity = -ShadedIntensity;
		if (m_tabUnselected.equalsIgnoreCase("DARK")) {
			tabsBGUnselected = m_titlebarBackground;
			tabsBGDisabled = tabsBGUnselected;
			shadedIntensity = 0;
		} else if (m_tabUnselected.equalsIgnoreCase("CUST")
				&& m_tabsBGUnselected != null) {
			tabsBGUnselected = m_tabsBGUnselected;			
			shadedIntensity = 0;
		}
		
		if (m_tabDisabled.equalsIgnoreCase("CUST")
				&& m_tabsBGDisabled != null) {
			tabsBGDisabled = m_tabsBGDisabled;
		}
		
		// Selected tabs use the dark background unless CUST with a colour is set, and they are
		// never shaded.
		String tabsBGSelected =  m_darkBackground;
		if (m_tabSelected.equalsIgnoreCase("CUST")
				&& m_tabsBGSelected != null) {
			tabsBGSelected = m_tabsBGSelected;
		}
		
		if (m_tabImageStyle != null && m_tabImageStyle.equals("edged")) {
			
			// Edged mode reads the *_edged templates and writes them under the classic output
			// names.
			replaceColorInFile("tabsellightleft_edged.gif", "tabsellightleft.gif", m_darkBackground, 0, 13, -1);
			replaceColorInFile("tabsellightright_edged.gif", "tabsellightright.gif", m_darkBackground, 0, 13, -1);
	
			replaceColorInFile("tabseldarkleft_edged.gif", "tabseldarkleft.gif", m_titlebarBackground, 0, 13, -1);
			replaceColorInFile("tabseldarkright_edged.gif", "tabseldarkright.gif", m_titlebarBackground, 0, 13, -1);

			// With marking on, the selected tab images get the tab colour and then, if set, each
			// highlight colour at another offset. The highlight calls pass null as input and so
			// patch the variant's own file written just before; they must stay after it.
			if (m_markSelection) {
				replaceColorInFile("tabareacellselected_edged.gif", "tabareacellselected.gif", tabsBGSelected, 0, 16, -1);
				replaceColorInFile("tabareacellselectedfirst_edged.gif", "tabareacellselectedfirst.gif", tabsBGSelected, 0, 16, -1);
				if (m_highlight1 != null) {
					replaceColorInFile (null, "tabareacellselected.gif", m_highlight1, 0, 61, -1);
					replaceColorInFile (null, "tabareacellselectedfirst.gif", m_highlight1, 0, 61, -1);
				}
				if (m_highlight2 != null) {
					replaceColorInFile (null, "tabareacellselected.gif", m_highlight2, 0, 64, -1);
					replaceColorInFile (null, "tabareacellselectedfirst.gif", m_highlight2, 0, 64, -1);
				}
			} else {
				// Without marking, the *_unmarked templates are used and the highlight colours are
				// ignored.
				replaceColorInFile("tabareacellselected_edged_unmarked.gif", "tabareacellselected.gif", tabsBGSelected, 0, 16, -1);
				replaceColorInFile("tabareacellselectedfirst_edged_unmarked.gif", "tabareacellselectedfirst.gif", tabsBGSelected, 0, 16, -1);
			}

			replaceColorInFile("tabareacellunselected_edged.gif", "tabareacellunselected.gif", tabsBGUnselected, shadedIntensity, 16, -1);
			replaceColorInFile("tabareacellunselectedfirst_edged.gif", "tabareacellunselectedfirst.gif", tabsBGUnselected, shadedIntensity, 16, -1);
			
			replaceColorInFile("tabareacelldisabled_edged.gif", "tabareacelldisabled.gif", tabsBGDisabled, shadedIntensity, 16, -1);
			replaceColorInFile("tabareacelldisabledfirst_edged.gif", "tabareacelldisabledfirst.gif", tabsBGDisabled, shadedIntensity, 16, -1);

		} else {
			// Classic mode reads and writes the same name: the template comes from the general
			// directory, and the output, prefixed by the variant name, goes to the variant's
			// directory, so templates are not overwritten.
			replaceColorInFile("tabsellightleft.gif", m_darkBackground, 0, 13, -1);
			replaceColorInFile("tabsellightright.gif", m_darkBackground, 0, 13, -1);
	
			replaceColorInFile("tabseldarkleft.gif", m_titlebarBackground, 0, 13, -1);
			replaceColorInFile("tabseldarkright.gif", m_titlebarBackground, 0, 13, -1);

			if (m_markSelection) {
				replaceColorInFile("tabareacellselected.gif", tabsBGSelected, 0, 16, -1);
				replaceColorInFile("tabareacellselectedfirst.gif", tabsBGSelected, 0, 16, -1);
				if (m_highlight1 != null) {
					replaceColorInFile (null, "tabareacellselected.gif", m_highlight1, 0, 61, -1);
					replaceColorInFile (null, "tabareacellselectedfirst.gif", m_highlight1, 0, 61, -1);
				}
				if (m_highlight2 != null) {
					replaceColorInFile (null, "tabareacellselected.gif", m_highlight2, 0, 64, -1);
					replaceColorInFile (null, "tabareacellselectedfirst.gif", m_highlight2, 0, 64, -1);
				}
			} else {
				replaceColorInFile("tabareacellselected_unmarked.gif", "tabareacellselected.gif", tabsBGSelected, 0, 16, -1);
				replaceColorInFile("tabareacellselectedfirst_unmarked.gif", "tabareacellselectedfirst.gif", tabsBGSelected, 0, 16, -1);
			}

			replaceColorInFile("tabareacellunselected.gif", tabsBGUnselected, shadedIntensity, 16, -1);
			replaceColorInFile("tabareacellunselectedfirst.gif", tabsBGUnselected, shadedIntensity, 16, -1);
			
			replaceColorInFile("tabareacelldisabled.gif", tabsBGDisabled, shadedIntensity, 16, -1);
			replaceColorInFile("tabareacelldisabledfirst.gif", tabsBGDisabled, shadedIntensity, 16, -1);
		}
		
		// Tab strip colours default to the title bar colour; selected, unselected and rollover
		// each take their own colour only in CUST mode with a non-null value.
		String tabStripBGSelected =  m_titlebarBackground;
		if (m_tabStripSelected.equalsIgnoreCase("CUST")
				&& m_tabStripBGSelected != null) {
			tabStripBGSelected = m_tabStripBGSelected;
		}	
		
		String tabStripBGUnselected =  m_titlebarBackground;
		if (m_tabStripUnselected.equalsIgnoreCase("CUST")
				&& m_tabStripBGUnselected != null) {
			tabStripBGUnselected = m_tabStripBGUnselected;
		}		
				
		String tabStripBGRollover =  m_titlebarBackground;
		if (m_tabStripRollover.equalsIgnoreCase("CUST")
				&& m_tabStripBGRollover != null) {
			tabStripBGRollover = m_tabStripBGRollover;
		}
		
		if (m_tabStripStyle != null && m_tabStripStyle.equals("edged")) {
			// Each two-colour call writes the first colour at offsets 13 and 16 and the second
			// colour at offset 22 of the output image, both unshaded.
			replaceColorInFile("tabstripback_edged.gif", "tabstripback.gif", tabStripBGUnselected, 
					0, 13, 16, tabStripBGUnselected, 0, 22);
			
			replaceColorInFile("tabstripback_edged.gif", "tabstripbackselected.gif", tabStripBGUnselected, 
					0, 13, 16, tabStripBGSelected, 0, 22);
			replaceColorInFile("tabstripback_edged.gif", "tabstripbacknextselected.gif", tabStripBGSelected, 
					0, 13, 16, tabStripBGUnselected, 0, 22);

			replaceColorInFile("tabstripleftback_edged.gif", "tabstripleftback.gif", m_darkBackground, 
					0, 13, 16, tabStripBGUnselected, 0, 22);
			replaceColorInFile("tabstripleftback_edged.gif", "tabstripleftbackselected.gif", m_darkBackground, 
					0, 13, 16, tabStripBGSelected, 0, 22);
			
			replaceColorInFile("tabstriprightback_edged.gif", "tabstriprightback.gif", tabStripBGUnselected, 
					0, 13, 16, m_darkBackground, 0, 22);
			replaceColorInFile("tabstriprightback_edged.gif", "tabstriprightbackselected.gif", tabStripBGSelected, 
					0, 13, 16, m_darkBackground, 0, 22);
			
			
			replaceColorInFile("tabstripback_edged.gif", "tabstripbackrollover.gif", tabStripBGUnselected, 
					0, 13, 16, tabStripBGRollover, 0, 22);
			replaceColorInFile("tabstripback_edged.gif", "tabstripbacknextrollover.gif", tabStripBGRollover, 
					0, 13, 16, tabStripBGUnselected, 0, 22);
			replaceColorInFile("tabstripback_edged.gif", "tabstripbacknextselectedrollover.gif", tabStripBGSelected, 
					0, 13, 16, tabStripBGRollover, 0, 22);
			replaceColorInFile("tabstripback_edged.gif", "tabstripbackselectednextrollover.gif", tabStripBGRollover, 
					0, 13, 16, tabStripBGSelected, 0, 22);			
			
			replaceColorInFile("tabstripleftback_edged.gif", "tabstripleftbackrollover.gif", m_darkBackground, 
					0, 13, 16, tabStripBGRollover, 0, 22);
			replaceColorInFile("tabstriprightback_edged.gif", "tabstriprightbackrollover.gif", tabStripBGRollover, 
					0, 13, 16, m_darkBackground, 0, 22);
		} else {
			replaceColorInFile("tabstripback.gif", "tabstripback.gif", tabStripBGUnselected, 0, 13, 16, tabStripBGUnselected, 0, 22);			
			replaceColorInFile("tabstripback.gif", "tabstripbackselected.gif", tabStripBGUnselected, 0, 13, 16, tabStripBGSelected, 0, 22);
			replaceColorInFile("tabstripback.gif", "tabstripbacknextselected.gif", tabStripBGSelected, 0, 13, 16, tabStripBGUnselected, 0, 22);

			// The classic left and right pieces get one colour at two offsets and no second
			// colour, while the edged ones take the dark background as one of their two colours.
			replaceColorInFile("tabstripleftback.gif", tabStripBGUnselected, 0, 13, 16);
			replaceColorInFile("tabstripleftback.gif", "tabstripleftbackselected.gif", tabStripBGSelected, 0, 13, 16);
			
			replaceColorInFile("tabstriprightback.gif", tabStripBGUnselected, 0, 13, 16);
			replaceColorInFile("tabstriprightback.gif","tabstriprightbackselected.gif", tabStripBGSelected, 0, 13, 16);
			
			
			replaceColorInFile("tabstripback.gif", "tabstripbackrollover.gif", tabStripBGUnselected, 0, 13, 16, tabStripBGRollover, 0, 22);
			replaceColorInFile("tabstripback.gif", "tabstripbacknextrollover.gif", tabStripBGRollover, 0, 13, 16, tabStripBGUnselected, 0, 22);
			replaceColorInFile("tabstripback.gif", "tabstripbacknextselectedrollover.gif", tabStripBGSelected, 0, 13, 16, tabStripBGRollover, 0, 22);
			replaceColorInFile("tabstripback.gif", "tabstripbackselectednextrollover.gif", tabStripBGRollover, 0, 13, 16, tabStripBGSelected, 0, 22);
			
			replaceColorInFile("tabstripleftback.gif", "tabstripleftbackrollover.gif", tabStripBGRollover, 0, 13, 16);
			replaceColorInFile("tabstriprightback.gif", "tabstriprightbackrollover.gif", tabStripBGRollover, 0, 13, 16);
		}

		// The right-to-left images are always built from the *_RTL templates, whatever the tab
		// strip style.
		replaceColorInFile("tabstripback_RTL.gif", "tabstripback_rtl.gif", tabStripBGUnselected, 0, 13, 16, tabStripBGUnselected, 0, 22);			
		replaceColorInFile("tabstripback_RTL.gif", "tabstripbackselected_rtl.gif", tabStripBGUnselected, 0, 13, 16, tabStripBGSelected, 0, 22);
		replaceColorInFile("tabstripback_RTL.gif", "tabstripbacknextselected_rtl.gif", tabStripBGSelected, 0, 13, 16, tabStripBGUnselected, 0, 22);

		replaceColorInFile("tabstripleftback_RTL.gif", "tabstripleftback_rtl.gif", tabStripBGUnselected, 0, 13, 16);
		replaceColorInFile("tabstripleftback_RTL.gif", "tabstripleftbackselected_rtl.gif", tabStripBGSelected, 0, 13, 16);
		
		replaceColorInFile("tabstriprightback_RTL.gif", "tabstriprightback_rtl.gif", tabStripBGUnselected, 0, 13, 16);
		replaceColorInFile("tabstriprightback_RTL.gif", "tabstriprightbackselected_rtl.gif", tabStripBGSelected, 0, 13, 16);
		

		// Remaining images: the label background gets the field border colour, the menu ends the
		// darkened title bar colour, and the header cell ends the border colour.
		replaceColorInFile("labelback.gif", m_fieldBorderColor, 0, 13, -1);
		replaceColorInFile("dlmenuleft.gif", darkTitleBarBackground, 0, 13, -1);
		replaceColorInFile("dlmenuright.gif", darkTitleBarBackground, 0, 13, -1);
		replaceColorInFile("dlmenuleft_rtl.gif", darkTitleBarBackground, 0, 13, -1);
		replaceColorInFile("dlmenuright_rtl.gif", darkTitleBarBackground, 0, 13, -1);
		replaceColorInFile("scpcellheaderleft.gif", m_borderColor, 0, 13, -1);
		replaceColorInFile("scpcellheaderright.gif", m_borderColor, 0, 13, -1);

			
		// With writeInfo true the current members are saved as KEY;value lines, the format
		// loadMembersForVariant reads. Optional tab colours are left out when null. HIGHLIGHT1 and
		// HIGHLIGHT2 are always written, as the text null when unset.
		if (writeInfo) {	
			
			// ******************************* store the used parameters in the .info file ********************************

			Vector strPara =  new Vector(); // create vector object
			strPara.addElement("FONT;" + m_font);
			strPara.addElement("FONTSIZE;" + m_fontSize);

			strPara.addElement("FONTCOLORDARK;" + m_colorDark);
			strPara.addElement("FONTCOLORLIGHT;" +m_colorLight);
			strPara.addElement("FONTCOLORINACTIVE;" + m_colorInactive);

			strPara.addElement("LIGHTBACKGROUND;" +m_lightBackground);
			strPara.addElement("DARKBACKGROUND;" +m_darkBackground);
			strPara.addElement("CONTROLEDITBACKGROUND;" +m_editBackground);
			strPara.addElement("CONTROLDISPLAYBACKGROUND;" + m_displayBackground);
			strPara.addElement("CONTROLPOPUPINPUTONLYBACKGROUND;" + m_popupInputOnlyBackground);
			strPara.addElement("CONTROLERRORBACKGROUND;" + m_errorBackground);
			strPara.addElement("HEADLINEBACKGROUND;" + m_headlineBackground);
			strPara.addElement("TITLEBARBACKGROUND;" +m_titlebarBackground);
			strPara.addElement("SELECTEDBACKGROUND;" +m_selectedColor);

			strPara.addElement("FIELDBORDERCOLOR;" + m_fieldBorderColor);
			strPara.addElement("BORDERCOLOR;" + m_borderColor);
			strPara.addElement("ODDCELLBACKGROUND;" + m_oddRowColor);
			strPara.addElement("EVENCELLBACKGROUND;" + m_evenRowColor);
			strPara.addElement("EMPTYCELLBACKGROUND;" + m_emptyRowColor);
			strPara.addElement("SELECTEDCELLBACKGROUND;" + m_selectedRowColor);

			strPara.addElement("ODDCELLBACKGROUNDVAR1;" +m_oddRowColorVAR1);
			strPara.addElement("EVENCELLBACKGROUNDVAR1;" + m_evenRowColorVAR1);
			strPara.addElement("EMPTYCELLBACKGROUNDVAR1;" + m_emptyRowColorVAR1);
			strPara.addElement("SELECTEDCELLBACKGROUNDVAR1;" + m_selectedRowColorVAR1);

			strPara.addElement("ODDCELLBACKGROUNDVAR2;" + m_oddRowColorVAR2);
			strPara.addElement("EVENCELLBACKGROUNDVAR2;" +m_evenRowColorVAR2);
			strPara.addElement("EMPTYCELLBACKGROUNDVAR2;" + m_emptyRowColorVAR2);
			strPara.addElement("SELECTEDCELLBACKGROUNDVAR2;" + m_selectedRowColorVAR2);

			strPara.addElement("COLORTOPIC1;" + m_colorTopic1);
			strPara.addElement("COLORTOPIC2;" +m_colorTopic2);
			strPara.addElement("COLORTOPIC3;" + m_colorTopic3);
			strPara.addElement("COLORTOPIC4;" + m_colorTopic4);
			strPara.addElement("COLORTOPIC5;" +m_colorTopic5);
			strPara.addElement("COLORTOPIC6;" +m_colorTopic6);
			strPara.addElement("COLORTOPIC7;" +m_colorTopic7);
			strPara.addElement("COLORTOPIC8;" + m_colorTopic8);
			strPara.addElement("COLORTOPIC9;" + m_colorTopic9);
			strPara.addElement("COLORTOPIC10;" + m_colorTopic10);

			strPara.addElement("BUTTONCOLOR;" +m_buttonColor);
			strPara.addElement("BUTTONIMAGE;" +m_buttonImage);
			strPara.addElement("BUTTONHEIGHT;" +m_buttonHeight);
			strPara.addElement("FIELDHEIGHT;" + m_fieldHeight);
			strPara.addElement("TITLEBARHEIGHT;" + m_titlebarHeight);

			strPara.addElement("TABIMAGESTYLE;" + m_tabImageStyle);
			strPara.addElement("MARKSELECTION;" +m_markSelection);
			strPara.addElement("HIGHLIGHT1;" +m_highlight1);
			strPara.addElement("HIGHLIGHT2;" +m_highlight2);

			strPara.addElement("TABSELECTED;" +m_tabSelected);
			if (m_tabsBGSelected != null)
				strPara.addElement("TABSELECTEDBGCOLOR;" + m_tabsBGSelected);
			strPara.addElement("TABUNSELECTED;" + m_tabUnselected);
			if (m_tabsBGUnselected != null)
				strPara.addElement("TABUNSELECTEDBGCOLOR;" + m_tabsBGUnselected);
			strPara.addElement("TABDISABLED;" +m_tabDisabled);
			if (m_tabsBGDisabled != null)
				strPara.addElement("TABDISABLEDBGCOLOR;" + m_tabsBGDisabled);

			strPara.addElement("TABSTRIPSTYLE;" + m_tabStripStyle);
			strPara.addElement("TABSTRIPSELECTED;" + m_tabStripSelected);
			if (m_tabStripBGSelected != null)
				strPara.addElement("TABSTRIPSELECTEDBGCOLOR;" + m_tabStripBGSelected);
			strPara.addElement("TABSTRIPUNSELECTED;" + m_tabStripUnselected);
			if (m_tabStripBGUnselected != null)
				strPara.addElement("TABSTRIPUNSELECTEDBGCOLOR;" + m_tabStripBGUnselected);
			strPara.addElement("TABSTRIPROLLOVER;" + m_tabStripRollover);
			if (m_tabStripBGRollover != null)
				strPara.addElement("TABSTRIPBGROLLOVER;" + m_tabStripBGRollover);

			// Each add-on becomes one STYLEADDON line of four fields encoded by CSVManager, which
			// loadMembersForVariant decodes back.
			StyleAddOn addOns [] = m_styleAddOns.getStyleAddOns();

			for (int i = 0; i < addOns.length; i++) {
				String encodeFields [] = {"STYLEADDON", addOns [i].getStyleClass(), addOns [i].getAttribute(), addOns [i].getValue()};
				strPara.addElement(CSVManager.encodeString(encodeFields));
			}

			// copy vector to array
			String strR2[] = new String[strPara.size()];
			strPara.copyInto(strR2);

			// The .info file is written last, after the CSS and all images.
			FileManager.writeStringsIntoTextFile(buildVariantInfoFileName(), strR2);
		}

}
	/**
	 * Recalculates the pixel values of one style sheet line into pt values. The line is split at ":";
	 * every space separated value with postfix 'px' gets the postfix 'pt' and its number is multiplied
	 * by the factor and rounded. Values that cannot be parsed keep their number. All other parts are
	 * copied as is.
	 */
	public String strManipulationPXtoPTCSS (String strD, double factor) {

		// create string array	 
    	String strPeel[] = strD.split(":");

    	// Only segments with px after their first character are touched, since indexOf must be
    	// greater than 0; a segment starting with px is left alone.
    	for (int i = 0; i < strPeel.length; i++) {
    		if (strPeel[i].indexOf("px") > 0){
    			
    			// create string array	 
    			String strPeel2[] = strPeel[i].split(" ");
    			
				
    			// Tokens come from splitting on single spaces; an empty token produced by a
    			// leading space stays empty and is not converted.
    			for (int h = 0; h < strPeel2.length; h++) {
    				
    				if (strPeel2[h].indexOf("px") > 0){
    					// px becomes pt first, then the token is cut at pt into number and suffix.
    					// Example: 10px; gives number 10 and suffix pt;, and with factor 0.8 it
    					// becomes 8.0pt;.
    					strPeel2[h] = strPeel2[h].replaceFirst("px","pt");
    					String strPeel4 = strPeel2[h].substring(strPeel2[h].indexOf("pt"));
    					strPeel2[h] = strPeel2[h].substring(0,strPeel2[h].indexOf("pt"));
    					// calculate value
    					try {
    					// parseInt accepts whole numbers only, so 2.5px fails, lands in the catch
    					// and becomes 2.5pt with its number unscaled.
    					double value = (double)Integer.parseInt(strPeel2[h]);
    					value = value*factor;
    					value = roundNum(value);
    					strPeel2[h]= (""+value).trim();
    					strPeel2[h]= strPeel2[h] + strPeel4;
    					}
    					catch(Exception e) {
    						strPeel2[h]= strPeel2[h] + strPeel4;
    					}
    				}
    			}
    			// joinSpc puts a space before every token, so the segment gains a leading space
    			// that the trim in the next loop removes.
    			strPeel[i] = joinSpc(strPeel2);
    		}    		
    		
    	}
    	
    	String outputString = "";
    	// Segments are trimmed and rejoined with a colon, so spaces around colons disappear; e.g.
    	// color : red becomes color:red.
    	for (int i = 0; i < strPeel.length; i++) {
	      		if (outputString.equals("")) {
	      			outputString = outputString  + strPeel[i].trim();
	      		}
	      		else {
	      			outputString = outputString  + ":" + strPeel[i].trim();
	      		}
    	}
		
	  	return outputString;  
	}
	
	/**
	 * generates single string from string array. Each value is preceded by a space ' '.
	 */
	public String joinSpc(String[] s) {
		// Example: the tokens a and b give " a b" with a leading space; an empty array gives an
		// empty string, and a null element throws, giving null.
		try {
			String r = "";
			for (int i = 0; i < s.length; i++) {
				r = r + " "  + s[i].trim();
			}
			return r;
		}
		catch(NullPointerException ex) { return null; }
	}
	
	/**
	 * Rounds to one decimal place, looking only at the second decimal digit:
	 * it rounds up if that digit is greater than 5.
	 */
	public double roundNum (double number) {
				
		// Works on the text of Double.toString. Examples: 9.67 gives 9.7, 9.65 gives 9.6, 9.96
		// carries to 10.0, and 3.2, which has a single decimal, is returned unchanged.
		try {
			int roundNumInt= 0;
		
				String num = Double.toString(number);

			if (num.indexOf(".") > 0) {

				String numAfter = num.substring(num.indexOf(".")+1);
			
				if (numAfter.length() >= 2) {
					numAfter= numAfter.substring(0,2);
	    				
					if (Integer.parseInt(numAfter.substring(1)) > 5) {
						roundNumInt= Integer.parseInt( numAfter.substring(0,1) )+1;
					}
					else {
						roundNumInt= Integer.parseInt( numAfter.substring(0,1) );
					}
				
					// A carry past 9 adds one to the integer part and sets the decimal to 0.
					if (roundNumInt >= 10) {
						Integer prefix = new Integer(Integer.parseInt(num.substring(0,num.indexOf("."))) + 1);
						number = Double.parseDouble(prefix.toString() + "." + 0);
					}
					else {
						number = Double.parseDouble( num.substring(0,num.indexOf(".")) + "." + roundNumInt);
					}
				}	
			}
	
			return number;
		}
		catch (NullPointerException ex) { return 0; }
	}	

	/**
	 * Prepends the box-sizing rules and hides the IE clear and reveal buttons.
	 */	
    private String buildContentWithBoxAndWithoutIECross(String content)	{
       	try {
            StringBuilder sb = new StringBuilder ();
            // A universal rule with the vendor-prefixed and the standard box-sizing forms,
            // followed by the two ::-ms- rules, all ahead of the generated classes.
            sb.append ("*,*:before,*:after\n");
            sb.append ("{\n");
            sb.append ("-moz-box-sizing: border-box;\n");
            sb.append ("-webkit-box-sizing: border-box;\n");
            sb.append ("box-sizing: border-box;\n");
            sb.append ("}\n");
            sb.append ("::-ms-clear { display: none; }\n");
            sb.append ("::-ms-reveal { display: none; }\n");
            sb.append (content);
            return sb.toString();
        }
    	catch (NullPointerException exc) { return null; }
    }    


	private String calculateShadedColor (String color) {
		try {
			// The default shade -16 darkens each channel, e.g. #E0D8C8 gives #d0c8b8.
			return calculateShadedColor (color, -16);
		}
		catch (NullPointerException ex) { return null; }
	}

	private String calculateShadedColor (String color, int shade) {
		try {
			try  {
				// Characters 1 to 6 are read as three two-digit hex channels, so the colour must
				// be a single leading character plus six hex digits; longer strings use only their
				// first seven characters. Any failure, such as transparent, an empty string or
				// null, is caught and gives #C0C0C0.
				String sRed = color.substring(1, 3);		
				String sGreen = color.substring(3, 5);		
				String sBlue = color.substring(5, 7);	
	
				int red = Integer.parseInt(sRed, 16) + (shade);		
				int green = Integer.parseInt(sGreen, 16) + (shade);		
				int blue = Integer.parseInt(sBlue, 16) + (shade);		
	
				// Clamping keeps channels in range, so #F0F0F0 lightened by 64 gives #ffffff.
				if (red < 0)	red = 0;
				if (red > 255)	red = 255;
	
				if (green < 0)	green = 0;
				if (green > 255)	green = 255;
	
				if (blue < 0)	blue = 0;
				if (blue > 255)	blue = 255;
	
				String newColor = "#";
				newColor += calculateHexString (red);
				newColor += calculateHexString (green);
				newColor += calculateHexString (blue);
	
				return newColor;
			}
			catch (Throwable e) {
			}
			
			return "#C0C0C0";
		}
		catch (NullPointerException ex) { return null; }
	}	
	
	private void replaceColorInFile (String fileName, String color, int intensity, int indexRed, int indexGreen) {
		try {
			// The same image name serves as input and output; the input still comes from the
			// general template directory and the output goes to the variant's directory.
			replaceColorInFile (fileName, fileName, color, intensity, indexRed, indexGreen);
		}
		catch (NullPointerException ex) { }
	}
	
	private void replaceColorInFile (String fileInName, String fileOutName, String color, int intensity, int indexRed, int indexGreen) {
		try {
			// Passing color2 as null skips the second colour.
			replaceColorInFile (fileInName, fileOutName, color, intensity, indexRed, indexGreen, null, 0, 0);
		}
		catch (NullPointerException ex) { }
	}

	private void replaceColorInFile (String fileInName, String fileOutName, String color, int intensity, 
						int indexRed, int indexGreen, 
						String color2, int intensity2, int indexRed2) {
		// Anything that is not exactly seven characters is ignored, and no file is written. This
		// covers "" and "transparent". color2 is likewise written only when it has seven characters.
		if (color.length() != 7)	return;
		// Channels are shaded and clamped as in calculateShadedColor, then cast to byte; values
		// above 127 become negative bytes with the same bit pattern.
		String sRed = color.substring(1, 3);		
		String sGreen = color.substring(3, 5);		
		String sBlue = color.substring(5, 7);	

		
		int red = Integer.parseInt(sRed, 16) + intensity;		
		int green = Integer.parseInt(sGreen, 16) + intensity;	
		int blue = Integer.parseInt(sBlue, 16) + intensity;		
		
		if (red < 0)	red  = 0;
		if (red > 255)	red  = 255;

		if (green < 0)	green  = 0;
		if (green > 255)	green  = 255;

		if (blue < 0)	blue  = 0;
		if (blue > 255)	blue  = 255;
		
		byte byteRed = (byte) red;
		byte byteGreen = (byte) green;
		byte byteBlue = (byte) blue;
		
		// The output name is the variant's directory, the variant name, an underscore and
		// fileOutName; e.g. variant blue and tabstripback.gif give blue_tabstripback.gif. A
		// variant name with a path separator throws here.
		String fileOutName2 = getStyleSheetDirectoryForvariant(m_variant) + m_variant + "_" + fileOutName;
		byte buffer [] = null;
		// With an input name the template is read from HTMLBasedGUI/general; with null the
		// variant's own output file is read, so such a call must come after the call that created
		// that file.
		if (fileInName != null) {
			String fileInNameWS = Params.getWebDirectoryNameWS("HTMLBasedGUI") + "general/" + fileInName;
			buffer = FileManager.readFileIntoByteArray(fileInNameWS, true);
		}
		else {
			buffer = FileManager.readFileIntoByteArray(fileOutName2, true);				
		}
		// The three bytes go to indexRed, indexRed+1 and indexRed+2; a non-negative indexGreen
		// receives the same three bytes at its own position, and -1 skips it. Example: #00006C
		// with intensity 0 and indexRed 13 writes 0x00, 0x00, 0x6C to offsets 13, 14 and 15.
		buffer [indexRed] = byteRed;
		buffer [indexRed + 1] = byteGreen;
		buffer [indexRed + 2] = byteBlue;
		if (indexGreen >= 0) {
			buffer [indexGreen] = byteRed;
			buffer [indexGreen+1] = byteGreen;
			buffer [indexGreen+2] = byteBlue;
		}
		
		// The second colour is shaded with intensity2 and goes to indexRed2 through indexRed2+2.
		if (color2 != null && color2.length() == 7)	{
			String sRed2 = color2.substring(1, 3);		
			String sGreen2 = color2.substring(3, 5);		
			String sBlue2 = color2.substring(5, 7);	

			
			int red2 = Integer.parseInt(sRed2, 16) + intensity2;		
			int green2 = Integer.parseInt(sGreen2, 16) + intensity2;	
			int blue2 = Integer.parseInt(sBlue2, 16) + intensity2;		
			
			if (red2 < 0)	red2  = 0;
			if (red2 > 255)	red2  = 255;

			if (green2 < 0)	green2  = 0;
			if (green2 > 255)	green2  = 255;

			if (blue2 < 0)	blue2  = 0;
			if (blue2 > 255)	blue2  = 255;
			
			byte byteRed2 = (byte) red2;
			byte byteGreen2 = (byte) green2;
			byte byteBlue2 = (byte) blue2;
			
			buffer [indexRed2] = byteRed2;
			buffer [indexRed2 + 1] = byteGreen2;
			buffer [indexRed2 + 2] = byteBlue2;
		}

		// Writes the patched buffer to the variant's file, replacing any earlier output of the
		// same name.
		FileManager.writeFileIntoByteArray(fileOutName2, buffer, true);

	}

	private String buildVariantFileName () {
		try {
			// The directory string is concatenated as it is, so it must end with a separator for
			// the name to land inside it.
			return getStyleSheetDirectoryForvariant(m_variant)  + m_variant + ".css";
		}
		catch (NullPointerException ex) { return null;	}
	}

	private String buildVariantInfoFileName () {
		try {
			return getStyleSheetDirectoryForvariant(m_variant)  + m_variant + ".info";
		}
		catch (NullPointerException ex) { return null;	}
	}
	
	protected String buildVariantURL () {
		
		// CIS variants always map to ../cis/styles/. Other variants use the configured directory
		// only when it is set and its relative flag is exactly true. Example: directory mystyles/
		// flagged true and variant blue give ../mystyles/blue.css, so the directory must end with
		// a slash.
		if (m_variant.startsWith("CIS") 
				|| m_styleSheetCreatorConfig.getStyleSheetDirectory() == null 
				|| m_styleSheetCreatorConfig.getRelativeToWebContext() == null
				|| !m_styleSheetCreatorConfig.getRelativeToWebContext().equals("true"))
			return "../cis/styles/" + m_variant + ".css";
		else 
			return "../" + m_styleSheetCreatorConfig.getStyleSheetDirectory() + m_variant + ".css";
	}
	
	
	/**
	 * Returns two lowercase hex digits, zero-padded and clamped first: 5 gives 05, 200 gives c8,
	 * and 300 gives ff.
	 */
	private String calculateHexString (int intColor) {
		if (intColor > 255)	intColor = 255;
		if (intColor < 0)	intColor = 0;
		
		String ret = Integer.toHexString(intColor);
		
		
        if (ret.length() == 1)
            ret = "0" + ret;		
		
		return ret;
	}


	/**
	 * Used negated: -32 darkens the title bar colour for the menu images and the default
	 * unselected and disabled tab colours.
	 */
	private static final int ShadedIntensity = 32;

	/**
	 * Text table name passed to replaceLiteral for popup titles and messages.
	 */
	static final String SMT = "CIS_TOOLS";

	/**
	 * Message keys in that table; the two success keys receive the variant name or the
	 * comma-separated list.
	 */
	private static final String SgMsgInp123 = "sc.msg.inputvariant";
	private static final String SgOkCss001  = "sc.msg.stylerefreshed";
	private static final String SgOkCss002  = "sc.msg.stylesrefreshed";
	
	
	
	@Override
	public void init () {

		InteractionSessionMgr.s_singleton.checkPackage(findSessionId());

		// ensure that standard style sheet directory exists 
		FileManager.ensureThatDirectoryExists(Params.getStyleSheetDirectoryWS ());

		// create incarnation of css style sheet parsers
		m_styleSheetParser = new StyleSheetParser (s_doctypeBoxsizing);
		
		// creates parent nodes
		StyleSheetParser.CSSControl controls [] = m_styleSheetParser.getControls();
		// One top node per control and one sub node per class, each class node keeping its parsed
		// attributes. Nodes are appended to m_styleTree, which this method does not clear, so
		// callers that re-run init clear it first.
		for (int controlIndex = 0; controlIndex < controls.length; controlIndex++) {
			// creates start node
			MyNODEInfo topNode = new MyNODEInfo(controls[controlIndex].getControlName());

			// adds top node
			m_styleTree.addTopNode(topNode, false);

			// creates sub nodes
			StyleSheetParser.CSSClass classes [] = controls[controlIndex].getClasses();
			for (int classIndex = 0; classIndex < classes.length; classIndex++) {

				// creates sub node
				MyNODEInfo subNode = new MyNODEInfo(classes[classIndex].getClassName());
				subNode.m_nodeAttributes = classes[classIndex].getAttributes();

				// adds sub node
				m_styleTree.addSubNode(subNode, topNode, true, false);
			}
		}

		// The configuration is looked up last; before this point setStyleSheetDirectory has no
		// effect, and onSaveAndApply and buildVariantURL need it.
		m_styleSheetCreatorConfig = StyleSheetCreatorConfig.findInstance();

	}

	/**
	 * These overrides only delegate to the base class.
	 */
	@Override
	public void reactOnDataTransferStart() {
		super.reactOnDataTransferStart();
	}

	@Override
	public void reactOnDataTransferEnd() {
		super.reactOnDataTransferEnd();
	}

	@Override
	public void reactOnDataCollectionStart() {
		super.reactOnDataCollectionStart();
	}

	@Override
	public void reactOnDataCollectionEnd() {
		super.reactOnDataCollectionEnd();
	}

	private String createLayoutTemplate () {
		
		// Local set of class__attribute markers, separate from the hm field; within one build the
		// first entry written for a marker wins.
		HashSet hm = new HashSet();

		StringBuffer layout = new StringBuffer ();

		StyleSheetParser.CSSControl controls [] = m_styleSheetParser.getControls();
		for (int controlIndex = 0; controlIndex < controls.length; controlIndex++) {
			StyleSheetParser.CSSClass classes [] = controls[controlIndex].getClasses();

			for (int classIndex = 0; classIndex < classes.length; classIndex++) {
				String styleClass = classes[classIndex].getClassName();

				// Each parsed class becomes a .name block with its add-ons written before its
				// parsed attributes.
				layout.append("." + styleClass + "\n");
				layout.append("{\n");
				StyleSheetParser.CSSAttribute ats [] = classes[classIndex].getAttributes();

				// add matching add-Ons
				StyleAddOn addOns [] = m_styleAddOns.getStyleAddOnsForStyleClass (styleClass);
				for (int addonIndex = 0; addonIndex < addOns.length; addonIndex++) {

					// An add-on claims its marker first, so the parsed attribute of the same name
					// is skipped. A DELETE value claims the marker but writes nothing, which
					// removes the attribute from the output. Example: add-on color:#FFF and parsed
					// color:#000 give only color:#FFF;.
					String marker = styleClass + "__" + addOns [addonIndex].getAttribute();

					// Horizontal TEXTGRID paddings are diverted into a separate class by
					// checkIfStyleIsTEXTGRIDPADDING and claim no marker; that method keeps the
					// first value per attribute, which is the add-on's because add-ons come first.
					if (!hm.contains (marker) && !checkIfStyleIsTEXTGRIDPADDING(styleClass, addOns [addonIndex].getAttribute(), addOns [addonIndex].getValue())) {
						hm.add (marker);
						if (!addOns [addonIndex].getValue().trim().equals("DELETE"))
							layout.append(addOns [addonIndex].getAttribute() + ":" + addOns [addonIndex].getValue() + ";\n");
					}
				}

				// add CSS attributes
				for (int attrIndex = 0; attrIndex < ats.length; attrIndex++) {

					String marker = styleClass + "__" + ats[attrIndex].getAttribute();

					if (!hm.contains (marker) && !checkIfStyleIsTEXTGRIDPADDING(styleClass, ats[attrIndex].getAttribute(), ats[attrIndex].getValue())) {
						hm.add (marker);
						// The values written here may still contain placeholders, which
						// createVariant replaces afterwards.
						layout.append(ats[attrIndex].getAttribute() + ":" + ats[attrIndex].getValue() + ";\n");
					}
				}

				layout.append("}\n");
			}
		}

		// add collected TEXTGRID-Padding
		appendClassesTEXTGRIDPADDING (layout);

		// The diverted padding classes have already been appended after all regular classes, and
		// their collecting map emptied.
		return layout.toString();
	}
	
	
	
	/**
	 * Style sheet directory of a variant: CIS variants are in the standard directory,
	 * all others in the non CIS directory.
	 */
	protected String getStyleSheetDirectoryForvariant (String variantName) {
		try {
			// Names with a slash or backslash are rejected with IllegalArgumentException, which
			// the catch below does not handle, so it reaches the caller. CIS-prefixed names map to
			// the standard directory and all others to the non-CIS directory; a null name gives
			// null.
			if (!isPlainVariantName(variantName))
				throw new IllegalArgumentException("Invalid variant name: " + variantName);
			if (variantName.startsWith ("CIS"))
				return Params.getStyleSheetDirectoryWS ();
			else									
				return Params.getStyleSheetDirectoryNonCISWS ();
		}
		catch (NullPointerException exc) { return null; }
	}
	
	/**
	 * A variant name is a plain file name without any directory part.
	 */
	private static boolean isPlainVariantName (String variantName) {
		// Only the two separators are checked; otherwise the name is used as it is in file names
		// and in the URL.
		return variantName.indexOf('/') < 0 && variantName.indexOf('\\') < 0;
	}
	
	
	// ------------------------------------------------------------------------------------------------------
	// TEXTGRID PADDING WORKAROUND
	// horizontal paddings of TEXTGRID cell classes are written into separate "...PADDING" classes
	// ------------------------------------------------------------------------------------------------------

	private void appendClassesTEXTGRIDPADDING (StringBuffer layout) {
		// Emits one .<class>PADDING block per collected class in Hashtable order, which is not
		// sorted. Example: TEXTGRIDCellContent with padding-left:4px gives
		// .TEXTGRIDCellContentPADDING with padding-left:4px;.
		Enumeration enumStyles = m_classesTEXTGRIDPADDING.keys();
		while (enumStyles.hasMoreElements()) {
			String styleClass = (String) enumStyles.nextElement();
			layout.append("." + styleClass + "PADDING\n");
			layout.append("{\n");

			Hashtable attributes = (Hashtable) m_classesTEXTGRIDPADDING.get(styleClass);
			Enumeration enumAttributes = attributes.elements();
			while (enumAttributes.hasMoreElements()) {
				StyleAddOn styleAddOn = (StyleAddOn) enumAttributes.nextElement();
				layout.append(styleAddOn.m_attribute + ":" + styleAddOn.m_value + ";\n");
			}

			layout.append("}\n");
		}

		// The map is cleared so that the next template build does not repeat the paddings of this
		// one.
		m_classesTEXTGRIDPADDING.clear();
	}

	private boolean checkIfStyleIsTEXTGRIDPADDING(String styleClassName, String cssAttribute, String value) {

		if (styleClassName == null) return false;
		if (!styleClassName.startsWith("TEXTGRID")) return false;

		if (cssAttribute == null) return false;
		// DELETE values are not diverted, so createLayoutTemplate handles them as deletions.
		if (value == null || value.trim().equals("DELETE")) return false;

		// treat also VAR styles as well: TEXTGRIDCellContentVAR6
		String styleClass =  styleClassName;
		// For the name check, VAR is removed together with the one character after it:
		// TEXTGRIDCellContentVAR6 is checked as TEXTGRIDCellContent, but its padding is stored
		// under the full name.
		int idx = styleClassName.indexOf("VAR");
		if (idx >= 0) {
			styleClass = styleClassName.substring(0, idx) + styleClassName.substring(idx+4, styleClassName.length());
		}

		if (!(styleClass.equals("TEXTGRIDCellContent") ||
				styleClass.equals("TEXTGRIDCellContentDark") ||
				styleClass.equals("TEXTGRIDCellSelectedContent") ||
				styleClass.equals("TEXTGRIDCellRolloverContent") ||
				styleClass.equals("TEXTGRIDCellHeader") ||
				styleClass.equals("TEXTGRIDCellHeaderUnsorted") ||
				styleClass.startsWith("TEXTGRIDCellHeaderAsc") ||
				styleClass.startsWith("TEXTGRIDCellHeaderDesc")
				)) return false;

		// only padding, padding-left, padding-right, text-indent
		String lowerCaseCSSAttribute = StringMgmt.toLowerCase(new String(cssAttribute));

		// Accepted are padding, padding-left, padding-right and any other name starting with
		// padding or text-indent, compared in lower case; padding-top and padding-bottom stay in
		// the class itself.
		if (!(lowerCaseCSSAttribute.startsWith("padding")
				|| lowerCaseCSSAttribute.startsWith("text-indent"))) return false;

		if (lowerCaseCSSAttribute.equals("padding-top")) return false;
		if (lowerCaseCSSAttribute.equals("padding-bottom")) return false;

		if (m_classesTEXTGRIDPADDING == null) m_classesTEXTGRIDPADDING = new Hashtable();

		Hashtable attributes = (Hashtable) m_classesTEXTGRIDPADDING.get(styleClassName);
		if (attributes == null) {
			attributes = new Hashtable();
			m_classesTEXTGRIDPADDING.put(styleClassName, attributes);
		}

		// The key joins class name and lowercased attribute, so Padding-Left and padding-left
		// count as one; the value is kept exactly as given.
		String key = styleClassName + "_" + lowerCaseCSSAttribute;
		// first occurrence wins
		if (attributes.get(key) == null)
			attributes.put(key, new StyleAddOn(styleClassName, lowerCaseCSSAttribute, value));

		// true tells createLayoutTemplate that the attribute was taken and must not be written
		// into the class itself.
		return true;
	}

// ------------------------------------------------------------------------------------------------------
// END OF TEXTGRID PADDING WORKAROUND
// ------------------------------------------------------------------------------------------------------

	// TEXTGRID padding attributes collected per style class while building the layout
	Hashtable m_classesTEXTGRIDPADDING = new Hashtable();
	
}
