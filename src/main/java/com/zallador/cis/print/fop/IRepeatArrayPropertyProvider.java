package com.zallador.cis.print.fop;

/**
 * A tag handler whose inner tags are printed once for each element of an array of the data
 * object; each element is the data object of its inner tags.
 */
public interface IRepeatArrayPropertyProvider
{
    /**
     * The access path of the array in the data object.
     */
    public String getArrayProperty();

}
