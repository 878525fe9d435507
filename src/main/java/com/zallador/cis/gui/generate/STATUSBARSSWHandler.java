/*
 * Reuses the status bar markup and init script, then appends one unguarded call that receives C_N,
 * C and C_IMAGE N after the base script has assigned them.
 */
package com.zallador.cis.gui.generate;

public class STATUSBARSSWHandler extends STATUSBARHandler
{
    public void generateJavaScriptForInit(int generationIndex, String tagName, StringBuffer html)
    {
        try 
        {
            super.generateJavaScriptForInit(generationIndex, tagName, html);
            html.append("CL.iccSTATUSBARSSW"
                  + "(C_" + generationIndex
                  + ",C"
                  + ",C_IMAGE" + generationIndex + ");\n");
        } catch (StatusbarSSWHandlerException e) {}
    }
    
}
