/*
 * Builds, into a caller-supplied StringBuffer, the complete HTML start page that hosts the browser
 * client. The main appendOpenCIPage writes the head first: stylesheet, script includes, and a
 * choice of where the central JavaScript library m_centralLib comes from. It then writes
 * JavaScript globals taken from the request values and the configuration, a goodBye unload handler
 * chosen by closeAction, and a body holding the iframe frame buffer, optionally wrapped in a
 * whole-site table layout. The two shorter overloads fill the missing arguments with null and
 * delegate to it. escapeHTML and escapeJS guard each value inserted into markup or script
 * literals, and encodeServletURL and decodeServletURL swap a URL's '?', '=' and '&' with marker
 * text and back.
 */
package com.zallador.cis.server;

import com.zallador.cis.gui.util.TESTTOOLIDUtil;
import com.zallador.cis.util.StringMgmt;

import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/* Static helpers that build the start page used by the servlet integration. */
public class ServletIntegration
{
   /**
    * Same as the full overload with frameSize null, so the configured frame buffer size is used.
    */
   public static void appendOpenCIPage (StringBuffer buffer,
                                        String       currentWebApp,
                                        String       ssrc,
                                        String       pageInitParam,
                                        String       currentSessionId,
                                        String       currentProcessId,
                                        String       currentModelId,
                                        String       isPopupString,
                                        String       leaveToPage,
                                        String       closeAction,
                                        String       CasaSTYLESHEET,
                                        String       CasaSessionSTYLESHEET,
                                        String       title,
                                        String       frameType,
                                        String       wholeSite,
                                        String       iconUrl,
                                        HttpServletRequest request)
   {
      try
      {
         appendOpenCIPage (buffer,
                           currentWebApp,
                           ssrc,
                           pageInitParam,
                           currentSessionId,
                           currentProcessId,
                           currentModelId,
                           isPopupString,
                           leaveToPage,
                           closeAction,
                           CasaSTYLESHEET,
                           CasaSessionSTYLESHEET,
                           title,
                           frameType,
                           wholeSite,
                           iconUrl,
                           null, // frameSize
                           request);
      }
      catch (ServletIntegrationException e)
      {
      }
   }

