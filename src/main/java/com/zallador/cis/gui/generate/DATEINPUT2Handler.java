package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
 * DATEINPUT2 does the same as DATEINPUT, but calls a datepicker.
 *
 * <!ELEMENT DATEINPUT2 EMPTY>
 *    <!ATTLIST DATEINPUT2 valueprop CDATA #REQUIRED>      // Property to insert date into
 *    <!ATTLIST DATEINPUT2 width CDATA #IMPLIED>           // width of the control
 *    <!ATTLIST DATEINPUT2 title CDATA #IMPLIED>           // tooltip for control
 *    <!ATTLIST DATEINPUT2 titletextid CDATA #IMPLIED>     // alternative string id for tooltip
 *    <!ATTLIST DATEINPUT2 titleprop CDATA #IMPLIED>       // alternative variable for tooltip (not suggested)
 *    <!ATTLIST DATEINPUT2 flush CDATA "true">             // true, all changes goes into modelvariable each hit
 *                                                           false - only when flushmethod will be executed
 *    <!ATTLIST DATEINPUT2 flushmethod CDATA #IMPLIED>     // Method to be executed to flush local data into modelvariable
 *    <!ATTLIST DATEINPUT2 datatype CDATA #IMPLIED>        // string - only date will be inserted
 *                                                           date - only date will be inserted
 *                                                           datetime- complete datetime information will be inserted
 *                                                           xs:date - date in field stored in XML schema format YYYY-MM-DD
 *                                                           xs:dateTime - dateTime in field stored in XML schema format YYYY-MM-DDTHH:mm:ss
 *    <!ATTLIST DATEINPUT2 displayonly CDATA #IMPLIED>     // set control to displayonly when property has value "true"
 *    <!ATTLIST DATEINPUT2 statusprop CDATA #IMPLIED>      // string-property to set the current state of the control:
 *                                                               "enable", /* works - different to web)
 *                                                               "protect", /* protects all data and buttons
 *                                                               "displayonly",      /* works - different to web
 *                                                               "hidden",           /* works like other controls
 *                                                               "disable" /* works like other controls.. i can't imagine any sense
 *    <!ATTLIST DATEINPUT2 inputstyle CDATA #IMPLIED>      // style-string to assign to the field
 *    <!ATTLIST DATEINPUT2 align CDATA #IMPLIED>           // left, right
 *    <!ATTLIST DATEINPUT2 helpid CDATA #IMPLIED>          // define string to work as input for online help
 *    <!ATTLIST DATEINPUT2 tabindex CDATA #IMPLIED>        // number to be used as html tabulator index - does not match 100% compatibility to A2ALADIN
 *    <!ATTLIST DATEINPUT2 popupicon CDATA #IMPLIED>       // location of the image to display for the popup
 *    <!ATTLIST DATEINPUT2 noborder CDATA "false">         // display input field without border
 *    <!ATTLIST DATEINPUT2 transparentbackground CDATA "false">    // use transparent background for input field
 *    <!ATTLIST DATEINPUT2 fromprop CDATA #IMPLIED>        // property with date object for first valid date
 *    <!ATTLIST DATEINPUT2 toprop CDATA #IMPLIED>          // property with date object for last valid date
 *    <!ATTLIST DATEINPUT2 popuponalt40 CDATA "true">      // bind date popup to ALT-Down
 *    <!ATTLIST DATEINPUT2 popuponF4F7 CDATA "false">      // bind date popup to F4/F7
 *    <!ATTLIST DATEINPUT2 invisiblemode CDATA "false">    // control is send in a hidden style to author system even it is invisible - internal only
 *    <!ATTLIST DATEINPUT2 numberofmonths CDATA "1">       // display two or more months together
 *    <!ATTLIST DATEINPUT2 holidaysstyleclass CDATA "DATEINPUT2Holidays"> // class to use for marking holidays
 *    <!ATTLIST DATEINPUT2 holidaysurl CDATA "">           // Url for service to get holidays in JSON format
 *    <!ATTLIST DATEINPUT2 holidaysurlprop CDATA "">       // property to get holidays URL from (value is the URL)
 *    <!ATTLIST DATEINPUT2 holidaysdescriptionastooltip CDATA "false"> // if JSON response contains also descriptions, they are shown as tooltip
 *
 */
public class DATEINPUT2Handler implements com.zallador.cis.gui.generate.ITagHandler, ISetCTI
{
    /**
     * created from: valueprop attribute
     */
    private String m_valueprop;

