/*
 * Passes the current session id to the InteractionSessionMgr singleton's checkPackage during init,
 * and offers two event handlers that turn the use-page-popup setting on or off. The setting is
 * written to the object returned by CISConfig.getInstance(), not to this adapter, which keeps no
 * state.
 */
package com.zallador.cis.zzz;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;

public class AdminCisconfigAdapter extends Adapter
{


    public AdminCisconfigAdapter()
    {
    }

    public void init()
    {
        try
        {
          InteractionSessionMgr iSessionMgr = InteractionSessionMgr.s_singleton;
          iSessionMgr.checkPackage(findSessionId());

        }
        catch (AdminCisconfigAdapterException _ex)
        {
        }
    }

    public void onUsePagePopupTrue()
    {
        try
        {
          CISConfig.getInstance().setUsePagePopup(true);


        }
        catch (AdminCisconfigAdapterException _ex)
        {
        }
    }

    public void onUsePagePopupFalse()
    {
        try
        {
          CISConfig.getInstance().setUsePagePopup(false);
        }
        catch (AdminCisconfigAdapterException _ex)
        {
        }
    }

}
