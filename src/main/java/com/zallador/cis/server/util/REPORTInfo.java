/*
 * Collects a report as an ordered list of typed REPORTDataFormat entries (headline and content
 * cells, text, images, spacing and format switches) and replays that list into three outputs: HTML
 * through REPORTInfoWithHTML, semicolon-separated text, and FO markup that is handed to the PDF
 * service. While headline cells are added, their widths are gathered for a placeholder entry.
 * checkColumsWidth fills that placeholder with final PDF and HTML width lists when the first
 * content cell, a new table or a build call closes the column set. The same step tracks the widest
 * table, so PDF output can switch to landscape or a larger page. Entries must be added in display
 * order, and the Adapter must be passed before PDFs, print versions or buffered images are
 * generated, because their results go into the session buffer and are shown in a popup.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.chart.CHARTInfo;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.popups.PopupDBQueryPDFOutputModel;
import com.zallador.cis.print.fop.PDFFOPServiceFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.SessionBuffer;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.Calendar;
import java.util.Vector;

/**
 * One instance holds one report. clear() empties it so the object can be refilled, and the
 * construction list together with the column bookkeeping fields below makes the add methods depend
 * on call order.
 */
public class REPORTInfo {
	//Damit die Info Anpassungen in der Konstruktion möglich ist, werden Formate in einem DATA Vector gehalten.
	Vector m_construct = new Vector();

	/**
	 * Applied to the HTML builder only when not null; clear() does not reset it.
	 */
	String m_reportprop;
	//Ergebnis des ItemClicks in der Tabelle
	String m_selId;
	/**
	 * When non-empty, onGeneratePDF builds a virtual PDF path from it; getName returns it
	 * unchanged.
	 */
	String m_name;
	/**
	 * getShowIconColumn reports true when any of m_showPDF, m_showPrintVersion or m_showUpload is
	 * set.
	 */
	boolean m_showPDF;
	boolean m_showPrintVersion;
	boolean m_showUpload = false;
	/**
	 * Passed to the HTML builder on every buildHTML; clear() does not reset it.
	 */
	boolean m_fixlayout = false;

	/**
	 * Header and footer markup are written verbatim into the FO page, and their heights go into
	 * the page element's attributes. clear() restores an empty header and a footer that carries a
	 * page number.
	 */
	private String m_PDFHeader;
	private String m_PDFHeaderHeight;
	private String m_PDFFooter;
	private String m_PDFFooterHeight;

	/**
	 * When non-null, the FO body is wrapped in a block with this font family and
	 * m_PDFOutputFontSize; when null, no wrapping block is written.
	 */
	String m_PDFOutputFont = null;
	String m_PDFOutputFontSize = "10pt";
	
	//Die bereits geklärten Spalten werden gespeichert
	private Vector m_columnsWidth = new Vector(10);

	//Für die FOP Spalten, die optimale Größe finden
	private boolean m_setColumnsWidth = false;
	/**
	 * True while the headline cells of the first row may append new columns. addNewLine and
	 * setColumnsWidth turn it off, and checkColumnsElementSet turns it back on for each new column
	 * set.
	 */
	private boolean m_setColumnsAdd = true;
	/**
	 * Position in m_construct of the open set's placeholder entry, which checkColumsWidth
	 * overwrites in place.
	 */
	private int m_setColumnsWidthIndex;
	/**
	 * Number of columns in the open set; checkColumsWidth writes exactly this many widths.
	 */
	private int m_setColumnsWidthCount; //Wird auch bei fixem Layout zur Verschachtelung verwendet
	/**
	 * Current column within the row, counted from 1 after each headline cell, so index
	 * m_setColumnsActCount - 1 addresses its width slot; addNewLine resets it to 0.
	 */
	private int m_setColumnsActCount; //Wird auch bei fixem Layout zur Verschachtelung verwendet	
	
	/**
	 * Page size strings that end in a two-letter unit; onGeneratePDFContent may replace them with
	 * a landscape or larger size.
	 */
	private String m_pageWidth = "21cm";
	private String m_pageHeight = "29.7cm";
	/**
	 * Multiplier from pixel values to mm, used by copyWidth2PdfFormat and setPDFDimension; with
	 * the default, copyWidth2PdfFormat turns 100 into 26mm.
	 */
	private float m_pixelFactor = 0.264f;

	//Zum ermitteln ob die Seite für FOP zu groß ist und dann im Querformat ausgegeben wird.
	private int m_maxTableWidth = 0;
	/**
	 * Sum of the current set's converted widths, built up inside checkColumsWidth and then
	 * compared with m_maxTableWidth. m_maxTableWidth holds the largest such sum or summed graphic
	 * width seen so far and decides the PDF page size.
	 */
	private int m_actTableWidth = 0;

	//SVG im HTML als SVG (true) oder als JPEG (false) ausgeben
	private boolean m_printHTMLSVGasSVG = true;
	
  private boolean m_HTMLColumsWidth = false;