    /**
     * created from: width attribute
     */
    private String m_width;

    /**
     * created from: flush attribute
     */
    private String m_flush;

    /**
     * created from: flushmethod attribute
     */
    private String m_flushmethod;

    /**
     * created from: datatype attribute
     */
    private String m_datatype;

    /**
     * created from: displayonly attribute
     */
    private String m_displayonly;

    /**
     * created from: statusprop attribute
     */
    private String m_statusprop;


    /**
     * created from: fromprop attribute
     */
    private String m_fromprop;

    /**
     * created from: toprop attribute
     */
    private String m_toprop;

    /**
     * created from: popuponalt40 attribute
     */
    private String m_popuponalt40;

    /**
     * created from: popuponF4F7 attribute
     */
    private String m_popuponF4F7;

    /**
     * created from: numberofmonths attribute
     */
    private String m_numberofmonths;

    /**
     * created from: title attribute
     */
    private String m_title;

    /**
     * created from: titletextid attribute
     */
    private String m_titletextid;

    /**
     * created from: titleprop attribute
     */
    private String m_titleprop;

    /**
     * created from: align attribute
     */
    private String m_align;

    /**
     * created from: valign attribute optional controls alignment of control with table cell
     */
    private String m_valign = "middle";

    /**
     * created form: colspan attribute
     */
    private String m_colspan = "1";

    /**
     * created form: rowspan attribute
     */
    private String m_rowspan = "1";

    /**
     * created from: inputstyle attribute
     */
    private String m_inputstyle;

    /**
     * created from: helpid attribute
     */
    private String m_helpid;

    /**
     * current CTI variable
     */
    private String m_cti;

    /**
     * created from: tabindex attribute
     */
    private String m_tabindex;

    /**
     * created from popupicon attribute
     */
    private String m_popupicon;

    /**
     * created from noborder attribute
     */
    private String m_noborder;

    /**
     * created from transparentbackground attribute
     */
    private String m_transparentbackground;

    /**
     * created from invisiblemode attribute
     */
    private String m_invisiblemode;

    /**
     * XML schema type derived from the datatype attribute
     */
    private String m_xsdType;

    /**
     * CSS style class for steering special displays for holidays
     */
    private String m_holidaysstyleclass;

    /**
     * URL of a Datebased service to get holidays in JSON format
     */
    private String m_holidaysurl;

    /**
     * Name of a property that supplies the holidays URL at runtime, as an alternative to the fixed
     * holidaysurl value.
     */
    private String m_holidaysurlprop;

    /**
     * Passed through unchanged to the client as the last initialization argument.
     */
    private String m_holidaysdescriptionastooltip;

    /**
     * Creates a new instance of DATEINPUT2Handler
     */
    public DATEINPUT2Handler()
    {
    }

    /**
     * Sets the current CTI
     * @param p_cti current control index
     */
    public void setCTI(int p_cti)
    {
        try
        {
            // Kept as a string so it can be passed through CCUtil.jsv like the other client
            // arguments.
            m_cti = p_cti + "";
        }
        catch (DATEINPUT2HandlerException ex)
        {
            ;
        }
    }

