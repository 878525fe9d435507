/*
 * Turns a SLIDER tag into an HTML table cell and the JavaScript that connects its divs to slider
 * routines on the script object C. The cell holds an optional range label, a line, a point, an
 * optional value display and a closing range label. generateHTMLForStartTag reads the attributes
 * into fields, normalizes the flags, and records the script library, property and XSD description
 * on the ProtocolItem. It then writes the markup and five per-id event functions.
 * generateJavaScriptForInit later reads m_valueprop and m_displayonly from the same fields, so the
 * start tag must be handled first on this instance.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOSLIDERInfo;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
 * Implements generation of HTML and JavaScript code for SLIDER.
 */
public class SLIDERHandler implements ITagHandler {

    /**
     * Used when no width attribute is given, and passed to ControlStyleAttribute.normalizePx as
     * its second argument when one is.
     */
    private static final String DEF_WIDTH = "300px";

    /**
     * Substituted by fillProtocolItemAndSetDefaults when displayonly is neither blank nor true or
     * false in any case.
     */
    private static final String DEF_DISPLAYONLY = "false";

    /**
     * Applied when showrange is missing or is not true or false ignoring case, so the range divs
     * are off by default.
     */
    private static final String DEF_SHOWRANGE = "false";

    /**
     * Applied when showcurrentvalue is missing or invalid, so the value div is shown by default.
     */
    private static final String DEF_SHOWCURRENTVALUE = "true";

    /**
     * Name of the bound property. It is given to the protocol as a SLIDERInfo property, prefixes
     * the displayonly preset key and the XSD entries, and is written into the init script as
     * CASA_valueprop.
     */
    private String m_valueprop;

    /**
     * Keeps DEF_WIDTH unless a width attribute overrides it, so the main style always carries a
     * width entry.
     */
    private String m_width = DEF_WIDTH;

    /**
     * After fillProtocolItemAndSetDefaults it keeps the attribute as given if it equals true or
     * false ignoring case, otherwise the default, so it may still be "TRUE" and is compared with
     * equalsIgnoreCase.
     */
    private String m_showrange;

    private String m_showcurrentvalue;

    /**
     * These optional style values are copied verbatim into inline CSS and emitted only when
     * non-null and not blank after trimming.
     */
    private String m_mainbgcolor;

    private String m_mainbordercolor;

    private String m_mainborderwidth;

    private String m_pointbgcolor;

    private String m_pointbordercolor;

    private String m_pointborderwidth;

    private String m_pointwidth;

    private String m_pointheight;

    private String m_linebgcolor;

    private String m_linebordercolor;

    private String m_lineborderwidth;

    private String m_rangefontsize;

    private String m_valuebgcolor;

    private String m_valuebordercolor;

    private String m_valueborderwidth;

    private String m_valuefontsize;

    /**
     * After fillProtocolItemAndSetDefaults this is exactly lowercase "true" or "false", which lets
     * the init script write it unquoted as a JavaScript boolean.
     */
    private String m_displayonly;

