package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TABSUBPAGESInfo;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.HashMap;
import java.util.Vector;

/**
 * Diese Klasse stellt die serverseitige Steuerung bereit um ein lesbares XML hierarchisch in einen Tree Datenbaum
 * zu zerlegen. Die Zweige werden klappbar dargestellt.
 * 
 * Zu einem Zweig des aktuellen Tree Datenbaumes werden alle Attribute in einer Tabelle dargestellt.
 * 
 * Bei Multiplen Knoten in der Ebene werden Tabs angezeigt.
 * 
 * Optional ist ein Grid der vorkommenden Namespaces sichtbar.
 */
public class XMLTreeviewAdapter extends Adapter {
	
	/**
	 * Row of the attributes grid.
	 */
	public class AttributesItem {
		
		/**
		 * Attribute.
		 */
		String m_attribute;
		
		/**
		 * Attribute value.
		 */
		String m_attributeValue;
		
		/**
		 * Selection state of the row.
		 */
		boolean m_selected;
		
		/**
		 * Instantiates a new attributes item.
		 *
		 * @param attribute the attribute.
		 * @param attributeValue the attribute value.
		 */
		public AttributesItem(String attribute, String attributeValue) {
			super();
			m_attribute = attribute;
			m_attributeValue = attributeValue;
		}
		
		/**
		 * Gets the attribute.
		 *
		 * @return the attribute.
		 */
		public String getAttribute() {
			return m_attribute;
		}
		
		/**
		 * Sets the attribute.
		 *
		 * @param attribute the new attribute.
		 */
		public void setAttribute(String attribute) {
			try {
				m_attribute = attribute;
			}
			catch(XMLTreeviewAdapterException e) {}
		}
		
		/**
		 * Gets the attribute value.
		 *
		 * @return the attribute value.
		 */
		public String getAttributeValue() {
			return m_attributeValue;
		}
		
		/**
		 * Sets the attribute value.
		 *
		 * @param attributeValue the new attribute value.
		 */
		public void setAttributeValue(String attributeValue) {
			try {
				m_attributeValue = attributeValue;
			}
			catch(XMLTreeviewAdapterException e) {}
		}
		
		/**
		 * Gets the selected.
		 *
		 * @return the selected.
		 */
		public boolean getSelected() {
			return m_selected;
		}
		
		/**
		 * Sets the selected.
		 *
		 * @param b the new selected.
		 */
		public void setSelected(boolean b) {
			try {
				m_selected = b;
			}
			catch(XMLTreeviewAdapterException e) {}
		}
				
	}
	
	/**
	 * Nodes subpages.
	 */
	public class MultipleNodesSubpages extends TABSUBPAGESInfo {
	
		/* (non-Javadoc)
		 * @see com.zallador.cis.server.util.TABSUBPAGESInfo#trigger()
		 */
		public void trigger() {
			// The selected tab's page URL decides which adapter is loaded; tabs registered with
			// MULTIPLE_PAGE go to the multiple-nodes view.
			try {
				int index = getSelectedIndex();
				TabInfo ti = getItems()[index];
				if( ti.getPageURL().equals(MULTIPLE_PAGE) ) {
					initMultipleNodesAdapter( ti.getName() );			
				}
				else {
					initSingleNodesAdapter( ti.getName() );			
				}
				// Forces the subpage to reload so that it shows the data of the adapter that was
				// just initialised.
				m_showNodePage.forceReload();
				super.trigger();
			}
			catch(XMLTreeviewAdapterException e) {}
		}
		
	}

	/**
	 * Row of the namespaces grid.
	 */
	public class NamespacesItem {
		
		/** 
		 * Namespace.
		 */
		String m_ns;
		
		/** 
		 * Value. 
		 */
		String m_value;
		
		/**
		 * Ruft Namespace ab.
		 *
		 * @return Namespace.
		 */
		public String getNs() {
			return m_ns;
		}
		
		/**
		 * Gets the value.
		 *
		 * @return the value.
		 */
		public String getValue() {
			return m_value;
		}
		
		/**
		 * Setzt Namespace.
		 *
		 * @param s Namespace.
		 */
		public void setNs(String s) {
			try {
				m_ns = s;
			}
			catch(XMLTreeviewAdapterException e) {}
		}
		
		/**
		 * Setzt Namespace Value.
		 *
		 * @param s neuer Value.
		 */
		public void setValue(String s) {
			try {
				m_value = s;
			}
			catch(XMLTreeviewAdapterException e) {}
		}
		
	}

