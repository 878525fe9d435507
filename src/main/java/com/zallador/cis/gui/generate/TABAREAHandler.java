/*
 * Turns one TABAREA tag with up to sixteen numbered tabs into HTML, client script and protocol
 * entries, and keeps each tab's settings in parallel fields whose suffix is the tab number.
 * generateHTMLForStartTag comes first. It reads the attributes, rewrites the labels, records
 * libraries, properties and validation messages in the ProtocolItem, feeds the XSD add-on, and
 * writes the tab strip plus an open content cell. Whatever is appended between that call and
 * generateHTMLForEndTag lands in the content cell, and the end call closes every element the start
 * call left open. generateJavaScriptForInit reads the same fields, so it depends on the start tag
 * having run for the same tagno.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * Per-tab data is not kept in arrays: each attribute kind has sixteen String fields, and tab N
 * uses the fields ending in N. Client-side calls such as C.clickPageTABAREA, rohk<tagno>,
 * C.addMLTab and buildCloseHTML take the 0-based index N-1 instead. The instance keeps its fields
 * between calls, so the start tag, the init script and the end tag all see the values left by the
 * last readAttributes.
 */
public class TABAREAHandler implements ITagHandler, ISetCTI
{

    /* input attributes */

    String m_name1, m_name2, m_name3, m_name4, m_name5, m_name6, m_name7,
        m_name8, m_name9, m_name10, m_name11, m_name12, m_name13, m_name14,
        m_name15, m_name16;

    /**
     * Text ids for tab labels. When one is set, replaceNamesWithTextIds swaps the label for a span
     * holding '$' plus this id. The init script then registers that span with C.addMLTab, and no
     * control-based hotkey is derived from the label. buildCID ranks it below testtoolid,
     * titletextid and a non-empty title.
     */
    String m_textid1, m_textid2, m_textid3, m_textid4, m_textid5, m_textid6,
        m_textid7, m_textid8, m_textid9, m_textid10, m_textid11, m_textid12,
        m_textid13, m_textid14, m_textid15, m_textid16;

    /**
     * Element ids of the page bodies belonging to the tabs. appendPage looks each one up with
     * document.getElementById. fillProtocol reports a rendered tab without a page, a page without
     * a name or textid, and any value that StringMgmt.checkIfStringIsProperId rejects.
     */
    String m_page1, m_page2, m_page3, m_page4, m_page5, m_page6, m_page7,
        m_page8, m_page9, m_page10, m_page11, m_page12, m_page13, m_page14,
        m_page15, m_page16;

    /**
     * Tooltip text written into each tab cell's title attribute. readAttributes resets these to
     * the empty string, not null, so an unset title renders as title="". When titletextidN is
     * given, the title becomes '$' plus that id and replaces any titleN attribute.
     */
    String m_title1, m_title2, m_title3, m_title4, m_title5, m_title6, m_title7,
        m_title8, m_title9, m_title10, m_title11, m_title12, m_title13,
        m_title14, m_title15, m_title16;

    /**
     * Text ids for tab tooltips. Each one overrides titleN, is registered with pi.addTextId, ranks
     * second after testtoolidN in buildCID, and makes the init script call C.addMLImage on that
     * tab's cell object. readAttributes does not clear these before reading.
     */
    String m_titletextid1, m_titletextid2, m_titletextid3, m_titletextid4,
        m_titletextid5, m_titletextid6, m_titletextid7, m_titletextid8,
        m_titletextid9, m_titletextid10, m_titletextid11, m_titletextid12,
        m_titletextid13, m_titletextid14, m_titletextid15, m_titletextid16;

    /**
     * Width written on the outer table. readAttributes resets it to '100%' and passes any width
     * attribute through ControlStyleAttribute.normalizePx with '100%' as the default argument.
     */
    protected String m_width;

    /**
     * Height of the outer table, reset to null for every tag. A null height writes height='1px'. A
     * value ending in '%' also wraps the control in div D<tagno> and the content cell in div
     * DD<tagno>, both at height 100%; generateHTMLForEndTag closes them and the init script passes
     * both to C.addMozDiv.
     */
    protected String m_height;

    /**
     * Optional width of an empty cell placed before the first tab. When it is null, no such cell
     * is written.
     */
    String m_leftindent;

    /**
     * The three border flags default to "true". Only a case-insensitive "false" has an effect: it
     * adds a border-left, border-right or border-bottom rule of 0 to the style of the CellSubpages
     * content table. Any other value leaves the stylesheet border in place.
     */
    String m_withleftborder = "true";

    String m_withrightborder = "true";

    String m_withbottomborder = "true";

    String m_withtoppadding;

    /**
     * Name of an int property registered with the protocol, passed to the XSD add-on's
     * startTabarea, and set as CASA_openedindexprop by the init script when non-empty.
     * generateXSDForEndTag reads it again to decide whether to call endTabarea.
     */
    String m_openedindexprop;

    /**
     * Method name registered through pi.addMethod and xsdAddon.addMethod, and copied to
     * CASA_openmethod by the init script when non-empty.
     */
    String m_openmethod;

    /**
     * Boolean property names, one per tab. A value is registered, typed in the XSD and copied to
     * CASA_visprop on the tab cell object. A non-null value is also the precondition for that
     * tab's close icon in buildCloseHTML, and fillProtocol reports a withcloseN set without its
     * visiblepropN.
     */
    String m_visibleprop1, m_visibleprop2, m_visibleprop3, m_visibleprop4,
        m_visibleprop5, m_visibleprop6, m_visibleprop7, m_visibleprop8,
        m_visibleprop9, m_visibleprop10, m_visibleprop11, m_visibleprop12,
        m_visibleprop13, m_visibleprop14, m_visibleprop15, m_visibleprop16;

    /**
     * Boolean property names, one per tab. They are registered with the protocol and the XSD
     * add-on, and copied to CASA_disabledprop on the tab cell object when non-empty.
     */
    String m_disabledprop1, m_disabledprop2, m_disabledprop3, m_disabledprop4,
        m_disabledprop5, m_disabledprop6, m_disabledprop7, m_disabledprop8,
        m_disabledprop9, m_disabledprop10, m_disabledprop11, m_disabledprop12,
        m_disabledprop13, m_disabledprop14, m_disabledprop15, m_disabledprop16;

    /**
     * Property names, one per tab, registered without a type and copied to CASA_titleprop on the
     * tab cell object. Unlike most per-tab fields, readAttributes does not clear them.
     */
    String m_titleprop1, m_titleprop2, m_titleprop3, m_titleprop4, m_titleprop5,
        m_titleprop6, m_titleprop7, m_titleprop8, m_titleprop9, m_titleprop10,
        m_titleprop11, m_titleprop12, m_titleprop13, m_titleprop14,
        m_titleprop15, m_titleprop16;

    /**
     * Value of the tabindex attribute on every tab cell. It comes either from setCTI or from a
     * 'tabindex' attribute. readAttributes does not reset it, so whichever of the two ran last is
     * the value written.
     */
    String m_tabindex;

    /**
     * Per-tab close flags. Tab N shows a close icon only when withcloseN equals "true" ignoring
     * case and visiblepropN is non-null. Any non-empty value, "false" included, also makes the
     * init script store the icon element as CASA_withclose on the tab cell.
     */
    String m_withclose1, m_withclose2, m_withclose3, m_withclose4, m_withclose5,
        m_withclose6, m_withclose7, m_withclose8, m_withclose9, m_withclose10,
        m_withclose11, m_withclose12, m_withclose13, m_withclose14,
        m_withclose15, m_withclose16;

    /**
     * Suffix spliced into every CSS class name. The empty default gives 'TABAREATable', while a
     * value 'Blue' gives 'TABAREABlueTable', 'TABAREABlueCellUnselected' and so on. The init
     * script also copies it to CASA_stylevariant.
     */
    String m_stylevariant = "";

    /**
     * Padding of the content cell, written in CSS shorthand order top, right, bottom, left. With
     * the defaults, the cell gets 'padding:5px 3px 5px 3px '. Each attribute passes through
     * normalizePx with the matching default as its second argument.
     */
    protected String m_tabpagepaddingleft = "3px";

    protected String m_tabpagepaddingright = "3px";

    protected String m_tabpagepaddingtop = "5px";

    protected String m_tabpagepaddingbottom = "5px";

    /**
     * A case-insensitive "true" makes the strip scrollable. That adds an extra fixed-layout table,
     * the overflow-hidden div TADIV_<tagno>, left and right scroll buttons, a scroll<tagno>
     * function, the TABSTRIPControls.js library and CASA_tabstripdiv in the init script. Null or
     * any other value gives a plain strip.
     */
    String m_scrollable;

    /**
     * Explicit test-tool identifiers, one per tab. buildCID uses them ahead of every other source.
     */
    String m_testtoolid1, m_testtoolid2, m_testtoolid3, m_testtoolid4,
        m_testtoolid5, m_testtoolid6, m_testtoolid7, m_testtoolid8,
        m_testtoolid9, m_testtoolid10, m_testtoolid11, m_testtoolid12,
        m_testtoolid13, m_testtoolid14, m_testtoolid15, m_testtoolid16;

    /**
     * Style property names per tab, together with the unselected and disabled variants below. They
     * are copied to CASA_selectedstyleprop, CASA_unselectedstyleprop and CASA_disabledstyleprop on
     * the tab cell objects, and registered untyped with the protocol and the XSD add-on.
     */
    String m_tabselectedstyleprop1, m_tabselectedstyleprop2,
        m_tabselectedstyleprop3, m_tabselectedstyleprop4, m_tabselectedstyleprop5,
        m_tabselectedstyleprop6, m_tabselectedstyleprop7, m_tabselectedstyleprop8,
        m_tabselectedstyleprop9, m_tabselectedstyleprop10,
        m_tabselectedstyleprop11, m_tabselectedstyleprop12,
        m_tabselectedstyleprop13, m_tabselectedstyleprop14,
        m_tabselectedstyleprop15, m_tabselectedstyleprop16;

    String m_tabunselectedstyleprop1, m_tabunselectedstyleprop2,
        m_tabunselectedstyleprop3, m_tabunselectedstyleprop4,
        m_tabunselectedstyleprop5, m_tabunselectedstyleprop6,
        m_tabunselectedstyleprop7, m_tabunselectedstyleprop8,
        m_tabunselectedstyleprop9, m_tabunselectedstyleprop10,
        m_tabunselectedstyleprop11, m_tabunselectedstyleprop12,
        m_tabunselectedstyleprop13, m_tabunselectedstyleprop14,
        m_tabunselectedstyleprop15, m_tabunselectedstyleprop16;

    String m_tabdisabledstyleprop1, m_tabdisabledstyleprop2,
        m_tabdisabledstyleprop3, m_tabdisabledstyleprop4, m_tabdisabledstyleprop5,
        m_tabdisabledstyleprop6, m_tabdisabledstyleprop7, m_tabdisabledstyleprop8,
        m_tabdisabledstyleprop9, m_tabdisabledstyleprop10,
        m_tabdisabledstyleprop11, m_tabdisabledstyleprop12,
        m_tabdisabledstyleprop13, m_tabdisabledstyleprop14,
        m_tabdisabledstyleprop15, m_tabdisabledstyleprop16;

    /**
     * ProtocolItem of the current start tag, kept so that generateXSDForStartTag and
     * generateXSDForEndTag can find the XSD handler without a parameter. It is assigned at the top
     * of generateHTMLForStartTag, and the end-tag XSD step depends on that having happened.
     */
    ProtocolItem m_protocolItem;

    /**
     * Stores the int as a decimal string for the tabindex of every tab cell, so 12 becomes "12". A
     * later 'tabindex' attribute read by readAttributes replaces it.
     */
    public void setCTI (int cti)
    {
        try
        {
            m_tabindex = "" + cti;
        }
        catch (ArrayIndexOutOfBoundsException aioobe)
        {

        }
    }

