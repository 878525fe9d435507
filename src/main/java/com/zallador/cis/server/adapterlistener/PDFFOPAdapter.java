package com.zallador.cis.server.adapterlistener;

import com.zallador.cis.adapter.GenericAdapter;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.util.XCIPageUtil;
import com.zallador.cis.popups.PopupDBQueryPDFOutputModel;
import com.zallador.cis.print.fop.IFOP2DataObject;
import com.zallador.cis.print.fop.PDFFOPServiceFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IControlPropertyAccess;
import com.zallador.cis.server.IDynamicAccessFindValidValues;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.server.util.WebResourceReader;
import com.zallador.cis.util.DataFormatter;

import java.util.Calendar;

/**
 * The default implementation of an adapter for generating PDF pages
 * based on the datamodel of a servletbased page.
 * 
 */
public class PDFFOPAdapter
  implements IFOP2DataObject,IDynamicAccessFindValidValues, IControlPropertyAccess
{
  
  /* If set, the generated PDF is not stored in the session buffer
   * and no popup is opened.
   */
  public static boolean MEMORY_TEST = false;


  /**
   * Cast from the constructor argument, so only GenericAdapter instances can be passed in.
   */
  private GenericAdapter m_adapter;


  /**
   * These defaults apply until initDisplayFormats overwrites them from the page adapter at the
   * start of every PDF generation.
   */
  private String m_dateFormat = "MM/DD/YYYY";
  private String m_dayTimeFormat = "HH:MM AMPM";
  private String m_decimalSeparator = ".";
  private String m_language = "en";
  private String m_timeStampFormat = "MM/DD/YYYY";
  /**
   * Null means numbers are formatted without a thousand separator.
   */
  private String m_thousandSeparator = null;


  public PDFFOPAdapter(Adapter adapter)
  {
    m_adapter = (GenericAdapter) adapter;
  }

  
  
  /**
   * Presents the PDF.
   */
  public void onPrintPDF()
  {
    byte[] pdfArray;
    
    try
    {
      pdfArray = onGeneratePDF();
  
      // A null result from onGeneratePDF would throw a NullPointerException here; only an empty
      // array skips the output.
      if (pdfArray.length != 0)
      {
        /* Support testing for memory bottle necks by not storing the PDF. */
        if ( ! MEMORY_TEST)
        {
          // The millisecond timestamp keeps names distinct between calls, e.g.
          // zzzGeneratedByFop1700000000000.pdf.
          long timestamp = Calendar.getInstance().getTimeInMillis();      
          String name = "zzzGeneratedByFop" + timestamp + ".pdf";
    
          /* Add the PDF to the session buffer. */
    
          m_adapter.findCISSessionContext().getSessionBuffer().addPDF (name, pdfArray);
    
          /*
           * Get the URL and store it in the variable inside the popup's adapter.
           * This variable will be transferred to the client and allows the client
           * to display the PDF document.
           */
    
          PopupDBQueryPDFOutputModel adapter1 = (PopupDBQueryPDFOutputModel) m_adapter.findAdapter(PopupDBQueryPDFOutputModel.class);
          // Built by hand from the session id and name instead of using the URL returned by
          // addPDF.
          adapter1.setPdfUrl("../servlet/StartDynamicContent.pdf?SESSIONID=" + m_adapter.findSessionId() + "&NAME=" + name);
    
          /*
           * Open a popup.
           */
          m_adapter.openPopup ("../HTMLBasedGUI/popupdbquerypdfoutput.html");
        }
      }
    }
    catch (PDFFOPAdapterFailure failure)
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
      // Unlike onPrintPDF, an empty PDF is still stored and its URL still written to the property.
      byte[] pdfArray = onGeneratePDF();
    
      long timestamp = Calendar.getInstance().getTimeInMillis();      
      String name = "zzzGeneratedByFop" + timestamp + ".pdf";
    
      /* Add the PDF to the session buffer. */

      String url = m_adapter
        .findCISSessionContext()
        .getSessionBuffer().addPDF (name, pdfArray);
    
      /*
       * Store the URL in the designated property of the page.
       */
    
      m_adapter.setPropertyValue(propertyName, url);
    }
    catch (PDFFOPAdapterFailure failure)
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
      // Formats must be refreshed before the FOP service is created, because the service reads
      // them back through this object.
      initDisplayFormats();
      
      return PDFFOPServiceFactory.createPDFFOPService (getFopSource(), this).generatePDF(); 
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return null;
    }
  }


  private void initDisplayFormats ()
  {
    try
    {
      m_dateFormat = m_adapter.getDateDisplay();
      m_dayTimeFormat = m_adapter.getTimeDisplay();
      m_decimalSeparator = m_adapter.getDecimalSeparator();
      m_language = m_adapter.getLanguage();
      // Timestamps are taken from the time display setting, not the date display setting.
      m_timeStampFormat = m_adapter.getTimeDisplay();
  
      // The session flag only switches separators on or off; the separator itself is derived from
      // the decimal separator.
      if ( ! m_adapter.findCISSessionContext().getThousandSeparator())
      {
        m_thousandSeparator = null;
      }
      else
      {
        m_thousandSeparator = DataFormatter.getThousandSeparator(m_decimalSeparator);
      }
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }

  /**
   * Reads the external definition site for the PDF generation from the
   * layout files or resources of the application. Hereby the default name
   * is generated out of the page class using an extension. This default
   * name is used if the page's property 'xcipdfpageprop' has no value
   * or the property named by it has no value. Otherwise the resource name
   * is the value of the property named by 'xcipdfpageprop'.
   * 
   * @return The source is returned as a string
   */
  private String getFopSource()
  {
    String xcipdf_name = m_adapter.findXciName();
    
    // get layout resource name from the page
    String layoutRes = null;
    String propName = null;
    
    // Two-level lookup: xcipdfpageprop names another property, and that property holds the layout
    // resource name.
    propName = (String) m_adapter.getPropertyValue("xcipdfpageprop");
    if (propName != null)
      layoutRes = (String) m_adapter.getPropertyValue(propName);
    
    /* Build resource name with xcipdfpage name and xml extension. */
    if (layoutRes ==  null)
      layoutRes = XCIPageUtil.getPageNameOutOfClassName(xcipdf_name) + "_fop.xml";
    
    ServerLog.append("I", "getFopSource for "+layoutRes);
    
    String[] layoutLines = new String[]{};
    String appName = m_adapter.findPageApplication();
    
    
    // Routed applications in file mode read from the layout directory; all others read the web
    // resource path.
    if (Params.isRoutedApplication(appName) && Params.isInFileMode())
    {
      // read from file
      layoutLines =
        FileManager.readTextFileIntoStrings(Params.getLayoutDirectoryName(appName, true)+layoutRes,
                                            true);
    }
    else
    {
      // read resource as stream
      layoutLines = WebResourceReader.readTextFileIntoStrings(Params.getLayoutResourcePath (m_adapter.findPageApplication()) + layoutRes, true);
    }

    // Lines are joined with a newline after each, so a non-empty result always ends with a
    // newline.
    String layout = "";
    
    for (int i = 0; i < layoutLines.length; i++)
    {
      layout += layoutLines[i] + "\n";
    }
    
    return layout;
  }
  

  /**
   * Sets the date format.
   * 
   * @param dateFormat
   */
  public void setDateFormat(String dateFormat)
  {
    try
    {
      m_dateFormat = dateFormat;
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }
  
  /**
   * Returns the date format.
   * @return the date format
   */
  public String getDateFormat()
  {
    return m_dateFormat;
  }

  /**
   * Set the day time format.
   * 
   * @param dayTimeFormat
   */
  public void setDayTimeFormat(String dayTimeFormat)
  {
    try
    {
      m_dayTimeFormat = dayTimeFormat;
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }
  
  /**
   * Returns the day time format.
   * @return the day time format
   */
  public String getDayTimeFormat()
  {
    return m_dayTimeFormat;
  }

  /**
   * Sets the decimal separator.
   * 
   * @param decimalSeparator The decimal separator
   */
  public void setDecimalSeparator(String decimalSeparator)
  {
    try
    {
      m_decimalSeparator = decimalSeparator;
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }
  
  /**
   * Returns the decimal separator.
   * @return the decimal separator
   */
  public String getDecimalSeparator()
  {
    return m_decimalSeparator;
  }

  /**
   * Sets the language.
   * 
   * @param language
   */
  public void setLanguage(String language)
  {
    try
    {
      m_language = language;
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }
  
  /**
   * Returns the language.
   * @return the language
   */
  public String getLanguage()
  {
    return m_language;
  }

  /**
   * Sets the time stamp format.
   * 
   * @param timstampFormat
   */
  public void setTimeStampFormat(String timstampFormat)
  {
    try
    {
      m_timeStampFormat = timstampFormat;
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }
  
  /**
   * Returns the time stamp format.
   * @return the time stamp format.
   */
  public String getTimeStampFormat()
  {
    return m_timeStampFormat;
  }


  /**
   * Sets the thousand separator.
   * If it is set to null then no separator is used.
   * @param thousandSeparator The thousand separator
   */
  public void setThousandSeparator(String thousandSeparator)
  {
    try
    {
    m_thousandSeparator = thousandSeparator;
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }

  /*
   * The thousand separator
   */
  public String getThousandSeparator()
  {
    return m_thousandSeparator;
  }
  
  /**
   * The methods below forward the dynamic access interfaces unchanged to the wrapped page adapter.
   */
  public ValidValueLine[] findValidValuesFor (String propertyName)
  {
    try
    {
      return m_adapter.findValidValuesFor(propertyName);
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return null;
    }
  }

  public String[] findDynamicAccessProperties()
  {
    try
    {
      return m_adapter.findDynamicAccessProperties();
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return null;
    }
  }

  public Class getClassForProperty (String propertyName)
  {
    try
    {
      return m_adapter.getClassForProperty(propertyName);
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return null;
    }
  }

  public Object getPropertyValue (String propertyName)
  {
    try
    {
      return m_adapter.getPropertyValue(propertyName);
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return null;
    }
  }

  public void invokeMethod (String methodName)
  {
    try
    {
      m_adapter.invokeMethod(methodName);
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }


  public void setPropertyValue (String propertyName, Object value)
  {
    try
    {
      m_adapter.setPropertyValue(propertyName, value);
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return;
    }
  }

  public String[] findPropertiesNotToBeCollected()
  {
    try
    {
      return m_adapter.findPropertiesNotToBeCollected();
    }
    catch (PDFFOPAdapterFailure failure)
    {
      return null;
    }
  }

}
