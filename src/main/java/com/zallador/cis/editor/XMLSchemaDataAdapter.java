/*
 * Holds the editor state for browsing an XML Schema: the schema text, a tree of LinesItem rows
 * built from it, and a grid of control choices for the selected row. initTree, called by init and
 * onLoadSchema, parses m_schema with XMLSchemaReader and rebuilds m_lines, recursing through
 * buildSubTree for complex nodes. Selecting a row runs LinesItem.reactOnSelect, which refills
 * m_nodeControlsTextgrid and sets m_nodeName and m_nodeType. onNodeControlSelected then copies the
 * chosen grid entry's type back into the selected row as its default schema type.
 * m_controlTemplates must be set, as init does first, before LinesItems are built or asked for
 * icons, because the constructors and getters call into it.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.xci.service.tree.model.BaseComplexTreeNode;
import com.zallador.xci.service.tree.model.BaseTreeNode;
import com.zallador.xci.service.wsdl.model.BaseSimpleType;

/**
 *         class XMLSchemaDataAdapter
 *         Class XMLSchemaDataAdapter implements methods used to read and operate on schema trees.
 */
public class XMLSchemaDataAdapter extends Adapter
{

    /**
     * A null or empty value makes initTree return without touching the tree; init resets it to the
     * empty string.
     */
    String m_schema=null; // A string representation of the Schema in xml.

    boolean m_loadButtonStatus=true; // A boolean flag used to set if the "Load" button is available.

    XMLSchemaUtilControlTemplate m_controlTemplates; // A reference to the xml schema control templates.

    String m_schemaStatus="EDIT"; // A flag used to show the state of loaded schemas.

    /**
     * Rebuilt by initTree: children of the schema root become top nodes, and deeper nodes are
     * attached under their parent LinesItem by buildSubTree.
     */
    TREECollection m_lines =new TREECollection(); // A collection of LinesItems, there is a LineItem value
    // for every schema element.

    LinesItem m_actOperation=null; // The selected operation.

    String m_operation; // This flag is not used anywhere.

    String m_elementType; // The element type.

    /**
     * Cleared and refilled by LinesItem.reactOnSelect, with one row for each control type the
     * templates allow for the selected node.
     */
    TEXTGRIDCollection m_nodeControlsTextgrid =new TEXTGRIDCollection(); // A textgrid of type NodeControlsTextgridItem
                                // which gets filled with
                                // valid control types for the selected schema node.

    String m_nodeName; // Name of the selected schema node.

    /**
     * Set by LinesItem.reactOnSelect, ending as "Element Type" or "No Type" when selection
     * handling completes.
     */
    String m_nodeType; // Type description of the selected schema node.


    public String getSchema()
    {
        return m_schema;
    }

    public void setSchema(String val)
    {
        try
        {
            m_schema=val;
        }
        catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
        {
        }
    }

    public boolean getLoadButtonStatus()
    {
        return m_loadButtonStatus;
    }

    public void setLoadButtonStatus(boolean val)
    {
        try
        {
            m_loadButtonStatus=val;
        }
        catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
        {
        }
    }

    public String getSchemaStatus()
    {
        return m_schemaStatus;
    }

    public void setSchemaStatus(String val)
    {
        try
        {
            m_schemaStatus=val;
        }
        catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
        {
        }
    }

    public TREECollection getLines()
    {
        return m_lines;
    }

    public String getElementType()
    {
        return m_elementType;
    }

    public void setElementType(String val)
    {
        try
        {
            m_elementType=val;
        }
        catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
        {
        }
    }

    public TEXTGRIDCollection getNodeControlsTextgrid() {
        return m_nodeControlsTextgrid;
    }

    public String getNodeName() {
        return m_nodeName;
    }

    public void setNodeName(String val) {
        try
        {
            m_nodeName = val;
        }
        catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
        {
        }
    }

    public String getNodeType() {
        return m_nodeType;
    }

    public void setNodeType(String val) {
        try
        {
            m_nodeType= val;
        }
        catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
        {
        }
    }