    /**
     * The preparation steps depend on their order. Attributes are read first. Spaces become &nbsp;
     * before a textid span replaces a name, so the blank inside the span tag survives. That
     * replacement must come before fillProtocol, because its name-without-page and
     * page-without-name checks test m_nameN, and a tab given only by textidN must already count as
     * named. The markup leaves the content cell, its tables and the optional height divs open for
     * generateHTMLForEndTag.
     */
    public void generateHTMLForStartTag (int tagno, String tagName, AttributeList atts, ITagHandler[] handlers,
                                         StringBuffer sb, ProtocolItem pi)
    {
        // Stored before anything else because generateXSDForStartTag, called below, reads the
        // field and not the parameter.
        m_protocolItem = pi;

        readAttributes (atts);

        replaceSpaceWithNBSP ();

        // After this call, a tab defined only by textidN has a non-null m_nameN. Both the
        // rendering conditions below and the checks in fillProtocol test for that.
        replaceNamesWithTextIds (tagno);

        // The validation messages recorded here do not interrupt generation: the markup below is
        // written even when a tab lacks its page.
        fillProtocol (pi);

        // Runs before any markup is written. It does nothing when the protocol item has no XSD
        // handler or the add-on is switched off.
        generateXSDForStartTag ();

        // Empty hook in this class. Output appended by an override comes before the TABAREA
        // comment and the outer table.
        appendHTMLBeforeTABAREA (tagno, sb);

        /* how many tabs */
        int count = 0;
        for (int i = 0; i < atts.getLength (); i++)
        {
        	if (atts.getName(i).startsWith("name")) count++;
        }

        // -- local variables filled for readability of the generated html code

        String width = "";
        // readAttributes resets m_width to '100%' before reading, so with no width attribute this
        // writes width='100%'.
        if (m_width != null)
        {
            width = "width='" + m_width + "'";
        }

        String STYLE = "";
        String height = "";
        if (m_height != null)
        {
            height = "height='" + m_height + "'";
        }
        else
        {
            height = "height='1px'";
        }

        // The string starts with a blank, so with all three flags left at "true" the result is
        // style=' '. These rules go on the CellSubpages table in the second row, not on the tab
        // strip.
        String AHBORDER = " ";
        if (m_withleftborder.equalsIgnoreCase ("false"))
        {
            AHBORDER = AHBORDER + "border-left: 0;";
        }
        if (m_withrightborder.equalsIgnoreCase ("false"))
        {
            AHBORDER = AHBORDER + "border-right: 0;";
        }
        if (m_withbottomborder.equalsIgnoreCase ("false"))
        {
            AHBORDER = AHBORDER + "border-bottom: 0;";
        }
        // For example, withleftborder and withbottomborder set to "false" give style='
        // border-left: 0;border-bottom: 0;'.
        STYLE = "style='" + AHBORDER + "'";


        sb.append ("\n<!-- TABAREA -->\n");
      
        // For percentage heights, the whole control sits in div D<tagno> at height 100%.
        // generateHTMLForEndTag writes the matching closing div last, and the init script hands
        // this div to C.addMozDiv.
        if (m_height != null && m_height.endsWith ("%"))  sb.append ("<div id='D" + tagno + "' style='height:100%'>\n");

      
        // The init script assigns C_<tagno> from gebid('TA_' + tagno), so this id ties the
        // generated script to the table. Whatever ControlSelection.buildEvent(pi) returns is
        // spliced into the opening tag before the id.
        sb.append (
            "<table " + ControlSelection.buildEvent(pi) + " id='TA_" + tagno + "' cellspacing=\"0\" cellpadding=\"0\" border=\"0\" " + width +
                " " + height + " class='TABAREA" + m_stylevariant + "Table'>\n");



        // First row of the outer table: the tab strip. The second row, opened further down, holds
        // the page content.
        sb.append ("<tr>\n");
          sb.append ("<td class='TDAroundControl' width=\"100%\">\n");

            // In scrollable mode, the fixed table layout and the div with hidden horizontal
            // overflow clip tabs that are wider than the row, instead of letting them widen the
            // control. The scroll button cells written after the strip call scroll<tagno>.
            if (m_scrollable != null && m_scrollable.equalsIgnoreCase ("true"))
            {
                sb.append ("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width='100%' style='table-layout: fixed'><tr><td width='100%'>\n");
                sb.append ("<div id='TADIV_" + tagno + "' style='width: 100%; overflow-x: hidden'>");
            }

                // Inner table of the strip itself: one row holding the optional indent cell, the
                // tab cells in order 1 to 16 and a final filler cell.
                sb.append ("<table cellspacing=\"0\" cellpadding=\"4\" border=0 width='100%'>\n");

                  sb.append ("<tr>\n");

                    /* for leftindent */
                    if (m_leftindent != null)
                    {
                      // The td itself has width 0; the inner div carries the indent, so a
                      // leftindent of '20px' gives a 20px empty cell before tab 1.
                      sb.append ("<td width='0' class='TABAREA" + m_stylevariant + "CellRemaining'><div style='width:" + m_leftindent + "'>&nbsp;</div></td>\n");
                    }
                       
                    // Names have already had spaces replaced by &nbsp; and may already hold a text
                    // id span at this point.
                    String tabName1 = StringMgmt.convertDoubleTildeToUTag (m_name1);
                    // Each converted label is computed for all sixteen tabs, but tabs 2 to 16 use
                    // theirs only when the matching name is non-null.
                    String tabName2 = StringMgmt.convertDoubleTildeToUTag (m_name2);
                    String tabName3 = StringMgmt.convertDoubleTildeToUTag (m_name3);
                    String tabName4 = StringMgmt.convertDoubleTildeToUTag (m_name4);
                    String tabName5 = StringMgmt.convertDoubleTildeToUTag (m_name5);
                    String tabName6 = StringMgmt.convertDoubleTildeToUTag (m_name6);
                    String tabName7 = StringMgmt.convertDoubleTildeToUTag (m_name7);
                    String tabName8 = StringMgmt.convertDoubleTildeToUTag (m_name8);
                    String tabName9 = StringMgmt.convertDoubleTildeToUTag (m_name9);
                    String tabName10 = StringMgmt.convertDoubleTildeToUTag (m_name10);
                    String tabName11 = StringMgmt.convertDoubleTildeToUTag (m_name11);
                    String tabName12 = StringMgmt.convertDoubleTildeToUTag (m_name12);
                    String tabName13 = StringMgmt.convertDoubleTildeToUTag (m_name13);
                    String tabName14 = StringMgmt.convertDoubleTildeToUTag (m_name14);
                    String tabName15 = StringMgmt.convertDoubleTildeToUTag (m_name15);
                    String tabName16 = StringMgmt.convertDoubleTildeToUTag (m_name16);

                    // Each id is computed from the already processed fields. A tab that falls
                    // through to its name gets the &nbsp; label, for example 'My&nbsp;Tab'. A tab
                    // with a textid uses the raw textid, because textid ranks above name in
                    // buildCID.
                    String id1 = buildCID (m_testtoolid1, m_titletextid1, m_title1, m_textid1, m_name1);
                    String id2 = buildCID (m_testtoolid2, m_titletextid2, m_title2, m_textid2, m_name2);
                    String id3 = buildCID (m_testtoolid3, m_titletextid3, m_title3, m_textid3, m_name3);
                    String id4 = buildCID (m_testtoolid4, m_titletextid4, m_title4, m_textid4, m_name4);
                    String id5 = buildCID (m_testtoolid5, m_titletextid5, m_title5, m_textid5, m_name5);
                    String id6 = buildCID (m_testtoolid6, m_titletextid6, m_title6, m_textid6, m_name6);
                    String id7 = buildCID (m_testtoolid7, m_titletextid7, m_title7, m_textid7, m_name7);
                    String id8 = buildCID (m_testtoolid8, m_titletextid8, m_title8, m_textid8, m_name8);
                    String id9 = buildCID (m_testtoolid9, m_titletextid9, m_title9, m_textid9, m_name9);
                    String id10 = buildCID (m_testtoolid10, m_titletextid10, m_title10, m_textid10, m_name10);
                    String id11 = buildCID (m_testtoolid11, m_titletextid11, m_title11, m_textid11, m_name11);
                    String id12 = buildCID (m_testtoolid12, m_titletextid12, m_title12, m_textid12, m_name12);
                    String id13 = buildCID (m_testtoolid13, m_titletextid13, m_title13, m_textid13, m_name13);
                    String id14 = buildCID (m_testtoolid14, m_titletextid14, m_title14, m_textid14, m_name14);
                    String id15 = buildCID (m_testtoolid15, m_titletextid15, m_title15, m_textid15, m_name15);
                    String id16 = buildCID (m_testtoolid16, m_titletextid16, m_title16, m_textid16, m_name16);


                    // Tab 1 is written unconditionally with class CellSelectedFirst and index 0,
                    // so even a tag without name1 or textid1 gets a first cell. Tabs 2 to 16 go
                    // through appendTabForName only when their name is set. The id 'TPTD1' + tagno
                    // has the same form appendTabForName builds, and the form appendPage looks up
                    // for nr 1.
                    sb.append ("<td tabindex='" + m_tabindex + "' nowrap=true id=\"TPTD1" + tagno +
                               "\" style='cursor:pointer;" +
                               "text-decoration:none; " +
                               "padding-bottom:4px; " +
                               "padding-top:4px' " +
                               "" +
                               "class='TABAREA" + m_stylevariant + "CellSelectedFirst' " +
                               "onkeypress=\"C.clickPageTABAREA(C_" + tagno + ", 0)\" " +
                               " onclick=\"C.clickPageTABAREA(C_" + tagno + ", 0)\" " +
                               "title=\"" + m_title1 + "\" " +
                               id1 + ">" + tabName1 + "&nbsp;&nbsp;" + buildCloseHTML(tagno, 0) + "</td>\n");


                    // Gaps are skipped without renumbering. With name2 missing and name3 set, tab
                    // 3 still gets id TPTD3<tagno> and click index 2, so it stays matched to page3
                    // and the other fields ending in 3.
                    if (m_name2 != null)
                    {
                    	appendTabForName(sb, tabName2, m_title2, tagno, id2, 2);
                    }
                    if (m_name3 != null)
                    {
                    	appendTabForName(sb, tabName3, m_title3, tagno, id3, 3);
                    }
                    if (m_name4 != null)
                    {
                    	appendTabForName(sb, tabName4, m_title4, tagno, id4, 4);
                    }
                    if (m_name5 != null)
                    {
                    	appendTabForName(sb, tabName5, m_title5, tagno, id5, 5);
                    }
                    if (m_name6 != null)
                    {
                    	appendTabForName(sb, tabName6, m_title6, tagno, id6, 6);
                    }
                    if (m_name7 != null)
                    {
                    	appendTabForName(sb, tabName7, m_title7, tagno, id7, 7);
                    }
                    if (m_name8 != null)
                    {
                    	appendTabForName(sb, tabName8, m_title8, tagno, id8, 8);
                    }
                    if (m_name9 != null)
                    {
                    	appendTabForName(sb, tabName9, m_title9, tagno, id9, 9);
                    }
                    if (m_name10 != null)
                    {   
                    	appendTabForName(sb, tabName10, m_title10, tagno, id10, 10);
                    }
                    if (m_name11 != null)
                    {
                    	appendTabForName(sb, tabName11, m_title11, tagno, id11, 11);
                    }
                    if (m_name12 != null)
                    {
                    	appendTabForName(sb, tabName12, m_title12, tagno, id12, 12);
                    }
                    if (m_name13 != null)
                    {
                    	appendTabForName(sb, tabName13, m_title13, tagno, id13, 13);
                    }
                    if (m_name14 != null)
                    {
                    	appendTabForName(sb, tabName14, m_title14, tagno, id14, 14);
                    }
                    if (m_name15 != null)
                    {
                    	appendTabForName(sb, tabName15, m_title15, tagno, id15, 15);
                    }
                    if (m_name16 != null)
                    {
                    	appendTabForName(sb, tabName16, m_title16, tagno, id16, 16);
                    }

                    // The last cell takes the remaining width at 100%, so the tabs keep their
                    // natural widths at the left and the rest of the strip is drawn with the
                    // CellRemaining class.
                    sb.append ("<td width='100%' class='TABAREA" + m_stylevariant + "CellRemaining'>&nbsp;</td>\n");

                  sb.append ("</tr>\n");

                sb.append ("</table>\n");

            // Closes the clipping div and its cell opened above, then adds the two button cells.
            // The left cell calls scroll<tagno>(-1) and the right one scroll<tagno>(1), on both
            // single and double click.
            if (m_scrollable != null && m_scrollable.equalsIgnoreCase ("true"))
            {
                 sb.append ("</div>\n");
                 sb.append ("</td>\n");
                 sb.append ("<td onclick='scroll" + tagno + "(-1);' ondblclick='scroll" + tagno + "(-1);' valign='middle' " +
                            "class='TABAREA" + m_stylevariant + "CellRemaining' " +
                            "style='width: 16px;" +
                            "padding-left: 3px; " +
                            "font-size: 2px; " +
                            "cursor: pointer'>\n");
                 // Image paths are relative ('../HTMLBasedGUI/...'), like the script libraries
                 // added in fillProtocol, so they resolve against the location of the generated
                 // page.
                 sb.append ("<img border=0 src='../HTMLBasedGUI/images/tabstripscrollleft.gif'>\n");
                 sb.append ("</td>\n");

                 sb.append ("<td onclick='scroll" + tagno + "(1);' ondblclick='scroll" + tagno + "(1);' valign='middle' " +
                            "class='TABAREA" + m_stylevariant + "CellRemaining' " +
                            "style='width: 14px; " +
                            "font-size: 2px; " +
                            "cursor: pointer'>\n");
                 sb.append ("<img border=0 src='../HTMLBasedGUI/images/tabstripscrollright.gif'>\n");
                 sb.append ("</td>\n");

               // Closes the row and the fixed-layout table that exist only in scrollable mode. The
               // plain path has nothing to close here.
               sb.append ("</tr>\n");
               sb.append ("</table>\n");
            }
          // Ends the strip cell and the first row of TA_<tagno>.
          sb.append ("</td>\n");
        sb.append ("</tr>\n");

        // Second row: the content cell. This cell, the optional DD div, the CellSubpages table,
        // its row and its padded cell are all left open, so content appended before the end tag
        // lands inside the padded cell. generateHTMLForEndTag closes them in reverse order.
        sb.append ("<tr>\n");
          sb.append ("<td width=\"100%\" height=\"100%\">\n");

            if (m_height != null && m_height.endsWith ("%"))  sb.append ("<div id='DD" + tagno + "' style='height:100%'>\n");

              // STYLE, built from the border flags above, is applied here to the table that frames
              // the page content.
              sb.append ("<table class='TABAREA" + m_stylevariant + "CellSubpages' " + STYLE +
                         " cellpadding=0 cellspacing=0 height='100%' width='100%'>\n");
                sb.append ("<tr>\n");
                  sb.append ("<td width=\"100%\" height=\"100%\" valign='top' style='padding:");
                  sb.append (m_tabpagepaddingtop);
                  sb.append (" ");
                  sb.append (m_tabpagepaddingright);
                  sb.append (" ");
                  sb.append (m_tabpagepaddingbottom);
                  sb.append (" ");
                  sb.append (m_tabpagepaddingleft);
                  sb.append (" ");

                  // Each padding value is followed by a blank, so the attribute ends with a space
                  // before the closing quote. That is harmless in CSS.
                  sb.append ("'>\n");

        // The script functions carry the tag number in their names, so several tab areas on one
        // page each get their own. The init script registers reactOnModelUpdate<tagno> as a
        // listener. rohk<tagno>(index) is passed to C.addMLTab and C.addControlBasedHotKey, and
        // react<tagno> is handed to C.iccTABAREA.
        pi.addJsFunctions ("function reactOnModelUpdate" + tagno + "() { C.romuTABAREA(C_" + tagno + ");}\n");
        pi.addJsFunctions ("function rohk" + tagno + "(index) { C.showPageTABAREA(C_" + tagno + ",index);}\n");
        pi.addJsFunctions ("function react" + tagno + "(evt) { C.reactTABAREA(C_" + tagno + ",evt); }\n");
        // scroll<tagno> is defined only in scrollable mode, which is also the only mode that
        // writes the button cells calling it.
        if (m_scrollable != null && m_scrollable.equalsIgnoreCase ("true"))
        {
            pi.addJsFunctions ("function scroll" + tagno + "(pDir) { C.scrollTABSTRIP(C_" + tagno + ",pDir); }\n");
        }
    }



