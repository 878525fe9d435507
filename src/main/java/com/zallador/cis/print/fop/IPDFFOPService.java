package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.log.ILog;

/**
 * Turns a print layout into a PDF document. Created by PDFFOPServiceFactory.
 */
public interface IPDFFOPService
{
    /**
     * Returns the PDF document. Throws an Error if the layout or the PDF can't be made.
     */
    public byte[] generatePDF();

    /**
     * The log of the generation.
     */
    public ILog getLog();

    /**
     * The protocol of the tags of the layout.
     */
    public Protocol getProtocol();

}
