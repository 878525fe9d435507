package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOGRIDCollection;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Map;

import org.xml.sax.AttributeList;

/**
 * handles the tag {@code <rowtablearea2>} during codegeneration.
 * <p/>
 * This class is a subclass of the helper class {@link TABLEAREA2Handler},
 * which does most of the work.
 * <p/>
 * In addition code for a scrolling block is generated.
 *
 */

public class ROWTABLEAREA2Handler extends TABLEAREA2Handler implements IGuiGenerateConstants, IDynamicRowcountMgmt {

    String m_withblockscrolling;  // current value of "withblockscrolling" property
    StringBuffer m_javaScript = new StringBuffer();  // code buffer for javascript of the scroll controls
    ITagHandler[] m_handlersAbove;  // stack to current handler incl. current element itself
    int m_pageDownIconId = -1, m_lastPageIconId = -1;  // control ids of the page down and last page icons

    public void generateHTMLForStartTag(int id, String tagName, AttributeList attrs,
                                        ITagHandler[] tagHandlerList, StringBuffer sbBody,
                                        ProtocolItem protocolItem) {
        // The scroll controls built later in generateHTMLBeforeOwnHTML need this stack as their
        // parent chain, so it must be stored before the superclass call, which triggers that
        // method.
        m_handlersAbove = tagHandlerList;  // save stack to current element incl. current element

        // pick up the two properties handled here
        for (int idx = 0; idx < attrs.getLength(); ++idx) {
            // The first griddataprop wins, and a value already set before this handler runs is
            // kept: ROWTABLEAREA3Handler sets m_griddataprop to its derived "...rows" name before
            // calling here, and that name must not be overwritten by the raw attribute.
            if (attrs.getName(idx).equals("griddataprop") && m_griddataprop == null) {
                m_griddataprop = attrs.getValue(idx);
            }
            if (attrs.getName(idx).equals("withblockscrolling")) {
                m_withblockscrolling = attrs.getValue(idx);
            }
        }
        // let super do its work
        super.generateHTMLForStartTag(id, tagName, attrs, tagHandlerList, sbBody, protocolItem);

        // Runs after the superclass call because it reads fields such as m_width, m_rowcount and
        // m_maxcols that the superclass fills from the attributes.
        generateXSDForStartTag(protocolItem, attrs);
    }  // generateHTMLForStartTag

    /**
     * javascript initialisator
     *
     * @param id              control id
     * @param tagName         tag name
     * @param sbJavaScriptInit javascript code buffer
     */
    public void generateJavaScriptForInit(int id, String tagName, StringBuffer sbJavaScriptInit) {
        super.generateJavaScriptForInit(id, tagName, sbJavaScriptInit);
        // m_javaScript is only filled while generateHTMLBeforeOwnHTML builds the scroll controls;
        // without block scrolling it is empty and adds nothing.
        sbJavaScriptInit.append(m_javaScript);  // add the code of the scroll controls to the result buffer

        // if block scrolling icons were generated, register them
        if (m_pageDownIconId != -1) {  // is it in use at all?
            sbJavaScriptInit.append("CDIV_" + m_bufferedId + ".CASA_pageDownIconROMU = romu" + m_pageDownIconId + ";\n");
            sbJavaScriptInit.append("CDIV_" + m_bufferedId + ".CASA_lastPageIconROMU = romu" + m_lastPageIconId + ";\n");
        }

        // the testtool specific properties
        if (m_testtoolid != null) {
            sbJavaScriptInit.append("C_" + id + ".CASA_testtoolid = '" + m_testtoolid + "';\n");
        }
    }

    /**
     * at end tag let super finish the html and do the xsd end handling.
     */
    public void generateHTMLForEndTag(String tagName, StringBuffer sbBody) {
        try {
            super.generateHTMLForEndTag(tagName, sbBody);

            // A ParseException from either call is swallowed, so the XSD end handling is skipped
            // when the superclass fails.
            generateXSDForEndTag(m_protocolItem);
        }
        catch (ROWTABLEAREA2HandlerParseException ex) {
        }
    }  // generateHTMLForEndTag


