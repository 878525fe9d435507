package com.zallador.cis.workplace;

import com.zallador.cis.server.util.DLMenu;

/**
 * Provider of the bootstrap information required by the Workplace.
 * This bootstrap provider simply contains static code for assembling a menu
 * with five top items. When instantiating a new Workplace your own implementation of
 * IMFWorkplaceBootstrapInfoProvider's method getWorkplaceInfo() may be passed,
 * as well.
 */
public class MFDefaultBootstrapInfoProviderTabSel implements IMFWorkplaceBootstrapInfoProvider,MFWorkplaceConstants
{
    /**
     * Standard public constructor for the model.
     */
    public MFDefaultBootstrapInfoProviderTabSel()
    {
    }
    
    /**
     * Returns the default workplace information.
     */
    public MFWorkplaceInfo getWorkplaceInfo()
    {
        // Builds a workplace whose menu has five top items and no sub items or topics.
        try
        {
            // The first argument is the start page and the second is the style sheet path, which
            // is relative.
            MFWorkplaceInfo objInfo = new MFWorkplaceInfo(
                "/levanta/user.html", 
                "../cis/styles/CIS_DEFAULT.css");
            DLMenu objMenuInfo = new DLMenu();
            //Add the menu info to the workplace info object
            objInfo.setMenuData(objMenuInfo);
            // objHelp is never read; creating the item is enough to register it.
            MFWorkplaceTopItem objHelp =
               new MFWorkplaceTopItem(objMenuInfo, "First Sub");
            new MFWorkplaceTopItem(objMenuInfo, "Second Sub");
            new MFWorkplaceTopItem(objMenuInfo, "Third Sub");
            new MFWorkplaceTopItem(objMenuInfo, "Fourth Sub");
            new MFWorkplaceTopItem(objMenuInfo, "Fifth Sub");

            return objInfo;
        }
        catch (MFDefaultBootstrapInfoProviderTabSelException exception)
        {
            //!CCE Exception handling for components not yet defined.
        }
        // Null is returned only if MFDefaultBootstrapInfoProviderTabSelException escapes.
        return null;
    }

}
