package com.zallador.cis.editor;

import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;

import java.util.Vector;

/**
 * Undo/redo history for a tree editor. m_buffer holds one HistoryEntry per undoable step, and
 * m_lastRedoPos indexes the last applied entry (-1 means nothing to undo). Entries after that
 * index can be redone until a new entry is added.
 */
public class EditorHistory
{
  final static private int HISTORY_ADD_ACTIONLIST = 5;
  final static private int HISTORY_ADD_ATTRIBUTELIST = 8;
  final static private int HISTORY_ADD_SIDENODE = 10;
  final static private int HISTORY_ADD_SIDETREE = 11;
  final static private int HISTORY_ADD_SUBNODE = 12;
  final static private int HISTORY_ADD_SUBTREE = 13;
  final static private int HISTORY_MOVE_NODE = 15;
  final static private int HISTORY_REMOVE_NODE = 18;

  IEditorHistory m_editor;
  TREECollection m_tree;

  /**
   * Entries recorded while buildListForAction is false collect here, and addActionList later
   * stores them as one composite buffer entry.
   */
  Vector m_actionList = new Vector();
  Vector m_attributeList = new Vector();
  Vector m_buffer = new Vector();
  /**
   * Invariant: -1 <= m_lastRedoPos <= m_buffer.size()-1. For example, with 3 entries and pos 1,
   * one undo and one redo are both possible.
   */
  int m_lastRedoPos = -1;
  NodeInfo6 m_lastSelectedNode;
  NodeInfo6 m_nodeForAttributeHistory;
  boolean m_openActionList = false;

  /** constructor */
  public EditorHistory( IEditorHistory editor, TREECollection tree )
  {
    m_editor = editor;
    m_tree = tree;
  }

