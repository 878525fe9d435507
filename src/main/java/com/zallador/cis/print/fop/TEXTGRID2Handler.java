package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import java.util.ArrayList;

import org.xml.sax.AttributeList;

/**
 * Stellt ein XSL-FO f&uuml;r ein Element vom Typ TEXTGRID zur Verf&uuml;gung.
 * Die Struktur des Tags TextGrid enth&auml;lt viele Grid-Informationen.
 * <p>
 * Alle Informationen des TEXTGRID Tags umschlie&szlig;en die spezifischen Informationen
 * der COLUMN SubTags. Diese SubTags definieren die Anzahl von Columns und enthalten
 * Informationen ueber die Daten.
 * 
 */
public class TEXTGRID2Handler implements IFOPTag2WithSubtagsHandler
{
    String m_gridprop;
    String m_attributes;
    /**
     * Column definitions in subtag order; the list index gives the column number, starting at 1.
     */
    ArrayList m_columnInfos = new ArrayList();
    /**
     * Accumulated output that is never cleared, so each instance is good for one TEXTGRID tag
     * only.
     */
    StringBuffer m_fop = new StringBuffer();
    Object m_dataObject;
    String m_style;
    FOP2Style m_styles;

    @Override
    // der Style und die Attribute werden erst am Ende des Tags gebraucht
    // vor dem Tag k&ouml;nnen daher die Daten nur 'vorbereitet' werden ...
    public String generateXMLForStartTag(String pArg0, AttributeList pArg1, Object pArg2)
    {
        String result = null;
        try
        {
            result = generateXMLForStartTag(pArg0, pArg1, pArg2, null, null);
        }
        catch(TEXTGRID2HandlerException e)
        {
            result = null;
        }
        return result;
    }

