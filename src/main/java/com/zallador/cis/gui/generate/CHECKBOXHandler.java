/*
 * Turns a checkbox tag into HTML, page-init JavaScript and protocol entries for a generated page.
 * generateHTMLForStartTag reads the tag attributes into instance fields and registers the script
 * library, properties, text ids and flush method with the ProtocolItem. It also feeds the XSD
 * add-on, writes the input with an optional surrounding cell and label table, and registers a
 * romu<indent> callback. generateJavaScriptForInit later reads the same fields, so it must run
 * after the start tag for the same indent on the same instance. Every element id carries the
 * indent as suffix, which ties the HTML, the init script and the callback together.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

public class CHECKBOXHandler implements ITagHandler,ISetCTI
{
  /**
   * Stores the number as a string so it can go through CCUtil.jsv in the init call; readAttributes
   * never resets it, so it applies to every later tag on this instance.
   */
  public void setCTI(int p_cti)
  {
    try
    {
      m_cti = ""+p_cti;
    } // try
    catch (CHECKBOXHandlerParseException exc)
    {
    }
  }
  
  
  public void generateHTMLForStartTag(int     p_indent,
                                      String  p_tagName,
                                      AttributeList p_attrs,
                                      ITagHandler[] p_vectorOfHandlers,
                                      StringBuffer p_outputBuffer,
                                      ProtocolItem p_pto)
  {
    // Order matters: fillProtocol and generateXSDForStartTag read the fields that readAttributes
    // has just set for this tag.
    readAttributes(p_attrs);
    fillProtocol(p_pto);
    generateXSDForStartTag(p_pto,p_attrs);
    p_outputBuffer.append("\n<!-- CHECKBOX -->\n"); 
    
    // Without a width the control gets width=0; a given width, with or without a percent sign, is
    // quoted as it stands, e.g. 50% gives width='50%'.
    String pfwidth="width=0";
    if ((m_width!=null)&&(m_width.endsWith("%")))
    {
      pfwidth="width='"+m_width+"'";
    }
    else
    if ((m_width!=null)&&(!m_width.endsWith("%")))
    {
      pfwidth="width='"+m_width+"'";
    }

    String extr = "";
    if (m_withtd.equals("true"))
    { 
      // With withtd at its default true, the control is wrapped in its own cell that carries the
      // selection events; the CBTD_ id is looked up again in generateJavaScriptForInit.
      p_outputBuffer.append("<td id='CBTD_"+p_indent+"' "+ControlSelection.buildEvent(p_pto)+pfwidth+" class='TDAroundControl' rowspan="+m_rowspan+" colspan="+m_colspan+"  align='"+m_align+"' valign='"+m_valign+"'>\n");
    }
    // A wrapper table is opened when there is a label (name or textid) or when invisiblemode is
    // cleared, compared ignoring case; the closing code below tests the same conditions so the
    // tags pair up.
    if ((m_name == null) && (m_textid == null) && !(m_invisiblemode!=null && "cleared".equalsIgnoreCase(m_invisiblemode))) 
    {
    }
    else
    {
      p_outputBuffer.append("<table id='CBTABLE_"+p_indent+"' cellspacing=0 cellpadding=0 "+pfwidth+" title=\""+m_title+"\"><tr>");
      p_outputBuffer.append("<td>");
    }
    p_outputBuffer.append("<input ");
    // Events go on the input itself only when no surrounding cell carries them, so they are not
    // written twice.
    if(!m_withtd.equals("true"))
    {
        p_outputBuffer.append(ControlSelection.buildEvent(p_pto));
    }
    p_outputBuffer.append(" type=\"checkbox\" "+TESTTOOLIDUtil.buildTestToolIdAttribute(this,p_attrs)+" id=\"CB_"+p_indent+"\" name=\"CC\" class=\"CHECKBOXEdit\" title=\""+m_title+"\" "+extr+">\n");
    // Without a label the table is closed only in cleared mode, matching where it was opened
    // above.
    if ((m_name == null) && (m_textid == null))
    {
      if (m_invisiblemode!=null &&  "cleared".equalsIgnoreCase(m_invisiblemode)) 
      {
        p_outputBuffer.append("</td>");
        p_outputBuffer.append("</tr></table>");
      }
    }
    else
    {
      p_outputBuffer.append("</td>");
      // Seitenverhaeltnisse herstellen
      String FirstTDStyle="";      
      // hdistpixelwidth sets the width of the spacer cell between box and label; without it the
      // span style holds only a space.
      if (m_hdistpixelwidth != null)
        FirstTDStyle=FirstTDStyle+";width:"+m_hdistpixelwidth;  
      // Clicks on the spacer and label cells are passed to C.reactCHECKBOXInternal together with
      // the checkbox object CCB_<indent> and the event.
      p_outputBuffer.append("<td id='CBHDIST_"+p_indent+"' onclick='C.reactCHECKBOXInternal(CCB_"+p_indent+",event)'>");
      p_outputBuffer.append("<span style=' "+FirstTDStyle+"'></span>");
      p_outputBuffer.append("</td>");
      p_outputBuffer.append("<td id=\"CBLABEL_"+p_indent+"\" width='100%' nowrap=true onclick='C.reactCHECKBOXInternal(CCB_"+p_indent+",event)' class=\"CHECKBOXEdit\" style=\" "+m_labelstyle+"\">");
      // A plain name is written as it stands; a textid becomes a placeholder span, e.g. textid LBL
      // at indent 7 gives <span id='$7'>$LBL</span>, which the init script registers with
      // C.addMLTab.
      if (m_textid == null)
      {
        p_outputBuffer.append(m_name);
      }
      else
      {
        p_outputBuffer.append("<span id='$"+p_indent+"'>$"+m_textid+"</span>\n");
      }
      p_outputBuffer.append("</td>");
      p_outputBuffer.append("</tr></table>");
    }
    if (m_withtd.equals("true"))
    {
      p_outputBuffer.append("</td>\n");
    }
    // Registers romu<indent> with the protocol; generateJavaScriptForInit passes that same name to
    // C.iccCHECKBOX.
    generateJavaScriptFunctions(p_indent,p_pto);
  }
 