    /**
     * Hook for subclasses, empty here. It runs after attribute reading, protocol handling and the
     * XSD step, so an override can read the m_ fields. What it appends comes before the outer
     * table.
     */
    protected void appendHTMLBeforeTABAREA (int tagno, StringBuffer sb)
    {

    }

    /**
     * Hook for subclasses, empty here. generateHTMLForEndTag calls it after the last closing tag
     * and before the XSD end step.
     */
    protected void appendHTMLAfterTABAREA (StringBuffer sb)
    {

    }

    /**
     * Writes one unselected tab cell. nr is the 1-based tab number used in the cell id, and index
     * = nr - 1 is the 0-based position passed to C.clickPageTABAREA and buildCloseHTML. For
     * example, nr 5 with tagno 3 gives id TPTD53 and C.clickPageTABAREA(C_3, 4). Keypress and
     * click trigger the same call.
     */
    private void appendTabForName(StringBuffer sb, String name, String title, int tagno, String id, int nr)
    {
    	try
    	{
    		// buildCloseHTML counts from 0; passing nr here would read the next tab's withclose
    		// and visibleprop fields.
    		int index = nr - 1;
	    	sb.append ("<td tabindex='" + m_tabindex + "' nowrap=true id=\"TPTD" + nr + tagno +
	                                  "\" style='cursor:pointer;" +
	                                 "text-decoration:none; " +
	                                 "padding-bottom:4px; " +
	                                 "padding-top:4px' " +
	                                 "class='TABAREA" + m_stylevariant + "CellUnselected' " +
	                                 "onkeypress=\"C.clickPageTABAREA(C_" + tagno + ", " + index + ")\" " +
	                                                                      "onclick=\"C.clickPageTABAREA(C_" + tagno +  ", " + index + ")\" " +
	                                                                      "title=\"" + title +  "\" " +
	                                                                      id + ">" + name + "&nbsp;&nbsp;" + buildCloseHTML(tagno, index) + "</td>\n");
    	}
    	catch (ArrayIndexOutOfBoundsException aioobe)
    	{
    	}
    }


    /**
     * Picks one value for the test-tool attribute, whose name comes from
     * TESTTOOLIDUtil.getHtmlTesttoolidName(). The order is testtoolid, titletextid, non-empty
     * title, textid, name. When all are absent it returns an empty string, so callers can
     * concatenate the result without a check. For tab 2 with title2 'Details' and textid2 'T2',
     * the result is the attribute name followed by ='Details'.
     */
    private String buildCID(String testtoolid, String titletextid, String title, String textid, String name)
    {
        String tmp = "";

        if (testtoolid != null)
        {
            tmp = TESTTOOLIDUtil.getHtmlTesttoolidName() + "='" + testtoolid + "'";
        }
        else if (titletextid != null)
        {
            tmp = TESTTOOLIDUtil.getHtmlTesttoolidName() + "='" + titletextid + "'";
        }
        else if (title != null && title.length () != 0)
        {
            tmp = TESTTOOLIDUtil.getHtmlTesttoolidName() + "='" + title + "'";
        }
        else if (textid != null)
        {
            tmp = TESTTOOLIDUtil.getHtmlTesttoolidName() + "='" + textid + "'";
        }
        else if (name != null)
        {
            tmp = TESTTOOLIDUtil.getHtmlTesttoolidName() + "='" + name + "'";
        }

        // The result starts without a leading blank. The callers put it directly after the title
        // attribute, whose closing quote is followed by a space.
        return tmp;
    }

    /**
     * Emits an assignment on the tab cell object CASA_TPTD<nr> of C_<tagno>. For tagno 3, nr 2 and
     * 'tab2Visible', it writes C_3.CASA_TPTD2.CASA_visprop = "tab2Visible";. Null and empty names
     * emit nothing. The cell object is assigned only by appendPage, which runs only when pageN is
     * set.
     */
    private void appendVisibleprop(StringBuffer sb, int tagno, String visprop, int nr)
    {
        if (visprop != null && visprop.length () != 0)
        {
            sb.append ("C_" + tagno + ".CASA_TPTD" + nr + ".CASA_visprop = \"" + visprop + "\";\n");
        }
    }

    /**
     * Same pattern as appendVisibleprop, for CASA_disabledprop. A null or empty name emits
     * nothing.
     */
    private void appendDisabledprop(StringBuffer sb, int tagno, String disabledprop, int nr)
    {
    	try
    	{
    		if (disabledprop != null && disabledprop.length () != 0)
    		{
    			sb.append ("C_" + tagno + ".CASA_TPTD" + nr + ".CASA_disabledprop = \"" + disabledprop + "\";\n");
    		}
    	}
        catch (ArrayIndexOutOfBoundsException aioobe)
        {
        }    	
    }

    /**
     * Same pattern for CASA_selectedstyleprop; the style property name is written between double
     * quotes as given.
     */
    private void appendTabselectedstyleprop(StringBuffer sb, int tagno, String style, int nr)
    {
        if (style != null && style.length () != 0)
        {
            sb.append ("C_" + tagno + ".CASA_TPTD" + nr + ".CASA_selectedstyleprop = \"" + style + "\";\n");
        }
    }

    /**
     * Writes CASA_titleprop for tab nr. The parameter named style carries the titleprop value.
     */
    private void appendTitleprop(StringBuffer sb, int tagno, String style, int nr)
    {
        if (style != null && style.length () != 0)
        {
            sb.append ("C_" + tagno + ".CASA_TPTD" + nr + ".CASA_titleprop = \"" + style + "\";\n");
        }
    }

    /**
     * Same pattern for CASA_unselectedstyleprop, skipping null and empty names.
     */
    private void appendTabunselectedstyleprop(StringBuffer sb, int tagno, String style, int nr)
    {
        if (style != null && style.length () != 0)
        {
            sb.append ("C_" + tagno + ".CASA_TPTD" + nr + ".CASA_unselectedstyleprop = \"" + style + "\";\n");
        }
    }

    /**
     * Same pattern for CASA_disabledstyleprop, skipping null and empty names.
     */
    private void appendtabdisabledstyleprop(StringBuffer sb, int tagno, String style, int nr)
    {
    	try
    	{
    		if (style != null && style.length() != 0) 
    		{
    			sb.append("C_" + tagno + ".CASA_TPTD" + nr + ".CASA_disabledstyleprop = \"" + style + "\";\n");
    		}
    	}
        catch (ArrayIndexOutOfBoundsException aioobe)
        {
        }    	
    }


    /**
     * Runs only for tabs with a page. It binds CASA_page<nr> to the page element and CASA_TPTD<nr>
     * to the tab cell, looking the cell up by the id the start tag wrote, 'TPTD' + nr + tagno; nr
     * 2 with tagno 7 gives TPTD27. Later lines of the init script that read
     * C_<tagno>.CASA_TPTD<nr> depend on this assignment.
     */
    private void appendPage(StringBuffer sb, int tagno, String page, int nr)
    {
        if (page != null)
        {
            // The page id is inserted as given between double quotes; fillProtocol checks it with
            // checkIfStringIsProperId beforehand.
            sb.append ("if (firstusage) C_" + tagno + ".CASA_page" + nr + " = document.getElementById(\"" + page + "\");\n");
            sb.append ("if (firstusage) C_" + tagno + ".CASA_TPTD" + nr + " = document.getElementById(\"TPTD" + nr + tagno + "\");\n");
        }
    }

    /**
     * Returns the close-icon markup for the tab at 0-based index nr, or an empty string. Both
     * switches map nr to the field with suffix nr + 1, so nr 2 reads m_withclose3 and
     * m_visibleprop3. The icon needs a withclose value equal to "true" ignoring case, and a
     * non-null visibleprop. An nr outside 0 to 15 matches no case and yields "".
     */
    private String buildCloseHTML(int tagno, int nr)
    {

        // "false" survives only for an nr outside the cases; each case overwrites it with the
        // field, which may be null.
        String withclose = "false";
        switch (nr)
        {
            case 0:
                withclose = m_withclose1;
                break;
            case 1:
                withclose = m_withclose2;
                break;
            case 2:
                withclose = m_withclose3;
                break;
            case 3:
                withclose = m_withclose4;
                break;
            case 4:
                withclose = m_withclose5;
                break;
            case 5:
                withclose = m_withclose6;
                break;
            case 6:
                withclose = m_withclose7;
                break;
            case 7:
                withclose = m_withclose8;
                break;
            case 8:
                withclose = m_withclose9;
                break;
            case 9:
                withclose = m_withclose10;
                break;
            case 10:
                withclose = m_withclose11;
                break;
            case 11:
                withclose = m_withclose12;
                break;
            case 12:
                withclose = m_withclose13;
                break;
            case 13:
                withclose = m_withclose14;
                break;
            case 14:
                withclose = m_withclose15;
                break;
            case 15:
                withclose = m_withclose16;
                break;
        }

        // add stays false unless the tab has a visibleprop. fillProtocol reports the same
        // requirement when withcloseN is set without visiblepropN.
        boolean add = false;

        switch (nr)
        {
            case 0:
                if (m_visibleprop1 != null)
                {
                    add = true;
                }
                break;
            case 1:
                if (m_visibleprop2 != null)
                {
                    add = true;
                }
                break;
            case 2:
                if (m_visibleprop3 != null)
                {
                    add = true;
                }
                break;
            case 3:
                if (m_visibleprop4 != null)
                {
                    add = true;
                }
                break;
            case 4:
                if (m_visibleprop5 != null)
                {
                    add = true;
                }
                break;
            case 5:
                if (m_visibleprop6 != null)
                {
                    add = true;
                }
                break;
            case 6:
                if (m_visibleprop7 != null)
                {
                    add = true;
                }
                break;
            case 7:
                if (m_visibleprop8 != null)
                {
                    add = true;
                }
                break;
            case 8:
                if (m_visibleprop9 != null)
                {
                    add = true;
                }
                break;
            case 9:
                if (m_visibleprop10 != null)
                {
                    add = true;
                }
                break;
            case 10:
                if (m_visibleprop11 != null)
                {
                    add = true;
                }
                break;
            case 11:
                if (m_visibleprop12 != null)
                {
                    add = true;
                }
                break;
            case 12:
                if (m_visibleprop13 != null)
                {
                    add = true;
                }
                break;
            case 13:
                if (m_visibleprop14 != null)
                {
                    add = true;
                }
                break;
            case 14:
                if (m_visibleprop15 != null)
                {
                    add = true;
                }
                break;
            case 15:
                if (m_visibleprop16 != null)
                {
                    add = true;
                }
                break;
        }

        // The image id is 'TPTD1' followed by nr, so tab 1 gives 'TPTD10' and tab 16 gives
        // 'TPTD115'. generateJavaScriptForInit fetches exactly these ids for CASA_withclose, so
        // changing the format here means changing those sixteen lines too. A click calls
        // C.closePageTABAREA with the 0-based index.
        if (withclose != null && (withclose.equalsIgnoreCase ("true") && add)) return "<img src='../HTMLBasedGUI/images/closecornergray.gif' id=\"TPTD1" + nr + "\" align='absbottom' width='15px' onclick=\"C.closePageTABAREA(C_" + tagno + ", " + nr + ")\">";
        else return "";
    }