   public static void appendOpenCIPage (StringBuffer buffer,
                                        String       currentWebApp,
                                        String       ssrc,
                                        String       pageInitParam,
                                        String       currentSessionId,
                                        String       currentProcessId,
                                        String       currentModelId,
                                        String       isPopupString,
                                        String       leaveToPage,
                                        String       closeAction,
                                        String       CasaSTYLESHEET,
                                        String       CasaSessionSTYLESHEET,
                                        String       title,
                                        String       frameType,
                                        String       wholeSite,
                                        String       iconUrl,
                                        String       frameSize,
                                        HttpServletRequest request)
   {
      // The configured size is the default; a non-null frameSize overrides it and throws
      // NumberFormatException if it isn't an integer.
      int configuredFrameSize = CISConfig.getInstance().getFrameBufferSize();

      if (frameSize != null) configuredFrameSize = Integer.parseInt (frameSize);
      
      // Only a case-insensitive "true" counts; null or any other text means false.
      boolean            isPopup  = (isPopupString != null && isPopupString.equalsIgnoreCase ("true"));
      boolean            OnePage  = (wholeSite     != null && wholeSite.equalsIgnoreCase ("true"));
      Iterator           iterator;
      String             languagePacks;

      /* --------------- HTML section ---------------------- */
      
      buffer.append ("<!DOCTYPE html>\n");
      buffer.append ("<html>\n");
      buffer.append ("<head>\n");
      
      // Popups get no title tag here; their title is set from m_centralLib after the script block.
      if (isPopup == false && title != null) buffer.append ("<title>" + escapeHTML (title) + "</title>\n");

      buffer.append ("<meta charset='UTF-8'>\n");
      buffer.append ("<meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1'>\n");

      if (isPopup == false) buffer.append ("<link rel='contents' media='print' href='" + escapeHTML (ssrc) + "'>\n");
      if (iconUrl != null  && iconUrl.length() != 0) buffer.append ("<link rel='shortcut icon' type='image/x-icon' href='" + escapeHTML (iconUrl) + "'>\n");

      // The session stylesheet falls back to the configured default CSS, and then below to
      // CIS_DEFAULT.css if it is still null or empty. The reassigned value is also what the
      // CasaSessionSTYLESHEET script variable later emits.
      if (CasaSessionSTYLESHEET == null  && CISConfig.getInstance().getDefaultCSS() != null) CasaSessionSTYLESHEET = CISConfig.getInstance().getDefaultCSS();

      /* Set to default, if no session stylesheet is given */
      String rel_path_to_CSS = "../cis/styles/CIS_DEFAULT.css";

      if (CasaSessionSTYLESHEET != null && CasaSessionSTYLESHEET.length() != 0) rel_path_to_CSS = CasaSessionSTYLESHEET;
      buffer.append ("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + escapeHTML (rel_path_to_CSS) +"\">\n");
      
      // Minimised mode loads one bundle whose name carries the version, e.g. SCP followed by the
      // version and ".js", so a new version gets a new URL.
      if (CISConfig.getInstance().isMinJSFileCount())  buffer.append("<script src='../HTMLBasedGUI/general/SCP" + CISVersion.getInstance().getVersion() + ".js'></script>\n");
      else                                             buffer.append("<script src='../HTMLBasedGUI/general/SCP.js'></script>\n");

      buffer.append ("<script>var m_centralLib;</script>\n");

      // For a session that was already removed, output stops after this comment, so the page ends
      // inside the head with no body or scripts that would contact the session.
      if (InteractionSessionMgrFactory.getInteractionSessionMgr().checkIfSessionWasAlreadyRemoved (currentSessionId))
      {
         buffer.append ("<!-- already removed session " + escapeHTML (currentSessionId) + " -->");
         return;
      }

      // The decoded URL feeds m_currentSSRC and the onload showPage call; the print link above
      // uses ssrc as received.
      String decodedUrl = decodeServletURL (ssrc);

      if (CISConfig.getInstance().getPopupDivFrame() != null)
      {
            buffer.append ("<script>");
            buffer.append ("var m_divPopUpStack = [];\n");
            buffer.append ("</script>\n");
      }
      
      // frameType decides where m_centralLib comes from: "PP" borrows it from the grandparent
      // window, "PS" and "POP" call assignment functions from SCP, and any other value (including
      // null) makes this page load the central scripts and become the library itself. The
      // comparisons are case-sensitive.
      if(frameType != null && frameType.equals("PP"))
      {
         buffer.append ("<script>m_centralLib = parent.parent.m_centralLib;</script>\n");
      }
      else if(frameType != null && frameType.equals("PS"))
      {
         buffer.append ("<script>assignCLSubframeSCP();</script>\n");
      }
      else if(frameType != null && frameType.equals("POP"))
       {
          buffer.append ("<script>assignCLPopupSCP();</script>\n");
       }
      else
      {
         if (CISConfig.getInstance().isMinJSFileCount())  buffer.append("<script src='../HTMLBasedGUI/general/ciscentral" + CISVersion.getInstance().getVersion() + ".js'></script>\n");
         else
         {
            buffer.append ("<script src='../HTMLBasedGUI/general/central.js'></script>\n");
            buffer.append ("<script src='../HTMLBasedGUI/general/FIELDCentral.js'></script>\n");
            buffer.append ("<script src='../HTMLBasedGUI/general/DATATYPECentral.js'></script>\n");
         }


         try
         {
            // The messages script is only included when the web application actually contains it;
            // a malformed path is logged and the page continues.
            if (Connector.s_servletContext.getResource ("/HTMLBasedGUI/general/ClientSideMessages.js") != null) buffer.append ("<script src='../HTMLBasedGUI/general/ClientSideMessages.js'></script>\n");
         }
         catch (MalformedURLException e)
         {
            ServerLog.appendException (e);
         }

         languagePacks = CISConfig.getInstance().getLanguagepacks();

         // German and English are always included. The configured packs are split on ';', trimmed
         // and empty entries dropped, and the set removes duplicates: "fr; en;;it" yields de, en,
         // fr, it in HashSet order, one script tag each.
         HashSet  preloadedLanguages = new HashSet();

         preloadedLanguages.add ("de");
         preloadedLanguages.add ("en");

         if (languagePacks != null)
         {
            String[] languagePacksArray = languagePacks.split (";");

            for (int i = 0; i < languagePacksArray.length; i++)
            {
               if (languagePacksArray[i] != null)
               {
                  String language = languagePacksArray[i].trim();

                  if (language.length() > 0) preloadedLanguages.add (language);
               }
            }
         }

         iterator = preloadedLanguages.iterator();
         while (iterator.hasNext()) buffer.append ("<script src='../HTMLBasedGUI/general/ClientSideMessages_" + iterator.next() + ".js'></script>\n");
         preloadedLanguages.clear();
   
         if (CISConfig.getInstance().isMinJSFileCount() == false)
         {
            buffer.append("<script src='../HTMLBasedGUI/general/POPUPVALUESCentral.js'></script>\n");
            buffer.append("<script src='../HTMLBasedGUI/general/ROLLOVERCentral.js'></script>\n");
            buffer.append("<script src='../HTMLBasedGUI/general/STATUSBARCentral.js'></script>\n");
            buffer.append("<script src='../HTMLBasedGUI/general/CONTEXTMENUCentral.js'></script>\n");
            buffer.append("<script src='../HTMLBasedGUI/general/TRCentral.js'></script>\n");
            buffer.append("<script src='../HTMLBasedGUI/general/TITLEBARCentral.js'></script>\n");
         }
   
         // The page now holds all central scripts, so it serves as its own central library.
         buffer.append ("<script>m_centralLib = self;</script>\n");
      }
      
      buffer.append ("<script>\n");
      // Redirects to the blank page if none of the branches above produced a central library.
      buffer.append ("if (m_centralLib == null) { document.location.href = '../HTMLBasedGUI/general/aboutBlank.html'; }\n");
      buffer.append ("var m_jsconsole = \"" + CISConfig.getInstance().getJsconsolelog() + "\";\n");
      buffer.append ("var m_currentWebApp = \"" + escapeJS (currentWebApp) + "\";\n");
      buffer.append ("var m_currentSessionId = \"" + escapeJS (currentSessionId) + "\";\n");
      buffer.append ("var m_currentProcessId = \"" + escapeJS (currentProcessId) + "\";\n");
      buffer.append ("var m_currentModelId = \"" + escapeJS (currentModelId) + "\";\n");
      buffer.append ("var m_currentSSRC = \"" + escapeJS (decodedUrl) + "\";\n");
      // Stays null in JavaScript when no popup flag was passed; otherwise it is true or false.
      buffer.append ("var isPopupPage = " + (isPopupString == null ? "null" : String.valueOf (isPopup)) + ";\n");
      buffer.append ("var m_namettid = '" + TESTTOOLIDUtil.getHtmlTesttoolidName() + "';\n");
      buffer.append ("var m_cisversion = '" + CISVersion.getInstance ().getVersion () + "';\n");
      buffer.append ("var m_usexmlhttprequest = '" + CISConfig.getInstance ().getUseXMLHTTPRequest () + "';\n");

      if (CISConfig.getInstance().getFixOccupiedImage()) buffer.append ("var m_fixedOccupiedImage = true;\n");
      if (CISConfig.getInstance().getSuppressClientLogHotKeys()) buffer.append ("var m_suppressClientLogHotKeys = true;\n");

      // With a dynamic frame buffer the usage stays 0, so no m_wainfos entries are written and the
      // iframe loop below emits only WA0. Otherwise usage equals the configured size.
      int frameBufferUsage = 0;
      
      if (CISConfig.getInstance().getDynamicFrameBuffer() != true)  frameBufferUsage = configuredFrameSize;
      buffer.append ("var m_frameBufferUsage = " + frameBufferUsage + ";\n");
      
      //----------------- Frame buffer array ------------------* 
      buffer.append ("var m_wainfos = [];\n");

      for (int i = 0; i < frameBufferUsage; i++)
      {
        buffer.append ("m_wainfos[" + i + "] = \"/HTMLBasedGUI/general/aboutBlank.html\";\n");
        buffer.append ("m_walastvisited[" + i + "] = " + new java.util.Date().getTime() + ";\n");
      }

      // CASA / NUPP session ids without a '_' suffix get a random numeric suffix on the client
      buffer.append ("if ((m_currentSessionId.indexOf('CASA') == 0 || m_currentSessionId.indexOf('NUPP') == 0) && m_currentSessionId.indexOf('_') < 0) m_currentSessionId += '_' + (100000000000 + parseInt( Math.random() * ( 999999999999-100000000000+1 )));\n");

      // Each stylesheet variable is emitted only when its value is not blank after trimming.
      if (CasaSTYLESHEET != null && CasaSTYLESHEET.trim().length() != 0)  buffer.append ("var CasaSTYLESHEET = '" + escapeJS (CasaSTYLESHEET) + "';\n");
      if (CasaSessionSTYLESHEET != null && CasaSessionSTYLESHEET.trim().length () != 0)   buffer.append ("var CasaSessionSTYLESHEET = '" + escapeJS (CasaSessionSTYLESHEET) + "';\n");

      //----------------------- Page initializer

      if (pageInitParam != null)
      {
         buffer.append ("var pageInitParam = \"" + escapeJS (pageInitParam) + "\";\n");

         try
         {
            // collect all parameters whose names are not completely upper case
            StringBuffer paramsBuffer = new StringBuffer();

            int startIndex    = 0;
            int valueIndex    = 0;
            int ampersandIndex;
            int count               = 0;
            boolean first           = true;

            do
            {
               // The loop stops at 1000 segments: the Error below is caught by the outer catch,
               // logged, and pageInitParamSL is then left out.
               count++;

               if (count > 1000) throw new Error ("Endless loop");

               ampersandIndex = pageInitParam.indexOf ("&", startIndex);

               // The last segment has no '&', so it runs to the end of the string.
               if (ampersandIndex < 0) ampersandIndex = pageInitParam.length();

               String nextParam = pageInitParam.substring (startIndex, ampersandIndex);

               valueIndex = nextParam.indexOf ("=");

               // Segments with no '=' or an empty name are skipped. Trace: "a=1&B=2&cD=3" keeps
               // "a=1&cD=3", because "B" is entirely upper case. Names with no letters, such as
               // "1", equal their upper-case form and are dropped too.
               if (valueIndex > 0)
               {
                  String paramName = nextParam.substring (0, valueIndex);

                  if (paramName.equals (StringMgmt.toUpperCase (paramName)) == false)
                  {
                     if (first == true)
                     {
                        first = false;
                     }
                     else
                     {
                        paramsBuffer.append ("&");
                     }

                     paramsBuffer.append (nextParam);
                  }
               }

               // An empty pageInitParam makes one pass with an empty segment and ends here,
               // because startIndex becomes 1.
               startIndex = ampersandIndex + 1;
            }
            while (startIndex < pageInitParam.length());

            // Emitted only if at least one parameter survived the filter.
            if (paramsBuffer.length() > 0) buffer.append ("var pageInitParamSL = \"" + escapeJS (paramsBuffer.toString()) + "\";\n");
         }
         catch (Throwable t)
         {
            ServerLog.append   ("E", "ServletIntegration.appendOpenCIPage(): this should never happend");
            ServerLog.appendException   (t);
         }
      }
      if (leaveToPage != null) buffer.append ("var leaveToPage = \"" + escapeJS (leaveToPage) + "\";\n");
     
      // Always the configured size, unlike m_frameBufferUsage, which drops to 0 for a dynamic
      // buffer.
      buffer.append ("var m_frameBufferSize = " + configuredFrameSize + ";\n");

      buffer.append ("function goodBye()\n");
      buffer.append ("{\n");
      buffer.append ("try\n");
      buffer.append ("{\n");
      // goodBye is attached to both beforeunload and unload, so this flag makes the close message
      // go out once.
      buffer.append ("if (m_saidGoodBye == true) return;\n");
      buffer.append ("m_saidGoodBye = true;\n");
      
      String onUnload = "";

      // A null, empty or "REMOVESESSION" closeAction makes goodBye remove the session, and
      // "POPUPCLOSED" makes it report a closed popup. For any other value goodBye has an empty
      // body and the body tag gets no unload attributes.
      if (closeAction != null  &&  (!closeAction.equals ("")  &&  !closeAction.equals ("REMOVESESSION")))
      { 
         if (closeAction != null && closeAction.equals ("POPUPCLOSED"))
         {
            buffer.append ("sendClosePopupSCP();\n");
            onUnload = "onbeforeunload= \"goodBye();\" onunload=\"goodBye();\" ";
         }
      }
      else
      {
         buffer.append ("sendRemoveSessionSCP();");
         onUnload = "onbeforeunload= \"goodBye();\" onunload=\"goodBye();\" ";
      }
   
      buffer.append ("} catch (eexxcc) {}\n");
      buffer.append ("}\n");
      buffer.append("</script>\n");

      if (isPopup == true) buffer.append("<script>document.title = m_centralLib.C_getNextPopupTitleFromBuffer();\n</script>");

      buffer.append("<style>\n");
      buffer.append("html {height:100%;overflow:hidden;}\n");
      buffer.append("body {height:100%;}\n");
      buffer.append("</style>\n");
      buffer.append ("</head>\n");

      // In the whole-site layout the SCPFRAMEBUFFER id moves from the body to the inner div
      // written below, so only one element carries it.
      String bodyAddonIdSCPFRAMEBUFFER = " id='SCPFRAMEBUFFER' ";

      if (OnePage == true) bodyAddonIdSCPFRAMEBUFFER = "";

      // The URL is JS-escaped because it sits in a script string literal, then HTML-escaped
      // because that literal sits inside an attribute. The showPage check raises an alert when the
      // loaded scripts don't define that function.
      buffer.append ("<body tabindex='-1' style='border-width:0;margin:0'" + bodyAddonIdSCPFRAMEBUFFER + " " + onUnload + " onload=\"if (this.showPage==undefined) alert('Ajax version mismatch.');showPage('" + escapeHTML (escapeJS (decodedUrl)) + "');\">\n");
      buffer.append ("<div id='OPA' class='FLASHPageSwitch' style='position:absolute;left:0;top:0;z-index:1000;display:none'></div>");

      if (OnePage == true)
      {
         // Whole-site layout: a header row, a middle row whose iframe cell has left and right
         // cells beside it, and a footer row. The OnePage blocks after the iframe loop close these
         // elements in reverse order, so both sides must change together.
         buffer.append ("<table style='width:100%;height:100%' cellpadding='0' cellspacing='0' border='0'>\n");
         buffer.append ("<tr id='SCPRowHeader' style='position:absolute;left:0;top:0;z-index:10000'class='SCPRowHeader'>\n");
         buffer.append ("<td style='width:100%'>\n");
         buffer.append ("<table cellpadding='0' cellspacing='0' border='0' style='width:100%;table-layout:fixed'>\n");
         buffer.append ("<tr>\n");
         buffer.append ("<td class='SCPCellHeaderLeft'>&nbsp;</td>\n");
         buffer.append ("<td class='SCPCellHeader'>&nbsp;</td>\n");
         buffer.append ("<td class='SCPCellHeaderRight'>&nbsp;</td>\n");
         buffer.append ("</tr>\n");
         buffer.append ("</table>\n");
         buffer.append ("</td>\n");
         buffer.append ("</tr>\n");
         buffer.append ("<tr>\n");
         buffer.append ("<td style='width:100%;height:100%'>\n");
         buffer.append ("<table cellpadding='0' cellspacing='0' border='0' style='width:100%;height:100%;table-layout:fixed'>\n");
         buffer.append ("<tr>\n");
         buffer.append ("<td id='SCPCellIFrameLeft' class='SCPCellIFrameLeft' style='position:absolute;left:0px;z-index:10003'>&nbsp;</td>\n");
         buffer.append ("<td id='' class='SCPCellIFrame'>\n");
      }

      if (OnePage == true)
      {
         buffer.append ("<div id='OUTSIDE' style='width: 100%; height: 100%;overflow:hidden'>\n");
         buffer.append ("<div id='SCPFRAMEBUFFER' style='position: absolute; width:100%;height:100%;overflow:hidden'>\n");
      }

      String src = "../HTMLBasedGUI/general/aboutBlank.html";

      for (int i = 0; i < configuredFrameSize; i++)
      {
         String style = "border-width:0;width:100%;height:100%";
      
         // Only the first iframe is visible; the others stay hidden until the client switches to
         // them.
         if (i != 0) style += ";display:none";
         buffer.append ("<iframe class='SCPIFRAMEAll' scrolling='no' frameborder='0' style='" + style + "' name='WA" + i + "' id='WA" + i + "' src='" + src + "' target='main'  ></iframe>");

         // Trace with a configured size of 5: with usage 0 the loop breaks after WA0; with usage 5
         // it writes WA0 to WA4 and ends without breaking.
         if (i >= frameBufferUsage) break;
      }
      
      if (OnePage == true)
      {
         buffer.append ("</div>\n");
         buffer.append ("</div>\n");
      }

      if (OnePage == true)
      {
         buffer.append ("</td>\n");
         buffer.append ("<td id='SCPCellIFrameRight' style='position:absolute;right:0px;z-index:10004' class='SCPCellIFrameRight'>&nbsp;</td>\n");
         buffer.append ("</tr>\n");
         buffer.append ("</table>\n");
      }

      if (OnePage == true)
      {
         buffer.append ("</td>\n");
         buffer.append ("</tr>\n");
      }

      if (OnePage == true)
      {
         buffer.append ("<tr id='SCPRowFooter' class='SCPRowFooter'>\n");
         buffer.append ("<td style='width:100%'>\n");
         buffer.append ("<table cellpadding='0' cellspacing='0' border='0' style='width:100%;table-layout:fixed;position:absolute; left:0px; bottom:0px;z-index:10001'>\n");
         buffer.append ("<tr>\n");
         buffer.append ("<td class='SCPCellFooterLeft'>&nbsp;</td>\n");
         buffer.append ("<td class='SCPCellFooter'>&nbsp;</td>\n");
         buffer.append ("<td class='SCPCellFooterRight'>&nbsp;</td>\n");
         buffer.append ("</tr>\n");
         buffer.append ("</table>\n");
         buffer.append ("</td>\n");
         buffer.append ("</tr>\n");
      }

      if (OnePage == true)
      {
         buffer.append ("</table>\n");
      }
     

      buffer.append ("<script>status='';</script>\n");

      if (closeAction != null && closeAction.equals ("POPUPCLOSED"))
      {
         // Popups also register goodBye as event listeners in addition to the body attributes; the
         // m_saidGoodBye flag keeps repeated calls harmless.
         buffer.append ("<script>window.addEventListener('beforeunload', goodBye);\n");
         buffer.append ("window.addEventListener('unload', goodBye);</script>\n");
      }

      buffer.append ("</body>\n");
      buffer.append ("</html>\n");
   }

