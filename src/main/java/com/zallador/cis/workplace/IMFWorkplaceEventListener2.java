package com.zallador.cis.workplace;

/**
 * Event listener that is also told about topics, activities and the popup menu.
 * The methods returning boolean allow (true) or refuse (false) the action.
 */
public interface IMFWorkplaceEventListener2 extends IMFWorkplaceEventListener
{
    public boolean reactOnCloseAllWindowsRequest(IMFWorkplace source, String[] activities);

    public boolean reactOnCloseWindowRequest(IMFWorkplace source, int index);

    /**
     * current and target are the activities before and after the switch; returning false refuses
     * it.
     */
    public boolean reactOnSwitchSelectedActivity(IMFWorkplace source, IMFWorkplaceActivity current, IMFWorkplaceActivity target);

    public boolean reactOnSwitchSelectedTopic(IMFWorkplace source, MFWorkplaceTopic current, MFWorkplaceTopic target);

    public boolean reactOnAddPageToWorkplace(IMFWorkplace source, IMFWorkplaceActivity oldActivity, IMFWorkplaceActivity newActivity);

    /**
     * This and reactOnPopupMenuClosedByUser return nothing, so they only report and cannot refuse
     * the action.
     */
    public void reactOnRemovePageFromWorkplace(IMFWorkplace source, IMFWorkplaceActivity removedActivity);

    public void reactOnPopupMenuClosedByUser(IMFWorkplace source);
}