    /**
     * Called before the own html of the table area is generated.
     * Writes the optional block scrolling header and the surrounding cell.
     *
     * @param sbHTML containing the html code as string buffer
     */
    protected void generateHTMLBeforeOwnHTML(StringBuffer sbHTML) {

        String widthAtt = "";
        if (m_width != null) {
            widthAtt = "width='" + m_width + "'";
        }

        String heightAtt = "";
        if (m_height != null) {
            heightAtt = "height='" + m_height + "'";
        }

        // A rowcount of 100 or more only gives a warning; generation goes on either way. With
        // admin layout warnings on, it is logged as a problem, otherwise as a plain message.
        if (m_rowcount > 99) {
            // performance warning
            if (m_protocolItem.isAdminLayoutWarnings()) {
                m_protocolItem.addMessage4Problem(Protocol.CIS_PERFORMANCE, "ROWCOUNT is greater than 99");
            } else {
                m_protocolItem.addMessage(
                        new Message(Message.TYPE_PERFORMANCE, "ROWCOUNT is greater than 99"));
            }
        }

        if (m_withblockscrolling != null
                && m_withblockscrolling.equalsIgnoreCase("true")) {

            // With an XSD handler that has a current nat grid (set by ROWTABLEAREA3Handler), that
            // name is used for the scroll status and icons instead of m_griddataprop.
            String natgrid = getUsedGriddataProp();

            // add a tr/td, in which the scroll controls reside
            sbHTML.append("<tr>\n");
            sbHTML.append("<td " + widthAtt + " " + heightAtt + ">\n");
            sbHTML.append("<table cellpadding=0 cellspacing=0 " + widthAtt + " height=\"100%\" class=\"TEXTGRIDScrollHeaderTable\">\n");
            sbHTML.append("<tr>\n");
            sbHTML.append("<td>\n");
            sbHTML.append("<table width=\"100%\" cellpadding=0 cellspacing=0 class=\"TEXTGRIDScrollHeaderLine\">\n");

            sbHTML.append("<tr>\n");

            // ======================================
            // start the output tag

            SimpleAttributeList attrs = new SimpleAttributeList();
            // The property name is the grid name plus "SrollStatus", spelled as it stands; the
            // adapter property has to use exactly this spelling.
            attrs.addAttribute("valueprop", natgrid + "SrollStatus");
            attrs.addAttribute("width", "100%");
            attrs.addAttribute("textoutstyle", "border: 0; background-color: transparent");

            // Each generated control takes its own page control index; the four icons below take
            // the following ones in order.
            int id = m_protocolItem.generatePageControlIndex();
            TEXTOUTHandler textoutHandler = new TEXTOUTHandler();
            textoutHandler.generateHTMLForStartTag(id,
                    "textout",
                    attrs, m_handlersAbove, sbHTML, m_protocolItem);
            // Init code for the generated controls goes into m_javaScript, not the caller's
            // buffer, and is appended later in generateJavaScriptForInit.
            textoutHandler.generateJavaScriptForInit(id, "textout", m_javaScript);
            textoutHandler.generateHTMLForEndTag("textout", sbHTML);


            // disable xsd generation for the scroll icons
            m_protocolItem.suppressFurtherCodegenEntries();
            // From here to the resume call the icon handlers must not add their properties to the
            // XSD; only the status textout above is recorded.
            suspendXSDAddProps(m_protocolItem);

            // ======================================
            // start the image tag: first page

            attrs = new SimpleAttributeList();
            attrs.addAttribute("image", "../HTMLBasedGUI/images/scrollfirstpage.gif");
            attrs.addAttribute("imageinactive", "../HTMLBasedGUI/images/scrollfirstpageinactive.gif");
            attrs.addAttribute("method", m_griddataprop + ".onFirstPage");
            // First page shares the page up visibility property, and last page shares page down,
            // so each pair shows and hides together.
            attrs.addAttribute("visibleprop", m_griddataprop + ".onPageUpVis");
            attrs.addAttribute("valign", "bottom");
            attrs.addAttribute("natgrid", natgrid);

            id = m_protocolItem.generatePageControlIndex();
            ICONHandler iconHandler1 = new ICONHandler();
            iconHandler1.generateHTMLForStartTag(id,
                    "icon",
                    attrs, m_handlersAbove, sbHTML, m_protocolItem);
            iconHandler1.generateJavaScriptForInit(id, "icon", m_javaScript);
            iconHandler1.generateHTMLForEndTag("icon", sbHTML);
            sbHTML.append("<td><span style=\"font-size: 3px\">&nbsp;</span></td>");

            // ======================================
            // start the image tag: page up

            attrs = new SimpleAttributeList();
            attrs.addAttribute("image", "../HTMLBasedGUI/images/scrollpageup.gif");
            attrs.addAttribute("imageinactive", "../HTMLBasedGUI/images/scrollpageupinactive.gif");
            attrs.addAttribute("method", m_griddataprop + ".onPageUp");
            attrs.addAttribute("visibleprop", m_griddataprop + ".onPageUpVis");
            attrs.addAttribute("valign", "bottom");
            attrs.addAttribute("natgrid", natgrid);

            id = m_protocolItem.generatePageControlIndex();
            ICONHandler iconHandler2 = new ICONHandler();
            iconHandler2.generateHTMLForStartTag(id,
                    "icon",
                    attrs, m_handlersAbove, sbHTML, m_protocolItem);
            iconHandler2.generateJavaScriptForInit(id, "icon", m_javaScript);
            iconHandler2.generateHTMLForEndTag("icon", sbHTML);
            sbHTML.append("<td><span style=\"font-size: 3px\">&nbsp;</span></td>");

            // ======================================
            // start the image tag: page down

            attrs = new SimpleAttributeList();
            attrs.addAttribute("image", "../HTMLBasedGUI/images/scrollpagedown.gif");
            attrs.addAttribute("imageinactive", "../HTMLBasedGUI/images/scrollpagedowninactive.gif");
            attrs.addAttribute("method", m_griddataprop + ".onPageDown");
            attrs.addAttribute("visibleprop", m_griddataprop + ".onPageDownVis");
            attrs.addAttribute("valign", "bottom");
            attrs.addAttribute("natgrid", natgrid);

            id = m_protocolItem.generatePageControlIndex();
            // The ids of page down and last page are kept so generateJavaScriptForInit can
            // register them on the client object CDIV_ plus m_bufferedId.
            m_pageDownIconId = id; // kept for the javascript init
            ICONHandler iconHandler = new ICONHandler();
            iconHandler.generateHTMLForStartTag(id,
                    "icon",
                    attrs, m_handlersAbove, sbHTML, m_protocolItem);
            iconHandler.generateJavaScriptForInit(id, "icon", m_javaScript);
            iconHandler.generateHTMLForEndTag("icon", sbHTML);
            sbHTML.append("<td><span style=\"font-size: 3px\">&nbsp;</span></td>");

            // ======================================
            // start the image tag: last page

            attrs = new SimpleAttributeList();
            attrs.addAttribute("image", "../HTMLBasedGUI/images/scrolllastpage.gif");
            attrs.addAttribute("imageinactive", "../HTMLBasedGUI/images/scrolllastpageinactive.gif");
            attrs.addAttribute("method", m_griddataprop + ".onLastPage");
            attrs.addAttribute("visibleprop", m_griddataprop + ".onPageDownVis");
            attrs.addAttribute("valign", "bottom");
            attrs.addAttribute("natgrid", natgrid);

            id = m_protocolItem.generatePageControlIndex();
            m_lastPageIconId = id; // kept for the javascript init
            ICONHandler iconHandler3 = new ICONHandler();
            iconHandler3.generateHTMLForStartTag(id,
                    "icon",
                    attrs, m_handlersAbove, sbHTML, m_protocolItem);
            iconHandler3.generateJavaScriptForInit(id, "icon", m_javaScript);
            iconHandler3.generateHTMLForEndTag("icon", sbHTML);

            // re-enable xsd generation
            m_protocolItem.acceptFurtherCodegenEntries();
            // Must match the suspend calls above; otherwise every later control in the page would
            // be left out of the XSD.
            resumeXSDAddProps(m_protocolItem);

            sbHTML.append("</tr>\n");

            sbHTML.append("</table>\n");
            sbHTML.append("</td>\n");
            // This closes only the inner row; the outer td and table opened above are closed in
            // generateHTMLAfterOwnHTML.
            sbHTML.append("  </tr>\n");
        }

        String heightAtt2 = "";
        if (m_height != null) {
            heightAtt2 = "height = '" + m_height + "'";
        }

        if (m_withblockscrolling != null
                && m_withblockscrolling.equalsIgnoreCase("true")) {

            // the outer cell of the scrolling block already carries the height
            heightAtt2 = "height = '100%'";
        }

        sbHTML.append("\n");
        sbHTML.append("\n<!-- ROWTABLEAREA2 begin -->\n");
        // colspan 50 lets the cell span every column of the surrounding layout table.
        sbHTML.append("<tr><td colspan='50' class='TDAroundControl' " + heightAtt2 + ">\n");
        super.generateHTMLBeforeOwnHTML(sbHTML);
    }  // generateHTMLBeforeOwnHTML

