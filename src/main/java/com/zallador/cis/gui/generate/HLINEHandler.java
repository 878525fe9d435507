package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * This class handles an HLINE-tag. It is generated because of ease of use.
 * It just manages the generation of an ITR of a special style.
 */
public class HLINEHandler implements ITagHandler {

    /**
     * m_color and m_height keep values from an earlier tag handled by the same instance unless the
     * new tag sets them.
     */
    String m_color;
    private String m_height = "1";
    ITRHandler m_itrHandler = new ITRHandler();
    
    /**
     * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForStartTag(int, String, AttributeList, ITagHandler[], StringBuffer, ProtocolItem)
     */
    public void generateHTMLForStartTag(int pNumber, String name, AttributeList attributes, ITagHandler[] pStack, StringBuffer pBuffer, ProtocolItem pProtocolItem) {
      
        if(attributes.getValue("color")!=null)
            m_color=attributes.getValue("color");
        if(attributes.getValue("height")!=null)
            m_height=attributes.getValue("height");
          
        SimpleAttributeList itrAttributes = new SimpleAttributeList();
        itrAttributes.addAttribute("height", m_height);
        if(m_color!=null)
          itrAttributes.addAttribute("itrstyle", "background-color: "+m_color);
        else
          itrAttributes.addAttribute("itrclass", "HLINETable");
        
        // The HLINE tag is rendered as an ITR row. A color becomes an inline background style;
        // otherwise the HLINETable class styles the line.
        m_itrHandler.generateHTMLForStartTag(pNumber, "ITR", itrAttributes, pStack, pBuffer, pProtocolItem);
    }

    /**
     * @see com.zallador.cis.gui.generate.ITagHandler#generateHTMLForEndTag(String, StringBuffer)
     */
    public void generateHTMLForEndTag(String pXPath, StringBuffer pBuffer) {
        // Catches only the nested Exception type declared below, not java.lang.Exception, so other
        // runtime exceptions from the ITR handler propagate.
        try {
           m_itrHandler.generateHTMLForEndTag("ITR", pBuffer);
        } catch (Exception e) {
          //don't do anything here
        } 
    }

    /**
     * @see com.zallador.cis.gui.generate.ITagHandler#generateJavaScriptForInit(int, String, StringBuffer)
     */
    public void generateJavaScriptForInit(int pNumber, String pXPath, StringBuffer pBuffer) {
        
        try {
            m_itrHandler.generateJavaScriptForInit(pNumber, "ITR", pBuffer);
         } catch (Exception e) {
           //don't do anything here
         } 
    }

	public static class Exception extends RuntimeException {}
}
