/*
 * Generates code for a rowtablearea3 tag: a two-dimensional grid built on the rowtablearea2
 * handling it extends. The start tag derives the row, props and info property names from the
 * griddataprop, gridpropsprop and gridinfoprop attributes and registers them with the XSD
 * generation addon before the parent emits its HTML. The end tag lets the parent finish, then uses
 * those same fields to preset three adapter properties and declare nested row, column and cell
 * data. A start tag must therefore precede its end tag on the same instance.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOROWTABLEAREA3Info;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.AttributeList;

/**
 * specialised coder generation mechanism for a {@code <rowtablearea3> - tag}.
 *
 */

public class ROWTABLEAREA3Handler
        extends ROWTABLEAREA2Handler
{
    // ******************************************************************************
    // internal data

    private String m_array2dprop;
    // normal adapter properties
    private String m_convertedArray2dprop;
    /**
     * Name of the grid props property; when the attribute is missing or empty it defaults to the
     * converted name plus "props".
     */
    private String m_gridpropsprop;
    /**
     * Name of the grid info property; when the attribute is missing or empty it defaults to the
     * unconverted name plus "Info".
     */
    private String m_gridinfoprop;

    // collating annotations to pass to grid data
    private Map m_xsdAnnotations = new HashMap();

    /**
     * prepare variation of 2dgrid generation
     *
     * @param p_SBHTML	     contains complete generated html code so far
     * @param tagHandler4ROWTABLEAREA3 stack of handler incl. element itself
     * @param p_ProtocolItem the structure which stores the result of the parsing of the
     *                       dvc/cntl file
     */
    public void generateHTMLForStartTag(int id,
                                        String tagName,
                                        AttributeList attrs,
                                        ITagHandler[] tagHandler4ROWTABLEAREA3,
                                        StringBuffer p_SBHTML,
                                        ProtocolItem p_ProtocolItem)
    {
        try
        {
            p_SBHTML.append("\n<!-- ROWTABLEAREA3 begin -->\n");
            XSDGenerationAddon xsdHandler
                    = (XSDGenerationAddon) p_ProtocolItem.findXSDGenerationHandler();
            if (xsdHandler == null)
            {
                m_protocolItem.addMessage(
                        new Message(Message.TYPE_ERROR, "XSDGenerationHandler not found"));
            }
            else
            {
                // *****************************************************************
                // initialise hierarchy of arrays

                m_array2dprop = attrs.getValue("griddataprop");
                m_gridpropsprop = attrs.getValue("gridpropsprop");
                m_gridinfoprop = attrs.getValue("gridinfoprop");

                // A missing griddataprop becomes empty, so the derived names are simply "rows",
                // "props" and "Info".
                if (m_array2dprop == null)
                {
                    m_array2dprop = "";
                }

                // The regex escapes the dot, so every dot becomes an underscore; for example "a.b"
                // gives "a_b" and a row name of "a_brows".
                m_convertedArray2dprop = m_array2dprop.replaceAll("\\.", "_");
                m_griddataprop = m_convertedArray2dprop + "rows";

                if (m_gridpropsprop == null || m_gridpropsprop.length() == 0)
                {
                    m_gridpropsprop = m_convertedArray2dprop + "props";
                }

                if (m_gridinfoprop == null || m_gridinfoprop.length() == 0)
                {
                    // This default uses the unconverted name, so "a.b" gives "a.bInfo", not
                    // "a_bInfo".
                    m_gridinfoprop = m_array2dprop + "Info";
                }

                // keep the grids identifer
                xsdHandler.setCurrentGrid(m_griddataprop);

                // set up array specific properties
                xsdHandler.add2dimGrid(m_griddataprop);
                xsdHandler.setCurrentGridProps(m_gridpropsprop);
                // The parent handler reads this value through getCurrentNatGrid, so the scroll
                // status and icons use "a.b" rather than "a_brows".
                xsdHandler.setCurrentNatGrid(m_array2dprop);

                // **** setup the gridinfo info
                xsdHandler.setCurrentGridInfo(m_gridinfoprop);

                // collate annotations for further fields
                m_xsdAnnotations = xsdHandler.retrieveAnnotations(attrs);
            }

            // The parent only takes griddataprop from the attributes while m_griddataprop is still
            // null, so the "…rows" name set above is kept.
            super.generateHTMLForStartTag(id,
                    tagName,
                    attrs,
                    tagHandler4ROWTABLEAREA3,
                    p_SBHTML,
                    p_ProtocolItem);
        }
        catch (ROWTABLEAREA3HandlerParseException ex)
        {
        }
    }  // generateHTMLForStartTag

    public void generateHTMLForEndTag(String tagName, StringBuffer p_SBHTML)
    {
        try
        {
            // The parent closes its HTML first, so the end marker follows the table area's closing
            // markup.
            super.generateHTMLForEndTag(tagName, p_SBHTML);

            p_SBHTML.append("\n<!-- ROWTABLEAREA3 end -->\n");

            XSDGenerationAddon xsdHandler
                    = (XSDGenerationAddon) m_protocolItem.findXSDGenerationHandler();
            // Nothing is declared when there is no XSD handler, or when the inherited m_arrayprop
            // is null or empty.
            if (xsdHandler == null ||
                    (m_arrayprop == null || m_arrayprop.length() == 0))
            {
                return;
            }

            // switch main grid information back
            xsdHandler.resumeAdd();

            // setup main grid wrapper
            xsdHandler.addControlInfoClass(m_protocolItem,
                    m_convertedArray2dprop + "rows",
                    NDOROWTABLEAREA3Info.class);

            // for the master table: 3 data adapter properties
            m_protocolItem.presetAdapterProperty(
                    "+" + m_convertedArray2dprop + "rows" +
                    "." + // separator
                    "datacellsprop",
                    m_array2dprop);
            // Each key is "+", the row name, a dot and the setting; for example
            // "+a_brows.gridpropsprop" maps to "a_bprops".
            m_protocolItem.presetAdapterProperty(
                    "+" + m_convertedArray2dprop + "rows" +
                    "." + // separator
                    "gridpropsprop",
                    m_gridpropsprop);
            m_protocolItem.presetAdapterProperty(
                    "+" + m_convertedArray2dprop + "rows" +
                    "." + // separator
                    "gridinfoprop",
                    m_gridinfoprop);

            // complex array of the rows, then of the columns within each row
            Map xsdRowAnnotations = new HashMap();
            xsdRowAnnotations.put("natarrayrow", "true");
            // The row array is declared first, so the column array below can be nested under its
            // path.
            xsdHandler.addComplexDataArray(m_protocolItem,
                    m_convertedArray2dprop + "rows",
                    xsdRowAnnotations);

            Map xsdAnnotationsColumn = new HashMap();
            xsdAnnotationsColumn.put("natarraycol", "true");
            // The column array's path is the row path plus the column name, such as
            // "a_brows.a_bcols".
            xsdHandler.addComplexDataArray(m_protocolItem,
                    m_convertedArray2dprop + "rows" +
                    "." + // separator
                    m_convertedArray2dprop + "cols",
                    xsdAnnotationsColumn);

            Map xsdAnnotationsRow = new HashMap();
            xsdAnnotationsRow.put("natarray", "true");
            // The start-tag annotations are copied in after "natarray", so an annotation with that
            // key overrides it.
            xsdAnnotationsRow.putAll(m_xsdAnnotations);

            // The cell path ends in the unconverted name, for example "a_brows.a_bcols.a.b", and
            // is typed with the grid type the addon holds.
            xsdHandler.addTypedData(
                    m_protocolItem,
                    m_convertedArray2dprop + "rows" + "." + m_convertedArray2dprop + "cols" + "." + m_array2dprop,
                    xsdHandler.getCurrentGridType(),
                    xsdAnnotationsRow);

            // Clears the grid type and grid info so that a later grid does not inherit them.
            xsdHandler.setCurrentGridType(null);
            xsdHandler.resetCurrentGridInfo();

        }
        catch (ROWTABLEAREA3HandlerParseException ex)
        {
        }
    }  // generateHTMLForEndTag
} // ROWTABLEAREA3Handler
