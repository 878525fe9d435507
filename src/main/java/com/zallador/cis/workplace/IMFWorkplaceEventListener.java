package com.zallador.cis.workplace;

/**
 * Listener that is registered at the MFWorkplaceInfo; it is told about context menu requests and
 * drops on the tree nodes of the workplace.
 */
public interface IMFWorkplaceEventListener
{
    /**
     * contextNode is the node the menu was requested on; selectedNodes are the nodes selected
     * together with it.
     */
    public void reactOnContextMenuRequest(IMFWorkplace source, MFWorkplaceTopic topic, MFWorkplaceTreeNodeGeneral contextNode, MFWorkplaceTreeNodeGeneral[] selectedNodes);

    public void reactOnDrop(IMFWorkplace source, MFWorkplaceTopic topic, MFWorkplaceTreeNodeGeneral targetNode, MFWorkplaceTreeNodeGeneral[] selectedNodes);

    /**
     * The dropped content comes as a string instead of tree nodes.
     */
    public void reactOnDropGeneric(IMFWorkplace source, MFWorkplaceTopic topic, MFWorkplaceTreeNodeGeneral targetNode, String dropInfo);
}
