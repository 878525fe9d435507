/*
 * Builds the topic buttons and the displayed tree for a multi-topic workplace that arrives through
 * the session context. When a data transfer ends, the adapter picks up the workplace object and
 * reloads it. Loading splits the topics into top and bottom button lists around the selected index
 * and shows the selected topic's tree. Each BottomTopic button writes its own index into the
 * adapter's shared selection and reloads, so the button lists and the tree are rebuilt on every
 * click.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.BUTTONLISTInfo;
import com.zallador.cis.server.util.BUTTONLISTItem;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.workplace.MFWorkplaceInfo;
import com.zallador.cis.workplace.MFWorkplaceTopic;

public class EditorMFWorkplaceAdapter extends Adapter
{
  MFWorkplaceInfo m_workplaceInfo;
  MFWorkplaceTopic[] m_workplaceTopics;
  boolean m_startedChaining = false;
  int m_subsessionIdCounter = 100;
  int m_selectedTopicIndex = 0;

  /** nodes for the currently selected topic */
  TREECollection m_nodes = new TREECollection();

  /** bottom buttons for all topics after the selected one */
  BUTTONLISTInfo m_bottomButtons  = new BUTTONLISTInfo();

  /** top buttons for all topics up to and including the selected one */
  BUTTONLISTInfo m_topButtons  = new BUTTONLISTInfo();

  String m_treeStyle;
  String m_treeClass;

  public TREECollection getNodes( )
  {
    return m_nodes;
  }

  public BUTTONLISTInfo getBottomButtons( )
  {
    return m_bottomButtons;
  }

  public BUTTONLISTInfo getTopButtons( )
  {
    return m_topButtons;
  }

  public String getTreeStyle( )
  {
    return m_treeStyle;
  }

  public String getTreeClass( )
  {
    return m_treeClass;
  }

  /**
   * This method is called when the data transfer between the client and the
   * session context is terminated.
   */
  public void reactOnDataTransferEnd()
  {
    super.reactOnDataTransferEnd();

    /**
      Check whether a workplace is transferred.
     */
    String workplaceContextKey = "com.zallador.cis.editor.editor6mfworkplace.workplaceinfo";
    Object objectFromSessionContext = findSessionContext().lookup( workplaceContextKey, false );
    if ( objectFromSessionContext != null )
    {
      /**
        Take over the transferred MFWorkplaceInfo object and load it.
       */
      if ( this.m_workplaceInfo != objectFromSessionContext )
        this.m_selectedTopicIndex = ((MFWorkplaceInfo)objectFromSessionContext).getSelectedTopicIndex();
      // The selected index is read from the session object only when it is a different object from
      // the one already held. Reloading the same workplace therefore keeps the topic last chosen
      // through a BottomTopic button.
      this.m_workplaceInfo = (MFWorkplaceInfo)objectFromSessionContext;

      loadWorkplaceInfo();
    }
  }

  private void loadWorkplaceInfo()
  {
    ServerLog.append( "I", "MFWorkplaceAdapter.loadWorkplaceInfo(): loading workplace" );

    this.m_bottomButtons.clear();
    MFWorkplaceTopic[] activeWorkplaceTopics = this.m_workplaceInfo.findTopics();

    // A non-null m_workplaceTopics array takes the place of the topics found in the workplace
    // info.
    if ( m_workplaceTopics != null )
      activeWorkplaceTopics = m_workplaceTopics;

    // An out-of-range index falls back to the first topic. For example, index 7 with 5 topics
    // gives 7 > 4, so index 0 is used. With no topics, 0 > -1 also resets and logs.
    if (this.m_selectedTopicIndex > activeWorkplaceTopics.length - 1)
    {
    	this.m_selectedTopicIndex = 0;
    	ServerLog.append("E", "MFWorkplaceAdapter.loadWorkplaceInfo(): MFWorkplaceInfo.getSelectedTopicIndex==" + this.m_workplaceInfo.getSelectedTopicIndex() + " > MFWorkplaceInfo.findTopics().length-1==" + (activeWorkplaceTopics.length -1) +"! Open topic with index 0 instead!");
    }

    this.m_bottomButtons.clear();
    this.m_topButtons.clear();
    // With 5 topics and index 2 selected, topics 0, 1 and 2 go to the top list with 2 marked
    // selected, and topics 3 and 4 go to the bottom list.
    for ( int workplaceTopicIndex = 0; ( workplaceTopicIndex < activeWorkplaceTopics.length ); workplaceTopicIndex++ )
    {
      if ( workplaceTopicIndex <= this.m_selectedTopicIndex )
      {
        BottomTopic workplaceTopic = new BottomTopic( activeWorkplaceTopics[workplaceTopicIndex], this.m_topButtons , workplaceTopicIndex );
        if ( workplaceTopicIndex == this.m_selectedTopicIndex )
          workplaceTopic.setSelected( true );
      }
      else
      {
        new BottomTopic( activeWorkplaceTopics[workplaceTopicIndex], this.m_bottomButtons , workplaceTopicIndex );
      }
    }

    // The previous row count carries over to a fresh, empty tree. That tree is kept only when
    // there are no topics; otherwise the selected topic's own tree replaces it.
    int rowCount = m_nodes.findRowCount();
    this.m_nodes = new TREECollection();
    this.m_nodes.setRowCount( rowCount );

    // This guard is needed because an empty topic array still leaves the index at 0, which would
    // otherwise be read out of bounds.
    if ( activeWorkplaceTopics.length != 0 )
    {
      this.m_treeStyle = activeWorkplaceTopics[this.m_selectedTopicIndex].getTreeStyle();
      this.m_treeClass = activeWorkplaceTopics[this.m_selectedTopicIndex].getTreeClass();
      this.m_nodes = activeWorkplaceTopics[this.m_selectedTopicIndex].getTree();
      this.m_nodes.itemChanged();
    }
  }

  /** buttons in MFWorkplace which selects a topic */
  public class BottomTopic extends BUTTONLISTItem
  {
    boolean m_selected;
    MFWorkplaceTopic m_topic;
    int m_topicIndex;


    public BottomTopic( MFWorkplaceTopic topic, BUTTONLISTInfo buttons, int topicIndex )
    {
      // The caller picks which button list, top or bottom, is handed to the superclass together
      // with the topic's text, icon and style.
      super( buttons, topic.getText(), topic.getIconURL(), topic.getButtonStyle() );
      this.m_topic = topic;
      this.m_topicIndex = topicIndex;
    }

    /**
      selects this topic and reloads the workplace
     */
    public void execute()
    {
      try
      {
        m_selectedTopicIndex = m_topicIndex;

        loadWorkplaceInfo();
      }
      catch ( EditorMFWorkplaceAdapterNullPointerException npe )
      {
        return;
      }
    }
  }
}