public void generateHTMLForEndTag(String p_tagName,StringBuffer p_outputBuffer)
{
  try
  {
    p_outputBuffer.append("\n<!-- CHECKBOX -->\n");
  }
  catch (CHECKBOXHandlerParseException exc)
  {
  }
}
                             
public void generateJavaScriptForInit(int     p_indent,
                                      String  p_tagName,
                                      StringBuffer  p_outputBuffer)
{
  // labelid keeps the CCUtil.jsv(null) value unless a label cell was written, in which case it
  // becomes the CBL_<indent> variable bound to the CBLABEL_ cell.
  String labelid=CCUtil.jsv(null);
  if ((m_name == null) && (m_textid == null))
  {
    // CASA_table is bound only where a CBTABLE_ element was written, that is in cleared mode or
    // with a label, mirroring generateHTMLForStartTag.
    if (m_invisiblemode!=null &&  "cleared".equalsIgnoreCase(m_invisiblemode)) 
    {
      p_outputBuffer.append("if (firstusage) CCB_"+p_indent+".CASA_table = gebid('CBTABLE_"+p_indent+"');\n");
    }
  }
  else
  {
    p_outputBuffer.append("if (firstusage) CBL_"+p_indent+" = gebid('CBLABEL_"+p_indent+"');\n");
    labelid="CBL_"+p_indent;
    p_outputBuffer.append("if (firstusage) CCB_"+p_indent+".CASA_hdist = gebid('CBHDIST_"+p_indent+"');\n");
    p_outputBuffer.append("if (firstusage) CCB_"+p_indent+".CASA_table = gebid('CBTABLE_"+p_indent+"');\n");
	}
  // The argument order here must match C.iccCHECKBOX; each optional field goes through CCUtil.jsv,
  // so unset values are rendered the same way as the default labelid.
  p_outputBuffer.append("if (firstusage) C.iccCHECKBOX"+
                        "(CCB_"+p_indent+","+
                        labelid+","+
                        "romu"+p_indent+","+
                        "C.reactCHECKBOX,"+
                        CCUtil.jsv(m_valueprop)+","+
                        CCUtil.jsv(m_displayonly)+","+                        
                        CCUtil.jsv(m_statusprop)+","+
                        CCUtil.jsv(m_flush)+","+
                        CCUtil.jsv(m_flushmethod)+","+
                        CCUtil.jsv(m_helpid)+","+
                        CCUtil.jsv(m_cti)+","+
                        CCUtil.jsv(m_tabindex)+","+
                        CCUtil.jsv(m_invisiblemode)+","+
                        CCUtil.jsv(m_showifnull)+","+
                        CCUtil.jsv(m_displayprop)+");\n");
  // readAttributes also replaced the title with '$'+titletextid, so the checkbox is registered
  // with C.addMLImage for that title.
  if (m_titletextid!=null)
  {
    p_outputBuffer.append("if (firstusage) C.addMLImage(CCB_"+p_indent+");\n");  
  }

  if (m_textid!=null)
  {
    p_outputBuffer.append("if (firstusage) C.addMLTab(gebid('$"+p_indent+"'),null);\n");  
  }
  // The CBTD_ cell exists only when withtd was true, yet this lookup is written in either case.
  p_outputBuffer.append("if (firstusage) CCB_"+p_indent+".CASA_td = gebid('CBTD_"+p_indent+"');\n");
}