    /**
     * Applies the control chosen in the grid to the selected tree row; the row's icon and drag
     * info read the new default type the next time they are requested.
     */
    public void onNodeControlSelected() {
        try
        {
            // Both lookups may return null when nothing is selected; nothing is changed then.
            LinesItem item1=(LinesItem)m_lines.findSelectedItem();
            NodeControlsTextgridItem item2=(NodeControlsTextgridItem)m_nodeControlsTextgrid.findLastSelectedItem();
            // Both lookups may be null when nothing is selected in the tree or grid, and then
            // nothing changes and no message is sent.
            if((item1==null)||(item2==null))
                return;
            // The success message is sent before the row is updated and the tree is notified
            // through itemChanged.
            outputMessage(Adapter.MT_SUCCESS, replaceLiteral(Adapter.MLMSG, "XMLSchemaDataAdapter.msg1"));
            item1.setDefaultSchemaType(item2.getNodeType());
            m_lines.itemChanged();
        }
        catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
        {
        }
    }

    public void onLoadSchema()
    {
        initTree();
    }

    /**
     * Parses m_schema and rebuilds m_lines from the root's children, then refreshes the parent
     * view.
     */
    public void initTree()
    {
        BaseComplexTreeNode root;
        BaseTreeNode[] children;
        int i;

        // The early return comes before clear, so a null or empty schema leaves the current tree
        // in place.
        if((m_schema==null)||(m_schema.length() <= 0))
            return;
        // Cleared before parsing, so a parse that fails leaves an empty or partly built tree
        // rather than the old one.
        m_lines.clear();
        try
        {
            XMLSchemaReader reader=new XMLSchemaReader();
            root=reader.read(m_schema);
            children=root.getChildren();
            for(i=0; i < children.length; i++)
            {
                // Complex children are added with the flag false and expanded recursively; other
                // children are added with true and not expanded. All top rows ask for a drag icon.
                if(children[i] instanceof BaseComplexTreeNode)
                {
                    LinesItem item1=new LinesItem(children[i], true);
                    m_lines.addTopNode(item1, false);
                    buildSubTree(item1, children[i], m_lines, false);
                }
                else
                {
                    LinesItem item1=new LinesItem(children[i], true);
                    m_lines.addTopNode(item1, true);
                }
            }
        }
        catch(Exception ex)
        {
            // Any failure while reading or building is reported as an error through the
            // EditorModel6 adapter, and refreshParent still runs afterwards.
            EditorModel6 model6= (EditorModel6)findAdapter(EditorModel6.class);
            model6.outputMessage(Adapter.MT_ERROR, ex.getMessage());
        }
        refreshParent();
    }

