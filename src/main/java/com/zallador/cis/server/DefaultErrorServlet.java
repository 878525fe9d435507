/*
 * Turns the error attributes the servlet container sets on a failed request into an HTML page.
 * doGet reads the exception, servlet name and request URI, puts "Unknown" in place of a missing
 * name or URI, passes that text through escapeHtml before embedding it, and writes the page
 * through the response writer. doPost delegates to doGet and discards a
 * DefaultErrorServletException.
 */
package com.zallador.cis.server;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 Error servlet that renders the exception information of a failed request as an HTML page.
 */
public class DefaultErrorServlet extends HttpServlet
{
    public void doGet(final HttpServletRequest request, final HttpServletResponse response) 
    throws IOException, ServletException 
    {
        Throwable throwable = (Throwable) request.getAttribute("javax.servlet.error.exception");

        // Without an exception attribute no page is built, and the client gets status 403 instead.
        if (throwable == null) { response.sendError(403); return; } // no exception. send 403 error

        Integer statusCode = (Integer) request.getAttribute("javax.servlet.error.status_code");

        String servletName = (String) request.getAttribute("javax.servlet.error.servlet_name" );

        if (servletName == null) { servletName = "Unknown"; }

        String requestUri = (String) request.getAttribute("javax.servlet.error.request_uri" );

        if (requestUri == null) { requestUri = "Unknown"; }

        // set display to display errors
        response.setContentType("text/html; charset=UTF-8");
        response.setHeader( "pragma", "no-cache" );
        response.setContentType("text/html");

        StringBuilder sb = new StringBuilder(); // summarize error information
        String messageError = "Error/Exception Information";

        sb.append("<!DOCTYPE html>\n");
        sb.append("<html>\n");
        sb.append("<head><title>" + messageError + "</title></head>\n");
        sb.append("<body bgcolor=\"#f0f0f0\">\n");
        sb.append("<h2>Error Information</h2>");
        sb.append("<i>Servlet Name :</i> <b>" + escapeHtml(servletName) + "</b><br/><br/>");
        // The class name is written unescaped, since Java class names cannot contain the
        // characters escapeHtml replaces.
        sb.append("<i>Exception Type :</i> <b>" + throwable.getClass().getName() + "</b><br/><br/>");
        sb.append("<i>Request URI:</i> <b>" + escapeHtml(requestUri) + "</b><br/><br/>");
        // A null message comes back null from escapeHtml, so the page shows the text null.
        sb.append("<i>Exception Message: <b>" + escapeHtml(throwable.getMessage()) + "</b><br/><br/>");
        sb.append("</body>");
        sb.append("</html>");

        PrintWriter out = response.getWriter();
        out.print(sb.toString());
        out.close();
        
    }
    
        
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
    throws ServletException, IOException 
    {
        try
        {
            doGet(request, response);
        }
        catch (DefaultErrorServletException dese)
        {
	    }     
    }

    // escapes HTML special characters; null stays null
    private static String escapeHtml(String text)
    {
        if (text == null) return null;
        // The capacity equals the input length, and the builder grows when entities make the
        // result longer.
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Each special character expands to its entity, e.g. a<b&c becomes a&lt;b&amp;c, while
            // all other characters are copied unchanged.
            switch (c)
            {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
