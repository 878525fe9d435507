package com.zallador.cis.print.fop;

/**
 * This interface collects the necessary information,
 * if a value of the Data-Type should be converted.
 * Print the converted value.
 */
public interface IFOPDatatypeProvider
{
    /**
     * The datatype as string of the attribute.
     */
    public String getDatatype();

    /**
     * If a decimal-value convert the value in this number
     * of digits after the comma.
     */
    public String getDecimalDigitsProp();

    /**
     * If a boolean value, use this text in this DOM-element.
     */
    public String getBooleanTextProp();

}