    /**
     * Emits the slider markup for the start tag, plus the event functions that the init script
     * later references by name.
     */
    public void generateHTMLForStartTag(
        int id,
        String tag,
        AttributeList attrs,
        ITagHandler[] handlersAbove,
        StringBuffer out,
        ProtocolItem protocol) {
        // Order matters: the defaults set next make m_showrange and m_showcurrentvalue non-null
        // before the equalsIgnoreCase calls below, and generateXSD uses the m_valueprop stored by
        // readAttributes.
        readAttributes(attrs);
        fillProtocolItemAndSetDefaults(protocol);
        generateXSD(protocol, attrs);

        boolean showrange = false;
        // m_showrange is already normalized, so any case of "true" turns on both the range-from
        // and range-to divs.
        if (m_showrange.equalsIgnoreCase("true")) {
            showrange = true;
        } else {
            showrange = false;
        }

        // Six separate style strings target the outer cell, the inner container, the line, the
        // point, both range divs and the value div.
        StringBuilder mainstyle        = new StringBuilder();
        StringBuilder controlstyle     = new StringBuilder();
        StringBuilder linestyle        = new StringBuilder();
        StringBuilder pointstyle       = new StringBuilder();
        StringBuilder rangestyle       = new StringBuilder();
        StringBuilder valuestyle       = new StringBuilder();
        
        // the width is always set
        
        mainstyle.append("width:");
        mainstyle.append(m_width);
        mainstyle.append(";");
        
        // the rest of styles will be inserted into HTML 
        // only if they are defined
        
        // style this for the <td ...>
        if (m_mainbgcolor != null && !m_mainbgcolor.trim().equals("")) {
            // The main background colour goes to both the outer cell and the inner SLIDERCONT
            // container; controlstyle is filled only by this branch.
            mainstyle.append("background-color:").append(m_mainbgcolor).
                append(";");
            controlstyle.append("background-color:").append(m_mainbgcolor).
            	append(";");
        }
        if (m_mainborderwidth != null && !m_mainborderwidth.trim().equals("")) {
            // A border width becomes a solid border shorthand, e.g. mainborderwidth "2px" with
            // mainbordercolor "red" yields "border:2px solid;border-color:red;", the colour coming
            // after so it applies to that border.
            mainstyle.append("border:").append(m_mainborderwidth).
                append(" solid;");
        }
        if (m_mainbordercolor != null && !m_mainbordercolor.trim().equals("")) {
            mainstyle.append("border-color:").append(m_mainbordercolor).
                append(";");
        }
        
        // do the same for parameters for the little line underneath the point
        if (m_linebgcolor != null && !m_linebgcolor.trim().equals("")) {
            linestyle.append("background-color:").append(m_linebgcolor).
                append(";");
        }
        if (m_lineborderwidth != null && !m_lineborderwidth.trim().equals("")) {
            linestyle.append("border:").append(m_lineborderwidth).
                append(" solid;");
        }
        if (m_linebordercolor != null && !m_linebordercolor.trim().equals("")) {
            linestyle.append("border-color:").append(m_linebordercolor).
                append(";");
        }
        
        // do the same for point parameters
        if (m_pointbgcolor != null && !m_pointbgcolor.trim().equals("")) {
            pointstyle.append("background-color:").append(m_pointbgcolor).
                append(";");
        }
        if (m_pointborderwidth != null && !m_pointborderwidth.trim().equals("")) {
            pointstyle.append("border:").append(m_pointborderwidth).
                append(" solid;");
        }
        if (m_pointbordercolor != null && !m_pointbordercolor.trim().equals("")) {
            pointstyle.append("border-color:").append(m_pointbordercolor).
                append(";");
        }
        // pointwidth and pointheight were already passed through normalizePx in readAttributes,
        // with null as the second argument.
        if (m_pointwidth != null && !m_pointwidth.trim().equals("")) {
            pointstyle.append("width:").append(m_pointwidth).append(";");
        }
        if (m_pointheight != null && !m_pointheight.trim().equals("")) {
            pointstyle.append("height:").append(m_pointheight).append(";");
        }
        
        // do the same for range parameters
        if (m_rangefontsize != null && !m_rangefontsize.trim().equals("")) {
            // The one range style is shared by the range-from and range-to divs.
            rangestyle.append("font-size:").append(m_rangefontsize).
                append(";");
        }
        
        // do the same for value parameters
        valuestyle.append("");
        if (m_valuebgcolor != null && !m_valuebgcolor.trim().equals("")) {
            valuestyle.append("background-color:").append(m_valuebgcolor).
                append(";");
        }
        if (m_valueborderwidth != null && !m_valueborderwidth.trim().equals("")) {
            valuestyle.append("border:").append(m_valueborderwidth).
                append(" solid;");
        }
        if (m_valuebordercolor != null && !m_valuebordercolor.trim().equals("")) {
            valuestyle.append("border-color:").append(m_valuebordercolor).
                append(";");
        }
        if (m_valuefontsize != null && !m_valuefontsize.trim().equals("")) {
            valuestyle.append("font-size:").append(m_valuefontsize).
                append(";");
        }
        
        // Each style is wrapped in a style attribute only when non-empty. With the default width
        // and mainbgcolor "#eee", mainstyleall is style="width:300px;background-color:#eee;" and
        // controlstyleall is style="background-color:#eee;", while the other divs get no style
        // attribute.
        String mainstyleall         = "";
        String controlstyleall      = "";
        String pointstyleall        = "";
        String linestyleall         = "";
        String rangestyleall        = "";
        String valuestyleall        = "";
        
        if (!mainstyle.toString().equals("")) {
        	mainstyleall = "style=\"" + mainstyle.toString() + "\"";
        }
        if (!controlstyle.toString().equals("")) {
        	controlstyleall = "style=\"" + controlstyle.toString() + "\"";
        }
        
        if (!linestyle.toString().equals("")) {
        	linestyleall = "style=\"" + linestyle.toString() + "\"";
        }
        
        if (!pointstyle.toString().equals("")) {
        	pointstyleall = "style=\"" + pointstyle.toString() + "\"";
        }
        
        if (!rangestyle.toString().equals("")) {
        	rangestyleall = "style=\"" + rangestyle.toString() + "\"";
        }
        
        if (!valuestyle.toString().equals("")) {
        	valuestyleall = "style=\"" + valuestyle.toString() + "\"";
        }
        
        out.append("\n<!-- SLIDERCONTROL begin --->\n");

        // The outer td opens here and closes after the last div. Inside it come range-from, the
        // SLIDERCONT container, the value div and range-to, in that order.
        out.append("<td " + "id=\"SLIDERBiggerContainter" + id + "\" "
            + "class=\"SLIDERBiggerContainter\" ").append(mainstyleall).append(
            ">\n");

        // The range divs are written empty, with only their id, class and style.
        if (showrange) {
            out.append("<div id=\"SLIDERRangeFrom" + id + "\" "
                + "class=\"SLIDERRangeTDFrom\" ").append(rangestyleall).append(
                ">").append("</div>\n");
        }
        // The line and point divs are nested inside SLIDERCONT, which is closed before the value
        // div.
        out.append("<div " + "id=\"SLIDERCONT" + id + "\" "
                + "class=\"SLIDERContainer\" ").append(controlstyleall)
            .append(
            " >\n");

        out.append("<div " + "id=\"SLIDERLINIE" + id + "\" "
            + "class=\"SLIDERLinie\" ").append(linestyleall).append("></div>\n");

        out.append("<div " + "id=\"SLIDERPOINT" + id + "\" "
            + "class=\"SLIDERPoint\" ").append(pointstyleall).append(
            "></div>\n");

        out.append("</div>\n");

        // The value div is written only when showcurrentvalue is true in any case.
        if (m_showcurrentvalue.equalsIgnoreCase("true")) {
            out.append("<div " + "id=\"SLIDERValue" + id + "\" "
                + "class=\"SLIDERValue\" ").append(valuestyleall).append(" >")
                .append(
                "</div>\n");
        }

        if (showrange) {
            out.append("<div " + "id=\"SLIDERRangeTo" + id + "\" "
                + "class=\"SLIDERRangeTDTo\" ").append(rangestyleall).append(
                ">").append("</div>\n");
        }

        out.append("</td>\n");

        // Each function name includes the id and forwards to a C routine with the CC<id> object
        // created by the init script. These names must match those passed to C.iccSLIDER and
        // C.registerListenerAsLast in generateJavaScriptForInit.
        protocol.addJsFunctions("function romu" + id
            + "(model) { C.romuSLIDER(CC" + id + "); } \n");
        protocol.addJsFunctions("function roc" + id
            + "(evt) { return C.roclickSLIDER(CC" + id + ",evt); } \n");
        protocol.addJsFunctions("function mdc" + id
            + "(evt) { return C.romousdownonContainerSLIDER(CC" + id
            + ",evt); } \n");
        protocol.addJsFunctions("function mm" + id
            + "(evt) { return C.romousemoveSLIDER(CC" + id + ",evt); } \n");
        protocol.addJsFunctions("function mds" + id
            + "(evt) { return C.romousedownSLIDER(CC" + id + ",evt); } \n");
    }