    // der Style und die Attribute werden erst am Ende des Tags gebraucht
    // vor dem Tag k&ouml;nnen daher die Daten nur 'vorbereitet' werden ...
    @Override
    public String generateXMLForStartTag(String pArg0, AttributeList pArg1, Object pDataObject, ProtocolItem pProtocolItem, FOP2Style pStyles)
    {
        StringBuffer fop = new StringBuffer();

        // Kept for per-row styles at the end tag.
        m_styles = pStyles;

        readAttributes(pArg1);
        if (pProtocolItem != null)
        {
            // Protokollierung nur, wenn ein ProtocolItem übergeben wird
            fillProtocol(pProtocolItem);
        }
        BuildFOPStyleProperties styleprops = null;
        if (m_style != null)
        {
            if (pStyles != null && pStyles.isDefinedStyle(m_style))
            {
                int t = 0;
                // Collection styles are limited to colour, font, border, margin and padding; other
                // style types are left out here.
                t = FOP2Style.COLORSTYLE | FOP2Style.FONTSTYLE | FOP2Style.BORDERSTYLE | FOP2Style.MARGINSTYLE | FOP2Style.PADDINGSTYLE;
                styleprops = new BuildFOPStyleProperties(pArg1, pStyles, m_style);
                styleprops.setStyleTypes(t);
            }
            else
            {
                if (pProtocolItem == null)
                {
                    // ohne ProtocolItem keine Protokollierung
                }
                else if (pProtocolItem.isAdminLayoutWarnings())
                {
                    pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_VALUE, "Property STYLENAME '" + m_style + "' not found");
                }
                else
                {
                    pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute STYLENAME '" + m_style + "' not found"));
                }
                styleprops = new BuildFOPStyleProperties(pArg1);
            }
        }
        else
        {
            styleprops = new BuildFOPStyleProperties(pArg1);
        }
        m_attributes = styleprops.getStyleAttributes() + styleprops.getInlineAttributes();
        // Used only to report a missing collection; the rows are read again at the end tag.
        Object collectionObject = ObjectAccessUtil.getPropertyValue(pDataObject, m_gridprop, false);
        if (collectionObject == null && pProtocolItem != null)
        {
            // A missing collection is only reported when a protocol item is given.
            pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute GRIDPROP not found"));
        }
        // Must be stored before any subtag arrives, since ColumnInfo reads rows from m_dataObject.
        m_dataObject = pDataObject;
        // Returns empty output because the table is only written at the end tag.
        return "";
    }

    /**
     * Nimmt einen COLUMN SubTag auf.
     * 
     * @param arg0 Name des SubTags.
     * @param arg1 Attribute des SubTags.
     * @param pDataObject das DataObject
     * @return Aktuell wird kein XML-Code zur&uuml;ckgegeben. 
     */
    public String generateXMLForStartSubTag(String arg0, AttributeList arg1, Object pDataObject)
    {
        String result = null;
        try
        {
            result = generateXMLForStartSubTag(arg0, arg1, pDataObject, null, null);
        }
        catch (TEXTGRID2HandlerException ex)
        {
            result = null;
        }
        return result;
    }

    @Override
    public String generateXMLForStartSubTag(String arg0, AttributeList arg1, Object pDataObject, ProtocolItem pProtocolItem, FOP2Style pStyle)
    {
        try
        {
            // The constructor also logs and validates against the data, so subtags must come after
            // the start tag.
            ColumnInfo e = new ColumnInfo(arg1, pProtocolItem, pStyle);
            m_columnInfos.add(e);
            return "";
        }
        catch (TEXTGRID2HandlerException ex)
        {
            return null;
        }
    }

    /**
     * Tut im Moment nichts.
     * 
     * @see IFOPTag2WithSubtagsHandler#generateXMLForEndSubTag
     * @see TEXTGRID2Handler#generateXMLForStartTag
     */
    @Override
    public String generateXMLForEndSubTag(String arg0, Object arg1)
    {
        return "";
    }

    /**
     * Generiert den gesamten FOP-Code des Tags TEXTGRID, wenn der
     * TEXTGRID Tag geschlossen wird.
     *
     * @see IFOPTag2WithSubtagsHandler#generateXMLForEndTag
     * @see TEXTGRID2Handler#generateXMLForStartSubTag
     */
    @Override
    public String generateXMLForEndTag(String pArg0, Object pDataObject)
    {
        String result = null;
        try
        {
            generateXSLFO();
            result = m_fop.toString();
        }
        catch (TEXTGRID2HandlerException e)
        {
            result = null;
        }
        return result;
    }

    /**
     * Liest die Attribute der TEXTGRID Tag.
     *
     * @param pArg1 Attribute des TEXTGRID Tags
     */
    private void readAttributes(AttributeList pArg1)
    {
        try
        {
            m_gridprop = pArg1.getValue("gridprop");
            m_style = pArg1.getValue("stylename");
        }
        catch (TEXTGRID2HandlerException e)
        {
            // nothing to do
        }
    }

    /**
     * Liest die Column-Attribute in die zugeh&ouml;rigen Objekte der Klasse TEXTGRID2Handler$ColumnInfo.
     * 
     * @param pColumnInfo Ziel der gelesenen Attribute
     * @param pArg1 Attribute des SubTags COLUMN
     */
    private void readColumnAttributes(TEXTGRID2Handler.ColumnInfo pColumnInfo, AttributeList pArg1)
    {
        // A missing title becomes "" so that the header cell can be written without a null check.
        pColumnInfo.m_title = pArg1.getValue("title");
        if (pColumnInfo.m_title == null)
        {
            pColumnInfo.m_title = "";
        }
        pColumnInfo.m_textId = pArg1.getValue("textid");
        pColumnInfo.m_width = pArg1.getValue("width");
        pColumnInfo.m_valueprop = pArg1.getValue("valueprop");
        pColumnInfo.m_datatype = pArg1.getValue("datatype");
        pColumnInfo.m_decimalDigitsProp = pArg1.getValue("decimaldigitsprop");
        pColumnInfo.m_styleclassprop = pArg1.getValue("stylenameprop");
    }

    /**
     * F&uuml;llt die Protokoll-Informationen.
     *
     * @param pProtocolItem Protocol
     */
    private void fillProtocol(ProtocolItem pProtocolItem)
    {
        try
        {
            if (m_gridprop != null)
            {
                // A gridprop made only of spaces is treated as missing.
                m_gridprop = m_gridprop.trim();
                if (m_gridprop.length() == 0)
                {
                    m_gridprop = null;
                }
            }
            if (m_gridprop == null)
            {
                if (pProtocolItem.isAdminLayoutWarnings())
                {
                    pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_PROPERTY, "Property GRIDPROP is not set");
                }
                else
                {
                    pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute GRIDPROP is not set"));
                }
            }
            else
            {
                // Registers the collection property under the type name "GRIDCollection".
                pProtocolItem.addProperty(m_gridprop, "GRIDCollection");
            }
            if (m_style != null)
            {
                m_style = m_style.trim();
                if (m_style.length() == 0)
                {
                    m_style = null;
                }
            }
            if (m_style != null)
            {
                pProtocolItem.addMessage(new Message(Message.TYPE_INFO, "Style \'" + m_style + "\' should be used."));
            }
        }
        catch (TEXTGRID2HandlerException e)
        {
            // nothing to do
        }
    }

    /**
     * F&uuml;llt die Protokoll-Informationen.
     *
     * @param protocol Informationen der Column
     * @param pProtocolItem ProtocolItem column
     */
    private void fillColumnProtocol(TEXTGRID2Handler.ColumnInfo protocol, ProtocolItem pProtocolItem)
    {
        if (protocol.m_width == null)
        {
            // A missing width defaults to 3cm, so every fo:table-column gets a width.
            protocol.m_width = "3cm";
            if (pProtocolItem.isAdminLayoutWarnings())
            {
                pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_PROPERTY, "Property WIDTH is not set");
            }
            else
            {
                pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute WIDTH is not set"));
            }
        }
        if (protocol.m_datatype != null)
        {
            pProtocolItem.addMessage(new Message(Message.TYPE_INFO, "DATATYPE is : " + protocol.m_datatype));
        }
        if (protocol.m_valueprop != null)
        {
            protocol.m_valueprop = protocol.m_valueprop.trim();
            if (protocol.m_valueprop.length() == 0)
            {
                protocol.m_valueprop = null;
            }
        }
        if (protocol.m_valueprop == null)
        {
            if (pProtocolItem.isAdminLayoutWarnings())
            {
                pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_PROPERTY, "Property VALUEPROP is not set");
            }
            else
            {
                pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
            }
        }
        else
        {
            String extProperty = "";
            if (m_gridprop != null)
            {
                // Example: gridprop "orders" and valueprop "amount" give "orders.items[*].amount".
                extProperty = m_gridprop + ".items[*].";
            }
            String valueproperty = extProperty + protocol.m_valueprop;
            if (protocol.m_datatype != null)
            {
                pProtocolItem.addProperty(valueproperty, protocol.m_datatype);
            }
            else
            {
                pProtocolItem.addProperty(valueproperty);
            }
        }
        if (protocol.m_decimalDigitsProp != null)
        {
            protocol.m_decimalDigitsProp = protocol.m_decimalDigitsProp.trim();
            if (protocol.m_decimalDigitsProp.length() == 0)
            {
                protocol.m_decimalDigitsProp = null;
            }
        }
        if (protocol.m_decimalDigitsProp != null)
        {
            pProtocolItem.addProperty(protocol.m_decimalDigitsProp);
        }
        if (protocol.m_styleclassprop != null)
        {
            protocol.m_styleclassprop = protocol.m_styleclassprop.trim();
            if (protocol.m_styleclassprop.length() == 0)
            {
                protocol.m_styleclassprop = null;
            }
        }
        if (protocol.m_styleclassprop != null)
        {
            pProtocolItem.addMessage(new Message(Message.TYPE_INFO, "Stylenameproperty \'" + protocol.m_styleclassprop + "\' should be used."));
        }
    }

    /**
     * Generiert den vollst&auml;ndigen FOP-Code.<br>
     * Basis sind die Informationen des TextTags und der darin enthaltenen Column-SubTags.
     * F&uuml;r jede Column des TextTags wird ein Spaltenkopf erstellt.
     * Alle Elemente des Gridcollection f&uuml;r das entsprechende DataObject werden in zeilengerechter
     * Form in den Body der Columns eingetragen.
     */
    private void generateXSLFO()
    {
        String prefix = "";
        ColumnInfo[] columnInfo = new ColumnInfo[m_columnInfos.size()];
        m_columnInfos.toArray(columnInfo);

        // die gesamte Tabelle in einer Tabellenzelle
        m_fop.append("<fo:table-cell><fo:block ");
        // The null check only guards the outer block; header cells append m_attributes directly.
        if (m_attributes != null)
        {
            m_fop.append(m_attributes);
        }
        m_fop.append(">\n");

        // The fixed layout relies on the column widths declared below.
        m_fop.append("<fo:table table-layout=\"fixed\">\n");

        for (int i = 0; i < columnInfo.length; i++)
        {
            m_fop.append("<fo:table-column column-number=\"" + (i + 1) + "\" column-width=\"" + columnInfo[i].m_width + "\"/>\n");
        }

        // darstellen der ColumnTitle
        m_fop.append("<fo:table-header>\n");
        m_fop.append("<fo:table-row>\n");
        for (int i = 0; i < columnInfo.length; i++)
        {
            m_fop.append("<fo:table-cell " + m_attributes + " background-color=\"#E0E0E0\">");
            m_fop.append("<fo:block font-weight=\"bold\">");
            if (columnInfo[i].m_textId != null)
            {
                FOPTranslationObject trans = FOPTranslationObject.getInstance();
                // A textid replaces the title before escaping, so translated titles are escaped as
                // well.
                columnInfo[i].m_title = trans.getText(columnInfo[i].m_textId);
            }
            m_fop.append(StringMgmt.convertStringToProperXML(columnInfo[i].m_title));
            m_fop.append("</fo:block></fo:table-cell>\n");
        }
        m_fop.append("</fo:table-row>\n");
        m_fop.append("</fo:table-header>\n");

        // darstellen des Bodys
        m_fop.append("<fo:table-body>\n");
        int count = 0;
        // Rows come from gridprop + ".items"; if that is null, the body stays empty but remains
        // valid.
        Object[] objectsRead = (Object[]) ObjectAccessUtil.getPropertyValue(m_dataObject, m_gridprop + ".items", true);
        if (objectsRead != null)
        {
            count = objectsRead.length;
        }
        for (int row = 0; row < count; row++)
        {
            m_fop.append("<fo:table-row>\n");
            Object oneRowDataObject = objectsRead[row];
            for (int col = 0; col < columnInfo.length; col++)
            {
                // Each cell starts from the column's own attributes, and a per-row style can
                // replace them below.
                BuildFOPStyleProperties styleprops = new BuildFOPStyleProperties(columnInfo[col].m_attributes);
                // Zeile anzeigen
                // Spalte f&uuml;r die Zeile anzeigen - Text und Style ermitteln
                Object valueObject = ObjectAccessUtil.getPropertyValue(oneRowDataObject, columnInfo[col].m_valueprop, false);
                if (columnInfo[col].m_styleclassprop != null)
                {
                    Object styleObject = ObjectAccessUtil.getPropertyValue(oneRowDataObject, columnInfo[col].m_styleclassprop, false);
                    if (styleObject != null)
                    {
                        String stylename = styleObject.toString();
                        if (stylename != null)
                        {
                            styleprops = new BuildFOPStyleProperties(columnInfo[col].m_attributes, m_styles, stylename);
                            // Per-row styles use every style type except spanning.
                            styleprops.setStyleTypes(FOP2Style.ALLWITHOUTSPANNING);
                        }
                    }
                }
                m_fop.append("<fo:table-cell " + styleprops.getStyleAttributes() + ">");
                m_fop.append("<fo:block " + styleprops.getInlineAttributes() + ">");
                if (valueObject != null)
                {
                    String value = StringMgmt.convertObjectIntoString(valueObject);
                    // Cell values are escaped here, unlike text in the TEXT and TEXTBLOCK
                    // handlers.
                    m_fop.append(StringMgmt.convertStringToProperXML(value));
                }
                m_fop.append("</fo:block></fo:table-cell>\n");
            }
            m_fop.append("</fo:table-row>\n");
        }
        m_fop.append("</fo:table-body>\n");

        // Table beenden
        m_fop.append("</fo:table>\n");
        // The table is wrapped in one outer table cell, so this tag must sit inside an
        // fo:table-row.
        m_fop.append("</fo:block></fo:table-cell>\n");
    }

    /**
     * ColumnInfo hat die Aufgabe die Informationen eines Column-Tags zu speichern.
     * Sie hat die Attribute des zugeh&ouml;rigen Columntags.
     * Diese werden zun&auml;chst ausgelesen und dann im Anschluss protokolliert
     * und gegen die Daten gepr&uuml;ft.
     */
    public class ColumnInfo
    {
        AttributeList m_attributes; // die bereits bekannten Attribute

        String m_title;             // title  Attribute
        String m_textId;            // textid Attribute
        String m_width;             // width Attribute
        String m_valueprop;         // valueprop Attribute
        String m_datatype;          // datatype Attribute
        String m_decimalDigitsProp; // Attribute Decimaldigitsprop
        String m_styleclassprop;    // stylenameprop Attribute

        public ColumnInfo(AttributeList pAttributes, ProtocolItem pProtocolItem, FOP2Style pStyles)
        {
            m_attributes = pAttributes;
            // Reading must come before fillColumnProtocol, which defaults width and nulls blank
            // properties.
            readColumnAttributes(this, m_attributes);
            if (pProtocolItem == null)
            {
                // ohne ProtocolItem nur die Default-Breite setzen, keine Protokollierung
                if (m_width == null)
                {
                    m_width = "3cm";
                }
                return;
            }
            fillColumnProtocol(this, pProtocolItem);
            // This reads the outer handler's data, so it requires that the start tag has already
            // run.
            Object[] objectsRead = (Object[]) ObjectAccessUtil.getPropertyValue(m_dataObject, m_gridprop + ".items", true);
            if (objectsRead != null && objectsRead.length > 0)
            {
                Object firstDataObject = objectsRead[0];
                // Only the first row is checked, so a property missing in later rows is not
                // reported.
                if (ObjectAccessUtil.getPropertyValue(firstDataObject, m_valueprop, false) == null)
                {
                    if (pProtocolItem.isAdminLayoutWarnings())
                    {
                        pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_VALUE, "Property VALUEPROP not found");
                    }
                    else
                    {
                        pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP not found"));
                    }
                }
                // Also runs when no stylenameprop was given; the check then uses a null property
                // name.
                if (ObjectAccessUtil.getPropertyValue(firstDataObject, m_styleclassprop, false) == null)
                {
                    if (pProtocolItem.isAdminLayoutWarnings())
                    {
                        pProtocolItem.addMessage4Problem(Protocol.CIS_FOP_VALUE, "Property STYLECLASSPROP not found");
                    }
                    else
                    {
                        pProtocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute STYLECLASSPROP not found"));
                    }
                }
            }
            else
            {
                // An empty collection is reported in the same way as a missing one.
                pProtocolItem.addMessage(new Message(Message.TYPE_WARNING, "Property " + m_gridprop + " does not exist within Data Object class"));
            }
        }
    }
}
