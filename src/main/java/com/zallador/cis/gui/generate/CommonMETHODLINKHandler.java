/*
 * Turns one METHODLINK tag's attributes into a table cell holding a clickable anchor, the page
 * JavaScript that goes with it, and the records the protocol item and the XSD and flex generation
 * need. The five-argument generateHTMLForStartTag runs first: it stores the attribute list, copies
 * known attributes into the package fields, reports missing ones, and registers properties and
 * methods. The three-argument overload, generateJavaScriptForInit and generateHTMLForEndTag then
 * build output only from those fields, so they depend on that first call having run. The tag index
 * ties together the element id MLINK<n>, the script variable C_<n> and the generated functions
 * callMethodLink<n> and romu<n>. generateFlexinfos reads the same fields to preset a
 * semicolon-separated description on the protocol item.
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

/**
 * A common handler for METHODLINK controls.
 */
class CommonMETHODLINKHandler
{
    /**
     * Each field holds the raw attribute value, or null when the attribute is absent. A non-null
     * m_valueprop suppresses the anchor's static text and causes the romu function and listener to
     * be generated.
     */
    String m_valueprop;
    String m_method;
    /**
     * Holds the width after ControlStyleAttribute.normalizePx and sizes both the td and the
     * optional nowrap div.
     */
    private String m_width;
    String m_align;
    /**
     * Keeps its default "middle" unless a valign attribute overrides it, so generateFlexinfos
     * writes valign even when the tag has none.
     */
    String m_valign = "middle";
    String m_linkstyle;
    String m_linkclass;
    /**
     * colspan and rowspan default to "1" and are written unquoted into the td.
     */
    String m_colspan = "1";
    String m_rowspan = "1";
    String m_straighttext;
    String m_titleprop;
    String m_name;
    String m_textid;
    String m_nowrap;
    String m_oncontextmenumethod;
    String m_linkstatusprop;
    /**
     * Passed to CCUtil.buildIcc; it stays 0 unless setRepeatIndex is called before
     * generateJavaScriptForInit.
     */
    int m_repeatIndex;
    String m_pseudoclassessupport;
    /**
     * Kept so the test-tool id attribute and the icc call are built from the same attribute list
     * that was read.
     */
    AttributeList m_attrList;

    private ITagHandler m_taghandler;

    CommonMETHODLINKHandler(ITagHandler taghandler)
    {
        m_taghandler = taghandler;
    }

    void setRepeatIndex(int repeatIndex)
    {try{
        m_repeatIndex = repeatIndex;
    } catch (MethodLinkGuardException ex) { }}

    /**
     * Does no output: only tagindex-independent preparation happens here, and it must precede the
     * other generate methods because they read the fields it fills.
     */
    void generateHTMLForStartTag(int tagindex, String localName, AttributeList attrList, ITagHandler[] taghandlers, StringBuffer runtimehtml, ProtocolItem prfi)
    {
     try {
        //read and preset attribute list
        m_attrList = attrList;
        // Must run before checkAttributes, which inspects the fields this call fills.
        readAttributes(attrList);

        //check attribute list
        checkAttributes(prfi);

        //prepare XSD generation
        generateXSD(prfi, attrList);

     } catch (MethodLinkGuardException e_guardException){}}