    /**
     * Writes only the closing comment marker, because the start tag already closed the td.
     */
    public void generateHTMLForEndTag(String tagName, StringBuffer out) {
        try {
            out.append("<!-- SLIDERCONTROL end --->\n");
        }
        catch (SLIDERHandlerException e) {
            return;
        }
    }

    /**
     * Emits the init script for one slider, using the m_valueprop and m_displayonly values set
     * while the start tag was handled.
     */
    public void generateJavaScriptForInit(
        int id,
        String controlID,
        StringBuffer out) {
        try {
            // All seven element ids are looked up with gebid regardless of showrange or
            // showcurrentvalue, so the range and value variables also cover divs that the start
            // tag may not have written.
            out.append("var SLIDERBiggerContainter" + id
                + " = gebid('SLIDERBiggerContainter" + id + "');\n");
            out.append("var SLIDERCONT" + id + " = gebid('SLIDERCONT" + id
                + "');\n");
            out.append("var SLIDERRangeFrom" + id + " = gebid('SLIDERRangeFrom"
                + id + "');\n");
            out.append("var SLIDERLINIE" + id + " = gebid('SLIDERLINIE" + id
                + "');\n");
            out.append("var SLIDERPOINT" + id + " = gebid('SLIDERPOINT" + id
                + "');\n");
            out.append("var SLIDERRangeTo" + id + " = gebid('SLIDERRangeTo"
                + id + "');\n");
            out.append("var SLIDERValue" + id + " = gebid('SLIDERValue" + id
                + "');\n");

            // The CC<id> state object is built only when the script variable firstusage is true.
            // The iccSLIDER call and listener registration below run on every init.
            out.append("if (firstusage)\n");
            out.append("{\n");
            out.append("    CC" + id + " = new Object();\n");
            out.append("    CC" + id + ".CASA_id = " + id + ";\n");
            out.append("    CC" + id + ".CASA_slider_biggerContainer = SLIDERBiggerContainter" + id + ";\n");
            out.append("    CC" + id + ".CASA_slider_container = SLIDERCONT" + id + ";\n");        
            out.append("    CC" + id + ".CASA_slider_rangeFrom = SLIDERRangeFrom" + id + ";\n");
            out.append("    CC" + id + ".CASA_slider_linie = SLIDERLINIE" + id + ";\n");
            out.append("    CC" + id + ".CASA_slider_point = SLIDERPOINT" + id + ";\n");
            out.append("    CC" + id + ".CASA_slider_rangeTo = SLIDERRangeTo" + id + ";\n");
            out.append("    CC" + id + ".CASA_slider_value = SLIDERValue" + id + ";\n");
            // valueprop goes in as a quoted string while displayonly is written bare. For example,
            // "speed" and "true" give CASA_valueprop = "speed" and CASA_displayonly = true.
            out.append("    CC" + id + ".CASA_valueprop = \"" + m_valueprop + "\";\n");
            out.append("    CC" + id + ".CASA_displayonly = " + m_displayonly + ";\n");
            out.append("    CC" + id + ".CASA_initTobeDone = true;\n");
            out.append("}\n") ;
            
            // Passes the four event functions from the start tag in the order roc, mdc, mm, mds.
            out.append(
                    "C.iccSLIDER(CC" + id + ", roc" + id + ", mdc" + id + ", "
                    + "mm" + id + ", mds" + id + ");\n");
            
            // romu<id> is registered with registerListenerAsLast rather than as an ordinary
            // listener.
            out.append("C.registerListenerAsLast(romu" + id + ");\n");
        }
        catch (SLIDERHandlerException e) {
            return;
        }
    }

