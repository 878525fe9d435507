package com.zallador.cis.editor;

import com.zallador.cis.server.IInteractionProcess;
import com.zallador.cis.server.util.POPUPMENUNODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.workplace.IMFWorkplace;
import com.zallador.cis.workplace.IMFWorkplaceActivity;
import com.zallador.cis.workplace.IMFWorkplaceEventListener2;
import com.zallador.cis.workplace.MFWorkplaceAdapter;
import com.zallador.cis.workplace.MFWorkplaceTopic;
import com.zallador.cis.workplace.MFWorkplaceTreeNodeGeneral;

public class EditorWorkplaceEventListener implements IMFWorkplaceEventListener2 
{
    protected  IInteractionProcess m_interactionProcess;

	static String MLAPP ="ide"; 
	
	/**
	 * Depending on the context menu request (selected treeNodes),
	 * this method can popup a menu under the selected active node.
	 * For further reations to context menu operations (MenuItem.reactOnSelect())
	 * the implementation of such a MenuItem and its corresponding invocation 
	 * on MenuItem.reactOnSelect() must be realised!<br>
	 * 
	 * <pre>
	 * 
	 *          Example:
	 *          --------
	 *          public class MyContextMenuNodeInfoImpl extends POPUPMENUNODEInfo 
	 *          {
	 *              public MyContextMenuNodeInfoImpl(String text)
	 *              {
	 *                  super(text);
	 *              }
	 *        
	 *              public MyContextMenuNodeInfoImpl(String text, String image)
	 *              {
	 *                  super(text, image);
	 *              }
	 * 
	 *              public void reactOnSelect()
	 *              {
	 *                  System.out.println("Selected: " + this.getText());
	 *                  ...
	 *              }
	 * 
	 *              public void reactOnToggle()
	 *              {}
	 *          }
	 * 
	 *          public class MyWorkplaceEventListenerExtension implements IMFWorkplaceEventListener2
	 *          {
	 *              ...
	 *              public void reactOnContextMenuRequest(IMFWorkplace workplace, MFWorkplaceTopic mft, MFWorkplaceTreeNodeGeneral selectedNode, MFWorkplaceTreeNodeGeneral[] selectedNodes)
	 *              {
	 *                  TREECollection collection = new TREECollection();
	 * 
	 *                  MyContextMenuNodeInfoImpl nodeInfo_1 = new MyContextMenuNodeInfoImpl("MenuItem - 1");
	 *                  collection.addTopNode(nodeInfo_1, true);
	 * 
	 *                  MyContextMenuNodeInfoImpl nodeInfo_2 = new MyContextMenuNodeInfoImpl("MenuItem - 2");
	 *                  Collection subNodes = new Vector(); 
	 *                  MyContextMenuNodeInfoImpl nodeInfo_2_1 = new MyContextMenuNodeInfoImpl("MenuItem - 2 - 1");
	 *                  subNodes.add(nodeInfo_2_1);
	 *                  MyContextMenuNodeInfoImpl nodeInfo_2_2 = new MyContextMenuNodeInfoImpl("MenuItem - 2 - 2");
	 *                  subNodes.add(nodeInfo_2_2);
	 *                  collection.addTopNode(nodeInfo_2, subNodes, true);
	 * 
	 *                  workplace.showPopupMenu(collection);
	 *              }
	 *              ...
	 *          }
	 * </pre>
	 *
	 * @param workplace the workplace on which this request happened 
	 * 
	 * @param topic the topic on which this request happened
	 * 
	 * @param treeViewNode the active node on which this request happened
	 * 
	 * @param treeNodes all selected nodes that were selected during context menu invocation
	 * 
	 * @see IMFWorkplaceEventListener for usage of other context menus
	 * 
	 */
	
