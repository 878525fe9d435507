/*
 * Holds the configuration of a workplace: its topics, favourites, menu data, style sheet, event
 * listener, initial activity, translation reference and a set of display flags and texts. Topics
 * are not added by callers directly: each MFWorkplaceTopic built with this object calls addTopic,
 * so construction order becomes topic order for findTopics and the text lookups. Favourites are
 * kept in two places: as MyICONLISTItem entries built against the m_favourites icon list, and as
 * their tree nodes in m_favourtiesTreeNodes, in call order. Most other members are plain field
 * setters and getters.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.server.util.ICONLISTItem;
import com.zallador.cis.server.util.URLManager;

import java.util.ArrayList;
import java.util.Vector;

public class MFWorkplaceInfo {
	/**
	 * Filled through addTopic in registration order.
	 */
	Vector<MFWorkplaceTopic> m_topics = new Vector<MFWorkplaceTopic>();

	String m_defaultContentPage = null;

	String m_workpaceStyleSheet = null;
	DLMenu m_menuData = null;

	boolean m_withCurrentActivities = true;

	/**
	 * Position in m_topics, starting at the first topic; setSelectedTopicIndex stores any int, so
	 * callers must keep it between 0 and the topic count minus one.
	 */
	int m_selectedTopicIndex = 0;

	/**
	 * Passed to each MyICONLISTItem as the first argument of the ICONLISTItem constructor.
	 */
	ICONLISTInfo m_favourites = new ICONLISTInfo();

	/**
	 * Tree nodes of the favourites, appended by addFavourite in call order; adding the same node
	 * twice stores it twice.
	 */
	ArrayList<MFWorkplaceTreeNodeGeneral> m_favourtiesTreeNodes = new ArrayList<MFWorkplaceTreeNodeGeneral>();

	String m_targetNameOfResizableLeftPart = "AVAILABLEACTIVITIES";

	boolean m_synchTabNavigation = false;

	/**
	 * Holds either listener kind; getWorkplaceEventListener2 tells them apart at run time.
	 */
	IMFWorkplaceEventListener m_eventListener = null;

	boolean m_showDustbin = false;
	boolean m_withTakeOutToPopup = false;

	boolean m_withCloseAllWindowsIcon = true;
	boolean m_withCloseWindowsIcon = true;
	String m_browserTitleAppendix = "Application Designer";

	String m_initialActivityURL = null;
	String m_initialActivityTitle = null;

	boolean m_bootstrapExceptionWorkplaceNotAvailable = false;

	String m_translationProject = null;
	String m_translationReference = null;

	String m_helpframeWidth;

	/**
	 * Resolves the style sheet through URLManager.determineAbsoluteAddress; this constructor is
	 * the one place in this class that sets the style sheet, as it has no setter.
	 */
	public MFWorkplaceInfo(String defaultContentPage, String styleSheet) {
		super();
		m_defaultContentPage = defaultContentPage;
		m_workpaceStyleSheet = URLManager.determineAbsoluteAddress(styleSheet);
	}

	/**
	 * Leaves the style sheet null.
	 */
	public MFWorkplaceInfo(String defaultContentPage) {
		super();
		m_defaultContentPage = defaultContentPage;
	}

	/**
	 * Uses /HTMLBasedGUI/empty.html as the default content page and sets no style sheet.
	 */
	public MFWorkplaceInfo() {
		this("/HTMLBasedGUI/empty.html");
	}

	public void setSynchTabNavigation(boolean setSynchTabNavigation) {
		try {
			m_synchTabNavigation = setSynchTabNavigation;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public boolean getSynchTabNavigation() {
		return m_synchTabNavigation;
	}

	public void setBootstrapExceptionWorkplaceNotAvailable(boolean setBootstrapExceptionWorkplaceNotAvailable) {
		try {
			m_bootstrapExceptionWorkplaceNotAvailable = setBootstrapExceptionWorkplaceNotAvailable;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public boolean getBootstrapExceptionWorkplaceNotAvailable() {
		return m_bootstrapExceptionWorkplaceNotAvailable;
	}

	public void setBrowserTitleAppendix(String browserTitleAppendix) {
		try {
			m_browserTitleAppendix = browserTitleAppendix;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public String getBrowserTitleAppendix() {
		return m_browserTitleAppendix;
	}

	public void setWithTakeOutToPopup(boolean withTakeOutToPopup) {
		try {
			m_withTakeOutToPopup = withTakeOutToPopup;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public boolean getWithTakeOutToPopup() {
		return m_withTakeOutToPopup;
	}

	public void setWithCloseAllWindowsIcon(boolean withCloseAllWindowsIcon) {
		try {
			m_withCloseAllWindowsIcon = withCloseAllWindowsIcon;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public boolean getWithCloseAllWindowsIcon() {
		return m_withCloseAllWindowsIcon;
	}

	public void setWithCloseWindowsIcon(boolean withCloseWindowsIcon) {
		try {
			m_withCloseWindowsIcon = withCloseWindowsIcon;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public boolean getWithCloseWindowsIcon() {
		return m_withCloseWindowsIcon;
	}

	public void setHelpframeWidth(String helpframeWidth) {
		try {
			m_helpframeWidth = helpframeWidth;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public String getHelpframeWidth() {
		return m_helpframeWidth;
	}

	public void setMenuData(DLMenu menuData) {
		try {
			m_menuData = menuData;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public DLMenu getMenuData() {
		return m_menuData;
	}

	public void setShowDustbin(boolean showDustbin) {
		try {
			m_showDustbin = showDustbin;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public boolean getShowDustbin() {
		return m_showDustbin;
	}

	public void setTargetNameOfResizableLeftPart(String targetNameOfResizableLeftPart) {
		try {
			m_targetNameOfResizableLeftPart = targetNameOfResizableLeftPart;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public String getTargetNameOfResizableLeftPart() {
		return m_targetNameOfResizableLeftPart;
	}

	public String getWorkplaceStyleSheet() {
		return m_workpaceStyleSheet;
	}

	public void setWithCurrentActivities(boolean withCurrentActivities) {
		try {
			m_withCurrentActivities = withCurrentActivities;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public boolean getWithCurrentActivities() {
		return m_withCurrentActivities;
	}

	public void setSelectedTopicIndex(int selectedTopicIndex) {
		try {
			m_selectedTopicIndex = selectedTopicIndex;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public int getSelectedTopicIndex() {
		return m_selectedTopicIndex;
	}

	/**
	 * Returns a new array filled by Vector.copyInto, so resizing or overwriting the array leaves
	 * m_topics unchanged, while the topic objects themselves are shared; with no topics the result
	 * has length 0.
	 */
	public MFWorkplaceTopic[] findTopics() {
		try {
			MFWorkplaceTopic[] tmpTopics = new MFWorkplaceTopic[m_topics.size()];
			m_topics.copyInto(tmpTopics);
			return tmpTopics;
		} catch (MFWorkplaceInfoException ex) {
			return null;
		}
	}

	/**
	 * Linear scan that returns the first topic whose text equals the argument; topics with null
	 * text are skipped, a null argument matches nothing because equals(null) is false, and null is
	 * returned when nothing matches.
	 */
	public MFWorkplaceTopic findTopicByText(String text) {
		for (MFWorkplaceTopic tmpTopic : m_topics) {
			if (tmpTopic.getText() != null && tmpTopic.getText().equals(text)) {
				return tmpTopic;
			}
		}

		return null;
	}

	/**
	 * Same first-match scan as findTopicByText, but comparing the text id set through
	 * MFWorkplaceTopic.setTextId.
	 */
	public MFWorkplaceTopic findTopicByTextid(String textId) {
		try {
			for (MFWorkplaceTopic tmpTopic : m_topics) {
				String tmpTextId;

				tmpTextId = tmpTopic.getTextId();
				if (tmpTextId != null && tmpTextId.equals(textId)) {
					return tmpTopic;
				}
			}

			return null;
		} catch (MFWorkplaceInfoException ex) {
			return null;
		}
	}

	public void setDefaultContentPage(String defaultContentPage) {
		try {
			m_defaultContentPage = defaultContentPage;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public String getDefaultContentPage() {
		return m_defaultContentPage;
	}

	public ICONLISTInfo getFavourites() {
		return m_favourites;
	}

	/**
	 * The new item gets m_favourites as its list and the node's text as its label; the item
	 * reference itself is dropped, so only the tree node is stored here, and a null treeNode fails
	 * in the item constructor before anything is added.
	 */
	public void addFavourite(MFWorkplaceTreeNodeGeneral treeNode, String id) {
		try {
			new MyICONLISTItem(treeNode, id);
			m_favourtiesTreeNodes.add(treeNode);
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	/**
	 * Same as the two-argument form, with the drag info set on the new item before the node is
	 * stored.
	 */
	public void addFavourite(MFWorkplaceTreeNodeGeneral treeNode, String id, String dragInfo) {
		try {
			new MyICONLISTItem(treeNode, id).setDragInfo(dragInfo);
			m_favourtiesTreeNodes.add(treeNode);
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	/**
	 * Returns a new array of the favourite tree nodes in the order they were added, of length 0
	 * when none were added.
	 */
	public MFWorkplaceTreeNodeGeneral[] findFavouritesTreeNodes() {
		try {
			MFWorkplaceTreeNodeGeneral[] tmpTreeNodes = new MFWorkplaceTreeNodeGeneral[m_favourtiesTreeNodes.size()];
			m_favourtiesTreeNodes.toArray(tmpTreeNodes);
			return tmpTreeNodes;
		} catch (MFWorkplaceInfoException ex) {
			return null;
		}
	}

	public void registerMFWorkplaceEventListener(IMFWorkplaceEventListener eventListener) {
		try {
			m_eventListener = eventListener;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	/**
	 * IMFWorkplaceEventListener2 goes into the same field, replacing any earlier listener of
	 * either kind.
	 */
	public void registerMFWorkplaceEventListener(IMFWorkplaceEventListener2 eventListener) {
		try {
			m_eventListener = eventListener;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	/**
	 * Returns null when no listener is registered or the registered one does not implement
	 * IMFWorkplaceEventListener2.
	 */
	public IMFWorkplaceEventListener2 getWorkplaceEventListener2() {
		try {
			if (m_eventListener instanceof IMFWorkplaceEventListener2) {
				return (IMFWorkplaceEventListener2) m_eventListener;
			}
			return null;
		} catch (MFWorkplaceInfoException ex) {
			return null;
		}
	}

	/**
	 * Clears the listener whichever overload registered it.
	 */
	public void unregisterWorkplaceEventListener2() {
		try {
			m_eventListener = null;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public void setInitialAcitivityURL(String setActivityURL) {
		try {
			m_initialActivityURL = setActivityURL;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public String getInitialAcitivityURL() {
		return m_initialActivityURL;
	}

	public void setInitialAcitivityTitle(String setActivityTitle) {
		try {
			m_initialActivityTitle = setActivityTitle;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public String getInitialAcitivityTitle() {
		return m_initialActivityTitle;
	}

	public String getTranslationProject() {
		return m_translationProject;
	}

	public String getTranslationReference() {
		return m_translationReference;
	}

	public void setTranslationProject(String translationProject) {
		try {
			m_translationProject = translationProject;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	public void setTranslationReference(String translationReference) {
		try {
			m_translationReference = translationReference;
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	/**
	 * True only when project and reference are both non-null and non-empty; for example project
	 * "P" with reference "" gives false because the last length() > 0 test fails.
	 */
	public boolean hasTranslationReference() {
		return m_translationProject != null && m_translationReference != null && m_translationProject.length() > 0 && m_translationReference.length() > 0;
	}

	/**
	 * Called from the MFWorkplaceTopic constructor; there is no duplicate check, so each call adds
	 * one more entry.
	 */
	protected void addTopic(MFWorkplaceTopic topic) {
		try {
			m_topics.add(topic);
		} catch (MFWorkplaceInfoException ex) {
			return;
		}
	}

	/**
	 * Favourite entry tied to a tree node; as an inner class it reads the enclosing instance's
	 * m_favourites while calling the ICONLISTItem constructor.
	 */
	public class MyICONLISTItem extends ICONLISTItem {
		MFWorkplaceTreeNodeGeneral m_treeNode;

		public MyICONLISTItem(MFWorkplaceTreeNodeGeneral treeNode, String id) {
			super(m_favourites, id, treeNode.getText());
			m_treeNode = treeNode;
		}

		/**
		 * Executing the favourite runs the tree node's reactOnSelect.
		 */
		public void execute() {
			try {
				m_treeNode.reactOnSelect();
			} catch (MFWorkplaceInfoException ex) {
				return;
			}
		}
	}
}
