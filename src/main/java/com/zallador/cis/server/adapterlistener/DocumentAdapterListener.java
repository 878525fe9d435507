package com.zallador.cis.server.adapterlistener;

import com.zallador.cis.adapter.INDOAdapter;
import com.zallador.cis.popups.PopupDBQueryPDFOutputModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.DefaultAdapterListener;
import com.zallador.cis.server.ServerLog;

import commonj.sdo.DataObject;
import commonj.sdo.impl.HelperProvider;

import java.io.UnsupportedEncodingException;

/**
 * The default implementation of an adapter listener that generates
 * an XML document out of the page data and presents it in a popup.
 * 
 */
public class DocumentAdapterListener extends DefaultAdapterListener
{
  /**
   * Set by init; every other method dereferences it, so init must run before any reaction or
   * document call.
   */
  private Adapter m_adapter;
  
  
  public void init(Adapter adapter)
  {
    try
    {
      m_adapter = adapter;
    }
    catch (DocumentAdapterListenerFailure failure)
    {
      return;
    }
  }  
  
  
  public void reactOnInvokePhaseEnd()
  {
    ServerLog.append ("I", "DocumentAdapterListener called reactOnInvokePhaseEnd");
    
    // A null method name means no adapter method ran in this round trip, so there is nothing to
    // react to.
    String methodName = m_adapter.findCurrentlyProcessedMethod();
    if (methodName == null)
    {
      return;
    }
    
    ServerLog.append ("I", "CurrentlyProcessedMethod = " + methodName);    

    try
    { 
      // Only the exact name onGenerateDocument triggers generation; compareTo is case-sensitive.
      if (methodName.compareTo("onGenerateDocument") == 0)
      {
        onGenerateDocument();
      }
    }
    catch (Exception e)
    {
      // Any exception from generation is reported to the user through the status bar instead of
      // propagating.
      showMessageInStatusBar ("E", "FAILED: XML document generation.", e.getMessage());
    }
  }

  
  
  /**
   * Assumes the adapter is an INDOAdapter; any other adapter fails the cast here.
   */
  protected void showMessageInStatusBar (String messageType, String shortText, String longText)
  {
    /* Get XCITrailer property 'outputmessage' and set the given texts. */

    DataObject outputmessage = ((INDOAdapter) m_adapter)
                                            .getPageContext()
                                            .getXCITrailer()
                                            .getDataObject("outputmessage");
    
    // A null long text falls back to the short text, so both fields are always filled.
    if (longText == null)
    {
      longText = shortText;
    }

    /* Set message text. */
    
    outputmessage.set("messagetype", messageType);
    outputmessage.set("shorttext", shortText);
    outputmessage.set("longtext", longText);
  }

  
  /**
   * Returns the complete XML document for the page.
   * @return Byte stream for XML document for page
   * @throws UnsupportedEncodingException 
   */
  protected byte[] getDataAsXML() throws UnsupportedEncodingException
  {
    try
    {
      // Only INDOAdapter pages expose SDO page data; other adapters get an empty array and a
      // warning.
      if (m_adapter instanceof INDOAdapter)
      {  
            DataObject dob = ((INDOAdapter) m_adapter).getPageContext().getXCIData();
            // The root element is named after the data object's type URI and type name, and the
            // text is encoded as UTF-8.
            return (HelperProvider.getXMLHelper().save(dob,
                                                       dob.getType().getURI(),
                                                       dob.getType().getName()))
                                                       .getBytes("UTF-8");
      }  
      else
      {
        ServerLog.append ("W", "DocumentAdapterListener is only supported for XCIPAGE + NATPAGE");
        return new byte[0];
      }
    }
    catch (DocumentAdapterListenerFailure failure)
    {
      return null;
    }
  }

  /**
   * Presents the document.
   *  
   */
  public void onGenerateDocument() throws Exception
  {
    try
    {
      // The document is always stored under this fixed name with the MIME type text/xml.
      showDocument("zzzGeneratedDocument.xml", getDataAsXML(), "text/xml");
    }
    catch (DocumentAdapterListenerFailure failure)
    {
      return;
    }
    
  }
  
  
  /**
   * Used by the listener methods to make the document available
   * for display.
   * @param documentName The name for the file 
   * @param document is a byte stream.
   * @param mime_type The MIME type of the document
   */
  protected void showDocument (String documentName,
                               byte[] document,
                               String mime_type)
  {
    try
    {
      /* Add the document to the sessionbuffer. */
      String url = m_adapter
        .findCISSessionContext().getSessionBuffer().addDocument(documentName, document, mime_type);
      
      /*
       * Get the URL and store it in the variable inside the popup's adapter.
       * This variable will be transferred to the client and allows the client
       * to display the document.
       */
      PopupDBQueryPDFOutputModel adapter =
        (PopupDBQueryPDFOutputModel)m_adapter.findAdapter(PopupDBQueryPDFOutputModel.class);
      // The popup reads this URL from its own adapter, so it must be set before the popup is
      // opened.
      adapter.setPdfUrl(url);
  
      /*
       * Open a popup.
       */
      m_adapter.openPopup("../HTMLBasedGUI/popupdbquerypdfoutput.html");
    }
    catch (DocumentAdapterListenerFailure failure)
    {
      return;
    }
  }
  

}
