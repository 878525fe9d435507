/*
 * Answers a GET by streaming a file back as text/plain. The file comes from the request's extra
 * path under the container temp directory, or, if that file does not exist, from a per-session
 * mash directory or an application or CIS directory named by the NAME parameter. A request whose
 * path, SESSIONID or NAME holds a ".." element gets 403, and a file that cannot be opened gets
 * 404.
 */
package com.zallador.cis.server;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that delivers the content of data source files as plain text.
 */
public class MashDataSourceServlet extends HttpServlet
  {
	
	/**
	 * UID.
	 */
	private static final long serialVersionUID = -1394535017308164334L;
	
    /**
     * Handles Http-Get parameters.
     * 
     * @param httpServletRequest HTTP servlet request
     * @param httpServletResponse HTTP servlet response
     */
    protected void doGet(HttpServletRequest httpServletRequest, 
                         HttpServletResponse httpServletResponse)
      /*
       * Generated exception specification.
       */
     throws
       IOException
      {
    	ServletContext context = httpServletRequest.getSession().getServletContext();
		String sessionId = httpServletRequest.getParameter("SESSIONID");
		String nameOrig = httpServletRequest.getParameter("NAME");
    	
    	// A SESSIONID that starts with CASA and has three or more underscore-separated parts is
    	// cut to its first two parts, so CASA_a_b becomes CASA_a.
    	if(sessionId!=null && sessionId.startsWith("CASA")){
    		String casaSessionId[] = sessionId.split("_");
    		if(casaSessionId.length>2){
    			sessionId = casaSessionId[0]+"_"+casaSessionId[1];
    		}
    	}
        final File tempDir = (java.io.File)context.getAttribute("javax.servlet.context.tempdir");
		final String tempPath = tempDir.getAbsolutePath();
		final String extraPath = httpServletRequest.getPathInfo();

		// refuse paths that leave the intended directories
		if (containsParentReference(extraPath) || containsParentReference(sessionId)
				|| containsParentReference(nameOrig)) {
			httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		
		// first the temp directory, then the session's mash directory or the application directories
		String dataObjectDefFile = null;

		dataObjectDefFile = tempPath + File.separator + extraPath;
        File objectFile = new File(dataObjectDefFile);
		if ( !objectFile.exists() ) {
			// A non-blank SESSIONID other than None, in any case, selects mash_<id> under the temp
			// directory; otherwise NAME is resolved without a session.
			if( sessionId != null && sessionId.trim().length() != 0 && "None".equalsIgnoreCase(sessionId) == false ){
				dataObjectDefFile = tempPath + File.separator + "mash_" + sessionId + File.separator +  nameOrig;
				objectFile = new File(dataObjectDefFile);
			}else{
				final String name;
				// The leading slash is dropped, so /app/x and app/x resolve alike.
				if( nameOrig.startsWith("/") ) {
					String n1 = nameOrig.substring(1);
					name = n1;
				} else {
					name = nameOrig;
				}
				final int idxFirstSlash = name.indexOf("/");
				// A slash after at least one character splits NAME into an application and a path
				// inside it, so app/data/x.xml reads data/x.xml in that application's directory. A
				// name without such a slash is read from the CIS directory.
				if( idxFirstSlash > 0 ) {
					final String appName = name.substring(0, idxFirstSlash);
					final String pathInApp = name.substring(idxFirstSlash + 1, name.length());
					dataObjectDefFile = Params.getApplicationDirectoryName(appName) + pathInApp;
				} else {
					dataObjectDefFile = Params.getCISDirectoryName() + name;
				}
			}
		}
		
		DataInputStream dataInputStream;
	    try {
	    	// FileInputStream also throws FileNotFoundException for a directory or an unreadable
	    	// file, so those cases answer 404 as well.
	    	objectFile = new File(dataObjectDefFile);
	        FileInputStream inputStream = new FileInputStream(objectFile);
	        dataInputStream = new DataInputStream(inputStream);
	    } catch (FileNotFoundException e) {
	        httpServletResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
	        return;
	    } catch (SecurityException sx) {
	        httpServletResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
	        return;
	    }
        
        httpServletResponse.setContentType("text/plain");
        httpServletResponse.setContentLength((int) objectFile.length());

        ServletOutputStream op = httpServletResponse.getOutputStream();

        int length = 0;
        byte[] bbuf = new byte[4096];
        while ((dataInputStream != null) && ((length = dataInputStream.read(bbuf)) != -1))
            op.write(bbuf, 0, length);

        dataInputStream.close();
        op.flush();
        httpServletResponse.flushBuffer();
        op.close();
      }

    /**
     * Returns true if the specified path contains a ".." path element.
     */
    private static boolean containsParentReference(String path)
      {
        // A null value counts as having no parent reference, so absent parameters pass the check.
        if (path == null)
          {
            return false;
          }
        // Splitting on both slash and backslash catches ../x as well as ..\x, while names that
        // only contain two dots, such as a..b, still pass.
        for (String part : path.split("[/\\\\]"))
          {
            if (part.equals(".."))
              {
                return true;
              }
          }
        return false;
      }
  }
