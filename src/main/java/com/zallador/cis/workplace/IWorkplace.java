package com.zallador.cis.workplace;

import com.zallador.cis.server.Adapter;

/**
 * Workplace that shows pages in its sessions; bound in the session lookup context as
 * "compositeintegrator/IWorkplace".
 */
public interface IWorkplace
{
    /**
     * Adds page to workplace
     *
     * @param		fileName		file name of page
     * @param		processName		name of process to run in session
     * @return		session ID
     */
    public String addPageToWorkplace(String fileName, String processName);

    /**
     * Shows page in workplace, in an existing session of the same name if there is one
     *
     * @param		fileName		file name of page
     * @param		name			name of session
     * @return		session ID
     */
    public String showPageInWorkplace(String fileName, String name);

    /**
     * Adds an HTML page to the workplace
     */
    public void addHTMLPageToWorkplace(String htmlPageFileName, String htmlPageName);

    /**
     * Shows an HTML page in the workplace
     */
    public void showHTMLPageInWorkplace(String htmlPageFileName, String htmlPageName);

    /**
     * Updates page in current session
     *
     * @param		page			instance of page
     */
    public void updateWorkplace(Adapter page);

    /**
     * Updates page title
     *
     * @param		processId		process id
     * @param		title			title
     */
    public void updatePageTitle(String processId, String title);

    /**
     * Blocks page navigation
     */
    public void blockPageNavigation();

    /**
     * Unblocks page navigation
     */
    public void unblockPageNavigation();
}
