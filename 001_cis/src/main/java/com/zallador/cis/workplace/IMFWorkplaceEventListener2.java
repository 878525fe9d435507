package com.zallador.cis.workplace;

/**
 * Event listener that is also told about the function tree, topics, activities and the dustbin.
 * The methods returning boolean allow (true) or refuse (false) the action.
 */
public interface IMFWorkplaceEventListener2 extends IMFWorkplaceEventListener
{
    public void reactOnContextMenuRequestFunctionTree(IMFWorkplace source, MFWorkplaceTopic topic);

    public void reactOnContextMenuRequestMFTopic(IMFWorkplace source, MFWorkplaceTopic topic);

    public boolean reactOnCloseAllWindowsRequest(IMFWorkplace source, String[] activities);

    public boolean reactOnCloseWindowRequest(IMFWorkplace source, int index);

    public boolean reactOnSwitchSelectedActivity(IMFWorkplace source, IMFWorkplaceActivity current, IMFWorkplaceActivity target);

    public boolean reactOnSwitchSelectedTopic(IMFWorkplace source, MFWorkplaceTopic current, MFWorkplaceTopic target);

    public boolean reactOnAddPageToWorkplace(IMFWorkplace source, IMFWorkplaceActivity oldActivity, IMFWorkplaceActivity newActivity);

    public void reactOnRemovePageFromWorkplace(IMFWorkplace source, IMFWorkplaceActivity removedActivity);

    public boolean reactOnMaxNumberOfWorkplaceActivitiesReached(IMFWorkplace source, String activityURL, String activityName);

    public void reactOnDropDustbin(IMFWorkplace source, String info);

    public void reactOnPopupMenuClosedByUser(IMFWorkplace source);
}
