/*
 * Positioned clickable image: inside the base class's span it writes a link around an image, and
 * after the span a script function reactOnClick<id> that, unless csciframe.checkIO() returns
 * false, invokes the configured model method through csciframe.invokeMethodInModel. init reads the
 * image, method, title and size attributes, reports a missing image as an error and a missing
 * method as a warning, and registers the method and text id with the protocol item. When a text id
 * is given, the title becomes "$" plus that id and the init script also passes the image to
 * C.addMLImage.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class ABSICONHandler extends ABSControlHandler
{
    /**
     * Generate Javascript code
     */
    public void generateJavaScriptForInit(int id, String uniqueHandlerId, StringBuffer js)
    {
          // Position set-up comes first; the extra line is added only for icons whose title comes
          // from a text id.
          super.generateJavaScriptForInit(id, uniqueHandlerId, js);
	  
          if( m_titletextid != null )
          {
              // The element id matches the ABSIC_<id> id written on the img in
              // generateHTMLInsideSpanBegin.
              js.append("if (firstusage) C.addMLImage(gebid(\"ABSIC_" + id + "\"));\n");
          }
    }
	
    /**
     * read extra attributes from the attribute list
     * @param attributes
     */
    protected void init(AttributeList attributes, ITagHandler[] outerHandlers, ProtocolItem protocolItem)
    {
	  // All attribute fields are reset, so that nothing carries over from an earlier tag.
	  m_image=null;
          m_title=null;
          m_titletextid=null;
          m_method=null;
          m_width=null;
          m_height=null;
        // Names match case-sensitively; a repeated attribute keeps its last value.
        for( int i=0; i<attributes.getLength(); i++ ) {
            if( attributes.getName(i).equals("image") )
                m_image=attributes.getValue(i);
            if( attributes.getName(i).equals("method") )
                m_method=attributes.getValue(i);
            if( attributes.getName(i).equals("height") )
                m_height=ControlStyleAttribute.normalizePx(attributes.getValue(i),null);
            if( attributes.getName(i).equals("width") )
                m_width=ControlStyleAttribute.normalizePx(attributes.getValue(i),null);
            if( attributes.getName(i).equals("title") )
                m_title=attributes.getValue(i);
            if( attributes.getName(i).equals("titletextid") )
                m_titletextid=attributes.getValue(i);
        }
          
       if( m_titletextid != null )
       {
           // A text id replaces any literal title, e.g. titletextid="save" gives the title
           // "$save".
           m_title = "$"+m_titletextid;
       }
		// A missing image or method is reported but not thrown, so the markup is still written,
		// with src or the invoked method name rendered as "null" by string concatenation.
		if (m_image==null) 
		{
      if ( protocolItem.isAdminLayoutWarnings() )
        protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property IMAGE is not set");
      else
        protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute IMAGE is not set"));
        }
		if (m_method==null)
		{
      if ( protocolItem.isAdminLayoutWarnings() )
        protocolItem.addMessage4Problem(Protocol.CIS_DEFAULT_EVENT, "Property METHOD is not set");
      else
        protocolItem.addMessage(new Message(Message.TYPE_WARNING, "Attribute METHOD is not set"));
        }
		
        // Called even when no text id was given, as addMethod is with a null method.
        protocolItem.addTextId(m_titletextid);
		
        protocolItem.addMethod(m_method);
    }
	
    protected void generateHTMLInsideSpanBegin(int id, StringBuffer html, ProtocolItem protocolItem) 
    {
		// The title attribute is left out entirely when there is no title.
		String title="";
        if(m_title!=null) 
			title="title=\""+m_title+"\"";
        html.append("<a border=0 href=\'javascript:reactOnClick" + id + "();\'>\n");
        html.append("<img id='ABSIC_" + id + "' " + title + " border=0 src='" + m_image + "' galleryimg=\'false\'>\n");
        html.append("</a>\n");		
    }
	
	protected void generateHTMLInsideSpanEnd(int id, StringBuffer html, ProtocolItem protocolItem) {}
	
	protected void generateHTMLBeforeSpan(int id, StringBuffer html, ProtocolItem protocolItem) {}
	
	/**
	 * Defines the click function after the span; the href written inside the span refers to it by
	 * the same id.
	 */
	protected void generateHTMLAfterSpan(int id, StringBuffer html, ProtocolItem protocolItem) 
      {
        try
        {
          html.append("<script>\n");
          html.append("  function reactOnClick" + id + "()\n");
          html.append("  {\n");
          html.append("    if (csciframe.checkIO() == false) return;\n");
          html.append("    csciframe.invokeMethodInModel(\"" + m_method + "\");\n");
          html.append("  }\n");
          html.append("</script>\n");
        }
        catch( IndexFailure e ) {}
    }

    String m_image;
	private String m_height;
	private String m_width;
    String m_method;
    String m_title;
    String m_titletextid;

     /**
     * Unchecked index failure 
     */
    public static class IndexFailure extends RuntimeException {}
}
