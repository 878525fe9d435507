package com.zallador.cis.workplace;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IInteractionProcess;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.BUTTONLISTInfo;
import com.zallador.cis.server.util.BUTTONLISTItem;
import com.zallador.cis.server.util.TREECollection;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Adapter of the multi frame workplace. Its contents (topics with their trees) come from a
 * bootstrap info provider class or a bootstrap info XML file, both named by the init parameters
 * of the page (bootstrapClassName, bootstrapInfoURL). Each page opened in the workplace is an
 * activity running in its own subsession.
 */
public class MFWorkplaceAdapter extends Adapter implements IMFWorkplace
{
  /** provider used when the page names none */
  static final String DEFAULTBOOTSTRAPCLASS = "com.zallador.cis.workplace.MFDefaultBootstrapInfoProvider";

  /**
   * Null until the first reactOnDataTransferEnd; addActivity, switchToTopic and
   * drillWorkplaceIntoTreeNodes dereference it, so it must be set before them.
   */
  MFWorkplaceInfo m_workplaceInfo;
  /** when set, shown instead of the topics of the workplace info */
  MFWorkplaceTopic[] m_workplaceTopics;
  /**
   * Incremented before use, so the first activity gets "101". It is never decremented, so
   * subsession ids are not reused within this adapter.
   */
  int m_subsessionIdCounter = 100;
  /**
   * Index into findActiveTopics(); loadWorkplaceInfo resets it to 0 when it is out of range.
   */
  int m_selectedTopicIndex = 0;

  /** open pages, in the order of the activity tabs */
  Vector m_activities = new Vector();
  /** index of the activity shown in the content area, -1 for none */
  int m_selectedActivity = -1;

  /**
   * While true, adding, showing and switching activities return without a change; closing still
   * works.
   */
  boolean m_blockPageNavigation = false;
  /** the event listener is told when the user closes the popup menu shown last */
  boolean m_notifyPopupMenuClosed = false;
  /**
   * Height of the header as text: "38" normally, "0" after on0Size.
   */
  String m_headerSize = "38";

  /** nodes for the currently selected topic */
  TREECollection m_nodes = new TREECollection();

  /** bottom buttons for all topics after the selected one */
  BUTTONLISTInfo m_bottomButtons  = new BUTTONLISTInfo();

  /** top buttons for all topics up to and including the selected one */
  BUTTONLISTInfo m_topButtons  = new BUTTONLISTInfo();

  /**
   * Taken from the selected topic by loadWorkplaceInfo; with no topics they keep their earlier
   * values.
   */
  String m_treeStyle;
  String m_treeClass;

  MFWorkplaceAdapterIDEFunctions m_ideFunctions = new MFWorkplaceAdapterIDEFunctions(this);

  /**
   * A page that is open in the workplace.
   */
  public class Activity implements IMFWorkplaceActivity
  {
    String m_title;
    String m_url;
    String m_textId;
    String m_activityId;
    String m_subsessionId;
    boolean m_htmlPage;
    boolean m_followPageSwitches;
    /**
     * Taken at construction, also for an activity that is then refused or discarded because a
     * matching one exists.
     */
    long m_startDate = System.currentTimeMillis();

    Activity(String url, String title, String textId, String activityId, boolean htmlPage, boolean followPageSwitches)
    {
      m_url = url;
      m_title = title;
      m_textId = textId;
      m_activityId = activityId;
      m_htmlPage = htmlPage;
      m_followPageSwitches = followPageSwitches;
      // Runs for every constructed Activity, also for ones never added, so ids in the list can
      // skip numbers.
      m_subsessionIdCounter++;
      m_subsessionId = Integer.toString(m_subsessionIdCounter);
    }

    public boolean getActive()
    {
      // An activity no longer in the list gets index -1 and is never active.
      return m_selectedActivity >= 0 && m_activities.indexOf(this) == m_selectedActivity;
    }

    public String getSessionId()
    {
      return findSessionId();
    }

