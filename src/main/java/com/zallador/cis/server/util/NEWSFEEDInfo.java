package com.zallador.cis.server.util;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * This class can be used to show a selection of RSS entries of a RSS newsfeed.
 * For each entry a GridItem element is used.
 */
public class NEWSFEEDInfo
{
  /**
   * One grid row per feed entry. generateGridItems sets the fields directly.
   */
  public class GridItem
  {
    boolean m_selected;
    Date m_pubDate;
    String m_header = null;
    String m_headerToolTip = null;
    String m_description = null;
    String m_link = null;

    /**
     * @return true if the GridItem is currently selected
     */
    public boolean getSelected()
    {
      return m_selected;
    }

    public void setSelected(boolean p_selected)
    {
      try
      {
        m_selected = p_selected;
      }
      catch (NEWSFEEDInfoException x)
      {
        return;
      }
    }

    public Date getPubDate()
    {
      return m_pubDate;
    }

    public void setPubDate(Date p_pubDate)
    {
      try
      {
        m_pubDate = p_pubDate;
      }
      catch (NEWSFEEDInfoException x)
      {
        return;
      }
    }

    /**
     * @return link header string of the GridItem, with a additional prefix date/time
     */
    public String getHeader()
    {
      return m_header;
    }

    /**
     * sets the link header string of the GridItem, with a additional prefix date/time
     */
    public void setHeader(String p_header)
    {
      try
      {
        this.m_header = p_header;
      }
      catch (NEWSFEEDInfoException x)
      {
        return;
      }
    }

    /**
     * @return tooltip for link header string
     */
    public String getHeaderToolTip()
    {
      return m_headerToolTip;
    }

    /**
     * sets the tooltip for link header string
     */
    public void setHeaderToolTip(String p_headerToolTip)
    {
      try
      {
        this.m_headerToolTip = p_headerToolTip;
      }
      catch (NEWSFEEDInfoException x)
      {
        return;
      }
    }

    /**
     * @return description of the GridItem
     */
    public String getDescription()
    {
      return m_description;
    }

    /**
     * sets the description of the GridItem
     */
    public void setDescription(String p_description)
    {
      try
      {
        this.m_description = p_description;
      }
      catch (NEWSFEEDInfoException x)
      {
        return;
      }
    }

    /**
     * @return the url of the link.
     */
    public String getLink()
    {
      return m_link;
    }

    /**
     * sets the url of the link.
     */
    public void setLink(String p_link)
    {
      try
      {
        this.m_link = p_link;
      }
      catch (NEWSFEEDInfoException x)
      {
        return;
      }
    }
  }

  /**
   * The url for the RSS feed
   */
  protected String m_feedURL = null;
  /**
   * Null after a failed read, which showFeed checks.
   */
  private SyndFeed m_feed = null;
  private Adapter m_currentAdapter = null;
  /**
   * Entries of the last feed read. Set only when the feed was built.
   */
  private List m_feedList = null;

  /**
   * Maximum number of entries turned into grid items: 12 by default, 1000 after showAllItems.
   */
  private int m_itemBorder = 12;

  /**
   * List of grid items, one for each entry of the RSS site
   */
  public TEXTGRIDCollection m_gridItems = new TEXTGRIDCollection();

  /**
   * URL of the selected entry from the Grid
   */
  public String m_pageUrl;

  /**
   * true if a link page is shown
   */
  boolean m_iconvis = false;

  /**
   * split proportion. % or px
   */
  public String m_splitProp = "35%";

  /**
   * return grid integration data for grid with all items from the TEXTGRIDCollection object
   */
  public TEXTGRIDCollection getGridItems()
  {
    return m_gridItems;
  }

  /**
   * @return link of the selected entry from the RSS Grid object
   */
  public String getPageUrl()
  {
    return m_pageUrl;
  }

  public boolean getIconvis()
  {
    return m_iconvis;
  }

  public String getSplitProp()
  {
    return m_splitProp;
  }

  public void setSplitProp(String p_splitProp)
  {
    try
    {
      this.m_splitProp = p_splitProp;
    }
    catch (NEWSFEEDInfoException x)
    {
      return;
    }
  }

