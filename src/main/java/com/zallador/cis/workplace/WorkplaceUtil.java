package com.zallador.cis.workplace;

import com.zallador.cis.server.Adapter;

/**
 * Helper functions around the workplace.
 */
public class WorkplaceUtil
{
    /**
     * Translates a text id with the translation project of the workplace.
     *
     * @param workplace     the workplace, may be null
     * @param reference     literal file to use; null means the translation reference of the
     *                      workplace
     * @param textId        the text id
     * @return the translated text, null if there is nothing to translate with
     */
    public static String replaceLiteral(IMFWorkplace workplace, String reference, String textId)
    {
        // A workplace without info or without a translation reference yields null, not the text
        // id.
        if (workplace == null || workplace.getMFWorkplaceInfo() == null || !workplace.getMFWorkplaceInfo().hasTranslationReference())
        {
            return null;
        }
        MFWorkplaceInfo info = workplace.getMFWorkplaceInfo();
        if (reference == null)
        {
            reference = info.getTranslationReference();
        }
        // The workplace must also be an Adapter, otherwise this cast throws ClassCastException.
        return ((Adapter) workplace).replaceLiteralFromProject(info.getTranslationProject(), reference, textId);
    }
}
