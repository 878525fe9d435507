/*
 * Builds an XSL-FO markup fragment in one StringBuffer for a PDF report made of text blocks,
 * graphics, vertical gaps and tables. Public add methods either append markup directly or drive a
 * set of flags (table started or ended, header row open, body open) that decide which opening and
 * closing tags each call must write first. A table is opened by definePDFColums and filled with
 * headline cells, content cells and addNewLine row breaks. It is closed by any non-table builder,
 * by addNewTable or by toString. Page and table widths parsed in clear turn percent column widths
 * into absolute lengths.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.util.StringMgmt;

import java.util.HashMap;

public class REPORTInfoWithFOP
{
/**
 * Accumulated FO markup; every builder appends to it and only clear replaces it, so output keeps
 * growing until clear is called.
 */
private StringBuffer m_fopList = new StringBuffer();
/**
 * Format passed to the previous addNewLine; checkNewLine applies it to the next body row it opens,
 * so a format passed at one call styles the row opened by the following call.
 */
private REPORTCellFormat m_lastRowFormat;
private HashMap m_headerList = new HashMap();
private HashMap m_columnList = new HashMap();
/**
 * Column count from the last definePDFColums call.
 */
private int m_actColCount;
/**
 * Column-number of the last cell written in the current row, counting from 1; reset to 0 at each
 * row break.
 */
private int m_actColNum;
/**
 * True while a fo:table-header row is open; cleared when the first content cell closes the header.
 */
private boolean m_setHeaderLine;
/**
 * True once fo:table-body and its first row have been opened.
 */
private boolean m_setTableBody;
/**
 * Together with m_setTableEnd: start true and end false means the wrapper and inner table are open
 * and checkReportEnd must close them.
 */
private boolean m_setTableStart;
private boolean m_setTableEnd;
/**
 * Page width number and unit, split by setFOPPageWidth from one length string such as "21cm".
 */
private float m_pageWidth = (float)21;
private String m_pageWidthUnit = "cm";
private String m_pageHeight = "29.7cm";
/**
 * Base for percent column widths; kept at most m_pageWidth minus m_margin.
 */
private float m_tableWidth = (float)19;
private String m_tableWidthUnit = "cm";
private String m_nowrap = "";      // By default: wrap cell content
/**
 * Subtracted from the page width to bound the table width; 21 minus 2.0 gives the default 19.
 */
private float m_margin = (float)2.0;
/**
 * Width of an extra leading column in the report wrapper; empty or "0cm" means no indent column.
 */
private String m_reportIndent = "";
/**
 * Used for all four border widths of every table cell.
 */
private String m_borderWidth = "0.2mm";
int counter=0;
private boolean firstcalladdcell = true;

public REPORTInfoWithFOP(){
	// m_pageWidth + m_pageWidthUnit yields "21.0cm", which parses back to width 21 and gives table
	// width 19.
	clear( m_pageWidth + m_pageWidthUnit, m_pageHeight);
}

/**
 * Discards all markup and resets to a 21cm by 29.7cm page.
 */
public void clear(){
	try{
	   clear("21cm", "29.7cm");
	}catch(REPORTInfoWithFOPIOException re){
	}
}
	
/**
 * Page and table width both come from maxWidth, so the table width ends up as maxWidth minus
 * m_margin, e.g. "21cm" gives 19cm. Open tables are not closed; their markup is dropped with the
 * old buffer.
 */
public void clear(String maxWidth, String height){
	try{
		 m_fopList = new StringBuffer();	
	     clearLocalVariables();
	     // Page width must be set before the table width, which reads m_pageWidth.
	     setFOPPageWidth(maxWidth);
	     m_pageHeight = height;
	     setFOPTableWidth(maxWidth);
	}catch(REPORTInfoWithFOPIOException pmwe){
	}
}
	
public String toFOPString(){
   return toString();	
}

/**
 * Closes any open table before returning, so calling it ends the current table and later cells
 * need a new definePDFColums. Returns null if closing throws.
 */
public String toString(){
    try{
      checkReportEnd();
	  return m_fopList.toString();
	}catch(REPORTInfoWithFOPIOException re){
		return null;
	}
}
	