    public String getSubsessionId()
    {
      return m_subsessionId;
    }

    /** the workplace does not know the adapter of the page */
    public String getAdapterClassName()
    {
      return null;
    }

    public String getAdapterId()
    {
      return null;
    }

    /** the first part of the page URL, e.g. "cisdemos" of "/cisdemos/DEMO_HelloWorld.html" */
    public String getPageApplication()
    {
      // For example, "/cisdemos/DEMO_HelloWorld.html" gives "cisdemos"; a URL without a slash
      // after the leading one falls back to findPageApplication().
      String url = m_url.startsWith("/") ? m_url.substring(1) : m_url;
      if (url.indexOf("/") < 0)
      {
        return findPageApplication();
      }
      return url.substring(0, url.indexOf("/"));
    }

    public long getStartDate()
    {
      return m_startDate;
    }

    /** URL that is loaded into the content area for this activity */
    String buildContentURL()
    {
      if (m_htmlPage)
      {
        return m_url;
      }
      // For example, url "/a/b.html", session "S" and subsession "101" give
      // "../servlet/StartCISPage?PAGEURL=/a/b.html&SESSIONID=S&SUBSESSIONID=101".
      return "../servlet/StartCISPage?PAGEURL=" + m_url + "&SESSIONID=" + findSessionId() + "&SUBSESSIONID=" + m_subsessionId;
    }
  }

  /** buttons in MFWorkplace which selects a topic */
  public class BottomTopic extends BUTTONLISTItem
  {
    int m_topicIndex;

    public BottomTopic( MFWorkplaceTopic topic, BUTTONLISTInfo buttons, int topicIndex )
    {
      // The constructor registers this button in the given list.
      super( buttons, topic.getText(), topic.getIconURL(), topic.getButtonStyle() );
      m_topicIndex = topicIndex;
    }

    /**
      selects this topic and reloads the workplace
     */
    public void execute()
    {
      switchToTopic(m_topicIndex);
    }
  }

  /**
   * Method called when adapter is associated with an interaction process
   */
  public void setInteractionProcess(IInteractionProcess interactionProcess)
  {
    super.setInteractionProcess(interactionProcess);

    // Bound under two names, so a page can look the workplace up by either one.
    m_interactionProcess.getSessionLookupContext().bind("casabac/IWorkplace", this);
    m_interactionProcess.getSessionLookupContext().bind("compositeintegrator/IWorkplace", this);
  }

  /**
   * The workplace information is built once, on the first data transfer end.
   */
  public void reactOnDataTransferEnd()
  {
    super.reactOnDataTransferEnd();

    // Later transfers keep the built info; only exchangeMFWorkplaceInfo replaces it.
    if (m_workplaceInfo == null)
    {
      m_workplaceInfo = createInitWorkplaceInfo();
      drillWorkplaceIntoTreeNodes();
      if (m_workplaceInfo.getInitialAcitivityURL() != null)
      {
        showPageInWorkplace(m_workplaceInfo.getInitialAcitivityURL(), m_workplaceInfo.getInitialAcitivityTitle());
      }
    }
  }