    /**
     * Emits the td, the optional nowrap div and the anchor, then adds script functions to prfi.
     * For tagindex 7 the anchor gets id MLINK7 and onclick callMethodLink7(event), and the added
     * function calls C.callMethodLinkMETHODLINK(C_7, "<method>", eve). romu7 is added only when
     * valueprop, titleprop or linkstatusprop is set, the same condition generateJavaScriptForInit
     * uses to register it.
     */
    void generateHTMLForStartTag(int tagindex, StringBuffer runtimehtml, ProtocolItem prfi)
    {
        //generate HTML
        runtimehtml.append("\n<!-- METHODLINK -->\n");
        String tdWidth = "";
        if (m_width != null) tdWidth = "width='" + m_width + "'";

        String strWrap = "";
        // Only the value "true", in any case, counts; the same test opens and closes the div
        // wrapper further down.
        if (m_nowrap != null && m_nowrap.equalsIgnoreCase("true")) strWrap = "nowrap='true'";

        String contextmenue = "";
        // The method name is wrapped in double quotes because the whole handler sits inside a
        // single-quoted HTML attribute.
        if (m_oncontextmenumethod != null) contextmenue = "oncontextmenu='C.callMethodLinkMETHODLINK(C_"+tagindex+", \"" + m_oncontextmenumethod + "\",event);'";

        String talign = "";
        if (m_align != null) talign = " align='" + m_align + "' ";

        runtimehtml.append("<td" + ControlSelection.buildEvent(prfi) + " "+tdWidth+" "+talign+" valign='" + m_valign + "' " + strWrap
                           +" colspan="+m_colspan+" rowspan="+m_rowspan+" class='TDAroundControl' "+contextmenue+">\n");

        String linkStyle = "";
        if (m_linkstyle != null) linkStyle = "style='" + m_linkstyle + "'";

        String linkClass = "";
        if (m_linkclass != null)
            linkClass = "class='" + m_linkclass + "'";
        else
            linkClass = "class='METHODLINKLink'";

        // A percentage width lets the div fill the cell: "50%" gives "width: 100%;", while "120px"
        // gives "width:120px;".
        String div_Width = "width: 100%;";
        if (m_width != null && !m_width.endsWith("%"))
         div_Width = "width:" + m_width + ";";

        if (m_nowrap != null && m_nowrap.equalsIgnoreCase("true"))
            runtimehtml.append("<div nowrap='true' style='overflow:hidden;" + div_Width + "'>");

        runtimehtml.append(" <a id='MLINK"+tagindex+"' "+TESTTOOLIDUtil.buildTestToolIdAttribute(m_taghandler,m_attrList));

        // Without pseudoclassessupport set to "true" the anchor has no href at all.
        if ((m_pseudoclassessupport != null) && (m_pseudoclassessupport.equalsIgnoreCase("true")))
        {
            runtimehtml.append(" href='javascript:void(0)'");
        }
        runtimehtml.append(" onclick='callMethodLink"+tagindex+"(event);' " + linkClass+" "+linkStyle+">\n");
        // character data is only generated if valueprop is not set
        if (m_valueprop==null)
        {
            // With a textid, a span with id "$<n>" and content "$"+textid is emitted;
            // generateJavaScriptForInit later hands that span to C.addMLTab. Otherwise m_name is
            // appended, and a null m_name appends the text "null".
            if (m_textid == null)
              runtimehtml.append(m_name);
            else
            {
              runtimehtml.append("<span id='$" + tagindex + "'>$"+m_textid + "</span>\n");
            }
        }
        runtimehtml.append("</a>\n");

        if (m_nowrap != null && m_nowrap.equalsIgnoreCase("true"))
            runtimehtml.append("</div>");

        runtimehtml.append("</td>\n");

       //generate RCC for later parsecontent
       if (m_valueprop != null || m_titleprop != null || m_linkstatusprop != null)
           prfi.addJsFunctions("function romu"+tagindex+"() { C.romuMETHODLINK(C_"+tagindex+"); }\n");

       //generate the method link function
       prfi.addJsFunctions("function callMethodLink"+tagindex+"(eve) { C.callMethodLinkMETHODLINK(C_"+tagindex+", \""+m_method+"\",eve); }\n");
   }


    /**
     * Writes only a marker comment; the td was already closed by the start-tag output.
     */
    void generateHTMLForEndTag(String localName, StringBuffer htmlcode)
    {try{
            htmlcode.append("\n<!-- METHODLINK end -->\n");
    }  catch (MethodLinkGuardException ex) { }}


    /**
     * Registers romu<n> under the same condition used when it was defined, then binds C_<n> to the
     * MLINK<n> element and initialises it only on first usage, so repeated runs keep the existing
     * binding.
     */
    void generateJavaScriptForInit(int tagindex, String localName, StringBuffer runtimehtml)
    {
        if (m_valueprop != null || m_titleprop != null || m_linkstatusprop != null)
            runtimehtml.append("C.registerListener(romu"+tagindex+");\n");

        runtimehtml.append("if (firstusage) C_"+tagindex+" = document.getElementById('MLINK"+tagindex+"');\n");
        runtimehtml.append("if (firstusage) C.initCasaControl(C_"+tagindex+");\n");

        StringBuffer sbbuild=new StringBuffer();
        // The icc arguments are positional: element variable, valueprop, titleprop,
        // linkstatusprop, method, straighttext, each passed through CCUtil.jsv.
        sbbuild.append("C_"+tagindex+","+
                        CCUtil.jsv(m_valueprop)+","+
                        CCUtil.jsv(m_titleprop)+","+
                        CCUtil.jsv(m_linkstatusprop)+","+
                        CCUtil.jsv(m_method)+","+
                        CCUtil.jsv(m_straighttext));
        runtimehtml.append(CCUtil.buildIcc("iccMETHODLINK",m_attrList,m_repeatIndex,sbbuild));

        if (m_textid != null)
            runtimehtml.append("if (firstusage) C.addMLTab(gebid('$" + tagindex + "'));\n");

     }

