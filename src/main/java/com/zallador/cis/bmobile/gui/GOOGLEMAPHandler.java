/*
 * Turns a map tag into a responsive iframe and generated script that keeps the map in step with
 * model properties. The start tag reads attributes into fields, records problems and property
 * types in the protocol, optionally feeds the XSD addon, and then writes the markup and two script
 * functions, romu and updateMap, each suffixed with the control id. The init script later points
 * the iframe at the page named by apikeypagename, resets the script state and registers romu as a
 * model listener. The start tag must therefore run before the init script, which reads the fields
 * it fills. romu compares new property values with the last ones it stored and calls updateMap
 * only when one differs.
 */
package com.zallador.cis.bmobile.gui;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.ControlSelection;

import org.xml.sax.AttributeList;

public class GOOGLEMAPHandler implements ITagHandler
{
    /**
     * Each field holds one tag attribute value set by readAttributes; an attribute the tag lacks
     * leaves its field unchanged, null on a fresh instance.
     */
    String m_apikeypagename;
    String m_longitudeprop;
    String m_latitudeprop;
    String m_zoomlevelprop;
    String m_infotextprop;
    String m_addressprop;
    String m_mapmode;
    String m_controltype;
    String m_style;
    String m_styleclasses;
    
    /**
     * In XY mode the map is centred on the longitude and latitude properties, in ADDRESS mode on
     * the address property; readAttributes switches to ADDRESS whenever addressprop is given,
     * otherwise the mode stays XY.
     */
    static int USAGE_XY = 0;
    static int USAGE_ADDRESS = 1;
    
    int m_usageMode = USAGE_XY;

