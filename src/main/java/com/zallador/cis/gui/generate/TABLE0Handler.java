/*
 * Generates the HTML and inline JavaScript for a layout table element from its parsed XML
 * attributes. generateHTMLForStartTag reads the attributes into fields, registers the bound
 * properties with the ProtocolItem and its XSD add-on, then writes an optional wrapping DIV, the
 * TABLE tag and per-element script functions. generateHTMLForEndTag and generateJavaScriptForInit
 * read those same fields later, so they must run after the start tag. The emitted scripts look up
 * elements by the prefixes DIV, TAB, TR and TD followed by assignedID. Subclasses hook in through
 * the protected before/after methods, readAttributes and fillProtocol.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class TABLE0Handler implements ITagHandler
{
/**
 * Kept from the start tag so later calls and subclasses can reach the same protocol entry.
 */
ProtocolItem m_protocolItem;

protected String m_width;
protected String m_takefullheight;
protected String m_fixlayout;
protected String m_tablestyle;
protected String m_visibleprop;
protected String m_widthprop;
protected String m_height;
/**
 * Defaults to "true", so the end tag writes the empty span unless the attribute supplies another
 * value.
 */
protected String m_withdefaultcontent="true";
String m_align;


public void generateHTMLForStartTag (int assignedID,
                                     String name,
                                     AttributeList attlist,
                                     ITagHandler [] children,
                                     StringBuffer htmlbuffer,
                                     ProtocolItem pi)
{
m_protocolItem = pi;

// Must come first, because every step below reads the fields it fills.
readAttributes(attlist);

generateHTMLBeforeOwnHTML (htmlbuffer, assignedID);

fillProtocol(pi);

generateXSDForStartTag(pi);

String style = "";
if( m_tablestyle!=null ) style = "style='"+m_tablestyle+"'";

String width="";
if( m_width!=null ) width = "width=\"" + m_width+"\"";

String maxHeight="";
if( m_height!=null ) maxHeight = "height='"+m_height+"'";


htmlbuffer.append("\n<!-- TABLE0 -->\n");


// The DIV wrapper is written only when both width and height are set, and the end tag closes it
// under the same condition, so the two checks must stay identical. With fixlayout true it clips to
// the given size with overflow hidden. Otherwise only a height of exactly 100% is carried into the
// style, e.g. width 200px with height 100% gives style ';height: 100%;'.
if(m_width!=null && m_height!=null){
  String ovfl="";
  String wd="";
  String hg="";

  if(m_fixlayout!=null && m_fixlayout.equalsIgnoreCase("true")){
    ovfl  =       "overflow: hidden";
    wd  ="width: "   +m_width; 
    hg  ="height: "  +m_height;
  } else if("100%".equalsIgnoreCase(m_height)) hg="height: "  +m_height;
  htmlbuffer.append("<div id='DIV"+assignedID+"' style='"+wd+";"+hg+";"+ovfl +"'>\n");
   //widh and height clip overflow
   // position left top are assumed
  }

htmlbuffer.append("<table id='TAB"+assignedID+"' " + ControlSelection.buildEvent(pi) + " "
            +maxHeight +" "
            +width                  +" cellspacing='0' cellpadding='0' align='"+m_align+"' "+style +">\n");
           //                                cellspacing="0" cellpadding="0" fuehren zu einfachem Design


   //visibleprop:
   if(m_visibleprop!=null) {
     htmlbuffer.append("<script>\n");
     htmlbuffer.append("  var m_memVisible"+assignedID+";\n");          
     // The emitted function runs on model updates and returns early for a null value or one equal
     // to the last value seen. It falls back to the row TR(assignedID-1) when TR(assignedID) is
     // absent. Any value except the string 'false', including undefined, shows the row.
     htmlbuffer.append("  function reactOnModelUpdate"+assignedID+"(model)\n");
     htmlbuffer.append("  {\n");
     htmlbuffer.append("    var v = csciframe.getPropertyValue(\""+m_visibleprop+"\");\n");
     htmlbuffer.append("    if (v == null || m_memVisible"+assignedID+" == v) return;\n");
     htmlbuffer.append("    m_memVisible"+assignedID+" = v;\n");
     htmlbuffer.append("    var vtr = document.getElementById('TR"+assignedID+"');\n");
     htmlbuffer.append("    if (vtr == null) vtr = document.getElementById('TR"+(assignedID-1)+"');\n");
     htmlbuffer.append("    if (v != 'false') vtr.style.display = '';\n");              //note the reversed order
     htmlbuffer.append("    else              vtr.style.display = 'none';\n");          //and the notEquals for undefined
     htmlbuffer.append("  }\n");
     htmlbuffer.append("</script>\n");
     }
   
   
   if(m_widthprop!=null) {
     htmlbuffer.append("<script>\n");
     htmlbuffer.append("var m_memWidth"+assignedID+";\n");        
     // Skips null, empty or unchanged values, converts units with C_adjustUnits, then applies the
     // width to whichever of the TD, DIV and TAB elements exist.
     htmlbuffer.append("function reactOnModelUpdateWidth"+assignedID+"(model)\n");
     htmlbuffer.append("{\n");
     htmlbuffer.append("var v = csciframe.getPropertyValue(\""+m_widthprop+"\");\n");
     htmlbuffer.append("if (v == null || v == '' || m_memWidth"+assignedID+" == v) return;\n");
     htmlbuffer.append("v=csciframe.C_adjustUnits(v);\n");
     htmlbuffer.append("m_memWidth"+assignedID+" = v;\n");
     htmlbuffer.append("var vtd = document.getElementById('TD"+assignedID+"');\n");
     htmlbuffer.append("var vdiv = document.getElementById('DIV"+assignedID+"');\n");
     htmlbuffer.append("var vtab = document.getElementById('TAB"+assignedID+"');\n");
     htmlbuffer.append("if (vtd != null) vtd.style.width = v;\n");
     htmlbuffer.append("if (vdiv != null) vdiv.style.width = v;\n");
     htmlbuffer.append("if (vtab != null) vtab.style.width = v;\n");
     htmlbuffer.append("}\n");
     htmlbuffer.append("</script>\n");
     }
   
} // generateHTMLForStartTag