	/**
	 * Knoten.
	 */
	public class NodesItem extends NODEInfo {
		
		/**The m_id. */
		int m_id;
		
		/**The m_xml text. */
		String m_xmlText;
		
		/**
		 * Selection state of the node.
		 */
		boolean m_selected;
		
		/**
		 * Erzeugt einen Knoten des Baumes.
		 *
		 * @param text Beschreibung des Knottens.
		 * @param xmlText XML Text des Knottens.
		 * @param id Tree Id des Knottes.
		 */
		public NodesItem(String text, String xmlText, int id) {
			super(text);
			m_id = id;
			m_xmlText = xmlText;
		}
		
		public void reactOnToggle() {
		}
		
		/**
		 * Initialisiert die Attribute darstellung für den selektierten
		 * Knoten im XML.
		 */
		public void reactOnSelect() {
			// Attributes are built before namespaces. buildAttributes resets the tabs and the text
			// display, and buildNamespaces sets m_path and the namespace grid visibility.
			buildAttributes( m_id, this);
			buildNamespaces( m_id, this);
			
			// Wenn der Knoten noch geschlossen ist.
			if( getOpened() == 0 ) {
				// Knoten öffnen
				setOpened(1);
			}
		}
		
		/**
		 * Gets the selected.
		 *
		 * @return the selected.
		 */
		public boolean getSelected() {
			return m_selected;
		}
		
		/**
		 * Sets the selected.
		 *
		 * @param b the new selected.
		 */
		public void setSelected(boolean b) {
			try {
				m_selected = b;
			}
			catch(XMLTreeviewAdapterException e) {}
		}
		
	}

	
	/**The Constant MULTIPLE_PAGE. */
	private final static String MULTIPLE_PAGE = "/HTMLBasedGUI/com.zallador.cis.editor.XMLTreeviewMultiple.html";
	
	/** 
	 * Collection of the selected node attributes.
	 */
	GRIDCollection m_attributes;
	
	/**
	 * Level depth for open nodes.
	 */
	int m_levelsWithAllContent;
	
	/**
	 * Namespaces declared on the path to the selected node.
	 */
	TEXTGRIDCollection m_namespaces;
	
	/**
	 * Tree nodes.
	 */
	TREECollection m_nodes;
	
	/**
	 * Path to current selected node.
	 */
	String m_path;
	
	/**
	 * Shows the subpages of the child nodes.
	 */
	boolean m_showGrid;
	
	/**
	 * Shows the level selection.
	 */
	boolean m_showLevelSelection;
	
	/**
	 * Shows the namespaces grid.
	 */
	boolean m_showNamespaces;
	
	/**
	 * Defines the tabs for multiply XML nodes on same level.
	 */
	MultipleNodesSubpages m_showNodePage;
	
	/**
	 * Shows the plain text content.
	 */
	boolean m_showText;
	
	/**
	 * Shows the attributes grid.
	 */
	boolean m_showTextContent;
	
	/**
	 * Shows the title bar.
	 */
	boolean m_showTitlebar;
	
	/**
	 * Text of a selected node without attributes and child nodes.
	 */
	String m_textContent;
	
	/**
	 * Width of the left frame.
	 */
	String m_widhtLeft;
	
	/**
	 * Extractor and store of XML elements.
	 */
	XMLTreeData m_xmlTreeData;
		
	/**
	 * Child nodes shown on the subpages.
	 */
	Vector m_multipleNodesList;
	
	/**
	 * Maps the tab names to the node names.
	 */
	HashMap m_multipleNodesNames;
	
	/**The m_xml source tree data. */
	String m_xmlSourceTreeData;

	
	/**
	 * Konstruktor.
	 */
	public XMLTreeviewAdapter() {
		m_xmlSourceTreeData = null;
		m_attributes = new GRIDCollection();
		// Nodes shallower than this depth start expanded in buildSubTree.
		m_levelsWithAllContent = 3;
		m_namespaces = new TEXTGRIDCollection();
		m_nodes = new TREECollection();
		m_showGrid = false;
		m_showLevelSelection = true;
		m_showNamespaces = false;
		m_showText = false;
		m_showTextContent = true;
		m_showTitlebar = true;
		// Width as a string, handed to the page layout unchanged.
		m_widhtLeft = "300";
		m_multipleNodesList = new Vector();
		m_multipleNodesNames = new HashMap();
		m_showNodePage = new MultipleNodesSubpages();
	}
	
