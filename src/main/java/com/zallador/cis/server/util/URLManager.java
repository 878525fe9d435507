package com.zallador.cis.server.util;

import com.zallador.cis.server.Params;
import com.zallador.cis.util.StringMgmt;

/**
 * This class manages URLs and can map between system relative addresses and "clients"(browsers) addresses of URLs.
 * <p>
 * URLs within a JSP file (Java Script, HTML-Elements, STYLE elements, ...) 
 * may point to other static files. A client side URL may need a different form than the parsed (system) value 
 * on server side itself.
 * <p>
 * URLs pointing upwards ("../") are returned unchanged. URLs starting with "/" are treated as
 * WebApp relative and are converted. All other URLs are returned unchanged.
 */
public class URLManager{
	
/**
 * Converts a (raw) URL as it is used in JSP pages and used <b>for server</b> operations
 * into a "relative address" (like "../appl/subdir/somepage.html")
 * which is used for <b>client</b> operations<br>
 * Example conversions: "/subdir/somepage.html" --> "../subdir/somepage.html"
 * <br>Input <code>null</code> returns <code>null</code>
 * @param anAddress (raw) URL (WebApp relative)
 * @return relative address  ("../appl/subdir/somepage.html")
 */
public static String determineRelativeAddress(String anAddress) {
	// Backslashes are turned into slashes before the prefix checks, so "\subdir\x.html" becomes
	// "../subdir/x.html" just like "/subdir/x.html".
	try{	
		if(anAddress == null)
			return null;
		/* convert OS "slashes" */
		String address = StringMgmt.replaceInString("\\", "/", anAddress); 
		/* pointing upwards : nothing to do */ 
		if(address.startsWith("../"))
			return address;
		/* pointing absolute : prefix with ".." */
		if(address.startsWith("/"))
			return ".." + address;	
		/*  resulting address uses the brwoser and works nearly independent of application mapping */
		return address; 	
	}
	catch(URLManagerException e){
		// The null result on this exception is the same one a null input gives, so callers cannot
		// tell the two cases apart.
		return null;
	}
}

/**
 * Converts a (raw) URL as it is used in JSP pages and used <b>for server</b> operations
 * into its location with in the WEB-container (like "/appl/subdir/somepage.html") which is used for stable server operations.
 * Absolute URLs are prefixed with the "WebApp Context" path of the Params class.
 * @param anAddress (raw) URL (WebApp relative)
 * @return absolute address inbetween JSP page
 */
public static String determineAbsoluteAddress(String anAddress) {
	// Unlike the relative variant, an absolute address is prefixed with the WebApp context path,
	// for example "/sub/a.html" becomes the context path followed by "/sub/a.html".
	if(anAddress == null)
		return null;
	/* convert OS "slashes" */
	String address = StringMgmt.replaceInString("\\", "/", anAddress); 
	/* pointing upwards : nothing to do */ 
	if(address.startsWith("../"))
		return address;
	/* pointing absolute : take care of normal application mapping */
	if(address.startsWith("/"))
		return Params.getWebAppContextPath() + address;	
	
	/*  resulting address uses the browser and works nearly independent of application mapping */
	return address; 	
}

}