  public void onOpenLink()
  {
    try
    {
      // Does nothing if no item was selected last.
      GridItem lastItem = (GridItem) m_gridItems.findLastSelectedItem();
      if (lastItem == null) return;
      m_pageUrl = lastItem.getLink();
      m_iconvis = true;
    }
    catch (NEWSFEEDInfoException x)
    {
      return;
    }
  }

  /**
   * Opens / shows the last selected item in new window / tab of current browser.
   */
  public void onOpenLinkNewTarget()
  {
    // Needs an adapter and at least one item. Falls back to the first item when none is selected.
    if (m_currentAdapter == null || m_gridItems.size() == 0) return;
    GridItem i = (GridItem) m_gridItems.findLastSelectedItem();
    if (i == null)
    {
      i = (GridItem) m_gridItems.get(0);
    }
    m_currentAdapter.openPageInNewWindow(i.getLink());
  }

  /**
   * The current adapter is needed to open links in a new browser window.
   */
  public NEWSFEEDInfo(Adapter p_currentAdapter)
  {
    this.m_currentAdapter = p_currentAdapter;
  }

  /**
   * An instance of this class can be created by a new statement
   */
  public NEWSFEEDInfo()
  {
  }

  /**
   * The connection will be opened if the feed is shown. At most m_itemBorder entries will be generated
   */
  public void showFeed(String p_url)
  {
    this.m_feedURL = p_url;
    // initRSS leaves m_feed null on any failure, which leads to the error page below.
    initRSS(p_url);
    if (null != m_feed)
    {
      m_feedList = m_feed.getEntries(); // list of all entries of the RSS site
      generateGridItems();
    }
    else
    {
      // A failed read empties the grid instead of keeping the old entries.
      m_gridItems.clear();
      m_pageUrl = "../HTMLBasedGUI/general/newsfeedErr.html";
    }
  }

  /**
   * Set the number of Grid items which should be shown
   */
  public void setVisibleItems(int p_itemBorder)
  {
    try
    {
      // A value of 0 or less yields an empty grid and the error page.
      this.m_itemBorder = p_itemBorder;
    }
    catch (NEWSFEEDInfoException x)
    {
      return;
    }
  }

  /**
   * Set the border for Grid items to a high value.
   * All items of the original RSS entry list will be part of the Grid
   */
  public void showAllItems()
  {
    try
    {
      // A cap of 1000 entries, so larger feeds are still cut.
      this.m_itemBorder = 1000;
    }
    catch (NEWSFEEDInfoException x)
    {
      return;
    }
  }

  /**
   * Set the proxy settings to be able to read RSS sites in case the client computer is behind a firewall
   */
  public void setProxy(String p_host, String p_port)
  {
    // System properties are global to the JVM, so this affects every HTTP connection of the
    // process, not just this feed.
    if (p_host != null && p_port != null && p_host.length() != 0 && p_port.length() != 0)
    {
      {
        System.setProperty("proxySet", "true");
        System.setProperty("http.proxyHost", p_host);
        System.setProperty("http.proxyPort", p_port);
      }
    }
  }

  /**
   * Set the proxy settings to be able to read RSS sites in case the client computer is behind a firewall
   */
  public void setProxy(String p_host, String p_port, String p_user, String p_password)
  {
    setProxy(p_host, p_port);
    // User and password are set only when both are non-empty. Host and port are applied either
    // way.
    if (p_user != null && p_password != null && p_user.length() > 0 && p_password.length() > 0)
    {
      {
        System.setProperty("http.proxyUser", p_user);
        System.setProperty("http.proxyPassword", p_password);
      }
    }
  }

  /**
   * Disable the proxy settings
   */
  public void disableProxy()
  {
    try
    {
      System.getProperties().put("proxySet", "false");
      System.getProperties().remove("http.proxyHost");
      System.getProperties().remove("http.proxyPort");
    }
    catch (NEWSFEEDInfoException x)
    {
      return;
    }
  }

  /**
   * @param p_currentAdapter
   *          The currentAdapter to set.
   */
  public void setCurrentAdapter(Adapter p_currentAdapter)
  {
    try
    {
      this.m_currentAdapter = p_currentAdapter;
    }
    catch (NEWSFEEDInfoException x)
    {
      return;
    }
  }