    /**
     * This method reads the tag attributes and stores them in instance variables.
     * They will be needed furtheron.
     * @param attrs
     */
    private void readAttributes(AttributeList attrs) {
        try {
            // Unknown attribute names are ignored, and a repeated name keeps its last value.
            // Values are stored untrimmed, and blanks are checked later.
            for (int i = 0; i < attrs.getLength(); i++) {
                String attribute = attrs.getName(i);
                if (attribute.equals("valueprop")) {
                    m_valueprop = attrs.getValue(i);
                }
                else if (attribute.equals("width")) {
                    m_width = attrs.getValue(i);
                    // Width is normalized with DEF_WIDTH as the second argument, whereas
                    // pointwidth and pointheight below use null.
                    m_width = ControlStyleAttribute.normalizePx(m_width, DEF_WIDTH);
                }
                else if (attribute.equals("displayonly")) {
                    m_displayonly = attrs.getValue(i);
                }
                else if (attribute.equals("showrange")) {
                    m_showrange = attrs.getValue(i);
                }
                else if (attribute.equals("showcurrentvalue")) {
                    m_showcurrentvalue = attrs.getValue(i);
                }
                else if (attribute.equals("mainbgcolor")) {
                    m_mainbgcolor = attrs.getValue(i);
                }
                else if (attribute.equals("mainbordercolor")) {
                    m_mainbordercolor = attrs.getValue(i);
                }
                else if (attribute.equals("mainborderwidth")) {
                    m_mainborderwidth = attrs.getValue(i);
                }
                else if (attribute.equals("pointbgcolor")) {
                    m_pointbgcolor = attrs.getValue(i);
                }
                else if (attribute.equals("pointbordercolor")) {
                    m_pointbordercolor = attrs.getValue(i);
                }
                else if (attribute.equals("pointborderwidth")) {
                    m_pointborderwidth = attrs.getValue(i);
                }
                else if (attribute.equals("pointwidth")) {
                    m_pointwidth = attrs.getValue(i);
                    m_pointwidth = ControlStyleAttribute.normalizePx(m_pointwidth, null);
                }
                else if (attribute.equals("pointheight")) {
                    m_pointheight = attrs.getValue(i);
                    m_pointheight = ControlStyleAttribute.normalizePx(m_pointheight, null);
                }
                else if (attribute.equals("linebgcolor")) {
                    m_linebgcolor = attrs.getValue(i);
                }
                else if (attribute.equals("linebordercolor")) {
                    m_linebordercolor = attrs.getValue(i);
                }
                else if (attribute.equals("lineborderwidth")) {
                    m_lineborderwidth = attrs.getValue(i);
                }
                else if (attribute.equals("rangefontsize")) {
                    m_rangefontsize = attrs.getValue(i);
                }
                else if (attribute.equals("valuebgcolor")) {
                    m_valuebgcolor = attrs.getValue(i);
                }
                else if (attribute.equals("valuebordercolor")) {
                    m_valuebordercolor = attrs.getValue(i);
                }
                else if (attribute.equals("valueborderwidth")) {
                    m_valueborderwidth = attrs.getValue(i);
                }
                else if (attribute.equals("valuefontsize")) {
                    m_valuefontsize = attrs.getValue(i);
                }
            }
        }
        catch (SLIDERHandlerException e) {
            return;
        }
    }

