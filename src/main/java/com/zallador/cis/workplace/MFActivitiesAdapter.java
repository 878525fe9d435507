package com.zallador.cis.workplace;

import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DLMenu;
import com.zallador.cis.server.util.DLMenuTopItem;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.TABSTRIPInfo;

/**
 * Adapter for the activity tab strip of the workplace; it passes user actions to the session's
 * MFWorkplaceAdapter and rebuilds tabs from its activities.
 */
public class MFActivitiesAdapter extends Adapter {
  /********************************
   * Instance Variables
   ********************************/
  MFWorkplaceAdapter m_workplace;
  TABSTRIPInfo m_activities2 = new ActivityTABSTRIPInfo();
  /**
   * -1 after refresh means no activity is selected.
   */
  int m_selectedActivity;

  /********************************
   * exceptions
   ********************************/
  /**
   * runtime exception, that the adapter is not prepared to handle
   */
  public static class IOException extends RuntimeException {
  }

  /********************************
   * Methods
   ********************************/
  public boolean getTakeOutVisible() {
    try {
      if ((m_workplace != null) && (m_workplace.getMFWorkplaceInfo() != null) && (m_workplace.getMFWorkplaceInfo().getWithTakeOutToPopup())) {
        // The take-out icon needs at least one open activity.
        if (m_activities2.getItems().length < 1) {
          return false;
        } else {
          return true;
        }
      } else {
        return false;
      }
    } catch (IOException f) {
      return false;
    }
  }

  public boolean getCloseAllVisible() {
    try {
      if ((m_workplace != null) && (m_workplace.getMFWorkplaceInfo() != null) && (m_workplace.getMFWorkplaceInfo().getWithCloseAllWindowsIcon())) {
        // Close-all appears only with two or more activities; a single tab is closed by its own
        // button.
        if (m_activities2.getItems().length < 2) {
          return false;
        } else {
          return true;
        }
      } else {
        return false;
      }
    } catch (IOException f) {
      return false;
    }
  }

  public boolean getCloseButtonsVisible() {
    try {
      if ((m_workplace != null) && (m_workplace.getMFWorkplaceInfo() != null) && (m_workplace.getMFWorkplaceInfo().getWithCloseWindowsIcon())) {
        return true;
      } else {
        return false;
      }
    } catch (IOException f) {
      return false;
    }
  }

  public TABSTRIPInfo getActivities2() {
    return m_activities2;
  }

  public void setActivities2(TABSTRIPInfo ti) {
    try {
      m_activities2 = ti;
    } catch (IOException f) {}
  }

  public int getSelectedActivity() {
    return m_selectedActivity;
  }

  public void setSelectedActivity(int activity) {
    try {
      m_selectedActivity = activity;
    } catch (IOException f) {}
  }

  public void refresh() {
    try {
      // Throws NullPointerException if init has not set m_workplace; that is not caught here.
      MFWorkplaceAdapter.Activity[] acts = m_workplace.findActivities();
      // The strip is rebuilt each time so its tabs match the workplace's activity order and
      // indexes.
      m_activities2 = new ActivityTABSTRIPInfo();
      m_selectedActivity = -1;
      // Read once before the loop so every tab gets the same closeable flag.
      boolean closeable = getCloseButtonsVisible();
      for (int i = 0; i < acts.length; i++) {
        m_activities2.addItem(acts[i].m_title, closeable);
        // The tab index equals the activity index, which the close and select handlers depend on.
        if (acts[i].getActive()) m_activities2.setSelIndex(i);
      }
    } catch (IOException f) {}
  }

  // **** Methods to react on user commands