  private void initRSS(String url)
  {
    SyndFeedInput input = new SyndFeedInput();
    XmlReader reader = null;
    try
    {
      // Closed in the finally block even when build fails.
      reader = new XmlReader(new URL(url));
      m_feed = input.build(reader);
    }
    catch (Throwable e)
    {
      // Any failure, including an Error, only logs and leaves m_feed null.
      m_feed = null;
      ServerLog.appendException(e);
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (Exception x)
        {
        }
      }
    }
  }

  private void generateGridItems()
  {
    m_gridItems.clear();// empty content but do not set Grid to null
    Vector couldBeSwapped = new Vector();
    // Takes at most m_itemBorder entries in feed order, before reordering. With 12, the first 12
    // entries are kept even if later ones are newer.
    for (int i = 0; i < m_feedList.size() && i < m_itemBorder; i++)
    {
      GridItem gies = new GridItem();
      SyndEntry e = (SyndEntry) m_feedList.get(i);
      String head = "";
      // The published date wins over the updated date. The header then starts with the date as
      // "dd.MM-HH:mm " followed by the title. Without any date it is the title only.
      if (e.getPublishedDate() != null)
      {
        head += myDtFormat.format(e.getPublishedDate());
        gies.m_pubDate = e.getPublishedDate();
      }
      else if (e.getUpdatedDate() != null)
      {
        head += myDtFormat.format(e.getUpdatedDate());
        gies.m_pubDate = e.getUpdatedDate();
      }
      // A null title is appended as the text "null".
      head += e.getTitle();
      gies.setHeader(head);
      gies.setHeaderToolTip(e.getTitle());
      gies.setLink(e.getLink());
      gies.setDescription("<b>" + e.getTitle() + "</b>\n" + itemDescription(e));
      couldBeSwapped.add(gies);
      if (i == 0)
      {
        // Overwritten below by the link of the first item after reordering.
        m_pageUrl = e.getLink();
        m_iconvis = true;
      }
    }
    // Each pass takes the entry with the latest date, so the grid lists the newest first.
    while (couldBeSwapped.size() > 0)
    {
      GridItem gies = removeOldestItem(couldBeSwapped);
      m_gridItems.add(gies);
    }
    if (m_gridItems.size() > 0)
    {
      // Selects the first, newest item, so onOpenLink has a selection.
      m_gridItems.selectItem(m_gridItems.get(0));
      m_pageUrl = ((GridItem) m_gridItems.get(0)).getLink();
    }
    else
    {
      m_pageUrl = "../HTMLBasedGUI/general/newsfeedErr.html";
    }
  }

  private GridItem removeOldestItem(Vector p_couldBeSwapped)
  {
    try
    {
      if (p_couldBeSwapped.size() <= 0) return null;
      GridItem oldest = (GridItem) p_couldBeSwapped.firstElement();
      // An undated entry at the front is taken at once, keeping its place ahead of dated ones.
      if (oldest.m_pubDate == null) return (GridItem) p_couldBeSwapped.remove(0);
      int indexOfOldest = 0;
      for (int i = 1; i < p_couldBeSwapped.size(); i++)
      {
        GridItem gies = (GridItem) p_couldBeSwapped.get(i);
        // Undated entries further back are skipped until they reach the front. after() is strict,
        // so on a tie the earlier entry wins.
        if (gies.m_pubDate != null && gies.m_pubDate.after(oldest.m_pubDate))
        {
          oldest = gies;
          indexOfOldest = i;
        }
      }
      return (GridItem) p_couldBeSwapped.remove(indexOfOldest);
    }
    catch (NEWSFEEDInfoException x)
    {
      return null;
    }
  }

  private String itemDescription(SyndEntry e)
  {
    String result = "";
    if (e.getDescription() != null)
    {
      result = e.getDescription().getValue();
    }
    return result;
  }

  // Each instance has its own formatter, since a SimpleDateFormat must not be shared between sessions.
  private final DateFormat myDtFormat = new SimpleDateFormat("dd.MM-HH:mm ");
}
