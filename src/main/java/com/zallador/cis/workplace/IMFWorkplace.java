package com.zallador.cis.workplace;

import com.zallador.cis.server.util.TREECollection;

/**
 * The multi frame workplace (MFWorkplaceAdapter) as seen by its event listeners, menus and
 * pages.
 */
public interface IMFWorkplace extends IWorkplace
{
    /**
     * The information that exchangeMFWorkplaceInfo replaces.
     */
    public MFWorkplaceInfo getMFWorkplaceInfo();

    /**
     * Replaces the workplace information (topics, trees, ...) of the workplace.
     */
    public void exchangeMFWorkplaceInfo(MFWorkplaceInfo workplaceInfo);

    /**
     * Selects the topic with the given index.
     */
    public void switchToTopic(int topicIndex);

    /**
     * Returns the activities (open pages) of the workplace.
     */
    public IMFWorkplaceActivity[] findCurrentActivities();

    /**
     * Updates page information to fill in real URL
     *
     * @param		subsessionId	subsession id of the page
     * @param		url				url
     * @param		modelId			model id
     */
    public void updatePageInfo(String subsessionId, String url, String modelId);

    /**
     * Removes page from workplace
     *
     * @param		subsessionId	subsession id of the page
     */
    public void removePageFromWorkplace(String subsessionId);

    public void showPageInNewWindow(String url, String windowName);

    public void showPopupMenu(TREECollection menu);

    /**
     * IMFWorkplaceEventListener2.reactOnPopupMenuClosedByUser is the listener call for a popup
     * menu that the user closed.
     */
    public void showPopupMenu(TREECollection menu, boolean withCloseNotification);

    public String replaceLiteral(String application, String textId);

    // layout functions of the development workplace
    public void remove(String project, String layout, TREECollection nodes, MFWorkplaceTreeNodeGeneral node);

    /**
     * The layout functions take the project name first and act on the given tree node.
     */
    public void rename(String project, String layout, MFWorkplaceTreeNodeGeneral node);

    public void copyLayout(String project, MFWorkplaceTreeNodeGeneral node, String layout);

    public MFWorkplaceTreeNodeGeneral pasteLayout(String project, String target);
}