	public void reactOnContextMenuRequest(IMFWorkplace workplace, MFWorkplaceTopic topic,
			MFWorkplaceTreeNodeGeneral treeViewNode,
			MFWorkplaceTreeNodeGeneral[] treeNodes)   
	{
		TREECollection tree = topic.getTree();
		TREECollection collection = new TREECollection();

        // The menu is only offered for nodes below the top level whose opened state is 2; for any
        // other node no popup is shown.
        if(treeViewNode.getLevel()>0 && treeViewNode.getOpened() == 2)
        {
  			EditorWorkplaceNodeInfo nodeInfo = new EditorWorkplaceNodeInfo(workplace.replaceLiteral(MLAPP,"ide.open.editor"), workplace,tree,treeNodes,topic);
  			// The "open in editor" entry is marked as the default entry of the popup.
  			nodeInfo.setIsDefaultNode(true);
  			collection.addTopNode(nodeInfo, true);
  			nodeInfo = new EditorWorkplaceNodeInfo(workplace.replaceLiteral(MLAPP,"ide.open.browser"),workplace,tree,treeNodes,topic);
  			collection.addTopNode(nodeInfo, true);

  			// Tool and documentation nodes get only the two open entries, not rename, remove, copy
  			// or paste.
  			if (!treeViewNode.m_isToolAndDocNode)
  			{
	            nodeInfo = new EditorWorkplaceNodeInfo(workplace.replaceLiteral(MLAPP,"ide.rename"),"../HTMLBasedGUI/images/edit.gif",workplace,tree,treeNodes,topic);
	            collection.addTopNode(nodeInfo, true);	
	            nodeInfo = new EditorWorkplaceNodeInfo(workplace.replaceLiteral(MLAPP,"ide.remove"),"../HTMLBasedGUI/images/remove.gif",workplace,tree,treeNodes,topic);
	            collection.addTopNode(nodeInfo, true);	
	            nodeInfo = new EditorWorkplaceNodeInfo(workplace.replaceLiteral(MLAPP,"ide.copy"),"../HTMLBasedGUI/images/copy.gif",workplace,tree,treeNodes,topic);
	            collection.addTopNode(nodeInfo, true);	
	            nodeInfo = new EditorWorkplaceNodeInfo(workplace.replaceLiteral(MLAPP,"ide.paste"),"../HTMLBasedGUI/images/paste.gif",workplace,tree,treeNodes,topic);
	            collection.addTopNode(nodeInfo, true);	
  			}
  			
  			workplace.showPopupMenu(collection);
        }
	}
	
	public void reactOnContextMenuRequestFunctionTree(
		IMFWorkplace workplace,
		MFWorkplaceTopic topic)
	{
	}
	
    /**
     * Drop was made to workplace
     *
     * @param workplace the workplace on which this request happened 
     * 
     * @param topic active topic
     * 
     * @param targetNode the node the MFO was dropped onto
     * 
     * @param nodes the dragged nodes
     */
    public void reactOnDrop(IMFWorkplace workplace, MFWorkplaceTopic topic, MFWorkplaceTreeNodeGeneral targetNode, 
    		MFWorkplaceTreeNodeGeneral[] nodes)
    {
    }
    
    /**
     * Drop was made to dustbin
     *
     * @param workplace active workplace
     * 
     * @param dropItem the ID of the MFO that was dropped 
     */
    public void reactOnDropDustbin(IMFWorkplace workplace, String dropItem)
    {
    }
    
    /**
     * Drop was made from another widget
     *
     * @param workplace active workplace
     * 
     * @param topic active topic
     * 
     * @param targetNode the node the item was dropped onto
     * 
     * @param dropItem the ID of the item that was dropped
     */
    public void reactOnDropGeneric(IMFWorkplace workplace, MFWorkplaceTopic topic, MFWorkplaceTreeNodeGeneral targetNode, String dropItem)
    {
    }
    
    /**
     * The user wants to close all workplace windows.
     *
     * @return true if allowed
     */
    public boolean reactOnCloseAllWindowsRequest(IMFWorkplace workplace, String[] windows)  
    {
       return true;
    }
    
    /**
     * The user wants to switch to a different MDI child window 
     *
     * @param workplace active workplace
     * 
     * @param oactivity the currently selected MDI child
     * 
     * @param nactivity the MDI child to switch to
     * 
     * @return true if allowed
     */
    public boolean reactOnSwitchSelectedActivity(IMFWorkplace workplace, IMFWorkplaceActivity oactivity, IMFWorkplaceActivity nactivity)
    {
    	return true;
    }

    /**
     * The user wants to close a workplace window
     *
     * @param workplace active workplace
     * 
     * @param winidx the index of the  windows to close
     * 
     * @return true if allowed
     */
    public boolean reactOnCloseWindowRequest(IMFWorkplace workplace, int winidx)
    {
    	return true;
    }
    
