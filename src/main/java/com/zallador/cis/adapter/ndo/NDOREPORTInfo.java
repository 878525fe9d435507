/*
 * Rebuilds a report from a bound object only when that object's "changeIndex" attribute differs
 * from the last one seen. It first turns the "repstyle" children into cell formats keyed by their
 * "id". It then walks the "paragraph" children in order, and each paragraph adds spacing, an
 * indent, optional text and an optional table whose cells refer to those style ids. setNDO must
 * run before loading or uploading, since both dereference m_ndo. Load errors are logged and
 * swallowed. onUploadPDF hands generated PDF bytes to the blob manager and then calls an adapter
 * method.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.REPORTCellFormat;
import com.zallador.cis.server.util.REPORTInfo;

import java.util.HashMap;
import java.util.List;

public class NDOREPORTInfo extends REPORTInfo
                           implements INDOBinding
{
  INDOObject 		m_ndo;
  /**
   * Last change index adopted; null until the first load, so the first load always rebuilds.
   */
  String			m_ndoChangeIndex;
  /**
   * Maps style id to REPORTCellFormat; it is refilled on every rebuild and read by
   * outputParagraph.
   */
  HashMap 			m_cellStyles = new HashMap();

  
  public void loadFromDataSource()
  {
		try
		{
	    ServerLog.append ("I","");
	    // Example: stored "3" and attribute "3" returns early with the report untouched; attribute
	    // "4" rebuilds. When both are null, the null test is true on every call, so each load
	    // rebuilds.
	    String newChangeIndex = (String) m_ndo.getAttributeValue("changeIndex");
	    if (m_ndoChangeIndex == null || ! m_ndoChangeIndex.equals(newChangeIndex))
	    {
	    	// adopt new change index
	    	m_ndoChangeIndex = newChangeIndex;   
	    	// clear the report content and the collected cell styles
	    	clear();
	    	// Cleared together with the content so that styles dropped from the source do not
	    	// linger.
	    	m_cellStyles.clear();
	    }
	    else
	    {
	    	return;
	    }
	
	    // Styles are collected before any paragraph is output, because outputParagraph looks them
	    // up by id.
	    NDOList rs = (NDOList) m_ndo.getChild("repstyle");
	    List repstyles = rs.getChildren();
	    for (INDOObject iter: (List<INDOObject>) repstyles)
	    {
	      String align = (String) iter.getAttributeValue("align");
	      String fontFamily = (String) iter.getAttributeValue("fontfamily");
	      String fontSize = (String) iter.getAttributeValue("fontsize");
	      String fontWeight = (String) iter.getAttributeValue("fontweight");
	      String textColor = (String) iter.getAttributeValue("textcolor");
	      String backgroundColor = (String) iter.getAttributeValue("backgroundcolor");
	      // If two styles share an id, the later one replaces the earlier one in the map.
	      String elementID = (String) iter.getAttributeValue("id");
	      // Only non-empty attributes are applied; the rest keep the format's defaults.
	      REPORTCellFormat cellFormat = new REPORTCellFormat ();
	      if (align!=null && align.length()>0)
	      {
	        cellFormat.setAlign (align);
	      }
	      if (fontSize!=null && fontSize.length()>0)
	      {
	        cellFormat.setFontSize (fontSize);
	      }
	      if (fontFamily!=null && fontFamily.length()>0)
	      {
	        cellFormat.setFontFamily (fontFamily);
	      }
	      if (fontWeight!=null && fontWeight.length()>0)
	      {
	        cellFormat.setFontWeight (fontWeight);
	      }
	      if (textColor!=null && textColor.length()>0)
	      {
	        cellFormat.setTextColor (textColor);
	      }
	      if (backgroundColor!=null && backgroundColor.length()>0)
	      {
	        cellFormat.setBackgroundColor (backgroundColor);
	      }
	      // save the style in the hash map, it can be used later on
	      // to assign the style to the report cell
	      m_cellStyles.put (elementID, cellFormat);
	    }
	
	    NDOList p = (NDOList) m_ndo.getChild("paragraph");
	    List paragraphs = p.getChildren();
	    for (INDOObject iter : (List<INDOObject>) paragraphs)
	    {
	      outputParagraph (iter);
	    }
		}
		catch (Throwable th)
		{
			// Failures are logged and not rethrown, so content added before the failure stays in
			// place.
			ServerLog.appendException(th);
			ServerLog.append ("E", "Error happened when parsing XML data source");
		}
  }

  public void setNDO(INDOObject ndo)
  {
		try
		{
			m_ndo = ndo;
			// Also stores the graph's adapter in the inherited m_model.
			m_model = ndo.getGraph().getAdapter();
		}
		catch (NDOREPORTInfoException e)
		{
		}
  }


  public void discard()
  {
    try
    {
      m_ndo = null;
    }
    catch (NDOREPORTInfoException e)
    {
    }
  }

	public void onGeneratePDF ()
	{
	  super.onGeneratePDF ();
	}

	/**
	 * Generates the PDF bytes, stores them under "onUploadPDF" with the "application/pdf" type,
	 * then invokes the adapter method that NDOUtil derives from this object and "onUploadPDF".
	 */
	public void onUploadPDF ()
	{
	  try
	  {
	   // Generate PDF-Content
	   byte[] pdfContent = super.onGeneratePDFContent ();

	   // Append the PDF-Content to the blob manager
	   NDOUtil.getBlobManager(m_ndo).appendObject ("onUploadPDF",
           													"application/pdf", pdfContent,
           													NDOUtil.getPagecontext(m_ndo).getXCIData());

	   // invoke onUploadPDF on the adapter
	   String methodName = NDOUtil.generateMethodName(m_ndo, "onUploadPDF");
	   ((AbstractNDOAdapter)m_ndo.getGraph().getAdapter()).invokeMethod(methodName);
	  }
	  catch (NDOREPORTInfoException e)
	  {
	  }
	}

  /**
   * Order of output: pre-distance, indent, text, an optional cell table, then post-distance.
   */
  protected void outputParagraph(INDOObject p)
  {
    String vd_pre = (String) p.getAttributeValue ("verticaldistancepre");
    // Only null skips the spacing; an empty string is passed on.
    if (vd_pre!=null)
    {
      this.addVerticalDistance (vd_pre);
    }
    String hi = (String) p.getAttributeValue ("horizontalindent");
    // A missing or empty indent becomes "0", and that value is also passed to addText.
    if (hi==null || hi.length()==0)
    {
      hi = "0";
    }
    this.setIndent (hi);
    String text = (String) p.getAttributeValue ("text");
    if (text!=null)
    {
      String textStyleID = (String) p.getAttributeValue ("textstyle");
      if (textStyleID==null || textStyleID.length()==0)
      {
        addText(text, hi);
      }
      else
      {
        // An id absent from the map yields a null format.
        addText (text,hi,(REPORTCellFormat)m_cellStyles.get(textStyleID));
      }
    }
    NDOList rc = (NDOList) p.getChild("repcell");
    List repcells = rc.getChildren();
    // A table is started only when there are cells; the fixed "20" spacing separates it from
    // preceding text.
    if (repcells.size() > 0)
    {
      if (text!=null)
    	  this.addVerticalDistance("20");
      this.addNewTable ();
      for (INDOObject iter : (List<INDOObject>) repcells)
      {
        Boolean islinebreak = (Boolean) iter.getAttributeValue("islinebreak");
        Boolean isheader = (Boolean) iter.getAttributeValue("isheader");
        String width = (String) iter.getAttributeValue("width");
        String headerText = (String) iter.getAttributeValue("text");
        String stylename = (String) iter.getAttributeValue("style");  
        // A line-break cell only starts a new line; its other attributes are ignored.
        if (islinebreak!=null && islinebreak.booleanValue()==true)
        {
          this.addNewLine ();
        }
        else
        {
          REPORTCellFormat cellFormat = null;
          if (stylename!=null && stylename.length()>0)
          {
            cellFormat = (REPORTCellFormat) m_cellStyles.get(stylename);
          }
          if (isheader!=null && isheader.booleanValue()==true)
          {
            this.addHeadlineCell (headerText, width, cellFormat);
          }
          else
          {
            // Content cells pass the literal 1 rather than the "width" attribute.
            this.addContentCell (headerText, 1, cellFormat);
          }
        }
      }
    }
    String vd_post = (String) p.getAttributeValue ("verticaldistancepost");
    if (vd_post!=null)
    {
      this.addVerticalDistance (vd_post);
    }
  }
  
  public String[] findDynamicAccessProperties(){
	return null;
  }
  
  public void invokeMethod(String arg0) {
  }
  
  public Object getPropertyValue(String arg0) {
	return null;
  }
  
  public void setPropertyValue(String arg0, Object arg1) {
  }
  
  public Class getClassForProperty(String arg0) {
	return null;
  }
}