    /**
     * This method fills the protocol either with messages or with warnings
     * and sets the defaults of the attributes.
     * If the administrator wants layout warnings, problems are added as
     * warnings to the protocol item, otherwise they are added as error
     * messages.
     * @param protocol the protocol item
     */
    private void fillProtocolItemAndSetDefaults(
        ProtocolItem protocol) {

        // A missing or blank valueprop is reported as a protocol problem or as an error message,
        // depending on isAdminLayoutWarnings. Generation then continues with the unset value.
        if (m_valueprop == null || m_valueprop.trim().equals("")) {
            if (protocol.isAdminLayoutWarnings())
                protocol.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                    "Property VALUEPROP is not set");
            else
                protocol.addMessage(new Message(Message.TYPE_ERROR,
                    "Attribute 'valueprop' is not defined"));
        }

        // Blank becomes "false", and valid values are trimmed and lower-cased, so " TRUE " becomes
        // "true".
        if (m_displayonly == null || m_displayonly.trim().equalsIgnoreCase("")) {
            m_displayonly = "false";
        }
        else {
            if (m_displayonly.trim().equalsIgnoreCase("true")) {
                m_displayonly = "true";
            }
            else if (m_displayonly.trim().equalsIgnoreCase("false")) {
                m_displayonly = "false";
            }
            else {
                // An invalid displayonly value is reported and replaced by the default, which is
                // then passed on to the adapter preset and the init script.
                if (protocol.isAdminLayoutWarnings())
                    protocol.addMessage4Problem(
                        Protocol.CIS_INVALID_PROPERTY_VALUE,
                        "Valid values for property DISPLAYONLY "
                            + "are 'true' and 'false'.");
                else
                    protocol.addMessage(new Message(Message.TYPE_ERROR,
                        "Attribute 'displayonly' was incorrectly defined ("
                            + m_displayonly
                            + "), please type a boolean value or leave it empty"));
                m_displayonly = DEF_DISPLAYONLY;
            }
        }

