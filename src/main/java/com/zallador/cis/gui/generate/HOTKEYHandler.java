/*
 * Registers a keyboard shortcut from a hotkey tag and writes no HTML apart from the end-tag
 * marker. The start tag reads the attributes into the public fields, records errors for a missing
 * keycode or method, registers the method with the protocol item, and hands it to the XSD addon
 * when that addon is on. generateJavaScriptForInit then emits one csciframe.addHotKey call from
 * the same fields, so it depends on the start tag having run.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * 
 * Handler for hotkey definitions.
 *
 */
public class HOTKEYHandler implements ITagHandler {

    public String m_keycode;
    /**
     * The modifier flags default to "false" and, like the keycode, are written unquoted as script
     * literals, while the method is quoted. For example, keycode 13, ctrlkey true and method save
     * yield csciframe.addHotKey(13,true,false,false,'save');
     */
    public String m_shiftkey = "false";
    public String m_ctrlkey = "false";
    public String m_altkey = "false";
    public String m_method;

    public void generateHTMLForStartTag(int pNumber, String pXPath, AttributeList pAttributeList, ITagHandler[] pStack, StringBuffer pBuffer, ProtocolItem pProtocolItem) {

   		// The catch names the nested NullPointerException declared at the bottom of this class, so
   		// only that type is caught.
   		try {
			this.readAttributes(pAttributeList);
	   		this.fillProtocol(pProtocolItem);
			this.generateXSDForStartTag(pProtocolItem);
   		} catch (NullPointerException e) {}        
    }

    public void generateHTMLForEndTag(String pXPath, StringBuffer pBuffer) {
        try {
        pBuffer.append("\n<!-- HOTKEY -->\n");
        } catch (NullPointerException e) {}        
    }

	public void generateJavaScriptForInit(int pNumber, String pXPath, StringBuffer pBuffer) {
        try {
        	pBuffer.append("csciframe.addHotKey("+m_keycode+","+m_ctrlkey+","+m_shiftkey+","+m_altkey+
        			",'"+m_method+"');\n");
        } catch (NullPointerException e) {}
	}
	
	/**
	 * Reads the attributes.
	 * @param pAttributeList
	 */
	private void readAttributes(AttributeList pAttributeList) {
		
		// The fields are not reset before the loop, so a reused handler keeps earlier values for
		// any attribute that is absent; for duplicate names, the last one wins.
		for (int i=0; i<pAttributeList.getLength(); i++) {
			if (pAttributeList.getName(i).equals("keycode")) m_keycode = pAttributeList.getValue(i);
			if (pAttributeList.getName(i).equals("shiftkey")) m_shiftkey = pAttributeList.getValue(i);
			if (pAttributeList.getName(i).equals("ctrlkey")) m_ctrlkey = pAttributeList.getValue(i);
			if (pAttributeList.getName(i).equals("altkey")) m_altkey = pAttributeList.getValue(i);
			if (pAttributeList.getName(i).equals("method")) m_method = pAttributeList.getValue(i);
		}	
	}
	
	/**
	 * Prepares item for protocol.
     * @param pProtocolItem
	 */
	private void fillProtocol(ProtocolItem pProtocolItem) {
        
        // check, if mandatory attributes are defined
        if (m_keycode == null) pProtocolItem.addMessage(new Message(Message.TYPE_ERROR,"Attribute KEYCODE is not set"));
        // addMethod is called even after a missing method has been reported, so it receives null
        // in that case.
        if (m_method == null) pProtocolItem.addMessage(new Message(Message.TYPE_ERROR,"Attribute METHOD is not set"));
		// check referenced methods
		pProtocolItem.addMethod(m_method);
	}
	/**
     * Generates XSD for method.
	 * @param pProtocolItem
	 */
	protected void generateXSDForStartTag(ProtocolItem pProtocolItem) {

        IXSDGenerationHandler lIXSDGenerationHandler = pProtocolItem.findXSDGenerationHandler();
		
        if (lIXSDGenerationHandler!=null) {
            generateXSD(pProtocolItem, (XSDGenerationAddon)lIXSDGenerationHandler);
        }
	}
	/**
     * Generates XSD for method.
	 * @param pProtocolItem
	 * @param pXSDGenerationAddon
	 */
	private void generateXSD(ProtocolItem pProtocolItem, XSDGenerationAddon pXSDGenerationAddon) {
		try {
			// When the addon is switched off, the method is not added to the XSD.
			if (pXSDGenerationAddon.isSwitchedOn() == false) return;
        	pXSDGenerationAddon.addMethod(pProtocolItem, m_method);
		} catch (NullPointerException e) {
			//don't do anything here, just break execution
		}
	}
	
	public static class NullPointerException extends RuntimeException {}
}