    /**
     * Creates the table cell, input field and associated java script functions for the control
     */
    public void generateHTMLForStartTag(int p_cti,
                                        String p_tagName,
                                        AttributeList p_attributes,
                                        ITagHandler[] p_handlers,
                                        StringBuffer p_html,
                                        ProtocolItem p_proto)
    {
        String alignwidth;
        String widthattr;
        String title;
        String style;
        String colspan;
        String rowspan;

        // read given attributes to local members
        readAttributes(p_attributes);

        // check definitions and create protocol information
        // and depending on parameter e.g. style for width information
        mapXSDTypes();
        // Runs after mapXSDTypes, so "xs:dateTime" has already become "datetime" and is registered
        // as CTimeStamp rather than CDate.
        checkAttributes(p_proto);

        generateXSD(p_proto, p_attributes);

        alignwidth = "";

        if (m_align != null)
        {
            alignwidth += "align='" + m_align + "'";
        }

        style = "";
        // Default when no width is given. The cell gets no width of its own and the input keeps
        // its natural size.
        widthattr = "width=0";

        // A percentage width goes on the table cell, and the input fills the cell with 100%. For
        // width="50%" the cell gets width='50%' and the input gets width:100%.
        if ((m_width != null) && m_width.endsWith("%"))
        {
            widthattr = "width='" + m_width + "'";
            style += "width:100%;";
        }
        else if ((m_width != null) && !m_width.endsWith("%"))
        {
            widthattr = "width=0";
            style += "width:" + m_width + ";";

        }
        if ((m_noborder != null) && (m_noborder.equalsIgnoreCase("true")))
        {
            style += "border: 0; padding-top: 3px;";
        }
        if ((m_transparentbackground != null) && (m_transparentbackground.equalsIgnoreCase("true")))
        {
            style += "background-color: transparent;";
        }
        // Appended last so the author's inputstyle can override the width, border and background
        // set above.
        if (m_inputstyle != null)
        {
            style += m_inputstyle;
        }

        title = "";
        if (m_title != null)
        {
            title = "title=\"" + m_title + "\"";
        }

        colspan = "";
        // A colspan or rowspan of "1" is left out of the cell markup. Any other value, including
        // one that is empty, is written as given.
        if (!m_colspan.equals("1"))
        {
            colspan = "colspan='" + m_colspan + "'";
        }

        rowspan = "";
        if (!m_rowspan.equals("1"))
        {
            rowspan = "rowspan='" + m_rowspan + "'";
        }

        p_html.append("\n");
        p_html.append("<!-- DATEINPUT2 -->\n");
        p_html.append("<td " + title + " " + widthattr + " " + colspan + " " + rowspan + " style=\"whitespace: nowrap\" class=\"TDAroundControl\" " +
                      alignwidth + " valign='" + m_valign + "'>");
        // The id "F_" plus cti ties this input to the per-control functions generated for the same
        // cti.
        p_html.append("<input id=\"F_" + p_cti + "\" name=\"CC\" class='FIELDInputEdit' " + TESTTOOLIDUtil.buildTestToolIdAttribute(this, p_attributes) + ControlSelection.buildEvent(p_proto) + " type=\"text\" style=\" " + style + "\">\n");
        p_html.append("</td>\n");

        // Adds the romu function that the init script below passes by name, so both must use the
        // same cti.
        generateJavaScriptFunctions(p_cti, p_proto);
    }

    /**
     * after all elements of the page are generated we create JavaScript statements for storing definitions
     * in global Javascript variables
     */
    public void generateJavaScriptForInit(int p_cti,
                                          String p_tagname,
                                          StringBuffer p_javascript)
    {
        // Arguments are passed by position. Adding, removing or reordering one changes what every
        // later parameter means on the client side.
        p_javascript.append("if (firstusage) C.iccDI2(CF_" + p_cti + ",romu" + p_cti + ",C.reactDI2," + CCUtil.jsv(m_valueprop) + ","
                    + CCUtil.jsv(m_flush) + "," + CCUtil.jsv(m_flushmethod) + "," + CCUtil.jsv(m_datatype) + ","
                    + CCUtil.jsv(m_displayonly) + "," + CCUtil.jsv(m_statusprop) + ","
                    + CCUtil.jsv(m_titleprop) + "," + CCUtil.jsv(m_helpid) + ","
                    + CCUtil.jsv(m_cti) + "," + CCUtil.jsv(m_tabindex) + "," + CCUtil.jsv(m_invisiblemode) + ","
                    + CCUtil.jsv(m_fromprop) + "," + CCUtil.jsv(m_toprop) + "," + CCUtil.jsv(m_popupicon) + ","
                    + CCUtil.jsv(m_popuponalt40) + "," + CCUtil.jsv(m_popuponF4F7) + "," + CCUtil.jsv(m_numberofmonths) + "," + CCUtil.jsv(m_holidaysstyleclass) + "," + CCUtil.jsv(m_holidaysurl) + "," + CCUtil.jsv(m_holidaysurlprop)
                    + "," + CCUtil.jsv(m_holidaysdescriptionastooltip)
                    + ");\n");

        // The cell is registered for multilingual handling only when the title came from a text
        // id.
        if (m_titletextid != null)
        {
            p_javascript.append("if (firstusage) C.addMLImage(CF_" + p_cti + ".CASA_td);\n");
        }
    }