/**
 * Read only by checkReportStart, so it takes effect for the next table; an already opened table
 * keeps its indent.
 */
public void setIndent(String indentWidth){
    try{
       m_reportIndent = indentWidth;
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}
	
public void addText(String text){
	try{
	   addText(text, "", null);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

/**
 * indent must not be null; pass "" for none. A null textFormat adds no font or color attributes.
 */
public void addText(String text, String indent, REPORTCellFormat textFormat){
	try{
       buildText(text, indent, textFormat);
	}catch(REPORTInfoWithFOPIOException re){
		
	}	
}
	
/**
 * indent must not be null when url is given; pass "" for none.
 */
public void addGraphic(String url, String indent){
	try{
	   buildGraphic(url, indent);   
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addVerticalDistance(String height){
	try{
	   buildVerticalDistance(height);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}
	

private void setPDFBorderWidth(String width){
	try{
       m_borderWidth = width;
	}catch(REPORTInfoWithFOPIOException re){
		
	}		
}

/**
 * widthList is a CSV list of widths, absolute such as "3cm" or a percent of the table width such
 * as "25%". Call it before any headline or content cell of the table, since the column elements
 * are appended at the current end of the buffer.
 */
public void definePDFColums(String widthList){
	try{
	   addColumnsWidth(m_fopList, widthList);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

/**
 * Closes the current table and resets table state; the next table starts with definePDFColums.
 */
public void addNewTable(){
	try{
       checkReportEnd();
       clearLocalVariables();
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addNewTableWithPagebreak(){
	try{
       checkReportEnd();
       clearLocalVariables();
       // An empty block with break-after forces the following content onto a new page.
       m_fopList.append("<fo:block break-after=\"page\" />");
	}catch(REPORTInfoWithFOPIOException re){
		
	}	
}
	
public void addHeadlineCell(String content){
	try{
	   addHeadlineCell(content, 1, null);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}
	
public void addHeadlineCell(String content, int columnsSpanned){
	try{
	  addHeadlineCell(content, columnsSpanned, null);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addHeadlineCell(String content, REPORTCellFormat cellFormat){
	try{
       addHeadlineCell(content, 1, cellFormat);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}
	
/**
 * Must follow definePDFColums and precede content cells, because the first content cell closes the
 * header.
 */
public void addHeadlineCell(String content, int columnsSpanned, REPORTCellFormat cellFormat){
	try{
	   buildHeaderCell(content, columnsSpanned, cellFormat);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addNewLine(){
	try{
	   addNewLine("", null);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addNewLine(REPORTCellFormat rowFormat){
	try{
	   addNewLine("", rowFormat);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addNewLine(String bookmark){
	try{
	   addNewLine(bookmark, null);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

/**
 * Ends the current row and starts another; does nothing before the first cell of a table.
 * rowFormat styles a header row directly, but in the body it styles the row opened by the next
 * call.
 */
public void addNewLine(String bookmark, REPORTCellFormat rowFormat){
	try{
	    checkNewLine(rowFormat);	  
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}


public void addContentCell(String content){
	try{
	   buildTableCell(content, 1, null, true);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}	
		
public void addContentCell(String content, int columnsSpanned){
	try{
	   buildTableCell(content, columnsSpanned, null, true);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addContentCell(String content, REPORTCellFormat cellFormat){
	try{
	   buildTableCell(content, 1, cellFormat, true);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addContentCell(String content, int columnsSpanned, REPORTCellFormat cellFormat){
	try{
	   buildTableCell(content, columnsSpanned, cellFormat, true);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void addContentCellImage(String content, int columnsSpanned, REPORTCellFormat cellFormat){
	try{
	   // The URL is placed raw inside url(...); convertText false keeps the graphic markup from
	   // being escaped.
	   buildTableCell("<fo:external-graphic src=\"url("+ content + ")\" />", columnsSpanned, cellFormat, false);	
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void startNowrapMode(){
	try{
	  // Affects only cells built after this call, including later cells of the current row.
	  m_nowrap = " wrap-option=\"no-wrap\"";
	}catch(REPORTInfoWithFOPIOException re){
		
	}
}

public void startWrapMode(){
	try{
	    m_nowrap = "";
    }catch(REPORTInfoWithFOPIOException re){
		
	}
}

/**
 * Setting m_setTableEnd true marks nothing as open, so a following checkReportEnd writes nothing;
 * open markup must already be closed or discarded.
 */
private void clearLocalVariables(){
  try{
	 m_headerList.clear();
     m_columnList.clear();
     m_setTableStart = false;
     m_setTableEnd = true;
     m_setHeaderLine = false;
     m_setTableBody = false;
     m_actColCount = 0;
     m_actColNum = 0;
   }catch(REPORTInfoWithFOPIOException re){
		
	}		
}
	
private String convertStringToProperXML(String content){
	try{
		content = StringMgmt.convertStringToProperXML(content);
		// The double newline must be replaced before the single one, or each newline would become
		// a plain block break and the blank line would get no content. Example: "a\n\nb" gives
		// "a</fo:block><fo:block>&#160;</fo:block><fo:block>b", which balances because callers
		// wrap the result in a block.
		content = StringMgmt.replaceInString("\n\n", "</fo:block><fo:block>&#160;</fo:block><fo:block>", content);   // mark empty lines with a non-breaking space
		content = StringMgmt.replaceInString("\n", "</fo:block><fo:block>", content);   
			
	    return content;  	    
	}catch(REPORTInfoWithFOPIOException re){
		return null;
	}
}	
	
/**
 * Opens the report wrapper once per table: an outer one-row table whose optional first column
 * holds the indent and whose last cell holds the inner table. The inner fo:table start tag is left
 * open so columns, header and body follow it; checkReportEnd writes the matching end tags.
 */
private void checkReportStart(){
	String reportIndent = m_reportIndent;
	if(!m_setTableStart){
		if((reportIndent == null)  ||  reportIndent.equals("")){
			reportIndent = "0cm";
		}
	    m_fopList.append("<!-- Report start -->\n");
	    m_fopList.append("<fo:block>\n");
	    m_fopList.append("\t <fo:table inline-progression-dimension=\"auto\" table-layout=\"fixed\">\n");
	    // compareToIgnoreCase means "0CM" also counts as no indent; any other length, even "0mm",
	    // adds the column.
	    if(reportIndent.compareToIgnoreCase("0cm") != 0)
	      m_fopList.append("\t\t  <fo:table-column column-width=\"" + reportIndent + "\"/>\n");
	    m_fopList.append("\t\t  <fo:table-column/>\n");
	    m_fopList.append("\t\t  <fo:table-body>\n");
	    m_fopList.append("\t\t\t   <fo:table-row>\n");
	    if(reportIndent.compareToIgnoreCase("0cm") != 0){
	       m_fopList.append("\t\t\t\t\t<fo:table-cell>\n");
	       m_fopList.append("\t\t\t\t\t\t <fo:block />\n");   // Indent
	       m_fopList.append("\t\t\t\t\t</fo:table-cell>\n");
	    }	    
	    m_fopList.append("\t\t\t\t\t<fo:table-cell>\n");
	    m_fopList.append("<fo:table inline-progression-dimension=\"auto\" table-layout=\"fixed\">\n");
		m_setTableStart = true;
	    m_setTableEnd = false;
	}
}

/**
 * Closes whatever is open in order: the current row, then header or body, then the inner table and
 * the wrapper. Does nothing when no table is open, so the non-table builders call it freely.
 */
private void checkReportEnd(){
	try{
		if(!m_setTableEnd){
			// Header open with no content cell: an empty table-body is still written after the
			// header.
			if(m_setHeaderLine){
				preventEmptyFoRows();
				m_fopList.append("</fo:table-row>\n");
				m_fopList.append("</fo:table-header>\n");
				m_fopList.append("<!-- Empty table -->");
				m_fopList.append("<fo:table-body>\n");  // Important for tables with header but no content
				m_fopList.append("</fo:table-body>\n");
				m_setHeaderLine = false;
			}else{
				if(m_setTableBody){
					preventEmptyFoRows();
					m_fopList.append("</fo:table-row>\n");
				}else{
					m_fopList.append("<fo:table-body>\n");  // Important for tables with columns but no content
				}
                m_fopList.append("</fo:table-body>\n");
			}
		    m_fopList.append("</fo:table>\n");
		    m_fopList.append("\t\t\t\t\t</fo:table-cell>\n");
		    m_fopList.append("\t\t\t   </fo:table-row>\n");
		    m_fopList.append("\t\t  </fo:table-body>\n");
		    m_fopList.append("\t </fo:table>\n");
		    m_fopList.append("</fo:block>\n");
		    m_fopList.append("<!-- Report end -->");
			m_setTableStart = false;
			m_setTableEnd = true;
			clearLocalVariables();		
		}
	}catch(REPORTInfoWithFOPIOException re){
		
	}	
}
	
/**
 * Closes any open table, then writes a one-cell table whose cell height makes the gap, e.g. "1cm".
 */
private void buildVerticalDistance(String height){
	try{
	       checkReportEnd();
	       m_fopList.append("<!-- Vertical distance -->\n");
	       m_fopList.append("<fo:block>");
	       m_fopList.append("  <fo:table inline-progression-dimension=\"auto\" table-layout=\"fixed\">\n");
	       m_fopList.append("       <fo:table-column column-width=\"1cm\"/>\n");
	       m_fopList.append("       <fo:table-body>\n");
	       m_fopList.append("            <fo:table-row>\n");
	       m_fopList.append("<fo:table-cell height=\"" + height + "\"><fo:block></fo:block></fo:table-cell>\n");
	       m_fopList.append("            </fo:table-row>\n");
	       m_fopList.append("       </fo:table-body>\n");
	       m_fopList.append("  </fo:table>\n");
	       m_fopList.append("</fo:block>\n");
	       m_fopList.append("<!-- end Vertical distance -->\n");
  
		}catch(REPORTInfoWithFOPIOException re){
			
		}		
	}	
    
/**
 * Closes any open table so the text appears below it. Font style and color go on the outer block;
 * the escaped content, split at newlines, goes in the inner block.
 */
private void buildText(String content, String indent, REPORTCellFormat textFormat){
	  try{
	    checkReportEnd();
	    content = convertStringToProperXML(content);
	    m_fopList.append("<!-- Text -->\n");
	    m_fopList.append("<fo:block");
	    if(!indent.equals("")){
	        m_fopList.append(" margin-left=\"" + indent + "\"");         	
	    }
	   if(textFormat != null){
	       m_fopList.append(textFormat.getFOPFontStyle() + textFormat.getFOPColor());
	    }
	   
	    m_fopList.append("><fo:block>" + content + "</fo:block></fo:block>\n");
	    m_fopList.append("<!-- end Text -->\n");
	
		}catch(REPORTInfoWithFOPIOException re){
			
		}
	}

private void buildGraphic(String url, String indent){
	   // Runs before the null check, so even a null url ends the current table.
	   checkReportEnd();
	   if(url == null)
	     return;
	   m_fopList.append("<!-- Grahpic -->\n");
	   m_fopList.append("<fo:block");
	   if(!indent.equals(""))
	      m_fopList.append(" margin-left=\"" + indent + "\"");            
	   m_fopList.append(">");
	   m_fopList.append("<fo:external-graphic src=\"url(" + url + ")\"/>");
	   m_fopList.append("</fo:block>\n");
	   m_fopList.append("<!-- end Grahpic -->\n");
	}	

/**
 * The parameter refers to the same buffer as the field m_fopList.
 */
private void addColumnsWidth(StringBuffer fopList, String columnInfo){
	// One fo:table-column per entry, numbered from 1.
	String columnList[] = CSVManager.decodeString(columnInfo);
	int columnCount = columnList.length;
	// Opens the wrapper and the inner table start tag first, so the columns land directly after
	// it.
	checkReportStart();
	m_actColCount = columnList.length;
	for(int i=0; i<columnCount; i++){
	   String column = columnList[i];
	   String width = column;
	   // Example: with table width 19cm, "25%" becomes "4.75cm"; other entries are copied
	   // unchanged.
	   if(width.endsWith("%")){
		 width = calcultePDFColumnWidth(width);  // Convert percent into an absolute column width
	   }
	   fopList.append("<fo:table-column column-number=\"" + (i+1)+ "\" column-width=\"" + width + "\"/>\n");
    }
}

	
/**
 * Only acts while a header or body row is open; before the first cell the call is ignored and the
 * format is not stored.
 */
private void checkNewLine(REPORTCellFormat format){
	StringBuffer fopLine = new StringBuffer();
	
	if(m_setHeaderLine | m_setTableBody){
		preventEmptyFoRows();
        m_fopList.append("</fo:table-row>\n");
	    m_fopList.append("<!-- New line -->\n");
	    m_fopList.append("<fo:table-row keep-together=\"always\"");  
	
	    REPORTCellFormat FOPtableCellFormat;
	    // In the header the passed format styles the new row; in the body the format stored by the
	    // previous call does, and the passed one is kept for the next.
	    if(m_setHeaderLine){
		  FOPtableCellFormat = format;
        }else{
	      FOPtableCellFormat = m_lastRowFormat;
        }
        if(FOPtableCellFormat != null){
 	      m_fopList.append(FOPtableCellFormat.getFOPTableCellStyle());
        }
        m_fopList.append(">\n");
        if(firstcalladdcell == true)
        {
        	firstcalladdcell = false;
        }
        m_lastRowFormat = format;
	    // Column numbers restart at 1 for the next cell.
	    m_actColNum = 0;
	}	
}	
		
/**
 * Opens fo:table-header and its first row on the first headline cell of a table. It does not call
 * checkReportStart, so definePDFColums must already have opened the table.
 */
private void buildHeaderCell(String content, int columnsSpanned, REPORTCellFormat cellFormat){
	if(m_setTableBody){
	}	
	if(!m_setHeaderLine){     // First insert only once
	   m_fopList.append("<!-- Table header -->\n");
	   m_fopList.append("<fo:table-header>\n");
	   m_fopList.append("<fo:table-row keep-together=\"always\">\n");
	   m_setHeaderLine = true;
    }	
	buildCell(content, columnsSpanned, cellFormat, true);
}

/**
 * A table row needs at least one cell; if the buffer ends right after a bare row start tag, an
 * empty cell is added before the row is closed.
 */
private void preventEmptyFoRows(){   // Attempting to print an empty row. This might cause Errors within FOP
    String fopFile = m_fopList.toString();
    if(fopFile.endsWith("<fo:table-row keep-together=\"always\">\n")){
      m_fopList.append("<fo:table-cell><fo:block/></fo:table-cell>\n");	
    }
}
		
private void buildTableCell(String content, int columnsSpanned, REPORTCellFormat cellFormat, boolean convertText){
	// The first content cell after headline cells closes the header row and the header.
	if(m_setHeaderLine){   // Insert header only once
	  preventEmptyFoRows();
      m_fopList.append("</fo:table-row>\n");
	  m_fopList.append("</fo:table-header>\n");
	  m_fopList.append("<!-- end Table header -->\n");	  
	  m_setHeaderLine = false;
	}
	if(!m_setTableBody){      // Insert only once
	   // Opens the table if no definePDFColums came first, then the body and its first row.
	   checkReportStart();
	   m_fopList.append("<!-- Table body --> \n");
	   m_fopList.append("<fo:table-body>\n");
	   m_fopList.append("<fo:table-row keep-together=\"always\">\n");
	   m_setTableBody = true;
    }
	buildCell(content, columnsSpanned, cellFormat, convertText);
}

/**
 * Writes one fo:table-cell with an explicit column-number and span. Example: at a row start, a
 * span-3 cell gets column-number 1, then m_actColNum moves to 3, so the next cell gets 4.
 */
private void buildCell(String content, int columnsSpanned, REPORTCellFormat cellFormat, boolean convertText){
	m_actColNum++;
	String fopContent;
 
    if(convertText){
	   fopContent = convertStringToProperXML(content);
    }else{
	   fopContent = content;
    }
	m_fopList.append("<fo:table-cell border-before-width=\"" + m_borderWidth + "\" border-after-width=\"" + m_borderWidth +
			         "\" border-start-width=\"" + m_borderWidth + "\" border-end-width=\"" + m_borderWidth + "\" column-number=\"" + m_actColNum + "\"");
	m_fopList.append(" number-columns-spanned=\""+ columnsSpanned +"\"");
      if(cellFormat != null){
      	m_fopList.append(cellFormat.getFOPTableCellStyle());
      }
    m_fopList.append(">\n");
	// No format or an empty font size falls back to 8px.
	String fontSize = (cellFormat != null) ? cellFormat.getFontSize() : "";
	
	if(fontSize.equals("")){
		fontSize = "8px";
	}
	m_fopList.append("<fo:block font-size=\"" + fontSize + "\"" + m_nowrap);
	String fontFamily = (cellFormat != null) ? cellFormat.getFontFamily() : null;
	if(fontFamily != null && fontFamily.length()>0)
	{
		m_fopList.append(" font-family=\"" + fontFamily + "\" ");
	}
	
	if(cellFormat != null) 
      m_fopList.append(cellFormat.getFOPCellFontFormat());
  
	m_fopList.append("><fo:block keep-together=\"auto\" >"  + fopContent + "</fo:block>\n");
	
	m_fopList.append("</fo:block>\n");
	m_fopList.append("</fo:table-cell>\n");  
	// Spans of 0 or less leave the counter unchanged.
	if(columnsSpanned > 0){
	  m_actColNum = m_actColNum + (columnsSpanned - 1);
	}
	if(m_actColNum > m_actColCount){
	}				
}
	
/**
 * Finds the number at the start of a length by trimming characters from the end until
 * Float.parseFloat succeeds: "25%" fails and "25" gives 25. Returns 0 if no prefix parses.
 */
private float getUnitsFromLength(String multiplier){
		String unitText;
		float unit = (float)0;
		int len = multiplier.length();
		
		while(len > 0){
		  try{
		     unitText = multiplier.substring(0, len);	
             unit = Float.parseFloat(unitText);
		     break;
          }catch(Throwable errParse){
	  	    len--;
          }
        }
		return unit;
}

/**
 * Same prefix scan; whatever follows the number is the unit, so "21cm" gives 21 and "cm". If
 * nothing parses, the width is 0 and the whole string becomes the unit.
 */
private void setFOPPageWidth(String length){
	int len = length.length();
	float unit = (float)0;
	while(len > 0){
	  try{
         String unitText = length.substring(0, len);	
         unit = Float.parseFloat(unitText);
		 break;
       }catch(Throwable errParse){
	     len--;
       }
    }
    String unitString = length.substring(len, length.length()); 
   m_pageWidth = unit;
   m_pageWidthUnit = unitString;   
}

private void setFOPTableWidth(String length){
	
	int len = length.length();
	float unit = (float)0;
	while(len > 0){
		  try{
	         String unitText = length.substring(0, len);	
	         unit = Float.parseFloat(unitText);
			 break;
          }catch(Throwable errParse){
		     len--;
          }
    }
    String unitString = length.substring(len, length.length());
    // A percent is taken of page width minus margin, in the page unit; "80%" on a 21cm page gives
    // 15.2cm.
    if(unitString.compareTo("%") == 0){
      m_tableWidth =((m_pageWidth - m_margin) * unit)/100;
      m_tableWidthUnit = m_pageWidthUnit;
    }else{
      // Absolute widths are capped at page width minus margin; only the numbers are compared, not
      // the units.
      if(unit > (m_pageWidth - m_margin)){
    	 unit = m_pageWidth - m_margin;
      }
      m_tableWidth = unit;
      m_tableWidthUnit = unitString;
    }
	
 }

/**
 * Scales the percent by m_tableWidth and appends its unit; 19 * 25 / 100 gives "4.75cm". Returns
 * null if the computation throws.
 */
private String calcultePDFColumnWidth(String percentage){
	 	try{
			String width = "";
			float caWidth = getUnitsFromLength(percentage);
			float columnWidth = (m_tableWidth * caWidth) / 100;
			width = String.valueOf(columnWidth) + m_tableWidthUnit;      	
		    return width;
		}catch(REPORTInfoWithFOPIOException pmwe){
			return null;   
		}		
    }
	
}
