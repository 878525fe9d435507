package com.zallador.cis.server.adapterlistener;

import com.zallador.cis.server.IAdapterListener;

/**
 * An adapter listener that prints its page as PDF.
 */
public interface IPDFFOPListener extends IAdapterListener
{
  /**
   * Presents the PDF.
   */
  public void onPrintPDF();

  /**
   * Present the PDF in a particular property of the page.
   */
  public void onShowPDFIn(String propertyName);

  /**
   * Generates a PDF.
   */
  public byte[] onGeneratePDF();

}