    /**
     * Resets the per-tab name, textid, page, title, visibleprop, disabledprop, style property and
     * withclose fields plus width and height. It then copies matching attributes by exact,
     * case-sensitive name, and finally derives titles from title text ids. The other fields are
     * not reset here: titletextid, titleprop, testtoolid, tabindex, border flags, paddings,
     * stylevariant, scrollable, leftindent, withtoppadding, openedindexprop and openmethod. They
     * keep their previous value unless the attribute is present.
     */
    private void readAttributes (AttributeList a)
    {

        m_name1 = null;
        m_name2 = null;
        m_name3 = null;
        m_name4 = null;
        m_name5 = null;
        m_name6 = null;
        m_name7 = null;
        m_name8 = null;
        m_name9 = null;
        m_name10 = null;
        m_name11 = null;
        m_name12 = null;
        m_name13 = null;
        m_name14 = null;
        m_name15 = null;
        m_name16 = null;

        m_textid1 = null;
        m_textid2 = null;
        m_textid3 = null;
        m_textid4 = null;
        m_textid5 = null;
        m_textid6 = null;
        m_textid7 = null;
        m_textid8 = null;
        m_textid9 = null;
        m_textid10 = null;
        m_textid11 = null;
        m_textid12 = null;
        m_textid13 = null;
        m_textid14 = null;
        m_textid15 = null;
        m_textid16 = null;

        m_page1 = null;
        m_page2 = null;
        m_page3 = null;
        m_page4 = null;
        m_page5 = null;
        m_page6 = null;
        m_page7 = null;
        m_page8 = null;
        m_page9 = null;
        m_page10 = null;
        m_page11 = null;
        m_page12 = null;
        m_page13 = null;
        m_page14 = null;
        m_page15 = null;
        m_page16 = null;

        // The width default is applied here and again as the normalizePx default below. The height
        // stays null when no height attribute exists, which selects the 1px table height.
        m_width = "100%";
        m_height = null;

        // Titles default to "" rather than null. For that reason buildCID also tests the length
        // before using a title.
        m_title1 = "";
        m_title2 = "";
        m_title3 = "";
        m_title4 = "";
        m_title5 = "";
        m_title6 = "";
        m_title7 = "";
        m_title8 = "";
        m_title9 = "";
        m_title10 = "";
        m_title11 = "";
        m_title12 = "";
        m_title13 = "";
        m_title14 = "";
        m_title15 = "";
        m_title16 = "";

        m_visibleprop1 = null;
        m_visibleprop2 = null;
        m_visibleprop3 = null;
        m_visibleprop4 = null;
        m_visibleprop5 = null;
        m_visibleprop6 = null;
        m_visibleprop7 = null;
        m_visibleprop8 = null;
        m_visibleprop9 = null;
        m_visibleprop10 = null;
        m_visibleprop11 = null;
        m_visibleprop12 = null;
        m_visibleprop13 = null;
        m_visibleprop14 = null;
        m_visibleprop15 = null;
        m_visibleprop16 = null;

        m_disabledprop1 = null;
        m_disabledprop2 = null;
        m_disabledprop3 = null;
        m_disabledprop4 = null;
        m_disabledprop5 = null;
        m_disabledprop6 = null;
        m_disabledprop7 = null;
        m_disabledprop8 = null;
        m_disabledprop9 = null;
        m_disabledprop10 = null;
        m_disabledprop11 = null;
        m_disabledprop12 = null;
        m_disabledprop13 = null;
        m_disabledprop14 = null;
        m_disabledprop15 = null;
        m_disabledprop16 = null;

        m_tabselectedstyleprop1 = null;
        m_tabselectedstyleprop2 = null;
        m_tabselectedstyleprop3 = null;
        m_tabselectedstyleprop4 = null;
        m_tabselectedstyleprop5 = null;
        m_tabselectedstyleprop6 = null;
        m_tabselectedstyleprop7 = null;
        m_tabselectedstyleprop8 = null;
        m_tabselectedstyleprop9 = null;
        m_tabselectedstyleprop10 = null;
        m_tabselectedstyleprop11 = null;
        m_tabselectedstyleprop12 = null;
        m_tabselectedstyleprop13 = null;
        m_tabselectedstyleprop14 = null;
        m_tabselectedstyleprop15 = null;
        m_tabselectedstyleprop16 = null;

        m_tabunselectedstyleprop1 = null;
        m_tabunselectedstyleprop2 = null;
        m_tabunselectedstyleprop3 = null;
        m_tabunselectedstyleprop4 = null;
        m_tabunselectedstyleprop5 = null;
        m_tabunselectedstyleprop6 = null;
        m_tabunselectedstyleprop7 = null;
        m_tabunselectedstyleprop8 = null;
        m_tabunselectedstyleprop9 = null;
        m_tabunselectedstyleprop10 = null;
        m_tabunselectedstyleprop11 = null;
        m_tabunselectedstyleprop12 = null;
        m_tabunselectedstyleprop13 = null;
        m_tabunselectedstyleprop14 = null;
        m_tabunselectedstyleprop15 = null;
        m_tabunselectedstyleprop16 = null;

        m_tabdisabledstyleprop1 = null;
        m_tabdisabledstyleprop2 = null;
        m_tabdisabledstyleprop3 = null;
        m_tabdisabledstyleprop4 = null;
        m_tabdisabledstyleprop5 = null;
        m_tabdisabledstyleprop6 = null;
        m_tabdisabledstyleprop7 = null;
        m_tabdisabledstyleprop8 = null;
        m_tabdisabledstyleprop9 = null;
        m_tabdisabledstyleprop10 = null;
        m_tabdisabledstyleprop11 = null;
        m_tabdisabledstyleprop12 = null;
        m_tabdisabledstyleprop13 = null;
        m_tabdisabledstyleprop14 = null;
        m_tabdisabledstyleprop15 = null;
        m_tabdisabledstyleprop16 = null;

        m_withclose1 = null;
        m_withclose2 = null;
        m_withclose3 = null;
        m_withclose4 = null;
        m_withclose5 = null;
        m_withclose6 = null;
        m_withclose7 = null;
        m_withclose8 = null;
        m_withclose9 = null;
        m_withclose10 = null;
        m_withclose11 = null;
        m_withclose12 = null;
        m_withclose13 = null;
        m_withclose14 = null;
        m_withclose15 = null;
        m_withclose16 = null;

        // Every attribute is compared against every known name. If a name occurs twice in the
        // list, its last occurrence wins, and names not listed here are ignored.
        for (int i = 0; i < a.getLength (); i++)
        {
            if (a.getName (i).equals ("name1")) m_name1 = a.getValue (i);
            if (a.getName (i).equals ("name2")) m_name2 = a.getValue (i);
            if (a.getName (i).equals ("name3")) m_name3 = a.getValue (i);
            if (a.getName (i).equals ("name4")) m_name4 = a.getValue (i);
            if (a.getName (i).equals ("name5")) m_name5 = a.getValue (i);
            if (a.getName (i).equals ("name6")) m_name6 = a.getValue (i);
            if (a.getName (i).equals ("name7")) m_name7 = a.getValue (i);
            if (a.getName (i).equals ("name8")) m_name8 = a.getValue (i);
            if (a.getName (i).equals ("name9")) m_name9 = a.getValue (i);
            if (a.getName (i).equals ("name10")) m_name10 = a.getValue (i);
            if (a.getName (i).equals ("name11")) m_name11 = a.getValue (i);
            if (a.getName (i).equals ("name12")) m_name12 = a.getValue (i);
            if (a.getName (i).equals ("name13")) m_name13 = a.getValue (i);
            if (a.getName (i).equals ("name14")) m_name14 = a.getValue (i);
            if (a.getName (i).equals ("name15")) m_name15 = a.getValue (i);
            if (a.getName (i).equals ("name16")) m_name16 = a.getValue (i);

            if (a.getName (i).equals ("textid1")) m_textid1 = a.getValue (i);
            if (a.getName (i).equals ("textid2")) m_textid2 = a.getValue (i);
            if (a.getName (i).equals ("textid3")) m_textid3 = a.getValue (i);
            if (a.getName (i).equals ("textid4")) m_textid4 = a.getValue (i);
            if (a.getName (i).equals ("textid5")) m_textid5 = a.getValue (i);
            if (a.getName (i).equals ("textid6")) m_textid6 = a.getValue (i);
            if (a.getName (i).equals ("textid7")) m_textid7 = a.getValue (i);
            if (a.getName (i).equals ("textid8")) m_textid8 = a.getValue (i);
            if (a.getName (i).equals ("textid9")) m_textid9 = a.getValue (i);
            if (a.getName (i).equals ("textid10")) m_textid10 = a.getValue (i);
            if (a.getName (i).equals ("textid11")) m_textid11 = a.getValue (i);
            if (a.getName (i).equals ("textid12")) m_textid12 = a.getValue (i);
            if (a.getName (i).equals ("textid13")) m_textid13 = a.getValue (i);
            if (a.getName (i).equals ("textid14")) m_textid14 = a.getValue (i);
            if (a.getName (i).equals ("textid15")) m_textid15 = a.getValue (i);
            if (a.getName (i).equals ("textid16")) m_textid16 = a.getValue (i);

            if (a.getName (i).equals ("page1")) m_page1 = a.getValue (i);
            if (a.getName (i).equals ("page2")) m_page2 = a.getValue (i);
            if (a.getName (i).equals ("page3")) m_page3 = a.getValue (i);
            if (a.getName (i).equals ("page4")) m_page4 = a.getValue (i);
            if (a.getName (i).equals ("page5")) m_page5 = a.getValue (i);
            if (a.getName (i).equals ("page6")) m_page6 = a.getValue (i);
            if (a.getName (i).equals ("page7")) m_page7 = a.getValue (i);
            if (a.getName (i).equals ("page8")) m_page8 = a.getValue (i);
            if (a.getName (i).equals ("page9")) m_page9 = a.getValue (i);
            if (a.getName (i).equals ("page10")) m_page10 = a.getValue (i);
            if (a.getName (i).equals ("page11")) m_page11 = a.getValue (i);
            if (a.getName (i).equals ("page12")) m_page12 = a.getValue (i);
            if (a.getName (i).equals ("page13")) m_page13 = a.getValue (i);
            if (a.getName (i).equals ("page14")) m_page14 = a.getValue (i);
            if (a.getName (i).equals ("page15")) m_page15 = a.getValue (i);
            if (a.getName (i).equals ("page16")) m_page16 = a.getValue (i);

            // Width, height, leftindent and the four paddings pass through
            // ControlStyleAttribute.normalizePx, with the default for that field as the second
            // argument. All other values are stored exactly as given.
            if (a.getName (i).equals ("width")) m_width = ControlStyleAttribute.normalizePx (a.getValue (i), "100%");
            if (a.getName (i).equals ("height")) m_height = ControlStyleAttribute.normalizePx (a.getValue (i), null);

            if (a.getName (i).equals ("openedindexprop")) m_openedindexprop = a.getValue (i);
            if (a.getName (i).equals ("openmethod")) m_openmethod = a.getValue (i);

            if (a.getName (i).equals ("leftindent")) m_leftindent = ControlStyleAttribute.normalizePx (a.getValue (i), null);

            // The border flags are stored verbatim and compared case-insensitively against "false"
            // when the markup is built.
            if (a.getName (i).equals ("withleftborder")) m_withleftborder = a.getValue (i);
            if (a.getName (i).equals ("withrightborder")) m_withrightborder = a.getValue (i);
            if (a.getName (i).equals ("withbottomborder")) m_withbottomborder = a.getValue (i);
            if (a.getName (i).equals ("withtoppadding")) m_withtoppadding = a.getValue (i);

            // Overrides any value set earlier through setCTI.
            if (a.getName (i).equals ("tabindex")) m_tabindex = a.getValue (i);

            if (a.getName (i).equals ("title1")) m_title1 = a.getValue (i);
            if (a.getName (i).equals ("title2")) m_title2 = a.getValue (i);
            if (a.getName (i).equals ("title3")) m_title3 = a.getValue (i);
            if (a.getName (i).equals ("title4")) m_title4 = a.getValue (i);
            if (a.getName (i).equals ("title5")) m_title5 = a.getValue (i);
            if (a.getName (i).equals ("title6")) m_title6 = a.getValue (i);
            if (a.getName (i).equals ("title7")) m_title7 = a.getValue (i);
            if (a.getName (i).equals ("title8")) m_title8 = a.getValue (i);
            if (a.getName (i).equals ("title9")) m_title9 = a.getValue (i);
            if (a.getName (i).equals ("title10")) m_title10 = a.getValue (i);
            if (a.getName (i).equals ("title11")) m_title11 = a.getValue (i);
            if (a.getName (i).equals ("title12")) m_title12 = a.getValue (i);
            if (a.getName (i).equals ("title13")) m_title13 = a.getValue (i);
            if (a.getName (i).equals ("title14")) m_title14 = a.getValue (i);
            if (a.getName (i).equals ("title15")) m_title15 = a.getValue (i);
            if (a.getName (i).equals ("title16")) m_title16 = a.getValue (i);


            if (a.getName (i).equals ("titletextid1")) m_titletextid1 = a.getValue (i);
            if (a.getName (i).equals ("titletextid2")) m_titletextid2 = a.getValue (i);
            if (a.getName (i).equals ("titletextid3")) m_titletextid3 = a.getValue (i);
            if (a.getName (i).equals ("titletextid4")) m_titletextid4 = a.getValue (i);
            if (a.getName (i).equals ("titletextid5")) m_titletextid5 = a.getValue (i);
            if (a.getName (i).equals ("titletextid6")) m_titletextid6 = a.getValue (i);
            if (a.getName (i).equals ("titletextid7")) m_titletextid7 = a.getValue (i);
            if (a.getName (i).equals ("titletextid8")) m_titletextid8 = a.getValue (i);
            if (a.getName (i).equals ("titletextid9")) m_titletextid9 = a.getValue (i);
            if (a.getName (i).equals ("titletextid10")) m_titletextid10 = a.getValue (i);
            if (a.getName (i).equals ("titletextid11")) m_titletextid11 = a.getValue (i);
            if (a.getName (i).equals ("titletextid12")) m_titletextid12 = a.getValue (i);
            if (a.getName (i).equals ("titletextid13")) m_titletextid13 = a.getValue (i);
            if (a.getName (i).equals ("titletextid14")) m_titletextid14 = a.getValue (i);
            if (a.getName (i).equals ("titletextid15")) m_titletextid15 = a.getValue (i);
            if (a.getName (i).equals ("titletextid16")) m_titletextid16 = a.getValue (i);

            if (a.getName (i).equals ("visibleprop1")) m_visibleprop1 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop2")) m_visibleprop2 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop3")) m_visibleprop3 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop4")) m_visibleprop4 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop5")) m_visibleprop5 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop6")) m_visibleprop6 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop7")) m_visibleprop7 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop8")) m_visibleprop8 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop9")) m_visibleprop9 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop10")) m_visibleprop10 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop11")) m_visibleprop11 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop12")) m_visibleprop12 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop13")) m_visibleprop13 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop14")) m_visibleprop14 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop15")) m_visibleprop15 = a.getValue (i);
            if (a.getName (i).equals ("visibleprop16")) m_visibleprop16 = a.getValue (i);

            if (a.getName (i).equals ("disabledprop1")) m_disabledprop1 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop2")) m_disabledprop2 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop3")) m_disabledprop3 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop4")) m_disabledprop4 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop5")) m_disabledprop5 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop6")) m_disabledprop6 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop7")) m_disabledprop7 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop8")) m_disabledprop8 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop9")) m_disabledprop9 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop10")) m_disabledprop10 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop11")) m_disabledprop11 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop12")) m_disabledprop12 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop13")) m_disabledprop13 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop14")) m_disabledprop14 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop15")) m_disabledprop15 = a.getValue (i);
            if (a.getName (i).equals ("disabledprop16")) m_disabledprop16 = a.getValue (i);

            if (a.getName (i).equals ("titleprop1")) m_titleprop1 = a.getValue (i);
            if (a.getName (i).equals ("titleprop2")) m_titleprop2 = a.getValue (i);
            if (a.getName (i).equals ("titleprop3")) m_titleprop3 = a.getValue (i);
            if (a.getName (i).equals ("titleprop4")) m_titleprop4 = a.getValue (i);
            if (a.getName (i).equals ("titleprop5")) m_titleprop5 = a.getValue (i);
            if (a.getName (i).equals ("titleprop6")) m_titleprop6 = a.getValue (i);
            if (a.getName (i).equals ("titleprop7")) m_titleprop7 = a.getValue (i);
            if (a.getName (i).equals ("titleprop8")) m_titleprop8 = a.getValue (i);
            if (a.getName (i).equals ("titleprop9")) m_titleprop9 = a.getValue (i);
            if (a.getName (i).equals ("titleprop10")) m_titleprop10 = a.getValue (i);
            if (a.getName (i).equals ("titleprop11")) m_titleprop11 = a.getValue (i);
            if (a.getName (i).equals ("titleprop12")) m_titleprop12 = a.getValue (i);
            if (a.getName (i).equals ("titleprop13")) m_titleprop13 = a.getValue (i);
            if (a.getName (i).equals ("titleprop14")) m_titleprop14 = a.getValue (i);
            if (a.getName (i).equals ("titleprop15")) m_titleprop15 = a.getValue (i);
            if (a.getName (i).equals ("titleprop16")) m_titleprop16 = a.getValue (i);

            if (a.getName (i).equals ("tabselectedstyleprop1")) m_tabselectedstyleprop1 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop2")) m_tabselectedstyleprop2 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop3")) m_tabselectedstyleprop3 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop4")) m_tabselectedstyleprop4 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop5")) m_tabselectedstyleprop5 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop6")) m_tabselectedstyleprop6 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop7")) m_tabselectedstyleprop7 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop8")) m_tabselectedstyleprop8 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop9")) m_tabselectedstyleprop9 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop10")) m_tabselectedstyleprop10 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop11")) m_tabselectedstyleprop11 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop12")) m_tabselectedstyleprop12 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop13")) m_tabselectedstyleprop13 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop14")) m_tabselectedstyleprop14 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop15")) m_tabselectedstyleprop15 = a.getValue (i);
            if (a.getName (i).equals ("tabselectedstyleprop16")) m_tabselectedstyleprop16 = a.getValue (i);

            if (a.getName (i).equals ("tabunselectedstyleprop1")) m_tabunselectedstyleprop1 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop2")) m_tabunselectedstyleprop2 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop3")) m_tabunselectedstyleprop3 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop4")) m_tabunselectedstyleprop4 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop5")) m_tabunselectedstyleprop5 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop6")) m_tabunselectedstyleprop6 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop7")) m_tabunselectedstyleprop7 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop8")) m_tabunselectedstyleprop8 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop9")) m_tabunselectedstyleprop9 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop10")) m_tabunselectedstyleprop10 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop11")) m_tabunselectedstyleprop11 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop12")) m_tabunselectedstyleprop12 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop13")) m_tabunselectedstyleprop13 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop14")) m_tabunselectedstyleprop14 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop15")) m_tabunselectedstyleprop15 = a.getValue (i);
            if (a.getName (i).equals ("tabunselectedstyleprop16")) m_tabunselectedstyleprop16 = a.getValue (i);

            if (a.getName (i).equals ("tabdisabledstyleprop1")) m_tabdisabledstyleprop1 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop2")) m_tabdisabledstyleprop2 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop3")) m_tabdisabledstyleprop3 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop4")) m_tabdisabledstyleprop4 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop5")) m_tabdisabledstyleprop5 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop6")) m_tabdisabledstyleprop6 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop7")) m_tabdisabledstyleprop7 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop8")) m_tabdisabledstyleprop8 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop9")) m_tabdisabledstyleprop9 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop10")) m_tabdisabledstyleprop10 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop11")) m_tabdisabledstyleprop11 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop12")) m_tabdisabledstyleprop12 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop13")) m_tabdisabledstyleprop13 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop14")) m_tabdisabledstyleprop14 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop15")) m_tabdisabledstyleprop15 = a.getValue (i);
            if (a.getName (i).equals ("tabdisabledstyleprop16")) m_tabdisabledstyleprop16 = a.getValue (i);

            if (a.getName (i).equals ("withclose1")) m_withclose1 = a.getValue (i);
            if (a.getName (i).equals ("withclose2")) m_withclose2 = a.getValue (i);
            if (a.getName (i).equals ("withclose3")) m_withclose3 = a.getValue (i);
            if (a.getName (i).equals ("withclose4")) m_withclose4 = a.getValue (i);
            if (a.getName (i).equals ("withclose5")) m_withclose5 = a.getValue (i);
            if (a.getName (i).equals ("withclose6")) m_withclose6 = a.getValue (i);
            if (a.getName (i).equals ("withclose7")) m_withclose7 = a.getValue (i);
            if (a.getName (i).equals ("withclose8")) m_withclose8 = a.getValue (i);
            if (a.getName (i).equals ("withclose9")) m_withclose9 = a.getValue (i);
            if (a.getName (i).equals ("withclose10")) m_withclose10 = a.getValue (i);
            if (a.getName (i).equals ("withclose11")) m_withclose11 = a.getValue (i);
            if (a.getName (i).equals ("withclose12")) m_withclose12 = a.getValue (i);
            if (a.getName (i).equals ("withclose13")) m_withclose13 = a.getValue (i);
            if (a.getName (i).equals ("withclose14")) m_withclose14 = a.getValue (i);
            if (a.getName (i).equals ("withclose15")) m_withclose15 = a.getValue (i);
            if (a.getName (i).equals ("withclose16")) m_withclose16 = a.getValue (i);

            // stylevariant is stored verbatim and spliced into class names, so it must form valid
            // class names together with the TABAREA prefix and the Table or Cell suffixes.
            if (a.getName (i).equals ("stylevariant")) m_stylevariant = a.getValue (i);

            if (a.getName (i).equals ("tabpagepaddingleft")) m_tabpagepaddingleft = ControlStyleAttribute.normalizePx (a.getValue (i), "3px");
            if (a.getName (i).equals ("tabpagepaddingright")) m_tabpagepaddingright = ControlStyleAttribute.normalizePx (a.getValue (i), "3px");
            if (a.getName (i).equals ("tabpagepaddingtop")) m_tabpagepaddingtop = ControlStyleAttribute.normalizePx (a.getValue (i), "5px");
            if (a.getName (i).equals ("tabpagepaddingbottom")) m_tabpagepaddingbottom = ControlStyleAttribute.normalizePx (a.getValue (i), "5px");

            // Compared case-insensitively with "true" wherever it is used; null and other values
            // mean a plain strip.
            if (a.getName (i).equals ("scrollable")) m_scrollable = a.getValue (i);

            if (a.getName (i).equals ("testtoolid1")) m_testtoolid1 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid2")) m_testtoolid2 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid3")) m_testtoolid3 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid4")) m_testtoolid4 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid5")) m_testtoolid5 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid6")) m_testtoolid6 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid7")) m_testtoolid7 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid8")) m_testtoolid8 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid9")) m_testtoolid9 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid10")) m_testtoolid10 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid11")) m_testtoolid11 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid12")) m_testtoolid12 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid13")) m_testtoolid13 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid14")) m_testtoolid14 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid15")) m_testtoolid15 = a.getValue (i);
            if (a.getName (i).equals ("testtoolid16")) m_testtoolid16 = a.getValue (i);

        }

        // Runs after the loop, so a titletextidN wins over a titleN attribute whatever the
        // attribute order. For example, titletextid2 'TT_OPEN' makes m_title2 '$TT_OPEN'. The same
        // '$' prefix marks text ids in replaceNamesWithTextIds.
        if (m_titletextid1 != null)
        {
            m_title1 = "$" + m_titletextid1;
        }
        if (m_titletextid2 != null)
        {
            m_title2 = "$" + m_titletextid2;
        }
        if (m_titletextid3 != null)
        {
            m_title3 = "$" + m_titletextid3;
        }
        if (m_titletextid4 != null)
        {
            m_title4 = "$" + m_titletextid4;
        }
        if (m_titletextid5 != null)
        {
            m_title5 = "$" + m_titletextid5;
        }
        if (m_titletextid6 != null)
        {
            m_title6 = "$" + m_titletextid6;
        }
        if (m_titletextid7 != null)
        {
            m_title7 = "$" + m_titletextid7;
        }
        if (m_titletextid8 != null)
        {
            m_title8 = "$" + m_titletextid8;
        }
        if (m_titletextid9 != null)
        {
            m_title9 = "$" + m_titletextid9;
        }
        if (m_titletextid10 != null)
        {
            m_title10 = "$" + m_titletextid10;
        }
        if (m_titletextid11 != null)
        {
            m_title11 = "$" + m_titletextid11;
        }
        if (m_titletextid12 != null)
        {
            m_title12 = "$" + m_titletextid12;
        }
        if (m_titletextid13 != null)
        {
            m_title13 = "$" + m_titletextid13;
        }
        if (m_titletextid14 != null)
        {
            m_title14 = "$" + m_titletextid14;
        }
        if (m_titletextid15 != null)
        {
            m_title15 = "$" + m_titletextid15;
        }
        if (m_titletextid16 != null)
        {
            m_title16 = "$" + m_titletextid16;
        }

    }

    /**
     * Registers what the generated page needs and reports inconsistent attribute combinations.
     * Each check sends a problem with a Protocol code through addMessage4Problem when
     * pi.isAdminLayoutWarnings() is true, and otherwise a Message of TYPE_ERROR. Neither path
     * stops generation. It runs after replaceNamesWithTextIds, so m_nameN is non-null for tabs
     * given by textidN.
     */
    private void fillProtocol (ProtocolItem pi)
    {
        // The tab and scroll libraries are added for every tab area. The tab strip library is
        // added only for scrollable ones, the only ones whose script calls C.scrollTABSTRIP.
        pi.addJsLib ("../HTMLBasedGUI/general/TABAREAControls.js");
        pi.addJsLib ("../HTMLBasedGUI/general/SCROLLControls.js");

        if (m_scrollable != null && m_scrollable.equalsIgnoreCase ("true"))
        {
            pi.addJsLib ("../HTMLBasedGUI/general/TABSTRIPControls.js");
        }

        /* check page existence for all names */
        if (m_name1 != null && m_page1 == null)
        {
            // A rendered tab, with a name or textid, that has no page gets no CASA_page or
            // CASA_TPTD binding from appendPage. The same check repeats for each of the sixteen
            // tabs.
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE1 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE1 is not set"));
        }
        if (m_name2 != null && m_page2 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE2 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE2 is not set"));
        }
        if (m_name3 != null && m_page3 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE3 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE3 is not set"));
        }
        if (m_name4 != null && m_page4 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE4 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE4 is not set"));
        }
        if (m_name5 != null && m_page5 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE5 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE5 is not set"));
        }
        if (m_name6 != null && m_page6 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE6 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE6 is not set"));
        }
        if (m_name7 != null && m_page7 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE7 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE7 is not set"));
        }
        if (m_name8 != null && m_page8 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE8 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE8 is not set"));
        }
        if (m_name9 != null && m_page9 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE9 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE9 is not set"));
        }
        if (m_name10 != null && m_page10 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE10 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE10 is not set"));
        }
        if (m_name11 != null && m_page11 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE11 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE11 is not set"));
        }
        if (m_name12 != null && m_page12 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE12 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE12 is not set"));
        }
        if (m_name13 != null && m_page13 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE13 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE13 is not set"));
        }
        if (m_name14 != null && m_page14 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE14 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE14 is not set"));
        }
        if (m_name15 != null && m_page15 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE15 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE15 is not set"));
        }
        if (m_name16 != null && m_page16 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property PAGE16 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute PAGE16 is not set"));
        }        
        
        /* warning, if a page is set but no name or textid */
        if (m_name1 == null && m_page1 != null)
        {
            // The reverse case: a page with neither nameN nor textidN. For tabs 2 to 16, the start
            // tag writes no cell then, because the cell depends on a non-null name.
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME1 or TEXTID1 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME1/TEXTID1 is not set"));
        }
        if (m_name2 == null && m_page2 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME2 or TEXTID2 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME2/TEXTID2 is not set"));
        }
        if (m_name3 == null && m_page3 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME3 or TEXTID3 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME3/TEXTID3 is not set"));
        }
        if (m_name4 == null && m_page4 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME4 or TEXTID4 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME4/TEXTID4 is not set"));
        }
        if (m_name5 == null && m_page5 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME5 or TEXTID5 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME5/TEXTID5 is not set"));
        }
        if (m_name6 == null && m_page6 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME6 or TEXTID6 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME6/TEXTID6 is not set"));
        }
        if (m_name7 == null && m_page7 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME7 or TEXTID7 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME7/TEXTID7 is not set"));
        }
        if (m_name8 == null && m_page8 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME8 or TEXTID8 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME8/TEXTID8 is not set"));
        }
        if (m_name9 == null && m_page9 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME9 or TEXTID9 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME9/TEXTID9 is not set"));
        }
        if (m_name10 == null && m_page10 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME10 or TEXTID10 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME10/TEXTID10 is not set"));
        }
        if (m_name11 == null && m_page11 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME11 or TEXTID11 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME11/TEXTID11 is not set"));
        }
        if (m_name12 == null && m_page12 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME12 or TEXTID12 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME12/TEXTID12 is not set"));
        }
        if (m_name13 == null && m_page13 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME13 or TEXTID13 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME13/TEXTID13 is not set"));
        }
        if (m_name14 == null && m_page14 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME14 or TEXTID14 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME14/TEXTID14 is not set"));
        }
        if (m_name15 == null && m_page15 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME15 or TEXTID15 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME15/TEXTID15 is not set"));
        }
        if (m_name16 == null && m_page16 != null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION, "Property NAME16 or TEXTID16 is not set");
            else
                pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute NAME16/TEXTID16 is not set"));
        }
        
        // Every page value is checked, whether set or not; checkIfStringIsProperId decides what
        // counts as a proper id. The values end up inside document.getElementById("...") in the
        // init script.
        if (!StringMgmt.checkIfStringIsProperId(m_page1))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE1 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE1 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page2))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE2 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE2 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page3))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE3 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE3 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page4))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE4 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE4 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page5))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE5 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE5 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page6))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE6 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE6 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page7))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE7 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE7 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page8))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE8 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE8 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page9))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE9 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE9 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page10))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE10 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE10 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page11))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE11 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE11 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page12))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE12 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE12 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page13))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE13 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE13 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page14))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE14 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE14 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page15))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE15 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE15 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }
        if (!StringMgmt.checkIfStringIsProperId(m_page16))
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_VALUE,
                		"Property PAGE16 is not a proper id, please only use straight characters and numbers, avoid blank spaces");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                	"Attribute PAGE16 is not a proper id, please only use straight characters and numbers, avoid blank spaces"));
        }

        // Mirrors the condition in buildCloseHTML: a withcloseN without visiblepropN never gets
        // its icon, and this check reports that per tab.
        if (m_withclose1 != null && m_visibleprop1 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP1 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                         "Attribute VISIBLEPROP1 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose2 != null && m_visibleprop2 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP2 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP2 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose3 != null && m_visibleprop3 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP3 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP3 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose4 != null && m_visibleprop4 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP4 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP4 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose5 != null && m_visibleprop5 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP5 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP5 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose6 != null && m_visibleprop6 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP6 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP6 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose7 != null && m_visibleprop7 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP7 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP7 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose8 != null && m_visibleprop8 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP8 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP8 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose9 != null && m_visibleprop9 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP9 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP9 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose10 != null && m_visibleprop10 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP10 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP10 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose11 != null && m_visibleprop11 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP11 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP11 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose12 != null && m_visibleprop12 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP12 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP12 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose13 != null && m_visibleprop13 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP13 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP13 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose14 != null && m_visibleprop14 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP14 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP14 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose15 != null && m_visibleprop15 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP15 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP15 is not set, necessary for CLOSE icon"));
        }
        if (m_withclose16 != null && m_visibleprop16 == null)
        {
            if (pi.isAdminLayoutWarnings())
                pi.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
                		"Property VISIBLEPROP16 is not set, necessary for CLOSE icon");
            else
            	pi.addMessage(new Message(Message.TYPE_ERROR,
                     "Attribute VISIBLEPROP16 is not set, necessary for CLOSE icon"));
        }

        // The registrations pass the opened-index property as int and the open method. Visible,
        // disabled and withclose values are passed typed boolean, and title and style properties
        // untyped. Fields that are null are passed along as well.
        pi.addProperty (m_openedindexprop, "int");
        pi.addMethod (m_openmethod);

        // Title text ids are registered only when set, unlike the property calls around them.
        if (m_titletextid1 != null) pi.addTextId (m_titletextid1);
        if (m_titletextid2 != null) pi.addTextId (m_titletextid2);
        if (m_titletextid3 != null) pi.addTextId (m_titletextid3);
        if (m_titletextid4 != null) pi.addTextId (m_titletextid4);
        if (m_titletextid5 != null) pi.addTextId (m_titletextid5);
        if (m_titletextid6 != null) pi.addTextId (m_titletextid6);
        if (m_titletextid7 != null) pi.addTextId (m_titletextid7);
        if (m_titletextid8 != null) pi.addTextId (m_titletextid8);
        if (m_titletextid9 != null) pi.addTextId (m_titletextid9);
        if (m_titletextid10 != null) pi.addTextId (m_titletextid10);
        if (m_titletextid11 != null) pi.addTextId (m_titletextid11);
        if (m_titletextid12 != null) pi.addTextId (m_titletextid12);
        if (m_titletextid13 != null) pi.addTextId (m_titletextid13);
        if (m_titletextid14 != null) pi.addTextId (m_titletextid14);
        if (m_titletextid15 != null) pi.addTextId (m_titletextid15);
        if (m_titletextid16 != null) pi.addTextId (m_titletextid16);

        pi.addProperty (m_visibleprop1, "boolean");
        pi.addProperty (m_visibleprop2, "boolean");
        pi.addProperty (m_visibleprop3, "boolean");
        pi.addProperty (m_visibleprop4, "boolean");
        pi.addProperty (m_visibleprop5, "boolean");
        pi.addProperty (m_visibleprop6, "boolean");
        pi.addProperty (m_visibleprop7, "boolean");
        pi.addProperty (m_visibleprop8, "boolean");
        pi.addProperty (m_visibleprop9, "boolean");
        pi.addProperty (m_visibleprop10, "boolean");
        pi.addProperty (m_visibleprop11, "boolean");
        pi.addProperty (m_visibleprop12, "boolean");
        pi.addProperty (m_visibleprop13, "boolean");
        pi.addProperty (m_visibleprop14, "boolean");
        pi.addProperty (m_visibleprop15, "boolean");
        pi.addProperty (m_visibleprop16, "boolean");

        pi.addProperty (m_disabledprop1, "boolean");
        pi.addProperty (m_disabledprop2, "boolean");
        pi.addProperty (m_disabledprop3, "boolean");
        pi.addProperty (m_disabledprop4, "boolean");
        pi.addProperty (m_disabledprop5, "boolean");
        pi.addProperty (m_disabledprop6, "boolean");
        pi.addProperty (m_disabledprop7, "boolean");
        pi.addProperty (m_disabledprop8, "boolean");
        pi.addProperty (m_disabledprop9, "boolean");
        pi.addProperty (m_disabledprop10, "boolean");
        pi.addProperty (m_disabledprop11, "boolean");
        pi.addProperty (m_disabledprop12, "boolean");
        pi.addProperty (m_disabledprop13, "boolean");
        pi.addProperty (m_disabledprop14, "boolean");
        pi.addProperty (m_disabledprop15, "boolean");
        pi.addProperty (m_disabledprop16, "boolean");

        pi.addProperty (m_titleprop1);
        pi.addProperty (m_titleprop2);
        pi.addProperty (m_titleprop3);
        pi.addProperty (m_titleprop4);
        pi.addProperty (m_titleprop5);
        pi.addProperty (m_titleprop6);
        pi.addProperty (m_titleprop7);
        pi.addProperty (m_titleprop8);
        pi.addProperty (m_titleprop9);
        pi.addProperty (m_titleprop10);
        pi.addProperty (m_titleprop11);
        pi.addProperty (m_titleprop12);
        pi.addProperty (m_titleprop13);
        pi.addProperty (m_titleprop14);
        pi.addProperty (m_titleprop15);
        pi.addProperty (m_titleprop16);

        pi.addProperty (m_tabselectedstyleprop1);
        pi.addProperty (m_tabselectedstyleprop2);
        pi.addProperty (m_tabselectedstyleprop3);
        pi.addProperty (m_tabselectedstyleprop4);
        pi.addProperty (m_tabselectedstyleprop5);
        pi.addProperty (m_tabselectedstyleprop6);
        pi.addProperty (m_tabselectedstyleprop7);
        pi.addProperty (m_tabselectedstyleprop8);
        pi.addProperty (m_tabselectedstyleprop9);
        pi.addProperty (m_tabselectedstyleprop10);
        pi.addProperty (m_tabselectedstyleprop11);
        pi.addProperty (m_tabselectedstyleprop12);
        pi.addProperty (m_tabselectedstyleprop13);
        pi.addProperty (m_tabselectedstyleprop14);
        pi.addProperty (m_tabselectedstyleprop15);
        pi.addProperty (m_tabselectedstyleprop16);

        pi.addProperty (m_tabunselectedstyleprop1);
        pi.addProperty (m_tabunselectedstyleprop2);
        pi.addProperty (m_tabunselectedstyleprop3);
        pi.addProperty (m_tabunselectedstyleprop4);
        pi.addProperty (m_tabunselectedstyleprop5);
        pi.addProperty (m_tabunselectedstyleprop6);
        pi.addProperty (m_tabunselectedstyleprop7);
        pi.addProperty (m_tabunselectedstyleprop8);
        pi.addProperty (m_tabunselectedstyleprop9);
        pi.addProperty (m_tabunselectedstyleprop10);
        pi.addProperty (m_tabunselectedstyleprop11);
        pi.addProperty (m_tabunselectedstyleprop12);
        pi.addProperty (m_tabunselectedstyleprop13);
        pi.addProperty (m_tabunselectedstyleprop14);
        pi.addProperty (m_tabunselectedstyleprop15);
        pi.addProperty (m_tabunselectedstyleprop16);

        pi.addProperty(m_tabdisabledstyleprop1);
        pi.addProperty(m_tabdisabledstyleprop2);
        pi.addProperty(m_tabdisabledstyleprop3);
        pi.addProperty(m_tabdisabledstyleprop4);
        pi.addProperty(m_tabdisabledstyleprop5);
        pi.addProperty(m_tabdisabledstyleprop6);
        pi.addProperty(m_tabdisabledstyleprop7);
        pi.addProperty(m_tabdisabledstyleprop8);
        pi.addProperty(m_tabdisabledstyleprop9);
        pi.addProperty(m_tabdisabledstyleprop10);
        pi.addProperty(m_tabdisabledstyleprop11);
        pi.addProperty(m_tabdisabledstyleprop12);
        pi.addProperty(m_tabdisabledstyleprop13);
        pi.addProperty(m_tabdisabledstyleprop14);
        pi.addProperty(m_tabdisabledstyleprop15);
        pi.addProperty(m_tabdisabledstyleprop16);

        pi.addProperty (m_withclose1, "boolean");
        pi.addProperty (m_withclose2, "boolean");
        pi.addProperty (m_withclose3, "boolean");
        pi.addProperty (m_withclose4, "boolean");
        pi.addProperty (m_withclose5, "boolean");
        pi.addProperty (m_withclose6, "boolean");
        pi.addProperty (m_withclose7, "boolean");
        pi.addProperty (m_withclose8, "boolean");
        pi.addProperty (m_withclose9, "boolean");
        pi.addProperty (m_withclose10, "boolean");
        pi.addProperty (m_withclose11, "boolean");
        pi.addProperty (m_withclose12, "boolean");
        pi.addProperty (m_withclose13, "boolean");
        pi.addProperty (m_withclose14, "boolean");
        pi.addProperty (m_withclose15, "boolean");
        pi.addProperty (m_withclose16, "boolean");

      }


    /**
     *
     * replaces all names with the convenient $TextIDs
     */
    private void replaceNamesWithTextIds (int tagno)
    {
        // The span id is '$' + tagno + '_' + N, which generateJavaScriptForInit passes to
        // C.addMLTab. For example, tagno 4 with textid1 'T_FIRST' gives <span
        // id='$4_1'>$T_FIRST</span>, later looked up by getElementById('$4_1') and bound to index
        // 0. The span replaces any name given for the same tab.
        if (m_textid1 != null) m_name1 = "<span id='$" + tagno + "_1'>$" + m_textid1 + "</span>";
        if (m_textid2 != null) m_name2 = "<span id='$" + tagno + "_2'>$" + m_textid2 + "</span>";
        if (m_textid3 != null) m_name3 = "<span id='$" + tagno + "_3'>$" + m_textid3 + "</span>";
        if (m_textid4 != null) m_name4 = "<span id='$" + tagno + "_4'>$" + m_textid4 + "</span>";
        if (m_textid5 != null) m_name5 = "<span id='$" + tagno + "_5'>$" + m_textid5 + "</span>";
        if (m_textid6 != null) m_name6 = "<span id='$" + tagno + "_6'>$" + m_textid6 + "</span>";
        if (m_textid7 != null) m_name7 = "<span id='$" + tagno + "_7'>$" + m_textid7 + "</span>";
        if (m_textid8 != null) m_name8 = "<span id='$" + tagno + "_8'>$" + m_textid8 + "</span>";
        if (m_textid9 != null) m_name9 = "<span id='$" + tagno + "_9'>$" + m_textid9 + "</span>";
        if (m_textid10 != null) m_name10 = "<span id='$" + tagno + "_10'>$" + m_textid10 + "</span>";
        if (m_textid11 != null) m_name11 = "<span id='$" + tagno + "_11'>$" + m_textid11 + "</span>";
        if (m_textid12 != null) m_name12 = "<span id='$" + tagno + "_12'>$" + m_textid12 + "</span>";
        if (m_textid13 != null) m_name13 = "<span id='$" + tagno + "_13'>$" + m_textid13 + "</span>";
        if (m_textid14 != null) m_name14 = "<span id='$" + tagno + "_14'>$" + m_textid14 + "</span>";
        if (m_textid15 != null) m_name15 = "<span id='$" + tagno + "_15'>$" + m_textid15 + "</span>";
        if (m_textid16 != null) m_name16 = "<span id='$" + tagno + "_16'>$" + m_textid16 + "</span>";
    }

    /**
     * Applies the single-string variant to all sixteen names in place, and unset names stay null.
     * It has to run before replaceNamesWithTextIds, or the blank inside '<span id=' would become
     * &nbsp; too.
     */
    private void replaceSpaceWithNBSP ()
    {
        try
        {
            m_name1 = replaceSpaceWithNBSP (m_name1);
            m_name2 = replaceSpaceWithNBSP (m_name2);
            m_name3 = replaceSpaceWithNBSP (m_name3);
            m_name4 = replaceSpaceWithNBSP (m_name4);
            m_name5 = replaceSpaceWithNBSP (m_name5);
            m_name6 = replaceSpaceWithNBSP (m_name6);
            m_name7 = replaceSpaceWithNBSP (m_name7);
            m_name8 = replaceSpaceWithNBSP (m_name8);
            m_name9 = replaceSpaceWithNBSP (m_name9);
            m_name10 = replaceSpaceWithNBSP (m_name10);
            m_name11 = replaceSpaceWithNBSP (m_name11);
            m_name12 = replaceSpaceWithNBSP (m_name12);
            m_name13 = replaceSpaceWithNBSP (m_name13);
            m_name14 = replaceSpaceWithNBSP (m_name14);
            m_name15 = replaceSpaceWithNBSP (m_name15);
            m_name16 = replaceSpaceWithNBSP (m_name16);
        }
        catch (ArrayIndexOutOfBoundsException aioobe)
        {

        }
    }

    /**
     * Returns null for null. Otherwise each space becomes "&nbsp;", so "My Tab" becomes
     * "My&nbsp;Tab" and the label cannot wrap.
     */
    private String replaceSpaceWithNBSP (String i_param)
    {
        if (i_param == null) return null;

        // Only the plain blank is replaced; tabs, line breaks and all other characters are copied
        // unchanged.
        char[] i_char = i_param.toCharArray ();
        StringBuffer tmp = new StringBuffer ();

        for (int b = 0; b < i_param.length (); b++)
        {
            char c = i_char[b];

            if (c == ' ')
            {
                tmp.append ("&nbsp;");
            }
            else
            {
                tmp.append (c);
            }
        }
        return tmp.toString ();
    }

    /**
     * Feeds the schema add-on, when the protocol item has one. It adds visible and disabled
     * properties as xs:boolean, title, style and opened-index properties as simple data, then the
     * open method, and calls startTabarea last. The handler is cast to XSDGenerationAddon, so any
     * IXSDGenerationHandler found here has to be of that class.
     */
    protected void generateXSDForStartTag ()
    {
        IXSDGenerationHandler xsd = m_protocolItem.findXSDGenerationHandler ();

        if (xsd != null)
        {
            XSDGenerationAddon xsdAddon = (XSDGenerationAddon) xsd;
            // When the add-on is off, nothing is added, startTabarea is not called either, and the
            // end tag makes the same test.
            if (!xsdAddon.isSwitchedOn())
               return;

            xsdAddon.addTypedData (m_protocolItem, m_visibleprop1, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop2, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop3, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop4, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop5, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop6, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop7, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop8, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop9, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop10, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop11, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop12, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop13, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop14, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop15, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_visibleprop16, "xs:boolean");

            xsdAddon.addTypedData (m_protocolItem, m_disabledprop1, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop2, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop3, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop4, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop5, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop6, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop7, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop8, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop9, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop10, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop11, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop12, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop13, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop14, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop15, "xs:boolean");
            xsdAddon.addTypedData (m_protocolItem, m_disabledprop16, "xs:boolean");

            xsdAddon.addSimpleData(m_protocolItem, m_titleprop1);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop2);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop3);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop4);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop5);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop6);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop7);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop8);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop9);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop10);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop11);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop12);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop13);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop14);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop15);
            xsdAddon.addSimpleData(m_protocolItem, m_titleprop16);


            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop1);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop2);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop3);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop4);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop5);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop6);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop7);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop8);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop9);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop10);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop11);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop12);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop13);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop14);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop15);
            xsdAddon.addSimpleData(m_protocolItem, m_tabselectedstyleprop16);

            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop1);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop2);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop3);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop4);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop5);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop6);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop7);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop8);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop9);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop10);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop11);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop12);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop13);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop14);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop15);
            xsdAddon.addSimpleData(m_protocolItem, m_tabunselectedstyleprop16);

            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop1);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop2);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop3);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop4);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop5);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop6);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop7);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop8);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop9);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop10);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop11);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop12);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop13);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop14);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop15);
            xsdAddon.addSimpleData(m_protocolItem, m_tabdisabledstyleprop16);
            xsdAddon.addSimpleData(m_protocolItem, m_openedindexprop);
            xsdAddon.addMethod(m_protocolItem, m_openmethod);

            // startTabarea comes after all data entries of this tab area. generateXSDForEndTag
            // calls endTabarea when openedindexprop is non-empty.
            xsdAddon.startTabarea(m_protocolItem, m_openedindexprop);
        }
    }

    /**
     * Closing counterpart of generateXSDForStartTag, called from generateHTMLForEndTag. It reads
     * m_protocolItem and m_openedindexprop as the start tag left them. Like the start side, it
     * does nothing when the handler is missing or switched off.
     */
    protected void generateXSDForEndTag ()
    {
        IXSDGenerationHandler xsd = m_protocolItem.findXSDGenerationHandler ();
        if (xsd != null)
        {
            XSDGenerationAddon xsdAddon = (XSDGenerationAddon) xsd;
            if (!xsdAddon.isSwitchedOn())
               return;

            // only add /tabarea if the tabarea already started
            if (m_openedindexprop != null && m_openedindexprop.length() > 0)
                xsdAddon.endTabarea();
        }
    }

    /**
     * Writes the client initialisation for tab area <tagno>. Lines guarded by firstusage run only
     * when firstusage is true. The unguarded ones, such as the listener registration, the style
     * variant, the property names and the div registrations, run every time. Order matters:
     * C_<tagno> is assigned first, and appendPage then creates the CASA_TPTD<nr> references that
     * addMLImage and the property assignments below use.
     */
    public void generateJavaScriptForInit (int tagno, String tagName, StringBuffer js)
    {
        // reactOnModelUpdate<tagno> is defined by generateHTMLForStartTag through
        // pi.addJsFunctions, so this line assumes that call ran for the same tagno.
        js.append ("C.registerListener(reactOnModelUpdate" + tagno + ");\n");
        // TA_<tagno> is the id of the outer table written by the start tag. All CASA_ fields below
        // are stored on C_<tagno>.
        js.append ("if (firstusage) C_" + tagno + " = gebid('TA_" + tagno + "');\n");

        if (m_scrollable != null && m_scrollable.equalsIgnoreCase ("true"))
        {
            // Only scrollable strips have the TADIV_<tagno> div, so the assignment is written only
            // then.
            js.append ("if (firstusage) C_" + tagno + ".CASA_tabstripdiv = gebid('TADIV_" + tagno + "');\n");
        }

        // Not guarded by firstusage, so it is assigned whenever the script runs.
        js.append ("C_" + tagno + ".CASA_stylevariant = '" + m_stylevariant + "';\n");

        // Tabs without a page get no CASA_page<nr> and no CASA_TPTD<nr> here.
        appendPage (js, tagno, m_page1, 1);
        appendPage (js, tagno, m_page2, 2);
        appendPage (js, tagno, m_page3, 3);
        appendPage (js, tagno, m_page4, 4);
        appendPage (js, tagno, m_page5, 5);
        appendPage (js, tagno, m_page6, 6);
        appendPage (js, tagno, m_page7, 7);
        appendPage (js, tagno, m_page8, 8);
        appendPage (js, tagno, m_page9, 9);
        appendPage (js, tagno, m_page10, 10);
        appendPage (js, tagno, m_page11, 11);
        appendPage (js, tagno, m_page12, 12);
        appendPage (js, tagno, m_page13, 13);
        appendPage (js, tagno, m_page14, 14);
        appendPage (js, tagno, m_page15, 15);
        appendPage (js, tagno, m_page16, 16);

        // C.iccTABAREA gets react<tagno> after the pages and cells of all tabs have been bound
        // above.
        js.append ("if (firstusage) C.iccTABAREA(C_" + tagno + ",react" + tagno + ");\n");

        // Tabs whose label is a text id register their span with C.addMLTab, together with
        // rohk<tagno> and the 0-based index: the span '$<tagno>_1' goes with index 0.
        if (m_textid1 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_1'), rohk" + tagno + ", 0);\n");

        if (m_textid2 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_2'), rohk" + tagno + ", 1);\n");

        if (m_textid3 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_3'), rohk" + tagno + ", 2);\n");

        if (m_textid4 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_4'), rohk" + tagno + ", 3);\n");

        if (m_textid5 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_5'), rohk" + tagno + ", 4);\n");

        if (m_textid6 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_6'), rohk" + tagno + ", 5);\n");

        if (m_textid7 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_7'), rohk" + tagno + ", 6);\n");

        if (m_textid8 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_8'), rohk" + tagno + ", 7);\n");

        if (m_textid9 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_9'), rohk" + tagno + ", 8);\n");

        if (m_textid10 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_10'), rohk" + tagno + ", 9);\n");

        if (m_textid11 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_11'), rohk" + tagno + ", 10);\n");

        if (m_textid12 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_12'), rohk" + tagno + ", 11);\n");

        if (m_textid13 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_13'), rohk" + tagno + ", 12);\n");

        if (m_textid14 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_14'), rohk" + tagno + ", 13);\n");

        if (m_textid15 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_15'), rohk" + tagno + ", 14);\n");

        if (m_textid16 != null)
            js.append ("if (firstusage) C.addMLTab(document.getElementById('$" + tagno + "_16'), rohk" + tagno + ", 15);\n");


        // Both percentage-height divs go to C.addMozDiv, the inner DD<tagno> first and then the
        // outer D<tagno>; neither exists for other heights.
        if (m_height != null && m_height.endsWith ("%"))  js.append ("C.addMozDiv(document.getElementById('DD" + tagno + "'));\n");
        if (m_height != null && m_height.endsWith ("%"))  js.append ("C.addMozDiv(document.getElementById('D" + tagno + "'));\n");


        // C.addMLImage receives the tab cell object, so these lines need CASA_TPTD<nr>, which
        // appendPage sets only when pageN is given.
        if (m_titletextid1 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD1);\n");

        if (m_titletextid2 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD2);\n");

        if (m_titletextid3 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD3);\n");

        if (m_titletextid4 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD4);\n");

        if (m_titletextid5 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD5);\n");

        if (m_titletextid6 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD6);\n");

        if (m_titletextid7 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD7);\n");

        if (m_titletextid8 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD8);\n");

        if (m_titletextid9 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD9);\n");

        if (m_titletextid10 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD10);\n");

        if (m_titletextid11 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD11);\n");

        if (m_titletextid12 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD12);\n");

        if (m_titletextid13 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD13);\n");

        if (m_titletextid14 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD14);\n");

        if (m_titletextid15 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD15);\n");

        if (m_titletextid16 != null)
            js.append ("if (firstusage) C.addMLImage(C_" + tagno + ".CASA_TPTD16);\n");


        // The property names are copied onto the cell objects by the helpers, which skip null and
        // empty names.
        appendVisibleprop (js, tagno, m_visibleprop1, 1);
        appendVisibleprop (js, tagno, m_visibleprop2, 2);
        appendVisibleprop (js, tagno, m_visibleprop3, 3);
        appendVisibleprop (js, tagno, m_visibleprop4, 4);
        appendVisibleprop (js, tagno, m_visibleprop5, 5);
        appendVisibleprop (js, tagno, m_visibleprop6, 6);
        appendVisibleprop (js, tagno, m_visibleprop7, 7);
        appendVisibleprop (js, tagno, m_visibleprop8, 8);
        appendVisibleprop (js, tagno, m_visibleprop9, 9);
        appendVisibleprop (js, tagno, m_visibleprop10, 10);
        appendVisibleprop (js, tagno, m_visibleprop11, 11);
        appendVisibleprop (js, tagno, m_visibleprop12, 12);
        appendVisibleprop (js, tagno, m_visibleprop13, 13);
        appendVisibleprop (js, tagno, m_visibleprop14, 14);
        appendVisibleprop (js, tagno, m_visibleprop15, 15);
        appendVisibleprop (js, tagno, m_visibleprop16, 16);

        appendDisabledprop(js, tagno, m_disabledprop1, 1);
        appendDisabledprop(js, tagno, m_disabledprop2, 2);
        appendDisabledprop(js, tagno, m_disabledprop3, 3);
        appendDisabledprop(js, tagno, m_disabledprop4, 4);
        appendDisabledprop(js, tagno, m_disabledprop5, 5);
        appendDisabledprop(js, tagno, m_disabledprop6, 6);
        appendDisabledprop(js, tagno, m_disabledprop7, 7);
        appendDisabledprop(js, tagno, m_disabledprop8, 8);
        appendDisabledprop(js, tagno, m_disabledprop9, 9);
        appendDisabledprop(js, tagno, m_disabledprop10, 10);
        appendDisabledprop(js, tagno, m_disabledprop11, 11);
        appendDisabledprop(js, tagno, m_disabledprop12, 12);
        appendDisabledprop(js, tagno, m_disabledprop13, 13);
        appendDisabledprop(js, tagno, m_disabledprop14, 14);
        appendDisabledprop(js, tagno, m_disabledprop15, 15);
        appendDisabledprop(js, tagno, m_disabledprop16, 16);

        appendTitleprop (js, tagno, m_titleprop1, 1);
        appendTitleprop (js, tagno, m_titleprop2, 2);
        appendTitleprop (js, tagno, m_titleprop3, 3);
        appendTitleprop (js, tagno, m_titleprop4, 4);
        appendTitleprop (js, tagno, m_titleprop5, 5);
        appendTitleprop (js, tagno, m_titleprop6, 6);
        appendTitleprop (js, tagno, m_titleprop7, 7);
        appendTitleprop (js, tagno, m_titleprop8, 8);
        appendTitleprop (js, tagno, m_titleprop9, 9);
        appendTitleprop (js, tagno, m_titleprop10, 10);
        appendTitleprop (js, tagno, m_titleprop11, 11);
        appendTitleprop (js, tagno, m_titleprop12, 12);
        appendTitleprop (js, tagno, m_titleprop13, 13);
        appendTitleprop (js, tagno, m_titleprop14, 14);
        appendTitleprop (js, tagno, m_titleprop15, 15);
        appendTitleprop (js, tagno, m_titleprop16, 16);

        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop1, 1);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop2, 2);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop3, 3);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop4, 4);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop5, 5);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop6, 6);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop7, 7);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop8, 8);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop9, 9);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop10, 10);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop11, 11);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop12, 12);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop13, 13);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop14, 14);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop15, 15);
        appendTabselectedstyleprop (js, tagno, m_tabselectedstyleprop16, 16);

        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop1, 1);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop2, 2);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop3, 3);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop4, 4);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop5, 5);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop6, 6);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop7, 7);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop8, 8);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop9, 9);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop10, 10);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop11, 11);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop12, 12);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop13, 13);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop14, 14);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop15, 15);
        appendTabunselectedstyleprop (js, tagno, m_tabunselectedstyleprop16, 16);

        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop1, 1);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop2, 2);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop3, 3);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop4, 4);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop5, 5);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop6, 6);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop7, 7);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop8, 8);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop9, 9);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop10, 10);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop11, 11);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop12, 12);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop13, 13);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop14, 14);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop15, 15);
        appendtabdisabledstyleprop(js, tagno, m_tabdisabledstyleprop16, 16);

        // Any non-empty withcloseN links the close image to its cell. The id 'TPTD1' + (N - 1)
        // matches buildCloseHTML, so tab 11 uses 'TPTD110'.
        if (m_withclose1 != null && m_withclose1.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD1.CASA_withclose = gebid('TPTD10');\n");
        if (m_withclose2 != null && m_withclose2.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD2.CASA_withclose = gebid('TPTD11');\n");
        if (m_withclose3 != null && m_withclose3.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD3.CASA_withclose = gebid('TPTD12');\n");
        if (m_withclose4 != null && m_withclose4.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD4.CASA_withclose = gebid('TPTD13');\n");
        if (m_withclose5 != null && m_withclose5.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD5.CASA_withclose = gebid('TPTD14');\n");
        if (m_withclose6 != null && m_withclose6.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD6.CASA_withclose = gebid('TPTD15');\n");
        if (m_withclose7 != null && m_withclose7.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD7.CASA_withclose = gebid('TPTD16');\n");
        if (m_withclose8 != null && m_withclose8.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD8.CASA_withclose = gebid('TPTD17');\n");
        if (m_withclose9 != null && m_withclose9.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD9.CASA_withclose = gebid('TPTD18');\n");
        if (m_withclose10 != null && m_withclose10.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD10.CASA_withclose = gebid('TPTD19');\n");
        if (m_withclose11 != null && m_withclose11.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD11.CASA_withclose = gebid('TPTD110');\n");
        if (m_withclose12 != null && m_withclose12.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD12.CASA_withclose = gebid('TPTD111');\n");
        if (m_withclose13 != null && m_withclose13.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD13.CASA_withclose = gebid('TPTD112');\n");
        if (m_withclose14 != null && m_withclose14.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD14.CASA_withclose = gebid('TPTD113');\n");
        if (m_withclose15 != null && m_withclose15.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD15.CASA_withclose = gebid('TPTD114');\n");
        if (m_withclose16 != null && m_withclose16.length () != 0) js.append ("if (firstusage) C_" + tagno + ".CASA_TPTD16.CASA_withclose = gebid('TPTD115');\n");

        // Both names are written between single quotes, and only when non-empty.
        if (m_openedindexprop != null && m_openedindexprop.length () != 0) js.append ("C_" + tagno + ".CASA_openedindexprop = '" + m_openedindexprop + "';\n");
        if (m_openmethod != null && m_openmethod.length () != 0) js.append ("C_" + tagno + ".CASA_openmethod = '" + m_openmethod + "';\n");

        // Hotkeys come only from plain names, because a tab with textidN has a span as its label
        // and is registered through C.addMLTab instead. findControlBasedHotkeyKeyCode gets the
        // &nbsp;-processed name. A null result writes nothing; otherwise the key code is
        // registered with rohk<tagno> and the 0-based index.
        if (m_textid1 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name1);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",0);\n");
        }
        if (m_textid2 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name2);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",1);\n");
        }
        if (m_textid3 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name3);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",2);\n");
        }
        if (m_textid4 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name4);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",3);\n");
        }
        if (m_textid5 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name5);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",4);\n");
        }
        if (m_textid6 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name6);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",5);\n");
        }
        if (m_textid7 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name7);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",6);\n");
        }
        if (m_textid8 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name8);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",7);\n");
        }
        if (m_textid9 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name9);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",8);\n");
        }
        if (m_textid10 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name10);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",9);\n");
        }
        if (m_textid11 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name11);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",10);\n");
        }
        if (m_textid12 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name12);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",11);\n");
        }
        if (m_textid13 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name13);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",12);\n");
        }
        if (m_textid14 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name14);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",13);\n");
        }
        if (m_textid15 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name15);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",14);\n");
        }
        if (m_textid16 == null)
        {
            String hkode = StringMgmt.findControlBasedHotkeyKeyCode (m_name16);
            if (hkode != null) js.append ("C.addControlBasedHotKey(\"C_" + tagno + "\"," + hkode + ",rohk" + tagno + ",15);\n");
        }
    }

    /**
     * Closes, in reverse order, what generateHTMLForStartTag left open. That is the padded content
     * cell, its row and the CellSubpages table, then the DD div for percentage heights, then the
     * content cell and row of TA_<tagno>, the outer table and the D div. The div tests use
     * m_height as readAttributes set it for the start tag.
     */
    public void generateHTMLForEndTag (String tagName, StringBuffer sb)
    {
        sb.append ("\n<!-- TABAREA -->\n");

        sb.append ("</td>\n");
        sb.append ("</tr>\n");
        sb.append ("</table>\n");

        // Closes DD<tagno>, opened only when the height ends in '%'; the same test decides the
        // D<tagno> closing below.
        if (m_height != null && m_height.endsWith ("%"))  sb.append ("</div>\n");
        sb.append ("</td>\n");
        sb.append ("</tr>\n");
        sb.append ("</table>\n");

        if (m_height != null && m_height.endsWith ("%"))  sb.append ("</div>\n");

        // The subclass hook comes after all closing tags, and the XSD tab area is closed last.
        appendHTMLAfterTABAREA (sb);

        generateXSDForEndTag();
    }

}