  /**
   * Builds the workplace information from the bootstrap info file (init parameter
   * bootstrapInfoURL) or else from the bootstrap info provider class (init parameter
   * bootstrapClassName).
   */
  public MFWorkplaceInfo createInitWorkplaceInfo()
  {
    Map params = findInitParamMap();
    MFWorkplaceBootstrapInfo info = new MFWorkplaceBootstrapInfo(params, findSessionId(), findSessionContext(), findCISSessionContext());
    // A bootstrap info file takes precedence; when it is given, bootstrapClassName is not read.
    String bootstrapInfoURL = params == null ? null : (String) params.get("bootstrapInfoURL");
    if (bootstrapInfoURL != null)
    {
      // The URL is appended directly to the CIS directory name.
      String xml = FileManager.readTextFileIntoString(Params.getCISDirectoryName() + bootstrapInfoURL);
      return MFWorkplaceBootstrapInfoUtil.parseBootstrapInfo(xml, info);
    }
    String className = params == null ? null : (String) params.get("bootstrapClassName");
    if (className == null)
    {
      className = DEFAULTBOOTSTRAPCLASS;
    }
    try
    {
      // The class needs a public constructor without arguments.
      Object provider = Class.forName(className).newInstance();
      // Only the second interface receives the bootstrap info. A class implementing neither
      // interface fails with a ClassCastException, which the catch below does not cover.
      if (provider instanceof IMFWorkplaceBootstrapInfoProvider2)
      {
        return ((IMFWorkplaceBootstrapInfoProvider2) provider).getWorkplaceInfo(info);
      }
      return ((IMFWorkplaceBootstrapInfoProvider) provider).getWorkplaceInfo();
    }
    catch (ReflectiveOperationException e)
    {
      // Creation failures surface as an Error carrying the class name.
      throw new Error("MFWorkplaceAdapter: bootstrap class " + className + " can not be created: " + e);
    }
  }

  public MFWorkplaceInfo getMFWorkplaceInfo()
  {
    return m_workplaceInfo;
  }

  public MFWorkplaceInfo findWorkplaceInfo()
  {
    return m_workplaceInfo;
  }

  public void exchangeMFWorkplaceInfo(MFWorkplaceInfo workplaceInfo)
  {
    m_workplaceInfo = workplaceInfo;
    // Dropped so that the topics of the new info are shown; the selected topic index is kept
    // unless out of range.
    m_workplaceTopics = null;
    drillWorkplaceIntoTreeNodes();
  }

  public void exchangeTopics(MFWorkplaceTopic[] topics)
  {
    m_workplaceTopics = topics;
    m_selectedTopicIndex = 0;
    drillWorkplaceIntoTreeNodes();
  }

  /**
   * Tells every tree node (and favourite) that it belongs to this workplace, so that selecting
   * it opens its page here, then shows the trees again.
   */
  public void drillWorkplaceIntoTreeNodes()
  {
    MFWorkplaceTopic[] topics = findActiveTopics();
    for (int i = 0; i < topics.length; i++)
    {
      List nodes = topics[i].getTree().findListOfTreeNodes();
      for (int j = 0; j < nodes.size(); j++)
      {
        // Other node types in the tree are left unchanged.
        if (nodes.get(j) instanceof MFWorkplaceTreeNodeGeneral)
        {
          ((MFWorkplaceTreeNodeGeneral) nodes.get(j)).setUsingWorkplace(this);
        }
      }
    }
    // Favourites always come from m_workplaceInfo, even while m_workplaceTopics replaces its
    // topics.
    MFWorkplaceTreeNodeGeneral[] favourites = m_workplaceInfo.findFavouritesTreeNodes();
    for (int i = 0; i < favourites.length; i++)
    {
      favourites[i].setUsingWorkplace(this);
    }
    loadWorkplaceInfo();
  }

  public void refresh()
  {
    loadWorkplaceInfo();
  }

  private MFWorkplaceTopic[] findActiveTopics()
  {
    if (m_workplaceTopics != null)
    {
      return m_workplaceTopics;
    }
    return m_workplaceInfo.findTopics();
  }

