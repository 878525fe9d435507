/*
 * Renders a chart area as a table row holding one div, and records the chart script library and
 * the info property's paths on the protocol item. The start tag reads the attributes into fields.
 * generateJavaScriptForInit must therefore run after it on the same instance, so that those values
 * reach C.iccCHARTAREA. The div and the three generated functions carry the element index, and
 * each function forwards C_<index> to a C method.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class ROWCHARTAREAHandler implements ITagHandler, IGuiGenerateConstants {

    private String m_width;
    private String m_height;
    String m_scroll = "auto";
    
    String m_infoprop;
    String m_usegridlines;
    String m_gridlinesprop;
    /**
     * The grid distances and the drag-drop flag have defaults, but usegridlines and gridlinesprop
     * have none and stay null when absent.
     */
    String m_gridlinexdistance = "50";
    String m_gridlineydistance = "50";
    String m_pagebaseddragdrop = "false";

    public void generateHTMLForStartTag(int index, String tagName, AttributeList attrs, ITagHandler[] handlers, StringBuffer html, ProtocolItem protocolItem){
        readAttributes(attrs);

        fillProtocol(protocolItem);

        html.append("\n<!-- ROWCHARTAREA Begin -->\n");
        // With no scroll attribute, a width of 200px and no height, this builds " style='overflow:
        // auto;width:200px;' ".
        String style = " style='" + "overflow: " + m_scroll + ";";
        if (m_width != null) {
            style += "width:" + m_width + ";";
        }
        if (m_height != null) {
            style += "height:" + m_height + ";";
        }
        style += "' ";
        html.append("<tr "+ControlSelection.buildEvent(protocolItem)+">\n");
        html.append("<td class='ABSAREADiv' colspan='50'>\n");
        html.append("<div id='CH" + index + "' class='ABSAREADiv' "+style+" onmousedown='re" + index + "(event);' "+
                "onresize='reactOnResize" + index + "();'>\n");
        html.append("</div>\n");
        html.append("</td>\n");
        html.append("</tr>\n");

        // These names must match the handlers that the div's onmousedown and onresize call and the
        // function references the init script passes to C.iccCHARTAREA.
        protocolItem.addJsFunctions("function romu"+index+"() { C.romuCHARTAREA(C_"+index+"); }\n");
        protocolItem.addJsFunctions("function re"+index+"(evt) { return C.reCHARTAREA(C_"+index+",evt); }\n");
        protocolItem.addJsFunctions("function reactOnResize"+index+"() { C.rorCHARTAREA(C_"+index+"); }\n");
    }

    public void generateHTMLForEndTag(String tagName, StringBuffer html){
    }

    public void generateJavaScriptForInit(int index, String tagName, StringBuffer js){
        try{
        // C_<index> is bound to the div only when firstusage is true; on other runs it is left as
        // it was.
        js.append("if (firstusage) C_"+index+" = document.getElementById('CH"+index+"');\n");

        // Any field still null here is concatenated as the text null inside the quotes.
        js.append("C.iccCHARTAREA(C_"+index+",romu"+index+",re"+index+",'"+m_infoprop+"','"+m_usegridlines+"','"+m_gridlinesprop+"','"+m_gridlinexdistance+"','"+m_gridlineydistance+"','"+m_pagebaseddragdrop+"',"+index+");\n");

        }catch(ROWCHARTAREAHandlerFailure t){
        }
    }

    /**
     * A field is written only when its attribute is present, so an absent attribute keeps its
     * default or a value set by an earlier call on this instance.
     */
    private void readAttributes(AttributeList attrs){
        for(int i=0;i<attrs.getLength();i++){
            if (attrs.getName(i).equals("width")) {
                m_width = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
            }
            if (attrs.getName(i).equals("height")) {
                m_height = ControlStyleAttribute.normalizePx(attrs.getValue(i), null);
            }
            if (attrs.getName(i).equals("scroll")) {
                m_scroll = attrs.getValue(i);
            }
            
            if (attrs.getName(i).equals("infoprop")) {
                m_infoprop = attrs.getValue(i);
            }

            if (attrs.getName(i).equals("usegridlines")) {
                m_usegridlines = attrs.getValue(i);
            }
            if (attrs.getName(i).equals("gridlinesprop")) {
                m_gridlinesprop = attrs.getValue(i);
            }
            if (attrs.getName(i).equals("gridlinexdistance")) {
                m_gridlinexdistance = attrs.getValue(i);
            }
            if (attrs.getName(i).equals("gridlineydistance")) {
                m_gridlineydistance = attrs.getValue(i);
            }
            if (attrs.getName(i).equals("pagebaseddragdrop")) {
                m_pagebaseddragdrop = attrs.getValue(i);
            }
        }
    }

    private void fillProtocol(ProtocolItem p){
        p.addJsLib("../HTMLBasedGUI/general/CHARTAREAControls.js");

        // A missing INFOPROP is reported as a mandatory-data problem when admin layout warnings
        // are on, and otherwise as an error message; generation continues either way.
        if (m_infoprop == null) {
            if (p.isAdminLayoutWarnings()) {
                p.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property INFOPROP is not set");
            } else {
                p.addMessage(new Message(
                        Message.TYPE_ERROR, "Attribute INFOPROP is not set."));
            }
        }
        // With infoprop set to chart, this registers chart as CHARTAREAInfo plus chart.id,
        // chart.toHTML, chart.items[*].type and chart.items[*].csv.
        p.addProperty(m_infoprop, "CHARTAREAInfo");
        p.addProperty(m_infoprop + ".id");
        p.addProperty(m_infoprop + ".toHTML");
        p.addProperty(m_infoprop + ".items[*].type");
        p.addProperty(m_infoprop + ".items[*].csv");
    }
    
}