        // check on showrange property
        if (m_showrange == null
            || (!m_showrange.equalsIgnoreCase("true") && !m_showrange
                .equalsIgnoreCase("false"))) {
            m_showrange = DEF_SHOWRANGE;
        }

        // check on showcurrentvalue property
        if (m_showcurrentvalue == null
            || (!m_showcurrentvalue.equalsIgnoreCase("true") && !m_showcurrentvalue
                .equalsIgnoreCase("false"))) {
            m_showcurrentvalue = DEF_SHOWCURRENTVALUE;
        }

        // Registers the script library, declares m_valueprop as a SLIDERInfo property, and presets
        // <valueprop>.displayonly to the normalized flag; for example, valueprop "speed" presets
        // "speed.displayonly" to "false".
        protocol.addJsLib("../HTMLBasedGUI/general/SLIDERControls.js");
        protocol.addProperty(m_valueprop, "SLIDERInfo");
        protocol.presetAdapterProperty(m_valueprop + ".displayonly", m_displayonly);

    }
    
    /**
     * Helper method for XSD generation.
     * 
     * @param protocol
     * @param attrs
     */
    protected void generateXSD(ProtocolItem protocol, AttributeList attrs) {
        try {
            // Does nothing when the protocol has no XSD handler or it is switched off.
            IXSDGenerationHandler anyhandler = protocol.findXSDGenerationHandler();
            if (anyhandler != null) {
                XSDGenerationAddon handler = (XSDGenerationAddon) anyhandler;
                if (!handler.isSwitchedOn()) {
                    return;
                }
                // Describes valueprop using annotations taken from the tag. It then adds four
                // float members (sliderValue, from, to and step), a boolean displayonly, and
                // NDOSLIDERInfo as its control info class.
                Map annotations = handler.retrieveAnnotations(attrs);
                handler.addTypedData(protocol, m_valueprop, "type", annotations);
                handler.addSubData(protocol, m_valueprop, "sliderValue", "xs:float");
                handler.addSubData(protocol, m_valueprop, "from", "xs:float");
                handler.addSubData(protocol, m_valueprop, "to", "xs:float");
                handler.addSubData(protocol, m_valueprop, "step", "xs:float");
                handler.addSubData(protocol, m_valueprop, "displayonly", "xs:boolean");
                handler.addControlInfoClass(protocol, m_valueprop, NDOSLIDERInfo.class);
            }
        }
        catch (SLIDERHandlerException e) {
            return;
        }
    }
}
