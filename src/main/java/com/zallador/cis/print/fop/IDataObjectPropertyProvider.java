package com.zallador.cis.print.fop;

/**
 * A tag handler that names the class of the data object of the print.
 */
public interface IDataObjectPropertyProvider
{
    /**
     * The full class name of the data object, or null.
     */
    public String getFOPDataObject();

}
