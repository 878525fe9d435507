package com.zallador.cis.server;

import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.util.StringMgmt;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves static user interface files from directories read at init from each developer project's
 * fileaccessrouter2.xml; the second path segment selects the directory.
 */
public class FileAccessRouter2Servlet extends HttpServlet
{
	/**
	 * Project name to root directory; every directory ends with '/' and, after init, is handed to
	 * Params as the routing table.
	 */
	private Map m_routedAppls = new HashMap();
	private String m_servletName = "FileAccessRouter2Servlet";
	private String m_realpathDir;
	private String m_cisDir;

	/**
	 * Requests containing the ZZZZZZZZ token are served from the CIS directory,
	 * all other requests from the routed application directory.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
		// GET requests are served exactly like POST requests.
		try
		{
			doPost(request, response);
		}
		catch (FileAccessRouter2ServletException ignore)
        {
	    }
    }

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// A path stored in the "myoriginalrequest" attribute takes precedence over the request
		// URI, so that path decides the file served.
		String requestURI = (String)request.getAttribute("myoriginalrequest");
		if (requestURI == null) requestURI = request.getRequestURI();

		//which type of file is requested?
		//***************************************************************
		if (requestURI.endsWith(".css"))      response.setContentType("text/css");
		else if (requestURI.endsWith(".html") || requestURI.endsWith(".jsp")) response.setContentType("text/html");
		else if (requestURI.endsWith(".xsd")  || requestURI.endsWith(".xml"))  response.setContentType("application/xml");

		//Find directory to be used
		//***************************************************************
		int positionApplicationStart = requestURI.indexOf("/", 1);
		//Application name: 'HTMLBasedGUI,StudioGUI,SequentialGUI' is after context e.g. '/com.zallador.cis.editor/'
		String applicationName = "HTMLBasedGUI";
		// The second path segment names the component, e.g. '/ctx/SequentialGUI/page.html' has
		// slashes at 4 and 18 and gives 'SequentialGUI'; without a second slash it stays
		// 'HTMLBasedGUI'.
		int positionApplicationEnd = requestURI.indexOf("/", positionApplicationStart + 1);
		if (positionApplicationEnd > 0) applicationName = requestURI.substring(positionApplicationStart+1, positionApplicationEnd);
		//the DEVELOPER identifies itself through specific session id, SINGLE_USER through normal user session id
		String basisDirToBeUsedForFileAccess = null;
		// The token only counts after the first character; such requests use the CIS directory
		// whatever component they name.
		if (requestURI.indexOf("ZZZZZZZZ") > 0)
		{
			basisDirToBeUsedForFileAccess=m_cisDir;
		}
		else
		{
			basisDirToBeUsedForFileAccess=(String)Params.s_routedApplications.get(applicationName);
		}
		// A component missing from Params.s_routedApplications ends the request with a
		// ServletException, not with the HTML notice below.
		if (basisDirToBeUsedForFileAccess == null)
		{
			throw new ServletException(m_servletName+": no directory defined for user interface component "+applicationName);
		}

		//retrieve file
		//***************************************************************
		requestURI = requestURI.substring(positionApplicationStart); 
		// The path still starts with the component segment; a query string is cut off, e.g.
		// '/SequentialGUI/a.css?v=2' becomes '/SequentialGUI/a.css'.
		positionApplicationEnd = requestURI.indexOf('?');
		if (positionApplicationEnd >= 0)	requestURI = requestURI.substring(0,positionApplicationEnd);
		// Directory and path are joined and '//' collapsed, e.g. '/srv/gui/' +
		// '/SequentialGUI/a.css' gives '/srv/gui/SequentialGUI/a.css'.
		String fileNameToBeRead = StringMgmt.replaceInString("//", "/", basisDirToBeUsedForFileAccess+requestURI);
		// A file that resolves outside the base directory, e.g. through '..', is not read and is
		// answered like a missing one.
		byte[] fileContent = isInsideDirectory(basisDirToBeUsedForFileAccess, fileNameToBeRead)
			? FileManager.readFileIntoByteArray(fileNameToBeRead, false)
			: new byte[0];
		// An existing but empty file also lands here and gets the notice instead of an empty body.
		if (fileContent.length == 0)
		{
			//missing client-side message files are tolerated silently
			if (requestURI.indexOf("ClientSideMessages") >= 0) return;
			//give some information about the path probing in the message
			response.getWriter().print("<b>"+m_servletName+"</b><br><br><br>");
			response.getWriter().print("<p>");
			response.getWriter().print("In development mode certain files (e.g. for directory HTMLBasedGUI) are stored in a central directory - and accessed through this servlet program."+
			"Consequence: certain files are not part of every development project instance but are kept centrally for all projects."+
			"<br>");
			response.getWriter().print("<br>");
			response.getWriter().print("The URL you want to address is not available in the file system.");
			response.getWriter().print("</p>");
			response.getWriter().print("<p>");
			response.getWriter().print("<b>Technical Info</b><br>");
			response.getWriter().print("Query = "+requestURI+"<br>");
			response.getWriter().print("Could not find matching file in = "+basisDirToBeUsedForFileAccess+"<br>");
			response.getWriter().print("</p>");
		}
		else
		{
			// The bytes go out unchanged; only .css, .html, .jsp, .xsd and .xml got a content type
			// above.
			OutputStream outputStream = response.getOutputStream();
			outputStream.write(fileContent);
			outputStream.close();
		}
	}

	/**
	 * Both paths are made canonical, so '..' segments and links are resolved before the prefix
	 * test.
	 */
	private static boolean isInsideDirectory(String baseDir, String fileName) throws IOException
	{
		String base = new File(baseDir).getCanonicalPath();
		String file = new File(fileName).getCanonicalPath();
		// The separator is appended so '/srv/gui2/x' does not count as inside '/srv/gui'; the
		// directory itself does count.
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.equals(base) || file.startsWith(basePrefix);
	}

