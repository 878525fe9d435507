package com.zallador.cis.print.fop;

/**
 * Creates the service that turns a print layout into a PDF.
 */
public class PDFFOPServiceFactory
{
    /**
     * @param xslfo the print layout: XSL-FO with cisfo: tags
     * @param dataObject the object the properties of the layout are read from, or null
     */
    public static IPDFFOPService createPDFFOPService(String xslfo, Object dataObject)
    {
        // Each call returns a new service; nothing here is cached or shared between calls.
        return new PDFFOPService(xslfo, dataObject);
    }

}