  /** adds buffered actions to the history buffer */
  public void addActionList()
  {
    try
    {
      // An empty action list adds nothing, so an action that recorded no steps does not create an
      // empty undo step.
      if ( m_actionList.size() <= 0 )
        return;

      HistoryEntry[] entries = new HistoryEntry[ m_actionList.size() ];
      m_actionList.copyInto( entries );

      // The collected steps become a single entry, so one undo reverts all of them.
      addToBuffer( new HistoryEntry( entries ) );

      clearActionList();
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  /** adds the buffered attributevalues to the history buffer */
  public void addAttributeList()
  {
    if ( ( m_attributeList.size() > 0 ) && ( m_nodeForAttributeHistory != null ) )
    {
      AttributeEntry[] entries = new AttributeEntry[ m_attributeList.size() ];
      m_attributeList.copyInto( entries );

      // Only the changes made since the last buildListForAttributes for this node are grouped.
      // Changes are dropped if no node was set.
      addToBuffer( new HistoryEntry( m_nodeForAttributeHistory, entries ) );

      // This clears the attribute list; the action list and m_openActionList are left
      // unchanged.
      m_attributeList.clear();  //todo: registrate attribute changing!!

      m_nodeForAttributeHistory = null;
    }
  }

  /** adds an attribute with its old and new value to the attribute buffer */
  public void addAttributeValue( String attribute, String oldValue, String newValue )
  {
    try
    {
      AttributeEntry ae = new AttributeEntry( attribute, oldValue, newValue );

      m_attributeList.add( ae );
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  /**
   * The flag buildListForAction == true pushes straight into the buffer as its own step; false
   * collects into the pending action list.
   */
  public void addSideNode( NodeInfo6 newNode, NodeInfo6 nodeFrom, boolean toTarget, boolean above, boolean buildListForAction )
  {
    HistoryEntry he = new HistoryEntry( HISTORY_ADD_SIDENODE, newNode, nodeFrom );
    he.setParam1( toTarget );
    he.setParam2( above );

    if ( buildListForAction )
      addToBuffer( he );
    else
      m_actionList.add( he );
  }

  /** records the adding of nodes as side nodes of the given node */
  public void addSideNode( NodeInfo6[] newNodes, NodeInfo6 nodeFrom, boolean toTarget, boolean above, boolean buildListForAction )
  {
    try
    {
      HistoryEntry he = new HistoryEntry( HISTORY_ADD_SIDENODE, newNodes, nodeFrom );
      he.setParam1( toTarget );
      he.setParam2( above );

      if ( buildListForAction )
        addToBuffer( he );
      else
        m_actionList.add( he );
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  public void addSideTree( TREECollection subTree, NodeInfo6 nodeFrom, NodeInfo6 firstTreeNode, boolean afterNode, boolean buildListForAction )
  {
    HistoryEntry he = new HistoryEntry( HISTORY_ADD_SIDETREE, subTree, nodeFrom, firstTreeNode );
    he.setParam1( afterNode );

    if ( buildListForAction )
      addToBuffer( he );
    else
      m_actionList.add( he );
  }

  public void addSubNode( NodeInfo6 newNode, NodeInfo6 nodeFrom, boolean mapped, boolean above, boolean buildListForAction )
  {
    try
    {
      HistoryEntry he = new HistoryEntry( HISTORY_ADD_SUBNODE, newNode, nodeFrom );
      he.setParam1( mapped );
      he.setParam2( above );
      if ( buildListForAction )
        addToBuffer( he );
      else
        m_actionList.add( he );
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  public void addSubNode( NodeInfo6[] newNodes, NodeInfo6 nodeFrom, boolean mapped, boolean above, boolean buildListForAction )
  {
    try
    {
      HistoryEntry he = new HistoryEntry( HISTORY_ADD_SUBNODE, newNodes, nodeFrom );
      he.setParam1( mapped );
      he.setParam2( above );

      if ( buildListForAction )
        addToBuffer( he );
      else
        m_actionList.add( he );
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  public void addSubTree( TREECollection subTree, NodeInfo6 nodeFrom, NodeInfo6 firstTreeNode, boolean mapped, boolean buildListForAction )
  {
    HistoryEntry he = new HistoryEntry( HISTORY_ADD_SUBTREE, subTree, nodeFrom, firstTreeNode );
    he.setParam1( mapped );

    if ( buildListForAction )
      addToBuffer( he );
    else
      m_actionList.add( he );
  }

  /** prepares buffer to collect all the executed commands */
  public void buildListForAction()
  {
    try
    {
      clearActionList();

      m_openActionList = true;
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  /** prepares buffer to collect all the attributechanges in a node */
  public void buildListForAttributes( NodeInfo6 node )
  {
    try
    {
      // The previous attribute changes are discarded without being stored.
      m_attributeList.clear();

      m_nodeForAttributeHistory = node;
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  /** clears all the buffers and changes state of Undo- and Redobuttons in the workplace */
  public void clear()
  {
    try
    {
      m_buffer.clear();
      clearActionList();
      m_attributeList.clear();  //todo: clear if start executing commands over out of the selection!!!

      setFlagsInEditor();
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  /** deletes the items in the actionlist */
  public void clearActionList()
  {
    try
    {
      m_actionList.clear();
      m_openActionList = false;
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  /** returns last selected node - else null */
  public NodeInfo6 getLastSelectedNode()
  {
    return m_lastSelectedNode;
  }

  public boolean getOpenActionList()
  {
    return m_openActionList;
  }

  /** changes the position of node in given tree */
  public void moveNode( NodeInfo6 node, NodeInfo6 newNeighbour, boolean above, boolean buildListForAction )
  {
    // The parent and the index among its children are captured before the move, so undo can put
    // the node back at the same place.
    NodeInfo6 nodeFrom = (NodeInfo6)m_tree.findParentNode( node );
    HistoryEntry he = new HistoryEntry( HISTORY_MOVE_NODE, node, nodeFrom );
    he.setParam1( above );
    he.m_newNeighbour = newNeighbour;

    // The position is -1 if the node is not found among the children of its parent.
    he.setPos( getPositionInChilds( node, nodeFrom ) );

    if ( buildListForAction )
      addToBuffer( he );
    else
      m_actionList.add( he );
  }

  /** redoes the action on the tree */
  public boolean redo()
  {
    try
    {
      m_lastSelectedNode = null;

      // Nothing is left past the current position to redo.
      if ( m_lastRedoPos >= ( m_buffer.size() - 1 ) )
      {  // Redo is no longer possible
        return false;
      }

      m_lastRedoPos++;

      HistoryEntry historyEntry = (HistoryEntry)m_buffer.get( m_lastRedoPos );

      switch ( historyEntry.m_action )
      {
        case HISTORY_ADD_ACTIONLIST:
      	{
      	  HistoryEntry[] entryList = historyEntry.m_actionList;
          // Grouped steps are replayed in the order they were recorded.
          for ( int i = 0; i < entryList.length; i++ )
            redoSingleCommand( entryList[i] );
      	  break;
      	}

        case HISTORY_ADD_ATTRIBUTELIST:
          {
            AttributeEntry[] attributelist = historyEntry.m_attributes;
            for ( int i = 0; i < attributelist.length; i++ )
            {
              // The new values are applied only to attributes that already exist on the node.
              historyEntry.m_parent.setAttributeIfExists( attributelist[i].getAttribute(), attributelist[i].getNewValue() );

              //todo: also set tree invalid to get new in freemarkertemplates ???
            }
          }
      	break;

      	default:
      		// call method for execute a single command
        redoSingleCommand( historyEntry );
      }

      setFlagsInEditor();

      return true;
    }
    catch ( EditorHistoryException ehe )
    {
      return false;
    }
  }

  /** removes a node with its subnodes and all references from a tree */
  public void removeNode( NodeInfo6 node, boolean buildListForAction )
  {
    NodeInfo6 nodeFrom = (NodeInfo6)m_tree.findParentNode( node );
    HistoryEntry he = new HistoryEntry( HISTORY_REMOVE_NODE, node, nodeFrom );
    he.setPos( getPositionInChilds( node, nodeFrom ) );
    // The subtree is removed from the live tree here, and the removed part is kept so undo can
    // reinsert it.
    he.setSubTree( m_tree.removeSubTree( node ) );

    if ( buildListForAction )
      addToBuffer( he );
    else
      m_actionList.add( he );
  }

  /** removes a node with its subnodes and all references from a tree */
  public TREECollection removeSubTree( NodeInfo6 node, boolean buildListForAction )
  {
    try
    {
      NodeInfo6 nodeFrom = (NodeInfo6)m_tree.findParentNode( node );
      HistoryEntry he = new HistoryEntry( HISTORY_REMOVE_NODE, node, nodeFrom );
      he.setPos( getPositionInChilds( node, nodeFrom ) );

      TREECollection subTree = m_tree.removeSubTree( node );
      he.setSubTree( subTree );

      if ( buildListForAction )
        addToBuffer( he );
      else
        m_actionList.add( he );

      return subTree;
    }
    catch ( EditorHistoryException ehe )
    {
      return null;
    }
  }

  /** undoes the action on the buffered nodes which were changed  */
  public boolean undo()
  {
    m_lastSelectedNode = null;
    if ( m_lastRedoPos < 0 )
      return false;  // Undo is no longer possible

    HistoryEntry he = (HistoryEntry)m_buffer.get( m_lastRedoPos );

    switch ( he.m_action )
    {
      case HISTORY_ADD_ACTIONLIST:
      {
        HistoryEntry[] actionList = he.m_actionList;
        // Grouped steps are reverted in reverse order, so later steps that depend on earlier ones
        // are undone first.
        for ( int i = ( actionList.length - 1 ); i >= 0; i-- )
          undoSingleCommand( actionList[i] );
      	break;
      }

      case HISTORY_ADD_ATTRIBUTELIST:
        {
          AttributeEntry[] attributelist = he.m_attributes;
          for ( int i = 0; i < attributelist.length; i++ )
          {
            he.m_parent.setAttributeIfExists( attributelist[i].getAttribute(), attributelist[i].getOldValue() );
            //todo: also set tree invalid to get new in freemarkertemplates ???
          }
        }
      	break;

      default:
      		 // call method for undoing a single command
        undoSingleCommand( he );
    }

    // The entry stays in the buffer, so it can still be redone.
    m_lastRedoPos--;

    setFlagsInEditor();
    return true;
  }

  /** adds the new entry, which should be executed */
  private void addToBuffer( HistoryEntry he )
  {
    try
    {
      // A new entry drops every entry after the current position, which discards the redo branch.
      for ( int i = m_buffer.size() - 1; i > m_lastRedoPos; i-- )
        m_buffer.remove( i );

      m_buffer.add( he );
      m_lastRedoPos = m_buffer.size() - 1;

      setFlagsInEditor();
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
  }

  /** returns the position of node in its father's batch */
  private int getPositionInChilds( NodeInfo6 node, NodeInfo6 nodeFrom )
  {
    try
    {
      NODEInfo[] childs;
      if ( nodeFrom != null )
        childs = m_tree.findChildNodes( nodeFrom );
      else
        childs = m_tree.findTopNodes();

      for ( int i = 0; i < childs.length; i++ )
      {
        if ( childs[i] == node )
          return i;
      }
    }
    catch ( EditorHistoryException ehe )
    {
      // An exception here gives position 0, while a node that is not found gives -1.
      return 0;
    }

    return -1;
  }

  /** redoes one entry on the tree */
  private void redoSingleCommand( HistoryEntry historyEntry )
  {
    NodeInfo6[] newNodes = historyEntry.m_nodes;

    switch ( historyEntry.m_action )
    {
      case HISTORY_ADD_SIDENODE:
      {
        // Several nodes were added as a batch, so redo inserts them one by one in their original
        // order.
        for ( int i = 0; i < newNodes.length; i++ )
        {  //insert in same order
          m_tree.addSideNode( newNodes[i], historyEntry.m_parent, historyEntry.getParam1(), historyEntry.getParam2() );
          setOpenedSelectAndDisplay( newNodes[i], historyEntry.m_parent );
        }
        break;
      }

      case HISTORY_ADD_SIDETREE:
      {
        m_tree.addSideTree( historyEntry.getSubTree(), historyEntry.m_parent, historyEntry.getParam1() );
        break;
      }

      case HISTORY_ADD_SUBNODE:
      {
        for ( int i = 0; i < newNodes.length; i++ )
        {  //insert in same order
          m_tree.addSubNode( newNodes[i], historyEntry.m_parent, historyEntry.getParam1(), historyEntry.getParam2() );
          setOpenedSelectAndDisplay( newNodes[i], historyEntry.m_parent );
        }
        break;
      }

      case HISTORY_ADD_SUBTREE:
      {
        m_tree.addSubTree( historyEntry.getSubTree(), historyEntry.m_parent, historyEntry.getParam1() );
        break;
      }

      case HISTORY_MOVE_NODE:
      {
        try
        {
          // Failures while moving the node are swallowed, so redo still counts as done.
          m_tree.moveNodeAsideTarget( newNodes[0], historyEntry.m_newNeighbour, historyEntry.getParam1() );
        }
        catch ( Exception e )
        {
        }
        break;
      }

      case HISTORY_REMOVE_NODE:
      {
        // Redoing a removal removes the node again, but the entry keeps the subtree captured at
        // the first removal.
        m_tree.removeSubTree( newNodes[0] );
        break;
      }

      default:
      	// nothing to do
      break;
    }

    // The tree is refreshed after every single command, including unknown actions.
    m_tree.itemChanged();
  }

  /** sets the flag in editor for state of menuoptions Undo and Redo */
  private void setFlagsInEditor()
  {
    // Redo is enabled only when entries exist after the current position.
    if ( ( m_buffer.size() > 0 ) && ( m_lastRedoPos < ( m_buffer.size() - 1 ) ) )
      m_editor.canExecuteRedo( true );
    else
      m_editor.canExecuteRedo( false );

    // Undo is enabled when at least one entry up to the current position has been applied.
    if ( ( m_buffer.size() > 0 ) && ( m_lastRedoPos >= 0 ) )
      m_editor.canExecuteUndo( true );
    else
      m_editor.canExecuteUndo( false );
  }

  /** sets the node opened and selected and displays it */
  private void setOpenedSelectAndDisplay( NodeInfo6 node, NodeInfo6 nodeFrom )
  {
    SubNodeInfo[] nodeSubNodes = node.findValidSubNodes();
    if ( ( nodeSubNodes != null ) && ( nodeSubNodes.length != 0 ) )
      node.setOpened( 0 );  // todo: muss das hier sein ???
    SubNodeInfo[] nodeFromSubNodes = nodeFrom.findValidSubNodes();
    if ( ( nodeFromSubNodes != null ) && ( nodeFromSubNodes.length != 0 ) )
      nodeFrom.setOpened( 1 );  // todo: muss das hier sein ???

    m_tree.selectAndDisplayItem( node );
    m_lastSelectedNode = node;
  }

  /** undoes one entry on the tree */
  private void undoSingleCommand( HistoryEntry historyEntry )
  {
    NodeInfo6[] nodes = historyEntry.m_nodes;

    switch ( historyEntry.m_action )
    {
      case HISTORY_ADD_SIDENODE:
      case HISTORY_ADD_SUBNODE:
      {
        for ( int i = 0; i < nodes.length; i++ )
          m_tree.removeNode( nodes[i] );
        break;
      }

      case HISTORY_ADD_SIDETREE:
      case HISTORY_ADD_SUBTREE:
      {
        // Undoing an added tree removes it starting from the first node of the inserted subtree.
        m_tree.removeSubTree( historyEntry.m_firstTreeNode );
        break;
      }

      case HISTORY_MOVE_NODE:
      {
        NodeInfo6 nodeFrom = historyEntry.m_parent;

        NODEInfo[] childs;
        if ( nodeFrom != null )
          childs = m_tree.findChildNodes( nodeFrom );
        else
          childs = m_tree.findTopNodes();

        if ( childs.length > 0 )
        {
          try
          {
            // move the node back beside the child at its former position
            m_tree.moveNodeAsideTarget( nodes[0], childs[historyEntry.getPos()], !historyEntry.getParam1() );
          }
          catch ( Exception e )
          {
          }
        }
        break;
      }

      case HISTORY_REMOVE_NODE:
      {
        NodeInfo6 nodeFrom = historyEntry.m_parent;

        NODEInfo[] childs;
        if ( nodeFrom != null )
          childs = m_tree.findChildNodes( nodeFrom );
        else
          childs = m_tree.findTopNodes();

        // If the node was last, or the parent now has no children, the subtree is appended as a
        // child. Otherwise it is inserted before the child that now holds the old index.
        if ( ( childs.length == 0 ) || ( historyEntry.getPos() == childs.length ) )
        {
          m_tree.addSubTree( historyEntry.getSubTree(), historyEntry.m_parent, false );
        }
        else
        {  // insert this tree at the correct position
          m_tree.addSideTree( historyEntry.getSubTree(), childs[historyEntry.getPos()], true );
        }
        break;
      }

      default:
      	// nothing to do
      break;
    }

    m_tree.itemChanged();
  }

  /** HistoryEntry contains the data needed to undo and redo an operation */
  private class HistoryEntry
  {
    int m_action;
    NodeInfo6[] m_nodes;
    NodeInfo6 m_parent;
    boolean m_param1;
    boolean m_param2;
    HistoryEntry[] m_actionList;
    int m_pos;
    TREECollection m_subTree;
    NodeInfo6 m_firstTreeNode;
    NodeInfo6 m_newNeighbour;
    AttributeEntry[] m_attributes;

    /** constructor for actionlist */
    public HistoryEntry( HistoryEntry[] actionList )
    {
      m_action = HISTORY_ADD_ACTIONLIST;
      m_actionList = actionList;
    }

    /** constructor for an action on a single node */
    public HistoryEntry( int action, NodeInfo6 node, NodeInfo6 nodeFrom )
    {
      m_action = action;
      m_parent = nodeFrom;
      NodeInfo6[] nodes = new NodeInfo6[1];
      nodes[0] = node;
      m_nodes = nodes;
    }

    /** constructor fo attributelist */
    public HistoryEntry( NodeInfo6 nodeForAttributeHistory, AttributeEntry[] attributes )
    {
      m_action = HISTORY_ADD_ATTRIBUTELIST;
      m_parent = nodeForAttributeHistory;
      m_attributes = attributes;
    }

    /** constructor for adding subtree as child or as sidetree */
    public HistoryEntry( int action, TREECollection subTree, NodeInfo6 nodeFrom, NodeInfo6 firstTreeNode )
    {
      m_action = action;
      m_parent = nodeFrom;
      m_subTree = subTree;
      m_firstTreeNode = firstTreeNode;
    }

    /** constructor for adding node as child or as sidenode */
    public HistoryEntry( int action, NodeInfo6[] nodes, NodeInfo6 nodeFrom )
    {
      m_action = action;
      m_nodes = nodes;
      m_parent = nodeFrom;
    }

    public boolean getParam1()
    {
      return m_param1;
    }

    /** sets the first flag of the action */
    public void setParam1( boolean param1 )
    {
    try
    {
      m_param1 = param1;
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
    }

    public boolean getParam2()
    {
      return m_param2;
    }

    /** sets the second flag of the action */
    public void setParam2( boolean param2 )
    {
    try
    {
      m_param2 = param2;
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
    }

    /** returns position of node in its father's batch */
    public int getPos()
    {
      return m_pos;
    }

    /** insert the position of node in its father's batch */
    public void setPos( int pos )
    {
    try
    {
      m_pos = pos;
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
    }

    /** returns the subtree of the entry*/
    public TREECollection getSubTree()
    {
      return m_subTree;
    }

    /** sets the subtree of the entry*/
    public void setSubTree( TREECollection subTree )
    {
    try
    {
      m_subTree = subTree;
    }
    catch ( EditorHistoryException ehe )
    {
      return;
    }
    }
  }

  /** AttributeEntry contains an attribute and the old and new value of this attribute*/
  private class AttributeEntry
  {
    private String m_attribute;
    private String m_oldValue;
    private String m_newValue;

    /** constructor */
    public AttributeEntry( String attribute, String oldValue, String newValue )
    {
      m_attribute = attribute;
      m_oldValue = oldValue;
      m_newValue = newValue;
    }

    /** gets the affected attribute */
    public String getAttribute()
    {
      return m_attribute;
    }

    public String getNewValue()
    {
      return m_newValue;
    }

    public String getOldValue()
    {
      return m_oldValue;
    }
  }
}
