package com.zallador.cis.workplace;

import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.URLManager;

import java.util.List;

/**
 * Base tree node of the workplace; m_type picks what reactOnSelect does, and m_usingWorkplace must
 * be set before any reaction has an effect.
 */
public class MFWorkplaceTreeNodeGeneral extends NODEInfo implements MFWorkplaceConstants { 
	public int           m_type;
	String               m_openIconURL;
	String               m_closedIconURL;
	protected MFWorkplaceAdapter m_usingWorkplace;
	String               m_activityURL;
	String               m_tabText;
	boolean              m_onlyOneInstance;
	/**
	 * When true, a single-instance workplace page is reloaded even if it is already shown.
	 */
	boolean              m_forceReload = false;
	boolean              m_followPageSwitches = true;
	String               m_target;
	String               m_size;
	ICommand             m_command;
	String               m_id;
	/**
	 * In case of popup
	 */
	int                  m_popupWidth = -1;
	int                  m_popupHeight = -1;
	int                  m_popupLeft = -1;
	int                  m_popupTop = -1;
	String               m_tooltip;
    public boolean       m_isToolAndDocNode;
    
	boolean m_toggleOnSelect = true;
	String m_activityId;
	String m_tooltipId;
	

	/**
	 * isToolAndDocNode is accepted but not stored here, so m_isToolAndDocNode keeps its default
	 * false.
	 */
	protected MFWorkplaceTreeNodeGeneral(int type, String text, String imageOpen, String imageClosed, String activityURL, boolean onlyOneInstance, boolean followPageSwitches, boolean isToolAndDocNode) {
		super(text);
		m_type = type;
		m_openIconURL = imageOpen;
		m_closedIconURL = imageClosed;
		m_activityURL = activityURL;
		m_onlyOneInstance = onlyOneInstance;
		m_followPageSwitches = followPageSwitches;
	}

	/**
	 * @param tabText
	 *            the text that shall be displayed with this tab pane. Default is the
	 *            text of the tree node.
	 */
	public void setTabText(String tabText) {
		m_tabText = tabText;
	}

	/**
	 * Falls back to the node text while no tab text is set, so the tab title tracks later text
	 * changes until setTabText is called.
	 */
	public String getTabText() {
		if (null == m_tabText) {
			return getText();
		}
		return m_tabText;
	}

	public void setCommand(ICommand command) {
		m_command = command;
	}

	public void setForceReload(boolean forceReload) {
		m_forceReload = forceReload;
	}

	/**
	 * Nothing happens without a workplace or a text, or when selection is made with Shift or Ctrl
	 * held, so multi-selection does not open pages.
	 */
	public void reactOnSelect() {
		if (null == m_usingWorkplace || null == getText()) {
			return;
		}
		if (getShiftKey() || getCtrlKey()) {
			return;
		}

		String textId = getTextId();
		// node types: 0 page in workplace, 1 HTML page, 2 activity popup,
		// 3 external CIS page, 4 external page, 6 command, 7 HTML popup
		if (m_type == 0 && m_activityURL != null) {
			// Without the single-instance flag every select adds a new page; with it an existing
			// page is shown again.
			if (!m_onlyOneInstance) {
      			m_usingWorkplace.addPageToWorkplace(m_activityURL, getTabText(), textId,m_activityId);
			}
			else {
				m_usingWorkplace.showPageInWorkplace(m_activityURL, getTabText(), textId, m_forceReload, m_followPageSwitches,m_activityId);
			}
		}
		else if (m_type == 1 && m_activityURL != null) {
			if (!m_onlyOneInstance) {
				m_usingWorkplace.addHTMLPageToWorkplace(m_activityURL, getTabText(), textId, m_followPageSwitches);
			}
			else {
				m_usingWorkplace.showHTMLPageInWorkplace(m_activityURL, getTabText(), textId, m_followPageSwitches);
			}
		}
		else if (m_type == 2 && m_activityURL != null) {
			m_usingWorkplace.setPopupTitle(getTabText());
			// Popup features must be set before openPopup so the stored position and size apply to
			// this popup.
			definePopupSize();
			m_usingWorkplace.openPopup(m_activityURL);
		}
		else if (m_type == 3 && m_activityURL != null) {
			m_usingWorkplace.openCISPageInTarget(m_activityURL, m_target);
		}
		else if (m_type == 4 && m_activityURL != null) {
			m_usingWorkplace.openPageInTarget(m_activityURL, m_target);
		}
		else if (m_type == 6) {
			m_command.execute();
			if (m_usingWorkplace != null) {
				m_usingWorkplace.drillWorkplaceIntoTreeNodes();
			}
		}
		else if (m_type == 7) {
			// The absolute file address is bound in the session before the fixed HTML popup page
			// opens, so that page can read which file to show.
			m_usingWorkplace.findSessionContext().bind("compositeintegrator/workplace/htmlfilename", URLManager.determineAbsoluteAddress(m_activityURL));
			m_usingWorkplace.setPopupTitle(getTabText());
			definePopupSize();
			m_usingWorkplace.openPopup("/HTMLBasedGUI/com.zallador.cis.workplace.htmlpage.html");
		}
		else if (m_activityURL == null && m_toggleOnSelect) {
			toggle();
		}
	}

