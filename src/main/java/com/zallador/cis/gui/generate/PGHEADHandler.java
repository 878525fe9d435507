/*
 * Writes the HTML head content of a generated page into the shared result buffer when the start
 * tag is handled; the end tag and init hooks add nothing. generateHTMLForStartTag first reads
 * attributes into the fields. It then emits the main and optional extra stylesheet links, and the
 * third-party CSS and scripts chosen by flags on the ProtocolItem. Next comes a script that adopts
 * a stylesheet from an ancestor frame when no stylesheet attribute was given. With openajaxsupport
 * set to true it also loads the OpenAjax hub and, last, registers names found by scanning
 * everything already in the buffer.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.util.URLManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.AttributeList;

public class PGHEADHandler implements ITagHandler
{
  /**
   * Stylesheet path from the attribute, or null; null makes the generated page take its stylesheet
   * from ancestor frames at runtime.
   */
  String m_stylesheetfile;
  String m_addstylesheetfile;
  /**
   * Page-level chart options script, loaded after the configured default chart config so it runs
   * after it.
   */
  String m_chartconfigfile = "../HTMLBasedGUI/general/RCHARTOptions.js";
  /**
   * Compared case-insensitively with "true"; any other value leaves OpenAjax support off.
   */
  String m_openajaxsupport = "false";

  public void generateHTMLForStartTag(int pIndex, String pName, AttributeList pAttr, ITagHandler[] pCHTT, StringBuffer pResult, ProtocolItem pProtocolItem)
  {
    // Fields must be set before anything is emitted, since every later step reads them.
    readAttributes(pAttr);
    fillProtocol(pProtocolItem);

    generateXSDForStartTag(pProtocolItem);

    // Fallback chain: the attribute, then the configured default CSS, then the fixed default path.
    String vStylesheetfile = m_stylesheetfile;
    if (vStylesheetfile == null) vStylesheetfile = CISConfig.getInstance().getDefaultCSS();
    if (vStylesheetfile == null) vStylesheetfile = "../cis/styles/CIS_DEFAULT.css";
    // The id casabacstylesheet is what the inline script below looks up to swap the href, so this
    // link must be written before that script.
    pResult.append("<link id=\"casabacstylesheet\" rel=\"stylesheet\" type=\"text/css\" href=\"" + vStylesheetfile + "\">\n");
    if (m_addstylesheetfile != null)
      pResult.append("<link id=\"addcsshref\" rel=\"stylesheet\" type=\"text/css\" href=\"" + m_addstylesheetfile + "\">\n");
    // All CSS links are written before any script, and jQuery is written before the Bootstrap and
    // DataTables scripts, which run as jQuery plugins.
    if (pProtocolItem.isUseJQuery()) addJQueryCSS(pResult);
    if (pProtocolItem.isUseBootstrap()) addBootstrapCSS(pResult, pProtocolItem.isUseDatatables());
    if (pProtocolItem.isUseChartJS()) addChartJSCSS(pResult);
    if (pProtocolItem.isUseOSM()) addOSMJSCSS(pResult);

    if (pProtocolItem.isUseJQuery()) addJQuery(pResult);
    if (pProtocolItem.isUseBootstrap()) addBootstrap(pResult, pProtocolItem.isUseDatatables());
    if (pProtocolItem.isUseChartJS()) addChartJS(pResult);
    if (pProtocolItem.isUseOSM()) addOSMJS(pResult);

    pResult.append("<script>\n");
    // An explicit stylesheet is exposed as a page variable and the link keeps its href; otherwise
    // the runtime script below decides.
    if (m_stylesheetfile != null) 
    {
      pResult.append("var CASAstylesheetfile = '" + m_stylesheetfile + "';\n");
    }
    else
    {
      // The generated script walks up from parent until it finds a non-empty CasaSTYLESHEET or
      // reaches the top window, whose parent is itself. It caches the value on parent and points
      // the casabacstylesheet link at it. Any script error, for example from touching a frame of
      // another origin, is swallowed by the catch.
      pResult.append("try\n");
      pResult.append("{\n");
      pResult.append("if (parent.CasaSTYLESHEET == null)\n");
      pResult.append("{\n");
      pResult.append("	var vParent = parent;\n");
      pResult.append("	while(vParent != null)\n");
      pResult.append("	{\n");
      pResult.append(" 		if(vParent.CasaSTYLESHEET != null && vParent.CasaSTYLESHEET != '')\n");
      pResult.append("		{\n");
      pResult.append("			parent.CasaSTYLESHEET = vParent.CasaSTYLESHEET;\n");
      pResult.append("			break;\n");
      pResult.append("		}\n");
      pResult.append("		if(vParent == vParent.parent) break;\n");
      pResult.append("		vParent = vParent.parent;\n");
      pResult.append("	}\n");
      pResult.append("}\n");
      pResult.append("if (parent.CasaSTYLESHEET != null && parent.CasaSTYLESHEET != '')\n");
      pResult.append("{\n");
      pResult.append("var vStyleSheet = document.getElementById('casabacstylesheet');\n");
      pResult.append("if (vStyleSheet.href != parent.CasaSTYLESHEET) vStyleSheet.href = parent.CasaSTYLESHEET;\n");
      pResult.append("}\n");
      pResult.append("}\n");
      pResult.append("catch (eeccxx) {}\n");
    }
    pResult.append("</script>\n");
    // The hub script is loaded here so the registration appended below can call
    // OpenAjax.registerGlobals.
    if ("true".equalsIgnoreCase(m_openajaxsupport))
    {
      pResult.append("<!-- open ajax support - begin -->\n");
      pResult.append("<link rel='StyleSheet' href='../cis/openajax/hubtest.css' type='text/css'/>\n");
      pResult.append("<script type='text/javascript' src='../cis/openajax/OpenAjax.js'></script>\n");
      pResult.append("<script>OpenAjax.registerLibrary('ZallaDor.Ajax', 'http://www.zallador.com/ZallaDor.Ajax', '2.3');</script>\n");
      pResult.append("<!-- open ajax support - end -->\n");
    }
    // Runs last so its scan of pResult sees every name written by this handler and by whatever the
    // buffer held before.
    if (m_openajaxsupport.equalsIgnoreCase("true")) appendUsageOfGlobals(pResult);
  }

  public void generateJavaScriptForInit(int pIndex, String pName, StringBuffer pResult)
  {
  }

  public void generateHTMLForEndTag(String pName, StringBuffer pResult)
  {
  }

  private void readAttributes(AttributeList pAttr)
  {
    try
    {
      // Unknown attribute names are ignored; a field is only overwritten when its attribute is
      // present, so defaults survive an absent attribute.
      for (int i=0;i<pAttr.getLength();i++)
      {
        if (pAttr.getName(i).equals("stylesheetfile")) m_stylesheetfile = URLManager.determineRelativeAddress(pAttr.getValue(i));
        else if (pAttr.getName(i).equals("addstylesheetfile")) m_addstylesheetfile = URLManager.determineRelativeAddress(pAttr.getValue(i));
        else if (pAttr.getName(i).equals("chartconfigfile")) m_chartconfigfile = URLManager.determineRelativeAddress(pAttr.getValue(i));
        else if (pAttr.getName(i).equals("openajaxsupport")) m_openajaxsupport = pAttr.getValue(i);
      }
    }
    catch (PGHEADHandlerException vException) {}
  }

  private void addJQuery(StringBuffer pResult)
  {
    try
    {
      pResult.append("<script src=\"../HTMLBasedGUI/jquery/jquery-2.2.4.min.js\"></script>\n");
      pResult.append("<script src=\"../HTMLBasedGUI/jquery/jquery-ui.min.js\"></script>\n");
    }
    catch (PGHEADHandlerException vException)
    {
    }
  }

  private void addJQueryCSS(StringBuffer pResult)
  {
    try
    {
      pResult.append("<link rel=\"stylesheet\" href=\"../HTMLBasedGUI/jquery/jquery-ui.min.css\" type=\"text/css\" >\n");
    }
    catch (PGHEADHandlerException vException)
    {
    }
  }

  private void addChartJS(StringBuffer pResult)
  {
    try
    {
      pResult.append("<script src=\"../HTMLBasedGUI/chart/Chart.min.js\"></script>\n");
      // Order matters: the library first, then the configured default chart config, then the
      // page-level config, so each later script runs after the earlier ones.
      pResult.append("<script src=\"" + CISConfig.getInstance().getDefaultChartConfig() + "\"></script>\n");
      pResult.append("<script src=\"" + m_chartconfigfile + "\"></script>\n");
    }
    catch (PGHEADHandlerException vException)
    {
    }
  }

  /**
   * Emits nothing; the chart flag adds scripts only.
   */
  private void addChartJSCSS(StringBuffer pResult)
  {
  }

  private void addOSMJS(StringBuffer pResult)
  {
    try
    {
      pResult.append("<script src=\"../HTMLBasedGUI/openlayers/ol.js\"></script>\n");
    }
    catch (PGHEADHandlerException vException)
    {
    }
  }

  private void addOSMJSCSS(StringBuffer pResult)
  {
    try
    {
      pResult.append("<link rel=\"stylesheet\" href=\"../HTMLBasedGUI/openlayers/ol.css\" type=\"text/css\" >\n");
    }
    catch (PGHEADHandlerException vException)
    {
    }
  }

  private void addBootstrap(StringBuffer pResult, boolean pDataTables)
  {
    pResult.append("<script src=\"../HTMLBasedGUI/bootstrap/js/alert.js\"></script>\n");
    pResult.append("<script src=\"../HTMLBasedGUI/bootstrap/js/bootstrap.min.js\"></script>\n");
    if (pDataTables)
    {
      pResult.append("<script src=\"../HTMLBasedGUI/datatables/js/jquery.dataTables.min.js\"></script>\n");
      pResult.append("<script src=\"../HTMLBasedGUI/datatables/js/dataTables.bootstrap.min.js\"></script>\n");
      pResult.append("<script src=\"../HTMLBasedGUI/datatables/js/dataTables.responsive.min.js\"></script>\n");
    }
  }

  private void addBootstrapCSS(StringBuffer pResult, boolean pDataTables)
  {
    pResult.append("<link rel=\"stylesheet\" href=\"../HTMLBasedGUI/bootstrap/css/bootstrap.min.css\" type=\"text/css\" >\n");
    if (pDataTables)
    {
      pResult.append("<link rel=\"stylesheet\" href=\"../HTMLBasedGUI/datatables/css/dataTables.bootstrap.css\" type=\"text/css\" >\n");
    }
    // The responsive Bootstrap stylesheet is written whenever Bootstrap is used, with or without
    // DataTables; only the two DataTables sheets depend on the flag.
    pResult.append("<link rel=\"stylesheet\" href=\"../HTMLBasedGUI/datatables/css/responsive.bootstrap.min.css\" type=\"text/css\" >\n");
    if (pDataTables)
    {
      pResult.append("<link rel=\"stylesheet\" href=\"../HTMLBasedGUI/datatables/css/jquery.dataTables.css\" type=\"text/css\" >\n");
    }
  }

  private void fillProtocol(ProtocolItem pProtocolItem)
  {
  }

  /**
   * Empty hook; being protected, a subclass can supply XSD output through it.
   */
  protected void generateXSDForStartTag(ProtocolItem pProtocolItem)
  {
  }

  /**
   * Collects page-global names from the buffer with three text scans into a set, so each name is
   * emitted once. It then writes a script that builds m_oags from fixed names plus the set and
   * registers them with the hub.
   */
  private void appendUsageOfGlobals(StringBuffer pResult)
  {
    String vTag = "var m_";
    int vIndex = 0;
    Set vSet = new HashSet();

    String vSourceCode = pResult.toString();
    for(;;)
    {
      // Example: in "var m_x = 1;" the name starts 4 characters after the match (skipping "var ")
      // and ends at the nearest space, '=' or ';', giving m_x; scanning resumes at that delimiter.
      vIndex = vSourceCode.indexOf(vTag, vIndex);
      if (vIndex < 0) break;
      int vIndex1 = vSourceCode.indexOf(' ', vIndex+5);
      int vIndex2 = vSourceCode.indexOf('=', vIndex+5);
      int vIndex3 = vSourceCode.indexOf(';', vIndex+5);
      int vIndex4 = findLowestIndex(new int[]{vIndex1, vIndex2, vIndex3});
      // Stops when no delimiter follows, so a trailing unterminated declaration is not collected.
      if (vIndex4 < 0) break;
      vSet.add(vSourceCode.substring(vIndex+4,vIndex4).trim());
      vIndex = vIndex4;
    }

    vTag = "C";
    vIndex = 0;
    for(;;)
    {
      // Every capital C starts a candidate running to the nearest of eight delimiters. It is kept
      // only if it contains an underscore and has no carriage return past its first character, so
      // "C_4.src" yields C_4 while CL is dropped.
      vIndex = vSourceCode.indexOf(vTag, vIndex);
      if (vIndex < 0) break;
      int vIndex1 = findLowestIndex(new int[]{
          vSourceCode.indexOf(' ', vIndex),
          vSourceCode.indexOf('=', vIndex),
          vSourceCode.indexOf(';', vIndex),
          vSourceCode.indexOf('.', vIndex),
          vSourceCode.indexOf(',', vIndex),
          vSourceCode.indexOf('(', vIndex),
          vSourceCode.indexOf('\'', vIndex),
          vSourceCode.indexOf('\"', vIndex)});
      if (vIndex1 < 0) break;
      String vName = vSourceCode.substring(vIndex, vIndex1).trim();
      vIndex = vIndex1;
      if (vName.indexOf('_') >= 0 &&
          vName.indexOf('\r') <= 0)
      {
        vSet.add(vName);
      }
    }

    vTag = "function ";
    vIndex = 0;
    for(;;)
    {
      // "function " is 9 characters, so the name runs from just after it to the next '(';
      // "function reactOnModelUpdate4(model)" yields reactOnModelUpdate4.
      vIndex = vSourceCode.indexOf(vTag, vIndex);
      if (vIndex < 0) break;
      int vIndex1 = vSourceCode.indexOf('(', vIndex+5);
      if (vIndex1 < 0) break;
      vSet.add(vSourceCode.substring(vIndex+9,vIndex1).trim());
      vIndex = vIndex1;
    }

    pResult.append("<!-- Open AJAX Hub Registration -->\n");
    pResult.append("<script>\n");
    Iterator vIterator = vSet.iterator();
    // Fixed names are pushed before the scanned ones; the scanned ones follow in HashSet iteration
    // order, which is not stable.
    pResult.append("var m_oags = [];\n");
    pResult.append("m_oags.push('m_oags');\n");
    pResult.append("m_oags.push('N');\n");
    pResult.append("m_oags.push('C');\n");
    pResult.append("m_oags.push('CL');\n");
    pResult.append("m_oags.push('CasaPAGE');\n");
    pResult.append("m_oags.push('CasaLOADING');\n");
    pResult.append("m_oags.push('vStyleSheet');\n");
    while(vIterator.hasNext())
    {
      pResult.append("m_oags.push('" + vIterator.next() + "');\n");
    }
    pResult.append("OpenAjax.registerGlobals('ZallaDor.Ajax',m_oags);\n");
    pResult.append("</script>\n");
  }

  /**
   * Returns the smallest non-negative entry, treating negative indexOf results as absent, or -1 if
   * there is none; {12, -1, 7} gives 7 and {-1, -1} gives -1.
   */
  private int findLowestIndex(int[] p2Int)
  {
    int vReturn = 0x7FFFFFFF;
    for (int i=0;i<p2Int.length;i++)
    {
      if (p2Int[i] >= 0 && p2Int[i] < vReturn) vReturn = p2Int[i];
    }
    if (vReturn == 0x7FFFFFFF) vReturn = -1;
    return vReturn;
  }
}
