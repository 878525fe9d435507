package com.zallador.cis.print.fop;

/**
 * This interface collect the necessary information to
 * write a temp-file for the PDF-file generation.
 */
public interface IFOPWriteTempFileHandler
{
    /**
     * Return the name to write in the temp-file.
     */
    public String getTempFileName();

}
