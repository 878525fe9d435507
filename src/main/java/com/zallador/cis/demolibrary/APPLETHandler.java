/*
 * Turns one tag into an applet inside a table cell, plus page script tied to it by the control
 * index. readAttributes fills the fields from the tag, keeping defaults for codebase, width and
 * height. fillProtocol then records an error for each of code, valueprop and method that is
 * missing. The start tag opens the cell and writes the applet and its script functions, the end
 * tag closes the cell, and the init code passes the romu function to C.registerListener.
 */
package com.zallador.cis.demolibrary;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class APPLETHandler implements ITagHandler
{
    String m_code;
    /**
     * Used when the tag omits them: codebase ".", and width and height "100".
     */
    String m_codebase = ".";
    String m_width = "100";
    String m_height = "100";
    /**
     * Passed to the applet as param values; null when the attribute is absent, which fillProtocol
     * reports.
     */
    String m_valueprop;
    String m_method;

    @Override
    public void generateHTMLForStartTag( int pageControlIndex,
        String tagName, AttributeList attList, ITagHandler handlerStack[],
        StringBuffer bodyHTML, ProtocolItem protocolItem )
    {
        try 
        {
            readAttributes( attList );
            fillProtocol( protocolItem );
    
            bodyHTML.append( "\n" );
            bodyHTML.append( "<!-- APPLET begin -->\n" );
            // The cell opened here is closed only by generateHTMLForEndTag, so the two calls must
            // be paired.
            bodyHTML.append( "<td>\n" );
    
            // The codebase written here is the codebase attribute read from the tag, or "." when
            // the tag gives none.
            bodyHTML.append( "<applet name=\"APPLET" + pageControlIndex + "\" codebase=\"" + m_codebase
                + "\" code=\"" + m_code + "\" width=\"" + m_width
                + "\" height=\"" + m_height + "\" MAYSCRIPT>\n" );

            bodyHTML.append( "   <param name=\"scriptable\" value=\"true\">\n" );

            // The index ties everything together: with index 7 the applet is named APPLET7, its id
            // param is "7", and the script defines romu7, setPropertyValue7 and
            // invokeMethodInModel7.
            bodyHTML.append( "   <param name=\"id\" value=\"" + pageControlIndex + "\">\n" );

            bodyHTML.append( "   <param name=\"valueprop\" value=\"" + m_valueprop + "\">\n" );

            bodyHTML.append( "   <param name=\"method\" value=\"" + m_method + "\">\n" );

            bodyHTML.append( "</applet>\n" );

            bodyHTML.append( "<script>\n" );
            // romu<index> asks the applet to reactOnNewData and turns any script exception into an
            // alert instead of letting it escape.
            bodyHTML.append( "function romu" + pageControlIndex + "(model) {" );
            bodyHTML.append( "try { document.APPLET" 
                + pageControlIndex + ".reactOnNewData(); } \n" );
            bodyHTML.append( "catch (exc) { alert('Error occured when talking to applet!' + exc); }\n" );
            bodyHTML.append( "} \n" );
            // These per-index wrappers hand the property or method name straight to the matching
            // function on C.
            bodyHTML.append( "function getProperyValue" + pageControlIndex 
                + "(propertyName) { return C.getPropertyValue(propertyName); } \n" );
            bodyHTML.append( "function setPropertyValue" + pageControlIndex 
                + "(propertyName, value) { C.setPropertyValue(propertyName, value); } \n" );
            bodyHTML.append( "function invokeMethodInModel" + pageControlIndex 
                + "(methodName) { C.invokeMethodInModel(methodName); } \n" );
            bodyHTML.append( "</script>\n" );
        }
        catch( APPLETHandlerException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    @Override
    public void generateHTMLForEndTag( String tagName, StringBuffer bodyHTML )
    {
        try 
        {
            // Closes the td opened in generateHTMLForStartTag.
            bodyHTML.append( "<!-- APPLET end -->\n" );
            bodyHTML.append( "</td>\n" );
        }
        catch( APPLETHandlerException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    @Override
    public void generateJavaScriptForInit( int pageControlIndex,
        String tagName, StringBuffer initHTML )
    {
        try 
        {
            // Must use the same index as the start tag, since it refers to the romu function
            // defined there.
            initHTML.append( "C.registerListener(romu" + pageControlIndex + ");\n" );
        }
        catch( APPLETHandlerException exc )
        {
            // FILL THIS: Replace with your own error handling
        }
    }

    /**
     * Names are matched exactly. An attribute repeated in the tag keeps its last value, and an
     * absent one leaves the field's default or earlier value.
     */
    private void readAttributes( AttributeList attList )
    {
        for ( int i = 0 ; i < attList.getLength() ; i++ )
        {
            if ( attList.getName( i ).equals( "code" ) )
            {
                m_code = attList.getValue( i ) ;
            }
            if ( attList.getName( i ).equals( "codebase" ) )
            {
                m_codebase = attList.getValue( i ) ;
            }
            if ( attList.getName( i ).equals( "width" ) )
            {
                m_width = attList.getValue( i ) ;
            }
            if ( attList.getName( i ).equals( "height" ) )
            {
                m_height = attList.getValue( i ) ;
            }
            if ( attList.getName( i ).equals( "valueprop" ) )
            {
                m_valueprop = attList.getValue( i ) ;
            }
            if ( attList.getName( i ).equals( "method" ) )
            {
                m_method = attList.getValue( i ) ;
            }
        }
    }

    private void fillProtocol( ProtocolItem protocolItem )
    {
        // Missing attributes are recorded as errors only; generateHTMLForStartTag still writes the
        // applet.
        if ( m_code == null )
        {
            protocolItem.addMessage( 
                new Message( Message.TYPE_ERROR, "CODE not set" ) );
        }
        if ( m_valueprop == null )
        {
            protocolItem.addMessage( 
                new Message( Message.TYPE_ERROR, "VALUEPROP not set" ) );
        }
        if ( m_method == null )
        {
            protocolItem.addMessage( 
                new Message( Message.TYPE_ERROR, "METHOD not set" ) );
        }
    }
}
