package com.zallador.cis.workplace;

import com.zallador.cis.adapter.AbstractNDOAdapter;

/**
 * Listener that an application binds as "compositeintegrator/IMFWorkplaceNatpageListener" in the
 * session context; it is told when a natural page is initialized in the workplace.
 */
public interface IMFWorkplaceNatpageListener
{
    /**
     * Called with the adapter of the natural page that is being initialized.
     */
    public void reactOnPageInit(AbstractNDOAdapter adapter);
}
