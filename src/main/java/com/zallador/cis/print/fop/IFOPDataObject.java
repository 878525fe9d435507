package com.zallador.cis.print.fop;

/**
 * A data object of a print that also gives the display formats its values are printed in.
 */
public interface IFOPDataObject
{
    /**
     * Format patterns for printed date and day-time values.
     */
    public String getDateFormat();

    public String getDayTimeFormat();

    public String getDecimalSeparator();

    /**
     * The language the texts of the print are translated into.
     */
    public String getLanguage();

}