  /**
   * close all activities with yesno confirmation popup
   */
  public void onCloseAll() {
    // perform adapter response if required by workplace
    if (m_workplace.reactOnCloseAllWindowsRequest()) {
      PopupYesNoModel pyn = (PopupYesNoModel) findAdapter(PopupYesNoModel.class);
      // On Yes, CloseAllCommand calls onCloseAllNoPopup on the enclosing adapter;
      // m_activitiesAdapter is stored but not used.
      pyn.init(checkAndReplaceLiteral("default", "workplace", "popupCloseAllWindows"), new CloseAllCommand(this), null, getStyle());
      openPopup(m_workplace.buildPageURL("popupyesno.html"));
    }
  }

  public class CloseAllCommand implements ICommand {
    MFActivitiesAdapter m_activitiesAdapter;

    public CloseAllCommand(MFActivitiesAdapter activities) {
      m_activitiesAdapter = activities;
    }

    public void execute() {
      try {
        onCloseAllNoPopup();
      } catch (IOException f) {}
    }
  }

  /**
   * close all activities without yesno confirmation popup
   */
  public void onCloseAllNoPopup() {
    try {
      m_workplace.closeAllActivities();
      // The workplace is told to resync from this adapter after every change to the activity set.
      m_workplace.updateWorkplaceFromActivities(this);
    } catch (IOException f) {}
  }

  public void onTakeout() {
    try {
      m_workplace.takeOutSelectedActivity();
      m_workplace.updateWorkplaceFromActivities(this);
    } catch (IOException f) {}
  }

  public void onCloseNoPopup(int activityIndex) {
    try {
      m_workplace.closeActivity(activityIndex);
      m_workplace.updateWorkplaceFromActivities(this);
    } catch (IOException f) {}
  }

  /**
   * react on close activity requests from the GUI
   *
   * @param activityIndex index of the activity to be closed
   * @return true if the close request was passed to the workplace
   */
  public boolean onCloseActivity(int activityIndex) {
    try {
      // Only passes the request on; the tab is removed through the workplace update.
      m_workplace.reactOnCloseWindowRequest(activityIndex);
      m_workplace.updateWorkplaceFromActivities(this);
    } catch (IOException f) {
      return false;
    }
    return true;
  }

  public void onSelectActivity(int activityIndex) {
    try {
      m_workplace.switchSelectedActivity(activityIndex, this);
      // Refresh after switching so the selected tab follows the workplace state.
      refresh();
    } catch (IOException f) {}
  }

  /**
   * return menu data for DisplayListMenu as defined in MFWorkplaceInfo
   *
   * @return DisplayListMenu
   */
  public DLMenu getMenuData() {
    try {
      if (m_workplace == null) return null;
      MFWorkplaceInfo workplaceInfo = m_workplace.findWorkplaceInfo();
      if (workplaceInfo == null) {
        // A missing workplace info is logged as an error and yields no menu.
        ServerLog.append("E", "MFActicitiesAdapter.getMenuData: this should never happen in runtime mode - workplace info not available");
        return null;
      }
      DLMenu menu = workplaceInfo.getMenuData();
      // the items call this adapter when they are chosen
      DLMenuTopItem[] topItems = menu == null ? new DLMenuTopItem[0] : menu.getTopItems();
      for (int i = 0; i < topItems.length; i++) ((MFWorkplaceTopItem) topItems[i]).setActivitiesAdapter(this);
      return menu;
    } catch (IOException f) {
      return null;
    }
  }

  /**
   * exchange the topics of the workplace and refresh the available activities
   *
   * @param selectedTopics the new topics
   */
  public void exchangeTopics(MFWorkplaceTopic[] selectedTopics) {
    try {
      if (m_workplace == null) return;
      m_workplace.exchangeTopics(selectedTopics);
      // Tells the available-activities target to reload after the topics change.
      invokeMethodInTarget("refreshTopics", "AVAILABLEACTIVITIES");
    } catch (IOException f) {}
  }

  /**
   * show a Composite Integrator page in a workplace area
   *
   * @param pageURL URL of page to be opened, e.g. /WMCIS/com.zallador.cis.workplace.layouttree.html
   * @param title   title of activity to be shown
   */
  public void showCIPage(String pageURL, String title) {
    try {
      if (m_workplace == null) return;
      m_workplace.showPageInWorkplace(pageURL, title);
      m_workplace.updateWorkplaceFromActivities(this);
    } catch (IOException f) {}
  }

