/*
 * Positioned input field: the base class provides the absolute span and positioning, while a
 * FIELDHandler held by this handler renders the field itself inside that span. init reads the
 * field attributes, registers the field's JavaScript libraries, properties and methods, and
 * reports a missing or conflicting attribute; generateHTMLInsideSpanBegin then forwards those
 * values to the field handler. The field's end-tag markup is written before the span closes, and
 * its initialisation script follows the base class's positioning script.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

public class ABSFIELDHandler extends ABSControlHandler
{
    /**
     * Generate HTML code
     */
      public void generateHTMLForEndTag(String uniqueHandlerId, StringBuffer html) 
      {
        try
        {
          // Written before the base class closes the span, which keeps the field's closing markup
          // inside it.
          m_fieldHandler.generateHTMLForEndTag(uniqueHandlerId, html);
          super.generateHTMLForEndTag(uniqueHandlerId, html);
        }
        catch( ParseFailure e ) {}
    }

    /**
     * Callback-Method
     * Generate Javascript code
     */
    public void generateJavaScriptForInit(int id, String uniqueHandlerId, StringBuffer js)
    {
      try
      {
        // The base script binds CasaABSCONTROL<id> first; the field's script follows it.
        super.generateJavaScriptForInit(id, uniqueHandlerId, js);
        m_fieldHandler.generateJavaScriptForInit(id, uniqueHandlerId, js);
      }
      catch( ParseFailure e ) {}
    }

    /**
     * read extra attributes from the attribute list
     * @param attributes
     */
    protected void init(AttributeList attributes, ITagHandler[] outerHandlers, ProtocolItem protocolItem)
    {


        // A field is only overwritten when its attribute is present; names match case-sensitively
        // and a repeated attribute keeps its last value.
        for( int i=0; i<attributes.getLength(); i++ ) {
          if( attributes.getName(i).equals("valueprop") )
            m_valueprop=attributes.getValue(i);
          if( attributes.getName(i).equals("statusprop") )
        	  m_statusprop=attributes.getValue(i);
          if( attributes.getName(i).equals("length") )
            m_length=attributes.getValue(i);
          if( attributes.getName(i).equals("flush") )
            m_flush=attributes.getValue(i);
          if( attributes.getName(i).equals("flushmethod") )
            m_flushmethod=attributes.getValue(i);
          if( attributes.getName(i).equals("popupmethod") )
            m_popupmethod=attributes.getValue(i);
          if( attributes.getName(i).equals("popupprop") )
            m_popupprop=attributes.getValue(i);
          if( attributes.getName(i).equals("datatype") )
            m_datatype=attributes.getValue(i);
          if( attributes.getName(i).equals("displayonly") )
            m_displayonly=attributes.getValue(i);
          if( attributes.getName(i).equals("password") )
            m_password=attributes.getValue(i);
          if( attributes.getName(i).equals("helptext") )
            m_helptext=attributes.getValue(i);
          if( attributes.getName(i).equals("fieldstyle") )
            m_fieldstyle=ControlStyleAttribute.normalizePxInStyleString(attributes.getValue(i));
          if( attributes.getName(i).equals("displayprop") )
            m_displayprop=attributes.getValue(i);
        }
		
        // register FIELDControls.js
        protocolItem.addJsLib("../HTMLBasedGUI/general/FIELDControls.js");
        // register COLORSELECTIONControls.js
        protocolItem.addJsLib("../HTMLBasedGUI/general/COLORSELECTIONControls.js");
        // register VALIDATIONRules.js
        protocolItem.addJsLib("../HTMLBasedGUI/general/VALIDATIONRules.js");		
		
		// Reported but not thrown, so the rest of init and the span output still run with a null
		// value property.
		if (m_valueprop==null) 
		{
      if ( protocolItem.isAdminLayoutWarnings() )
        protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property VALUEPROP is not set");
      else
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
		}
		
		// The conflict is reported when displayonly is "true" together with a statusprop.
		if(m_statusprop!=null&&m_displayonly!=null&&m_displayonly.equals("true")) 
		{
      if ( protocolItem.isAdminLayoutWarnings() )
        protocolItem.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION,"Either set STATUSPROP or DISPLAYONLY but not both");
      else
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Combination of STATUSPROP-usage and DISPLAYONLY does not make sense"));
		}
		
	    // register the used property names with the protocol item
		if( m_valueprop != null )
		{
			protocolItem.addProperty(m_valueprop);
		}
		if( m_statusprop != null )
		{
			protocolItem.addProperty(m_statusprop);
		}
		if( m_displayprop != null )
		{
			protocolItem.addProperty(m_displayprop);
		}
		if( m_popupprop != null )
		{
			protocolItem.addProperty(m_popupprop);
		}
		// For the two id-based popup methods the registered model method is derived from the value
		// property: "findValidValuesFor" followed by valueprop passed through
		// StringMgmt.firstCharToUpperCase, and the popup method itself is not registered. An empty
		// popupmethod or valueprop falls through to the else branch.
		if( m_popupmethod != null && m_popupmethod.equals("")==false && m_valueprop != null && m_valueprop.equals("")==false &&
			(m_popupmethod.equals("openIdValueHelp") || m_popupmethod.equals("openIdValueCombo")) )
		{
			protocolItem.addMethod("findValidValuesFor" + StringMgmt.firstCharToUpperCase(m_valueprop));
		}
        else
        {
		    // In every other case popupmethod is passed as given, including null or an empty
		    // string.
		    protocolItem.addMethod(m_popupmethod);
        }
		// flushmethod is passed as given whether or not the attribute was present.
		protocolItem.addMethod(m_flushmethod);
    }

    protected void generateHTMLInsideSpanBegin(int id, StringBuffer html, ProtocolItem protocolItem) 
	{
      try
      {
        // Relies on init having filled the fields, which the base start tag ensures by calling
        // init before this hook.
        m_fieldHandler.generateHTMLForStartTag(id, m_valueprop, m_statusprop, m_length, 
          m_flush,m_flushmethod, m_popupmethod,m_popupprop, m_datatype, m_displayonly, 
          m_password, m_helptext, "false", m_fieldstyle, null, html, protocolItem, m_displayprop);
      }
      catch( ParseFailure e ) {}
    }

	/**
	 * The field needs no markup around the span, so the remaining hooks append nothing.
	 */
	protected void generateHTMLInsideSpanEnd(int id, StringBuffer html, ProtocolItem protocolItem) {}

	protected void generateHTMLBeforeSpan(int id, StringBuffer html, ProtocolItem protocolItem) {}

	protected void generateHTMLAfterSpan(int id, StringBuffer html, ProtocolItem protocolItem) {}

	String m_valueprop;
	String m_statusprop;
	String m_displayprop;
	String m_length;
	String m_flush;
	String m_flushmethod;
	String m_popupmethod;
	String m_popupprop;
	String m_datatype;
	String m_displayonly;
	String m_password;
	String m_helptext;
	String m_fieldstyle;

	/**
	 * A single field renderer is created with the handler and used for its start tag, end tag and
	 * init script alike.
	 */
	FIELDHandler m_fieldHandler = new FIELDHandler();

	/**
	 * Unchecked parse failure 
	 */
	public static class ParseFailure extends RuntimeException {}
}