    /**
     * The user wants to switch to a new topic
     *
     * @param workplace active workplace
     * 
     * @param otopic old topic
     * 
     * @param ntopic new topic
     * 
     * @return true if allowed
     */
    public boolean reactOnSwitchSelectedTopic(IMFWorkplace workplace, MFWorkplaceTopic otopic, MFWorkplaceTopic ntopic)
    {
    	return true;
    }

	public void reactOnContextMenuRequestMFTopic(IMFWorkplace workplace, MFWorkplaceTopic selectedTopic) {
	} 
	
    
	public void reactOnPopupMenuClosedByUser(IMFWorkplace workplace) {

	}
	

	/**
	 * This callback is invoked, if an activitiy is added to a workplace.
	 * @param workplace
	 * @param oldActivity
	 * @param newActivity
	 * @return boolean
	 */
	public boolean reactOnAddPageToWorkplace(IMFWorkplace workplace, IMFWorkplaceActivity oldActivity, IMFWorkplaceActivity newActivity) {
		return true ;
	}
	
	/**
	 * This callback is invoked, after an activities is removed from the workplace.
	 * @param workplace
	 * @param removedActivity
	 */
	public void reactOnRemovePageFromWorkplace(IMFWorkplace workplace, IMFWorkplaceActivity removedActivity) {
	}  
	
	
	/**
	 * This callback is invoked when the maximum number of workplace activities is reached.
	 * @param workplace
	 * @param activityID               the ID of the activity.
	 * @param activityTransferObjectID the object transfer ID of this activity.
	 * @return boolean
	 */
	public boolean reactOnMaxNumberOfWorkplaceActivitiesReached(IMFWorkplace workplace, String activityID, String activityTransferObjectID) {
		// Returning false here answers the callback raised when the activity limit is reached.
		return false;
	}  

	
	/**
	 * Popup entry that carries the workplace, the tree, the selected nodes and the topic, so that
	 * a selection can act on them later.
	 */
	public class EditorWorkplaceNodeInfo extends POPUPMENUNODEInfo 
	{
	    IMFWorkplace m_workplace;
	    TREECollection m_tree;
	    MFWorkplaceTreeNodeGeneral[] m_treeNodes;
	    MFWorkplaceTopic m_topic;
	    
		public EditorWorkplaceNodeInfo(String displayText, IMFWorkplace workplace, TREECollection tree, MFWorkplaceTreeNodeGeneral[] treeNodes, MFWorkplaceTopic topic)
		{
			super(displayText);
			m_workplace = workplace;
			m_tree = tree;
			m_treeNodes = treeNodes;	
			m_topic = topic;
		}
		
		public EditorWorkplaceNodeInfo(String displayText, String imageNames,IMFWorkplace workplace, TREECollection tree, MFWorkplaceTreeNodeGeneral[] treeNodes, MFWorkplaceTopic topic)
		{
			super(displayText, imageNames);
			m_workplace = workplace;
			m_tree = tree;
			m_treeNodes = treeNodes;	
			m_topic = topic;
		}
		