     /**
      * Scans every attribute and matches names exactly and case-sensitively; unknown names are
      * ignored and, if a name repeats, the last value wins. Only width and linkstyle are
      * normalised.
      */
     private void readAttributes(AttributeList attrList)
    {
    for (int i=0;i<attrList.getLength();i++) {
      if (attrList.getName(i).equals("valueprop"))
        m_valueprop = attrList.getValue(i);

     if (attrList.getName(i).equals("method"))
        m_method = attrList.getValue(i);

      if (attrList.getName(i).equals("width"))
        m_width = ControlStyleAttribute.normalizePx(attrList.getValue(i),null);

      if (attrList.getName(i).equals("align"))
        m_align = attrList.getValue(i);

      if (attrList.getName(i).equals("valign"))
        m_valign = attrList.getValue(i);

      if (attrList.getName(i).equals("linkstyle"))
        m_linkstyle = ControlStyleAttribute.normalizePxInStyleString(attrList.getValue(i));

      if (attrList.getName(i).equals("linkclass"))
        m_linkclass = attrList.getValue(i);

      if (attrList.getName(i).equals("colspan"))
        m_colspan  = attrList.getValue(i);

     if (attrList.getName(i).equals("rowspan"))
        m_rowspan  = attrList.getValue(i);

      if (attrList.getName(i).equals("straighttext"))
        m_straighttext = attrList.getValue(i);

      if (attrList.getName(i).equals("titleprop"))
        m_titleprop = attrList.getValue(i);

      if (attrList.getName(i).equals("name"))
        m_name = attrList.getValue(i);

      if (attrList.getName(i).equals("textid"))
        m_textid = attrList.getValue(i);

      if (attrList.getName(i).equals("nowrap"))
        m_nowrap = attrList.getValue(i);

      if (attrList.getName(i).equals("oncontextmenumethod"))
        m_oncontextmenumethod = attrList.getValue(i);
      if (attrList.getName(i).equals("linkstatusprop"))
        m_linkstatusprop = attrList.getValue(i);
      if(attrList.getName(i).equals("pseudoclassessupport"))
        m_pseudoclassessupport = attrList.getValue(i);
    }

   }

