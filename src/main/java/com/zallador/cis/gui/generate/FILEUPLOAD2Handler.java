/*
 * Renders a file-upload control as a table cell that holds an iframe loading fileupload2.html,
 * with an optional spacer and submit button, and registers per-control JavaScript glue on the
 * ProtocolItem. The start tag reads the attributes into fields and reports missing mandatory ones.
 * It then feeds the properties and the method to the protocol and to any XSD addon, and writes
 * markup and script functions keyed by the control id. The end tag closes the iframe and cell and
 * appends the buffered button markup; the init script hooks the frame into C.iccFILEUPLOAD2.
 * Fields carry state between these calls, so the start tag must run first.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;

import org.xml.sax.AttributeList;

public class FILEUPLOAD2Handler implements ITagHandler
{
        /**
         * Control id from the last start tag; the generated JavaScript function names end with it.
         */
        int m_id;
        
		String m_method;
	    /**
	     * Compared case-insensitively with "true"; any other value, including this default, leaves
	     * the submit button out and keeps the default width at 200px.
	     */
	    String m_withsubmitbutton = "false";
	    String m_submitbuttonname;
	    String m_submitbuttontextid;
	    /**
	     * Button markup built during the start tag and appended only in the end tag, after the
	     * closing td.
	     */
	    private StringBuffer m_submitbuttonsb=null;
	    private BUTTONHandler m_submitButton=null;
	    /**
	     * Separate page control index for the button, used for both its HTML and its init script.
	     */
	    private int m_submitButtonControlId;
        String m_cfileprop;
        String m_sfileprop;
        /**
         * Stored already passed through ControlStyleAttribute.normalizePx; when set, it overrides
         * the computed default width.
         */
        private String m_width;
        private String m_height;
        /**
         * Inserted into the td tag without quotes; defaults to 1, as does rowspan.
         */
        String m_colspan = "1";
        String m_rowspan = "1";
        String m_visibleprop;
        String m_invisiblemode;
        String m_darkbackground;
    	
    	
		public void generateHTMLForStartTag(int id, String tagName,
				AttributeList atts, ITagHandler[] sonHandlers, StringBuffer sb,
				ProtocolItem pi)
		{
			    
			    // Kept because the script functions and the button method are named after it.
			    this.m_id = id;
            	
			    // Attributes must be read first, because fillProtocol and the XSD step both read
			    // the fields this sets.
			    readAttributes(atts);
			    fillProtocol(pi);
			    generateXSDForStartTag(pi);
			    
			    String dark="";
			    // Only a case-insensitive "true" adds the PAGEBodyDark class to the iframe.
			    if(m_darkbackground!=null&&m_darkbackground.equalsIgnoreCase("true")) dark = "class='PAGEBodyDark'";
			    
			    // Example: withsubmitbutton="TRUE" with no width attribute gives 300px; a width
			    // attribute wins over both defaults, and height falls back to 28px in the same
			    // way.
			    String width="200px";
			    if(m_withsubmitbutton.equalsIgnoreCase("true")) width="300px";
			    if(m_width!=null) width=m_width;

			    String height="28px";
			    if(m_height!=null) height=m_height;
			    
			    sb.append("<td width='"+width+"' height='"+height+"' colspan="+m_colspan+" rowspan="+m_rowspan+">");
			    // The iframe id and name FU2_<id> are what every generated function and the init
			    // script look up, through frames[...] and gebid.
			    sb.append("<iframe id=\"FU2_"+id+"\" name=\"FU2_"+id+"\" src=\"../HTMLBasedGUI/general/fileupload2.html\"  width='"+width+"' height='"+height+"' style='border-width:0' scrolling='no' "+dark+">\n");

				if(m_withsubmitbutton.equalsIgnoreCase("true"))
				{
					//call button handler into stringbuffer m_submitbuttonsb
					m_submitButtonControlId = pi.generatePageControlIndex();
					// A fresh buffer is created on each start tag that has a button, so earlier
					// button markup is not appended again.
					m_submitbuttonsb=new StringBuffer();
					SimpleAttributeList hdistAtts=new SimpleAttributeList();
					HDISTHandler hdistHandler = new HDISTHandler();
					// The hdist element is rendered first, using the button's control id, and the
					// button follows in the same buffer.
					hdistHandler.generateHTMLForStartTag(m_submitButtonControlId, m_submitbuttonsb);
					hdistHandler.generateHTMLForEndTag("hdist",m_submitbuttonsb);
					m_submitButton = new BUTTONHandler();
					SimpleAttributeList buttonAtts=new SimpleAttributeList();
					buttonAtts.addAttribute("height","22");
					buttonAtts.addAttribute("name",m_submitbuttonname);
					buttonAtts.addAttribute("textid",m_submitbuttontextid);
					// The button calls reactOnChange<id>, defined below, through parent; that
					// function makes the frame react with "manual".
					buttonAtts.addAttribute("method","javascript:parent.reactOnChange"+this.m_id+"();");
					m_submitButton.generateHTMLForStartTag(m_submitButtonControlId, "button", buttonAtts, sonHandlers, m_submitbuttonsb, pi);
					m_submitButton.generateHTMLForEndTag("button", m_submitbuttonsb);
				}
			    // reactOnModelUpdate<id> initialises the frame with both file property names, the
			    // method and whether a submit button exists, then calls C.romuFILEUPLOAD2 on
			    // C_<id>.
			    pi.addJsFunctions("" +
			    		"function reactOnModelUpdate"+this.m_id +"() { " +
			    		      "frames['FU2_"+id+"'].initFU2('"+m_cfileprop+"','"+m_sfileprop+"','"+m_method+"',"+m_withsubmitbutton.equalsIgnoreCase("true")+"); " +
			    		      "C.romuFILEUPLOAD2(C_"+id+"); " +
			    		     "}\n");
			    // enable<id> skips the frame when C_<id>.CASA_memDisbabled is true; disable,
			    // occupy and switchToDisplay forward to the frame without any check.
			    pi.addJsFunctions("" +
			    		"function enable"+this.m_id+"() { if (C_"+this.m_id+".CASA_memDisbabled != true) frames['FU2_"+id+"'].enable(); }\n");
			    pi.addJsFunctions("" +
			    		"function disable"+this.m_id+"() { frames['FU2_"+id+"'].disable(); }\n");
			    pi.addJsFunctions("" +
			    		"function occupy"+this.m_id+"() { frames['FU2_"+id+"'].occupy(); }\n");
			    pi.addJsFunctions("" +
			    		"function switchToDisplay"+this.m_id+"() { frames['FU2_"+id+"'].C.switchToDisplayPAGE(); }\n");
				pi.addJsFunctions("function reactOnChange" + this.m_id + "() { frames['FU2_"+id+"'].reactOnChange(\"manual\"); }\n");
				// This name carries no id suffix, so every FILEUPLOAD2 start tag adds the same
				// global function definition to pi.
				pi.addJsFunctions("function inokeMethodFILEUPLOAD2(cFileName,sFileName) { C.inokeMethodFILEUPLOAD2(cFileName,sFileName); }\n");
		}

		public void generateHTMLForEndTag(String tagName, StringBuffer sb)
		{
			    // The closing order mirrors the start tag: iframe, then cell, then any buffered
			    // button markup.
			    sb.append("</iframe>\n");
			    sb.append("</td>\n");
			    
			    // Appends m_submitbuttonsb from the start tag; the same case-insensitive test
			    // decides whether it is written.
			    if(m_withsubmitbutton.equalsIgnoreCase("true")) sb.append(m_submitbuttonsb);
			    
		}

		public void generateJavaScriptForInit(int id, String tagName,
				StringBuffer sb)
		{
            // On first usage C_<id> is bound to the iframe element, so the functions registered
            // above can reach it.
            sb.append("if (firstusage) C_"+id+" = gebid('FU2_"+id+"');\n");
            
	        // Passes, in this order, the five generated functions and then the file properties,
	        // method, visibility property and invisible mode, each run through CCUtil.jsv, to
	        // C.iccFILEUPLOAD2.
	        sb.append("if (firstusage) " +
	        		"C.iccFILEUPLOAD2(C_"+id+
	        		",reactOnModelUpdate"+id+
	        		",enable"+id+
	        		",disable"+id+
	        		",occupy"+id+
	        		",switchToDisplay"+id+
	        		","+CCUtil.jsv( m_cfileprop)+
	        		","+CCUtil.jsv( m_sfileprop)+
	        		","+CCUtil.jsv( m_method)+
	        		","+CCUtil.jsv( m_visibleprop)+
	        		","+CCUtil.jsv( m_invisiblemode)+
	        		");\n");
			
			if(m_withsubmitbutton.equalsIgnoreCase("true"))
			{
				// Needs m_submitButton and its control id from generateHTMLForStartTag; the
				// button's own init script follows the control's.
				m_submitButton.generateJavaScriptForInit(m_submitButtonControlId, "button", sb);
			}

		}




        protected void generateXSDForStartTag(ProtocolItem pi)
        {
               // XSD output happens only when pi has a generation handler, which is cast to
               // XSDGenerationAddon before use.
               IXSDGenerationHandler addon = pi.findXSDGenerationHandler();
               if(addon!=null) generateXSD(pi,(XSDGenerationAddon)addon);
        }             
        
        private void readAttributes(AttributeList atts)
        {
         try{  
            
			    // Names are matched case-sensitively with equals; unknown names are ignored, and a
			    // repeated name keeps its last value.
			    for(int i=0;i<atts.getLength();i++)
			    {
			       if(atts.getName(i).equals("method"))
			       {
			           m_method = atts.getValue(i);
			       }
 			       else if(atts.getName(i).equals("withsubmitbutton"))
 			       {
 			           m_withsubmitbutton = atts.getValue(i);
 			       }
 			       else if(atts.getName(i).equals("submitbuttonname"))
 			       {
 			           m_submitbuttonname = atts.getValue(i);
 			       }
 			       else if(atts.getName(i).equals("submitbuttontextid"))
 			       {
 			           m_submitbuttontextid = atts.getValue(i);
 			       }
			       else if(atts.getName(i).equals("cfileprop"))
			       {
			           m_cfileprop = atts.getValue(i);
			       }
			       else if(atts.getName(i).equals("sfileprop"))
			       {
			           m_sfileprop = atts.getValue(i);
			       }
                   else if(atts.getName(i).equals("width")) m_width = ControlStyleAttribute.normalizePx(atts.getValue(i),null);
                   else if(atts.getName(i).equals("height")) m_height = ControlStyleAttribute.normalizePx(atts.getValue(i),null);
                   else if(atts.getName(i).equals("colspan")) m_colspan = atts.getValue(i);
                   else if(atts.getName(i).equals("rowspan")) m_rowspan = atts.getValue(i);
			       
                   else if(atts.getName(i).equals("visibleprop"))
			       {
			           m_visibleprop = atts.getValue(i);
			       }
			       else if(atts.getName(i).equals("invisiblemode"))
			       {
			           m_invisiblemode = atts.getValue(i);
			       }
			       else if(atts.getName(i).equals("darkbackground")) m_darkbackground = atts.getValue(i);
			    }

            }catch(FILEUPLOAD2HandlerException e){}
        }
        
        private void fillProtocol(ProtocolItem pi)
        {
          try{
			    // Each missing mandatory attribute produces one report: a problem entry when admin
			    // layout warnings are on, otherwise an error Message.
			    if(m_cfileprop==null) {
			    	if (pi.isAdminLayoutWarnings()) {
			            pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property CFILEPROP is not set");
			    	}else
			    		pi.addMessage(new Message(Message.TYPE_ERROR,"Attribute CFILEPROP is not set"));
			    		
			    }
			    if(m_sfileprop==null) {
			    	if (pi.isAdminLayoutWarnings()) {
			            pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT,"Property SFILEPROP is not set");
					}else
			    		pi.addMessage(new Message(Message.TYPE_ERROR,"Attribute SFILEPROP is not set"));
			    }
			    if(m_method==null) {
			    	if (pi.isAdminLayoutWarnings()) {
			            // A missing method is reported under CIS_DEFAULT_EVENT, while the two file
			            // properties use CIS_MANDATORY_DATA_EVENT.
			            pi.addMessage4Problem(Protocol.CIS_DEFAULT_EVENT,"Property METHOD is not set");
					}else
			    		pi.addMessage(new Message(Message.TYPE_ERROR,"Attribute METHOD is not set"));
			    }
			    
			    // Registration runs whether or not the checks above found missing attributes.
			    pi.addProperty(m_cfileprop);
			    pi.addProperty(m_sfileprop);
			    // visibleprop is registered with the boolean type, matching xs:boolean in the XSD
			    // step.
			    pi.addProperty(m_visibleprop,"boolean");
			    pi.addMethod(m_method);
			    pi.addJsLib("../HTMLBasedGUI/general/FILEUPLOADControls.js");
   	    }catch(FILEUPLOAD2HandlerException e){}
        }

        private void generateXSD(ProtocolItem pi,XSDGenerationAddon addon)
        {
                   try{
	                   // Nothing is added when the addon is switched off.
	                   if(!addon.isSwitchedOn()) return;
	
	                   // Adds the same four values that fillProtocol registers, with the two file
	                   // properties as simple data.
	                   addon.addSimpleData(pi,m_cfileprop);
	                   addon.addSimpleData(pi,m_sfileprop);
	                   addon.addTypedData(pi,m_visibleprop,"xs:boolean");
	                   addon.addMethod(pi,m_method);
	                   
   	    		   }catch(FILEUPLOAD2HandlerException e){}

        }
}
