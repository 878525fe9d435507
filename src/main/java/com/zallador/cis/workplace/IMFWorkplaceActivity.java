package com.zallador.cis.workplace;

/**
 * An activity of the workplace: a page that is open in one of its subsessions.
 */
public interface IMFWorkplaceActivity
{
    /**
     * An activity is identified by its subsession id, the same id that updatePageInfo and
     * removePageFromWorkplace take.
     */
    public String getSessionId();

    public String getSubsessionId();

    public String getAdapterClassName();

    public String getAdapterId();

    public String getPageApplication();

    /**
     * @return time in milliseconds at which the activity was started
     */
    public long getStartDate();
}
