/*
 * Builds a horizontal scroll bar: a table row whose cell holds an outer div that scrolls
 * horizontally around a one-pixel-high inner div. The start tag registers the scroll script
 * library, reads three property names, writes the markup, and adds per-number wrapper functions
 * that call csciframe handlers with C_<n> (the outer div) and CID_<n> (the inner div).
 * generateJavaScriptForInit looks both elements up by the ids written here, initializes them,
 * stores the property names and registers the model-update wrapper as a listener, so it must
 * follow the start tag for the same number.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Handler for tag hscrollbar
 */

public class HSCROLLBARHandler implements ITagHandler, IGuiGenerateConstants {

    /**
     * Names of the model properties for the top index, maximum index and row count. They are reset
     * for each start tag and written quoted into the init script.
     */
    String m_topindexprop;
    String m_maxindexprop;
    String m_rowcountprop;

    /**
     * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int, String, AttributeList, ITagHandler[], StringBuffer, ProtocolItem)
     */
    public void generateHTMLForStartTag(int pNumber, String pXPath, AttributeList pAttributes, ITagHandler[] pStack, StringBuffer pBuffer, ProtocolItem pProtocolItem) {

        // The catch names the nested Exception declared at the bottom of this class, so only that
        // RuntimeException subtype is caught.
        try {
        	pProtocolItem.addJsLib("../HTMLBasedGUI/general/SCROLLControls.js");

			this.readAttributes(pAttributes);

			pBuffer.append("\n<!-- HSCROLLBAR -->\n");

			pBuffer.append("<tr><td colspan='50' style='font-size: 1px'>\n");
			// For example, pNumber 3 gives the id HSCROLLDIV3 and the handlers reactOnMouseUp3(),
			// reactOnScroll3() and reactOnKeyDown3(event), each of which is defined below with the
			// same number.
			pBuffer.append("<div id='HSCROLLDIV" + pNumber + "'" + " class='VSCROLLBAROuterDiv'" + " style='width:100%;overflow-x:scroll'"
				+ " onmouseup='reactOnMouseUp" + pNumber + "();'" + " onscroll='reactOnScroll" + pNumber + "();'" + " onkeydown='reactOnKeyDown" + pNumber
				+ "(event);'" + ">\n");

			// The inner div starts at 10% width and one pixel high; its id INNERDIV<n> becomes
			// CID_<n> in the init script.
			pBuffer.append("<div id='INNERDIV" + pNumber + "' style='width:10%;height:1px'>\n");
			pBuffer.append("</div>\n");
			pBuffer.append("</div>\n");
			pBuffer.append("</td></tr>\n");

			// Every wrapper passes both C_<n> and CID_<n>, which exist only once the init script
			// has assigned them.
			pProtocolItem.addJsFunctions("function reactOnModelUpdate" + pNumber + "(model) { " + "csciframe" + ".reactOnModelUpdateHSCROLLBAR(C_" + pNumber + ",CID_"
				+ pNumber + "); } \n");

			// The scroll, mouse-up and key-down wrappers return the csciframe result to the event
			// attribute; the scroll-step and page wrappers return nothing.
			pProtocolItem.addJsFunctions("function reactOnScroll" + pNumber + "() { return " + "csciframe" + ".reactOnScrollHSCROLLBAR(C_" + pNumber + ",CID_"
				+ pNumber + "); } \n");

			pProtocolItem.addJsFunctions("function reactOnMouseUp" + pNumber + "() { return " + "csciframe" + ".reactOnMouseUpHSCROLLBAR(C_" + pNumber + ",CID_"
				+ pNumber + "); } \n");

			// scrollUp and scrollDown pass a caller-supplied delta through, while the page
			// variants take no argument; the markup here does not call them.
			pProtocolItem.addJsFunctions("function scrollUp" + pNumber + "(delta) { " + "csciframe" + ".reactOnScrollUpHSCROLLBAR(C_" + pNumber + ",CID_" + pNumber
				+ ",delta); } \n");

			pProtocolItem.addJsFunctions("function scrollDown" + pNumber + "(delta) { " + "csciframe" + ".reactOnScrollDownHSCROLLBAR(C_" + pNumber + ",CID_"
				+ pNumber + ",delta); } \n");

			pProtocolItem.addJsFunctions("function scrollPageUp" + pNumber + "() { " + "csciframe" + ".reactOnScrollPageUpHSCROLLBAR(C_" + pNumber + ",CID_"
				+ pNumber + "); } \n");

			pProtocolItem.addJsFunctions("function scrollPageDown" + pNumber + "() { " + "csciframe" + ".reactOnScrollPageDownHSCROLLBAR(C_" + pNumber + ",CID_"
				+ pNumber + "); } \n");

			// The key handler delegates to the shared reactOnKeyDownSCROLLBAR, not to an
			// HSCROLLBAR-specific function.
			pProtocolItem.addJsFunctions("function reactOnKeyDown" + pNumber + "(evt) { return " + "csciframe" + ".reactOnKeyDownSCROLLBAR(C_" + pNumber + ",CID_"
				+ pNumber + ",evt); } \n");

        } catch (Exception e) {
           //don't do anything here
         }
    }