	/**
	 * Set by every content cell; a headline cell added while it is true first starts a new table.
	 */
	protected boolean m_setData = false;
	/**
	 * Gives access to the session buffer and the popup. The PDF, HTML-graphic and SVG paths log an
	 * error and return when it is null.
	 */
	protected Adapter m_model;

/**
 * Both constructors run clear(), so the page, header, footer and font defaults are in place before
 * content is added. This one leaves m_model null until setModel is called.
 */
public REPORTInfo() {
	super();
	clear();
}

public REPORTInfo(Adapter model) {
	super();
	m_model = model;
	clear();
}

/**
 * Wraps the buildHTML output in a complete HTML page whose body focuses and prints itself on load.
 * It stores the page bytes in the session buffer and points the output popup at the returned name.
 * The style sheet falls back to the default CIS stylesheet path when the model has none. Any
 * Throwable, a missing model included, is rethrown wrapped in DelegateError.
 */
public void onGeneratePrintVersion() {
  try {
		String encoding = CISConfig.getInstance().getTextEncoding();
		String sStyle = m_model.getStyle();
		if (sStyle == null || sStyle.length() == 0) sStyle = "../cis/styles/CIS_DEFAULT.css";
		StringBuffer html = new StringBuffer();
		html.append("<!DOCTYPE html>\n");
		html.append("<html>\n");
		html.append("<head>\n");
		html.append("<meta http-equiv='Content-Type' content='text/html; charset=" + encoding + "'>\n");
		html.append("<link id=\"casabacstylesheet\" rel=\"stylesheet\" type=\"text/css\" href=\"" + sStyle + "\">\n");
		html.append("</head>\n");

		html.append("<body class=\"PAGEBody\" onload=\"this.focus(); print();\">\n");
		html.append(getHtml());

		html.append("</body>\n");
		html.append("</html>\n");
		// The bytes use the configured text encoding, the same one declared in the meta tag, so
		// the browser decodes the page the way it was written.
		String sUniqueName = m_model.findCISSessionContext().getSessionBuffer().addHTML("com.zallador.cis.server.util.ReportInfo", html.toString().getBytes(encoding));
		PopupDBQueryPDFOutputModel popup = (PopupDBQueryPDFOutputModel) m_model.findAdapter(PopupDBQueryPDFOutputModel.class);
		// A fresh pseudo-GUID is appended on each call, so every call yields a different popup
		// URL.
		popup.setPdfUrl(sUniqueName + "&unique=" + UniqueIdMgmt.createPseudoGUID());
		m_model.setPopupTitle(m_model.replaceLiteralFromProject("HTMLBasedGUI", "dbquery", "titlePrintVersionOutput"));
		m_model.openPopup("../HTMLBasedGUI/popupdbquerypdfoutput.html");
  } catch (Throwable t) {
		throw new DelegateError(t);
  }
}

public void onUploadPDF() {
}

/**
 * Builds the PDF bytes, buffers them in the session and opens the output popup on a servlet URL
 * that carries the session id and the buffered file name. Without a model it only logs an error.
 */
public void onGeneratePDF() {
    if (m_model == null) {
        ServerLog.append("E","REPORTInfo.onGeneratePDF: Can not generate PDF. Please use property \"model\" to pass the current adapter instance.");
        return;
    }
    byte[] bGeneratedPDF = onGeneratePDFContent();
    ServerLog.append("I", "REPORTInfo.onGeneratePDF(): pdf was created");
    String fileName = "SimpleReport.pdf";
    // The PDF is always buffered under the fixed name SimpleReport.pdf, which both URLs below pass
    // as NAME.
    m_model.findCISSessionContext().getSessionBuffer().addPDF(fileName, bGeneratedPDF);
    PopupDBQueryPDFOutputModel popup = (PopupDBQueryPDFOutputModel) m_model.findAdapter(PopupDBQueryPDFOutputModel.class);
    //a virtual path with the given filename
    if(m_name != null && m_name.length() != 0){
        Calendar cal = Calendar.getInstance();
        long time = cal.getTimeInMillis();
        popup.setPdfUrl("../servlet/pdfreport/" + m_name + time + ".pdf" + "?SESSIONID=" + m_model.findSessionId()
                        + "&NAME=" + fileName + "&unique=" + UniqueIdMgmt.createPseudoGUID());
    }else{
        popup.setPdfUrl("../servlet/StartDynamicContent.pdf" + "?SESSIONID=" + m_model.findSessionId()
                        + "&NAME=" + fileName + "&unique=" + UniqueIdMgmt.createPseudoGUID());
    }
    m_model.setPopupTitle(m_model.replaceLiteralFromProject("HTMLBasedGUI", "dbquery", "titlePDFOutput"));
    m_model.openPopup("../HTMLBasedGUI/popupdbquerypdfoutput.html");
}
/**
 * 
 * @return the generated PDF
 */
protected byte[] onGeneratePDFContent() {
	// Wraps the FO from buildFOP in a cisfo:foppage with 1cm margins, the configured header and
	// footer, and an optional font block. It then passes that markup with a MyDataObject to the
	// service from PDFFOPServiceFactory and returns the generated bytes.
	ServerLog.append("I", "REPORTInfo.onGeneratePDF(): starting creation of XML for PDF output");

	StringBuffer fop = new StringBuffer();

	fop.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	//Wenn die Tabelle zu groß ist, dann Querformat bzw. größere Seite
	if (((Float.parseFloat(m_pageWidth.substring(0, m_pageWidth.length() - 2)) - 2) * 10) < m_maxTableWidth) {
		if (m_maxTableWidth < 260) {
			m_pageWidth = "30cm";
			m_pageHeight = "21cm";
		} else {
			// A wider table gets a page 40mm wider than the table, with the height at 21/30 of
			// that width using integer division; 300 gives 340mm by 238mm. The new size stays in
			// the fields until clear() or setPageDimension.
			m_pageWidth = (m_maxTableWidth + 40) + "mm";
			m_pageHeight = ((m_maxTableWidth + 40) * 21 / 30) + "mm";
		}
	}
	fop.append("<cisfo:foppage pageheight=\"" + m_pageHeight + "\" pagewidth=\"" + m_pageWidth + "\" margintop=\"1cm\"  marginbottom=\"1cm\"  marginleft=\"1cm\"  marginright=\"1cm\" headerheight=\"" + m_PDFHeaderHeight + "\" footerheight=\"" + m_PDFFooterHeight + "\">\n");

	fop.append(m_PDFHeader);
	fop.append(m_PDFFooter);

	fop.append("<cisfo:body>\n");
	   
	 // The opening block here and the closing block after buildFOP use the same null test, so they
	 // always come in pairs.
	 if (m_PDFOutputFont!=null)
	       fop.append("<fo:block font-family=\""+m_PDFOutputFont+"\" font-size=\""+m_PDFOutputFontSize+"\">\n"); 

	fop.append(buildFOP());
	
	if (m_PDFOutputFont!=null) 
    fop.append("</fo:block>\n"); 

	fop.append("</cisfo:body>\n");
	fop.append("</cisfo:foppage>\n");
	ServerLog.append("I", "REPORTInfo.onGeneratePDF(): ended with creation of XML for PDF output");
	// Get a new PDF product and start generation
  ServerLog.append("I", "REPORTInfo.onGeneratePDF(): passing XML to IPDFFOPService");
  return PDFFOPServiceFactory.createPDFFOPService(fop.toString(), new MyDataObject()).generatePDF();
}

/**
 * Data object handed to the PDF service alongside the FO markup; it exposes only a constant
 * receipt number string.
 */
public class MyDataObject {
  public String getReceiptNr() {
      return "4711";
  }
} 

/**
 * Resets the content and layout state. It empties the construction list, closes any open column
 * set without writing it, and restores 21cm by 29.7cm portrait, an empty 1.5cm header, and a 2cm
 * footer with a rule and a right-aligned page number. Display flags, name, selection, fixlayout,
 * pixel factor, SVG output mode and m_model are left unchanged.
 */
public void clear() {
	try {
		m_construct.clear();
		m_maxTableWidth = 0;
		m_actTableWidth = 0;
		m_setData = false;
		m_setColumnsWidth = false;
    m_PDFOutputFont = null;
    m_PDFOutputFontSize = "10pt";


		m_setColumnsWidthCount = 0;
		m_setColumnsActCount = 0;

		m_maxTableWidth = 0;
		m_actTableWidth = 0;

		m_pageWidth = "21cm";
		m_pageHeight = "29.7cm";
		m_PDFHeader = "";
		m_PDFHeaderHeight = "1.5cm";
		m_PDFFooter = "<cisfo:footer>\n";	
		m_PDFFooter += "<cisfo:vdist/>\n";
		m_PDFFooter += "<cisfo:hline/>\n";
		m_PDFFooter += "<cisfo:vdist height=\"0.2cm\"/>\n";
		m_PDFFooter += "<fo:block text-align=\"right\">Page <cisfo:pagenumber seperator=\" of \"/></fo:block>\n";
		m_PDFFooter += "</cisfo:footer>\n";	
		m_PDFFooterHeight = "2cm";
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void setReportProp(String newReportProp) {
	try {
		m_reportprop = newReportProp;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void setName(String newName) {
	try {
		m_name = newName;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * @return java.lang.String
 */
public java.lang.String getName() {
	return m_name;
}
public void setShowPDF(boolean b) {
	try {
		m_showPDF = b;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public boolean getShowPDF() {
	return m_showPDF;
}
/**
 * gibt zurück ob showPDF, showPrintVersion oder showUpload gesetzt wird
 */
public boolean getShowIconColumn() {
	try {
		return
			m_showPDF || m_showPrintVersion || m_showUpload;
	} catch (ArrayOutOfBoundsException e) {
		return false;
	}
}

public void setShowPrintVersion(boolean b) {
	try {
		m_showPrintVersion = b;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public boolean getShowPrintVersion() {
	return m_showPrintVersion;
}
public void setShowUpload(boolean b) {
	try {
		m_showUpload = b;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public boolean getShowUpload() {
	return m_showUpload;
}

public void setSelId(String newSelId) {
	try {
		m_selId = newSelId;
	} catch (ArrayOutOfBoundsException e) {
	}
}

/** fixlayout
 */
public void setFixlayout(boolean b) {
	try {
		m_fixlayout = b;
	} catch (ArrayOutOfBoundsException e) {
	}
}

//Click, der für alle Ergebnislisten (alle) gefeuert wird.
public void onClick() {
	try {
		reactOnClick(m_selId);
	} catch (ArrayOutOfBoundsException e) {
	}
}

/**
 *	 OnClick wird von onClick() in dieser Klasse gefeuert.
 *   
 *   Diese Methode kann frei überschrieben werden, um einen ListElementClick zu implementieren.
 */
public void reactOnClick(String param) {
}
/**
 * Das OnContextMenu Event.
 */
public void onContextMenu() {
	try {
		reactOnContextMenuRequest(m_selId);
	} catch (ArrayOutOfBoundsException e) {
	}
}

/**
 * Das OnContextMenu Event.
 * 
 * Diese Methode kann frei überschrieben werden.
 */
public void reactOnContextMenuRequest(String param) {
}

/**
 * @return java.lang.String
 */
public String getHtml() {
	return buildHTML();
}
/**
 * @return java.lang.String
 */
public String toString() {
	return buildHTML();
}
public String toCVS() {
	return buildCVS();
}
public String toFOP() {
	return buildFOP();
}
public void setModel(Adapter model) {
	try {
		m_model = model;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * Sets the Factor to transform the Pixel to PDF Values.
 * @param nffactor
 */
public void setFactorForTransformPixel2PDF(float nffactor) {
	try {
		m_pixelFactor = nffactor;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * OutputFormat of SVG Grahpics (HTML):<ul>
 * <li><code>true</code> (default): as embedded SVG
 * <li><code>false</code>: as JPG (data in temp-dir)
 * </ul>
 */
public void setHTMLSVGoutputFormat(boolean printAsSVG) {
	try {
		m_printHTMLSVGasSVG = printAsSVG;
	} catch (ArrayOutOfBoundsException e) {
	}
}

/**
 * A null or empty family or size keeps the current value, and the family only takes effect in PDF
 * output, as a block around the whole body. The configFile argument is not applied: a non-empty
 * one logs a warning, and an empty or null one logs an error.
 */
public void setFontFamilyForPDFOutput(String fontfamily, String fontsize, String configFile) {
	try {
        if (fontfamily!= null && fontfamily.length() > 0) {
            m_PDFOutputFont = fontfamily;
        }
        if (fontsize != null && fontsize.length() > 0) {
            m_PDFOutputFontSize = fontsize;
        }
        if (configFile != null && configFile.length() > 0){
            ServerLog.append("W","REPORTInfo.setFontFamilyForPDFOutput(): PDF configFile is ignored!");
        }else {
            ServerLog.append("E","REPORTInfo.setFontFamilyForPDFOutput(): 'configFile' not set ('"+configFile+"')!");
        }
	} catch (ArrayOutOfBoundsException e) {
	}
}

/**
 *  Sets the widths for all columns (absolute as Integer).
 */
public void setColumnsWidth(int[] J_columnswidth) {
	try {
    // Fixes the widths ahead of the headline cells. It opens a column set if none is open, records
    // each width as a string, and turns off appending, so later addHeadlineCell calls only fill
    // slots that are still null. After setColumnsWidth({80,120}), addHeadlineCell("A","50") keeps
    // 80 for the first column.
    m_HTMLColumsWidth=true;
    checkColumnsElementSet();
		for (int i = 0; i < J_columnswidth.length; i++) {
			m_columnsWidth.add(J_columnswidth[i] + "");
		}
		// The column count becomes the array length and the current column restarts at 0. If a set
		// was already open, its earlier entries stay at the front of the list, and only the first
		// count slots are written out.
		m_setColumnsWidthCount = J_columnswidth.length;
		m_setColumnsAdd = false;
		m_setColumnsActCount = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * Sets the widths for the columns.
 */
public void setColumnsWidth(String[] J_columnswidth) {
	try {
    // Works like the int[] overload, but the strings are stored as given and may carry a % suffix.
    // checkColumsWidth later passes them to copyWidth2PdfFormat, which accepts only integer pixel
    // counts or N%.
    m_HTMLColumsWidth=true;
		checkColumnsElementSet();
		for (int i = 0; i < J_columnswidth.length; i++) {
			m_columnsWidth.add(J_columnswidth[i]);
		}
		m_setColumnsWidthCount = J_columnswidth.length;
		m_setColumnsAdd = false;
		m_setColumnsActCount = 0;

	} catch (ArrayOutOfBoundsException e) {
	}
}
private void setPDFBorderWidth(String astrBorderWidth) {
	try {
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * Elements added after this call are left out of the HTML output until endPrintOutOnly() is called.
 */
public void startPrintOutOnly() {
	// Adds a start marker. buildHTML skips every entry after it up to the matching endPrintOutOnly
	// marker, and skips the rest of the list if that marker is never added. buildFOP and buildCVS
	// ignore both markers and output the entries in between.
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(40);
		m_construct.add(holdFormat);
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void endPrintOutOnly() {
	try {
		// Outside a started section, this marker falls into the default case of every builder and
		// has no effect.
		REPORTDataFormat holdFormat = new REPORTDataFormat(41);
		m_construct.add(holdFormat);
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * Sets the height and width of the page (for PDF).
 */
public void setPageDimension(String astrpageWidth, String astrpageHeight) {
	// Both values must end in a two-letter unit such as cm or mm, because onGeneratePDFContent
	// strips the last two characters of the width before parsing it; clear() restores 21cm by
	// 29.7cm.
	try {
		m_pageWidth = astrpageWidth;
		m_pageHeight = astrpageHeight;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void setPDFHeader(String astrPageheader, String astrpageHeaderheight) {
	try {
		// The header string is written verbatim into the FO page ahead of the footer, and the
		// height goes into the page element's headerheight attribute.
		m_PDFHeader = astrPageheader;
		m_PDFHeaderHeight = astrpageHeaderheight;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void setPDFFooter(String astrPagefooter, String astrpageFooterheight) {
	try {
		// Replaces the default footer from clear() completely, including its page-number line.
		m_PDFFooter = astrPagefooter;
		m_PDFFooterHeight = astrpageFooterheight;
	} catch (ArrayOutOfBoundsException e) {
	}
}

//DATENFORMAT SETTER
public void setIndent(String indent) {
	// The indent travels in the fifth constructor slot, which the builders read back with getId().
	// HTML uses it as given, while FOP converts it with copyWidth2PdfFormat, so it should be an
	// integer pixel count or N%.
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(10, "", "", "", indent);
		m_construct.add(holdFormat);
	} catch (ArrayOutOfBoundsException e) {
	}
}
// ZELLEN SETTER //
/*Textinhalte*/
public void addText(String text) {
	// Text entries sit outside table cells. Each text or graphic add resets m_actTableWidth, so
	// the next column set's width sum starts from zero.
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(6, text, "");
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addText(String text, String width) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(6, text, width);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addText(String text, REPORTCellFormat rcf) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(6, text, "", rcf);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addText(String text, String width, REPORTCellFormat rcf) {
	try {
		// Width and format are stored as given. HTML passes them on; FOP converts the width to mm
		// and merges the format over the default content format.
		REPORTDataFormat holdFormat = new REPORTDataFormat(6, text, width, rcf);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/*Bilder*/
/**
 * Evtl. Document Format fehlt. Keine Zelle + Grafik kombination möglich.
 */
public void addJPEGGraphic(String data) {
	// Type 20 entries keep a URL. HTML links it relative to the application, while FOP reads the
	// bytes into the session buffer through copyImageDataInSessionBuffer, which outside file mode
	// accepts only paths starting with / or ...
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(20);
		holdFormat.setURL(data);
		holdFormat.setWidth("");
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addJPEGGraphic(String data, String width) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(20);
		holdFormat.setURL(data);
		holdFormat.setWidth(width);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}

/*GIF Bilder*/
public void addGIFGraphic(String data) {
	try {
		// Same flow as addJPEGGraphic, under type 21.
		REPORTDataFormat holdFormat = new REPORTDataFormat(21);
		holdFormat.setURL(data);
		holdFormat.setWidth("");
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addGIFGraphic(String data, String width) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(21);
		holdFormat.setURL(data);
		holdFormat.setWidth(width);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * 
 * @param data 
 * @param width
 * @param height
 * @param maxwidth
 */
public void addSVGGraphic(String data, String width, String height, String maxwidth) {
	try {
		// Before storing, width and maxwidth are converted to mm and summed into m_maxTableWidth,
		// so a wide graphic can enlarge the PDF page. maxwidth is kept in the id slot, which
		// buildFOP uses as the PDF width and buildHTML passes as the fourth SVG argument.
		checkFOPGraphicWidth(width, maxwidth);
		REPORTDataFormat holdFormat = new REPORTDataFormat(22, data, width, height, maxwidth);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addJPEGsource(byte[] data) {
	try {
		// Raw bytes instead of a URL: at build time, HTML and FOP both store them in the session
		// buffer and reference the returned name.
		REPORTDataFormat holdFormat = new REPORTDataFormat(30);
		holdFormat.setByteData(data);
		holdFormat.setWidth("");
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * 
 * @param data
 * @param width
 */
public void addJPEGsource(byte[] data, String width) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(30);
		holdFormat.setByteData(data);
		holdFormat.setWidth(width);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addGIFsource(byte[] data) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(31);
		holdFormat.setByteData(data);
		holdFormat.setWidth("");
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * 
 * @param data
 * @param width
 */
public void addGIFsource(byte[] data, String width) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(31);
		holdFormat.setByteData(data);
		holdFormat.setWidth(width);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * 
 * @param data SVG source
 * @param width
 * @param height
 * @param maxwidth
 */
public void addSVGsource(String data, String width, String height, String maxwidth) {
	try {
		// Type 32 keeps SVG markup in the text slot and maxwidth in the id slot; as with
		// addSVGGraphic, the summed mm width can enlarge the PDF page.
		checkFOPGraphicWidth(width, maxwidth);
		REPORTDataFormat holdFormat = new REPORTDataFormat(32, data, width, height, maxwidth);
		m_construct.add(holdFormat);
		m_actTableWidth = 0;
	} catch (ArrayOutOfBoundsException e) {
	}
}

/*VerticlaHalter*/
public void addVerticalDistance(String height) {
	try {
		// HTML uses the height as given, FOP converts it with copyWidth2PdfFormat, and CSV writes
		// one line break.
		REPORTDataFormat holdFormat = new REPORTDataFormat(13);
		holdFormat.setHeight(height);
		m_construct.add(holdFormat);
	} catch (ArrayOutOfBoundsException e) {
	}
}

/*HEADER*/
/**
 * Adds a Headerline Cell to the Actual Data Set
 */
public void addHeadlineCell(String text, String width) {
	try {
		// A headline cell that follows content cells starts a new table, so each header row opens
		// its own column set.
		if (m_setData) {
			addNewTable();
		}
		checkColumnsElementSet();
		REPORTDataFormat holdFormat = new REPORTDataFormat(1, text, width);
		m_construct.add(holdFormat);
		m_setColumnsActCount++;
		// In the first header row each width appends a column. After addNewLine or
		// setColumnsWidth, only a still-null slot at the current column is filled, so earlier
		// widths win. In that case the current column must already exist in the list, or
		// Vector.get throws.
		if (m_setColumnsAdd) {
			m_columnsWidth.add(width);
			m_setColumnsWidthCount++;
		} else {
			if (m_columnsWidth.get(m_setColumnsActCount -1) == null) {
				m_columnsWidth.set(m_setColumnsActCount -1, width);
			}
		}
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * Adds a Headerline Cell to the Actual Data Set
 */
public void addHeadlineCell(String text, String width, REPORTCellFormat rcf) {
	if (m_setData) {
		addNewTable();
	}
	checkColumnsElementSet();
	REPORTDataFormat holdFormat = new REPORTDataFormat(1, text, width, rcf);
	m_construct.add(holdFormat);
	m_setColumnsActCount++;

	if (m_setColumnsAdd) {
		m_columnsWidth.add(width);
		m_setColumnsWidthCount++;
	} else {
		if (m_columnsWidth.get(m_setColumnsActCount -1) == null) {
			m_columnsWidth.set(m_setColumnsActCount -1, width);
		}
	}
}
/**
 * Spanned header cells add no width. In the first row the column count grows by colspan and the
 * list is padded with nulls, which checkColumsWidth writes as 100. A count of 1 plus colspan 3
 * pads the list to four entries.
 */
public void addHeadlineCell(String text, int colspan, REPORTCellFormat rcf) {
	if (m_setData) {
		addNewTable();
	}
	checkColumnsElementSet();
	REPORTDataFormat holdFormat = new REPORTDataFormat(1, text, colspan, rcf);
	m_construct.add(holdFormat);

	if (m_setColumnsAdd) {
		m_setColumnsWidthCount+=colspan;
		for (; m_columnsWidth.size() < m_setColumnsWidthCount;) {
			m_columnsWidth.add(null);
		}
	}
	m_setColumnsActCount+=colspan;
}

/*LINE*/
public void addNewLine() {
	try {
		// Ends a row: the current column goes back to 0 and appending stops, so the first header
		// row fixes the number of columns for this set.
		REPORTDataFormat holdFormat = new REPORTDataFormat(3);
		m_construct.add(holdFormat);

		m_setColumnsActCount = 0;
		m_setColumnsAdd = false;

	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addNewLine(String id) {
	try {
		// The id travels in the text slot; buildHTML passes it to the HTML row, and buildFOP adds
		// a plain new line.
		REPORTDataFormat holdFormat = new REPORTDataFormat(3, id, "");
		m_construct.add(holdFormat);

		m_setColumnsActCount = 0;
		m_setColumnsAdd = false;

	} catch (ArrayOutOfBoundsException e) {
	}
}
/*NEUE TABELLE IM GLEICHEN TABLE DATA OBJECT*/
public void addNewTable() {
	try {
		addNewTable(false);
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * Closes the open column set first, which writes its widths into the placeholder and updates the
 * maximum table width, and only then resets the width sum. It also clears m_setData so the next
 * headline cell does not start yet another table.
 */
public void addNewTable(boolean pageBreak) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(4);
		holdFormat.setBoolParam(pageBreak);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_actTableWidth = 0;
		m_setData = false;
		m_HTMLColumsWidth = false;
	} catch (ArrayOutOfBoundsException e) {
	}
}

public void addNewTable(String table) {
	try {
		addNewTable(table, false);
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addNewTable(String table, boolean pageBreak) {
	try {
		// The table name travels in the width slot; buildHTML and buildFOP read only the
		// page-break flag.
		REPORTDataFormat holdFormat = new REPORTDataFormat(4, "", table);
		holdFormat.setBoolParam(pageBreak);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_actTableWidth = 0;
		m_setData = false;
		m_HTMLColumsWidth = false;
	} catch (ArrayOutOfBoundsException e) {
	}
}

/*DATA*/
public void addContentCell(String text) {
	// The first content cell closes the column set opened by the header cells, and later calls
	// find it closed, so checkColumsWidth does nothing for them. Setting m_setData makes the next
	// headline cell start a new table.
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(2, text, "");
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_setData = true;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addContentCell(String text, String id) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(2, text, "");
		holdFormat.setId(id);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_setData = true;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addContentCell(String text, int colspan) {
	try {
		// The colspan overloads pass a null format, so the builders fall back to their default
		// cell formats.
		REPORTDataFormat holdFormat = new REPORTDataFormat(2, text, colspan, null /* REPORTCellFormat */
		);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_setData = true;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addContentCell(String text, int colspan, String id) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(2, text, colspan, null /* REPORTCellFormat */
		);
		holdFormat.setId(id);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_setData = true;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addContentCell(String text, int colspan, REPORTCellFormat rcf) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(2, text, colspan, rcf);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_setData = true;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addContentCell(String text, int colspan, REPORTCellFormat rcf, String id) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(2, text, colspan, rcf);
		holdFormat.setId(id);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_setData = true;
	} catch (ArrayOutOfBoundsException e) {
	}
}

/**
 * Adds an image as Contentcell.
 * These Methods are nessecary for building cells with format and images.
 */
public void addContentCellImage(String URL, REPORTCellFormat rcf) {
	// Image cells count as content: they close the column set and set m_setData. This overload
	// uses colspan 1 and an empty id, and both builders center the image when no format is given.
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(14);
		holdFormat.setURL(URL);
		holdFormat.setFormat(rcf);
		holdFormat.setWidth("");
		holdFormat.setId("");
		holdFormat.setColSpan(1);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_setData = true;
	} catch (ArrayOutOfBoundsException e) {
	}
}
public void addContentCellImage(String URL, REPORTCellFormat rcf, String id, int colspan) {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(14);
		holdFormat.setURL(URL);
		holdFormat.setFormat(rcf);
		holdFormat.setWidth("");
		holdFormat.setId(id);
		holdFormat.setColSpan(colspan);
		m_construct.add(holdFormat);
		checkColumsWidth();
		m_setData = true;
	} catch (ArrayOutOfBoundsException e) {
	}
}
//DATA Format/
public void startNowrapMode() {
	try {
		// A non-empty text marks nowrap, while startWrapMode stores an empty one; HTML and FOP
		// both switch on that emptiness.
		REPORTDataFormat holdFormat = new REPORTDataFormat(5, "nowrap='true'");
		m_construct.add(holdFormat);
	} catch (ArrayOutOfBoundsException e) {
	}
}

public void startStraightTextMode() {
	try {
		// Only buildHTML reads these markers; PDF and CSV output ignore them.
		REPORTDataFormat holdFormat = new REPORTDataFormat(50, "true");
		m_construct.add(holdFormat);
	} catch (ArrayOutOfBoundsException e) {
	}
}

public void startHTMLTextMode() {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(50, "false");
		m_construct.add(holdFormat);
	} catch (ArrayOutOfBoundsException e) {
	}
}

public void startWrapMode() {
	try {
		REPORTDataFormat holdFormat = new REPORTDataFormat(5, "");
		m_construct.add(holdFormat);
	} catch (ArrayOutOfBoundsException e) {
	}
}
//Daten und features

/**
 * Fügt einen Platzhalter für die Spaltenbreiten ein, falls noch keiner offen ist.
 */
private void checkColumnsElementSet() {
	// Runs only when no set is open. It appends an empty type-9 placeholder and remembers its
	// index, so checkColumsWidth can overwrite it in place with the widths gathered afterwards.
	// Clearing the width list and the count here separates one table's columns from the previous
	// table's.
	if (!m_setColumnsWidth) {
		m_setColumnsWidth = true;
		REPORTDataFormat holdFormat = new REPORTDataFormat(9);
		m_construct.add(holdFormat);

		m_columnsWidth.clear();

		m_setColumnsAdd = true;
		m_setColumnsWidthCount = 0;
		m_setColumnsWidthIndex = m_construct.size() - 1;
	}
}
/**
 * Ersetzt den Platzhalter durch die gesammelten Spaltenbreiten (PDF und HTML).
 */
private void checkColumsWidth() {
	try {

		// Only an open set is written, so calls made after it has been closed have no effect.
		if (m_setColumnsWidth) {
			String returnPDFwidth = "";
			String returnHTMLwidth = "";

			int i = 0;
			// Each recorded width becomes an entry in two semicolon-separated lists, and a null
			// slot left by a spanned header becomes 100. Widths 100, null and 50% with factor
			// 0.264 give the PDF list 26mm;26mm;50% and the HTML list 100;100;50%, and add 26 + 26
			// + 50 to m_actTableWidth.
			for (; i < m_setColumnsWidthCount; i++) {
				Object o = m_columnsWidth.get(i);
				
				if (o == null) {
					o = "100";
				}
				returnPDFwidth += copyWidth2PdfFormat((String) o, true);
				returnPDFwidth += ";";
				
				returnHTMLwidth += (String) o;
				returnHTMLwidth += ";";
			}
			// Dropping the trailing separator needs at least one column; with a count of 0 the end
			// index is -1 and substring throws.
			returnPDFwidth = returnPDFwidth.substring(0, returnPDFwidth.length() - 1);
			returnHTMLwidth = returnHTMLwidth.substring(0, returnHTMLwidth.length() - 1);

			// The placeholder carries the PDF list as its text and the HTML list as its width;
			// buildFOP reads the first and buildHTML the second.
			REPORTDataFormat holdFormat = new REPORTDataFormat(9, returnPDFwidth, returnHTMLwidth);
			m_construct.setElementAt(holdFormat, m_setColumnsWidthIndex);

			if (m_maxTableWidth < m_actTableWidth) {
        m_maxTableWidth = m_actTableWidth;
			}
			m_setColumnsWidth = false;
		}
	} catch (ArrayOutOfBoundsException e) {
	}
}
//Daten holen
protected String buildHTML() {
	// Replays the construction list into a fresh REPORTInfoWithHTML and returns its markup;
	// getHtml, toString and the print version all go through here.
	REPORTDataFormat actFormat = new REPORTDataFormat();
	REPORTInfoWithHTML html = new REPORTInfoWithHTML();
	if (m_reportprop != null) {
		html.setReportProp(m_reportprop);
	}
	html.clear();
	html.setFixlayout(m_fixlayout);
	// Closes a still-open column set first, so its placeholder holds real widths before the
	// replay.
	checkColumsWidth();
  boolean bPrintOutOnlyStarted = false;
	for (int i = 0; i < m_construct.size(); i++) {
		try {
			actFormat = (REPORTDataFormat) m_construct.elementAt(i);
      // Inside a print-out-only section every entry is skipped until the end marker, which is
      // consumed without output.
      if (bPrintOutOnlyStarted) {
        if (actFormat.getType() == 41) {
          bPrintOutOnlyStarted = false;
        }
      } else {
        switch (actFormat.getType()) {
          case (1) :
            {
              addHTMLHeader(html, actFormat);
              break;
            }
          case (2) :
            {
              addHTMLCell(html, actFormat);
              break;
            }
          case (3) :
            {
              if (actFormat.getText().equals("")) {
                html.addNewLine();
              } else {
                html.addNewLine(actFormat.getText());
              }
              break;
            }
          case (4) :
            {
              if (actFormat.getBoolParam()) {
                html.addNewTableWithPageBreak();
              }else {
                html.addNewTable();;
              }
              break;
            }
          case (5) :
            {
              if (actFormat.getText().equals("")) {
                html.startWrapMode();
              } else {
              html.startNowrapMode();
              }
              break;
            }
          case (6) :
            {
              html.addText(actFormat.getText(), actFormat.getWidth(), actFormat.getFormat());
              break;
            }
          case (9) :
            {
              html.defineColums(actFormat.getWidth());
              break;
            }
          case (10) :
            {
              html.setIndent(actFormat.getId());
              break;
            }
          case (13) :
            {
              html.addVerticalDistance(actFormat.getHeight());
              break;
            }
          case (14) :
            {
              addHTMLCellImage(html, actFormat);
              break;
            }
          case (20) :
          case (21) :
            {
              // URL graphics are linked relative to the application through URLManager; JPEG and
              // GIF take the same path.
              html.addGraphic(URLManager.determineRelativeAddress(actFormat.getURL()), actFormat.getWidth());
              break;
            }
          case (22) : //SVG
            {
              // For SVG entries the text slot holds the URL and the id slot holds the maximum
              // width.
              html.addSVGGraphic(URLManager.determineRelativeAddress(actFormat.getText()), actFormat.getWidth(), actFormat.getHeight(), actFormat.getId());
              break;
            }
          case (30) :
          case (31) :
            {
              addHTMLGraphicSource(html, actFormat);
              break;
            }
          case (32) :
            {
              addHTMLSVGsource(html, actFormat);
              break;
            }
          case (40) :
            {
              bPrintOutOnlyStarted = true;
              break;
            }
          case (50) :
            {
              // "true" comes from startStraightTextMode and is passed on as
              // setStraighttext(true). "false" is passed on as false.
              if (actFormat.getText().equals("true")) {
                html.setStraighttext(true);
              } else {
                html.setStraighttext(false);
              }
              break;
            }
          default :
            {
              break;
            }
        }
      }
		} catch (Throwable t) {
			// A failing entry is logged and skipped, so the rest of the report is still built.
			ServerLog.append("E", t.toString());
			t.printStackTrace();
		}
	}
	
	return html.toString();
}
/**
 * 
 * @param html
 * @param actFormat
 */
private void addHTMLSVGsource(REPORTInfoWithHTML html, REPORTDataFormat actFormat) {
	// SVG markup from addSVGsource is either stored as SVG in the session buffer and referenced
	// with its size, or, after setHTMLSVGoutputFormat(false), rendered to JPEG bytes by CHARTInfo
	// and embedded without a width. Each build stores it under a new pseudo-GUID name.
	try {
		byte[] abyBinary;
		CHARTInfo chartInfo = new CHARTInfo();
    
        if (m_model == null) {
            ServerLog.append("E","REPORTInfo.addHTMLSVGsource: Can not insert SVG. Please use property \"model\" to pass the current adapter instance.");
            return;
        }
    
		if (m_printHTMLSVGasSVG) { //as SVG
			String sImageIdentifier = "SVGdata" + UniqueIdMgmt.createPseudoGUID();
			String URL = m_model.findCISSessionContext().getSessionBuffer().addSVG(sImageIdentifier, actFormat.getText());
			html.addSVGGraphic(URL, actFormat.getWidth(), actFormat.getHeight(), actFormat.getId());
		} else { //JPEG
			abyBinary = chartInfo.transformChartToGraphic(actFormat.getText(), 1);

			String sImageIdentifier = "SVGdata" + UniqueIdMgmt.createPseudoGUID();
			String URL = m_model.findCISSessionContext().getSessionBuffer().addJPEG(sImageIdentifier, abyBinary);
			html.addGraphic(URL, "");
		}
	} catch (ArrayOutOfBoundsException e) {
	}
}

/**
 * 
 * @param html
 * @param actFormat
 */
private void addHTMLGraphicSource(REPORTInfoWithHTML html, REPORTDataFormat actFormat) {
	try {
    // The generated name is replaced by the URL the session buffer returns for the JPEG or GIF
    // bytes; only types 30 and 31 reach this method.
    if (m_model == null) {
        ServerLog.append("E","REPORTInfo.addHTMLGraphicSource: Can not insert graphic. Please use property \"model\" to pass the current adapter instance.");
        return;
    }
		String url = "Graphic" + UniqueIdMgmt.createPseudoGUID();

		switch (actFormat.getType()) {
			case (30) : //JPEG
				{
					url = m_model.findCISSessionContext().getSessionBuffer().addJPEG(url, actFormat.getByteData());
					break;
				}

			case (31) : //GIF
				{
					url = m_model.findCISSessionContext().getSessionBuffer().addGIF(url, actFormat.getByteData());
					break;
				}
		}
		html.addGraphic(url, actFormat.getWidth());
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * 
 * @param html
 * @param actFormat
 */
private void addHTMLCell(REPORTInfoWithHTML html, REPORTDataFormat actFormat) {

	// Colspan 0 means none was given. Without a format, that choice decides between the plain call
	// and the colspan call; with a format, the colspan is passed even when it is 0.
	REPORTCellFormat holdFormat = actFormat.getFormat();
	int iCS = actFormat.getColSpan();
	if (holdFormat == null) {
		if (iCS == 0) {
			html.addContentCell(actFormat.getText(), actFormat.getId());
		} else {
			html.addContentCell(actFormat.getText(), iCS, actFormat.getId());
		}
	} else {
		html.addContentCell(actFormat.getText(), iCS, holdFormat, actFormat.getId());
	}
}
/**
 * 
 * @param html
 * @param actFormat
 */
private void addHTMLCellImage(REPORTInfoWithHTML html, REPORTDataFormat actFormat) {
	// Without a format, the image is centered.
	REPORTCellFormat holdFormat = actFormat.getFormat();
	if (holdFormat == null) {
		holdFormat = new REPORTCellFormat();
		holdFormat.setAlign(REPORTCellFormat.ALIGN_CENTER);
	}
	html.addContentCellImage(actFormat.getURL(), actFormat.getColSpan(), holdFormat, actFormat.getId());
}
/**
 * 
 * @param html
 * @param actFormat
 */
private void addHTMLHeader(REPORTInfoWithHTML html, REPORTDataFormat actFormat) {

	// Header cells with colspan 0 keep their width; spanned cells get an empty format when none
	// was set.
	REPORTCellFormat holdFormat = actFormat.getFormat();
	int colspan = actFormat.getColSpan();
	if (colspan == 0) {
		if (holdFormat == null) {
			html.addHeadlineCell(actFormat.getText(), actFormat.getWidth());
		} else {
			html.addHeadlineCell(actFormat.getText(), actFormat.getWidth(), holdFormat);
		}
	} else {
		html.addHeadlineCell(actFormat.getText(), colspan, (holdFormat == null ? new REPORTCellFormat() : holdFormat));
	}
}

/**
 * Builds semicolon-separated text. Each header and content cell is followed by a semicolon, rows
 * end with a line break, tables with a blank line, and text entries stand on their own lines;
 * headers A and B, a new line, then cells 1 and 2 give A;B; then a line break then 1;2;. Graphics
 * and format markers produce nothing, and image cells produce only a separator.
 */
private String buildCVS() {
	REPORTDataFormat actFormat = new REPORTDataFormat();
	StringBuffer s = new StringBuffer();

	for (int i = 0; i < m_construct.size(); i++) {
		try {
			actFormat = (REPORTDataFormat) m_construct.elementAt(i);
			switch (actFormat.getType()) {
				case (6) : //Textinhalte in eigener Zeile
					{
						s.append("\n" + actFormat.getText() + "\n");
						break;
					}
				case (1) :
					{
						s.append(actFormat.getText() + ";"); //wirklich Semikolon als Trenner verwenden
						break;
					}
				case (2) :
					{
						s.append(actFormat.getText() + ";");
						break;
					}
				case (3) :
					{
						s.append("\n");
						break;
					}
				case (4) :
					{
						s.append("\n");
						s.append("\n");
						break;
					}
				case (13) : //VerticalDistance
					{
						s.append("\n");
						break;
					}
				case (14) : //Content Bild, nur den Trenner ausgeben
					{
						s.append(";");
						break;
					}
				default :
					{
						break;
					}
			}
		} catch (Throwable e1) {
            e1.printStackTrace();
		}
	}
	return s.toString();
}
/**
 * Replays the list into a REPORTInfoWithFOP sized to the current page and returns its FO markup.
 * Cells without a format use the default gray header format or bordered content format; cells with
 * one get it merged over that default by copyHtml2PdfFormat. There is no print-out-only skipping
 * here, and straight-text markers are ignored.
 */
private String buildFOP() {
	REPORTDataFormat actFormat = new REPORTDataFormat();
	REPORTInfoWithFOP fop = new REPORTInfoWithFOP();
	REPORTCellFormat labelFormat, contentFormat;
	// Closes a still-open column set so its placeholder carries the PDF widths. Any change to
	// m_maxTableWidth at this point only affects a later page-size check.
	checkColumsWidth();

	labelFormat = new REPORTCellFormat();
	labelFormat.setBackgroundColor("gray");
	labelFormat.setTextColor("white");
	labelFormat.setBorder("#BFBFBF", "solid", "1");
	labelFormat.setAlign("left");
	labelFormat.setPadding("2pt", "4pt", "4pt", "4pt");
	
	contentFormat = new REPORTCellFormat();
	contentFormat.setBorder("#BFBFBF", "solid", "1");
	contentFormat.setAlign("left");
	contentFormat.setPadding("2pt", "4pt", "4pt", "4pt");

	fop.clear(m_pageWidth, m_pageHeight);

	for (int i = 0; i < m_construct.size(); i++) {
		try {
			actFormat = (REPORTDataFormat) m_construct.elementAt(i);
			switch (actFormat.getType()) {
				case (1) :
					{
						addFOPHeader(fop, actFormat, labelFormat);
						break;
					}
				case (2) :
					{
						addFOPCell(fop, actFormat, contentFormat);
						break;
					}
				case (3) :
					{
						fop.addNewLine();
						break;
					}
				case (4) :
					{
						if (actFormat.getBoolParam())
							fop.addNewTableWithPagebreak();
						else
							fop.addNewTable();
						break;
					}
				case (5) :
					{
						if (actFormat.getText().equals(""))
							fop.startWrapMode();
						else
							fop.startNowrapMode();
						break;
					}
				case (6) :
					{
						addFOPText(fop, actFormat, contentFormat);
						break;
					}
				case (9) :
					{
						fop.definePDFColums(actFormat.getText());
						break;
					}
				case (10) :
					{
						// Indents and vertical distances go through copyWidth2PdfFormat without
						// counting toward the table width, so plain numbers become mm.
						fop.setIndent(copyWidth2PdfFormat(actFormat.getId(), false));
						break;
					}
				case (13) :
					{
						fop.addVerticalDistance(copyWidth2PdfFormat(actFormat.getHeight(), false));
						break;
					}
				case (14) : //Content Bild
					{
						addFOPCellImage(fop, actFormat);
						break;
					}
				case (20) :
					{
						// URL graphics are read from disk or the web into the session buffer, and
						// FOP refers to the buffered file.
						saveGraphicInTempFile(fop, actFormat, actFormat.getURL(), actFormat.getWidth(), ".jpg");
						break;
					}
				case (21) :
					{
						saveGraphicInTempFile(fop, actFormat, actFormat.getURL(), actFormat.getWidth(), ".gif");
						break;
					}
				case (22) :
					{
						saveGraphicInTempFile(fop, actFormat, actFormat.getText(), actFormat.getId(), ".svg");
						break;
					}
				case (30) : //JPEG
				case (31) : //GIF
				case (32) : //SVG
					{
						saveGraphicSourceInTempFile(fop, actFormat);
						break;
					}
				default :
					{
						break;
					}
			}
		} catch (Throwable e1) {
            // As in buildHTML, a failing entry, such as a missing model or an unreadable image,
            // only prints its stack trace and is skipped.
            e1.printStackTrace();
		}
	}
	return fop.toFOPString();
}
/**
 * 
 * @param fop
 * @param actFormat
 */
private void saveGraphicSourceInTempFile(REPORTInfoWithFOP fop, REPORTDataFormat actFormat) {
	// Stores the inline source under a session-unique name and gives FOP the buffered file name.
	// SVG takes its maximum width from the id slot, JPEG and GIF from the width slot, and the
	// width is converted to mm. m_model is not checked here, so without a model the call throws
	// and buildFOP skips the entry.
	String maxwidth;
	String filename = "" + UniqueIdMgmt.createSessionUniqueId();
	SessionBuffer sessionBuffer = m_model.findCISSessionContext().getSessionBuffer();
  if (actFormat.getType() == 32) {//SVG
  	sessionBuffer.addSVG(filename, actFormat.getText());
  	maxwidth = actFormat.getId();
  } else {
  	sessionBuffer.addDocument(filename, actFormat.getByteData(), "");
  	maxwidth = actFormat.getWidth();
  }
	fop.addGraphic(sessionBuffer.getFileNameForBufferedContent(filename), copyWidth2PdfFormat(maxwidth, false));
}
/**
 * 
 * @param fop
 * @param actFormat
 * @param source
 * @param maxwidth
 * @param extension
 */
private void saveGraphicInTempFile(REPORTInfoWithFOP fop, REPORTDataFormat actFormat, String source, String maxwidth, String extension) {
  try {
    // The image is copied into the session buffer first, so FOP reads it by file name; the width
    // is converted without counting toward the table width.
    fop.addGraphic(copyImageDataInSessionBuffer(actFormat, source), copyWidth2PdfFormat(maxwidth, false));
  } catch (ArrayOutOfBoundsException e) {
  }
}

/**
 * 
 * @param actFormat
 * @return the file name of the buffered image
 */
private String copyImageDataInSessionBuffer(REPORTDataFormat actFormat, String source) {
  // Resolves the image source to bytes and buffers them under a session-unique name, returning the
  // file name that FOP can read.
  try {
    String path = source;
		byte[] data;
		// In file mode, paths are mapped onto the CIS directory. A leading / is dropped, and a
		// leading .. is dropped together with the next character, so ../images/logo.gif becomes
		// the directory name plus images/logo.gif; other paths are read as given.
		if (Params.isInFileMode()) {
			if (path.startsWith("/")) {
				path = Params.getCISDirectoryName() + path.substring(1);
			} else {
				if (path.startsWith("..")) {
					path = Params.getCISDirectoryName() + path.substring(3);
				}
			}
			data = FileManager.readFileIntoByteArray(path, false);
		} else {
			// Outside file mode, only application-relative paths can be fetched, through their
			// absolute web address. Anything else raises an Error, which the loop in buildFOP
			// catches.
			if (path.startsWith("/") || path.startsWith("..")) {
				data = WebResourceReader.readFileIntoByteArray(URLManager.determineAbsoluteAddress(path));
			} else {
                throw new Error("The FOP generator could not include images without application directory: "+path);
			}
		}
    
		String filename = "" + UniqueIdMgmt.createSessionUniqueId();
		SessionBuffer sessionBuffer = m_model.findCISSessionContext().getSessionBuffer();
    
		sessionBuffer.addDocument(filename, data, "");
		return sessionBuffer.getFileNameForBufferedContent(filename);
  } catch (ArrayOutOfBoundsException e) {
    return null;
  }
}
/**
 * 
 * @param fop
 * @param actFormat
 * @param contentFormat
 */
private void addFOPText(REPORTInfoWithFOP fop, REPORTDataFormat actFormat, REPORTCellFormat contentFormat) {
	try {
		// The width is converted to mm but not counted into the table width. Without a format,
		// null is passed instead of the content default.
		String width = copyWidth2PdfFormat(actFormat.getWidth(), false);
		REPORTCellFormat holdFormat = actFormat.getFormat();
		if (holdFormat != null) {
			fop.addText(actFormat.getText(), width, copyHtml2PdfFormat(holdFormat, contentFormat));
		} else {
			fop.addText(actFormat.getText(), width, null);
		}
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * 
 * @param fop
 * @param actFormat
 * @param contentFormat
 */
private void addFOPCell(REPORTInfoWithFOP fop, REPORTDataFormat actFormat, REPORTCellFormat contentFormat) {
	// Same colspan-0 rule as addHTMLCell; the default content format is used only when the cell
	// has no format of its own.
	REPORTCellFormat holdFormat = actFormat.getFormat();
	int iCS = actFormat.getColSpan();
	if (holdFormat == null) {
		if (iCS == 0)
			fop.addContentCell(actFormat.getText(), contentFormat);
		else
			fop.addContentCell(actFormat.getText(), iCS, contentFormat);
	} else {
		fop.addContentCell(actFormat.getText(), iCS, copyHtml2PdfFormat(holdFormat, contentFormat));
	}
}
/**
 * 
 * @param fop
 * @param actFormat
 */
private void addFOPCellImage(REPORTInfoWithFOP fop, REPORTDataFormat actFormat) {
	try {
		REPORTCellFormat holdFormat = new REPORTCellFormat();
		// Image cells default to a centered cell with the light gray border, and a given format is
		// merged over that default.
		REPORTCellFormat defaultFormat1 = new REPORTCellFormat();
		defaultFormat1.setBorder("#BFBFBF", "solid", "1");
		defaultFormat1.setAlign(REPORTCellFormat.ALIGN_CENTER);

		String imageFile = copyImageDataInSessionBuffer(actFormat, actFormat.getURL());
		if (actFormat.getFormat() == null)
			fop.addContentCellImage(imageFile, actFormat.getColSpan(), defaultFormat1);
		else
			fop.addContentCellImage(imageFile, actFormat.getColSpan(), copyHtml2PdfFormat(actFormat.getFormat(), defaultFormat1));

	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * 
 * @param fop
 * @param actFormat
 * @param labelFormat
 */
private void addFOPHeader(REPORTInfoWithFOP fop, REPORTDataFormat actFormat, REPORTCellFormat labelFormat) {
	try {
		// Header cells always pass their colspan, 0 included, because column widths come from the
		// placeholder instead.
		REPORTCellFormat holdFormat = actFormat.getFormat();
		if (holdFormat == null) {
			fop.addHeadlineCell(actFormat.getText(), actFormat.getColSpan(), labelFormat);
		} else {
			fop.addHeadlineCell(actFormat.getText(), actFormat.getColSpan(), copyHtml2PdfFormat(holdFormat, labelFormat));
		}
	} catch (ArrayOutOfBoundsException e) {
	}
}
/**
 * 
 * @param width
 * @param maxwidth
 */
private void checkFOPGraphicWidth(String width, String maxwidth) {
	// Converts width and maxwidth to mm strings, strips their last two characters and adds the two
	// numbers. If the sum exceeds m_maxTableWidth, the rounded sum becomes the new maximum; 200
	// and 300 with factor 0.264 give about 52.8 + 79.2 = 132. A value given with a unit needs a
	// two-letter unit, or the stripping leaves the wrong number.
	width = setPDFDimension(width, m_pixelFactor);
	float nfwidth = Float.parseFloat(width.substring(0, width.length() - 2));

	maxwidth = setPDFDimension(maxwidth, m_pixelFactor);
	nfwidth += Float.parseFloat(maxwidth.substring(0, maxwidth.length() - 2));

	if (m_maxTableWidth < nfwidth) {
		m_maxTableWidth = Math.round(nfwidth);
	}
}
/**
 * 
 * @param width
 * @return Width in mm if no unit was given, otherwise the unchanged width
 */
static String setPDFDimension(String width, float multiple) {
	// Finds the longest leading part that parses as a float by trying ever shorter prefixes. If
	// the whole string parses, it had no unit and is returned as value * multiple in mm, so 200
	// with 0.264 gives 52.8mm. If only a prefix parses, as with 15mm, the input comes back
	// unchanged. An empty string gives 0.0mm, and a string with no numeric prefix comes back
	// unchanged.
	float flWidth = 0;
	String sBuffer = width;
	int i1;
	int i2 = sBuffer.length();

	// calulate value as number
	for (i1 = i2; i1 > 0; i1--) {
		try {
			sBuffer = sBuffer.substring(0, i1);
			flWidth = Float.parseFloat(sBuffer);
			//Nummer ist umgewandelt
			break;
		} catch (Throwable e) {
		}
	}
	if (width.substring(i1, i2).length() < 1) { //Keine Angabe der Schreibweise
		width = (flWidth * multiple) + "mm";
	}
	return width;
}
/**
 * 
 * @param widthHTML
 * @return the width for FOP
 */
private String copyWidth2PdfFormat(String widthHTML, boolean countActWith) {
	// Turns an HTML width into an FO width. Null or empty gives an empty string, N% stays as it
	// is, and any other value must be an integer pixel count, multiplied by m_pixelFactor and
	// truncated to whole mm, so 100 gives 26mm. When countActWith is true, the mm value or the
	// bare percentage is added to m_actTableWidth. Values such as 2cm or 12.5 make
	// Integer.parseInt throw NumberFormatException.
	String widthFOP = "";
	if (widthHTML == null || widthHTML.equals(""))
		return "";
	int hold;
	if (widthHTML.endsWith("%")) {
		hold = Integer.parseInt(widthHTML.substring(0, widthHTML.length() - 1));
		widthFOP = "" + widthHTML; // => Prozent
	} else {
		hold = (int) (Integer.parseInt(widthHTML) * m_pixelFactor);

		widthFOP = hold + "mm"; // Pixel in mm umgerechnet
	}
	if (countActWith)
		m_actTableWidth += hold;
	return widthFOP;
}
/**
 * 
 * @param formatHTML
 * @param template
 * @return the merged format
 */
private REPORTCellFormat copyHtml2PdfFormat(REPORTCellFormat formatHTML, REPORTCellFormat template) {
	// Builds a new format field by field: a non-empty value from the cell format wins, otherwise
	// the template value is used, and neither input is changed. Style is tested for null rather
	// than empty, so an empty style still replaces the template's. The other getters of formatHTML
	// are expected to return non-null strings, since equals is called on them.
	REPORTCellFormat hold = new REPORTCellFormat();

	// <align>
	String sHold = formatHTML.getAlign();
	if (!sHold.equals(""))
		hold.setAlign(sHold);
	else
		hold.setAlign(template.getAlign());
	// <background-color>
	sHold = formatHTML.getBackgroundColor();
	if (!sHold.equals(""))
		hold.setBackgroundColor(sHold);
	else
		hold.setBackgroundColor(template.getBackgroundColor());
	// <border-color>
	sHold = formatHTML.getBorderColor();
	if (!sHold.equals(""))
		hold.setBorderColor(sHold);
	else
		hold.setBorderColor(template.getBorderColor());
	// <border-style>
	sHold = formatHTML.getBorderStyle();
	if (!sHold.equals(""))
		hold.setBorderStyle(sHold);
	else
		hold.setBorderStyle(template.getBorderStyle());
	// <border-width>
	sHold = formatHTML.getBorderWidth();
	if (!sHold.equals(""))
		hold.setBorderWidth(sHold);
	else
		hold.setBorderWidth(template.getBorderWidth());
	// <font-family>
	sHold = formatHTML.getFontFamily();
	if (!sHold.equals(""))
		hold.setFontFamily(sHold);
	else
		hold.setFontFamily(template.getFontFamily());
	// <font-size>
	sHold = formatHTML.getFontSize();
	if (!sHold.equals(""))
		hold.setFontSize(sHold);
	else
		hold.setFontSize(template.getFontSize());
	// <font-style:
	sHold = formatHTML.getFontStyle();
	if (!sHold.equals(""))
		hold.setFontStyle(sHold);
	else
		hold.setFontStyle(template.getFontStyle());
	// <font-weight>
	sHold = formatHTML.getFontWeight();
	if (!sHold.equals(""))
		hold.setFontWeight(sHold);
	else
		hold.setFontWeight(template.getFontWeight());
	// <padding-bottom>
	sHold = formatHTML.getPaddingBottom();
	if (!sHold.equals(""))
		hold.setPaddingBottom(sHold);
	else
		hold.setPaddingBottom(template.getPaddingBottom());
	// <padding-left>
	sHold = formatHTML.getPaddingLeft();
	if (!sHold.equals(""))
		hold.setPaddingLeft(sHold);
	else
		hold.setPaddingLeft(template.getPaddingLeft());
	// <padding-right>
	sHold = formatHTML.getPaddingRight();
	if (!sHold.equals(""))
		hold.setPaddingRight(sHold);
	else
		hold.setPaddingRight(template.getPaddingRight());
	// <padding-top>
	sHold = formatHTML.getPaddingTop();
	if (!sHold.equals(""))
		hold.setPaddingTop(sHold);
	else
		hold.setPaddingTop(template.getPaddingTop());
	// <style>
	sHold = formatHTML.getStyle();
	if (sHold != null)
		hold.setStyle(sHold);
	else
		hold.setStyle(template.getStyle());
	// <color>
	sHold = formatHTML.getTextColor();
	if (!sHold.equals(""))
		hold.setTextColor(sHold);
	else
		hold.setTextColor(template.getTextColor());
	return hold;
}
/**
 * Interne Ausnahme, die von den Settern abgefangen wird.
 */
public class ArrayOutOfBoundsException extends RuntimeException {
	public ArrayOutOfBoundsException() {
	}
}
}
