/*
 * Emits a hidden table cell for a flexline, plus the script that binds and configures the
 * client-side control when the page initialises. generateHTMLForStartTag stores the enclosing
 * handlers, reads attributes, registers libraries and properties, adds XSD data, and writes the
 * opening cell and a model listener function; generateHTMLForEndTag closes the cell.
 * generateJavaScriptForInit reads the fields and handlers stored by the start tag, so it must run
 * after it on the same instance. A missing infoprop may be derived from the grid the XSD addon
 * marks as current.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOFLEXLINE2Info;
import com.zallador.cis.adapter.ndo.NDOFLEXLINEInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.Map;

import org.xml.sax.AttributeList;

public class FLEXLINEHandler implements ITagHandler
{
  public static class ParseException extends RuntimeException { }

  String m_infoprop;
  String m_withborder;
  String m_repeatindex;
  private String m_width;
  String m_colcount;
  String m_leftindexprop;
  
  /**
   * Enclosing handlers kept from the start tag. The loops search the array from the last entry
   * backwards, so the match nearest the end wins.
   */
  ITagHandler[] m_handlersAbove;
  
  public void generateHTMLForStartTag(int id, String tag, AttributeList attr, ITagHandler[] handlersAbove, StringBuffer buff, ProtocolItem protocolItem)
  {
    try
    {
      // Must be stored before checkAttributes, which inspects the enclosing handlers when it
      // derives a missing infoprop.
      this.m_handlersAbove = handlersAbove;
      readAttributes(attr);
      checkAttributes(protocolItem);
      // Runs after checkAttributes so it sees an infoprop that may have been filled in from the
      // current grid.
      generateXSD(protocolItem, attr);
      buff.append("\n<!-- FLEXLINE BEGIN-->\n");
      // The id F_<id> is what the init script looks up with getElementById. The cell starts hidden
      // through display:none.
      buff.append("<td id='F_"+id+"' style='display:none' "+ControlSelection.buildEvent(protocolItem)+">\n");
      generateJavaScriptFunctions(id, protocolItem);
    }
    catch(ParseException e) { }
  }
  
  public void generateHTMLForEndTag(String tag, StringBuffer buff)
  {
    try
    {
      buff.append("<!-- FLEXLINE END -->\n");
      buff.append("</td>\n");
    }
    catch(ParseException e) { }
  }

  public void generateJavaScriptForInit(int id, String tag, StringBuffer buff)
  {
    try
    {
      // The element is looked up only when firstusage is true; otherwise the existing C_<id>
      // reference is reused.
      buff.append("if (firstusage) C_"+id+" = document.getElementById('F_"+id+"');\n");
      buff.append("C.iccFLEXLINE(C_"+id+");");
      buff.append("C_"+id+".CASA_id = '"+id+"';\n");
      buff.append("C_"+id+".CASA_infoprop = '"+m_infoprop+"';\n");
      if (m_width!=null) buff.append("C_"+id+".CASA_width = '"+m_width+"';\n");
      // withborder and colcount are written unquoted, so they become script literals such as true
      // or 4. The other values are written as quoted strings.
      if (m_withborder!=null) buff.append("C_"+id+".CASA_withborder = "+m_withborder+";\n");
      if (m_colcount!=null) buff.append("C_"+id+".CASA_colcount = "+m_colcount+";\n");
      if (m_leftindexprop!=null) buff.append("C_"+id+".CASA_leftindexprop = '"+m_leftindexprop+"';\n");
      if (m_repeatindex!=null)
      {
        buff.append("C_"+id+".CASA_repeatindex = '"+m_repeatindex+"';\n");
        // The array property comes from the nearest IArrayPropertyProvider, searched from the end
        // of handlersAbove. If none exists, no CASA_arrayprop line is written.
        for( int h=m_handlersAbove.length-1; h>=0; h-- )
        {
          if (m_handlersAbove[h] instanceof IArrayPropertyProvider)
          {
            IArrayPropertyProvider apz = (IArrayPropertyProvider)m_handlersAbove[h];
            buff.append("C_"+id+".CASA_arrayprop = '"+apz.getArrayProperty()+"';\n");
            break;
          }
        }
      }
      // Independently of repeatindex, the nearest ROWTABLEAREA2Handler supplies the table-area id,
      // written unquoted from its m_bufferedId.
      for( int h=m_handlersAbove.length-1; h>=0; h-- )
      {
        if (m_handlersAbove[h] instanceof ROWTABLEAREA2Handler)
        {
          ROWTABLEAREA2Handler ta2 = (ROWTABLEAREA2Handler)m_handlersAbove[h];
          buff.append("C_"+id+".CASA_taid = "+ta2.m_bufferedId+";\n");
          break;
        }
      }
      // romu<id> is the function added through addJsFunctions during the start tag, and it calls
      // C.romuFLEXLINE on this control.
      buff.append("C.registerListener(romu"+id+");\n");
      // The script-side try/catch keeps a failure while focusing from aborting the rest of the
      // init script.
      buff.append("try { C.startFocusCell(C_"+id+"); } catch(e) {}\n");
    }
    catch(ParseException e) { }
  }
  
  private void generateJavaScriptFunctions(int id, ProtocolItem protocolItem)
  {
    try {
      // generate romu functions into special area
      protocolItem.addJsFunctions("function romu"+id+"(model) { C.romuFLEXLINE(C_"+id+"); }\n");
    } catch (ParseException e) {
      // ignore
    }
  }
  
  private void readAttributes(AttributeList attr)
  {
    for( int i=0; i<attr.getLength(); i++ )
    {
      if (attr.getName(i).equals("infoprop")) m_infoprop = attr.getValue(i);
      if (attr.getName(i).equals("withborder")) m_withborder = attr.getValue(i);
      if (attr.getName(i).equals("repeatindex")) m_repeatindex = attr.getValue(i);
      // Only width is passed through ControlStyleAttribute.normalizePx; the other attributes are
      // stored exactly as written.
      if (attr.getName(i).equals("width")) m_width = ControlStyleAttribute.normalizePx(attr.getValue(i),null);
      if (attr.getName(i).equals("colcount")) m_colcount = attr.getValue(i);
      if (attr.getName(i).equals("leftindexprop")) m_leftindexprop = attr.getValue(i);
    }
  }
  
  public void checkAttributes(ProtocolItem protocolItem)
  {
    protocolItem.addJsLib("../HTMLBasedGUI/general/FLEXLINEControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/HOTKEYControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/FIELDControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/POPUPVALUESControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/DATEINPUTControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/VALIDATIONRules.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/BUTTONControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/LABELControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/CHECKBOXControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/COMBOControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/RESIZABLEControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/GRIDCOLHEADERControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/TOGGLEControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/TEXTOUTControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/TEXTControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/COLORSELECTIONControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/ICONControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/METHODLINKControls.js");
    protocolItem.addJsLib("../HTMLBasedGUI/general/IMAGEOUTControls.js");

    if (m_infoprop==null)
    {
      // when no infoprop exists, maybe the parent tag has provided a "current grid" to wrap
      XSDGenerationAddon xsdAddon = (XSDGenerationAddon)protocolItem.findXSDGenerationHandler();
      if (xsdAddon!=null&&xsdAddon.getCurrentGrid()!=null)
      {
        // a grid: header line (inside TR3) or content line?
        int tmah = m_handlersAbove.length-1-1;
        if (tmah>=0 && m_handlersAbove[tmah] instanceof TR3Handler)
        {
          // header
          m_infoprop = xsdAddon.getCurrentGrid()+".hcontent";
        }
        else
        {
          m_infoprop = xsdAddon.getCurrentGrid()+".content";
        }
      }
      else if (xsdAddon==null || !xsdAddon.isPreviewOnly())
      {
        // don't bother generating consistency error when being the preview mode
        if (protocolItem.isAdminLayoutWarnings())
        {
          protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property INFOPROP is not set");
        }
        else
        {
          protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute INFOPROP is not set"));
        }
      }
    }
    
    // Properties are registered only when an infoprop was given or derived. Besides the
    // FLEXLINEInfo itself, these are its changeIndex, controls and controls.html sub-properties.
    if( m_infoprop!=null )
    {
      protocolItem.addProperty(m_infoprop, "FLEXLINEInfo");
      protocolItem.addProperty(m_infoprop+".changeIndex", "long", true);
      protocolItem.addProperty(m_infoprop+".controls", "String", true);
      protocolItem.addProperty(m_infoprop+".controls.html", true);
    }
  }
  
  private void generateXSD(ProtocolItem protocolItem, AttributeList attr)
  {
    try
    {
      IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();
      if( xsdHandler!=null )
      {
        XSDGenerationAddon xsdAddon = (XSDGenerationAddon)xsdHandler;
        if( !xsdAddon.isSwitchedOn() )
          return;
        if( xsdAddon.isPageTagName("natpage"))
        {
          protocolItem.addJsLib("../HTMLBasedGUI/general/EDITMASKConverter.js");
        }
        // flexline within a flexgrid: nothing more to generate
        if( xsdAddon.getCurrentGridProps()!=null )
          return;
        // no infoprop (already reported by checkAttributes): nothing to generate
        if( m_infoprop==null )
          return;
        // Annotations read from the tag attributes feed the array definition for the flexline.
        // That array gets the four sub-data entries valueprop, width, control and attributes.
        Map anno = xsdAddon.retrieveAnnotations(attr);
        xsdAddon.setCurrentFlexline( m_infoprop ); // remember for later complex child generations
        xsdAddon.addComplexDataArray(protocolItem, m_infoprop, anno);
        xsdAddon.addSubData(protocolItem, m_infoprop, "valueprop");
        xsdAddon.addSubData(protocolItem, m_infoprop, "width");
        xsdAddon.addSubData(protocolItem, m_infoprop, "control");
        xsdAddon.addSubData(protocolItem, m_infoprop, "attributes");
        // An infoprop starting with "xciMovableCols" is registered with NDOFLEXLINE2Info; every
        // other infoprop uses NDOFLEXLINEInfo.
        if (m_infoprop.startsWith("xciMovableCols"))
          xsdAddon.addControlInfoClass(protocolItem, m_infoprop, NDOFLEXLINE2Info.class);
        else
          xsdAddon.addControlInfoClass(protocolItem, m_infoprop, NDOFLEXLINEInfo.class);
      }
    }
    catch(ParseException e) { }
  }
}