private void generateJavaScriptFunctions
		(int p_indent,ProtocolItem p_pto)
{
  try
  {
    // Each indent gets its own romu function, which forwards to C.romuCHECKBOX with its own
    // checkbox object.
    p_pto.addJsFunctions("function romu"+p_indent+"(model) { C.romuCHECKBOX(CCB_"+p_indent+"); }\n");
  } // try
  catch (CHECKBOXHandlerParseException exc)
  {
  }
}

/**
 * Only some fields are reset per tag. Align, labelstyle and the others keep the values from a
 * previous tag handled by the same instance whenever the attribute is missing.
 */
private void readAttributes(AttributeList p_attrs)
{
  m_valueprop = null;
  m_withtd = "true";
  m_displayonly = "false";
  m_helptext = null;
  m_statusprop = null;
  m_flush = null;
  m_helpid = null;
  m_title ="";
  m_name = null;
  m_textid = null;
  m_titletextid = null;
  m_width = null;
  m_rowspan = "1";
  m_colspan = "1";
  // Attributes are matched by exact name; if a name occurs twice the last value wins, and unknown
  // names are ignored.
  for (int i=0;i<p_attrs.getLength();i++)
  {
    if (p_attrs.getName(i).equals("valueprop"))
    {
      m_valueprop=p_attrs.getValue(i);
    }
    if (p_attrs.getName(i).equals("withtd"))
    {
      m_withtd=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("displayonly"))
    {
      m_displayonly=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("helptext"))
    {
      m_helptext=p_attrs.getValue(i);
    }
    if (p_attrs.getName(i).equals("statusprop"))
    {
      m_statusprop=p_attrs.getValue(i);
    }
    if (p_attrs.getName(i).equals("flush"))
    {
      m_flush=p_attrs.getValue(i);
    }  
    if (p_attrs.getName(i).equals("width"))
    {
      // width passes null as the second argument of normalizePx, while hdistpixelwidth below
      // passes the raw value itself.
      m_width=ControlStyleAttribute.normalizePx(p_attrs.getValue(i),null);
    } 
    if (p_attrs.getName(i).equals("rowspan"))
    {
      m_rowspan=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("colspan"))
    {
      m_colspan=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("helpid"))
    {
      m_helpid=p_attrs.getValue(i);
    }
    if (p_attrs.getName(i).equals("align"))
    {
      m_align=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("valign"))
    {
      m_valign=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("title"))
    {
      m_title=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("titletextid"))
    {
      m_titletextid=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("tabindex"))
    {
      m_tabindex=p_attrs.getValue(i);
    }
    if (p_attrs.getName(i).equals("name"))
    {
      m_name=p_attrs.getValue(i);
    }
    if (p_attrs.getName(i).equals("textid"))
    {
      m_textid=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("labelstyle"))
    {
      m_labelstyle=ControlStyleAttribute.normalizePxInStyleString(p_attrs.getValue(i));
    } 
    if (p_attrs.getName(i).equals("hdistpixelwidth"))
    {
      m_hdistpixelwidth=ControlStyleAttribute.normalizePx(p_attrs.getValue(i),p_attrs.getValue(i));
    }  
    if (p_attrs.getName(i).equals("invisiblemode"))
    {
      m_invisiblemode=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("flushmethod"))
    {
      m_flushmethod=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("showifnull"))
    {
      m_showifnull=p_attrs.getValue(i);
    } 
    if (p_attrs.getName(i).equals("displayprop"))
    {
      m_displayprop=p_attrs.getValue(i);
    }
      
  } // for
  // Runs after the loop so titletextid overrides a title attribute whatever their order, e.g.
  // title='Save' with titletextid='T1' yields the title $T1.
  if (m_titletextid!=null)
  {
    m_title ="$"+m_titletextid;
  }
  
}

