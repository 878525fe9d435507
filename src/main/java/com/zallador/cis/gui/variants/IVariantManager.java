package com.zallador.cis.gui.variants;

/**
 * This class allows to get information about the variants of a model.
 */
public interface IVariantManager
{
    /**
     * Get the page variants for a given model.
     * 
     * @param  modelName the modelname to the get the variants for
     * @return the page variants for the given model
     */
    public PageVariantData[] getPageVariantsForModel(String modelName);
}
