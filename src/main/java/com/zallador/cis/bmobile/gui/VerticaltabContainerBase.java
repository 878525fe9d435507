/*
 * Builds the HTML for a vertical tab container: `readAttributes` fills the style fields from the
 * tag's attributes, then `generateHTMLForStartTag` writes a navigation column holding a stacked
 * `ul` and opens the pane column and its `tab-content` div, leaving both open. The start tag
 * registers the tab script library and Bootstrap on the protocol item, plus a per-id `romu`
 * function. That function reads the global `C_<id>`, which `generateJavaScriptForInit` assigns
 * from the `ul` whose id the start tag writes, so both must use the same id.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

/**
 * This is a special tag handler class for the given TAG element.
 */
public abstract class VerticaltabContainerBase
{
    /**
     * Used in the `ul` class unless a `navmode` attribute overrides it.
     */
    protected String m_navmode = "nav-tabs";

    protected  String m_navcolstyleclasses;
    protected  String m_navcolstyle;
    protected  String m_panecolstyleclasses;
    protected  String m_panecolstyle;

    protected  String m_aspectratio;
    protected  String m_height;
    protected  String m_width;


    /**
     * When true, the nav column gets `collapse in` and the pane column gets a toggle button
     * targeting it.
     */
    protected boolean m_withcollapse=false;

    protected int m_id;
    protected ProtocolItem m_protocolItem;

    protected void generateHTMLForStartTag(
        int id,
        String object,
        AttributeList attributes,
        ITagHandler[] tagHandlers,
        StringBuffer htmlCode,
        ProtocolItem protocolItem
        )
    {
        m_id = id;

        readAttributes(attributes);

        fillProtocol(protocolItem);
        m_protocolItem = protocolItem;
 
        htmlCode.append("<div ");
        htmlCode.append(ControlSelection.buildEventMobile(protocolItem));
        htmlCode.append("class='"+m_navcolstyleclasses);
        if (m_withcollapse)
            htmlCode.append(" collapse in");
           
        // This `CD_<id>` id is the `data-target` of the collapse button written below, so the two
        // must stay in step.
        htmlCode.append("' id = 'CD_" + m_id + "'  ");
        if (m_navcolstyle !=null) 
            htmlCode.append(" style='" + m_navcolstyle + "' ");
        htmlCode.append(">\n");
        htmlCode.append(
            "<ul class='nav " + m_navmode + " nav-stacked' id='C_" + m_id + "' >\n");
        htmlCode.append("<ZZZZZ/>");
        htmlCode.append("</ul>\n");
        htmlCode.append("</div>\n");
        
        //TAB Contentbereich
        
        String tabcontentclasses="tab-content";
        
        String tabstyle=null;
        
        // A non-empty aspect ratio takes precedence, and height and width are then ignored, e.g.
        // `aspectratio` "4by3" gives classes "tab-content embed-responsive embed-responsive-4by3"
        // and no size style.
        boolean haveAspectratio=(m_aspectratio!=null && m_aspectratio.length()>0);
        if (haveAspectratio)
        {
        	tabcontentclasses+=" embed-responsive embed-responsive-"+m_aspectratio;
        }
        else if (m_height!=null || m_width!=null)
        {
        	// Builds an inline size style, e.g. height "300px" and no width gives "height:300px;".
        	StringBuilder sb=new StringBuilder();
            if (m_height!=null)
            	sb.append("height:"+m_height+";");
            if (m_width!=null)
            	sb.append("width:"+m_width+";");
            tabstyle=sb.toString();
        }
        
        htmlCode.append("<div ");
        if (m_panecolstyleclasses!=null)
           htmlCode.append(" class='" + m_panecolstyleclasses +"' ");
        htmlCode.append(">");
        
        if (m_withcollapse)
        {
           htmlCode.append("<div class='row'>\n");
           htmlCode.append("<button type='button' class='close' style='padding-right:15px' data-toggle='collapse' data-target='#CD_" + m_id + "' ><span class='glyphicon glyphicon-align-justify'></span></button>");
           htmlCode.append("</div>\n");
        } 
        htmlCode.append("<div class='"+tabcontentclasses+"' " );
        // The size style is prepended to the pane style, e.g. "height:300px;" and "color:red" give
        // "height:300px;color:red". This writes back into the field, so a second call on the same
        // instance prepends the size style again.
        if (m_panecolstyle != null || tabstyle!= null)
        {
           if (tabstyle!=null)
           {
              if (m_panecolstyle==null) 
                 m_panecolstyle="";
              m_panecolstyle=tabstyle+m_panecolstyle;
           }
           
        }
        if (m_panecolstyle!=null)
           htmlCode.append("style='" + m_panecolstyle + "' ");
        
        htmlCode.append(">");

        // The generated function passes the `C_<id>` global to the library's container handler, so
        // that global must already be set by the init script.
        protocolItem.addJsFunctions(
            "function romu"+m_id+"(model) { C.romuBM_TABContainer(C_" + m_id + "); }\n");
    }

    protected void generateJavaScriptForInit(
        int id,
        String tagname,
        StringBuffer jsCode)
    {
        // Only assigns the element lookup when the generated script sees `firstusage` true, so
        // later runs keep the earlier reference.
        jsCode.append("if (firstusage) C_" + id + " = gebid('C_" + id + "');\n");
    }

    //--------------------------------------------------------------------------
    protected void fillProtocol(ProtocolItem protocolItem)
    {
        // Called on every start tag, so the library and Bootstrap flag are requested wherever this
        // container appears.
        protocolItem.addJsLib("../HTMLBasedGUI/general/BM_TABControls.js");
        protocolItem.setUseBootstrap(true);
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void addDataBinding(ProtocolItem protocolItem);

    /**
     * Unknown names are ignored and a repeated name keeps its last value; `withcollapse` becomes
     * true only for a case-insensitive "true", anything else sets it false.
     */
    protected  void readAttributes(AttributeList attributes)
    {
        for (int i = 0; i < attributes.getLength(); i++)
        {
            if (attributes.getName(i).equals("navcolstyleclasses"))
            	m_navcolstyleclasses = attributes.getValue(i);
            if (attributes.getName(i).equals("navcolstyle"))
            	  m_navcolstyle = attributes.getValue(i); 
            if (attributes.getName(i).equals("panecolstyleclasses"))
            	m_panecolstyleclasses = attributes.getValue(i);
            if (attributes.getName(i).equals("panecolstyle"))
          	  m_panecolstyle = attributes.getValue(i);
            if (attributes.getName(i).equals("navmode"))
              m_navmode= attributes.getValue(i);
            if (attributes.getName(i).equals("aspectratio"))
          	  m_aspectratio= attributes.getValue(i);
            if (attributes.getName(i).equals("width"))
          	  m_width= attributes.getValue(i);
            if (attributes.getName(i).equals("height"))
          	  m_height= attributes.getValue(i);
            if (attributes.getName(i).equals("withcollapse"))
          	  m_withcollapse ="true".equalsIgnoreCase(attributes.getValue(i));
        }
    }
}