  private void loadWorkplaceInfo()
  {
    ServerLog.append( "I", "MFWorkplaceAdapter.loadWorkplaceInfo(): loading workplace" );

    MFWorkplaceTopic[] activeWorkplaceTopics = findActiveTopics();
    if (m_selectedTopicIndex > activeWorkplaceTopics.length - 1)
    {
      m_selectedTopicIndex = 0;
    }

    // Each BottomTopic adds itself to its list, so both lists are cleared first; without this the
    // buttons would repeat on every load. For example, with four topics and topic 1 selected,
    // topics 0 and 1 go to the top and 2 and 3 to the bottom.
    m_bottomButtons.clear();
    m_topButtons.clear();
    for ( int workplaceTopicIndex = 0; workplaceTopicIndex < activeWorkplaceTopics.length; workplaceTopicIndex++ )
    {
      // Topics up to and including the selected one go to the top list, later topics to the
      // bottom list.
      if ( workplaceTopicIndex <= m_selectedTopicIndex )
      {
        BottomTopic workplaceTopic = new BottomTopic( activeWorkplaceTopics[workplaceTopicIndex], m_topButtons, workplaceTopicIndex );
        if ( workplaceTopicIndex == m_selectedTopicIndex )
          workplaceTopic.setSelected( true );
      }
      else
      {
        new BottomTopic( activeWorkplaceTopics[workplaceTopicIndex], m_bottomButtons, workplaceTopicIndex );
      }
    }

    // With no topics, m_nodes, m_treeStyle and m_treeClass keep their previous values.
    if ( activeWorkplaceTopics.length != 0 )
    {
      m_treeStyle = activeWorkplaceTopics[m_selectedTopicIndex].getTreeStyle();
      m_treeClass = activeWorkplaceTopics[m_selectedTopicIndex].getTreeClass();
      m_nodes = activeWorkplaceTopics[m_selectedTopicIndex].getTree();
      m_nodes.itemChanged();
    }
  }

  public void switchToTopic(int topicIndex)
  {
    MFWorkplaceTopic[] topics = findActiveTopics();
    IMFWorkplaceEventListener2 listener = m_workplaceInfo.getWorkplaceEventListener2();
    // An index past the end skips the listener and is stored anyway; loadWorkplaceInfo then resets
    // it to 0.
    if (listener != null && topicIndex < topics.length &&
        !listener.reactOnSwitchSelectedTopic(this, topics[m_selectedTopicIndex], topics[topicIndex]))
    {
      return;
    }
    m_selectedTopicIndex = topicIndex;
    loadWorkplaceInfo();
  }

  // ***** properties of the workplace page

  public TREECollection getNodes()
  {
    return m_nodes;
  }

  public BUTTONLISTInfo getTopButtons()
  {
    return m_topButtons;
  }

  public BUTTONLISTInfo getBottomButtons()
  {
    return m_bottomButtons;
  }

  public String getTreeStyle()
  {
    return m_treeStyle;
  }

  public String getTreeClass()
  {
    return m_treeClass;
  }

  public String getHeaderSize()
  {
    return m_headerSize;
  }

  /**
   * @return URL shown in the content area: the page of the selected activity, else the default
   *         content page
   */
  public String getContentURL()
  {
    Activity activity = findSelectedActivity();
    if (activity != null)
    {
      return activity.buildContentURL();
    }
    // Null before the first data transfer end.
    return m_workplaceInfo == null ? null : m_workplaceInfo.getDefaultContentPage();
  }

  /**
   * @return URL of the page with the activity tabs (init parameter activeFunctionsURL)
   */
  public String getActiveFunctionsURL()
  {
    Map params = findInitParamMap();
    String url = params == null ? null : (String) params.get("activeFunctionsURL");
    if (url == null)
    {
      url = "/HTMLBasedGUI/com.zallador.cis.workplace.MFActivities.html";
    }
    return url;
  }

  // ***** activities

  public Activity[] findActivities()
  {
    // The array is a snapshot of the list; the Activity objects are shared.
    Activity[] activities = new Activity[m_activities.size()];
    m_activities.copyInto(activities);
    return activities;
  }

  public IMFWorkplaceActivity[] findCurrentActivities()
  {
    return findActivities();
  }

  private Activity findSelectedActivity()
  {
    if (m_selectedActivity < 0 || m_selectedActivity >= m_activities.size())
    {
      return null;
    }
    return (Activity) m_activities.elementAt(m_selectedActivity);
  }

