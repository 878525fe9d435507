package com.zallador.cis.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates a frameset and opens the page passed in the parameter "HTMLURL" in
 * the frame with the ID "HTMLHTML".
 */
public class StartHTMLPage extends HttpServlet {

  public void init(ServletConfig config) {
  }

  public void destroy() {
  }

  public void doGet(HttpServletRequest req, HttpServletResponse resp)
                                       throws IOException, ServletException {
    try {
      resp.setContentType("text/html");
      PrintWriter out = resp.getWriter();
      StringBuffer sb = new StringBuffer();
      String htmlURL = req.getParameter("HTMLURL");
      // The raw parameter goes through RequestDataConverter before the script check, so the check
      // sees the converted value.
      htmlURL = RequestDataConverter.convertString(htmlURL, false);
      // A URL that begins with "javascript:", once ASCII control characters and spaces are dropped
      // and case is ignored, is replaced by the blank page, so the frame never runs a script URL.
      if (isScriptURL(htmlURL)) {
        htmlURL = "../HTMLBasedGUI/general/aboutBlank.html";
      }

      // Initial output segment.
      sb.append("<!DOCTYPE html>\n");
      sb.append("<html>\n");

      // The script loads the page into the frame with the ID "HTMLHTML" and
      // appends the timestamp as a GET parameter to the URL. This prevents
      // the browser from using a cached version of the HTML file.

      sb.append("<script>function openHTMLPage() { frames['HTMLHTML']." +
                "location.href='" + escapeJavaScriptString(String.valueOf(htmlURL)) + "?" +
                (new Date()).getTime() + "'; }</script>\n");

      sb.append("<head></head>\n");
      sb.append("<frameset onload='openHTMLPage();' rows='*'>" +
      		      "<frame id='HTMLHTML' src='../HTMLBasedGUI/general/aboutBlank.html'></frame>" +
      		      "</frameset>\n");
      sb.append("</html>\n");

      out.print(sb.toString());
    } catch (StartHTMLPageException shpe) {
    }
  }

  public void doPost(HttpServletRequest req, HttpServletResponse resp)
                     throws ServletException, IOException {
    try {
      doGet(req, resp);
    } catch (StartHTMLPageException shpe) {
    }
  }

  /**
   * Returns false for null. Every character up to and including the space is removed before the
   * comparison, so " java\tscript:" also counts as a script URL.
   */
  private static boolean isScriptURL(String url) {
    if (url == null) {
      return false;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < url.length(); i++) {
      char c = url.charAt(i);
      if (c > ' ') {
        sb.append(c);
      }
    }
    return sb.toString().toLowerCase(java.util.Locale.ROOT).startsWith("javascript:");
  }

  private static String escapeJavaScriptString(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
