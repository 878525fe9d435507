package com.zallador.cis.editor;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.BUTTONLISTInfo;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;

/**
 * Holds all variable data and methods of the editor.
 */
 
public class EditorModel6 extends Adapter
    implements IEditor, IEditorConfigListener, IControlWizardOpener, IEditorHistory, IExtensionPoint
     
{
	BUTTONLISTInfo      m_topButtons       = new BUTTONLISTInfo();
	BUTTONLISTInfo      m_bottomButtons    = new BUTTONLISTInfo();
	static String MLAPP;
	TREECollection      m_nodes            = new TREECollection();
	NODEInfo            m_lastSelectedNode;
	Configuration       m_configuration;
	boolean             m_changeHappened   = false;
	Protocol            m_protocol;
	String              m_project;
	String              m_topTagName;
	PassedParameters    m_passedParameters = null;
	EditorViewMultiLanguage6Adapter m_textView;    
	EditorViewCoding6Adapter        m_codeView;    
	EditorConfig        m_editorConfig;
	MyBLItem            m_selectedButtonListIem;
	MyTrabStripInfo     m_attributeCategories = new MyTrabStripInfo();
	
	public class PassedParameters
	{
		String m_project;
		String m_layout;
		String m_xmlRoot;
	}

	/**
	 * Replaces the whole tree and resets the change flag and attribute tabs. The palette groups
	 * are then rebuilt for the new top tag.
	 */
	public void loadCollection(TREECollection nodes)
	{
		m_nodes.clear();
		m_nodes.addTopTree(nodes, false);
		m_attributeCategories = new MyTrabStripInfo();
		m_changeHappened = false;
		xmlLayoutChanged();
		initTagGroups();
	}

	private void initTagGroups()
	{
	    initTagGroups(false);
	}
    private void initTagGroups(boolean onlyResponsive)
    {
        m_topButtons.clear();
        m_bottomButtons.clear();
        boolean isPage = false;
        boolean isPageOrNothing = false;
        boolean isMultiFrame = false;
        boolean isCasaFoPage = false;
        boolean isBootstrapInfo = false;
        boolean isXmlMenu = false;
        boolean isXmlDlMenu = false;
        boolean isXmlClient = false;
        boolean isXmlTreeNode = false;
        
        // The first tree node is taken as the page's top tag. That tag decides below which tag
        // groups appear in the palette.
        NodeInfo6 topNode = (NodeInfo6)m_nodes.findListOfTreeNodes().get(0);
        if(topNode != null)
        	m_topTagName = topNode.m_tagName;
        // The tag-kind flags stay false when the tree is empty, so every non-responsive group
        // passes the filters.
        if((m_nodes != null) && (m_nodes.getSize() != 0))
        {
            isPage = m_topTagName.equals("page");
            isPageOrNothing = m_topTagName.equals("page") || m_topTagName.equals("html") || m_topTagName.equals("natpage");
            isMultiFrame = m_topTagName.equals("mfpage");
            isCasaFoPage = m_topTagName.startsWith("cisfo") || m_topTagName.startsWith("casafo");
            isBootstrapInfo = m_topTagName.startsWith("mfwpbootstrapinfo");
            isXmlMenu = m_topTagName.startsWith("xmlmenu");
            isXmlDlMenu = m_topTagName.startsWith("xmldlmenu");
            isXmlClient = m_topTagName.startsWith("xmlclient");
            isXmlTreeNode = m_topTagName.startsWith("xmltreenode");
        }
        
        
        int n = 0;
        String tagGroups[] = m_configuration.getAllTagGroups();
        
        // In responsive mode only groups starting with "Responsive" or "Non-Visual" are listed.
        // The normal mode below excludes exactly these.
        if (onlyResponsive)
        {
            for(int i=0; i < tagGroups.length; i++)
                {
                    if (    (!tagGroups[i].startsWith("Responsive"))  
                         && (!tagGroups[i].startsWith("Non-Visual")) )
                            continue;
                
                    // The first group that passes goes into the top button list and becomes the
                    // selected item. All later groups go into the bottom list.
                    if(n == 0)
                        m_selectedButtonListIem = new MyBLItem(m_topButtons, tagGroups[i], isPage);
                    else
                        new MyBLItem(m_bottomButtons, tagGroups[i], isPage);
                    n++;
                }
        } // only responsive controls
        else
        {
            for(int i=0; i < tagGroups.length; i++)
            {
                // Groups whose names end in a blank belong to the casafo kind of page. Plain pages
                // hide them, and casafo pages show only them, as the check further down requires.
                if(isPageOrNothing && tagGroups[i].endsWith(" "))
                    continue;
                if(isPageOrNothing && tagGroups[i].startsWith("Multi Frame"))
                    continue;
                if(isPageOrNothing && tagGroups[i].startsWith("Bootstrap Info"))
                    continue;
                // A multi-frame page shows only the "Multi Frame" groups.
                if(isMultiFrame && !tagGroups[i].startsWith("Multi Frame"))
                    continue;
                // Each nested test only restricts when its page kind matches. A group passes one
                // level when the page is not of that kind or when the group name fits that kind.
                if(!isCasaFoPage || tagGroups[i].endsWith(" "))
                    if(!isBootstrapInfo || tagGroups[i].endsWith("Bootstrap Info"))
                        if(!isXmlMenu || tagGroups[i].startsWith("Menu "))
                            if(!isXmlDlMenu || tagGroups[i].startsWith("DLMenu "))
                                if(!isXmlClient || tagGroups[i].startsWith("ClientTree"))
                                    if(!isXmlTreeNode || tagGroups[i].startsWith("TreeNode3"))
                                        if (    (!tagGroups[i].startsWith("Responsive"))  
                                             && (!tagGroups[i].startsWith("Non-Visual")) )
                                            {
                                                if(n == 0)
                                                    m_selectedButtonListIem = new MyBLItem(m_topButtons, tagGroups[i], isPage);
                                                else
                                                    new MyBLItem(m_bottomButtons, tagGroups[i], isPage);
                                                n++;
                                            }
            }
        }
    } // initTagGroups


	public boolean getChangeHappened()
	{
		// The model counts as changed if the tree itself changed or either the coding view or the
		// text view reports a change.
		return m_changeHappened || m_codeView.getChanged() || m_textView.getChanged();
	}

	public void setLayout(String layout)
	{
		// Parameters are created lazily, so setLayout works before any other parameter has been
		// passed.
		if(m_passedParameters == null)
			m_passedParameters = new PassedParameters();
		m_passedParameters.m_layout = layout;
	}
	
	public void onPluginPreview()
	{
		onPreview();// Force creation/redo of the preview-adapters
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Preview Connector
	//
	///////////////////////////////////////////////////////////////////////////
	
	boolean m_refreshpreview     = true;
	public void setRefreshpreview(String v)
	{
		// Any value other than "true", in any letter case, including null, switches refreshing
		// off.
		m_refreshpreview = "true".equalsIgnoreCase(v);
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Preview section
	//
	///////////////////////////////////////////////////////////////////////////
	
	boolean m_previewDefaultVisible    = true;
	boolean m_previewHTMLVisible       = false;
	boolean m_showPluginConfig         = false;
	boolean m_previewWithRealAdapter   = true;
	
	public boolean getPreviewDefaultVisible() { return m_previewDefaultVisible; }
	public void setPreviewDefaultVisible(boolean previewDefaultVisible) 
	{ 
		m_previewDefaultVisible = previewDefaultVisible;
		if(m_previewDefaultVisible)
			onPreviewModeSWT();
		else
			onPreviewModeHTML();
	}

	public boolean getPreviewHTMLVisible() { return m_previewHTMLVisible; }
	public void setPreviewHTMLVisible(boolean previewHTMLVisible) 
	{ 
		m_previewHTMLVisible = previewHTMLVisible;
		// The HTML preview and the default preview are kept mutually exclusive.
		m_previewDefaultVisible = !m_previewHTMLVisible;
	}

	public boolean getShowPluginConfig() { return m_showPluginConfig; }
	public void onPluginShowConfig()     { m_showPluginConfig = !m_showPluginConfig; }

	public boolean getPreviewWithRealAdapter()     { return m_previewWithRealAdapter; }
	public void setPreviewWithRealAdapter(boolean previewWithRealAdapter) 
	{ 
		m_previewWithRealAdapter = previewWithRealAdapter; 
		// The editor config is looked up for the current project only when first needed.
		if(m_editorConfig == null)
			m_editorConfig = EditorConfig.findInstance(m_project);
		m_editorConfig.setPreviewWithDummyAdapter(!m_previewWithRealAdapter);
		try 
		{ 
			// A failure to persist the config is ignored. The preview is rebuilt with the new
			// adapter choice either way.
			m_editorConfig.update();
		}
		catch(Throwable ex)
		{
		}
		onPreview();// Force creation/redo of the preview-adapters
	}

	public String getPreviewOldClassesURL()
	{
		if((m_editorConfig != null) && m_editorConfig.getShowQuickPreview())
			return "images/toolbarproperties2.gif";
		else
			return null;
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// View section
	//
	///////////////////////////////////////////////////////////////////////////

	boolean m_viewControlsMaximized = false;
	public boolean getViewControlsMaximized() { return m_viewControlsMaximized; }
	public void setViewControlsMaximized(boolean viewControlsMaximized) 
	{
		m_viewControlsMaximized = viewControlsMaximized;
	}

	boolean m_viewPreviewMaximizeVisible = true;
	public boolean getViewPreviewMaximizeVisible() { return m_viewPreviewMaximizeVisible; }
	public void setViewPreviewMaximizeVisible(boolean viewPreviewMaximizeVisible) 
	{
		m_viewPreviewMaximizeVisible = viewPreviewMaximizeVisible;
	}

	boolean m_viewPreviewMinimizeVisible = false;
	public boolean getViewPreviewMinimizeVisible() { return m_viewPreviewMinimizeVisible; }
	public void setViewPreviewMinimizeVisible(boolean viewPreviewMinimizeVisible) 
	{
		m_viewPreviewMinimizeVisible = viewPreviewMinimizeVisible;
	}

	int     m_viewControlsWidth        = 150;
	public int getViewControlsWidth() { return m_viewControlsWidth; }
	public void setViewControlsWidth(int viewControlsWidth) 
	{
		m_viewControlsWidth = viewControlsWidth; 
	}

	int     m_widthViewControlsLayout  = 230;
	public int getWidthViewControlsLayout() { return m_widthViewControlsLayout; }
	public void setWidthViewControlsLayout(int widthViewLayoutWidth) 
	{
		m_widthViewControlsLayout = widthViewLayoutWidth; 
	}

	String  m_viewLayoutWidth          = "100%";
	public String getViewLayoutWidth() { return m_viewLayoutWidth; }
	public void setViewLayoutWidth(String viewLayoutWidth) 
	{
		m_viewLayoutWidth = viewLayoutWidth; 
	}

	String  m_widthControlPalette      = "150";
	public String getWidthControlPalette() { return m_widthControlPalette; }
	public void setWidthControlPalette(String widthControlPalette) 
	{
		m_widthControlPalette = widthControlPalette; 
	}
        
    boolean m_onMaximzePreviewVisible = true;
	public boolean getOnMaximzePreviewVisible() { return m_onMaximzePreviewVisible; }
	public void setOnMaximzePreviewVisible(boolean onMaximzePreviewVisible) 
	{
		m_onMaximzePreviewVisible = onMaximzePreviewVisible;
	}

    boolean m_onMinimizePreviewVisible = false;
	public boolean getOnMinimizePreviewVisible() { return m_onMinimizePreviewVisible; }
	public void setOnMinimizePreviewVisible(boolean onMinimizePreviewVisible) 
	{
		m_onMinimizePreviewVisible = onMinimizePreviewVisible;
	}

	int m_widthLeftDropWidth = 0;
	public void setWidthLeftDropWidth(int m_widthLeftDropWidth) 
	{
		this.m_widthLeftDropWidth = m_widthLeftDropWidth;
	}

	int m_widthLeftDropOffset = 0;
	public void setWidthLeftDropOffset(int m_widthLeftDropOffset) 
	{
		this.m_widthLeftDropOffset = m_widthLeftDropOffset;
	}

        
    public void onDropWidthLeft()
    {
        int w = m_widthLeftDropWidth + m_widthLeftDropOffset;
        // Percentage of the page width taken by the left pane, with integer division. Example:
        // width 200 plus offset 40 on a 960 pixel page gives 240*100/960 = 25, so left becomes
        // "25%" and right "75%". A page width of zero would throw.
        int perc = w * 100 / findPagePixelWidth();
        // A drop that leaves 5 percent or less collapses the left pane completely instead of
        // keeping a sliver.
        if(perc <= 5)
            onMinimizeWidthLeft();
        else
        {
            m_widthLeft  = "" + perc + "%";
            m_widthRight = "" + (100 - perc) +"%";
        }
    }
    
	String  m_widthLeft        = "25%";
	String  m_widthRight       = "75%";
	boolean m_widthLeftVisible = true;
	/**
	 * While the left pane is hidden its width reads as "0", whatever width is stored.
	 */
	public String  getWidthLeft()               { if(m_widthLeftVisible) return m_widthLeft; else return "0"; }
	public String  getWidthRight()              { return m_widthRight; }
	public boolean getWidthLeftVisible()        { return m_widthLeftVisible; }
	public boolean getWidthLeftNotVisible()     { return !m_widthLeftVisible; }

	public void setWidthLeft(String widthLeft) 
	{
		m_widthLeft = widthLeft;
	}

    public void onMinimizeWidthLeft()
    {
        m_widthLeftVisible = false;
        m_widthLeft        = "0";
        m_widthRight       = "100%";
    }
    
    public void onMaximizeWidthLeft()
    {
        m_widthLeftVisible = true;
        m_widthLeft        = "25%";
        m_widthRight       = "75%";
    }
    
    /**
     * Ends the maximized preview by opening the left pane and then restoring the layout saved at
     * tool start. The palette is then forced back to its normal width.
     */
    public void onMinimizePreview()
    {
        onMaximizeWidthLeft();
    	restoreBufferedScreenLayoutOnToolExit();
        m_widthControlPalette      = "150";
        m_onMinimizePreviewVisible = false;
        m_onMaximzePreviewVisible  = true;
    }
    
    /**
     * Unlike onMinimizePreview, this resets only the palette state. onToolExit restores the saved
     * layout afterwards.
     */
    public void onMinimizePreviewOnToolExit()
    {
        m_widthControlPalette      = "150";
        m_onMinimizePreviewVisible = false;
        m_onMaximzePreviewVisible  = true;
    }
    
    /**
     * Saves the current layout before hiding the left pane and the palette, so it can be restored
     * later.
     */
    public void onMaximzePreview()
    {
    	bufferScreenLayoutOnToolStart();
        onMinimizeWidthLeft();
        onMinimizeControlPalette();
    }
    
    public void onMinimizeControlPalette()
    {
        m_widthControlPalette      = "0";
        m_onMinimizePreviewVisible = true;
        m_onMaximzePreviewVisible  = false;
    }
    
    public void onMaximizeControlPalette()
    {
        m_widthControlPalette      = "150";
        m_onMinimizePreviewVisible = false;
        m_onMaximzePreviewVisible  = true;
    }

    /**
     * Restores the layout from before the tool started and returns to the first tab.
     */
    public void onToolExit()
    {
    	onMinimizePreviewOnToolExit();
    	restoreBufferedScreenLayoutOnToolExit();
    	onTab0();
    }
    
	String   m_buffereWidthControlPalette        = null;
	boolean  m_bufferedWidthLeftVisible;
	int      m_bufferedLastWidthViewLayout;
	int      m_bufferedLastWidthViewControlsLayout;
	boolean  m_bufferedViewPreviewMaximizeVisible;
	boolean  m_bufferedViewPreviewMinimizeVisible;
	    
    
	private void bufferScreenLayoutOnToolStart()
	{
	   // A non-null buffered palette width marks a layout that is already buffered. Repeated tool
	   // starts, such as onTab1 followed by onMaximzePreview, must not overwrite the layout saved
	   // before the first one.
	   if(m_buffereWidthControlPalette != null)
		   return;
	   m_bufferedWidthLeftVisible            = m_widthLeftVisible;
	   m_buffereWidthControlPalette          = m_widthControlPalette;
	   m_bufferedLastWidthViewLayout         = m_viewControlsWidth;
	   m_bufferedLastWidthViewControlsLayout = m_widthViewControlsLayout;               
	   // The maximize and minimize flags are stored crosswise here, and
	   // restoreBufferedScreenLayoutOnToolExit swaps them back, so each flag returns to its own
	   // value. Change both places together or not at all.
	   m_bufferedViewPreviewMaximizeVisible    = m_viewPreviewMinimizeVisible;
	   m_bufferedViewPreviewMinimizeVisible  = m_viewPreviewMaximizeVisible;
	}
	   
	private void restoreBufferedScreenLayoutOnToolExit()
	{
		// If nothing has been buffered, the flag is still false and the left pane gets minimized.
		if(!m_bufferedWidthLeftVisible)
			onMinimizeWidthLeft();
		else
			onMaximizeWidthLeft();
		// A buffered palette width starting with "0" means the palette was collapsed before the
		// tool started, so it is collapsed again. Any other value, or none, restores the 150
		// width.
		if((m_buffereWidthControlPalette != null) && m_buffereWidthControlPalette.startsWith("0"))
			onMinimizeControlPalette();
		else
			onMaximizeControlPalette();
		// Clearing the buffered palette width allows the next tool start to buffer again. It must
		// happen after the palette check above, which reads it.
		m_buffereWidthControlPalette = null;
		m_viewControlsWidth = m_bufferedLastWidthViewLayout;
		m_widthViewControlsLayout = m_bufferedLastWidthViewControlsLayout;               
		m_viewPreviewMinimizeVisible = m_bufferedViewPreviewMaximizeVisible;
		m_viewPreviewMaximizeVisible = m_bufferedViewPreviewMinimizeVisible;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Tabs stuff ...
	//
	///////////////////////////////////////////////////////////////////////////

    public void onTab0()
    {
    	setSelectedTabIndex(0);
		onTabSelected();
    }
    
	/**
	 * Tabs 1 to 3 buffer the layout and then maximize the preview. Buffering first keeps the
	 * pre-tool layout even though onMaximzePreview buffers again.
	 */
	public void onTab1()
	{
        bufferScreenLayoutOnToolStart();
        onMaximzePreview();
        onViewPreviewMaximize();
		setSelectedTabIndex(1);
		onTabSelected();
	}

    public void onTab2()
    {
        bufferScreenLayoutOnToolStart();
        onMaximzePreview();
        onViewPreviewMaximize();
    	setSelectedTabIndex(2);
		onTabSelected();
    }
    
	public void onTab3()
	{
        bufferScreenLayoutOnToolStart();
        onMaximzePreview();
        onViewPreviewMaximize();
		setSelectedTabIndex(3);
		onTabSelected();
	}

	////////////////////////////////////////////////////////////////////////////
	//
	// Formulas and validation rules
	//
	///////////////////////////////////////////////////////////////////////////

	public void onFormula()
	{
		// Formulas apply only to a selected field control that has a valueprop. The popup title
		// shows that property in upper case.
		if(m_lastSelectedNode == null)
		{
			outputMessage(Adapter.MT_ERROR, "Please select a field control first.");
			return;
		}
		NodeInfo6 node = (NodeInfo6)m_lastSelectedNode;
		if(!node.getTagName().equalsIgnoreCase("field"))
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg1"));
			return;
		}
		AttributeInfo6 valueProp = findAttributeForName(node, "valueprop");
		if(valueProp.m_value == null)
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg8"));
			return;
		}
		AttributeInfo6 formula = findAttributeForName(node, "formula");
		((FormulaPageAdapter)findAdapter(FormulaPageAdapter.class)).init(formula);
		setPopupTitle(replaceLiteral(MLAPP, "fePopupTitle") + " " + StringMgmt.toUpperCase(valueProp.m_value));
		setPopupFeatures(-1, -1, 652, 239, "reziable:yes");
		openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulaPage.html");
	}

	public void onFormulaOverview()
	{
		((FormulaandRulesOverviewAdapter)findAdapter(FormulaandRulesOverviewAdapter.class)).initOverview(m_nodes, false);
		setPopupTitle(replaceLiteral(MLAPP, "fePopupTitle"));
		setPopupFeatures(-1, -1, 700, 600, null);
		openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulavalidationsoverview.html");
	}

	/**
	 * Validation rules need the same conditions as formulas: a selected field control with a
	 * valueprop.
	 */
	public void onValidationRules()
	{
		if(m_lastSelectedNode == null)
		{
			outputMessage(Adapter.MT_ERROR, "Please select a field control first.");
			return;
		}
		NodeInfo6 node = (NodeInfo6)m_lastSelectedNode;
		if(!node.getTagName().equalsIgnoreCase("field"))
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg2"));
			return;
		}
		AttributeInfo6 rules = findAttributeForName(node, "validationrules");
		AttributeInfo6 valueProp = findAttributeForName(node, "valueprop");
		if(valueProp.m_value == null)
		{
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg8"));
			return;
		}
		((ValidationRulesEditorAdapter)findAdapter(ValidationRulesEditorAdapter.class)).init(rules, m_protocol);
		setPopupTitle(replaceLiteral(MLAPP, "vrePopupTitle") + " " + StringMgmt.toUpperCase(valueProp.m_value));
		setPopupFeatures(-1, -1, 600, 240, "reziable:yes");
		openPopup("/HTMLBasedGUI/com.zallador.cis.editor.validationruleseditor.html");
	}

	public void onValidationRulesOverView()
	{
		((FormulaandRulesOverviewAdapter)findAdapter(FormulaandRulesOverviewAdapter.class)).initOverview(getNodes(), true);
		setPopupTitle(replaceLiteral(MLAPP, "vrePopupTitle"));
		setPopupFeatures(-1, -1, 800, 600, "reziable:no");
		openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulavalidationsoverview.html");
	}
}