	/**
	 * Without a registered event listener a context menu request acts like a normal select.
	 */
	public void reactOnContextMenuRequest() {
		if (m_usingWorkplace == null || m_usingWorkplace.m_workplaceInfo == null
			|| m_usingWorkplace.m_workplaceInfo.m_eventListener == null) {
			// If there is no event listener, we want the workplace to behave in
			// the usual
			// fashion.
			reactOnSelect();
			return;
		}

		MFWorkplaceTopic topic = findTopic(this);

		TREECollection tree = topic.getTree();
		// Every selected item is cast to this class, so the tree must hold only workplace tree
		// nodes.
		NODEInfo[] selected = tree.findSelectedItems();
		MFWorkplaceTreeNodeGeneral[] selectedNodes =
			new MFWorkplaceTreeNodeGeneral[selected.length];
		for (int i = 0; i < selectedNodes.length; i++) {
			selectedNodes[i] = (MFWorkplaceTreeNodeGeneral) selected[i];
		}

		m_usingWorkplace.m_workplaceInfo.m_eventListener.reactOnContextMenuRequest(
			m_usingWorkplace,
			topic,
			this,
			selectedNodes);
	}

	/**
	 * Without an event listener a drop is ignored.
	 */
	public void reactOnDrop() {
		if (m_usingWorkplace == null || m_usingWorkplace.m_workplaceInfo == null
				|| m_usingWorkplace.m_workplaceInfo.m_eventListener == null) {
			// If there is no event listener, we want the workplace to behave in
			// the usual fashion.
		}
		else {
			MFWorkplaceTopic topic = findTopic(this);

			TREECollection tree = topic.getTree();
			NODEInfo[] selected = tree.findSelectedItems();
			MFWorkplaceTreeNodeGeneral[] selectedNodes =
				new MFWorkplaceTreeNodeGeneral[selected.length];
			for (int i = 0; i < selectedNodes.length; i++) {
				selectedNodes[i] = (MFWorkplaceTreeNodeGeneral) selected[i];
			}
			m_usingWorkplace.m_workplaceInfo.m_eventListener.reactOnDrop(
				m_usingWorkplace,
				topic,
				this,
				selectedNodes);
		}
	}
	/**
	 * Renames the layout behind this node: the tab text "dir/old" becomes "dir/" plus the node
	 * text, and the URL part after "layout=" is replaced by the node text. Nothing happens when
	 * the tab text has no folder part.
	 */
	public void renameLayout(){
		// tab text format: folder/layout name
		String xml = getTabText().substring(getTabText().indexOf("/")+1);
		String xmlDir = "";
		if(getTabText().indexOf("/") >= 0){
			xmlDir = getTabText().substring(0 , getTabText().indexOf("/"));
		}
		
		
		if(!xmlDir.equals("")) {
				String beforeRename = getTabText();
				ProjectManager.renameXMLHTMLLayout(xmlDir,xml,getText());				

				setTabText(xmlDir+"/"+getText());
				
				// Keeps everything up to and including "layout=" (7 characters); for
				// "p?layout=old" the result is "p?layout=" plus the new name.
				String temp  = m_activityURL.substring(0,m_activityURL.indexOf("layout=")+7);
				m_activityURL = temp+getText();
				
				MFWorkplaceAdapter.Activity activityPage = null;
				int found = -1;
				String sessionid="";
				for(int i=0;i<m_usingWorkplace.m_activities.size();i++)
				{
					activityPage = (MFWorkplaceAdapter.Activity)m_usingWorkplace.m_activities.get(i);
					// The activity is matched by its title before the rename, which is why
					// beforeRename is saved before setTabText.
					if (activityPage.m_title.equals(beforeRename)) {		
	
							activityPage.m_title = xmlDir+"/"+getText();
							sessionid = activityPage.m_subsessionId;
							found = i;
							break;
					
					}				
				}
	

				// The open activity of the old layout is dropped and both activity lists are
				// refreshed before the renamed page is selected again.
				if(activityPage != null && found != -1) {
					m_usingWorkplace.refresh();
					m_usingWorkplace.m_activities.remove(found);

					m_usingWorkplace.invokeMethodInTarget("xxxxxxxxxx","AVAILABLEACTIVITIES");
					m_usingWorkplace.invokeMethodInTarget("xxxxxxxxxx","CURRENTACTIVITIES");								
	
					reactOnSelect();

				}

		}
		
	}
	