   /**
    * Same as the full overload with wholeSite, iconUrl and frameSize null: no whole-site layout,
    * no icon link and the configured frame size.
    */
   public static void appendOpenCIPage (StringBuffer buffer,
                                        String currentWebApp,
                                        String ssrc,
                                        String pageInitParam,
                                        String currentSessionId,
                                        String currentProcessId,
                                        String currentModelId,
                                        String isPopupString,
                                        String leaveToPage,
                                        String closeAction,
                                        String CasaSTYLESHEET,
                                        String CasaSessionSTYLESHEET,
                                        String title,
                                        String frameType,
                                        HttpServletRequest request)
   {
      try
      {
         appendOpenCIPage (buffer, currentWebApp, ssrc, pageInitParam, currentSessionId, currentProcessId, currentModelId, isPopupString, leaveToPage, closeAction, CasaSTYLESHEET, CasaSessionSTYLESHEET, title, frameType, null, null, request);
      }
      catch (ServletIntegrationException e)
      {
      }
   }

   public static String escapeJS (String value)
   {
      if (value == null) return null;

      StringBuilder result = new StringBuilder (value.length() + 16);

      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt (i);

         switch (c)
         {
            case '\\': result.append ("\\\\");   break;
            case '"':  result.append ("\\\"");   break;
            case '\'': result.append ("\\'");    break;
            case '\n': result.append ("\\n");    break;
            case '\r': result.append ("\\r");    break;
            case '<':  result.append ("\\u003c"); break;
            case '>':  result.append ("\\u003e"); break;
            case '&':  result.append ("\\u0026"); break;
            case '\u2028': result.append ("\\u2028"); break;
            case '\u2029': result.append ("\\u2029"); break;
            default:   result.append (c);
         }
      }