    public void generateHTMLForStartTag(int aid, 
                                        String atagname, 
                                        AttributeList anattributelist, 
                                        ITagHandler[] theparent,
                                        StringBuffer astringbuffer, 
                                        ProtocolItem theProtocol)
    {
        // Protocol messages, property types and XSD data are recorded before the apikeypagename
        // check below, so a tag without it still reports its errors but writes no markup.
        readAttributes(anattributelist);
        fillProtocol(theProtocol);
        generateXSD(theProtocol);
        
        if (m_apikeypagename == null)
            return;
        
        astringbuffer.append("<div class='embed-responsive embed-responsive-4by3' ");
        // The event attributes go inside the div's opening tag; the iframe starts on a blank page
        // and gets the map page only from the init script.
        astringbuffer.append(ControlSelection.buildEventMobile(theProtocol)); 
        astringbuffer.append("><iframe class='embed-responsive-item' id='SUBPAGE"+aid+"' name='SUBPAGE"+aid+"' src='../HTMLBasedGUI/general/blankpage.html'></iframe>\n");
        astringbuffer.append("<script>\n");
        if (m_usageMode == USAGE_XY)
        {
            astringbuffer.append("  var m_currentX"+aid+";\n");
            astringbuffer.append("  var m_currentY"+aid+";\n");
        }
        else if (m_usageMode == USAGE_ADDRESS)
        {
            astringbuffer.append("  var m_currentAddress"+aid+";\n");
        }
        // Per-control script state, as globals named with the id: the last shown position or
        // address, a zoom starting at 4, and a counter of deferred updateMap attempts.
        astringbuffer.append("  var m_currentZoomLevel"+aid+" = 4;\n");
        astringbuffer.append("  var m_updateCount"+aid+" = 0;\n");
        if (m_infotextprop != null)
            astringbuffer.append("  var m_currentInfoText"+aid+";\n");
        astringbuffer.append("  function romu"+aid+"(model)\n");
        astringbuffer.append("  {\n");
        if (m_usageMode == USAGE_XY)
        {
            astringbuffer.append("    var x = C.getPropertyValue(\""+m_longitudeprop+"\");\n");
            astringbuffer.append("    var y = C.getPropertyValue(\""+m_latitudeprop+"\");\n");
        }
        else if (m_usageMode == USAGE_ADDRESS)
        {
            astringbuffer.append("    var address = C.getPropertyValue(\""+m_addressprop+"\");\n");
        }
        // The info text is read on every call but never compared, so a change to it alone does not
        // redraw the map.
        if (m_infotextprop != null)
            astringbuffer.append("    m_currentInfoText"+aid+" = C.getPropertyValue(\""+m_infotextprop+"\");\n");
        if (m_zoomlevelprop != null)
            astringbuffer.append("    var zoom = 1 * C.getPropertyValue(\""+m_zoomlevelprop+"\");\n");
        astringbuffer.append("    var updateMap = false;\n");
        if (m_usageMode == USAGE_XY)
        {
            // A longitude or latitude of 1000, as text with or without ".0", stores the values and
            // hides the map instead of drawing it; because they are stored, a later different
            // position counts as a change.
            astringbuffer.append("    if (x == '1000' || x == '1000.0' || y == '1000' || y == '1000.0')\n");
            astringbuffer.append("    {\n");
            astringbuffer.append("        m_currentX"+aid+" = x;\n");
            astringbuffer.append("        m_currentY"+aid+" = y;\n");
            astringbuffer.append("     \ttry { frames['SUBPAGE"+aid+"'].hideMap(); } catch (excc) { }\n");
            astringbuffer.append("        return;\n");
            astringbuffer.append("    }\n");
            // Missing or empty coordinates return without touching the stored values, so the map
            // keeps its last position.
            astringbuffer.append("    else if (x == null || x == '' || y == null || y == '') { return; }\n");
            astringbuffer.append("    else if (x != m_currentX"+aid+" || y != m_currentY"+aid+")\n");
            astringbuffer.append("    {\n");
            astringbuffer.append("        m_currentX"+aid+" = x;\n");
            astringbuffer.append("        m_currentY"+aid+" = y;\n");
            astringbuffer.append("        updateMap = true;\n");
            astringbuffer.append("    }\n");
        }
        else if (m_usageMode == USAGE_ADDRESS)
        {
            // Address mode has no empty check: any change, including to null or an empty string,
            // requests a redraw.
            astringbuffer.append("    if (address != m_currentAddress"+aid+")\n");
            astringbuffer.append("    {\n");
            astringbuffer.append("        m_currentAddress"+aid+" = address;\n");
            astringbuffer.append("        updateMap = true;\n");
            astringbuffer.append("    }\n");
        }
        if (m_zoomlevelprop != null)
        {
            astringbuffer.append("    if (zoom != m_currentZoomLevel"+aid+")\n");
            astringbuffer.append("    {\n");
            astringbuffer.append("        m_currentZoomLevel"+aid+"= zoom;\n");
            astringbuffer.append("        updateMap = true;\n");
            astringbuffer.append("    }\n");
        }
        astringbuffer.append("    if (updateMap == true)\n");
        astringbuffer.append("        updateMap"+aid+"(); \n");
        astringbuffer.append("  }\n");
        astringbuffer.append("  function updateMap"+aid+"()\n");
        astringbuffer.append("  {\n");
        // updateMap waits for the iframe page to define init and always defers the first call
        // once: the counter goes from 0 to 1 and a retry is scheduled after 200 ms. Each wait
        // increments the counter, and once it reaches 100 nothing more is scheduled, so there are
        // at most 99 retries, about 20 seconds. The counter is not reset after success, so later
        // calls proceed at once while init exists.
        astringbuffer.append("     if (frames['SUBPAGE"+aid+"'].init == null || m_updateCount"+aid+" == 0) { m_updateCount"+aid+"++; if (m_updateCount"+aid+" < 100) setTimeout('updateMap"+aid+"()', 200); return; }\n");
        astringbuffer.append("     try\n");
        astringbuffer.append("     {\n");
        // init must return true and the centre and info calls null; any other result is shown with
        // alert and ends the sequence, and exceptions from the frame are caught and ignored.
        astringbuffer.append("        var result = frames['SUBPAGE"+aid+"'].init('100%','100%','"+m_controltype+"','"+m_mapmode+"');\n");
        astringbuffer.append("        if (result != true) { alert(result); return; }\n");
        if (m_usageMode == USAGE_XY)
            astringbuffer.append("        result = frames['SUBPAGE"+aid+"'].centerAndZoom(m_currentX"+aid+",m_currentY"+aid+",m_currentZoomLevel"+aid+");\n");
        else if (m_usageMode == USAGE_ADDRESS)
            astringbuffer.append("        result = frames['SUBPAGE"+aid+"'].centerAndZoomAddress(m_currentAddress"+aid+",m_currentZoomLevel"+aid+");\n");
        astringbuffer.append("        if (result != null) { alert(result); return; }\n");
        if (m_infotextprop != null)
        {
            astringbuffer.append("        result = frames['SUBPAGE"+aid+"'].openInfoWindow(m_currentInfoText"+aid+");\n");
            astringbuffer.append("        if (result != null) { alert(result); return; }\n");
        }
        astringbuffer.append("        \n");
        astringbuffer.append("     }\n");
        astringbuffer.append("     catch (excc) {  }\n");
        astringbuffer.append("  }\n");
        astringbuffer.append("</script>\n");
        astringbuffer.append("</div>\n");
    }

    /**
     * The div and script are already closed by the start tag, so the end tag writes only a marker
     * comment.
     */
    public void generateHTMLForEndTag(String atagname, StringBuffer astringbuffer)
    	{
    		astringbuffer.append("\n<!-- BMOBILE:GOOGLEMAP -->\n");
    	}
    
