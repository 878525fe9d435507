/*
 * Compares the tags and attributes of the combined editor XML configuration with the control
 * wizard definitions and shows the outcome as a tree grouped by tag prefix. init clears the result
 * text and hides the edit button, then parses the configuration, obtains the wizard singleton and
 * rebuilds the tree; buildTree needs m_configuration and m_wizard, so that order matters.
 * buildTree classifies each tag through getTagStatus, which also stores HTML fragments on the tree
 * item that reactOnSelect later joins into m_result. The edit actions open popups to edit an
 * existing wizard tag or to create one in a chosen wizard file. refresh rebuilds everything while
 * keeping open nodes and the selection.
 */
package com.zallador.cis.editor;

import com.zallador.cis.admin.CSVFile;
import com.zallador.cis.gui.generate.MixEditorXML;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.VectorUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Adapter class for com.zallador.cis.editor
 */


public class attributeCompareAdapter extends Adapter {
	String m_destFile = "controlWizard*.xml";
	/**
	 * HTML detail text for the selected tag, built by TagTreeItem.reactOnSelect and reset to null
	 * by init.
	 */
	String m_result;
	String m_sourceFile = "editor*.xml";
	TREECollection m_tagTree = new TREECollection(true);
	/**
	 * Label and visibility of the edit button; both are set on selecting a tag item and the
	 * visibility is reset by init.
	 */
	String m_editButtonName;
	boolean m_editButtonVis;
	/**
	 * Target wizard file for a new tag, set by attributeCompareFileSelect just before it calls
	 * onWizardFileSelected.
	 */
	String m_wizardConfigFileName;
	private Configuration m_configuration;
	private ControlWizard m_wizard;
	/**
	 * Attribute names of one wizard tag, stored as both key and value, refilled by
	 * getAllAttributesOfWizardTag for each tag that getTagStatus checks.
	 */
	private Hashtable wizardTagAttributes=new Hashtable();
	/**
	 * Tag items of the configuration, sorted by name, built by getAllTagsOfSource and consumed by
	 * buildTree.
	 */
	Vector m_tagList;
	/**
	 * Tree node for a group, a status bucket or a tag; only tag items get m_attributes from
	 * getTagStatus, so selecting a group or bucket node leaves m_result unchanged.
	 */
	public class TagTreeItem extends NODEInfo
	{
		String m_name;
		String m_attributes;
		String m_missingAttributes;
		String m_moreAttributes;
		String m_missingTag;
		String m_missingAttributesText;
		public TagTreeItem(String name)
		{
			super(name);
			// Kept separately from the node text because buildTree later strips the HTML prefix
			// from m_name only, while the text passed to super keeps it.
			m_name=name;
		}
		public String getName()
		{
			return m_name;
		}
		public void reactOnToggle() {}
		/**
		 * Joins the fragments in a fixed order (attributes, missing texts, missing attributes,
		 * extra attributes, missing tag template), skipping those left null.
		 */
		public void reactOnSelect()
		{
			if(m_attributes==null)return;
			m_result="tag : '"+m_name+"'<br><br>";
			m_result+=m_attributes+"<br>";
			if(m_missingAttributesText!=null)m_result+=m_missingAttributesText+"<br>";
			if(m_missingAttributes!=null)m_result+=m_missingAttributes+"<br>";
			if(m_moreAttributes!=null)m_result+=m_moreAttributes+"<br>";
			if(m_missingTag!=null)m_result+=m_missingTag+"<br>";
			m_editButtonName="Edit "+StringMgmt.toUpperCase(m_name);
			m_editButtonVis=true;
		}
	}
	/**
	 * Status codes returned by getTagStatus; buildTree's switch files each tag under the bucket
	 * node of its code.
	 */
	interface Tag_state
	{
		int CONTROL_CORRECT=0;
		int CONTROL_MISSING=1;
		int CONTROL_ATTRIBUTE_MISSING=3;
		int CONTROL_ATTRIBUTE_TEXT_MISSING=4;
	}
	public String getDestFile()
	{
		return m_destFile;
	}
	public void setDestFile(String destFileValue)
	{
		try {
			m_destFile=destFileValue;
				
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	public String getResult()
	{
		return m_result;
	}
	public void setResult(String resultValue)
	{
		try {
			m_result=resultValue;
				
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	public String getSourceFile()
	{
		return m_sourceFile;
	}
	public void setSourceFile(String sourceFileValue)
	{
		try {
			m_sourceFile=sourceFileValue;
				
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	public TREECollection getTagTree()
	{
		return m_tagTree;
	}
	public String getEditButtonName() 
	{
		return m_editButtonName;
	}
	public void setEditButtonName(String editButtonNameValue)
	{
		try {
			m_editButtonName=editButtonNameValue;
				
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	public boolean getEditButtonVis() 
	{
		return m_editButtonVis;
	}
	public void setEditButtonVis(boolean editButtonVisValue)
	{
		try {
			m_editButtonVis=editButtonVisValue;
				
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	public String getWizardConfigFileName() 
	{
		return m_wizardConfigFileName;
	}
	public void setWizardConfigFileName(String configFileNameValue)
	{
		try {
			m_wizardConfigFileName=configFileNameValue;
				
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	/**
	 * Reads the combined editor XML and parses it into a fresh Configuration, which supplies every
	 * tag and attribute list used later.
	 */
	private void loadSource()
	{
		try {
			String editor = MixEditorXML.readCombinedXML();
			m_configuration = new Configuration();
			m_configuration.init(editor);
			
				
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	/**
	 * Fetches the wizard singleton and initialises it when getInstance still yields null.
	 */
	private void loadDestination()
	{
		new ControlWizard();
		m_wizard=ControlWizard.getInstance();
		if(m_wizard==null)
		{		
			ControlWizard.initSingleton();
			m_wizard=ControlWizard.getInstance();
		}

	}
	/**
	 * Tags without a prefix get " HTMLBasedGUI:" (with a leading space), so every name holds a ':'
	 * that buildTree can split on; for example "button" becomes " HTMLBasedGUI:button".
	 */
	private void getAllTagsOfSource()
	{
		String[] tags=m_configuration.getAllTags();
		String[] matchingTags=new String[tags.length];
		m_tagList= new Vector();
		for(int i=0;i<tags.length;i++)
		{
			String name=tags[i];
			if(tags[i].indexOf(':')<0)name=" HTMLBasedGUI:"+tags[i];
			TagTreeItem item=new TagTreeItem(name);
			m_tagList.addElement(item);
		}
		// Sorting by name puts tags with the same prefix next to each other, which buildTree needs
		// so that each group node is created once per run of tags.
		VectorUtil.sortVector(m_tagList,"name", true);
	}
	/**
	 * Collects the union of attribute names over all ranges of the wizard tag; a name defined in
	 * several ranges is stored once.
	 */
	private void getAllAttributesOfWizardTag(String name)
	{
		try {
			ControlWizard.AttributeConfig wizAttr[];
			String tags[];
			wizardTagAttributes.clear();
			tags=m_wizard.getTagRanges(name);
			for(int i=0;i<tags.length;i++)
			{
				wizAttr=m_wizard.getRangeAttributes(name, tags[i]);
				for(int l=0;l<wizAttr.length;l++)
				{
					if(wizardTagAttributes.containsKey(wizAttr[l].getAttributeName())==false)
					{
						wizardTagAttributes.put(wizAttr[l].getAttributeName(),wizAttr[l].getAttributeName());
					}
				}	
			}
		}
		catch (AttributeCompareAdapterException exc) {
		}
	
	}
	/**
	 * Walks the sorted tag list, opening a group node with four bucket nodes whenever the prefix
	 * changes, then files each tag under the bucket matching its status.
	 */
	private void buildTree() 
	{
		m_tagTree.clear();
		TagTreeItem rootItem=null;
		TagTreeItem inWizardItem=null;
		TagTreeItem notInWizardItem=null;
		TagTreeItem missingAttributesItem=null;
		TagTreeItem missingAttributesTextItem=null;
		getAllTagsOfSource();
		String currentGroup="";
		for(int i=0;i<m_tagList.size();i++)
		{
			TagTreeItem item=(TagTreeItem)m_tagList.elementAt(i);

			String tag=item.getName();
			int inx=tag.indexOf(':');
			// Safe split point, because getAllTagsOfSource made sure every name contains ':'.
			String group=tag.substring(0,inx);
			if(currentGroup.equals(group)==false)
			{
				String gr=group;
				// Display labels: the unprefixed group becomes "HTML Controls", "cisfo" or
				// "casafo" in any case becomes "PDF Controls", and any other prefix is shown as
				// is.
				if(gr.equals(" HTMLBasedGUI"))gr="HTML Controls";
				if(gr.equalsIgnoreCase("cisfo") || gr.equalsIgnoreCase("casafo"))gr="PDF Controls";
				rootItem=new TagTreeItem(gr);
				m_tagTree.addTopNode(rootItem, true?false:false);
				m_tagTree.toggleNode(rootItem);
				inWizardItem=new TagTreeItem("correct");
				m_tagTree.addSubNode(inWizardItem, rootItem, true?true:false, false);
				notInWizardItem=new TagTreeItem("control missing");
				m_tagTree.addSubNode(notInWizardItem, rootItem, true?true:false, false);
				missingAttributesItem=new TagTreeItem("attributes missing");
				m_tagTree.addSubNode(missingAttributesItem, rootItem, true?true:false, false);
				missingAttributesTextItem=new TagTreeItem("text missing");
				m_tagTree.addSubNode(missingAttributesTextItem, rootItem, true?true:false, false);
				
				currentGroup=group;
			}
			// Only HTML tags lose their prefix, e.g. " HTMLBasedGUI:button" becomes "button" while
			// "cisfo:block" keeps its full name; getTagStatus looks up the wizard and
			// configuration by this name.
			if(group.equals(" HTMLBasedGUI"))tag=tag.substring(inx+1, tag.length());
			item.m_name=tag;
			int x=getTagStatus(item);
			switch(x)
			{
			case Tag_state.CONTROL_CORRECT:
				m_tagTree.addSubNode(item, inWizardItem, true?true:false, false);
				break;
			case Tag_state.CONTROL_MISSING:
				m_tagTree.addSubNode(item, notInWizardItem, true?true:false, false);
				break;
			case Tag_state.CONTROL_ATTRIBUTE_MISSING:
				m_tagTree.addSubNode(item, missingAttributesItem, true?true:false, false);
				break;
			case Tag_state.CONTROL_ATTRIBUTE_TEXT_MISSING:
				m_tagTree.addSubNode(item, missingAttributesTextItem, true?true:false, false);
				break;
			}
		}
	}
	/**
	 * Decides a tag's status and stores the HTML fragments shown on selection. A tag absent from
	 * the wizard gives CONTROL_MISSING. Otherwise any attribute lacking an English text gives
	 * CONTROL_ATTRIBUTE_TEXT_MISSING, which wins over CONTROL_ATTRIBUTE_MISSING because rc is set
	 * again after the loop. If no attribute is flagged, the result is CONTROL_CORRECT.
	 */
	private int getTagStatus(TagTreeItem tag)
	{
		try {
			int rc=Tag_state.CONTROL_CORRECT;
			String missingAttributes="";
			String moreAttributes="";
			String missingAttributesText="";
			CSVFile csvFile=null;
			String packageName="";
			String csvName="";
			csvFile=new CSVFile();
			packageName=m_wizard.getProject(tag.getName());
			csvName=m_wizard.getMultilanguageFile(tag.getName());
			// Texts are read from the English CSV of the tag's project, at the multilanguage
			// directory plus "en/" plus the wizard's file name plus ".csv".
			csvFile.readFromFileSystem(Params.getMultiLanguageDirectoryWS(packageName)+"en/"+csvName+".csv");
			String[] tagAttributes=m_configuration.getAttributesForTag(tag.getName());
			if(tagAttributes.length>0)
			{
				// Setting m_attributes here, in both branches, is what lets reactOnSelect show
				// this item.
				tag.m_attributes="Attributes:<br><br>";
				for(int i=0;i<tagAttributes.length;i++)
				{
					tag.m_attributes+="&nbsp;&nbsp;&nbsp;&nbsp;"+tagAttributes[i]+"<br>";
				}
			}
			else
			{
				tag.m_attributes="No attributes on tag.<br>";
			}
			if(m_wizard.hasWizardTag(tag.getName()))
			{
				//tag found
				//check attributes
				getAllAttributesOfWizardTag(tag.getName());
				HashSet missingAttribtes=new HashSet();
				for(int i=0;i<tagAttributes.length;i++)
				{
					// Entries starting with a run of dashes are separators in the configuration
					// and are not compared.
					if(tagAttributes[i].startsWith("-------------------------"))continue;
					// When the wizard tag has no attributes at all, the existence check is skipped
					// and every attribute goes straight to the text check.
					if(wizardTagAttributes.size()>0)
					{
						if(wizardTagAttributes.containsKey(tagAttributes[i])==false)
						{
							// Emits a ready-to-paste escaped attribute element whose descriptionid
							// is "<tag>_attr_<attribute>", e.g. button_attr_width for attribute
							// width of tag button.
							missingAttributes+="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&ltattribute name=\""+tagAttributes[i]+"\" descriptionid=\""+tag.getName()+"_attr_"+tagAttributes[i]+"\"/&gt<br>";
							rc=Tag_state.CONTROL_ATTRIBUTE_MISSING;
							continue;
						}
					}
					// The description id comes from the tag's ranges and is then checked in the
					// English CSV; if no text exists, the attribute is recorded as text missing.
					String tagRanges[]=m_wizard.getTagRanges(tag.getName());
					String attributeDescriptionId="";
					for(int l=0;l<tagRanges.length;l++)
					{
						attributeDescriptionId=m_wizard.getAttributeDescriptionId(tag.getName(), tagRanges[l], tagAttributes[i]);
						if(attributeDescriptionId!="")break;
					}
					if(!csvFile.fileHasValue(attributeDescriptionId))
					{
						missingAttribtes.add(tagAttributes[i]);
						missingAttributesText+="&nbsp;&nbsp;&nbsp;&nbsp;"+tagAttributes[i]+"<br>";
						rc=Tag_state.CONTROL_ATTRIBUTE_TEXT_MISSING;
					}

				}
				if(wizardTagAttributes.size()>0)
				{
					Enumeration tmp=wizardTagAttributes.elements();
					while(tmp.hasMoreElements())
					{
						String element=tmp.nextElement().toString();
						if(missingAttribtes.contains(element))continue;
						moreAttributes+="&nbsp;&nbsp;&nbsp;&nbsp;"+element+"<br>";
					}
				
				}
				if(missingAttributes.length()>0)
				{
					tag.m_missingAttributes="Attributes missing:<br><br>"+missingAttributes;
				}
				if(missingAttributesText.length()>0)
				{
					tag.m_missingAttributesText="Text missing:<br><br>"+missingAttributesText;
					rc=Tag_state.CONTROL_ATTRIBUTE_TEXT_MISSING;
				}
			}
			else
			{
				// For an unknown tag, builds an escaped wizard template: a comment with the
				// upper-cased name, a tag element, a "Basic" range and one attribute per
				// configured attribute, stored in m_missingTag.
				missingAttributes+="tag : '"+tag.getName()+"' not exist.<br>";
				missingAttributes+="<br>";
				missingAttributes+="&nbsp;&nbsp;&nbsp;&nbsp;&lt!-- "+StringMgmt.toUpperCase(tag.getName())+" --&gt<br>";
				missingAttributes+="&nbsp;&nbsp;&nbsp;&nbsp;&lttag name=\""+tag.getName()+"\" wizardclass=\"com.zallador.cis.popups.PopupWizardModel\" wizardpage=\"popupwizardtag.html\"&gt<br>";
				missingAttributes+="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&ltrange name=\"Basic\" descriptionid=\"_desc_basic\"&gt<br>";
				String myTagAttributes[]=m_configuration.getAttributesForTag(tag.getName());
				for(int i=0;i<myTagAttributes.length;i++)
				{
					missingAttributes+="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&ltattribute name=\""+myTagAttributes[i]+"\" descriptionid=\""+tag.getName()+"_attr_"+myTagAttributes[i]+"\"/&gt<br>";
				}
				missingAttributes+="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt/range&gt<br>";
				missingAttributes+="&nbsp;&nbsp;&nbsp;&nbsp;&lt/tag&gt<br>";
				missingAttributes+="<br>";
				tag.m_missingTag=missingAttributes;
				rc=Tag_state.CONTROL_MISSING;
			
			}
			return rc;
		}
		catch (AttributeCompareAdapterException exc) {
		}
		// Reached only when AttributeCompareAdapterException escapes the try block; the tag is
		// then filed as correct.
		return Tag_state.CONTROL_CORRECT;
	}
	/*
	 * Action method "onEdit".
	 */
	public void onEdit() 
	{
		try {
			// Works on a newly constructed ControlWizard rather than on m_wizard.
			onEditInternally(new ControlWizard());	
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	
	public void onRefresh()
	{
		refresh();
	}
	/**
	 * Node text keeps the prefix, so for example " HTMLBasedGUI:button" is trimmed and stripped to
	 * "button". If the wizard lacks the tag, a small file selection popup opens, and its choice
	 * comes back through onWizardFileSelected. Otherwise the AttributeCompareEditor adapter is
	 * initialised with the configuration, wizard and tag name, and its popup is opened.
	 */
	public void onEditInternally(ControlWizard cw)
	{
		TagTreeItem selectedItem=(TagTreeItem)m_tagTree.findSelectedItem();
	
		if (selectedItem != null) 
		{
			String text = selectedItem.getText();
			text=text.trim();
			if(text.startsWith("HTMLBasedGUI:"))text=text.substring("HTMLBasedGUI:".length(),text.length());
			if(cw.hasWizardTag(text)==false)
			{
				setPopupFeatures(-1, -1, 360, 110, null);
				setPopupTitle("Select File");
				openPopup("../HTMLBasedGUI/com.zallador.cis.editor.attributecomparesave.html");
			}
			else
			{
				AttributeCompareEditor aad=(AttributeCompareEditor)findAdapter(AttributeCompareEditor.class);
				aad.init(m_configuration, cw, text);
				
				setPopupFeatures(-1, -1, 600, 800, null);
				setPopupTitle(StringMgmt.toUpperCase(text));
				openPopup("../HTMLBasedGUI/com.zallador.cis.editor.attributecompareeditor.html");
			}
		
		}
	
	}
	public void onOPenDocuEditor()
	{
		TagTreeItem selectedItem=(TagTreeItem)m_tagTree.findSelectedItem();
		if (selectedItem != null) 
		{
			// Uses m_name, which for HTML tags already lacks the prefix, instead of the node text.
			String text = selectedItem.m_name;
			setPopupFeatures(-1, -1, 1000, 700, null);
			setPopupTitle("Control Wizard Documentation");
	
	    	DocumentationEditor editor = (DocumentationEditor) findAdapter(DocumentationEditor.class);
	    	editor.init(text);
	    	openPopup(editor.createURL());
		}
	}
	/**
	 * Called by attributeCompareFileSelect after it has set m_wizardConfigFileName. It creates the
	 * tag in that file with a "Basic" range (description id "_desc_basic") and one attribute per
	 * configured attribute with id "<tag>_attr_<attribute>". It then opens the editor through
	 * onEditInternally with the same wizard object and marks the editor as modified.
	 */
	public void onWizardFileSelected()
	{
		TagTreeItem selectedItem=(TagTreeItem)m_tagTree.findSelectedItem();
		
		if (selectedItem != null) 
		{
			String text = selectedItem.getText();
			text=text.trim();
			if(text.startsWith("HTMLBasedGUI:"))text=text.substring("HTMLBasedGUI:".length(),text.length());
			ControlWizard cw=new ControlWizard();
			cw.createNewTag(text, m_wizardConfigFileName);
			cw.createNewRange(text,"Basic","_desc_basic",null,false);
			String tagAttributes[]=m_configuration.getAttributesForTag(text);
			for(int i=0;i<tagAttributes.length;i++)
			{
				cw.createNewAttribute(text,"Basic",tagAttributes[i],text+"_attr_"+tagAttributes[i],null,false);
			}
			onEditInternally(cw);
			AttributeCompareEditor editor=(AttributeCompareEditor)findAdapter(AttributeCompareEditor.class);
			editor.setIsModified(true);
		}

	}
    /**
     * Records open states per node name as a list in tree order, because names such as "correct"
     * repeat under every group. It rebuilds through init and hands the states out again in the
     * same order to the matching nodes of the new tree. Finally it reselects the node with the old
     * text and reruns reactOnSelect, since init cleared m_result.
     */
    public void refresh() 
    {
		String selectedText=null;
		TagTreeItem selectedItem=(TagTreeItem)m_tagTree.findSelectedItem();
		if (selectedItem != null) 
		{
			selectedText=selectedItem.getText();
		}
    	List myList=m_tagTree.findListOfTreeNodes();
    	Hashtable openedStates=new Hashtable();
    	for(int i=0;i<myList.size();i++)
    	{
    		TagTreeItem ttn=(TagTreeItem)myList.get(i);
    		int opened=ttn.getOpened();
    		if(openedStates.containsKey(ttn.getName()))
    		{
    			ArrayList ale=(ArrayList)openedStates.get(ttn.getName());
    			ale.add(new Integer(opened));
    		}
    		else
    		{
    			ArrayList ale=new ArrayList();
    			ale.add(new Integer(opened));
    			openedStates.put(ttn.getName(), ale);
    		}
    	}
    	init();
    	myList=m_tagTree.findListOfTreeNodes();
    	for(int i=0;i<myList.size();i++)
    	{
    		TagTreeItem ttn=(TagTreeItem)myList.get(i);
    		// Each stored state is used once; the list is removed when empty, so a later node of
    		// the same name gets the next recorded state.
    		if(openedStates.containsKey(ttn.getText()))
    		{
    			ArrayList ale=(ArrayList)openedStates.get(ttn.getName());
    			int opened=((Integer)ale.get(0)).intValue();
    			ale.remove(0);
    			if(ale.size()>0)
    			{
    				openedStates.put(ttn.getName(),ale);
    			}
    			else
    			{
    				openedStates.remove(ttn.getName());
    			}
    			ttn.setOpened(opened);
    		}
    	}
    	for(int i=0;i<myList.size();i++)
    	{
    		TagTreeItem ttn=(TagTreeItem)myList.get(i);
    		if(ttn.getText().equals(selectedText))
    		{
    			m_tagTree.selectAndDisplayItem(ttn);
    			ttn.reactOnSelect();
    			break;
    		}
    	}
    }
	
	
	/**
	 * Order matters: buildTree reads the configuration from loadSource and the wizard from
	 * loadDestination.
	 */
	public void init()
	{
		try {
			m_result=null;
			m_editButtonVis=false;
			loadSource();
			loadDestination();
			buildTree();
		}
		catch (AttributeCompareAdapterException exc) {
		}
	}
	public void reactOnDataTransferStart() 
	{
		super.reactOnDataTransferStart();
	}
	public void reactOnDataTransferEnd() 
	{
		super.reactOnDataTransferEnd();
	}
	public void reactOnDataCollectionStart() 
	{
		super.reactOnDataCollectionStart();
	}
	public void reactOnDataCollectionEnd() 
	{
		super.reactOnDataCollectionEnd();
	}
}
