package com.zallador.cis.server.adapterlistener;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.DefaultAdapterListener;
import com.zallador.cis.server.ServerLog;

/**
 * The default implementation of an adapter listener that creates
 * a PDF for the page by means of a PDFFOPAdapter.
 * 
 */
public class PDFFOPListener
  extends DefaultAdapterListener
  implements IPDFFOPListener
{
  /**
   * Set by init; the PDF methods wrap it in a new PDFFOPAdapter on every call, so no format state
   * carries over.
   */
  private Adapter adapter;
  
  public void init(Adapter adapter)
  {
    try
    {
      this.adapter = adapter;
    }
    catch (PDFFOPListenerFailure failure)
    {
      return;
    }
  }
  
  
  public void reactOnInvokePhaseEnd()
  {
    ServerLog.append ("I", "PDFFOPListener called reactOnInvokePhaseEnd");
    
    // Null means no method was processed in this round trip.
    String methodName = adapter.findCurrentlyProcessedMethod();
    if (methodName == null)
    {
      return;
    }
    
    ServerLog.append ("I", "CurrentlyProcessedMethod = " + methodName);

    // Only onPrintPDF is reacted to automatically; onShowPDFIn and onGeneratePDF must be called
    // directly.
    if (methodName.compareTo("onPrintPDF") == 0)
    {
      onPrintPDF();
    }
  }

  /**
   * Presents the PDF.
   */
  public void onPrintPDF()
  {
    try
    {
      PDFFOPAdapter adapter1 = new PDFFOPAdapter(adapter);
      
      adapter1.onPrintPDF();
    }
    catch (PDFFOPListenerFailure failure)
    {
      return;
    }

  }

  /**
   * Present the PDF in a particular property of the page.
   * 
   * @param propertyName The PDF will be shown in this property
   */
  public void onShowPDFIn(String propertyName)
  {
    try
    {
      PDFFOPAdapter adapter1 = new PDFFOPAdapter(adapter);
    
      adapter1.onShowPDFIn(propertyName);
    }
    catch (PDFFOPListenerFailure failure)
    {
      return;
    }
  }


  /**
   * Generates a PDF.
   * 
   */
  public byte[] onGeneratePDF ()
  {
    try
    {
      PDFFOPAdapter adapter1 = new PDFFOPAdapter(adapter);
  
      return adapter1.onGeneratePDF();
    }
    catch (PDFFOPListenerFailure failure)
    {
      return null;
    }
  }

}