    /**
     * Recursively adds a LinesItem under parent for each child of node, depth first, descending
     * into children that are BaseComplexTreeNode. ctree and leaf are only passed down the
     * recursion; every row goes into m_lines. For a BaseComplexTreeNode child the drag icon is
     * requested only when isComplex() is true. For any other child it is always requested, and the
     * addSubNode flags are true, true only when isComplex() is false. An exception ends the walk
     * quietly and keeps the rows added so far.
     */
    private void buildSubTree(LinesItem parent, BaseTreeNode node, TREECollection ctree, boolean leaf)
    {
        try {
            if (node instanceof BaseComplexTreeNode) {
                BaseTreeNode[] children=((BaseComplexTreeNode) node).getChildren();
                for (int i=0; i < children.length; i++) {
                    // I need to pass the LinesItem as the parent
                    if (children[i] instanceof BaseComplexTreeNode) {
                        LinesItem item1=null;
                        if (children[i].isComplex()) {
                            item1=new LinesItem(children[i], true);
                        } else {
                            item1=new LinesItem(children[i], false);
                        }
                        m_lines.addSubNode(item1, parent, false, false);
                        buildSubTree(item1, children[i], ctree, leaf);
                    } else {
                        LinesItem item1 = null;
                        if (children[i].isComplex()) {
                            item1=new LinesItem(children[i], true);
                            m_lines.addSubNode(item1, parent, false, false);
                        } else {
                            item1=new LinesItem(children[i], true);
                            m_lines.addSubNode(item1, parent, true, true);
                        }
                    }
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Creates the control templates before anything else, since LinesItem construction depends on
     * them. With m_schema reset to empty, initTree returns at once, so init leaves an empty tree.
     */
    @Override
    public void init(){
        try
        {
            m_controlTemplates=new XMLSchemaUtilControlTemplate();
            m_schema="";
            m_lines.clear();
            initTree();
        }
        catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
        {
        }
    }

    @Override
    public void reactOnDataTransferStart()
    {
        super.reactOnDataTransferStart();
    }

    @Override
    public void reactOnDataTransferEnd()
    {
        super.reactOnDataTransferEnd();
    }

    @Override
    public void reactOnDataCollectionStart()
    {
        super.reactOnDataCollectionStart();
    }

    @Override
    public void reactOnDataCollectionEnd()
    {
        super.reactOnDataCollectionEnd();
    }

    /**
     * One row of the schema tree wrapping a BaseTreeNode. Its m_defaultSchemaType selects the icon
     * and drag info from m_controlTemplates; -1 hides the drag icon and skips the drag-info
     * refresh. Selecting the row updates the outer adapter's node name, node type and control
     * grid.
     */
    public class LinesItem extends NODEInfo
    {
        BaseTreeNode m_schemaTreeNode; // The schema node as built by the XMLSchemaReader.
        private int m_defaultSchemaType=-1; // The default schema Type for the Node.
        String m_itemIcon; // The item icon.
        String m_dragimage; // The drag icon.
        private String m_elementType; // The element type of a simple node.
        boolean m_selected; // Flag that shows if the node is selected
        String m_dragInfo; // Drag Information.
        boolean m_dragIconVisible; // Controls visibility of the drag icon.

        /**
         * Creates a drag item with the given title. A non-zero node type makes the drag icon
         * visible and sets the drag information for that type.
         *
         * @param Name the title of the item
         * @param nodeType the default schema type of the item
         */
        public LinesItem(String Name, int nodeType)
        {
            super(Name);
            // A nodeType of 0 leaves the item with the drag icon hidden, default type -1 and drag
            // info null.
            if(nodeType != 0)
            {
                m_dragIconVisible=true;
                m_defaultSchemaType=nodeType;
		m_dragInfo=m_controlTemplates.getDragInfo(m_lines, this, nodeType);
            }
        }

        /**
         * Constructor
         * @param treeNode the schema node.
         * @param dragIconVisible indicates whether a drag button is visible or not; it is hidden again
         *  if the node has no default type.
         */
        public LinesItem(BaseTreeNode treeNode, boolean dragIconVisible)
        {
            super(treeNode.getName());
            m_schemaTreeNode=treeNode;
            m_dragIconVisible=dragIconVisible;
            // Set the elementType
            if(treeNode instanceof BaseSimpleType)
            {
                BaseSimpleType type1=((BaseSimpleType) treeNode);
                if(type1.getElementType()!=null)
                {
                    this.m_elementType=((BaseSimpleType) treeNode).getElementType();
                }
            }

            // Set the default schema type.
            if(dragIconVisible&&(treeNode!=null))
            {
                // A result of -1 overrides the caller's request: a node with no default type built
                // with true ends with the drag icon hidden.
                m_defaultSchemaType=m_controlTemplates.getDefaultType(treeNode);
                if(m_defaultSchemaType==-1)
                    m_dragIconVisible=false;
            }
        }

        public String getElementType() {
            return m_elementType;
        }

        public void setDefaultSchemaType(int nodeType)
        {
            try
            {
                m_defaultSchemaType=nodeType;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
            }
        }

        public boolean getDragIconVisible()
        {
            return m_dragIconVisible;
        }

        public void setDragIconVisible(boolean val)
        {
            try
            {
                m_dragIconVisible=val;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
            }
        }

        /**
         * Recomputed on every call from the node and current default type, so a change made
         * through setDefaultSchemaType shows at once.
         */
        public String getDragimage()
        {
            try
            {
                m_dragimage=m_controlTemplates.getIcon(m_schemaTreeNode, m_defaultSchemaType);
                return m_dragimage;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
                return null;
            }
        }

        public String getItemIcon()
        {
            try
            {
                // Like getDragimage, recomputed on each call, so a value stored by setItemIcon is
                // replaced the next time the icon is read.
                m_itemIcon=m_controlTemplates.getIcon(m_schemaTreeNode, m_defaultSchemaType);
                return m_itemIcon;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
                return null;
            }
        }

        public void setItemIcon(String val)
        {
            try
            {
                m_itemIcon=val;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
            }
        }

        @Override
        public boolean getSelected()
        {
            return m_selected;
        }

        @Override
        public void setSelected(boolean val)
        {
            try
            {
                m_selected=val;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
            }
        }

        public BaseTreeNode getSchemaTreeNode() {
            return m_schemaTreeNode;
        }

        @Override
        public void reactOnSelect()
        {
            try
            {
                // Resets this row's element type to an empty string and empties the grid before
                // the new control choices are listed.
                this.m_elementType="";
                m_nodeControlsTextgrid.clear();
                if(m_schemaTreeNode!=null)
                {
                    m_nodeName=m_schemaTreeNode.getName();

                    // Maps node types 3, 4 and 5 to OPER, INPUT and OUTPUT; other values keep the
                    // previous label until the checks below assign one.
                    switch (m_schemaTreeNode.getNodeType())
                    {
                        case 3:
                            m_nodeType="OPER";
                            break;
                        case 4:
                            m_nodeType="INPUT";
                            break;
                        case 5:
                            m_nodeType="OUTPUT";
                            break;
                    }
                    int[] types=m_controlTemplates.getControlTypesForNode(m_schemaTreeNode);
                    for (int i=0; i<types.length; i++)
                    {
                        // Each grid row holds the control's name, the icon for that control type
                        // on this node, and the type itself, which onNodeControlSelected later
                        // copies into the selected row.
                        NodeControlsTextgridItem item=new NodeControlsTextgridItem(m_controlTemplates.getControlName(types[i]),
                            m_controlTemplates.getIcon(m_schemaTreeNode, types[i]), types[i]);
                        m_nodeControlsTextgrid.add(item);
                    }
                    // The final label depends on whether any control types were offered; with
                    // none, a simple node flagged complex is still labelled Element Type.
                    if(types.length==0)
                    {
                        if((m_schemaTreeNode instanceof BaseSimpleType)&&m_schemaTreeNode.isComplex())
                        {
                            m_nodeType="Element Type";
                        }
                        else
                        {
                            m_nodeType="No Type";
                        }
                    }
                    else
                    {
                        m_nodeType="Element Type";
                    }
                }
                else
                {
                    m_nodeType="No Type";
                }
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
            }
        }

        @Override
        public void reactOnContextMenuRequest()
        {
        }

        @Override
        public void reactOnToggle()
        {
        }

        @Override
        public String getDragInfo()
        {
            // Refreshed from the templates only when there is a default type and a node; otherwise
            // the stored value is returned, which may be the one from the String constructor or
            // null.
            if((m_defaultSchemaType!=-1) && (m_schemaTreeNode!=null))
                m_dragInfo=m_controlTemplates.getDragInfo(m_lines, this, m_defaultSchemaType);
            return m_dragInfo;
        }

    }

    /**
     * One selectable control choice in the grid: display text, icon, and the integer type that
     * onNodeControlSelected applies to the selected row.
     */
    public class NodeControlsTextgridItem
    {
        String m_controlIconTextgrid;
        String m_controlTextTextgrid;
        int m_nodeType;
        boolean m_selected;

        public NodeControlsTextgridItem(String controlTextTextgrid, String controlIconTextgrid, int nodeType)
        {
            this.m_controlTextTextgrid=controlTextTextgrid;
            m_controlIconTextgrid=controlIconTextgrid;
            m_nodeType=nodeType;
        }

        public String getControlIconTextgrid() {
            return m_controlIconTextgrid;
        }

        public void setControlIconTextgrid(String val)
        {
            try
            {
                m_controlIconTextgrid=val;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
            }
        }

        public String getControlTextTextgrid()
        {
            return m_controlTextTextgrid;
        }

        public void setControlTextTextgrid(String val)
        {
            try
            {
                m_controlTextTextgrid=val;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
            }
        }

        public int getNodeType()
        {
            return m_nodeType;
        }

        public boolean getSelected()
        {
            return m_selected;
        }

        public void setSelected(boolean val)
        {
            try
            {
                m_selected=val;
            }
            catch (XMLSchemaDataAdapterArrayOutOfBoundsException ex)
            {
            }
        }
    }

}