    private void checkAttributes(ProtocolItem prfi)
    {
    try{
        prfi.addJsLib("../HTMLBasedGUI/general/METHODLINKControls.js");

        // Reports an error when none of the three text sources is set; the message route depends
        // on isAdminLayoutWarnings.
        if ((m_valueprop==null)&&(m_name==null)&&(m_textid==null))
        {
         if (prfi.isAdminLayoutWarnings())
            prfi.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"One of the properties NAME,TEXTID or VALUEPROP must be set");
         else
          prfi.addMessage(new Message(Message.TYPE_ERROR, "Use either attribute NAME or TEXTID or VALUEPROP to set a text"));
        }

        // A missing method is only a warning, so generation continues.
        if (m_method==null)
        {
         if (prfi.isAdminLayoutWarnings())
            prfi.addMessage4Problem(Protocol.CIS_DEFAULT_EVENT,"Property METHOD is not set");
         else
          prfi.addMessage(new Message(Message.TYPE_WARNING, "Attribute METHOD is not set"));
        }

        prfi.addProperty(m_valueprop);
        prfi.addProperty(m_titleprop);
        prfi.addProperty(m_linkstatusprop);
        prfi.addMethod(m_method);
        prfi.addMethod(m_oncontextmenumethod);
    }  catch (MethodLinkGuardException ex) { }}

    /**
     * Does nothing unless an XSD handler exists and is switched on; the handler is cast to
     * XSDGenerationAddon. Only valueprop receives the annotations read from the attribute list.
     */
    void generateXSD(ProtocolItem prfi, AttributeList attrList)
    {try{
        IXSDGenerationHandler handler = prfi.findXSDGenerationHandler();
        if (handler != null)
        {
            XSDGenerationAddon xsdAddon = (XSDGenerationAddon)handler;
            if (xsdAddon.isSwitchedOn())
            {
                xsdAddon.addMethod(prfi,m_method);
                xsdAddon.addMethod(prfi,m_oncontextmenumethod);

                Map xsdAnnos = xsdAddon.retrieveAnnotations(attrList);

                xsdAddon.addSimpleData(prfi,m_valueprop,xsdAnnos);
                xsdAddon.addSimpleData(prfi,m_titleprop);
                xsdAddon.addSimpleData(prfi,m_linkstatusprop);
            }
        }
    }  catch (MethodLinkGuardException ex) { }}

    /**
     * generate ADIs flex informations for the generated HTML code.
     * These informations will help the build of a flexible AD.
     * @param prfi the protocol item.
     * @param attrList the attribute list of ccmlx code.
     */
    void generateFlexinfos(ProtocolItem prfi, AttributeList attrList)
    {
        // Returns without presetting anything when there is no XSD handler or when flexprop,
        // valueprop or method is missing.
        IXSDGenerationHandler handler = prfi.findXSDGenerationHandler();
        if (handler == null) return;
        XSDGenerationAddon xsdAddon = (XSDGenerationAddon)handler;

        String flexProp = attrList.getValue("flexprop");
        if (flexProp == null) return;
        if (m_valueprop == null) return;
        if (m_method == null) return;

        StringBuilder buffer = new StringBuilder("");
        //build key for the flex informations
        int pointerPos = flexProp.lastIndexOf(".");
        if (pointerPos >= 0)
            flexProp = flexProp.substring(pointerPos+1);
        String flex = XSDGenerationAddon.removeArrayItemNames(flexProp);
        String valueProp = m_valueprop;
        pointerPos = m_valueprop.lastIndexOf(".");
        if (pointerPos >= 0)
            valueProp = m_valueprop.substring(pointerPos+1);
        valueProp = XSDGenerationAddon.removeArrayItemNames(valueProp);
        String meth = m_method;
        pointerPos = m_method.lastIndexOf(".");
        if (pointerPos >= 0) meth = m_method.substring(pointerPos+1);
        String method = XSDGenerationAddon.removeArrayItemNames(meth);

        //store the flexinfos.
        buffer.append("control;methodlink");
        // Produces name;value pairs such as
        // "control;methodlink;valueprop;amount;method;save;valign;middle;colspan;1;rowspan;1";
        // with the defaults kept, valign, colspan and rowspan always appear.
        buffer.append(";valueprop;");
        buffer.append(valueProp);
        buffer.append(";method;");
        buffer.append(method);
        if (m_width != null) {buffer.append(";width;");buffer.append(m_width);}
        if (m_align != null) {buffer.append(";align;");buffer.append(m_align);}
        if (m_valign != null) {buffer.append(";valign;");buffer.append(m_valign);}
        if (m_linkstyle != null) {buffer.append(";linkstyle;");buffer.append(m_linkstyle);}
        if (m_linkclass != null) {buffer.append(";linkclass;");buffer.append(m_linkclass);}
        if (m_colspan != null) {buffer.append(";colspan;");buffer.append(m_colspan);}
        if (m_rowspan != null) {buffer.append(";rowspan;");buffer.append(m_rowspan);}
        if (m_straighttext != null) {buffer.append(";straighttext;");buffer.append(m_straighttext);}
        if (m_titleprop != null) {buffer.append(";titleprop;");buffer.append(m_titleprop);}
        if (m_name != null) {buffer.append(";name;");buffer.append(m_name);}
        if (m_textid != null) {buffer.append(";textid;");buffer.append(m_textid);}
        if (m_nowrap != null) {buffer.append(";nowrap;");buffer.append(m_nowrap);}
        if (m_pseudoclassessupport != null) {buffer.append(";pseudoclassessupport;");buffer.append(m_pseudoclassessupport);}
        if (m_oncontextmenumethod != null) {buffer.append(";oncontextmenumethod;");buffer.append(m_oncontextmenumethod);}
        if (m_linkstatusprop != null) {buffer.append(";linkstatusprop;");buffer.append(m_linkstatusprop);}

        // Left-pads casaindex to three digits: "7" becomes "007", "42" becomes "042", and a
        // missing value becomes "000"; longer values are unchanged.
        String casaindex = attrList.getValue("casaindex");
        if (casaindex == null) casaindex = "000";
        if (casaindex.length() == 1) casaindex = "00"+casaindex;
        if (casaindex.length() == 2) casaindex = "0"+casaindex;
        //presetting the flex informations for the model.
        String key = flex+"."+casaindex+"_"+valueProp;
        // With flex "cols", casaindex "007" and valueProp "amount", the key is "cols.007_amount",
        // stored as "+xciMovableCols+cols.007_amount".
        prfi.presetAdapterProperty("+xciMovableCols+"+key,buffer.toString());
    }
}