  private int findActivityIndex(String title, String activityId)
  {
    for (int i = 0; i < m_activities.size(); i++)
    {
      Activity activity = (Activity) m_activities.elementAt(i);
      // With an activity id, only the id is compared; without one, the title is, and a null title
      // matches nothing.
      if (activityId != null && activityId.equals(activity.m_activityId))
      {
        return i;
      }
      if (activityId == null && activity.m_title != null && activity.m_title.equals(title))
      {
        return i;
      }
    }
    return -1;
  }

  private int findActivityIndexBySubsessionId(String subsessionId)
  {
    for (int i = 0; i < m_activities.size(); i++)
    {
      if (((Activity) m_activities.elementAt(i)).m_subsessionId.equals(subsessionId))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Adds a new activity and selects it, unless navigation is blocked or the event listener
   * refuses it.
   *
   * @return subsession id of the new activity, null if it was not added
   */
  private String addActivity(Activity activity)
  {
    if (m_blockPageNavigation)
    {
      return null;
    }
    IMFWorkplaceEventListener2 listener = m_workplaceInfo.getWorkplaceEventListener2();
    // The listener gets the selected activity, or null if none, and the new one.
    if (listener != null && !listener.reactOnAddPageToWorkplace(this, findSelectedActivity(), activity))
    {
      return null;
    }
    m_activities.addElement(activity);
    // A new activity always becomes the selected one.
    m_selectedActivity = m_activities.size() - 1;
    return activity.m_subsessionId;
  }

  /**
   * Selects an existing activity with the title (or activity id), else adds a new one.
   */
  private String showActivity(Activity activity, boolean forceReload)
  {
    if (m_blockPageNavigation)
    {
      return null;
    }
    // A matching activity is reused, and the new Activity and its subsession id are discarded.
    int index = findActivityIndex(activity.m_title, activity.m_activityId);
    if (index < 0)
    {
      return addActivity(activity);
    }
    Activity existing = (Activity) m_activities.elementAt(index);
    if (forceReload)
    {
      // Only the URL is replaced; the title and the other fields stay.
      existing.m_url = activity.m_url;
    }
    m_selectedActivity = index;
    return existing.m_subsessionId;
  }

  public String addPageToWorkplace(String url, String title)
  {
    return addPageToWorkplace(url, title, null, null);
  }

  public String addPageToWorkplace(String url, String title, String textId, String activityId)
  {
    // Unlike showPageInWorkplace, this always adds, even when an activity with the same title
    // exists.
    return addActivity(new Activity(url, title, textId, activityId, false, true));
  }

  public String showPageInWorkplace(String url, String title)
  {
    return showPageInWorkplace(url, title, null, false, true, null);
  }

  public String showPageInWorkplace(String url, String title, String textId, boolean forceReload, boolean followPageSwitches, String activityId)
  {
    return showActivity(new Activity(url, title, textId, activityId, false, followPageSwitches), forceReload);
  }

  public void addHTMLPageToWorkplace(String url, String title)
  {
    addHTMLPageToWorkplace(url, title, null, true);
  }

  public void addHTMLPageToWorkplace(String url, String title, String textId, boolean followPageSwitches)
  {
    // HTML activities have a null activity id, so showHTMLPageInWorkplace matches them by title.
    addActivity(new Activity(url, title, textId, null, true, followPageSwitches));
  }

  public void showHTMLPageInWorkplace(String url, String title)
  {
    showHTMLPageInWorkplace(url, title, null, true);
  }

  public void showHTMLPageInWorkplace(String url, String title, String textId, boolean followPageSwitches)
  {
    showActivity(new Activity(url, title, textId, null, true, followPageSwitches), false);
  }

  public void showPageInNewWindow(String url, String windowName)
  {
    openCISPageInTarget(url, windowName);
  }

  public void updatePageInfo(String subsessionId, String url, String modelId)
  {
    int index = findActivityIndexBySubsessionId(subsessionId);
    // A null URL keeps the previous one.
    if (index >= 0 && url != null)
    {
      ((Activity) m_activities.elementAt(index)).m_url = url;
    }
  }

  public void updatePageTitle(String subsessionId, String title)
  {
    int index = findActivityIndexBySubsessionId(subsessionId);
    if (index >= 0)
    {
      ((Activity) m_activities.elementAt(index)).m_title = title;
    }
  }

  public void updateWorkplace(Adapter page)
  {
    drillWorkplaceIntoTreeNodes();
    page.refreshParent();
  }

  public void removePageFromWorkplace(String subsessionId)
  {
    int index = findActivityIndexBySubsessionId(subsessionId);
    if (index < 0)
    {
      return;
    }
    Activity removed = (Activity) m_activities.elementAt(index);
    m_activities.removeElementAt(index);
    // the selection stays on the same activity; when that one was removed, on the same tab
    // position, or the last one
    if (index < m_selectedActivity)
    {
      m_selectedActivity--;
    }
    // For example, removing index 0 while 2 of 3 is selected selects 1; removing the only activity
    // gives -1.
    if (m_selectedActivity >= m_activities.size())
    {
      m_selectedActivity = m_activities.size() - 1;
    }
    // The listener is told after the removal and cannot refuse it.
    IMFWorkplaceEventListener2 listener = m_workplaceInfo.getWorkplaceEventListener2();
    if (listener != null)
    {
      listener.reactOnRemovePageFromWorkplace(this, removed);
    }
  }

  /**
   * Removes the activity and ends its subsession.
   */
  public void closeActivity(int index)
  {
    if (index < 0 || index >= m_activities.size())
    {
      return;
    }
    Activity activity = (Activity) m_activities.elementAt(index);
    // The activity leaves the list before its subsession ends.
    removePageFromWorkplace(activity.m_subsessionId);
    try
    {
      InteractionSessionMgrFactory.getInteractionSessionMgr().removeSubsession(findSessionId(), activity.m_subsessionId);
    }
    catch (Throwable t)
    {
      // the page of the activity was never started
    }
  }

  public void closeAllActivities()
  {
    while (m_activities.size() > 0)
    {
      // Closing from the end keeps the remaining indexes valid; the listener's close requests are
      // not asked.
      closeActivity(m_activities.size() - 1);
    }
  }

  /**
   * Opens the page of the selected activity in a browser window of its own and removes it from
   * the workplace; its subsession goes on running there.
   */
  public void takeOutSelectedActivity()
  {
    Activity activity = findSelectedActivity();
    if (activity == null)
    {
      return;
    }
    // Unlike closeActivity, the subsession is not removed.
    removePageFromWorkplace(activity.m_subsessionId);
    openPageInTarget(activity.buildContentURL(), "_blank");
  }

  public void removeNodeWithTabText(String tabText)
  {
    // Matches by title only; the first match is closed.
    int index = findActivityIndex(tabText, null);
    if (index >= 0)
    {
      closeActivity(index);
    }
  }

  /**
   * @return true if an activity with the old tab text was found and renamed
   */
  public boolean renameNodeWithTabText(String oldTabText, String newTabText)
  {
    int index = findActivityIndex(oldTabText, null);
    if (index < 0)
    {
      return false;
    }
    ((Activity) m_activities.elementAt(index)).m_title = newTabText;
    return true;
  }

  public boolean reactOnCloseAllWindowsRequest()
  {
    IMFWorkplaceEventListener2 listener = m_workplaceInfo.getWorkplaceEventListener2();
    if (listener == null)
    {
      return true;
    }
    Activity[] activities = findActivities();
    String[] titles = new String[activities.length];
    for (int i = 0; i < activities.length; i++)
    {
      titles[i] = activities[i].m_title;
    }
    // Titles are passed in tab order; the listener's answer is returned as it stands.
    return listener.reactOnCloseAllWindowsRequest(this, titles);
  }

  /**
   * Closes the activity unless the event listener refuses it.
   */
  public void reactOnCloseWindowRequest(int index)
  {
    IMFWorkplaceEventListener2 listener = m_workplaceInfo.getWorkplaceEventListener2();
    // Without a listener, the activity is closed directly.
    if (listener == null || listener.reactOnCloseWindowRequest(this, index))
    {
      closeActivity(index);
    }
  }

  public void switchSelectedActivity(int index, MFActivitiesAdapter activitiesAdapter)
  {
    // Out-of-range indexes are ignored without a message.
    if (index < 0 || index >= m_activities.size() || m_blockPageNavigation)
    {
      return;
    }
    IMFWorkplaceEventListener2 listener = m_workplaceInfo.getWorkplaceEventListener2();
    if (listener != null && !listener.reactOnSwitchSelectedActivity(this, findSelectedActivity(), (Activity) m_activities.elementAt(index)))
    {
      return;
    }
    m_selectedActivity = index;
  }

  public void updateWorkplaceFromActivities(MFActivitiesAdapter activitiesAdapter)
  {
    activitiesAdapter.refresh();
  }

  public void updateWorkplaceFromWorkplaceHeader(MFActivitiesAdapter activitiesAdapter)
  {
    activitiesAdapter.refresh();
  }

  public void on0Size()
  {
    m_headerSize = "0";
  }

  public void onNormalSize()
  {
    m_headerSize = "38";
  }

  /**
   * Shows the menu as context menu of the workplace.
   *
   * @param notifyClosedByUser  true: the event listener is told when the user closes the menu
   *                            without choosing (see reactOnPopupMenuClosedByUser)
   */
  public void showPopupMenu(TREECollection menu, boolean notifyClosedByUser)
  {
    // Set before the menu is shown; reactOnPopupMenuClosedByUser resets it.
    m_notifyPopupMenuClosed = notifyClosedByUser;
    showPopupMenu(menu);
  }

  /**
   * Called by the page when the user closed the popup menu without choosing an entry.
   */
  public void reactOnPopupMenuClosedByUser()
  {
    IMFWorkplaceEventListener2 listener = m_workplaceInfo.getWorkplaceEventListener2();
    if (m_notifyPopupMenuClosed && listener != null)
    {
      listener.reactOnPopupMenuClosedByUser(this);
    }
    // Reset even without a listener, so each menu gives at most one notification.
    m_notifyPopupMenuClosed = false;
  }

  public void blockPageNavigation()
  {
    m_blockPageNavigation = true;
  }

  public void unblockPageNavigation()
  {
    m_blockPageNavigation = false;
  }

  /**
   * @return URL of a page of the HTMLBasedGUI project, e.g. of a standard popup
   */
  public String buildPageURL(String page)
  {
    // For example, "popupok.html" gives "../HTMLBasedGUI/popupok.html".
    return "../HTMLBasedGUI/" + page;
  }

  public void openPopupInDiv(String page, String title)
  {
    // A null or empty title keeps the current popup title.
    if (title != null && title.length() > 0)
    {
      setPopupTitle(title);
    }
    openPopup(buildPageURL(page));
  }

  // ***** layout functions of the development workplace

  public void remove(String project, String layout, TREECollection nodes, MFWorkplaceTreeNodeGeneral node)
  {
    m_ideFunctions.remove(project, layout, nodes, node);
  }

  public void rename(String project, String layout, MFWorkplaceTreeNodeGeneral node)
  {
    m_ideFunctions.rename(project, layout, node);
  }

  public void renameOk(String project, String layout, String newLayout, MFWorkplaceTreeNodeGeneral node)
  {
    m_ideFunctions.renameOk(project, layout, newLayout, node);
  }

  public void copyLayout(String project, MFWorkplaceTreeNodeGeneral node, String layout)
  {
    m_ideFunctions.copyLayout(project, node, layout);
  }

  public MFWorkplaceTreeNodeGeneral pasteLayout(String project, String target)
  {
    return m_ideFunctions.pasteLayout(project, target);
  }
}