    /**
     * Called after the own html of the table area is generated.
     * Closes the surrounding cell and, with block scrolling, the scrolling block.
     *
     * @param sbHTML containing the html code as string buffer
     * @see #generateHTMLForStartTag
     */
    protected void generateHTMLAfterOwnHTML(ITagHandler[] tagHandler4ROWTABLEAREA2, StringBuffer sbHTML, ProtocolItem p_ProtocolItem) {
        super.generateHTMLAfterOwnHTML(tagHandler4ROWTABLEAREA2, sbHTML, p_ProtocolItem);
        sbHTML.append("\n<!-- ROWTABLEAREA2 end -->\n");
        sbHTML.append("</td></tr>\n");
        sbHTML.append("\n");

        // Closes the table and cell left open by the block scrolling branch of
        // generateHTMLBeforeOwnHTML; both methods must test the same flag.
        if (m_withblockscrolling != null
                && m_withblockscrolling.equalsIgnoreCase("true")) {

            sbHTML.append("</table>\n");
            sbHTML.append("</td>\n");
            sbHTML.append("</tr>\n");
        }


    } // generateHTMLAfterOwnHTML


    // ******************************************************************************
    // *** implement interface IDynamicRowcountMgmt ***

    /**
     * the method name assigned for registering rows
     *
     * @return method name, or null if no height is set
     */
    public String getRegisterRowMethodName() {
        try {
            // "registerRow" followed by the table's id (bufferedId)
            if (m_height != null) {
                // For example, a buffered id of 7 gives "registerRow7".
                return "registerRow" + m_bufferedId;
            } else {
                return null;
            }
        }
        catch (ROWTABLEAREA2HandlerParseException ex) {
            return null;
        }
    }

