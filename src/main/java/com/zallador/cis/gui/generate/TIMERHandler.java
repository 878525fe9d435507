/*
 * Emits an inline script that periodically submits the client model or invokes a named model
 * method. The script is written with the start tag, but nothing runs until the model update
 * listener registered by generateJavaScriptForInit fires. With a fixed interval the timer starts
 * on the first update; with intervalprop it restarts whenever that property's value changes. Ticks
 * are skipped while the page is not ready, hidden or deactivated. readAttributes must run first,
 * since fillProtocol, generateXSD and the script read its fields.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class TIMERHandler implements ITagHandler
{
    public void generateHTMLForStartTag
    (
        int i, 
        String s, 
        AttributeList attributelist, 
        ITagHandler aitaghandler[], 
        StringBuffer stringbuffer,
        ProtocolItem protocolitem
    )
    {
        readAttributes(attributelist);
        fillProtocol(protocolitem);
        generateXSD(protocolitem);
        stringbuffer.append("\n<!-- TIMER -->\n");
        stringbuffer.append("<script>\n"); 
        // Without intervalprop the interval attribute is fixed, default 30000 ms, and the flag
        // starts the timer only once.
        if(m_intervalprop==null)
        {
            stringbuffer.append("  m_alreadyStarted"+i+" = false;\n");
            stringbuffer.append("  function reactOnModelUpdate"+i+"()\n");
            stringbuffer.append("  {\n");
            stringbuffer.append("    if (m_alreadyStarted"+i+" == false)\n");
            stringbuffer.append("    {\n");
            stringbuffer.append("      m_alreadyStarted"+i+" = true;\n");
            stringbuffer.append("      setInterval('executeTimer"+i+"()',"+m_interval+");\n");
            stringbuffer.append("    }\n");
            stringbuffer.append("  }\n");
        }
        else
        {
            // The -1 starting buffer makes the first update with any other value start the timer.
            stringbuffer.append("  var m_vBuffer"+i+" = -1;");
            stringbuffer.append("  var m_vJSInterval"+i+";");
            stringbuffer.append("  function reactOnModelUpdate"+i+"()\n");
            stringbuffer.append("  {\n");
            stringbuffer.append("    var v = C.getPropertyValue('"+m_intervalprop+"');\n");
            // An unchanged value returns early so the running interval is not restarted on every
            // update; a new value clears the old interval first.
            stringbuffer.append("    if (v == m_vBuffer"+i+") return;\n");
            stringbuffer.append("    C.CL().toFrontTimerOn = false;\n");
            stringbuffer.append("    if (m_vJSInterval"+i+" != null) clearInterval(m_vJSInterval"+i+");\n");
            stringbuffer.append("    m_vBuffer"+i+" = v;\n");
            // A value of 0 or null leaves the timer stopped; e.g. changing 5000 to 0 clears the
            // interval and starts none.
            stringbuffer.append("    if (v != 0 && v != null) m_vJSInterval"+i+" = setInterval('executeTimer"+i+"()',v);\n");
            stringbuffer.append("  }\n");
        }
        stringbuffer.append("  function executeTimer"+i+"()\n");
        stringbuffer.append("  {\n");
        // check if there isn't an open invoke request
        stringbuffer.append("  if (C.checkIO() == false) return; \n");
        
        // These guards skip a single tick rather than stopping the interval, so ticks resume once
        // the page is built, shown and active.
        stringbuffer.append("  if (m_pageCompletelyBuilt == false) return;\n");
        stringbuffer.append("  if (CasaPAGE.style.display == 'none') return;\n");
        stringbuffer.append("  if (C.checkIfPageIsDeactivated() == true) return;\n");
        
        stringbuffer.append(" C.m_displayOccupied=false;\n");
        stringbuffer.append(" C.m_suppressClearAdapterStream=true;\n");
                
        // Without a method attribute each tick submits the model with submit; otherwise it invokes
        // the named method.
        if(m_method==null)
        {
            stringbuffer.append("    C.submitModel(\"submit\",true);\n");
            
        }
        else
        {
            stringbuffer.append("    C.invokeMethodInModel(\""+m_method+"\");\n");
        }
        stringbuffer.append("  }\n");
        stringbuffer.append("</script>\n"); 
    }

    public void generateHTMLForEndTag(String s, StringBuffer stringbuffer)
    {
        try
        {
            stringbuffer.append("\n<!-- /TIMER -->\n");
        }
        catch(TIMERHandlerException e) { }
    }

    public void generateJavaScriptForInit(int i, String s, StringBuffer stringbuffer)
    {
        try
        {
            // Registering this listener is what starts the timer, since reactOnModelUpdate runs
            // only on model updates.
            stringbuffer.append("C.registerListener(reactOnModelUpdate"+i+");\n");
        }
        catch(TIMERHandlerException e) { }
    }

    private void readAttributes(AttributeList attributelist)
    {
        // Defaults are reset on each call, so a tag without these attributes does not inherit an
        // earlier tag's values.
        m_interval = "30000";
        m_intervalprop = null;
        m_method = null;
        for(int i = 0; i < attributelist.getLength(); i++) 
        {
            if(attributelist.getName(i).equals("interval"))
                m_interval = attributelist.getValue(i);
            if(attributelist.getName(i).equals("intervalprop"))
                m_intervalprop = attributelist.getValue(i);
            if(attributelist.getName(i).equals("method"))
                m_method = attributelist.getValue(i);
        }
    }

    private void fillProtocol(ProtocolItem protocolitem)
    {
        try
        {
            // The interval property is typed int and the method is registered by name.
            protocolitem.addProperty(m_intervalprop,"int");
            protocolitem.addMethod(m_method);
        }
        catch(TIMERHandlerException e) { }
    }
    
    /**
     * Generates information necessary for XSD-generation
     * 
     * @param item
     *            ProtocolItem for generated component.
     */
    protected void generateXSD(ProtocolItem item)
    {
        IXSDGenerationHandler xsdGenHandler = item.findXSDGenerationHandler();
        if (xsdGenHandler != null)
        {
            generateXSD(
                item,
                (XSDGenerationAddon)xsdGenHandler);            
        }
    }
    
    /**
     * Adds the interval property and the method to XSD generation unless the addon is switched
     * off.
     */
    private void generateXSD(
        ProtocolItem item, 
        XSDGenerationAddon xsdGenAddon)
    {
        try
        {
            if (!xsdGenAddon.isSwitchedOn())
                return;      

            xsdGenAddon.addSimpleData(item, m_intervalprop);
            xsdGenAddon.addMethod(item, m_method);
        }
        catch(TIMERHandlerException e) { }
    }

    String m_interval;
    String m_intervalprop;
    String m_method;
}