	/**
	 * Builds the routing table; directories are registered only after every project has been read.
	 */
	@Override
	public void init(ServletConfig servletConfig) throws ServletException
	{
		try
		{
			String[] developerProjectNames = ProjectManager.findAjaxDeveloperProjects();
			// The CIS directory and the real path must both be known before the loop uses them.
			m_cisDir = Params.getCISDirectoryName();
			initRealpathDir(servletConfig);
			String filename, rootdirectoryResolved;
			FileAccessRouter2XML fileAccessRouter2XML;
			for (int i = 0; i < developerProjectNames.length; i++)
			{
				filename = m_cisDir+"/"+developerProjectNames[i] + "/fileaccessrouter2.xml";
				fileAccessRouter2XML = new FileAccessRouter2XML(filename);
				fileAccessRouter2XML.loadFile();
				String rootdirectory   =  fileAccessRouter2XML.getRootdirectory();
				// Projects whose file names no root directory are left out of the table.
				if (rootdirectory != null && rootdirectory.length() != 0)
				{
					//Intermediate transformations: The dynamic path 'REALPATH' is replaced by the full current directory of the CIS server
					rootdirectoryResolved = resolveREALPATH(rootdirectory, servletConfig);
					//If the string terminator is missing add it to avoid another if statement in the processing
					if (! rootdirectoryResolved.endsWith("/")) rootdirectoryResolved+="/";
					// Keyed by the developer project name, which the component segment of a
					// request is matched against.
					m_routedAppls.put(developerProjectNames[i], rootdirectoryResolved);
				}
			}
			m_servletName = "FileAccessRouter2Servlet";
			initRoutedAppls();
		}
		catch (FileAccessRouter2ServletException ignore)
        {
		}
    }

	/**
	 * Registers the routed application directories in Params, keyed by the name
	 * of the development project e.g. 'SequentialGUI'.
	 */
	private void initRoutedAppls()
	{
		// The flag is always updated; it is false when no project defines a directory.
		Params.s_router2enabled = ! m_routedAppls.isEmpty();
		if (! m_routedAppls.isEmpty())
		{
			Params.setRoutedApplicationDirectories(m_routedAppls);
			// Only a session manager that is already running is asked for a new class loader after
			// the directories change.
			if (InteractionSessionMgrFactory.isAlive())
			{
				InteractionSessionMgr.s_singleton.createNewClassLoader();
			}
		}
	}

	/**
	 *'REALPATH' is replaced by the full current directory of the web application.
	 */
	private String resolveREALPATH(String rootdirectory, ServletConfig servletConfig)
	{
		try
		{
			// Example: 'REALPATH/gui' with real path '/srv/webapp/' becomes '/srv/webapp//gui' and
			// then '/srv/webapp/gui'.
			int pos = rootdirectory.indexOf("REALPATH");
			if (pos >= 0)
			{
				return StringMgmt.replaceInString("//", "/", StringMgmt.replaceInString("REALPATH", m_realpathDir, rootdirectory));
			}
			return rootdirectory;
		}
		catch (FileAccessRouter2ServletException ignore)
        {
		    return null;
	    }
	}

	/**
	 * Determines the full current directory of the web application, taken from the servlet context
	 * of the given ServletConfig.
	 */
	private void initRealpathDir(ServletConfig servletConfig)
	{
		// Backslashes become '/', a trailing '/' is added and '//' is collapsed, e.g. 'C:\web\app'
		// gives 'C:/web/app/'.
		String webappdir = servletConfig.getServletContext().getRealPath("/");
		//special case: network share path
		if (webappdir.startsWith("\\"))
		{
			// A network path keeps its two leading backslashes, e.g. '\\host\share\app' gives
			// '\\host/share/app'; as '//' they would be collapsed to '/' below.
			m_realpathDir = "\\\\"+StringMgmt.replaceInString("\\", "/", webappdir.substring(2));
		}
		//normal case
		else
		{
			m_realpathDir = StringMgmt.replaceInString("\\", "/", webappdir);
		}
		//If the string terminator is missing add it to avoid another if statement in the processing
		if (! m_realpathDir.endsWith("/")) m_realpathDir+="/";
		m_realpathDir = StringMgmt.replaceInString("//", "/", m_realpathDir);
	}
}