public void generateHTMLForEndTag (String name,
					           StringBuffer htmlbuffer)
{
htmlbuffer.append("\n<!-- TABLE0 -->\n");

// The empty span is written only when withdefaultcontent is true, ignoring case.
if(m_withdefaultcontent.equalsIgnoreCase("true")) htmlbuffer.append("<span></span>");

htmlbuffer.append("</table>\n");

if(m_width!=null && m_height!=null) htmlbuffer.append("</div>\n");  

generateHTMLAfterOwnHTML(htmlbuffer);

} // generateHTMLForEndTag

public void generateJavaScriptForInit (int assignedID,
                                       String name,
						               StringBuffer htmlbuffer)
{
   // Registers the functions emitted by the start tag under the same assignedID, and only on first
   // usage. The null checks match the ones that decided whether those functions were written.
   if(m_visibleprop!=null) 
     htmlbuffer.append("if (firstusage) C.registerListener(reactOnModelUpdate"+assignedID+");\n");

   if(m_widthprop!=null) 
     htmlbuffer.append("if (firstusage) C.registerListener(reactOnModelUpdateWidth"+assignedID+");\n");

}

protected void generateHTMLBeforeOwnHTML (StringBuffer htmlbuffer, int assignedID) {}

protected void generateHTMLAfterOwnHTML (StringBuffer htmlbuffer) {}

   
protected void readAttributes(AttributeList attlist)
{
  // Align and width are reset on each call, to left and no width. The other fields keep earlier
  // values when their attribute is absent.
  m_align = "left";
  m_width=null;
  
  for(int i = 0; i < attlist.getLength(); i++)
  {
    if(attlist.getName(i).equals("align")) m_align=attlist.getValue(i);
    if(attlist.getName(i).equals("width")) m_width=ControlStyleAttribute.normalizePx(attlist.getValue(i), null);
 
    if(attlist.getName(i).equals("height")) m_height=ControlStyleAttribute.normalizePx(attlist.getValue(i), null);
    if(attlist.getName(i).equals("takefullheight")) m_takefullheight=attlist.getValue(i);  //true ersetzt height 100%

    if(attlist.getName(i).equals("fixlayout")) m_fixlayout=attlist.getValue(i);           //force off do not expand
    if(attlist.getName(i).equals("tablestyle")) m_tablestyle=ControlStyleAttribute.normalizePxInStyleString(attlist.getValue(i));
    if(attlist.getName(i).equals("visibleprop")) m_visibleprop=attlist.getValue(i);
    if(attlist.getName(i).equals("widthprop")) m_widthprop=attlist.getValue(i);
    if(attlist.getName(i).equals("withdefaultcontent")) m_withdefaultcontent=attlist.getValue(i);
  }
  
  // takefullheight overrides height: true in any case sets 100%, and any other value drops the
  // height, which also drops the DIV wrapper.
  if(m_takefullheight!=null) 
    if(m_takefullheight.equalsIgnoreCase("true")) m_height="100%";
    else m_height=null;        
        
}

protected void fillProtocol(ProtocolItem pi)
{
  pi.addProperty(m_visibleprop,"boolean");
  pi.addProperty(m_widthprop,"String");
}

protected void generateXSDForStartTag(ProtocolItem pi)
{
  IXSDGenerationHandler handler = pi.findXSDGenerationHandler();
  // The handler is cast to XSDGenerationAddon, so any other IXSDGenerationHandler implementation
  // would fail here with ClassCastException.
  if(handler!=null) generateXSD(pi,(XSDGenerationAddon)handler);
}

private void generateXSD(ProtocolItem pi,XSDGenerationAddon adr)
{
  // Nothing is added unless the add-on is switched on.
  if(adr.isSwitchedOn()==false) return;
  adr.addVisibleProp(pi,m_visibleprop);
  adr.addSimpleData(pi,m_widthprop);
}


}
