/*
 * Answers a request with a single-frame HTML frameset whose frame loads a URL read from CISConfig.
 * The TYPE parameter is passed through RequestDataConverter.convertString and then chooses between
 * the session-timeout URL and the back-button URL. POST requests go through the same GET handling.
 */
package com.zallador.cis.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StartMessagePage extends HttpServlet {
  /**
   * A parameter noting the meassage to be displayed. Use one of the message values defined below.
   */
  public static final String PAR_TYPE = "TYPE";  
  
  /**
   * The message stating a session timeout
   */
  public static final String VAL_SESSIONTIMEOUT = "SESSIONTIMEOUT";
  
  /**
   * The message stating that the backbutton was pressed.
   */
  public static final String VAL_BACKBUTTONPRESSED = "BACKBUTTONPRESSED";

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
                       throws ServletException, IOException {
    try {  
      String type = req.getParameter(PAR_TYPE);
      type = RequestDataConverter.convertString(type, false);

      if (type == null) {
        // Thrown as an Error, so the StartMessagePageParseException handler below does not catch
        // it and it propagates out of the servlet.
        throw new Error("The servlet was called without passing parameter TYPE");
      }
      
      String resultURL = null;
      if (type.equals(VAL_SESSIONTIMEOUT)) {
        resultURL = CISConfig.getInstance().getUrlSessionTimeout();
      }
      else if (type.equalsIgnoreCase(VAL_BACKBUTTONPRESSED)) {
        resultURL = CISConfig.getInstance().getUrlBackbuttonPressed();
      }
      else {
        throw new Error("THe servlet was called with invalid TYPE=" + type);  
      }
      
      // When the configured URL is null, nothing is written and the response has no body.
      if (resultURL != null) {
        resp.setContentType("text/html");
        PrintWriter writer = resp.getWriter();
        String frameSet = 
          "<!DOCTYPE html>\n" +
          "<html>\n" +
          "<head>\n" +
          "<title></title>\n" +
          "</head>\n" +
          "<frameset cols='*'>\n" +
          "<frame src='" + resultURL   +  "'>\n" +
          "</frameset>\n" +
          "</html>";
        writer.write(frameSet);
      }
    } catch (StartMessagePageParseException smppe) {
    }
  }

  public void doPost(HttpServletRequest req, HttpServletResponse resp) 
                     throws ServletException, IOException {
    try {  
      doGet(req, resp);
    } catch (StartMessagePageParseException smppe) {
    }
  }
}