	public void reactOnDropGeneric() {
		if (m_usingWorkplace == null || m_usingWorkplace.m_workplaceInfo == null
				|| m_usingWorkplace.m_workplaceInfo.m_eventListener == null) {
			// If there is no event listener, we want the workplace to behave in
			// the usual fashion.
		}
		else {
			MFWorkplaceTopic topic = findTopic(this);

			m_usingWorkplace.m_workplaceInfo.m_eventListener.reactOnDropGeneric(m_usingWorkplace, topic, this, getDropInfo());
		}
	}

	public void reactOnToggle() {
	}

	/**
	 * Returns the icon URL that is displayed when the tree node is expanded.
	 */
	public String getImageOpened() {
		// Each icon getter falls back to the other icon, so setting just one icon is enough for
		// both states.
		return m_openIconURL != null ? m_openIconURL : m_closedIconURL;
	}

	/**
	 * Sets the icon URL that is displayed when the tree node is expanded.
	 * 
	 * @param imageOpened
	 *            is the URL of an icon that is used for the folder in expanded
	 *            state. This should be a relative URL.
	 */
	public void setImageOpened(String imageOpened) {
		m_openIconURL = imageOpened;
	}
	/**
	 * Returns the icon URL that is displayed when the tree node is collapsed.
	 */
	public String getImageClosed() {
		return m_closedIconURL != null ? m_closedIconURL : m_openIconURL;
	}

	/**
	 * @see setImageOpened
	 * @param imageClosed
	 */
	public void setImageClosed(String imageClosed) {
		m_closedIconURL = imageClosed;
	}

	public boolean getFollowPageSwitches() {
		return m_followPageSwitches;
	}

	/**
	 * Sets the name of the target frame in which external URLs and HTML pages of this
	 * node are opened.
	 */
	public void setTarget(String target) {
		m_target = target;
	}

	/**
	 * Sets the size string of this node.
	 * 
	 * @param size
	 */
	protected void setSize(String size) {
		m_size = size;
	}

	// Sets the workplace this tree node belongs to.
	protected void setUsingWorkplace(MFWorkplaceAdapter workplace) {
		m_usingWorkplace = workplace;
	}

	/**
	 * Returns the topic whose tree contains the given node, or null if there is none.
	 */
	protected MFWorkplaceTopic findTopic(NODEInfo startNode) {
		// Compares by identity, so only the same node instance is found; callers above use the
		// result without a null check.
		MFWorkplaceTopic[] topics = m_usingWorkplace.getMFWorkplaceInfo().findTopics();
		for (int i = 0; i < topics.length; i++) {
			List list = topics[i].getTree().findListOfTreeNodes();
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j) == startNode) {
					return topics[i];
				}
			}
		}
		return null;
	}

	/**
	 * Set the properties for a popup: the left and top position in the current screen
	 * plus the width and height of the popup window.
	 */
	protected void setPopupSize(int left, int top, int width, int height) {
		m_popupLeft = left;
		m_popupTop = top;
		m_popupWidth = width;
		m_popupHeight = height;
	}

	protected void definePopupSize() {
		if (null == m_usingWorkplace || m_popupLeft == -1) {
			return;
		}
		m_usingWorkplace.setPopupFeatures(m_popupLeft, m_popupTop, m_popupWidth, m_popupHeight,
			null);
	}

	/**
	 * Returns the text to be displayed when you place the mouse over this workplace tree
	 * node, default is the text of the tree node.
	 */
	public String getTooltip() {
		if (null != m_tooltip)
			return m_tooltip;
		return getText();
	}

	/**
	 * Set tooltip text for this workplace tree node.
	 * 
	 * @param tooltip
	 *            used as tooltip and displayed as long as the mouse is over this
	 *            workplace tree node.
	 */
	public void setTooltip(String tooltip) {
		m_tooltip = tooltip;
	}

	/**
	 * Returns the activity URL for this tree node. 
	 */
	public String getActivityURL() {
		return m_activityURL;
	}



	/**
	 * By default this tree node toggles when it is selected and has no activity URL.
	 * By using this method you can turn off this default behavior.
	 * 
	 * @param toggle
	 *            defines if this tree node toggles when it is selected.
	 */
	public void setToggleOnSelect(boolean toggle) {
		m_toggleOnSelect = toggle;
	}

	/**
	 * Returns whether the workplace tree node toggles when it is selected.
	 * 
	 * @return <b>true</b> if the tree node toggles when it is selected.
	 */
	public boolean getToggleOnSelect() {
		return m_toggleOnSelect;
	}

	/**
	 * activityId to open on select
	 * 
	 * @param id
	 */
	public void setActivityId(String id) {
		m_activityId = id;
	}

	// returns the activity id
	public String getActivityId() {
		return m_activityId;
	}
	
	/**
	 * Returns the tooltip id of this workplace tree node.
	 */
	public String getTooltipId() {
		return m_tooltipId;
	}

	/**
	 * Set the tooltip id for this workplace tree node.
	 * 
	 * @param tooltipId
	 *            the tooltip id.
	 */
	public void setTooltipId(String tooltipId) {
		m_tooltipId = tooltipId;
	}
}