    /**
     * Adds the end of table cell HTML command to the assembled page
     */
    public void generateHTMLForEndTag(String p_tagName,
                                      StringBuffer p_html)
    {
        try
        {
            p_html.append("\n");
            p_html.append("<!-- DATEINPUT2 end -->\n");
        }
        catch (DATEINPUT2HandlerException ex)
        {
        }
    }

    /**
     * method is used to create JavaScript functions for implementing dynamic behavior to control
     * these functions should be unique for the page.
     * for convenience the cti is used for enabling this
     * @param p_cti              the number of repeated GUI item
     * @param p_proto            GUI item protocol
     */
    private void generateJavaScriptFunctions(int p_cti, ProtocolItem p_proto)
    {
        try
        {
            // The function name carries the cti so that several DATEINPUT2 controls on one page do
            // not clash.
            p_proto.addJsFunctions("function romu" + p_cti + "(model) { C.romuDI2(CF_" + p_cti + "); }\n");
        }
        catch (DATEINPUT2HandlerException ex)
        {
        }
    }

    /**
     * This private method is used to read the given attributes and store these
     * values in the global variables
     *
     * @param p_attributes  List of given attributes
     */
    private void readAttributes(AttributeList p_attributes)
    {
        try
        {
            // Unknown attribute names are ignored. If a name repeats, the last value wins.
            for (int i = 0; i < p_attributes.getLength(); i++)
            {
                if (p_attributes.getName(i).equals("valueprop"))
                {
                    m_valueprop = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("width"))
                {
                    String v = p_attributes.getValue(i);

                    // Plain numbers get "px" here, for example "120" becomes "120px". A missing or
                    // empty width stays null, so no width style is produced.
                    m_width = ControlStyleAttribute.normalizePx(v, null);
                }
                else if (p_attributes.getName(i).equals("flush"))
                {
                    m_flush = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("flushmethod"))
                {
                    m_flushmethod = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("datatype"))
                {
                    m_datatype = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("displayonly"))
                {
                    m_displayonly = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("statusprop"))
                {
                    m_statusprop = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("fromprop"))
                {
                    m_fromprop = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("toprop"))
                {
                    m_toprop = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("popuponalt40"))
                {
                    m_popuponalt40 = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("popuponF4F7"))
                {
                    m_popuponF4F7 = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("numberofmonths"))
                {
                    m_numberofmonths = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("title"))
                {
                    m_title = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("titletextid"))
                {
                    m_titletextid = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("titleprop"))
                {
                    m_titleprop = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("align"))
                {
                    m_align = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("valign"))
                {
                    m_valign = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("colspan"))
                {
                    m_colspan = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("rowspan"))
                {
                    m_rowspan = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("inputstyle"))
                {
                    m_inputstyle = p_attributes.getValue(i);
                    // In inputstyle enthaltene Pixelangaben auf 'px' normalisieren
                    m_inputstyle = ControlStyleAttribute.normalizePxInStyleString(m_inputstyle);
                }
                else if (p_attributes.getName(i).equals("helpid"))
                {
                    m_helpid = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("tabindex"))
                {
                    m_tabindex = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("popupicon"))
                {
                    m_popupicon = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("noborder"))
                {
                    m_noborder = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("transparentbackground"))
                {
                    m_transparentbackground = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("invisiblemode"))
                {
                    m_invisiblemode = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("holidaysstyleclass"))
                {
                    m_holidaysstyleclass = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("holidaysurl"))
                {
                    m_holidaysurl = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("holidaysurlprop"))
                {
                    m_holidaysurlprop = p_attributes.getValue(i);
                }
                else if (p_attributes.getName(i).equals("holidaysdescriptionastooltip"))
                {
                    m_holidaysdescriptionastooltip = p_attributes.getValue(i);
                }

            }

            // A text id replaces any literal title with "$" plus the id, so titletextid takes
            // precedence over title.
            if (m_titletextid != null)
            {
                m_title = "$" + m_titletextid;
            }

            // set classname holidayclass

            if (((m_holidaysurl != "") || (m_holidaysurlprop != "")) && (m_holidaysstyleclass == null)) // holidays supposed but no class for displaying
            {
                m_holidaysstyleclass = "DATEINPUT2Holidays";
            }

        }
        catch (DATEINPUT2HandlerException ex)
        {
        }
    }

