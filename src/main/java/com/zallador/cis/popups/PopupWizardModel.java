/*
 * Backs a paged popup that edits the attributes of one tag, one range at a time. setTagName resets
 * the state through init, asks the shared ControlWizard for the tag's entry page, project,
 * language file and description, and, when there is no description to show, fills m_tagRange with
 * the tag's ranges and selects the first one. Selecting a range rebuilds m_attrLines from that
 * range's attribute definitions merged with the values in m_attributeList, padded with invisible
 * rows up to ten. Moving between ranges first writes the grid values back into m_attributeList,
 * and onSave hands a copy of that list to the wizard opener. In "binding" mode only ranges and
 * attributes whose names end in "prop" or "method" are shown.
 */
package com.zallador.cis.popups;

import com.zallador.cis.editor.ControlAttribute;
import com.zallador.cis.editor.ControlWizard;
import com.zallador.cis.editor.EditorMultiLineInputAdapter6;
import com.zallador.cis.editor.FormulaPageAdapter;
import com.zallador.cis.editor.HotkeyInputAdapter;
import com.zallador.cis.editor.IControlWizard;
import com.zallador.cis.editor.IControlWizardOpener;
import com.zallador.cis.editor.ValidationRulesEditorAdapter;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionModel;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

/**
 * Wizard popup for editing the attributes of a tag, grouped by the ranges of the tag.
 */

public class PopupWizardModel extends Adapter implements IControlWizard 
{

	/**
	 * wizard - class to manage wizard
	 */
	ControlWizard m_wizard = null;

	/**
	 * m_attributeList
	 */
	ControlAttribute[] m_attributeList;

	/**
	 * m_wizardOpener
	 */
	IControlWizardOpener m_wizardOpener = null;

	/**
	 * m_actRangeIndex
	 */
	int m_actRangeIndex;

	/**
	 * actAttributes - list of attributes for actual Tag/Range
	 */
	ControlWizard.AttributeConfig[] actAttributes = null;
	/**
	 * showTagPage
	 */
	boolean showTagPage = true;

	/**
	 * m_tagNameProp
	 */
	String m_tagNameProp = "";

	/**
	 * m_tagEntryPage
	 */
	String m_tagEntryPage;
	/**
	 * m_tagProjectName - name of the project for the tag
	 */
	String m_tagProjectName;
	/**
	 * m_mulitlanguageFile - the base file name for help-ids - without .properties
	 */
	String m_mulitlanguageFile;
	/**
	 * m_editorType - e.g. property or binding
	 */
	String m_editorType = "property";
	/**
	 * m_rootTagName
	 */
	String m_rootTagName;
	/**
	 * m_actRange
	 */
	String m_actRange = "Range";
	/**
	 * m_actRangeShortDesc
	 */
	String m_actRangeShortDesc = "Short description range.";

	/**
	 * m_attributeDescription
	 */
	String m_attributeDescription = "Attribute description";

	/**
	 * m_attrLines - container for all attributes to show
	 */
	GRIDCollection m_attrLines = new GRIDCollection();

	/**
	 * m_backSelectable
	 */
	boolean m_backSelectable;

	/**
	 * m_nextSelectable
	 */
	boolean m_nextSelectable;

	/**
	 * m_rangeImage - name of the image to show
	 */
	String m_rangeImage;

	/**
	 * m_tagDescription
	 */
	String m_tagDescription = "Tag description";

	/**
	 * m_tagImage
	 */
	String m_tagImage = "../HTMLBasedGUI/images/wizardImage.jpg";

	/**
	 * m_tagNameOut
	 */
	String m_tagNameOut = "Tag name";

	/**
	 * m_tagRange - a container for all ranges of the tag
	 */
	GRIDCollection m_tagRange = new GRIDCollection();
	
