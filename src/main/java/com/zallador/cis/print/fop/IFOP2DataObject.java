package com.zallador.cis.print.fop;

/**
 * An IFOPDataObject with its own thousand separator.
 */
public interface IFOP2DataObject extends IFOPDataObject
{
    /**
     * The thousand separator; null prints numbers without one.
     */
    public String getThousandSeparator();

}