/**
 * Always adds the checkbox script library; a missing valueprop is reported as a layout problem
 * when admin layout warnings are on and as an error message otherwise, but generation goes on and
 * the properties are still registered.
 */
private void fillProtocol(ProtocolItem pto)
{
  try
  {
    pto.addJsLib("../HTMLBasedGUI/general/CHECKBOXControls.js");
    if (m_valueprop==null)
    {
      if (pto.isAdminLayoutWarnings())
      {
        pto.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property VALUEPROP is not set");
      }
      else
      {
        pto.addMessage(new Message(Message.TYPE_ERROR,"Attribute VALUEPROP is not set"));
      }  
    }
        // valueprop is typed boolean and statusprop and displayprop String, in line with the
        // xs:boolean entry sent to the XSD add-on.
        pto.addProperty(m_valueprop,"boolean");
        pto.addProperty(m_statusprop,"String");
        pto.addProperty(m_displayprop,"String");
    if (m_titletextid!=null)
    {
        pto.addTextId(m_titletextid);
    }
    if (m_textid!=null)
    {
       pto.addTextId(m_textid);
    }
    
    pto.addMethod(m_flushmethod);
  } // try
  catch (CHECKBOXHandlerParseException exc)
  {
  }
}

private void generateXSDForStartTag(ProtocolItem p_pto, AttributeList p_attrs)
{
    IXSDGenerationHandler XSDHandler=p_pto.findXSDGenerationHandler();
    // XSD data is added only when a generation handler is found and switched on; otherwise this
    // step writes nothing.
    if (XSDHandler!=null)
    {
      XSDGenerationAddon addOn=(XSDGenerationAddon)XSDHandler;
      if (addOn.isSwitchedOn()) 
      {
        Map    annotations=addOn.retrieveAnnotations(p_attrs);
        addOn.addTypedData(p_pto,m_valueprop,"xs:boolean",annotations);
        addOn.addStatusProp(m_statusprop);
        addOn.addDisplayProp(m_displayprop);
        addOn.addSimpleData(p_pto,m_statusprop);
        addOn.addSimpleData(p_pto,m_displayprop);
        addOn.addMethod(p_pto,m_flushmethod); 
      }
    }
}

/**
 * These fields carry one tag's settings from generateHTMLForStartTag to generateJavaScriptForInit;
 * m_cti, m_align, m_valign, m_tabindex, m_labelstyle, m_hdistpixelwidth, m_invisiblemode,
 * m_flushmethod, m_showifnull and m_displayprop are not reset by readAttributes.
 */
String m_valueprop;
String m_withtd;
String m_displayonly;
String m_helptext;
String m_statusprop;
String m_displayprop;
String m_flush;
String m_helpid;
private String m_width;
String m_colspan="1";
String m_rowspan="1";
/**
 * These defaults hold until some tag sets align or valign.
 */
String m_align="center";
String m_valign="middle";
String m_title;
String m_titletextid;
String	m_cti;
String m_tabindex;
String m_name;
String m_textid;
String m_labelstyle;
String m_hdistpixelwidth;
String m_invisiblemode;
String m_flushmethod;
String m_showifnull;


}


// END OF FILE