	/**
	 * Chooses the value-help popup for the field that triggered it. Only an AttrLinesItem reached
	 * through an access path gets a dedicated editor, tested in this order: attribute named
	 * hotkeys, input type multiline, attribute named validationrules, attribute named formula. So
	 * a hotkeys row opens the hotkeys editor even if its input type is multiline. The adapter is
	 * initialised with the row before its page opens, so it edits that row. Anything else goes to
	 * the base class.
	 */
	@Override
	public void openIdValueCombo() {
            Object active = this;
            AttrLinesItem attrLinesItem = null;
            // A plain field name without '[' or '.' leaves active as this adapter, which is not an
            // AttrLinesItem, so the base handler runs.
            if (m_fieldProperty.indexOf('[') >= 0 || m_fieldProperty.indexOf('.') >= 0) {
                active = InteractionModel.findAccessPathInfo(m_fieldProperty, this).m_object;
            }
            if (active instanceof AttrLinesItem) {
                attrLinesItem = (AttrLinesItem) active;
            }

            if (attrLinesItem != null && attrLinesItem.m_attributeName != null && attrLinesItem.m_attributeName.equalsIgnoreCase("hotkeys")) {
                HotkeyInputAdapter hotkeyInputAdapter = (HotkeyInputAdapter)findAdapter(HotkeyInputAdapter.class);
                hotkeyInputAdapter.init(attrLinesItem);
                setPopupTitle("Hotkeys");
                openPopup("/HTMLBasedGUI/com.zallador.cis.editor.hotkeyinput.html");
            }
            else if (attrLinesItem != null && attrLinesItem.m_inputtype != null && attrLinesItem.m_inputtype.equalsIgnoreCase("multiline")) {
            	EditorMultiLineInputAdapter6 multiLineAdapter = (EditorMultiLineInputAdapter6)findAdapter(EditorMultiLineInputAdapter6.class);
            	multiLineAdapter.init(attrLinesItem);
                // The title appends the row's display text, which may carry the bold markup set in
                // buildAttributeArea.
                String sTitle = replaceLiteral("CIS_EDIT", "multilinePopupTitle") + " " + attrLinesItem.m_attribute;
                setPopupTitle(sTitle);
                openPopup("/HTMLBasedGUI/com.zallador.cis.editor.editormultilinetextinput.html");
            }        
            else if (attrLinesItem != null && attrLinesItem.m_attributeName != null && attrLinesItem.m_attributeName.equalsIgnoreCase("validationrules")) {
                ValidationRulesEditorAdapter validationRulesEditorAdapter = (ValidationRulesEditorAdapter)findAdapter(ValidationRulesEditorAdapter.class);
                // The opener's protocol is passed in here, so m_wizardOpener must be set before
                // this branch can run.
                validationRulesEditorAdapter.init(attrLinesItem, m_wizardOpener.buildProtocol());
                String sTitle = replaceLiteral("CIS_EDIT", "vrePopupTitle");
                setPopupTitle(sTitle);
                setPopupFeatures(-1, -1, 600, 240, "reziable:yes");
                openPopup("/HTMLBasedGUI/com.zallador.cis.editor.validationruleseditor.html");
            }
            else if (attrLinesItem != null && attrLinesItem.m_attributeName != null && attrLinesItem.m_attributeName.equalsIgnoreCase("formula")) {
                FormulaPageAdapter formulaPageAdapter = (FormulaPageAdapter)findAdapter(FormulaPageAdapter.class);
                formulaPageAdapter.init(attrLinesItem);
                String sTitle = replaceLiteral("CIS_EDIT", "fePopupTitle");
                setPopupTitle(sTitle);
                setPopupFeatures(-1, -1, 650, 252, "reziable:yes");
                openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulaPage.html");
            }        
        	else {
        		super.openIdValueCombo();
        	}
	}


	
	/**
	 * setTagName 
	 * @param p_tagName
	 */
	public void setTagName(String p_tagName)
	{
		// call in case the value of the tag-name is changed
		init();

		// init must run first: it clears m_tagNameProp and binds m_wizard, which every lookup
		// below uses. The upper-cased copy is only for display; m_tagNameProp keeps the original
		// spelling as the key for ControlWizard lookups.
		m_tagNameOut = StringMgmt.toUpperCase(p_tagName);
		m_tagNameProp = p_tagName;
		m_tagEntryPage = m_wizard.getWizardPage(p_tagName);

		// source from other page 
		m_backSelectable = false;
		// Project and language file must be set before buildTagScreen, which resolves the
		// description text from them.
		m_tagProjectName = m_wizard.getTagProject(p_tagName);
		m_mulitlanguageFile = m_wizard.getTagMultilanguageFile(p_tagName);
		// With a tag description the tag page shows first and ranges are built later by
		// onFirstRange; without one the range area is built at once.
		showTagPage = buildTagScreen();
		if (!showTagPage)
		{
			buildRangeAera();
		}
	}
	/**
	 * setRootTagName 
	 * @param p_rootTagName 
	 */
	public void setRootTagName(String p_rootTagName)
	{
		try
		{
			// Must be set before any attribute row is clicked, because onAttributeClick calls
			// startsWith on it.
			m_rootTagName = p_rootTagName;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	// attributes of the tag
	/**
	 * setAttributeValues 
	 * @param p_list 
	 */
	public void setAttributeValues(ControlAttribute[] p_list)
	{
		// The array is kept by reference, so grid edits written by saveAttributeValues and
		// AttrLinesItem.setValue change these same objects.
		m_attributeList = p_list;
		// While the tag page shows, onFirstRange builds the grid later; otherwise the current
		// range is rebuilt so the new values appear. setTagName must come first, since it decides
		// showTagPage.
		if (!showTagPage)
		{
			buildAttributeArea(m_actRange, true);
		}
	}
	/**
	 * setControlWizardOpener 
	 * @param p_openerClass 
	 */

	public void setControlWizardOpener(IControlWizardOpener p_openerClass)
	{
		try
		{
			// The opener supplies valid values and the protocol, and receives the copied
			// attributes and the exit call in onSave.
			m_wizardOpener = p_openerClass;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}

	public String getActRange()
	{
		return m_actRange;
	}
	public void setActRange(String p_ActRange)
	{
		try
		{
			m_actRange = p_ActRange;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	public String getActRangeShortDesc()
	{
		return m_actRangeShortDesc;
	}
	public void setActRangeShortDesc(String p_ActRangeShortDesc)
	{
		try
		{
			m_actRangeShortDesc = p_ActRangeShortDesc;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	public String getAttributeDescription()
	{
		return m_attributeDescription;
	}
	public void setAttributeDescription(String p_AttributeDescription)
	{
		try
		{
			m_attributeDescription = p_AttributeDescription;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	/**
	 * The returned collection is cleared and refilled in place by buildAttributeArea on every
	 * range change.
	 */
	public GRIDCollection getAttrLines()
	{
		return m_attrLines;
	}
	public boolean getBackSelectable()
	{
		return m_backSelectable;
	}
	public void setBackSelectable(boolean p_BackSelectable)
	{
		try
		{
			m_backSelectable = p_BackSelectable;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	public boolean getNextSelectable()
	{
		return m_nextSelectable;
	}
	public void setNextSelectable(boolean p_NextSelectable)
	{
		try
		{
			m_nextSelectable = p_NextSelectable;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	/**
	 * Filled by buildAttributeArea from the wizard for each selected range.
	 */
	public String getRangeImage()
	{
		return m_rangeImage;
	}
	public void setRangeImage(String p_RangeImage)
	{
		try
		{
			m_rangeImage = p_RangeImage;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	public String getTagDescription()
	{
		return m_tagDescription;
	}
	public void setTagDescription(String p_TagDescription)
	{
		try
		{
			m_tagDescription = p_TagDescription;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	public String getTagImage()
	{
		return m_tagImage;
	}
	public void setTagImage(String p_TagImage)
	{
		try
		{
			m_tagImage = p_TagImage;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	public String getTagNameOut()
	{
		return m_tagNameOut;
	}
	public void setTagNameOut(String p_TagNameOut)
	{
		try
		{
			m_tagNameOut = p_TagNameOut;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
	/**
	 * The returned collection is cleared and refilled in place by buildRangeAera.
	 */
	public GRIDCollection getTagRange()
	{
		return m_tagRange;
	}

	/*
	 *  *************************** 
	 * events for basic and wizard page
	 * ****************************/
	/**
	 * onBack 
	 */
	public void onBack()
	{

		// correct the value of the attributes
		saveAttributeValues();

		// Values are saved first so edits on the current range survive the grid rebuild. On the
		// first range, going back leaves for the entry page unless the current page already is it.
		if (m_actRangeIndex == 0)
		{

			// in the case of this page is the first visited - nothing to do
			if (!findPageFileName().equals(m_tagEntryPage))
			{
				switchToPage(m_tagEntryPage);
			}

			// first range - back button not selectable
			m_backSelectable = false;
		}
		else
		{

			// selectRange
			selectRange(m_actRangeIndex - 1);
		}
	}
	/**
	 * onFirstRange 
	 */
	public void onFirstRange()
	{
		try
		{
			// Moves from the tag description page to the range page. buildRangeAera selects range
			// 0 with an empty description, then the area is built again with p_afterStart true so
			// the initial help text is shown.
			switchToPage("popupwizardtag.html");
			buildRangeAera();
			buildAttributeArea(m_actRange, true);

			// not first page - back button is selectable
			m_backSelectable = true;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}

	/**
	 * onNext 
	 */
	public void onNext()
	{
		try
		{
			// Example: with 3 ranges the last index is 2, so onNext at index 2 returns without
			// saving. With no ranges the limit is -1, so the call goes on and selectRange returns
			// early.
			if (m_actRangeIndex == m_tagRange.size() - 1)
			{

				// last range -> next not clickable
				return;
			}

			// correct the value of the attributes
			saveAttributeValues();

			selectRange(m_actRangeIndex + 1);
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}

	/**
	 * onQuit event called when the quit button is pressed
	 */
	public void onQuit()
	{

		// no save - close page
		closePage();
	}
	/**
	 * onSave save the found values in the property
	 */
	public void onSave()
	{
		try
		{
			// correct the value of the attributes
			saveAttributeValues();

			// Must follow saveAttributeValues so the last range's edits are included. Only name,
			// value and value-help flag are copied into fresh objects, and the opener gets them
			// before onControlWizardExit, so the exit sees the new values.
			copyAttributeValues();

			// saveValues to the property
			m_wizardOpener.onControlWizardExit();
			closePage();
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}

	/*
	 *  *************************** 
	 * helperfunctions
	 * ****************************/
	/**
	 * buildTagScreen actual tag screen
	 */
	private boolean buildTagScreen()
	{

		// Returns true only when both the tag name and its description id are non-empty; false
		// sends setTagName straight to the ranges.
		if (m_tagNameProp == null || m_tagNameProp.equals(""))
		{
			return false;
		}

		// tag description for actual language
		String tagDescriptionID = m_wizard.getTagDescriptionID(m_tagNameProp);
		if ((tagDescriptionID == null) || tagDescriptionID.equals(""))
		{
			return false;
		}

		m_tagDescription = replaceLiteralFromProject(m_tagProjectName, m_mulitlanguageFile, tagDescriptionID);

		return true;
	}

	/**
	 * buildRangeAera 
	 */
	private void buildRangeAera()
	{
		if (m_tagNameProp == null || m_tagNameProp.equals(""))
		{
			return;
		}

		// Cleared first so repeated calls do not append duplicate ranges.
		m_tagRange.clear();

		String tagRanges[] = m_wizard.getTagRanges(m_tagNameProp);
		// m_index is the item's position in m_tagRange, not in tagRanges, because onTagRangeClick
		// selects by it. Example: ranges A, B, C where only A and C hold prop or method attributes
		// give A index 0 and C index 1; outside binding mode index equals r.
		int index = -1;
		for (int r = 0; r < tagRanges.length; r++)
		{
			if (m_editorType.equals("binding"))
			{

				// binding range is visible when there is a property or method
				boolean rangeWithPropMethod = false;

				// check range for property or method
				actAttributes = m_wizard.getRangeAttributes(m_tagNameProp, tagRanges[r]);
				// This scan overwrites the shared actAttributes that onAttributeClick indexes;
				// selectRange below rebuilds it when at least one range is kept.
				for (int a = 0; a < actAttributes.length; a++)
				{
					String name = actAttributes[a].getAttributeName();
					// Case-sensitive suffix match, so names such as "valueprop" or "clickmethod"
					// qualify.
					if (name.endsWith("prop") || name.endsWith("method"))
					{
						rangeWithPropMethod = true;
						break;
					}
				}

				// and next range
				if (rangeWithPropMethod == false)
				{
					continue;
				}

				// count the visible ranges
				index++;
			}
			else
			{

				// ALL ranges
				index = r;
			}

			TagRangeItem item = new TagRangeItem();
			item.m_tagRangeValue = tagRanges[r];
			item.m_index = index;
			m_tagRange.add(item);
		}

		// in every case select the first range
		m_actRangeIndex = 0;
		// The index is reset before selectRange because selectRange clears the flag at the old
		// index, which could lie beyond the rebuilt list.
		selectRange(0);

		// description for entry display
		m_attributeDescription = "";
	}
	/**
	 * buildAttributeArea 
	 * @param p_rangeName 
	 * @param p_afterStart 
	 */
	private void buildAttributeArea(String p_rangeName, boolean p_afterStart)
	{

		// With no ranges, binding mode adds ten invisible rows and disables both buttons; in other
		// modes the grid is left as it is.
		if (m_tagRange.size() == 0)
		{

			// NO Ranges
			m_actRange = "";
			m_actRangeShortDesc = "";

			/*
			 * only for binding get the information that there are no properties or methods
			 */
			if (m_editorType.equals("binding"))
			{
				m_actRangeShortDesc = "NO Binding Properties and Methods are Available for this Tag";
				setNextSelectable(false);
				setBackSelectable(false);

				// Ten rows matches the padding used for normal ranges below.
				for (int i = 0; i < 10; i++)
				{
					AttrLinesItem item = new AttrLinesItem();
					item.m_lineVisible = false;
					m_attrLines.add(item);
				}
			}
			return;
		}

		if (m_tagNameProp == null || m_tagNameProp.equals(""))
		{
			return;
		}

		m_actRange = p_rangeName;

		m_rangeImage = m_wizard.getRangeImage(m_tagNameProp, p_rangeName);

		// description of the range
		m_actRangeShortDesc = "";

		String rangeDescriptionId = m_wizard.getRangeDescriptionId(m_tagNameProp, p_rangeName);
		// Compared directly with equals, so getRangeDescriptionId must not return null.
		if (!rangeDescriptionId.equals(""))
		{
			m_actRangeShortDesc = replaceLiteralFromProject(m_tagProjectName, m_mulitlanguageFile, rangeDescriptionId);
		}

		// description for entry display
		if (p_afterStart)
		{
			// Only setAttributeValues and onFirstRange pass true; range changes pass false and
			// clear the description.
			m_attributeDescription = replaceLiteral("popupwizard", "wizardInitHelpText");
		}
		else
		{
			m_attributeDescription = "";
		}

		// container for actual ranges
		actAttributes = m_wizard.getRangeAttributes(m_tagNameProp, p_rangeName);
		m_attrLines.clear();

		int index = 0;
		for (int i = 0; i < actAttributes.length; i++)
		{
			String attributeName = actAttributes[i].getAttributeName();

			/*
			 * only for binding display property and method
			 */
			if (m_editorType.equals("binding") && !attributeName.endsWith("prop") && !attributeName.endsWith("method"))
			{
				continue;
			}

			AttrLinesItem item = new AttrLinesItem();

			ControlAttribute controlAttribute = findAttributeValue(attributeName);

			item.m_lineVisible = true;
			item.m_attrValueStatus = "EDIT";
			// m_index is the position in actAttributes, not the row number, because
			// onAttributeClick looks up the definition by it. Example: in binding mode attributes
			// "size", "valueprop" produce one row with m_index 1.
			item.m_index = i;

			String attr = null;
			attr = actAttributes[i].getAttributeName();
			item.m_attributeName = attr;

			// Display text starts as the raw name and becomes the help text when the attribute
			// exists in m_attributeList.
			if (controlAttribute != null)
			{
				attr = controlAttribute.gethelpText();
			}

			String modus = actAttributes[i].getAttributeModus();
			// Modes are compared ignoring case; obligatory rows get dark red bold text,
			// sometimesobligatory rows plain bold, and only when the attribute was found.
			if (modus != null && modus.equalsIgnoreCase("obligatory") && controlAttribute != null)
			{
				attr = "<b style=\"color:#6C0000\">" + controlAttribute.gethelpText() + "</b>";
			}
			if (modus != null && modus.equalsIgnoreCase("sometimesobligatory") && controlAttribute != null)
			{
				attr = "<b>" + controlAttribute.gethelpText() + "</b>";
			}

			item.m_attribute = attr;

			// if attribute not found -> initial as not supported
			if (controlAttribute != null)
			{
				// Input type is set only for found attributes; unfound rows keep a null input type
				// and no value help, so openIdValueCombo never picks the multiline editor for
				// them.
				item.m_value = controlAttribute.getValue();
				item.m_popupAvailable = controlAttribute.getHasValueHelp();
				item.m_inputtype = controlAttribute.getInputType();
			}
			else
			{
				item.m_value = "";
				item.m_popupAvailable = false;
			}

			m_attrLines.add(item);
			// Counts rows actually added, which in binding mode can be fewer than
			// actAttributes.length.
			index++;
		}

		// actual range - stop with binding
		int start;
		// Padding starts after the added rows. Example: a range with 4 shown attributes gets 6
		// invisible rows; one with 12 gets none.
		if (m_editorType.equals("binding"))
			start = index;
		else
			start = actAttributes.length;

		// fill up with invisible lines to 10 lines
		for (int i = start; i < 10; i++)
		{
			AttrLinesItem item = new AttrLinesItem();
			item.m_lineVisible = false;
			m_attrLines.add(item);
		}
	}

	/**
	 * findAttributeValue return null in case of not found
	 * @return 
	 * @param  p_attr 
	 */
	private ControlAttribute findAttributeValue(String p_attr)
	{
		try
		{
			if (m_attributeList == null)
			{
				return null;
			}
			for (int i = 0; i < m_attributeList.length; i++)
			{
				// Names match ignoring case and the first match wins; null is returned when the
				// list is unset or has no match.
				if (p_attr.equalsIgnoreCase(m_attributeList[i].getName()))
				{
					return m_attributeList[i];
				}
			}
			return null;
		}
		catch (PopupWizardModelParseException p)
		{
			return null;
		}
	}
	/**
	 * selectRange 
	 * @param p_rangeIndex 
	 */
	private void selectRange(int p_rangeIndex)
	{
		try
		{
			if (m_tagRange.size() == 0)
			{
				m_actRange = "";
				m_actRangeShortDesc = "";
				return;
			}

			// unselect the other range
			((TagRangeItem) m_tagRange.get(m_actRangeIndex)).m_selected = false;

			// select the other item
			TagRangeItem item = (TagRangeItem) m_tagRange.get(p_rangeIndex);
			item.m_selected = true;
			// The old flag is cleared through m_actRangeIndex before it is updated at the end, so
			// the index must still point at an existing item.
			buildAttributeArea(item.m_tagRangeValue, false);

			// Back on range 0 is enabled only when the current page differs from the entry page,
			// so there is somewhere to return to; a null page disables it.
			if (p_rangeIndex == 0)
			{
				String page = findPageFileName();
				if (page != null && !page.equals(m_tagEntryPage))
				{
					m_backSelectable = true;
				}
				else
				{
					m_backSelectable = false;
				}
			}
			else
			{
				// not first range :-)
				m_backSelectable = true;
			}

			// last range - next is not selectable
			if (p_rangeIndex == m_tagRange.size() - 1)
			{
				// Example: with 3 ranges, index 2 disables Next and indexes 0 and 1 enable it; a
				// single range always disables Next.
				m_nextSelectable = false;
			}
			else
			{
				m_nextSelectable = true;
			}

			// set the index
			m_actRangeIndex = p_rangeIndex;

		}
		catch (PopupWizardModelParseException p)
		{
		}
	}

	/**
	 * saveAttributeValues 
	 */
	private void saveAttributeValues()
	{
		try
		{

			if (m_attrLines == null)
			{
				return;
			}

			// Only visible rows are written back, since padding rows carry no attribute name; rows
			// whose attribute is not in m_attributeList are skipped.
			for (int i = 0; i < m_attrLines.size(); i++)
			{
				AttrLinesItem item = (AttrLinesItem) m_attrLines.get(i);
				if (!item.m_lineVisible)
				{
					continue;
				}
				// find the attribute in the list
				ControlAttribute controlAttribute = findAttributeValue(item.m_attributeName);
				if (controlAttribute != null)
				{
					controlAttribute.setValue(item.m_value);
				}
			}
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}

	/**
	 * copyAttributeValues 
	 */
	private void copyAttributeValues()
	{

		if (m_attributeList == null)
		{
			return;
		}

		// The new array keeps the length and order of m_attributeList, one fresh object per entry.
		ControlAttribute p_list[] = new ControlAttribute[m_attributeList.length];

		for (int i = 0; i < m_attributeList.length; i++)
		{

			ControlAttribute pattern = new ControlAttribute();

			// get all values
			pattern.setName(m_attributeList[i].getName());
			pattern.setValue(m_attributeList[i].getValue());
			pattern.setHasValueHelp(m_attributeList[i].getHasValueHelp());

			p_list[i] = pattern;
		}
		m_wizardOpener.setAttributeValues(p_list);
	}

	/*
	 *  *************************************   
	 * supporting classes for GRID 
	 * *************************************/
	public class AttrLinesItem
	{

		/**
		 * m_index
		 */
		int m_index;
		/**
		 * m_attributeName
		 */
		String m_attributeName;

		/**
		 * m_attribute
		 */
		String m_attribute;

		/**
		 * m_attrValueStatus
		 */
		String m_attrValueStatus;
		/**
		 * m_lineVisible - visibility for complete line
		 */
		boolean m_lineVisible;
		/**
		 * m_popupAvailable
		 */
		boolean m_popupAvailable;

		/**
		 * m_value
		 */
		String m_value;
		/**
		 * m_inputtype
		 */
		String m_inputtype;

		public ValidValueLine[] findValidValuesForValue()
		{
			try
			{
				// Asks the opener for the valid values of this row's attribute on the current tag;
				// null is returned when the lookup raises the parse exception.
				return m_wizardOpener.findValidValuesFor(m_tagNameProp, m_attributeName);
			}
			catch (PopupWizardModelParseException p)
			{
				return null;
			}
		}


		/**
		 * get description text at click at the attribute place
		 */
		public void onAttributeClick()
		{
			// reset the description
			m_attributeDescription = "";

			// m_index indexes the current actAttributes, so the row must belong to the range last
			// built. An empty or null id just leaves the description empty.
			String attrDescriptionID = actAttributes[m_index].getAttributeDescriptionID();
			if (attrDescriptionID == null || attrDescriptionID.equals(""))
			{
				return;
			}
			
			String attr = actAttributes[m_index].getAttributeName();

			// handling for xci properties
			if (m_rootTagName.startsWith("xci") && (attr.endsWith("prop") || attr.endsWith("method")))
			{
				attrDescriptionID = "xci_" + attrDescriptionID;
			}

			// handling for njx properties
			if (m_rootTagName.startsWith("nat") && (attr.endsWith("prop") || attr.endsWith("method")))
			{
				attrDescriptionID = "njx_" + attrDescriptionID;
			}			
			m_attributeDescription = replaceLiteralFromProject(m_tagProjectName, m_mulitlanguageFile, attrDescriptionID);

			// prefixed literal not found - use the id without prefix
			if (m_attributeDescription.indexOf("njx_") != -1)
			{
				m_attributeDescription = replaceLiteralFromProject(m_tagProjectName, m_mulitlanguageFile, actAttributes[m_index].getAttributeDescriptionID());
			}
		}

		public String getAttribute()
		{
			return m_attribute;
		}
		public void setAttribute(String p_Attribute)
		{
			try
			{
				m_attribute = p_Attribute;
			}
			catch (PopupWizardModelParseException p)
			{
			}
		}
		public String getAttrValueStatus()
		{
			return m_attrValueStatus;
		}
		public void setAttrValueStatus(String p_AttrValueStatus)
		{
			try
			{
				m_attrValueStatus = p_AttrValueStatus;
			}
			catch (PopupWizardModelParseException p)
			{
			}
		}
		public boolean getLineVisible()
		{
			return m_lineVisible;
		}
		public void setLineVisible(boolean p_LineVisible)
		{
			try
			{
				m_lineVisible = p_LineVisible;
			}
			catch (PopupWizardModelParseException p)
			{
			}
		}
		public boolean getPopupAvailable()
		{
			return m_popupAvailable;
		}
		public void setPopupAvailable(boolean p_PopupAvailable)
		{
			try
			{
				m_popupAvailable = p_PopupAvailable;
			}
			catch (PopupWizardModelParseException p)
			{
			}
		}
		public String getValue()
		{
			return m_value;
		}
		public void setValue(String p_Value)
		{
			m_value = p_Value;
			// Writes the value into the row and into every m_attributeList entry whose name
			// matches exactly, case-sensitive unlike findAttributeValue; m_attributeList must be
			// set.
			for (int i = 0; i < m_attributeList.length; i++)
			{
				ControlAttribute controlAttribute = m_attributeList[i];
				// find the attribute in the list
				if (controlAttribute.getName() != null && controlAttribute.getName().equals(m_attributeName))
				{
					controlAttribute.setValue(p_Value);
				}
			}
		}
		public String getInputType()
		{
			return m_inputtype;
		}
		public void setInputType(String p_inputtype)
		{
			try
			{
				m_inputtype = p_inputtype;
			}
			catch (PopupWizardModelParseException p)
			{
			}
		}


	}

	/**
	 * TagRangeItem
	 */
	public class TagRangeItem
	{
		/**
		 * m_index
		 */
		int m_index;
		/**
		 * m_tagRangeValue
		 */
		String m_tagRangeValue;
		/**
		 * m_selected
		 */
		boolean m_selected;

		public String getTagRangeValue()
		{
			return m_tagRangeValue;
		}
		public void setTagRangeValue(String p_TagRangeValue)
		{
			try
			{
				m_tagRangeValue = p_TagRangeValue;
			}
			catch (PopupWizardModelParseException p)
			{
			}
		}
		public boolean getSelected()
		{
			return m_selected;
		}
		public void setSelected(boolean p_Selected)
		{
			try
			{
				m_selected = p_Selected;
				// Rebuilds the attribute area for this range without moving m_actRangeIndex or
				// changing the button states.
				buildAttributeArea(m_tagRangeValue, false);
			}
			catch (PopupWizardModelParseException p)
			{
			}
		}


		public void onTagRangeClick()
		{
			try
			{

				// correct the value of the attributes
				saveAttributeValues();

				// Values are saved before the switch; m_index is this item's position in
				// m_tagRange, set by buildRangeAera.
				selectRange(m_index);

			}
			catch (PopupWizardModelParseException p)
			{
			}
		}

	}

	/**
	 * Resets the tag name and both grids, and binds m_wizard to the shared ControlWizard, creating
	 * it through initSingleton when getInstance returns null. m_attributeList and the range index
	 * keep their values; buildRangeAera resets the index.
	 */
	public void init()
	{
		m_tagNameProp = "";
		m_wizard = ControlWizard.getInstance();
		if (m_wizard == null)
		{
			ControlWizard.initSingleton();
			m_wizard = ControlWizard.getInstance();
		}


		m_tagRange.clear();
		m_attrLines.clear();
	}


	/**
	 * reactOnDataTransferStart
	 * @see com.zallador.cis.server.Adapter#reactOnDataTransferStart()
	 */
	public void reactOnDataTransferStart()
	{
		// Only delegates to the base class, as do the three methods below.
		super.reactOnDataTransferStart();
	}
	/**
	 * reactOnDataTransferEnd
	 * 
	 * @see com.zallador.cis.server.InteractionModel#reactOnDataTransferEnd()
	 */
	public void reactOnDataTransferEnd()
	{
		super.reactOnDataTransferEnd();
	}

	/**
	 * reactOnDataCollectionStart
	 * @see com.zallador.cis.server.Adapter#reactOnDataCollectionStart()
	 */
	public void reactOnDataCollectionStart()
	{
		super.reactOnDataCollectionStart();
	}
	/**
	 * reactOnDataCollectionEnd
	 * @see com.zallador.cis.server.InteractionModel#reactOnDataCollectionEnd()
	 */
	public void reactOnDataCollectionEnd()
	{
		super.reactOnDataCollectionEnd();
	}
	public void setEditorType(String p_editorType)
	{
		try
		{
			// "binding" filters ranges and attributes; any other value shows all. Set it before
			// setTagName, which builds the ranges.
			m_editorType = p_editorType;
		}
		catch (PopupWizardModelParseException p)
		{
		}
	}
}