    public void generateJavaScriptForInit(int aid, String acontroltag, StringBuffer astringbuffer)
    {
        // This is the same rule fillProtocol checks: an API key page and exactly one of
        // addressprop or the longitude/latitude pair. For example, addressprop plus both
        // coordinates gives true XOR true, which is false. When the rule fails, no listener is
        // registered and the iframe stays on the blank page.
        if (m_apikeypagename != null && ((m_addressprop != null) ^ (m_longitudeprop != null && m_latitudeprop != null)))
        {
            // The frame element is looked up only on first usage and reused later; assigning src
            // on every init reloads the map page.
            astringbuffer.append("if (firstusage) CasaSUBPAGE" + aid + " = document.getElementById('SUBPAGE"+aid+"');\n");
            astringbuffer.append("CasaSUBPAGE"+aid+".src = '"+m_apikeypagename+"';\n");
            // Clearing the stored position or address makes the next model update differ and redraw the map.
            astringbuffer.append("m_currentX"+aid+" = null;\n");
            astringbuffer.append("m_currentAddress"+aid+" = null;\n");
            astringbuffer.append("m_currentY"+aid+" = null;\n");
            // Zoom and counter are reset as well, so the first update after a reload again waits
            // for the new page's init.
            astringbuffer.append("m_currentZoomLevel"+aid+" = 4;\n");
            astringbuffer.append("m_updateCount"+aid+" = 0;\n");
            astringbuffer.append("C.registerListener(romu"+aid+");\n");
        }
    }

    /**
     * Names are matched exactly and case-sensitively; if a name repeats, the last value wins. The
     * mode is only ever switched to ADDRESS, never back to XY.
     */
    private void readAttributes(AttributeList anattributelist)
    {
        for (int ix=0; ix < anattributelist.getLength(); ix++)
        {
            if (anattributelist.getName(ix).equals("apikeypagename"))
                m_apikeypagename = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("longitudeprop"))
                m_longitudeprop = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("latitudeprop"))
                m_latitudeprop = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("addressprop"))
                m_addressprop = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("zoomlevelprop"))
                m_zoomlevelprop = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("infotextprop"))
                m_infotextprop = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("mapmode"))
                m_mapmode = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("controltype"))
                m_controltype = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("style"))
                m_style = anattributelist.getValue(ix);
            if (anattributelist.getName(ix).equals("styleclasses"))
                m_styleclasses = anattributelist.getValue(ix);
        }
        
        if (m_addressprop != null)
            m_usageMode = USAGE_ADDRESS;
    }
    
    private void fillProtocol(ProtocolItem theProtocol)
    {
        // With admin layout warnings on, problems go through addMessage4Problem with a protocol
        // code, otherwise as plain error messages; both checks run, so one tag can report two
        // problems.
        if (m_apikeypagename == null)
        {
            if (theProtocol.isAdminLayoutWarnings())
                theProtocol.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property APIKEYPAGENAME is not set");
            else
                theProtocol.addMessage(new Message(Message.TYPE_ERROR, "Attribute APIKEYPAGENAME is not set"));
        }
        if (! ((m_addressprop != null) ^ (m_longitudeprop != null && m_latitudeprop != null)))
        {
            if (theProtocol.isAdminLayoutWarnings())
                theProtocol.addMessage4Problem(Protocol.CIS_INVALID_PROPERTY_COMBINATION, "Either property ADDRESSPROP or the properties LONGITUDEPROP and LATITUDEPROP must be set, but not both.");
            else
                theProtocol.addMessage(new Message(Message.TYPE_ERROR, "Either Attribute ADDRESSPROP or the Attributes LONGITUDEPROP and LATITUDEPROP have to be set, but neither both."));
        }
        
        // Each bound property is registered with its type: coordinates as float, zoom as int, info
        // text and address as String, whether or not the tag set it.
        theProtocol.addProperty(m_longitudeprop, "float");
        theProtocol.addProperty(m_latitudeprop, "float");
        theProtocol.addProperty(m_zoomlevelprop, "int");
        theProtocol.addProperty(m_infotextprop, "String");
        theProtocol.addProperty(m_addressprop, "String");
    }
    
    protected void generateXSD(ProtocolItem aprot)
    {
        // The XSD step runs only when the protocol finds a generation handler; the cast throws
        // ClassCastException if that handler is not an XSDGenerationAddon.
        IXSDGenerationHandler handler = aprot.findXSDGenerationHandler();
        if(null != handler) 
        {
            generateXSD(aprot, (XSDGenerationAddon)handler);
        }                
    }
    
    private void generateXSD(ProtocolItem aprot, XSDGenerationAddon addon)
    {                
        // When the addon is switched off nothing is added; otherwise the five property names go in
        // as simple data, in the same order fillProtocol uses.
        if(!addon.isSwitchedOn())
        {       
            return;
        }
        addon.addSimpleData(aprot, m_longitudeprop);
        addon.addSimpleData(aprot, m_latitudeprop);
        addon.addSimpleData(aprot, m_zoomlevelprop);
        addon.addSimpleData(aprot, m_infotextprop);
        addon.addSimpleData(aprot, m_addressprop);
    }
}
