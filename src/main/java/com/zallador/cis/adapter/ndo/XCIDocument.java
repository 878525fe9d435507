package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.INDOAdapter;
import com.zallador.cis.popups.PopupDBQueryPDFOutputModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IAdapterListener;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.adapterlistener.IPDFFOPListener;

/**
 * Handle popups and device that allow downloading files
 */
public class XCIDocument implements IDynamicAccess 
{
   private INDOAdapter m_ndoAdapter;
   
   public XCIDocument(INDOAdapter ndoAdapter)
   {
       m_ndoAdapter = ndoAdapter;
   }
   
   public String[] findDynamicAccessProperties() { return new String[0]; }
   public Class getClassForProperty(String propName) { return null; }
   public Object getPropertyValue(String propName) { return null; }

   /**
    * Open popup to show PDF output.
    * @param propName The name of the property in the data object that contains the value.
    */
   public void showDocumentFor(String propName)
   {
   	    // Popups and adapter lookup need the concrete Adapter class, so any other INDOAdapter is
   	    // silently ignored.
   	    if (!(m_ndoAdapter instanceof Adapter)) return;
 
   	    Adapter adapter = (Adapter)m_ndoAdapter;

   	    INDOObject ndoData = m_ndoAdapter.getPageContext().getNDO().getData();
   	    String url = NDOUtil.getStringValueFromData(ndoData.getDataObject(), propName, true);
   	    // An empty or missing value shows a blank page instead of a document.
   	    if (url == null || url.length() == 0) url = "../HTMLBasedGUI/empty.html";
   	    else 
   	    {
   		       // Blob links are turned into URLs that can be downloaded; when the conversion
   		       // returns null, the stored value is used as the URL unchanged.
   		       String newurl = NDOUtil.getBlobManager(ndoData).convertBlobLink2Url(url);
   		       if (newurl != null) url = newurl;
   	    }
   	    // The cast assumes findAdapter returns this model type. The URL must be set before the
   	    // popup opens so the popup page can read it.
   	    PopupDBQueryPDFOutputModel pdfmodel 
   	              = (PopupDBQueryPDFOutputModel)adapter.findAdapter(PopupDBQueryPDFOutputModel.class);
   	    pdfmodel.setPdfUrl(url);
       adapter.openPopup("../HTMLBasedGUI/popupdbquerypdfoutput.html");
    }
   
   public void setPropertyValue(String propName, Object newValue) {}
   
   /**
    * Generate a PDF using the IPDFFOPListener-Interface. The PDF is handed over to GT, so GT
    * can store it into the NDO. 
    * 
    * @param fileName The name of the PDF-file the generated PFD will be stored to in the NDO
    */
   public void uploadPDF(String fileName)
   {
	 	try
	 	{   
   	    if (!(m_ndoAdapter instanceof Adapter)) return;

   	    Adapter adapter = (Adapter)m_ndoAdapter;
   	    IAdapterListener listener = adapter.findAdapterListener(IPDFFOPListener.class);
   	    // With no PDF listener registered, nothing is generated or stored.
   	    if (!(listener instanceof IPDFFOPListener)) return;
   	    
   	    byte[] pdf = ((IPDFFOPListener)listener).onGeneratePDF();
   	    INDOObject ndoData = m_ndoAdapter.getPageContext().getNDO().getData();
   	    
   	    // The PDF bytes are stored in the NDO's blob storage under fileName, with the PDF MIME
   	    // type.
   	    NDOUtil.getBlobManager(ndoData).appendObject(fileName, "application/pdf", pdf, ndoData.getDataObject());
	 	}
	 	catch( XCIDocumentFailure e )
	 	{
	 	}
    }

   /**
    * Invoke a method from interface.
    * @param methodName The name of the method to call including parameter values.
    */
   public void invokeMethod(String methodName)
   {
	 	try
	 	{
   	    // The argument follows the prefix directly. For example "showDocumentForinvoice" opens the
   	    // property "invoice"; 15 is the length of "showDocumentFor".
   	    if (!methodName.startsWith("showDocumentFor")) return;
   	    showDocumentFor(methodName.substring(15));
	 	}
	 	catch( XCIDocumentFailure e )
	 	{
	 	}
    }
    
}


// end of file