  /**
   * return the current style for this session, used by popup menu
   *
   * @return the style, null if no workplace is available
   */
  public String getStyle() {
    try {
      if (m_workplace == null) return null;
      return m_workplace.getStyle();
    } catch (IOException f) {
      return null;
    }
  }

  /**
   * reaction on data collection start; adjust states only needed in UI mode
   */
  public void reactOnDataCollectionStart() {
    try {
      super.reactOnDataCollectionStart();
      // suppress focus management
      getCISAddons().setSuppressFocusManagement(true);
    } catch (IOException f) {}
  }

  public void init() {
    boolean useFindAdapter = true;
    // In development mode the session lookup is made without creating the adapter.
    if (super.checkIfInDevelopmentMode()) {
      useFindAdapter = false;
    }
    // lookup workplace model located in session
    m_workplace = (MFWorkplaceAdapter) findSessionContext().lookup("compositeintegrator/IWorkplace", useFindAdapter);
  }

  public void on0Size() {
    try {
      if (m_workplace == null) return;
      m_workplace.on0Size();
      // Collapses the target to 0; onNormalSize restores it to 38.
      sizeTarget("0", "jjjjj");
      m_workplace.updateWorkplaceFromWorkplaceHeader(this);
    } catch (IOException f) {
    }
  }

  public void onNormalSize() {
    try {
      if (m_workplace == null) return;
      m_workplace.onNormalSize();
      sizeTarget("38","jjjjj");
      m_workplace.updateWorkplaceFromWorkplaceHeader(this);
    } catch (IOException f) {
    }
  }

  // menu handlers
  public void showAboutPage() {
    try {
      if (m_workplace == null) return;
      m_workplace.showPageInWorkplace("/HTMLBasedGUI/com.zallador.cis.workplace.about.html", "About");
      m_workplace.updateWorkplaceFromWorkplaceHeader(this);
    } catch (IOException f) {
    }
  }

  public void showMonitoringPage() {
    try {
      if (m_workplace == null) return;
      m_workplace.showPageInWorkplace("/HTMLBasedGUI/com.zallador.cis.admin.monitoring.html", "Monitoring");
      m_workplace.updateWorkplaceFromWorkplaceHeader(this);
    } catch (IOException f) {
    }
  }
  // menu handlers
  public void showDemoHelloWorld() {
    try {
      if (m_workplace == null) return;
      m_workplace.showPageInWorkplace("/cisdemos/DEMO_HelloWorld.html", "Hello World!");
      m_workplace.updateWorkplaceFromWorkplaceHeader(this);
    } catch (IOException f) {
    }
  }

  // menu handlers
  public void showDemoDBQuery() {
    try {
      if (m_workplace == null) return;
      m_workplace.showPageInWorkplace("/cisdemos/DEMO_ReportingDBQuery.html", "DBQuery Control");
      m_workplace.updateWorkplaceFromWorkplaceHeader(this);
    } catch (IOException f) {
    }
  }

  // menu handlers
  public void showDemoChartOverview() {
    try {
      if (m_workplace == null) return;
      m_workplace.showPageInWorkplace("/cisdemos/DEMO_ChartOverview.html", "SVG Charts");
      m_workplace.updateWorkplaceFromWorkplaceHeader(this);
    } catch (IOException f) {
    }
  }

  /********************************
   * inner classes
   ********************************/

  public class ActivityTABSTRIPInfo extends TABSTRIPInfo {
    public void reactOnTabSelection(int index) {
      try {
        onSelectActivity(index);
      } catch (IOException f) {}
    }

    public boolean reactOnTabClose(int index) {
      try {
        return onCloseActivity(index);
      } catch (IOException f) {
        return false;
      }
    }
  }
}
