/*
 * Turns a TEXTGRID2 tag into the attribute set the base TEXTGRID handler expects, derives every
 * grid property path from the single griddataprop attribute, and then delegates HTML generation to
 * the base class. The start-tag method must run first: it stores the protocol item and grid data
 * property in fields that the init and end-tag methods read later. During init it presets adapter
 * properties with the original column, sort and group sequences as CSV strings. XSD output is
 * split: the start tag declares the complex data array, and the end tag adds the per-column sub
 * data, methods, control info class and data definitions.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOTEXTGRIDCollection;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.AttributeList;

public class TEXTGRID2Handler extends TEXTGRIDHandler
{ 
    /**
     * Root property path of the grid data, taken from the griddataprop attribute; it stays null
     * when the tag has no such attribute, and later steps then skip their grid-specific work.
     */
    String        m_gridDataProp;
    /**
     * Protocol item from the most recent start tag; generateHTMLForEndTag has no protocol
     * parameter, so it and generateJavaScriptForInit read this field instead.
     */
    ProtocolItem  m_protocolItem;


    /**
     *  We store the protocol because we need it for generateHTMLForEndTag.
     */
    @Override
    public void generateHTMLForStartTag(int tagReplaceNum, 
                                        String tagName,
                                        AttributeList atts, 
                                        ITagHandler[] tagHandlers, 
                                        StringBuffer generated, 
                                        ProtocolItem protocolInfo) 
    {
        // Stored before anything else because the warning below and the later init and end-tag
        // phases all go through this field.
        m_protocolItem = protocolInfo;
        
        /*
         *  We have to transform the attributes and to call our base class with 
         *  the transformed ones.
         */
        SimpleAttributeList modifiedAttrs = new SimpleAttributeList();
       
        /*
         *  We add runtime performance warning.
         */
        if (m_protocolItem.isAdminLayoutWarnings()) {
            // With admin layout warnings on, the performance note is recorded as a problem under
            // the CIS_PERFORMANCE code; otherwise it is added as a plain performance message.
            // Either way, each TEXTGRID2 tag produces one.
            m_protocolItem.addMessage4Problem(Protocol.CIS_PERFORMANCE, "Use of TEXTGRID2 should be avoided in case of performance issue");
        }
        else {
            m_protocolItem.addMessage(new Message(Message.TYPE_PERFORMANCE,"Use of TEXTGRID2 should be avoided in case of performance issue"));
        }
        
        for (int i = 0; i < atts.getLength(); i++) {
            String name = atts.getName(i);
            if (name.equals("griddataprop")) {
                // The griddataprop attribute is not passed on itself; it is expanded into the base
                // grid's property attributes. For example, griddataprop="orders" yields arrayprop
                // "orders.items", sortprop "orders.sortInfo" and sortsequenceprop
                // "orders.sortInfo.propertyIndexSortItemsAsCSVString".
                m_gridDataProp = atts.getValue(i);
                    // derive the properties of the base grid from the griddataprop
                    modifiedAttrs.addAttribute("arrayprop",m_gridDataProp+".items");
                    modifiedAttrs.addAttribute("sortprop",m_gridDataProp+".sortInfo");
                    modifiedAttrs.addAttribute("lastselectprop",m_gridDataProp+".lastSelectedIndex");
                    modifiedAttrs.addAttribute("changeindexprop",m_gridDataProp+".changeIndex");
                    modifiedAttrs.addAttribute("selectalllinesprop",m_gridDataProp+".selectAllLines");
                    modifiedAttrs.addAttribute("columnsequenceprop",m_gridDataProp+".columnSequenceAsCSVString");
                    modifiedAttrs.addAttribute("sortsequenceprop",m_gridDataProp+".sortInfo.propertyIndexSortItemsAsCSVString");
                    modifiedAttrs.addAttribute("groupcolumnsequenceprop",m_gridDataProp+".groupColumnSequenceAsCSVString");
                    modifiedAttrs.addAttribute("displayitemsprop",m_gridDataProp+".dspIts");
                    modifiedAttrs.addAttribute("changeindexprop",m_gridDataProp+".changeIndex");
                    
                    // Registers the grid data property in the protocol with the type name
                    // TEXTGRIDCollection.
                    m_protocolItem.addProperty(m_gridDataProp,"TEXTGRIDCollection");
            }
            else {
                String attributeName  = atts.getName(i);
                String attributeValue = atts.getValue(i);
                // All other attributes are copied unchanged, but an entry whose name or value is
                // null is dropped.
                if (attributeName != null && attributeValue != null) {
                    modifiedAttrs.addAttribute(attributeName, attributeValue);
                }
            }
        }
        // The base class receives the rewritten attribute list together with the original protocol
        // item.
        super.generateHTMLForStartTag(tagReplaceNum, tagName, modifiedAttrs, tagHandlers, generated, protocolInfo); 
        
        // The XSD step gets the original attributes rather than the rewritten ones, so annotations
        // are read from the tag as written.
        generateXSDForStartTag(m_protocolItem, atts);
    }
    
    
    /**
     *  Generates the init JavaScript code and presets the adapter properties.
     */
    @Override
    public void generateJavaScriptForInit(int tagReplaceNum, String customData, StringBuffer generated) 
    {
        // The base init code is appended first, so the extra line below follows it in the
        // generated script.
        super.generateJavaScriptForInit(tagReplaceNum, customData, generated);
        
        /*
         *  We pass the griddataprop to the client control.
         */ 
        if (m_gridDataProp != null) {
            // For tag number 3 and griddataprop "orders", this appends "C_3.CASA_griddataprop =
            // 'orders';". The value is inserted between single quotes as it stands.
            generated.append("C_"+tagReplaceNum+".CASA_griddataprop = '"+m_gridDataProp+"';\n");
        }
        
        /*
         *  Preset the selection properties and the logical column names.
         */
        if (m_gridDataProp != null) {
            if (m_selectprop != null) {
                m_protocolItem.presetAdapterProperty(m_gridDataProp+".selectProp", m_selectprop);
            }
            if (m_selectableprop != null) {
                m_protocolItem.presetAdapterProperty(m_gridDataProp+".selectableProp", m_selectableprop);
            }
            // Builds one entry per column, in column order, so positions in the CSV line up with
            // column indexes.
            String[] colNames = new String[m_columnInfos.size()];
            for (int i=0; i<colNames.length; i++) {
                colNames[i] = m_columnInfos.elementAt(i).m_property;
                if (colNames[i] == null || colNames[i].equals("")) {
                    // A column without a property still takes its slot; for example, the third
                    // column with an empty property becomes "dummy2".
                    colNames[i] = "dummy" + i;
                }
            }
            String csvColName = CSVManager.encodeString(colNames);
            // The same CSV is preset both on the grid and on its sortInfo, so both start from the
            // same column order.
            m_protocolItem.presetAdapterProperty(m_gridDataProp+".originalColumnSequenceAsCSVString", csvColName);
            m_protocolItem.presetAdapterProperty(m_gridDataProp+".sortInfo.originalColumnSequenceAsCSVString", csvColName);
        }
        if (m_gridDataProp != null) {
            Vector<String> originalSortItemsVec = new Vector<String>();
            int size = m_columnInfos.size();
            for (int i = 0; i < size; i++) {
                String sortorder = (m_columnInfos.get(i)).m_sortorder;
                // A null sort order or "-1" means the column is not sorted. Sorted columns add a
                // pair: property, then ascending flag. For example, column A with sortorder "1"
                // and ascending "true" plus column B with "-1" gives ["A","true"]. Pairs follow
                // column order, not the sortorder value.
                if (sortorder != null  &&  ! sortorder.equals("-1")) {
                    originalSortItemsVec.add(((m_columnInfos.elementAt(i))).m_property);
                    originalSortItemsVec.add(((m_columnInfos.elementAt(i))).m_sortascending);
                }
            }
            String[] originalSortItemsArr = new String[originalSortItemsVec.size()];
            originalSortItemsVec.copyInto(originalSortItemsArr);
            String originalSortItemsCSV = CSVManager.encodeString(originalSortItemsArr);
            m_protocolItem.presetAdapterProperty(m_gridDataProp+".sortInfo.originalSortItemsAsCSVString", originalSortItemsCSV);
        }
        if (m_gridDataProp != null) {
            Vector<String> originalGroupColumnsVector = new Vector<String>();
            int size = m_columnInfos.size();
            for (int i = 0; i < size; i++) {
                String groupby = (m_columnInfos.get(i)).m_groupby;
                // Only the exact string "true" marks a group column; any other value, including
                // null, leaves the column out.
                if (groupby != null  &&  groupby.equals("true")) {
                    originalGroupColumnsVector.add(((m_columnInfos.elementAt(i))).m_property);
                }
            }
            String[] originalGroupColumnsArr = new String[originalGroupColumnsVector.size()];
            originalGroupColumnsVector.copyInto(originalGroupColumnsArr);
            String originalGroupColumnsCSV = CSVManager.encodeString(originalGroupColumnsArr);
            m_protocolItem.presetAdapterProperty(m_gridDataProp+".originalGroupColumnSequenceAsCSVString", originalGroupColumnsCSV);
        }
    }
    
    
    /**
     *  Uses the protocol stored in generateHTMLForStartTag.
     */
    @Override
    public void generateHTMLForEndTag(String tagName, StringBuffer generated) 
    {
        // A TEXTGRID2HandlerIOException ends end-tag processing silently; if the base call throws
        // one, the XSD step below is skipped.
        try {
            super.generateHTMLForEndTag(tagName, generated);
    
            // Generate XSD.
            generateXSDForEndTag(m_protocolItem);
        }
        catch (TEXTGRID2HandlerIOException e) {
            // ignored
        }
   }
    
    
    /**
     *  Generates the XSD for the grid data when the end tag is reached.
     */
    protected void generateXSDForEndTag(ProtocolItem protocolItem)
    {
        try {
            // The cast below requires the found handler to be an XSDGenerationAddon; the catch
            // clause does not cover a failed cast.
            IXSDGenerationHandler generationHandler = protocolItem.findXSDGenerationHandler();
            // Without a generation handler or a griddataprop, no end-tag XSD is produced.
            if (generationHandler != null && m_gridDataProp != null) {
                generateXSD(protocolItem, (XSDGenerationAddon) generationHandler);
            }
        }
        catch (TEXTGRID2HandlerIOException e) {
            // ignored
        }
   }
    
    
    /**
     *  Generate the XSD for the according table tag.
     */
    private void generateXSD(ProtocolItem protocolItem, 
                             XSDGenerationAddon generationHandler)
    {
        // A switched-off generation handler leaves the XSD unchanged.
        if (! generationHandler.isSwitchedOn()) {
            return;
        }
        
        // The selection, selectable and focused properties become sub data of the grid item, while
        // the single-select property is added as top-level boolean data.
        generationHandler.addBoolOrStringSubData(protocolItem, m_gridDataProp, m_selectprop);
        generationHandler.addBoolOrStringSubData(protocolItem, m_gridDataProp, m_selectableprop);
        generationHandler.addBoolOrStringSubData(protocolItem, m_gridDataProp, m_focusedprop);
        generationHandler.addTypedData(protocolItem, m_singleselectprop, "xs:boolean");

        // For each column, the cell-level properties are added as sub data under the grid data
        // property. Row and cell image properties are also registered as array image properties.
        for (Enumeration e=m_columnInfos.elements(); e.hasMoreElements() ;) {
            ColumnInfo ci = (ColumnInfo) e.nextElement();
            
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_property, ci.m_xsdDataType, null, ci.m_annotations);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_textstyleprop);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_textclassprop);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_imageprop);
            generationHandler.addArrayImageProp(m_gridDataProp, ci.m_imageprop);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_backgroundsprop);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_cellImageprop);
            generationHandler.addArrayImageProp(m_gridDataProp, ci.m_cellImageprop);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_cellTooltipTitleProp);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_celltitleprop);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_celllinkmethodprop);
            if (ci.m_linkmethod != null) {
                // The link method is declared on the grid data; for example, "openDetail" on grid
                // "orders" becomes "orders.openDetail".
                generationHandler.addMethod(protocolItem, m_gridDataProp+"."+ci.m_linkmethod);
            }
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_valuesprop, null, null, ci.m_annotations);
            generationHandler.addSubData(protocolItem, m_gridDataProp, ci.m_celllinkmethodsprop);
            // Initial values for proprefsprop and valuesprop are added only when both are non-null
            // and still non-empty after trimming.
            if (ci.m_valuesprop != null && ci.m_proprefsprop != null) {
                String proprefs = ci.m_proprefsprop.trim();
                String values = ci.m_valuesprop.trim();
                if (proprefs.length() > 0 && values.length() > 0) {
                    generationHandler.addInitialDataValue(protocolItem, m_gridDataProp, "proprefsprop", proprefs);
                    generationHandler.addInitialDataValue(protocolItem, m_gridDataProp, "valuesprop", values);
                }
            }
            // Header-level properties such as titles, widths and header images are added as simple
            // top-level data, not as sub data of the grid.
            generationHandler.addSimpleData(protocolItem, ci.m_headerimageprop);
            generationHandler.addImageProp(ci.m_headerimageprop);
            generationHandler.addSimpleData(protocolItem, ci.m_titlesprop);
            generationHandler.addSimpleData(protocolItem, ci.m_alignsprop);
            generationHandler.addSimpleData(protocolItem, ci.m_tooltiptitlesprop);
            generationHandler.addSimpleData(protocolItem, ci.m_proprefsprop);
            generationHandler.addSimpleData(protocolItem, ci.m_sorttitlesprop);
            generationHandler.addSimpleData(protocolItem, ci.m_widthsprop);
            generationHandler.addSimpleData(protocolItem, ci.m_linkmethodsprop);            
            if (ci.m_editMask != null) {
                // An invalid edit mask reports a problem under CIS_EDITMASK when admin warnings
                // are on, and an error message otherwise; no initial value is added in that case.
                if (! ci.m_editMask.isValid()) {
                    // invalid edit mask
                    if (protocolItem.isAdminLayoutWarnings()) {
                        protocolItem.addMessage4Problem(Protocol.CIS_EDITMASK,"Invalid numeric edit mask");
                    }
                    else {
                        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Invalid numeric edit mask."));
                    }
                }
                else {
                    // preset the edit mask as initial value
                    if (ci.m_editMask.getEm() != null  &&  ci.m_editMask.getEm().length() > 0) {
                        String emInitial = ""+ci.m_editMask.getEm();
                        // A valid mask with a non-empty em value is preset as the "EM" initial
                        // value under the column path, for example "orders.amount".
                        generationHandler.addInitialDataValue(protocolItem, m_gridDataProp+"."+ci.m_property, "EM", emInitial);
                    }
                }
            }
        }
        // Event methods from the base tag attributes are declared, and reactOnContextMenuRequest
        // is always declared under the grid data property.
        generationHandler.addMethod(protocolItem, m_directselectmethod);
        generationHandler.addMethod(protocolItem, m_onclickmethod);
        generationHandler.addMethod(protocolItem, m_ondblclickmethod);
        generationHandler.addMethod(protocolItem, m_gridDataProp+".reactOnContextMenuRequest");
        generationHandler.addMethod(protocolItem, m_oncontextmenumethod);
        
        // Links the grid data property to NDOTEXTGRIDCollection as its control info class.
        generationHandler.addControlInfoClass(protocolItem, m_gridDataProp, NDOTEXTGRIDCollection.class);
        
        /*
         * Generate the XSD for the data definitions.
         */
        for (String name : (Set<String>) m_datadefs.keySet()) {
            XCIDATADEFHandler.XCIDATADEFItem item = (XCIDATADEFHandler.XCIDATADEFItem) m_datadefs.get(name);
            // Each data definition is rebased under the grid, so a definition named "details" on
            // grid "orders" gets the data property "orders.details". This changes the item stored
            // in m_datadefs itself before its XSD is generated.
            item.m_dataprop = m_gridDataProp+"."+name;
            XCIDATADEFHandler.generateXSD(protocolItem, item);
        }
    }
    
    
    /**
     *  We only generate the complex data array for the
     *  according <code>TEXTGRID2</code> here.
     */
    private void generateXSDForStartTag(ProtocolItem protocolItem, AttributeList atts)
    {
        try {
            // As in the end-tag path, the handler may be absent, in which case nothing is
            // generated here.
            IXSDGenerationHandler generationHandler = protocolItem.findXSDGenerationHandler();
            if (generationHandler != null) {
                XSDGenerationAddon gHandler = (XSDGenerationAddon) generationHandler;
                if (gHandler.isSwitchedOn()) {
                    // Annotations are read from the original tag attributes and attached to the
                    // complex data array declared for m_gridDataProp.
                    Map anot = gHandler.retrieveAnnotations(atts);
                    gHandler.addComplexDataArray(protocolItem, m_gridDataProp, anot);
                }
            }
        }
        catch (TEXTGRID2HandlerIOException e) {
            // ignored
        }
    }
}
