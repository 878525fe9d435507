/*
 * Base for tag handlers that wrap a control in an absolutely positioned span and place it either
 * at fixed x, y, z coordinates or through model properties named by xprop, yprop, zprop. The start
 * tag reads and checks the position attributes, lets the subclass read its own attributes in init,
 * then writes the opening span around the subclass's before-span and inside-span output. The end
 * tag writes the closing span around the remaining subclass hooks. The start tag stores the id,
 * protocol item and position fields that the end tag and generateJavaScriptForInit read later, so
 * it has to run first on each instance.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import java.util.Map;

import org.xml.sax.AttributeList;

public abstract class ABSControlHandler implements ITagHandler
{
    /**
     * Generate HTML code
     */
    public void generateHTMLForStartTag(int id, String uniqueHandlerId, AttributeList attributes, ITagHandler[] outerHandlers, StringBuffer html, ProtocolItem protocolItem) 
    {
      // A ControlFailure thrown by any step below ends the start tag early, and whatever was
      // already appended to html stays in place.
      try
      {
        // Stored for generateHTMLForEndTag, which receives no id of its own.
        m_id = id;
          
          // add control's js to the protocol
          fillProtocol(protocolItem);
          
          // Must be assigned before checkXYZ, because checkInteger reports its problems through
          // this field rather than through a parameter.
          m_protocolItem = protocolItem;
          
          // x,y,z attributes
          readXYZ(attributes);
		  // Runs after readXYZ, so it sees the "0" defaults; init runs after it, so a subclass can
		  // rely on the position fields being filled.
		  checkXYZ(m_protocolItem);
          
          // read extra attributes
          init(attributes, outerHandlers, m_protocolItem);
		
          // Real work begins here
          html.append("\n<!-- ABSCONTROL -->\n");
          // What to generate before span?
          generateHTMLBeforeSpan(id, html, protocolItem);
          // Span begin
		  if (m_xprop==null && m_yprop==null && m_zprop==null) 
		  {
			// Static placement: every property is absent, so readXYZ has defaulted each missing
			// coordinate, e.g. x="10" alone gives left:10px;top:0px;z-index:0.
			html.append("<span"+ControlSelection.buildEvent(protocolItem)+" id=\"ABSCONTROL"+id+"\" style=\"position:absolute; left:"+m_x+"px;top:"+m_y+"px;z-index:"+m_z+"\">\n");
		  } 
		  else 
		  {
			// Dynamic placement: the span starts off-screen and a per-id callback is added that
			// hands this span to reactOnModelUpdateABS; generateJavaScriptForInit registers that
			// callback as a listener under the same condition.
			html.append("<span"+ControlSelection.buildEvent(protocolItem)+" id=\"ABSCONTROL"+id+"\" style=\"position:absolute; left:-1000px;top:-1000px;z-index:0\">\n");
			protocolItem.addJsFunctions("  function reactOnModelUpdateABS"+id+"() { csciframe.reactOnModelUpdateABS(CasaABSCONTROL"+id+"); }\n");
		  }
		  // What to add inside span?
          generateHTMLInsideSpanBegin(id, html, protocolItem);
		  
		  // Runs last, after init has read the subclass attributes; the span itself is closed
		  // later by generateHTMLForEndTag.
		  generateXSD(protocolItem, attributes);
      }
      catch( ControlFailure e ) {}
    }
	
    /**
     * Registers the control's property attributes for XSD generation
     */
	protected void generateXSD(ProtocolItem protocolItem, AttributeList attributes) 
	{
		// Nothing is registered when no XSD generation handler is found or it is switched off; a
		// handler that is found must be an XSDGenerationAddon, or the cast throws
		// ClassCastException.
		IXSDGenerationHandler ixsdGenerationHandler = protocolItem.findXSDGenerationHandler();
		
		if( ixsdGenerationHandler != null )
		{
			XSDGenerationAddon addon = (XSDGenerationAddon)ixsdGenerationHandler;
			
			if( addon.isSwitchedOn() == false )
			{
				return;
			}
			
			// Annotations are attached only to the valueprop entry below.
			Map annotations = addon.retrieveAnnotations(attributes);
			
			String attrib;
			String propName;
			for (int i=0; i<attributes.getLength(); i++)
			{
				attrib = attributes.getName(i);
				
				// The suffix test is case-sensitive, so xprop, yprop, zprop and subclass
				// attributes such as popupprop pass too and become plain simple data, while an
				// upper-case VALUEPROP is skipped here even though the comparisons below ignore
				// case.
				if( attrib.endsWith("prop") == false )
				{
					continue;
				}
				
				propName = attributes.getValue(i);
				
				if( attrib.equalsIgnoreCase("valueprop") )
				{
					addon.addSimpleData(protocolItem, propName, annotations);
					// Only the dynamic icon handler additionally marks its value property as an
					// image property.
					if( this instanceof ABSDYNICONHandler )
					{
						addon.addImageProp(propName);
					}
					
				}
				else
				{
					addon.addSimpleData(protocolItem, propName);
				}
				
				// Status and display properties were already added as simple data above and are
				// flagged here in addition.
				if( attrib.equalsIgnoreCase("statusprop") )
				{
					addon.addStatusProp(propName);
				}
				else if( attrib.equalsIgnoreCase("displayprop") )
				{
					addon.addDisplayProp(propName);
				}

			}
		}
		
	}
	
	/**
     * Generate HTML code
     */
    public void generateHTMLForEndTag(String uniqueHandlerId, StringBuffer html) 
    {
      try
      {
        // What to add inside span?
        generateHTMLInsideSpanEnd(m_id, html, m_protocolItem);
        // Real work begins here
        html.append("\n<!-- ABSCONTROL -->\n");
        // Closes the span opened by the start tag, using the m_id and m_protocolItem stored there.
        html.append("</span>\n");
        // What to generate after span?
        generateHTMLAfterSpan(m_id, html, m_protocolItem);
      }
      catch( ControlFailure e ) {}
    }
    
    /**
     * Callback-Method
     * Generate Javascript code
     */
    public void generateJavaScriptForInit(int id, String uniqueHandlerId, StringBuffer js)
    {
        // Real work begins here
          js.append("if (firstusage) CasaABSCONTROL" + id + " = document.getElementById('ABSCONTROL" + id + "');\n");
          // The first line binds CasaABSCONTROL<id> only on first usage; the lines from here on
          // run on every initialisation.
          js.append("C.initCasaControl(CasaABSCONTROL" + id + ");\n");
          js.append("CasaABSCONTROL" + id + ".CASA_id = '" + id + "';\n");
		  // Same condition as the off-screen branch of the start tag, so the listener registered
		  // below names the reactOnModelUpdateABS function added there. With all three props set
		  // and no x, y, z, the coordinate lines are skipped and only the prop names are emitted.
		  if( m_xprop!=null || m_yprop!=null || m_zprop!=null ) 
		  {
			if( m_x!=null ) 
			{
              js.append("CasaABSCONTROL" + id + ".CASA_x = " + m_x + ";\n");
			}
			if( m_y!=null ) 
			{
              js.append("CasaABSCONTROL" + id + ".CASA_y = " + m_y + ";\n");
			}
			if( m_z!=null ) 
			{
              js.append("CasaABSCONTROL" + id + ".CASA_z = " + m_z + ";\n");
			}
			if( m_xprop!=null ) 
			{
				js.append("CasaABSCONTROL" + id + ".CASA_xprop = '" + m_xprop + "';\n");
			}
			if( m_yprop!=null ) 
			{
				js.append("CasaABSCONTROL" + id + ".CASA_yprop = '" + m_yprop + "';\n");
			}
			if( m_zprop!=null ) 
			{
				js.append("CasaABSCONTROL" + id + ".CASA_zprop = '" + m_zprop + "';\n");
			}
			js.append("csciframe.registerListener(reactOnModelUpdateABS" + id + ");\n");
		  }
    }
	
	/**
	 * read the control's extra attributes from the attribute list
	 */
	protected abstract void init(AttributeList attributes, ITagHandler[] outerHandlers, ProtocolItem protocolItem);
	
	/**
	 * generate the control's HTML code that goes inside the span of this item
	 */
	protected abstract void generateHTMLInsideSpanBegin(int id, StringBuffer html, ProtocolItem protocolItem);

	/**
	 * generate the control's HTML code that goes inside the span of this item
	 */
	protected abstract void generateHTMLInsideSpanEnd(int id, StringBuffer html, ProtocolItem protocolItem);
	
	/**
	 * generate the control's HTML code that goes before the promotion-span
	 */
	protected abstract void generateHTMLBeforeSpan(int id, StringBuffer html, ProtocolItem protocolItem);
	
	/**
	 * generate the control's HTML code that goes after the promotion-span
	 */
	protected abstract void generateHTMLAfterSpan(int id, StringBuffer html, ProtocolItem protocolItem);

    /**
     * Helper, that adds the control's JS-library to the protocol
     */
    private void fillProtocol(ProtocolItem protocolItem)
    {
      // A ControlFailure from addJsLib is swallowed here, so the start tag continues without the
      // library registered.
      try
      {
		  // register ABSControls.js
		  protocolItem.addJsLib("../HTMLBasedGUI/general/ABSControls.js");
      } catch( ControlFailure e) {}
    }
   
    /**
     * Read x,y,z attributes from the attribute list
     */
    private void readXYZ(AttributeList attributes)
    {
      // All six fields are cleared first so that values from an earlier tag on the same instance
      // do not carry over.
      m_x = null;
      m_y = null;
      m_z = null;
	  m_xprop = null;
	  m_yprop = null;
	  m_zprop = null;
      // Names match case-sensitively; when an attribute appears twice, the later value wins.
      for( int i=0; i<attributes.getLength(); i++ ) 
	  {
        if( attributes.getName(i).equals("x") )
		{
          m_x = attributes.getValue(i);
		}
        if( attributes.getName(i).equals("y") ) 
		{
          m_y = attributes.getValue(i);
		}
        if( attributes.getName(i).equals("z") )
		{
          m_z = attributes.getValue(i);
		}
        if( attributes.getName(i).equals("xprop") )
		{
          m_xprop = attributes.getValue(i);
		}
        if( attributes.getName(i).equals("yprop") ) 
		{
          m_yprop = attributes.getValue(i);
		}
        if( attributes.getName(i).equals("zprop") )
		{
          m_zprop = attributes.getValue(i);
		}
      }
	  // A coordinate defaults to "0" only when neither it nor its property is given, so a tag
	  // without any position attributes lands at 0,0,0.
	  if(m_xprop==null && m_x==null) 
	  {
		  m_x="0";
	  }
	  if(m_yprop==null && m_y==null) 
	  {
		  m_y="0";
	  }
	  if(m_zprop==null && m_z==null) 
	  {
		  m_z="0";
	  }
    }
	
	/**
	 * checks whether x,y,z were set correctly
	 */
	private void checkXYZ(ProtocolItem protocolItem) 
	{
		// Each flag becomes 1 if at least one of its three fields matches: newXYZ any coordinate
		// set, oldXY any coordinate null, propXYZ any property set, missPropXYZ any property null.
		int newXYZ=0;
		int oldXY=0;
		int propXYZ=0;
		int missPropXYZ=0;
		
		if( m_x!=null ) 
		{
			newXYZ=1;
		} 
		else 
		{
			oldXY=1;
		}
		
		if( m_y!=null ) 
		{
			newXYZ=1;
		} 
		else 
		{
			oldXY=1;
		}
		
		if( m_z!=null ) 
		{
			newXYZ=1;
		} 
		else 
		{
			oldXY=1;
		}
		
		if( m_xprop!=null ) 
		{
			propXYZ=1;
		} 
		else 
		{
			missPropXYZ=1;
		}
		
		if( m_yprop!=null ) 
		{
			propXYZ=1;
		} 
		else 
		{
			missPropXYZ=1;
		}
		
		if( m_zprop!=null ) 
		{
			propXYZ=1;
		} 
		else 
		{
			missPropXYZ=1;
		}
		
		// With admin layout warnings on, each problem below is recorded with a protocol code
		// through addMessage4Problem; otherwise as a plain error message.
		boolean adminLayoutWarnings = protocolItem.isAdminLayoutWarnings();
		// Because readXYZ defaulted every coordinate whose property is absent, a null coordinate
		// means its property was given. Example: xprop and yprop only gives m_z "0" with m_x, m_y
		// null, so this check, the next and the third all report.
		if(newXYZ==1&&oldXY==1) 
		{
			if (adminLayoutWarnings)
				protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
											"All properties X, Y, Z must be set if you want to directly set the control's position");
			else
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "All attributes X, Y, Z have to be set - if you want to directly set the control's position"));
		}
		if(propXYZ==1&&missPropXYZ==1) 
		{
			if (adminLayoutWarnings)
				protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
											"All properties XPROP, YPROP, ZPROP must be set if you want to dynamically set the control's position");
			else
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "All attributes XPROP, YPROP, ZPROP have to be set - if you want to set the control's position via adapter properties"));
		}
		// Fires whenever a property is present together with an explicit or defaulted coordinate.
		if(propXYZ==1&&newXYZ==1) 
		{
			if (adminLayoutWarnings)
				protocolItem.addMessage4Problem(Protocol.CIS_DUPLICATED_DESIGN_RUN,
											"Either you decide to set the control's position directly (via X,Y,Z) or dynamically (via XPROP,YPROP,ZPROP)");
			else
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Either you decide to directly set the control's position (via X,Y,Z) or to dynamically set the position (via XPROP,YPROP,ZPROP)"));
		}
		if(propXYZ==0&&newXYZ==0) 
		{
			if (adminLayoutWarnings)
				protocolItem.addMessage4Problem(Protocol.CIS_INCOMPLETE_PROPERTY_COMBINATION,
											"Neither properties X,Y,Z nor properties XPROP,YPROP,ZPROP are set.");
			else
				protocolItem.addMessage(new Message(Message.TYPE_ERROR, "No one attribute of X,Y,Z or XPROP,YPROP,ZPROP is set"));
		}
		
		// Only x and y are parsed; a null value, as with property-driven placement, is skipped.
		checkInteger("x", m_x);
		checkInteger("y", m_y);
	
	    // register the position property names with the protocol item
		if( m_xprop != null )
		{
			// Position properties are registered whether or not the checks above reported
			// problems.
			protocolItem.addProperty(m_xprop);
		}
		if( m_yprop != null )
		{
			protocolItem.addProperty(m_yprop);
		}
		if( m_zprop != null )
		{
			protocolItem.addProperty(m_zprop);
		}
	}
   	
	/**
	 * Checks if a value is an integer value
     * @param attribut name of the attribute, e.g. x, y
     * @param integerValue value to check
	 */
	private void checkInteger(String attribut, String integerValue)
	{
    	if (integerValue != null)
    	{
			// Any Throwable from parsing, e.g. for "10px" or "1.5", is reported rather than
			// rethrown.
			try {
				Integer.parseInt(integerValue);
			}
			catch(Throwable ex)
			{
				if (m_protocolItem.isAdminLayoutWarnings())
					m_protocolItem.addMessage4Problem(Protocol.CIS_INTEGER_VALUE, "Property " + attribut + " must be an integer value");
				else
					m_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute " + attribut + " must be an integer value"));
			}
    	}
	}

	/**
	 * Raw attribute strings; after readXYZ a coordinate is null only when its matching property is
	 * set.
	 */
	protected String m_x;
	protected String m_y;
	protected String m_z;
	/**
	 * Model property names for dynamic positioning; null when not given.
	 */
	protected String m_xprop;
	protected String m_yprop;
	protected String m_zprop;
	protected int    m_id;
	
	/**
	 * Protocol item of the current start tag, package-visible; read by checkInteger and by the end
	 * tag.
	 */
	ProtocolItem	 m_protocolItem;

	/**
	 * Unchecked failure 
	 */
	public static class ControlFailure extends RuntimeException {}
}