    /**
     * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(String, StringBuffer)
     */
    public void generateHTMLForEndTag(String pXPath, StringBuffer pBuffer) {
        try {
            pBuffer.append("\n<!-- HSCROLLBAR -->\n");
        } catch (Exception e) {
           //don't do anything here
         }
    }

    /**
     * @see com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int, String, StringBuffer)
     */
    public void generateJavaScriptForInit(int pNumber, String pXPath, StringBuffer pBuffer) {
        try {
            // Both elements are looked up only when firstusage is true.
            pBuffer.append("if (firstusage) C_" + pNumber + " = document.getElementById('HSCROLLDIV" + pNumber + "');\n");
            pBuffer.append("if (firstusage) CID_" + pNumber + " = document.getElementById('INNERDIV" + pNumber + "');\n");
            pBuffer.append("C.initCasaControlHSCROLLBAR(" + "C_" + pNumber + ",CID_" + pNumber + ");\n");
            pBuffer.append("C_" + pNumber + ".CASA_id = '" + pNumber + "';\n");
            // A missing attribute leaves the field null, and concatenation writes the text null
            // inside the quotes.
            pBuffer.append("C_" + pNumber + ".CASA_topindexprop = '" + this.m_topindexprop + "';\n");
            pBuffer.append("C_" + pNumber + ".CASA_maxindexprop = '" + this.m_maxindexprop + "';\n");
			pBuffer.append("C_" + pNumber + ".CASA_rowcountprop = '" + this.m_rowcountprop + "';\n");
			
            // The listener is registered on every init, with no condition on which properties are
            // set.
            pBuffer.append("csciframe.registerListener(reactOnModelUpdate" + pNumber + ");\n");

        } catch (Exception e) {
           //don't do anything here
         }  
       
    }
    
    /**
     * @param attributes
     */
    private void readAttributes(AttributeList attributes) {
                
        // initialize
        this.m_topindexprop=null;
        // m_rowcountprop is reset too, so without the attribute it is unset rather than kept from
        // an earlier tag.
        this.m_rowcountprop=null;
        this.m_maxindexprop=null;
        
        // read attributes
        for (int z=0; z<attributes.getLength(); z++) {
            // For duplicate attribute names, the last value wins.
            if(attributes.getName(z).equals("topindexprop")) this.m_topindexprop = attributes.getValue(z);
            if(attributes.getName(z).equals("maxindexprop")) this.m_maxindexprop = attributes.getValue(z);
            if(attributes.getName(z).equals("rowcountprop")) this.m_rowcountprop = attributes.getValue(z);
        }

    }

	public static class Exception extends RuntimeException {}
}
