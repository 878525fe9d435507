/*
 * Generates a titled address block for one custom tag by driving the standard rowarea, itr, label,
 * field, vdist, hdist and button handlers with attribute lists built in code. The start tag reads
 * the addressprop attribute and registers five String properties under that prefix in the protocol
 * item. It then writes the whole block into the body HTML, all closing tags included. While the
 * HTML is written, each nested control's init JavaScript is collected in m_javaScriptInit, and
 * generateJavaScriptForInit copies it out, so that buffer has content only after the start tag has
 * been processed. The end tag adds nothing.
 */
package com.zallador.cis.demolibrary;

import com.zallador.cis.gui.generate.BUTTONHandler;
import com.zallador.cis.gui.generate.FIELDHandler;
import com.zallador.cis.gui.generate.HDISTHandler;
import com.zallador.cis.gui.generate.ITRHandler;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.LABELHandler;
import com.zallador.cis.gui.generate.ROWAREAHandler;
import com.zallador.cis.gui.generate.SimpleAttributeList;
import com.zallador.cis.gui.generate.VDISTHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class ADDRESSROWAREAHandler implements ITagHandler
{
    /**
     * Prefix for every bound name: with addressprop "addr" the fields bind to "addr.firstName"
     * through "addr.town" and the button's method value is "addr.clearAddress". It stays null when
     * the tag lacks the attribute.
     */
    String m_addressprop;

    /**
     * Filled by the nested handlers' generateJavaScriptForInit calls during the start tag, and
     * handed on as a whole by this handler's own generateJavaScriptForInit.
     */
    StringBuffer m_javaScriptInit = new StringBuffer();

    // Define tag handlers for standard layout tags
    ROWAREAHandler m_rowareaHandler = new ROWAREAHandler();
    /**
     * There is one handler instance per generated control, and each is run through a single start,
     * init and end sequence inside generateHTMLForStartTag.
     */
    ITRHandler m_itrHandler1 = new ITRHandler();
    LABELHandler m_labelHandlerFN = new LABELHandler();
    FIELDHandler m_fieldHandlerFN = new FIELDHandler();
    ITRHandler m_itrHandler2 = new ITRHandler();
    LABELHandler m_labelHandlerLN = new LABELHandler();
    FIELDHandler m_fieldHandlerLN = new FIELDHandler();
    VDISTHandler m_vdistHandler = new VDISTHandler();
    ITRHandler m_itrHandler3 = new ITRHandler();
    LABELHandler m_labelHandlerST = new LABELHandler();
    FIELDHandler m_fieldHandlerST = new FIELDHandler();
    ITRHandler m_itrHandler4 = new ITRHandler();
    /**
     * Labels the fourth row, which holds both the zip code field and the town field.
     */
    LABELHandler m_labelHandlerTO = new LABELHandler();
    FIELDHandler m_fieldHandlerZI = new FIELDHandler();
    /**
     * Spacer between the zip code and town fields in the fourth row.
     */
    HDISTHandler m_hdistHandler = new HDISTHandler();
    FIELDHandler m_fieldHandlerTO = new FIELDHandler();
    VDISTHandler m_vdistHandler2 = new VDISTHandler();
    ITRHandler m_itrHandler5 = new ITRHandler();
    HDISTHandler m_hdistHandler2 = new HDISTHandler();
    /**
     * Clear button in the last row, bound through its method attribute to the prefix's
     * clearAddress.
     */
    BUTTONHandler m_buttonHandler = new BUTTONHandler();

    /**
     * Writes the whole address block in document order. Every control follows the same start,
     * init, end sequence, and the containers (the rowarea and each itr) are closed only after
     * their children, so the HTML nests correctly.
     */
    @Override
    public void generateHTMLForStartTag( int pageControlIndex,
        String tagName, AttributeList attList, ITagHandler handlerStack[],
        StringBuffer bodyHTML, ProtocolItem protocolItem )
    {
        try 
        {
            // Must come first, because fillProtocol and every valueprop and method value below are
            // built from m_addressprop.
            readAttributes( attList );
            fillProtocol( protocolItem );
    
            // The rowarea takes the index the caller assigned to this tag, while every control
            // inside it draws a new one from the protocol item.
            int rowareaIndex = pageControlIndex ;
            // Add a title table area to the page
            SimpleAttributeList rowareaAtList;
            rowareaAtList = new SimpleAttributeList();
            rowareaAtList.addAttribute( "name", "Address" );
            m_rowareaHandler.generateHTMLForStartTag( rowareaIndex, "rowarea",
                rowareaAtList, handlerStack, bodyHTML, protocolItem );
            // Init code from every nested handler goes into m_javaScriptInit, because this method
            // has no init buffer from the caller to write to.
            m_rowareaHandler.generateJavaScriptForInit( rowareaIndex, "rowarea",
                m_javaScriptInit );

            // ROW 1
            int itrIndex = protocolItem.generatePageControlIndex();
            SimpleAttributeList itr1AtList;
            itr1AtList = new SimpleAttributeList();
            m_itrHandler1.generateHTMLForStartTag( itrIndex, "itr",
                itr1AtList, handlerStack, bodyHTML, protocolItem );
            m_itrHandler1.generateJavaScriptForInit( itrIndex, "itr",
                m_javaScriptInit );
            int fieldIndex ;

            // The label and the field each get their own index, drawn just before their start tag.
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList labelFNAtList = new  SimpleAttributeList();
            labelFNAtList.addAttribute( "name", "First Name" );
            labelFNAtList.addAttribute( "width", "100" );
            m_labelHandlerFN.generateHTMLForStartTag( fieldIndex, "label",
                labelFNAtList, handlerStack, bodyHTML, protocolItem );
            m_labelHandlerFN.generateJavaScriptForInit( fieldIndex, "label",
                m_javaScriptInit );
            // The label is closed before the field starts, so the field is not nested inside the
            // label.
            m_labelHandlerFN.generateHTMLForEndTag( "label", bodyHTML ); 
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList fieldFN_AtList = new  SimpleAttributeList();
            // Binds the field to a property name that fillProtocol registered, so changing a
            // suffix here means changing the matching addProperty call too.
            fieldFN_AtList.addAttribute( "valueprop", m_addressprop + ".firstName" );
            // The width values of this row sum to 250 (label 100, field 150), the same as in the
            // second row.
            fieldFN_AtList.addAttribute( "width", "150" );
            m_fieldHandlerFN.generateHTMLForStartTag( fieldIndex, "field",
                fieldFN_AtList, handlerStack, bodyHTML, protocolItem );
            m_fieldHandlerFN.generateJavaScriptForInit( fieldIndex, "field",
                m_javaScriptInit );
            m_fieldHandlerFN.generateHTMLForEndTag( "field", bodyHTML ); 
            m_itrHandler1.generateHTMLForEndTag( "itr", bodyHTML );

            // ROW 2
            itrIndex = protocolItem.generatePageControlIndex();
            SimpleAttributeList itr2AtList;
            itr2AtList = new SimpleAttributeList();
            m_itrHandler2.generateHTMLForStartTag( itrIndex, "itr",
                itr2AtList, handlerStack, bodyHTML, protocolItem );
            m_itrHandler2.generateJavaScriptForInit( itrIndex, "itr",
                m_javaScriptInit );

            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList labelLNAtList = new  SimpleAttributeList();
            labelLNAtList.addAttribute( "name", "Last Name" );
            labelLNAtList.addAttribute( "width", "100" );
            m_labelHandlerLN.generateHTMLForStartTag( fieldIndex, "label",
                labelLNAtList, handlerStack, bodyHTML, protocolItem );
            m_labelHandlerLN.generateJavaScriptForInit( fieldIndex, "label",
                m_javaScriptInit );
            m_labelHandlerLN.generateHTMLForEndTag( "label", bodyHTML ); 
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList fieldLN_AtList = new  SimpleAttributeList();
            // Same pattern as the first row; only the label text and the lastName suffix differ.
            fieldLN_AtList.addAttribute( "valueprop", m_addressprop + ".lastName" );
            fieldLN_AtList.addAttribute( "width", "150" );
            m_fieldHandlerLN.generateHTMLForStartTag( fieldIndex, "field",
                fieldLN_AtList, handlerStack, bodyHTML, protocolItem );
            m_fieldHandlerLN.generateJavaScriptForInit( fieldIndex, "field",
                m_javaScriptInit );
            m_fieldHandlerLN.generateHTMLForEndTag( "field", bodyHTML ); 
            m_itrHandler2.generateHTMLForEndTag( "itr", bodyHTML );

            // ROW 3
            // Add space between the name rows and the street row
            SimpleAttributeList vdistAtList = new SimpleAttributeList();
            // This spacer sits directly in the rowarea between two itr rows, not inside a row.
            vdistAtList.addAttribute( "height", "10" );
            fieldIndex  = protocolItem.generatePageControlIndex();
            m_vdistHandler.generateHTMLForStartTag( fieldIndex, "vdist", 
                vdistAtList, handlerStack, bodyHTML, protocolItem );
            m_vdistHandler.generateJavaScriptForInit( fieldIndex, "vdist", 
                m_javaScriptInit );
            m_vdistHandler.generateHTMLForEndTag( "vdist", bodyHTML );

            itrIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList itr3AtList  = new  SimpleAttributeList();
            m_itrHandler3.generateHTMLForStartTag( itrIndex, "itr",
                itr3AtList, handlerStack, bodyHTML, protocolItem );
            m_itrHandler3.generateJavaScriptForInit( itrIndex, "itr",
                m_javaScriptInit );

            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList labelSTAtList = new  SimpleAttributeList();
            labelSTAtList.addAttribute( "name", "Street" );
            labelSTAtList.addAttribute( "width", "100" );
            m_labelHandlerST.generateHTMLForStartTag( fieldIndex, "label",
                labelSTAtList, handlerStack, bodyHTML, protocolItem );
            m_labelHandlerST.generateJavaScriptForInit( fieldIndex, "label",
                m_javaScriptInit );
            m_labelHandlerST.generateHTMLForEndTag( "label", bodyHTML ); 
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList fieldST_AtList = new  SimpleAttributeList();
            fieldST_AtList.addAttribute( "valueprop", m_addressprop + ".street" );
            // Street row widths: label 100 plus field 300 gives 400, the total the fourth row also
            // reaches.
            fieldST_AtList.addAttribute( "width", "300" );
            m_fieldHandlerST.generateHTMLForStartTag( fieldIndex, "field",
                fieldST_AtList, handlerStack, bodyHTML, protocolItem );
            m_fieldHandlerST.generateJavaScriptForInit( fieldIndex, "field",
                m_javaScriptInit );
            m_fieldHandlerST.generateHTMLForEndTag( "field", bodyHTML ); 
            m_itrHandler3.generateHTMLForEndTag( "itr", bodyHTML );

            // ROW 4
            itrIndex = protocolItem.generatePageControlIndex();
            SimpleAttributeList itr4AtList;
            itr4AtList = new SimpleAttributeList();
            m_itrHandler4.generateHTMLForStartTag( itrIndex, "itr",
                itr4AtList, handlerStack, bodyHTML, protocolItem );
            m_itrHandler4.generateJavaScriptForInit( itrIndex, "itr",
                m_javaScriptInit );

            // The fourth row starts like the others with its label, but two fields follow it.
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList labelTOAtList = new  SimpleAttributeList();
            labelTOAtList.addAttribute( "name", "Town" );
            labelTOAtList.addAttribute( "width", "100" );
            m_labelHandlerTO.generateHTMLForStartTag( fieldIndex, "label",
                labelTOAtList, handlerStack, bodyHTML, protocolItem );
            m_labelHandlerTO.generateJavaScriptForInit( fieldIndex, "label",
                m_javaScriptInit );
            m_labelHandlerTO.generateHTMLForEndTag( "label", bodyHTML ); 
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList fieldZI_AtList = new  SimpleAttributeList();
            // Zip code and town share the Town label row: field 50, spacer 5 and field 245 add up
            // to 300, so with the 100 label the row sums to 400, like the street row.
            fieldZI_AtList.addAttribute( "valueprop", m_addressprop + ".zipCode" );
            fieldZI_AtList.addAttribute( "width", "50" );
            m_fieldHandlerZI.generateHTMLForStartTag( fieldIndex, "field",
                fieldZI_AtList, handlerStack, bodyHTML, protocolItem );
            m_fieldHandlerZI.generateJavaScriptForInit( fieldIndex, "field",
                m_javaScriptInit );
            m_fieldHandlerZI.generateHTMLForEndTag( "field", bodyHTML ); 
            // Separate zip code and town fields
            SimpleAttributeList hdistAtList = new SimpleAttributeList();
            hdistAtList.addAttribute( "width", "5" );
            fieldIndex  = protocolItem.generatePageControlIndex();
            m_hdistHandler.generateHTMLForStartTag( fieldIndex, "hdist", 
                hdistAtList, handlerStack, bodyHTML, protocolItem );
            m_hdistHandler.generateJavaScriptForInit( fieldIndex, "hdist", 
                m_javaScriptInit );
            m_hdistHandler.generateHTMLForEndTag( "hdist", bodyHTML );
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList fieldTO_AtList = new  SimpleAttributeList();
            fieldTO_AtList.addAttribute( "valueprop", m_addressprop + ".town" );
            fieldTO_AtList.addAttribute( "width", "245" );
            m_fieldHandlerTO.generateHTMLForStartTag( fieldIndex, "field",
                fieldTO_AtList, handlerStack, bodyHTML, protocolItem );
            m_fieldHandlerTO.generateJavaScriptForInit( fieldIndex, "field",
                m_javaScriptInit );
            m_fieldHandlerTO.generateHTMLForEndTag( "field", bodyHTML ); 
            m_itrHandler4.generateHTMLForEndTag( "itr", bodyHTML );

            // ROW 5
            // Add space between address and the clear button
            SimpleAttributeList vdistAtList2 = new SimpleAttributeList();
            // Same height of 10 as the spacer above the street row.
            vdistAtList2.addAttribute( "height", "10" );
            fieldIndex  = protocolItem.generatePageControlIndex();
            m_vdistHandler2.generateHTMLForStartTag( fieldIndex, "vdist", 
                vdistAtList2, handlerStack, bodyHTML, protocolItem );
            m_vdistHandler2.generateJavaScriptForInit( fieldIndex, "vdist", 
                m_javaScriptInit );
            m_vdistHandler2.generateHTMLForEndTag( "vdist", bodyHTML );

            // Add button row
            itrIndex = protocolItem.generatePageControlIndex();
            SimpleAttributeList itr5AtList;
            itr5AtList = new SimpleAttributeList();
            m_itrHandler5.generateHTMLForStartTag( itrIndex, "itr",
                itr5AtList, handlerStack, bodyHTML, protocolItem );
            m_itrHandler5.generateJavaScriptForInit( itrIndex, "itr",
                m_javaScriptInit );

            // Indent the clear button
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList hdistAtList2 = new SimpleAttributeList();
            // Width 100 matches the label width used in rows one to four, so in the attribute
            // layout the button starts where the input fields start.
            hdistAtList2.addAttribute( "width", "100" );
            m_hdistHandler2.generateHTMLForStartTag( fieldIndex, "hdist", 
                hdistAtList2, handlerStack, bodyHTML, protocolItem );
            m_hdistHandler2.generateJavaScriptForInit( fieldIndex, "hdist", 
                m_javaScriptInit );
            m_hdistHandler2.generateHTMLForEndTag( "hdist", bodyHTML );

            // The button draws its index after the indenting spacer, matching their order in the
            // output.
            fieldIndex  = protocolItem.generatePageControlIndex();
            SimpleAttributeList buttonAtList;
            buttonAtList = new SimpleAttributeList();
            buttonAtList.addAttribute( "name", "Clear" );
            // The button names a method rather than a property, so fillProtocol registers nothing
            // for it; with prefix "addr" its method value is "addr.clearAddress".
            buttonAtList.addAttribute( "method", m_addressprop + ".clearAddress" );
            m_buttonHandler.generateHTMLForStartTag( fieldIndex, "button",
                buttonAtList, handlerStack, bodyHTML, protocolItem );
            m_buttonHandler.generateJavaScriptForInit( fieldIndex, "button",
                m_javaScriptInit );
            m_buttonHandler.generateHTMLForEndTag( "button", bodyHTML );

            // Closes the button row and then the rowarea; swapping these two lines would close the
            // rowarea while a row is still open.
            m_itrHandler5.generateHTMLForEndTag( "itr", bodyHTML );

            m_rowareaHandler.generateHTMLForEndTag( "rowarea", bodyHTML );
        }
        catch( ADDRESSROWAREAHandlerParseException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    /**
     * Nothing to close here, because the rowarea and all its rows were already closed inside
     * generateHTMLForStartTag.
     */
    @Override
    public void generateHTMLForEndTag( String tagName, StringBuffer bodyHTML )
    {
        // Not needed for this handler
    }

    @Override
    public void generateJavaScriptForInit( int pageControlIndex,
        String tagName, StringBuffer initHTML )
    {
        try
        {
            // Copies everything the nested handlers produced. If the start tag has not been
            // processed on this instance, the buffer is still empty and nothing is added.
            initHTML.append( m_javaScriptInit );
        }
        catch( ADDRESSROWAREAHandlerParseException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    /**
     * Only addressprop is read. Names are matched exactly, other attributes are ignored, and if
     * the name occurs twice the later value wins.
     */
    private void readAttributes( AttributeList attList )
    {
        // Scan SAX attribute list and store relevant data 
        for ( int i = 0 ; i < attList.getLength() ; i++ )
        {
            if ( attList.getName( i ).equals( "addressprop" ) )
            {
                m_addressprop = attList.getValue( i ) ;
            }
        }
    }

    private void fillProtocol( ProtocolItem protocolItem )
    {
        // Add errors and warnings to protocol item
        if ( m_addressprop == null )
        {
            // A missing addressprop is only recorded as an error; the properties below are still
            // registered and the HTML is still generated.
            protocolItem.addMessage( 
                new Message( Message.TYPE_ERROR, "Attribute ADDRESSPROP is not set" ) );
        }
        // Add JavaScript properties to protocol item
        protocolItem.addProperty( m_addressprop + ".firstName", "String" );
        protocolItem.addProperty( m_addressprop + ".lastName", "String" );
        protocolItem.addProperty( m_addressprop + ".street", "String" );
        protocolItem.addProperty( m_addressprop + ".zipCode", "String" );
        protocolItem.addProperty( m_addressprop + ".town", "String" );
    }
}