    protected void fillProtocol(ProtocolItem p_ProtocolItem) {
        super.fillProtocol(p_ProtocolItem);

        // With a fixed height, the adapter is told to deliver one row beyond the visible ones.
        if (m_height != null) {
            p_ProtocolItem.presetAdapterProperty(m_griddataprop + ".plusOneItem", "true");
        }
    }

    // *** implement interface IDynamicRowcountMgmt ***
    // ******************************************************************************

    /**
     * flags the state about the inclusion of a treenode handler in the sub-hierarchie.
     *
     * @param id of the tag that calls
     */
    public void registerEmbeddedTreeNodeControl(int id) {
        try {
            m_containsTreenode = true;

            super.registerEmbeddedControl(id);
        }
        catch (ROWTABLEAREA2HandlerParseException ex) {
        }
    }  // registerEmbeddedTreeNodeControl

    /**
     * forward info about a control element started between rowtablearea2-tags.
     */
    public void registerEmbeddedControlLineControl(int tagtypeid) {
        try {
            super.registerEmbeddedControlLineControl(tagtypeid);
        }
        catch (ROWTABLEAREA2HandlerParseException ex) {
        }
    }  // registerEmbeddedControlLineControl


    /**
     * return the id the tablearea was assigned,
     *
     * @return m_bufferedId the id maintained in the table area
     */
    public int getRowTableAreaId() {
        return m_bufferedId;
    }

    private String getUsedGriddataProp() {
        try {
            XSDGenerationAddon xsdHandler =
                    (XSDGenerationAddon) m_protocolItem.findXSDGenerationHandler();

            if (xsdHandler == null) {
                return m_griddataprop;
            }

            // Falls back to m_griddataprop when the handler has no current nat grid.
            return (xsdHandler.getCurrentNatGrid() != null)
                    ? xsdHandler.getCurrentNatGrid()
                    : m_griddataprop;
        }
        catch (ROWTABLEAREA2HandlerParseException ex) {
            return null;
        }
    }