    /**
     * This method is used to check the correctness of the necessary set parameters
     * of the current control.
     */
    public void checkAttributes(ProtocolItem p_proto)
    {
        // to enable storing to script functions in JS-Lib
        p_proto.addJsLib("../HTMLBasedGUI/general/DATEINPUTControls.js");
        // Both date input libraries are registered, and DATEINPUT2 uses functions from both. The
        // validation rules library is registered as well.
        p_proto.addJsLib("../HTMLBasedGUI/general/DATEINPUT2Controls.js");
        p_proto.addJsLib("../HTMLBasedGUI/general/VALIDATIONRules.js");

        // Überprüfung daß ALLE erforderlichen Attribute auch vorhanden sind
        if (m_valueprop == null)
        {
            // A missing valueprop becomes a mandatory-data problem when admin layout warnings are
            // on, and a plain error message otherwise.
            if (p_proto.isAdminLayoutWarnings()) // wurde Warnings angeklickt
            {
                p_proto.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,
                                           "Property VALUEPROP is not set");
            }
            else
            {
                p_proto.addMessage(
                        new Message(
                                Message.TYPE_ERROR,
                                "Attribute VALUEPROP is not set"));
            }
        }
        /**
         * push protocol information for property definitions
         */
        String datatype = "CTimeStamp";

        // Only "datetime", in any case and after mapping, maps to CTimeStamp. A null or any other
        // datatype registers the value as CDate.
        if ((m_datatype == null) || !m_datatype.equalsIgnoreCase("datetime"))
        {
            datatype = "CDate";
        }

        // Properties are registered even when their attribute was absent, so a null name is passed
        // on here.
        p_proto.addProperty(m_valueprop, datatype);
        p_proto.addProperty(m_statusprop, "String"); // must not OBJECT
        p_proto.addProperty(m_fromprop, "CDate"); // must not OBJECT
        p_proto.addProperty(m_toprop, "CDate"); // must not OBJECT
        p_proto.addProperty(m_holidaysurlprop, "String"); // must not OBJECT

        if (m_titletextid != null)
        {
            p_proto.addTextId(m_titletextid);
        }

        // push protocol information for methods
        p_proto.addMethod(m_flushmethod);
    }

    /**
     * collect all data required for creating the xml schema information
     * @param p_proto XSD generation from GUI item p_proto
     * @param p_attributes  List of given attributes
     */
    private void generateXSD(ProtocolItem p_proto, AttributeList p_attributes)
    {
        IXSDGenerationHandler xsdAddonBase;
        XSDGenerationAddon xsdAddon;
        Map mapAnnotations;

        // XSD data is produced only when a handler exists and is switched on. Otherwise nothing is
        // recorded.
        xsdAddonBase = p_proto.findXSDGenerationHandler();
        if (xsdAddonBase != null)
        {
            // add conditional generation && annotations
            xsdAddon = (XSDGenerationAddon) xsdAddonBase;
            if (!xsdAddon.isSwitchedOn())
            {
                return;
            }
            mapAnnotations = xsdAddon.retrieveAnnotations(p_attributes);

            // add control specific information
            xsdAddon.addTypedData(p_proto, m_valueprop, m_xsdType, mapAnnotations);
            xsdAddon.addStatusProp(m_statusprop); // must not OBJECT
            xsdAddon.addSimpleData(p_proto, m_statusprop); // must not OBJECT
            xsdAddon.addSimpleData(p_proto, m_fromprop);
            xsdAddon.addSimpleData(p_proto, m_toprop);
            xsdAddon.addSimpleData(p_proto, m_titleprop);

            xsdAddon.addSimpleData(p_proto, m_holidaysurlprop);

            // add method to enabling flush possibilities
            xsdAddon.addMethod(p_proto, m_flushmethod);
        }
    }

    /**
     *  Since xsdType will not be generated to the page, the mapping can be done immediately
     *  Like datatype=xs:date is mapped to datatype=date with xsdType=xs:date
     */
    private void mapXSDTypes()
    {
        // Any datatype other than the two xs: forms keeps xs:string, and m_datatype is left as
        // written. Matching ignores case, so "XS:DATE" maps as well.
        m_xsdType = "xs:string";
        if ("xs:dateTime".equalsIgnoreCase(m_datatype))
        {
            // The original xs: spelling is kept for the schema, while the page and property type
            // see only the plain "datetime".
            m_xsdType = m_datatype;
            m_datatype = "datetime";
        }
        if ("xs:date".equalsIgnoreCase(m_datatype))
        {
            m_xsdType = m_datatype;
            m_datatype = "date";
        }
    }
}