		public void reactOnSelect()
		{
			try
			{
				// Entries are told apart by comparing their display text with the same localized
				// literal used to build them, so the key passed to replaceLiteral here must match
				// the one in reactOnContextMenuRequest.
				if(getText().equals(m_workplace.replaceLiteral(MLAPP,"ide.open.editor")))
				{       
				    // Only the first selected node is acted on, even when several nodes were
				    // selected.
				    m_workplace.showPageInWorkplace(m_treeNodes[0].getActivityURL(),m_treeNodes[0].getText());
				}
			   else if(getText().equals(m_workplace.replaceLiteral(MLAPP,"ide.open.browser")))
			   {
			       String url = m_treeNodes[0].getActivityURL();
			       // Only URLs that have "&project=" after their first character are rewritten;
			       // any other URL is opened in the new window unchanged.
			       if(url.indexOf("&project=")>0)
			       {
		               String project;
		               String layout;
		               
		               // Skips "project=" (7 chars) plus the following '=', so the project name
		               // starts right after it; the end is one before "layout" to drop the
		               // separating '&'. Example: "x?a=1&project=p1&layout=l.xml" gives start 15,
		               // end 16, project "p1".
		               int start = url.indexOf("project")+8;
		               int end = url.indexOf("layout")-1;
		               project = url.substring(start,end);
		               // Skips "layout=" (7 chars); unlike url2layout, this takes everything up to
		               // the end of the URL, including any later parameters.
		               start = url.indexOf("layout")+7;
		               end = url.length();	
		               layout = url.substring(start,end);
		               
		               url = "/"+project+"/"+layout;
		               
			       }
			       
			       m_workplace.showPageInNewWindow(url ,m_treeNodes[0].getText());
			   }
			   else if(getText().equals(m_workplace.replaceLiteral(MLAPP,"ide.rename")))
			   {	
	               String url = m_treeNodes[0].getActivityURL();
	               
	               String project = "";
	               String layout = "";
	               String path = "";
	               
	               // Without a "&project=" parameter, project and layout stay empty strings and
	               // are passed on as they are.
	               if(url.indexOf("&project=")>0)
	               {
		               int start = url.indexOf("project")+8;
		               int end = url.indexOf("layout")-1;
		               project = url.substring(start,end);
		               layout  = url2layout(url);	
		               path = "/"+project+"/"+layout;
	               }
	               

	               m_workplace.rename(project, layout, m_treeNodes[0]);
			   }
			   else if(getText().equals(m_workplace.replaceLiteral(MLAPP,"ide.remove")))
			   {
		               String url = m_treeNodes[0].getActivityURL();
		               
		               String project = "";
		               String layout = "";
		               String path = "";
		               
		               if(url.indexOf("&project=")>0)
		               {
			               int start = url.indexOf("project")+8;
			               int end = url.indexOf("layout")-1;
			               project = url.substring(start,end);
			               
			               layout = url2layout(url);
			               path = "/"+project+"/"+layout;
                       }
			            
			            m_workplace.remove(project, layout,m_tree, m_treeNodes[0]);
			   }
			   else if(getText().equals(m_workplace.replaceLiteral(MLAPP,"ide.copy")))
			   {
				   		String url = m_treeNodes[0].getActivityURL();
			               
			               String project = "";
			               String layout = "";
			               String path = "";
			               
			               if(url.indexOf("&project=")>0)
			               {
				               int start = url.indexOf("project")+8;
				               int end = url.indexOf("layout")-1;
				               project = url.substring(start,end);
				               
				               layout = url2layout(url);
				               path = "/"+project+"/"+layout;
		               }
		               
			               m_workplace.copyLayout(project, m_treeNodes[0],layout);

			   }
			   else if(getText().equals(m_workplace.replaceLiteral(MLAPP,"ide.paste")))
			   {
				   		String url = m_treeNodes[0].getActivityURL();
			               
			               String project = "";
			               String layout = "";
			               String path = "";
			               
			               if(url.indexOf("&project=")>0)
			               {
				               int start = url.indexOf("project")+8;
				               int end = url.indexOf("layout")-1;
				               project = url.substring(start,end);
				               
				               layout = url2layout(url);
				               path = "/"+project+"/"+layout;
		               }	               
		            
		            // pasteLayout may return null; then nothing is added to the tree, but the
		            // redraw and selection steps below still run.
		            MFWorkplaceTreeNodeGeneral pasted = m_workplace.pasteLayout(project, layout);	            
		            if(pasted!=null)
		            {
			            // add to tree
			            m_tree.addSideNode(pasted, m_treeNodes[0], true, false);            
		            }

		            // draw
		            ((MFWorkplaceAdapter)m_workplace).drillWorkplaceIntoTreeNodes();
		            
		            // remove tree selection
		            m_treeNodes[0].reactOnSelect();
			   }
	      }
			catch(Exception e)
		    {
			}
		}	
		
		public void reactOnToggle()
		{
		}
		
	}
	
	   /**
	    * Returns the text after "layout=" up to the next '&' or the end of the URL. Example:
	    * "...&layout=a.xml&x=1" gives "a.xml".
	    */
	   private String url2layout(String url)
	   {
           String layout = "";
           int start = url.indexOf("layout");
           int end = url.indexOf("&",start);
           // With no '&' after "layout", the layout runs to the end of the URL.
           if(end<0)end=url.length();
           layout  = url.substring(start+7,end);	  
           return layout;
		}

	
}