    // ================================================================

    private void generateXSDForStartTag(ProtocolItem protocolItem, AttributeList attrs) {
        IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();

        if (xsdHandler != null) {
            XSDGenerationAddon xsdHandlerP = (XSDGenerationAddon) xsdHandler;

            // When XSD generation is off, nothing below is recorded, not even the current grid.
            if (!xsdHandlerP.isSwitchedOn()) {
                return;
            }

            xsdHandlerP.setCurrentGrid(m_griddataprop);
            if ("true".equalsIgnoreCase(m_firstrowcolwidths)
                    && m_width == null) {
                xsdHandlerP.setFirstRowColumnWidthWithoutWidth(protocolItem);
            }

            // handle the methods
            xsdHandlerP.addMethod(protocolItem, m_oncontextmenumethod);

            if (m_griddataprop != null && m_fwdtabkeymethod != null && m_fwdtabkeymethod.length() > 0) {
                String prefix = "";
                // A method that starts with "/" or already with the grid name is used as is;
                // otherwise it is prefixed. For grid "lines", "onTab" becomes "lines.onTab".
                if (!m_fwdtabkeymethod.startsWith("/")
                        && !m_fwdtabkeymethod.startsWith(m_griddataprop)) {
                    prefix = m_griddataprop + ".";
                }
                xsdHandlerP.addMethod(protocolItem, prefix + m_fwdtabkeymethod);
            }
            if (m_griddataprop != null && m_bwdtabkeymethod != null && m_bwdtabkeymethod.length() > 0) {
                String prefix = "";
                if (!m_bwdtabkeymethod.startsWith("/")
                        && !m_bwdtabkeymethod.startsWith(m_griddataprop)) {
                    prefix = m_griddataprop + ".";
                }

                xsdHandlerP.addMethod(protocolItem, prefix + m_bwdtabkeymethod);
            }

            // the grid data itself
            Map xsdAnnotations = xsdHandlerP.retrieveAnnotations(attrs);
            xsdHandlerP.addComplexDataArray(protocolItem, m_griddataprop, xsdAnnotations);

            if (xsdHandlerP.isSSS()) {
                xsdHandlerP.addSSSInfo(protocolItem);
                xsdHandlerP.addSortInfo(protocolItem);
            }
            xsdHandlerP.addControlInfoClass(protocolItem, m_griddataprop, NDOGRIDCollection.class);

            // set up initial data values
            xsdHandlerP.addInitialDataValue(protocolItem, m_griddataprop, "rowcount", "" + m_rowcount);

            if (m_maxcols != null) {
                try {
                    // only handle, if maxcols is greater than 3
                    int workNum = Integer.parseInt(m_maxcols);
                    // maxcols values of 3 or less are not recorded; a non-numeric value is caught
                    // below and ignored.
                    if (workNum > 3) {
                        xsdHandlerP.addInitialDataValue(protocolItem, m_griddataprop, "maxcols", "" + workNum);
                    }
                }
                catch (Throwable ex) {  // unparsable maxcols is ignored
                }
            }  // maxcols handling
        }
    }  // generateXSDForStartTag

    protected void generateXSDForEndTag(ProtocolItem protocolItem) { }  // generateXSDForEndTag

    private void suspendXSDAddProps(ProtocolItem protocolItem) {
        IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();

        if (xsdHandler != null) {
            XSDGenerationAddon xsdHandlerP = (XSDGenerationAddon) xsdHandler;

            xsdHandlerP.suspendAddProps();
        }
    }  // suspendXSDAddProps

    private void resumeXSDAddProps(ProtocolItem protocolItem) {
        IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();

        if (xsdHandler != null) {
            XSDGenerationAddon xsdHandlerP = (XSDGenerationAddon) xsdHandler;

            // Counterpart of suspendAddProps in suspendXSDAddProps.
            xsdHandlerP.resumeAdd();
        }
    }  // resumeXSDAddProps

}  // ROWTABLEAREA2Handler
