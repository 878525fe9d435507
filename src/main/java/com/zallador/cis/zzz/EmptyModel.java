/*
 * Turns on focus-management suppression through getCISAddons during init and holds no other state.
 */
package com.zallador.cis.zzz;

import com.zallador.cis.server.Adapter;

public class EmptyModel extends Adapter
{
    public EmptyModel()
    {
    }


    public void init()
    {
        try
        {
          getCISAddons().setSuppressFocusManagement(true);
        }
        catch (EmptyModelException _ex)
        {
        }
    }


}