	/**Attribut */
	public GRIDCollection getAttributes() {
		return m_attributes;
	}
	
	/**
	 * Ruft Level-Tiefe Alle Knoten ab.
	 *
	 * @return Level-Tiefe Alle Knoten.
	 */
	public int getLevelsWithAllContent() {
		return m_levelsWithAllContent;
	}
	
	/**
	 * Setzt Level-Tiefe Alle Knoten.
	 *
	 * @param i neues Level-Tiefe Alle Knoten.
	 */
	public void setLevelsWithAllContent(int i) {
		// Changing the depth rebuilds the whole tree from the stored source, so selection and open
		// states are reset.
		try {
			m_levelsWithAllContent = i;
			refreshTree();
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**Namespaces */
	public TEXTGRIDCollection getNamespaces() {
		return m_namespaces;
	}
	
	/**Kollektion von ::NodesItem */
	public TREECollection getNodes() {
		return m_nodes;
	}
	
	/**
	 * Ruft Pfad ab.
	 *
	 * @return Pfad.
	 */
	public String getPath() {
		return m_path;
	}
	
	/**
	 * Setzt Pfad.
	 *
	 * @param s neuer Pfad.
	 */
	public void setPath(String s) {
		try {
			m_path = s;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Ruft Zeige Unterseiten ab.
	 *
	 * @return Zeige Unterseiten.
	 */
	public boolean getShowGrid() {
		return m_showGrid;
	}
	
	/**
	 * Setzt Zeige Unterseiten.
	 *
	 * @param b neues Zeige Unterseiten.
	 */
	public void setShowGrid(boolean b) {
		try {
			m_showGrid = b;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Ruft Zeige Level-Auswahl ab.
	 *
	 * @return Zeige Level-Auswahl.
	 */
	public boolean getShowLevelSelection() {
		return m_showLevelSelection;
	}
	
	/**
	 * Setzt Zeige Level-Auswahl.
	 *
	 * @param b neues Zeige Level-Auswahl.
	 */
	public void setShowLevelSelection(boolean b) {
		try {
			m_showLevelSelection = b;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Ruft Zeige Namespaces ab.
	 * 
	 * @return Zeige Namespaces.
	 */
	public boolean getShowNamespaces() {
		return m_showNamespaces;
	}
	
	/**
	 * Setzt Zeige Namespaces.
	 *
	 * @param b neues Zeige Namespaces.
	 */
	public void setShowNamespaces(boolean b) {
		try {
			m_showNamespaces = b;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**Tabs der Unterseiten ::MultipleNodesSubpages */
	public MultipleNodesSubpages getShowNodePage() {
		return m_showNodePage;
	}
	
	/**
	 * Ruft Zeige Text ab.
	 *
	 * @return Zeige Text.
	 */
	public boolean getShowText() {
		return m_showText;
	}
	
	/**
	 * Setzt Zeige Text.
	 *
	 * @param b neues Zeige Text.
	 */
	public void setShowText(boolean b) {
		try {
			m_showText = b;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Ruft Zeige Attribute ab.
	 *
	 * @return Zeige Attribute.
	 */
	public boolean getShowTextContent() {
		return m_showTextContent;
	}
	
	/**
	 * Setzt Zeige Attribute.
	 *
	 * @param b neues Zeige Attribute.
	 */
	public void setShowTextContent(boolean b) {
		try {
			m_showTextContent = b;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Ruft Zeige Überschrift ab.
	 *
	 * @return Zeige Überschrift.
	 */
	public boolean getShowTitlebar() {
		return m_showTitlebar;
	}
	
	/**
	 * Setzt Zeige Überschrift.
	 *
	 * @param b neues Zeige Überschrift.
	 */
	public void setShowTitlebar(boolean b) {
		try {
			m_showTitlebar = b;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Ruft Text Inhalt ab.
	 *
	 * @return Text Inhalt.
	 */
	public String getTextContent() {
		return m_textContent;
	}
	
	/**
	 * Setzt Text Inhalt.
	 *
	 * @param s neuer Text Inhalt.
	 */
	public void setTextContent(String s) {
		try {
			m_textContent = s;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Ruft Widht Links ab.
	 *
	 * @return Widht Links.
	 */
	public String getWidhtLeft() {
		return m_widhtLeft;
	}
	
	/**
	 * Setzt Widht Links.
	 *
	 * @param s neuer Widht Links.
	 */
	public void setWidhtLeft(String s) {
		try {
			m_widhtLeft = s;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Erzeugt neues Seite auf.
	 */
	public void onCreatePage() {
		
		try {

			// Web-Verzeichnis des Projekts holen
			String webDirNameWS = Params.getWebDirectoryNameWS("EII");
			String layoutTemplatePage = FileManager.readTextFileIntoStringWithLinebreak(webDirNameWS+"/template/template_page.xml");
			// The GUID suffix gives each generated layout file its own name, so earlier layouts
			// are not overwritten.
			String name = "wsdlPage" + UniqueIdMgmt.createPseudoGUID();
			layoutTemplatePage = StringMgmt.replaceInString("%%WSDL_SERVICE%%", "BMU_PersonWithProjects", layoutTemplatePage);
			layoutTemplatePage = StringMgmt.replaceInString("%%WSDL_PORT%%", "BMU_PersonWithProjects", layoutTemplatePage);
			layoutTemplatePage = StringMgmt.replaceInString("%%WSDL_OPERATION%%", "BMU_PersonWithProjects", layoutTemplatePage);
			layoutTemplatePage = StringMgmt.replaceInString("%%WSDL_URL%%", "http://host01.example:53307/BMU_PersonWithProjects/servlet?wsdl", layoutTemplatePage);
			layoutTemplatePage = StringMgmt.replaceInString("%%PAGE_NAME%%", name, layoutTemplatePage);
			layoutTemplatePage = StringMgmt.replaceInString("%%TITLEBAR_NAME%%", "WSDL Page", layoutTemplatePage);
			// The layout file must be written before the editor popup opens, because the editor
			// loads the layout by this name.
			String layoutName = Params.getLayoutDirectoryName("EII", true) + name + ".xml";
			FileManager.writeStringIntoTextFile(layoutName, layoutTemplatePage);
			
			EditorModel6 e5 = (EditorModel6) this.findAdapter(EditorModel6.class);
			e5.setLayout(name);
			e5.setProject("EII");
			this.setPopupFeatures(-1, -1, 1000, 800, "resizeable:yes");
			this.openModelessPopup("/HTMLBasedGUI/com.zallador.cis.editor.editor6.html");
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Quell Baum setzen.
	 *
	 * @param s Quell Baum.
	 */
	public void setTreeSource(String s) {
		try {
			m_xmlSourceTreeData = s;
		}
		catch(XMLTreeviewAdapterException e) {}
	}
	
	/**
	 * Aktualisiert Baum.
	 */
	public void refreshTree() {
		if( m_xmlSourceTreeData != null ) {
			buildTree(m_xmlSourceTreeData);
		}
	}
	
	/**
	 * Erzeugt Baum.
	 *
	 * @param data Data.
	 */
	public void buildTree(String data) {
		
		try {
			
			m_xmlSourceTreeData = data;
			
			// Drops every character before the first '<' so that leading text or a byte order mark
			// is not handed to the parser. The loop keeps at least one character, so input with no
			// '<' ends up as its last character rather than as an empty string.
			while( m_xmlSourceTreeData != null && 
				   (!m_xmlSourceTreeData.startsWith("<") && m_xmlSourceTreeData.length() > 1) ) {
				m_xmlSourceTreeData = m_xmlSourceTreeData.substring(1);
			}
			
			// Tabs, grid flag, tree and attribute rows are reset before parsing, so a source that
			// fails to parse leaves an empty view instead of the previous document.
			m_showNodePage.removeAllItems();
			m_showGrid = false;
			m_nodes.clear();
			m_attributes.clear();
	
			// Parse the payload
			if( m_xmlTreeData.setXMLSource(m_xmlSourceTreeData) == true ) {
				buildSubTree( m_xmlTreeData.getNodes(), 0, null );
			}
	
			//select, open and display the top node if available
			if(m_nodes.getTotalSize()>0){
				NodesItem ni = (NodesItem) m_nodes.getItems()[0];
				m_nodes.selectAndDisplayItem(ni);
				ni.select();
			}
			
		}
		catch(XMLTreeviewAdapterException e ) {}
	}
	
	/**
	 * Erzeugt neues Attributes.
	 *
	 * @param id ID.
	 * @param ti TreeItem.
	 */
	private void buildAttributes(int id, NodesItem ti) {
		
		// Populate the Attributes table of the selected tree item
		m_attributes.clear();
		// Child nodes of the selected element. Entries are set to null as they are grouped, so
		// each child is handled exactly once.
		XMLTreeData.XMLNodeInfo[] ni = m_xmlTreeData.getNodeChildren(id);		
		XMLTreeData.XMLAttributeInfo[] attributes = m_xmlTreeData.getNodeAttributes(id);
		for( int i = 0; i < attributes.length; i++ ) {
			XMLTreeData.XMLAttributeInfo non = attributes[i];
			// Namespace declarations are left out here because buildNamespaces shows them in their
			// own grid.
			if( !non.getAttributeName().startsWith("xmlns") ) {
				AttributesItem tableItem = new AttributesItem(non.getAttributeName(), non.getValue());
				m_attributes.add(tableItem);
			}
		}
		m_showTextContent = true;
		m_showText = false;
		if( ti.m_xmlText != null ) {

			String s = ti.m_xmlText.trim();
			if( s.length() > 0 ) {
				// An element with only text, and no attributes or children, shows that text as
				// plain content. Otherwise the text becomes a row with an empty attribute name.
				if( m_attributes.getItemsVector().size() == 0 && ni.length == 0 ) {
					m_showTextContent = false;
					m_showText = true;	
					m_textContent = s;
				}
				else {
					AttributesItem tableItem = new AttributesItem("", s);
					m_attributes.add(tableItem);	
				}
			}
		}
		
		m_multipleNodesList.clear();
		m_multipleNodesNames.clear();
		m_showNodePage.removeAllItems();
		
		// Select the multiple nodes (create a subpage for these)
		for( int i = 0; i < ni.length; i++ ) {
			
			if( ni[i] != null ) {
				
				String name = ni[i].getName();
				if( m_xmlTreeData.getNodeChildren(ni[i].getId()).length != 0 && name != null ) {
					
					boolean start = false;
					for( int x = i+1; x < ni.length; x++ ) {
						if( ni[x] != null && 
							name.equals(ni[x].getName()) && 
							m_xmlTreeData.getNodeChildren(ni[x].getId()).length != 0 ) {
							if( start == false ) {
								m_multipleNodesList.add(ni[i]);
								ni[i] = null;
							}
							start = true;
							m_multipleNodesList.add(ni[x]);
							ni[x] = null;
						}
					}
					
				}
				
			}
			
		}
		
		// Now handle single nodes and multiple nodes
		for( int i = 0; i < ni.length; i++ ) {
			
			if( ni[i] != null ) {
				
				XMLTreeData.XMLNodeInfo[] subNodes = m_xmlTreeData.getNodeChildren(ni[i].getId());
				// Leaf children become name/text rows in the attribute grid; children with
				// sub-nodes get a tab.
				if( subNodes.length == 0 ) {
					AttributesItem tableItem = new AttributesItem(ni[i].getName(), ni[i].getText());
					m_attributes.add(tableItem);
				}
				else {
					m_multipleNodesList.add( ni[i] );
				}
				
			}
			
		}
		
		if( m_multipleNodesList.size() > 0 ) {
			m_showGrid = true;
			m_showNodePage.forceReload();
		}
		else {
			m_showGrid = false;
		}
		
		// Now create the subpages (titles)
		if( m_multipleNodesList.size() > 0 ) {
			
			int count = 1;
			String before = ((XMLTreeData.XMLNodeInfo )m_multipleNodesList.get(0)).getName();
			for( int i = 1; i < m_multipleNodesList.size(); i++ ) {
				
				XMLTreeData.XMLNodeInfo subNodes = (XMLTreeData.XMLNodeInfo )m_multipleNodesList.get(i);
				
				if( !before.equals( subNodes.getName() ) ) {
					String replacedText = StringMgmt.replaceInString(" ", "&nbsp;", before);
					m_multipleNodesNames.put(replacedText, before);
					m_showNodePage.addItem(replacedText, MULTIPLE_PAGE);
					count = 0;
					before = subNodes.getName();
				}
				count++;
				
			}
			String replacedText = StringMgmt.replaceInString(" ", "&nbsp;", before);
			m_multipleNodesNames.put(replacedText, before);
			m_showNodePage.addItem(replacedText, MULTIPLE_PAGE);
			// The first tab is filled and selected right away, so the subpage has data before any
			// tab click.
			initMultipleNodesAdapter( m_showNodePage.getItems()[0].getName() );
			m_showNodePage.setSelectedIndex(0);
		}
		
	}
	
	/**
	 * Erzeugt neues Namespaces.
	 *
	 * @param id ID.
	 * @param selected Selektierte TreeItem.
	 */
	private void buildNamespaces( int id, NodesItem selected ) {
		
		Vector namespaces = new Vector();
		
		// Search the path and build the namespaces (reverse order)
		m_path = "";
		while( selected != null ) {
		
			m_path = "/" + selected.getText() + m_path;
			// Extend the namespaces if namespace (xmlns:) attributes are available ...
			XMLTreeData.XMLAttributeInfo[] attributes = m_xmlTreeData.getNodeAttributes(selected.m_id);
			for( int i = 0; i < attributes.length; i++ ) {
				
				XMLTreeData.XMLAttributeInfo non = attributes[i];
				// Every xmlns attribute of each node is taken.
				if( non.getAttributeName().startsWith("xmlns") ) {
					
					NamespacesItem tableItem = new NamespacesItem();
					tableItem.m_ns = non.getAttributeName();
					tableItem.m_value = non.getValue();
					
			    	namespaces.add(tableItem);
				}
			
			}
			
			selected = (NodesItem) m_nodes.findParentNode( selected );
		}
		
		// Populate the namespaces table (and sort in the correct order)
		m_showNamespaces = false;
		m_namespaces.clear();
		if( namespaces.size() > 0 ) {
			
			// Namespaces were collected from the leaf upwards; adding them in reverse lists the
			// outermost declaration first.
			for( int i = namespaces.size()-1; i >= 0; i-- ) {
				NamespacesItem tableItem = (NamespacesItem) namespaces.get(i);
				m_namespaces.add(tableItem);
			}
			
			m_showNamespaces = true;
		}
		
	}
	
	/**
	 * Initialisiert Multiple Nodes Adapter.
	 *
	 * @param name Name.
	 */
	private void initMultipleNodesAdapter( String name ) {

		if( name == null ) {
			return;
		}
		
		// Map the tab name back to the node name
		name = m_multipleNodesNames.get(name).toString();
		
		int start = 0;
		int end = m_multipleNodesList.size() - 1;
		
		// Finds the contiguous run of entries with this name, which the grouping in
		// buildAttributes guarantees. The upper bound check on start stops the scan at the last
		// index, and end is then decremented back onto the last match.
		while( name.equals( ((XMLTreeData.XMLNodeInfo) 
							m_multipleNodesList.get(start) ).getName() ) == false) {
			start++;
			if( start >= end ) {
				break;
			}
		}
		end = start;
		while( name.equals( ((XMLTreeData.XMLNodeInfo) 
							m_multipleNodesList.get(end) ).getName() ) ) {
			end++;
			if( end >= m_multipleNodesList.size() ) {
				break;
			}
		}
		end--;
		
		XMLTreeData.XMLNodeInfo[] ni = new XMLTreeData.XMLNodeInfo[end-start+1];
		for( int i = start; i <= end; i++ ) {
			ni[i-start] = (XMLTreeData.XMLNodeInfo) m_multipleNodesList.get(i);
		}
		
		XMLTreeviewMultipleAdapter m = (XMLTreeviewMultipleAdapter) findAdapter(XMLTreeviewMultipleAdapter.class);
		m.initData( m_xmlTreeData, ni );

	}
	
	/**
	 * Initialisiert Single Nodes Adapter.
	 *
	 * @param name Name.
	 */
	private void initSingleNodesAdapter( String name ) {

		try {
			if( name == null ) {
				return;
			}
			
			// Map the tab name back to the node name
			name = m_multipleNodesNames.get(name).toString();
			
			// Every entry with the matching name is passed to the single adapter in turn, so the
			// last match is the one it ends with.
			for( int i = 0; i < m_multipleNodesList.size(); i++ ) {
				
				XMLTreeData.XMLNodeInfo ni = (XMLTreeData.XMLNodeInfo) m_multipleNodesList.get(i);
				if( name.equals( ni.getName() ) ) {
					XMLTreeviewSingleAdapter m = (XMLTreeviewSingleAdapter) findAdapter(XMLTreeviewSingleAdapter.class);
					m.initData( m_xmlTreeData, ni );
				}
			
			}
			
		}
		catch(XMLTreeviewAdapterException e) {}
		
	}
	
	/**
	 *
	 * Builds the tree nodes from the parsed XML nodes.
	 *
	 * @param ni XMLNodeInfo source.
	 * @param nodeId index of the first node to add.
	 * @param root the parent node.
	 * @return index of the next node not yet added.
	 */
	private int buildSubTree( XMLTreeData.XMLNodeInfo[] ni, int nodeId, NodesItem root ) {
		
		try {
			
			while( ni.length > nodeId ) {
				XMLTreeData.XMLNodeInfo fni = ni[nodeId];
				String text = fni.getName();
				// An element without text children, e.g. <c/>, has no text at all.
				String content = fni.getText() == null ? "" : fni.getText().trim();
				if( content.length() > 0 ) {
					// The label shows the trimmed text in brackets, while the node keeps the
					// untrimmed text for the attribute view.
					text += " (" + content + ")";
				}
	
				//populate TreeView data model
				NodesItem ti = new NodesItem( text, fni.getText(), fni.getId() );
				
				// Determine is current node have following subnodes
				XMLTreeData.XMLNodeInfo nni = null;
				if( ni.length > nodeId + 1) {
					nni = ni[nodeId+1];
				}
				boolean hideSubNodesDiamant = true;
				// A node has children exactly when the next entry is deeper; otherwise no expand
				// marker is shown.
				if( nni != null && nni.getDeep() > fni.getDeep() ) {
					hideSubNodesDiamant = false;
				}
	
				// Add the node to the tree
				if( fni.getDeep() == 0 ) {
					// Always add the top nodes and show a diamant (if available)
					m_nodes.addTopNode(ti, hideSubNodesDiamant);
				}
				else {
					// Add the current node
					m_nodes.addSubNode(ti, root, hideSubNodesDiamant, false);
				}
	
				// Continue with the next stage (recursive)
				if( hideSubNodesDiamant == false ) {
					// With the default of 3, nodes at depth 0, 1 and 2 start expanded and deeper
					// ones start collapsed.
					if( fni.getDeep() < m_levelsWithAllContent ) {
						ti.setOpened(1);
					}
					else {
						ti.setOpened(0);
					}
					// The recursive call returns the first index it did not consume, and that
					// entry decides below whether this level continues.
					nodeId = buildSubTree( ni, nodeId + 1, ti );
					nni = null;
					if( ni.length > nodeId ) {
						nni = ni[nodeId];
					}
				}
				else {
					nodeId ++;
				}
	
				
				// If current deep of the next node is below the currentNodes deep return to the parent tree
				if( nni == null || nni.getDeep() < fni.getDeep() ) {
					break;
				}
				
				
			}
			
			return nodeId;
			
		}
		catch(XMLTreeviewAdapterException e ) {
			// A failure while building reports index 0 to the caller.
			return 0;
		}
		
	}

	
	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#init()
	 */
	public void init() {
		m_xmlTreeData = new XMLTreeData();
		// Replaces the list created in the constructor. The parser object has to exist before
		// buildTree runs.
		m_multipleNodesList = new Vector();
		String path = findInitParam("file");
		if( path != null ) {
			// URL-encoded spaces in the configured file path are turned back into real spaces
			// before the file is read.
			path = StringMgmt.replaceInString("%20", " ", path);
			String data = FileManager.readTextFileIntoStringWithLinebreak(path);
			if( data != null ) {
				buildTree(data);
			}
		}
		String showTitlebar = findInitParam("showtitle");
		// Only the exact value "false" hides the title bar; any other value leaves it shown.
		if( showTitlebar != null && showTitlebar.equals("false")) {
			m_showTitlebar = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#reactOnDataTransferStart()
	 */
	public void reactOnDataTransferStart() {
		super.reactOnDataTransferStart();
	}
	
	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#reactOnDataTransferEnd()
	 */
	public void reactOnDataTransferEnd() {
		super.reactOnDataTransferEnd();
	}
	
	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#reactOnDataCollectionStart()
	 */
	public void reactOnDataCollectionStart() {
		super.reactOnDataCollectionStart();
	}
	
	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#reactOnDataCollectionEnd()
	 */
	public void reactOnDataCollectionEnd() {
		super.reactOnDataCollectionEnd();
	}
	
	

}