      return result.toString();
   }

   /**
    * Escapes the five characters that are special in HTML text and quoted attributes; null returns
    * null.
    */
   private static String escapeHTML (String value)
   {
      if (value == null) return null;

      StringBuilder result = new StringBuilder (value.length() + 16);

      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt (i);

         switch (c)
         {
            case '&':  result.append ("&amp;");  break;
            case '<':  result.append ("&lt;");   break;
            case '>':  result.append ("&gt;");   break;
            case '"':  result.append ("&quot;"); break;
            case '\'': result.append ("&#39;");  break;
            default:   result.append (c);
         }
      }

      return result.toString();
   }

   /**
    * Reverses encodeServletURL: "/x>Q<a>E<1>A<b>E<2" becomes "/x?a=1&b=2", so a complete URL with
    * its query can travel as one parameter value.
    */
   protected static String decodeServletURL (String encodedURL)
   {
      try
      {
         encodedURL = StringMgmt.replaceInString (">Q<",   "?",         encodedURL);
         encodedURL = StringMgmt.replaceInString (">E<",   "=",         encodedURL);
         encodedURL = StringMgmt.replaceInString (">A<",   "&",         encodedURL);
   
         return encodedURL;
      }
      catch (ServletIntegrationException e)
      {
         return null;
      }
   }

   protected static String encodeServletURL (String servletURL)
   {
      try
      {
         if (servletURL == null) return null;
         // A URL without '?' comes back unchanged, so any '=' or '&' in it stays literal.
         if (servletURL.indexOf ('?') < 0) return servletURL;
   
         servletURL = StringMgmt.replaceInString ("?",    ">Q<", servletURL);
         servletURL = StringMgmt.replaceInString ("=",    ">E<", servletURL);
         servletURL = StringMgmt.replaceInString ("&",    ">A<", servletURL);
   
         return servletURL;
      }
      catch (ServletIntegrationException e)
      {
         return null;
      }
   }

   protected static String getUTFParameterFromRequest (HttpServletRequest req, String name)
   {
      try
      {
         // Recovers the raw bytes of a value that the container decoded as ISO-8859-1 and decodes
         // them again as UTF-8: "é" sent as bytes C3 A9 arrives as "Ã©" and is returned as "é".
         return new String (req.getParameter (name).getBytes("8859_1"), "UTF-8");
      }
      catch (Throwable t)
      {
         try
         {
            ServerLog.appendException (t);
         }
         catch (Throwable t2)
         {
         }

         try
         {
            // The fallback uses the platform default charset for the bytes. A missing parameter
            // fails here as well and ends in the null return below.
            return new String (req.getParameter (name).getBytes(), "UTF-8");
         }
         catch (Throwable t3)
         {
            try
            {
               ServerLog.appendException (t3);
            }
            catch (Throwable t4)
            {
            }

            ServerLog.append ("E", "ServletIntegration.getUTFParameterFromRequest: this should never happen");
            ServerLog.append ("E", "ServletIntegration.getUTFParameterFromRequest: returning null will cause alert() message in browser");
            ServerLog.append ("E", "The parameter requested is: " + name);
            ServerLog.append ("E", "The request's query string is: " + req.getQueryString());

            return null;
         }
      }
   }
}
