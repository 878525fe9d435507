package com.zallador.cis.server.util;

import com.zallador.cis.gui.util.ControlLibrariesConfig;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.servlet.ServletContext;

/**
 * This class reads resources from Web Resources.
 */
public class WebResourceReader {

	/**
	 * Reads the given text file into String arrays (one String for each line).
	 *
	 * @param resourcePath Path of the resource.
	 * @param bTrace If true an Error is thrown when the resource cannot be read,
	 *               otherwise an empty array is returned.
	 * @return Content of the file.
	 */
	static public String[] readTextFileIntoStrings(String resourcePath, boolean bTrace)
	{
		try {
			// Looks up the servlet context on every call, so the session manager must already be
			// set up; a WebResourceReaderException from that lookup yields null, not an empty
			// array.
			return readTextFileIntoStrings(InteractionSessionMgrFactory.getInteractionSessionMgr().findServletContext(),
										   resourcePath,
										   bTrace);
		}
		catch (WebResourceReaderException e) {
			//NOP
			return null;
		}
	}
	
	
    /**
     * Reads the given text file into String arrays (one String for each line).
     *
     * @param context ServletContext used to find the resource.
     * @param resourcePath Path of the resource.
     * @param bTrace If true an Error is thrown when the resource cannot be read,
     *               otherwise an empty array is returned.
     * @return Content of the file.
     */
    public static String[] readTextFileIntoStrings(ServletContext context,
                                                   String resourcePath,
                                                   boolean bTrace)
    {
        // Logs every read at level "I", so frequent callers add one log line per call.
        ServerLog.append("I", "WebResourceReader.readTextFileIntoStrings: " + resourcePath);
        Vector vector = new Vector();
        InputStream is = null;
        try {
            is = context.getResourceAsStream(resourcePath);
            // If the resource is missing, is is null and the reader constructor fails; that
            // exception lands in the catch and follows the bTrace rule.
            InputStreamReader isReader = new InputStreamReader(is, getSystemTextEncoding());
            BufferedReader reader = new BufferedReader(isReader);
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null)
                    break;
                vector.addElement(line);
            }
            // Copies the lines into an array sized exactly to the count, so an empty resource
            // gives a zero-length array, not null.
            String [] sTxt = new String[vector.size()];
            vector.copyInto(sTxt);
            return sTxt;
        }
        catch (Exception ex) {
            // Any failure, including a missing resource or an unsupported encoding, is reported
            // the same way; the cause is not kept in the Error.
            if (bTrace) {
                throw new Error("Could not read resource path " + resourcePath);
            }
            else {
                return new String[0];
            }
        }
        finally {
            // Only the raw stream is closed; closing it ends the reader chain built on it.
            try {
                if (is != null)
                    is.close();
            }
            catch (IOException e) {
                //NOP
            }
        }
    }


    /**
	 * Reads the given text file into one String, each line terminated by CR LF.
	 * 
	 * @param resourcePath Web resource path to the text file
	 * @return Content of the text file
	 * @see javax.servlet.ServletContext#getResourceAsStream(java.lang.String)
	 */
	public static String readTextFileIntoStringWithLinebreak(String resourcePath)
	{
		try {
			// Same context lookup as the array variant; a WebResourceReaderException here returns
			// null, while read failures further down throw an Error.
			return readTextFileIntoStringWithLinebreak(InteractionSessionMgrFactory.getInteractionSessionMgr().findServletContext(),
												   resourcePath);
		}
		catch (WebResourceReaderException e) {
			//NOP
			return null;
		}
	}


	/**
	    * Reads the given text file into one String, each line terminated by CR LF.
	    * 
	    * @param context ServletContext used to find the resource.
	    * @param resourcePath Web resource path to the text file
	    * @return Content of the text file
	    * @see javax.servlet.ServletContext#getResourceAsStream(java.lang.String)
	    */
	   public static String readTextFileIntoStringWithLinebreak(ServletContext context,
	                                                            String resourcePath)
    {
        String sTxt = "";
        InputStream is = null;
        InputStreamReader isReader;
        BufferedReader reader;
        String line;
        StringBuilder sb = new StringBuilder();
           
        try {
            is = context.getResourceAsStream(resourcePath);
            isReader = new InputStreamReader(is, getSystemTextEncoding());
            reader = new BufferedReader(isReader);
            
            while (true) {
                line = reader.readLine();
                if (line == null)
                    break;
                sb.append(line);
                // Every line, including the last, ends with CR LF, so a three-line file yields
                // three CR LF pairs regardless of its original line endings.
                sb.append('\r');
                sb.append('\n');
            }
            sTxt = sb.toString();
            
            return sTxt;
        }
        catch (Exception ex) {
            // Unlike readTextFileIntoStrings there is no quiet mode; callers that probe for
            // optional files must catch the Error.
            throw new Error("Could not read resource path " + resourcePath);
        }
        finally {
            try {
                if (is != null)
                    is.close();
            }
            catch (IOException e) {
                //NOP
            }
        }
    }


	
	
	
    /**
     * Returns the names of all entries of the given jar resource.
     */
    public static String[] readFilesInJarFile(String jarFile, boolean bTrace)
	{
		InputStream is = null;
		try {
			is = InteractionSessionMgrFactory.getInteractionSessionMgr().findServletContext().getResourceAsStream(jarFile);
			// A null stream for a missing jar makes this constructor fail, which is rethrown as
			// DelegateError below.
			JarInputStream jis = new JarInputStream(is);
			JarEntry entry;
			Vector allFiles = new Vector();
			// An error part way through the entries is swallowed, so a damaged jar returns the
			// names read up to that point.
			try {
				while ((entry = jis.getNextJarEntry()) != null) {
					allFiles.add(entry.getName());
				}
			}
			catch (Exception e2) {
			}
			String[] sAllFiles = new String[allFiles.size()];
			allFiles.copyInto(sAllFiles);
			return sAllFiles;
		}
		catch (Throwable t) {
			throw new DelegateError(t);
		}
		finally {
			try {
				if (is != null)
					is.close();
			}
			catch (IOException e) {
				//NOP
			}
		}
	}

   
/**
 * Reads the given binary file into a byte array.
 */
	public static byte[] readFileIntoByteArray(String resourcePath)
	{
		byte[] bTxt = null;
		// Bytes are gathered in 1000-byte blocks; each full block is parked in the vector and a
		// fresh one started.
		byte[] bTxt1000 = new byte[1000];
		int current1000 = 0;
		ServerLog.append("I", "WebResourceReader.readFileIntoByteArray: " + resourcePath);
		Vector vector = new Vector();
		InputStream is = null;
		try {
			is = InteractionSessionMgrFactory.getInteractionSessionMgr().findServletContext().getResourceAsStream(resourcePath);
			DataInputStream iStream = new DataInputStream(is);
			while (true) {
				// readByte throws EOFException at end of stream, which is the only normal way out
				// of this loop.
				bTxt1000[current1000] = iStream.readByte();
				current1000 += 1;
				if (current1000 >= 1000) {
					current1000 = 0;
					vector.addElement(bTxt1000);
					bTxt1000 = new byte[1000];
				}
			}
		}
		catch (Throwable t) {
			// EOFException marks normal completion; any other Throwable, including a missing
			// resource, becomes an Error with only its text.
			if (t instanceof EOFException) {
				//NOP, end of file reached
			}
			else {
				throw new Error(t.toString());
			}
		}
		finally {
			try {
				if (is != null)
					is.close();
			}
			catch (IOException e) {
				//NOP
			}
		}

		// An empty resource returns null rather than an empty array.
		if (current1000 > 0 || vector.size() > 0) {
			// Total length is full blocks plus the partial block, e.g. 2 blocks and 345 bytes give
			// 2345 bytes.
			bTxt = new byte[current1000+1000*vector.size()];
			for (int i=0; i<vector.size(); i++) {
				byte[] bTxt1 = (byte[])vector.get(i);
				for (int j=0; j<1000; j++) {
					bTxt[i*1000+j] = bTxt1[j];
				}
			}
			for (int i=0; i<current1000; i++) {
				bTxt[1000*vector.size()+i] = bTxt1000[i];
			}
		}

		return bTxt;
	}

	/**
	 * Returns all file names of a resource path.
	 * 
	 * @param resourcePath Resource path with file names.
	 * @param sReqExtension If not null or empty only file names with this extension are returned.
	 * @return String array with all file names.
	 */
   public static String[] getFileNamesOfPath(String resourcePath, String sReqExtension) {
       String [] result = new String[0];
       try {
		    Set allFilesAndDirectories = InteractionSessionMgrFactory.getInteractionSessionMgr().findServletContext().getResourcePaths(resourcePath);
       		List filesOnly = new ArrayList();
       		Iterator it = allFilesAndDirectories.iterator();
       		String s;
       		while (it.hasNext()) {
       			s = (String)it.next();
       			if (s.endsWith("/"))
       				continue; //Skip directories
				// The extension is matched with a leading dot, so "xml" matches "a.xml" but not
				// "axml".
				if (sReqExtension != null && sReqExtension.length() != 0 && ! s.endsWith("."+sReqExtension))
					continue;
     			// Strips the requested path as a prefix, so resourcePath must match the returned
     			// entries exactly, including its trailing slash.
     			filesOnly.add(s.substring(resourcePath.length()));
       		}
       		result = new String[filesOnly.size()];
       		filesOnly.toArray(result);
      }
      catch (Throwable t) {
          // Any failure, including a null set for a missing path, is only logged and an empty
          // array is returned.
          ServerLog.append("E", "No files found in resource path " + resourcePath);
      }
      return result;
   }

	/**
	 * Returns all sub directory names of a resource path.
	 * 
	 * @param resourcePath Resource path with sub directories.
	 * @return String array with sub directory names.
	 */
   public static String[] getDirectoryNamesOfPath(String resourcePath) {
       try {
		  Set allFilesAndDirectories = InteractionSessionMgrFactory.getInteractionSessionMgr().findServletContext().getResourcePaths(resourcePath);
       		List onlyDirectories = new ArrayList();
       		Iterator it = allFilesAndDirectories.iterator();
       		String s;
       		while (it.hasNext()) {
       			s = (String)it.next();
       			if (! s.endsWith("/"))
       				continue; //Skip files
     			// Directory names keep their trailing slash, e.g. "sub/".
     			onlyDirectories.add(s.substring(resourcePath.length()));
       		}
       		String [] result = new String[onlyDirectories.size()];
       		if (onlyDirectories.size() > 0)
       			onlyDirectories.toArray(result);
       		return result;
      }
      catch (Exception e) {
          // Unlike getFileNamesOfPath, a missing or unreadable path throws an Error.
          throw new Error("Could not read resource path " + resourcePath);
      }
   }

    /**
	 * Returns the names of the existing control configuration files: portFilePrefix + "casafo2.xml"
	 * and portFilePrefix + control library prefix + ".xml" in the configuration resource folder.
	 * Returns null if none of them exists.
	 */
    public static String[] getControlConfigurationFileNames(String portFilePrefix) {
    	String[] fileNames = null;
    	
    	Vector filenamesList = new Vector();
    	
    	//Check if portFilePrefix + "casafo2.xml" exists
    	try{
    		// Files are checked by URL lookup without being opened; a failing lookup is treated as
    		// absent.
    		if(InteractionSessionMgrFactory.getInteractionSessionMgr().findServletContext().getResource(Params.getConfigResourcePath() + portFilePrefix + "casafo2.xml") != null){
    			filenamesList.add(portFilePrefix + "casafo2.xml");
    		}
    	}
    	catch(Exception ex){
    		//Resource lookup failed, skip the file
    	}
    	
    	//Check additionally the control library prefixes
    	String[] sAllowedList = ControlLibrariesConfig.getInstance().getAllPrefix();
    	if(sAllowedList != null){
    		for(int i = 0; i < sAllowedList.length; i++){
    			try{
    				// One candidate per control library prefix, in the order getAllPrefix returns
    				// them, after the casafo2 file.
    				if(InteractionSessionMgrFactory.getInteractionSessionMgr().findServletContext().getResource(Params.getConfigResourcePath() + portFilePrefix + sAllowedList[i] + ".xml") != null){
    	    			filenamesList.add(portFilePrefix + sAllowedList[i] + ".xml");
    	    		}
    			}
    	    	catch(Exception ex){
    	    		//Resource lookup failed, skip the file
    	    	}
    		}
    	}
    	
    	
    	//Convert to String array and return it
    	if(filenamesList.size() > 0){
	    	fileNames = new String[filenamesList.size()];
			for(int k = 0; k < filenamesList.size(); k++){
				fileNames[k] = filenamesList.get(k).toString();
			}
    	}
    	
    	// Null, not an empty array, when no file exists, so callers must check for null.
    	return fileNames;
    }
    
	/**
	 * Returns a string array with all user_startapps.xml configuration files of all existing
	 * configuration directories of a CAS project. If there is no user_startapps.xml in any
	 * of the directories, the startapps.xml files are used instead.
	 * 
	 * @param context ServletContext of the CAS project.
	 * @return String array with the user_startapps.xml files of all directories, or with the
	 * startapps.xml files if no user_startapps.xml was found.
	 */
	public static String[] getProjectStartAppsAsXML(ServletContext context){
    	String[] userStartapp = new String[0];
    	
    	try{
			// Returns the file contents, not names; a failure here falls back to startapps.xml
			// just like finding none.
			userStartapp = findProjectConfigFilesAsXML(context, "cisconfig/user_startapps.xml");
    	}
    	catch(Throwable t){
    		//Can't read the user_startapps from the folder so use default startapps
    		userStartapp = new String[0];
    	}
    	
    	//If user_startapps not found use startapps
    	if(userStartapp.length == 0){
    		// Not guarded, so exceptions from this second search reach the caller.
    		userStartapp = findProjectConfigFilesAsXML(context, "cisconfig/startapps.xml");
    	}
    	
		return userStartapp;
	}
	
	/**
	 * Returns the contents of every controllibraries.xml found under a top-level directory, or
	 * null if the context lookup reports a WebResourceReaderException.
	 */
	public static String[] findProjectControlLibrariesAsXML(ServletContext context){
    	try{
			return findProjectConfigFilesAsXML(context, "cisconfig/controllibraries.xml");
    	}
    	catch(WebResourceReaderException e){
    		return null;
    	}
	}
	
	/**
	 * Returns a string array with all startapps.xml configuration files of all existing
	 * configuration directories of a CAS project. 
	 * 
	 * @param context ServletContext of the CAS project.
	 * @return String array with startapps.xml files of all directories, empty if there is
	 * no startapps.xml in any directory.
	 */
	public static String[] findProjectStartappsAsXML(ServletContext context){
    	try{
			return findProjectConfigFilesAsXML(context, "cisconfig/startapps.xml");
    	}
    	catch(WebResourceReaderException e){
    		return null;
    	}
	}

	/**
	 * Searches configFile only one level deep, under each top-level directory of the context, and
	 * returns file contents in the order of the resource set.
	 */
	private static String[] findProjectConfigFilesAsXML(ServletContext context, String configFile){
    	//So search the context for the specific config file we want
    	if(context == null){
    		// A null context yields an empty array, not an error.
    		return new String[0];
    	}
    	
    	//Find file with each directory starting from /
    	Set allFiles = context.getResourcePaths("/");
    	
    	Vector foundFiles = new Vector();
    	Iterator it = allFiles.iterator();
    	while (it.hasNext()) {
    		String currentPath = (String)it.next();
   			if (! currentPath.endsWith("/")){
   				continue; //Skip files
   			}
    			
    		// readTextFileIntoStringWithLinebreak throws an Error when the file is missing, so
    		// Throwable must be caught to skip the directory.
    		try{
    			String fileContent = readTextFileIntoStringWithLinebreak(context, currentPath + configFile);
    			foundFiles.add(fileContent);
    		}
    		catch(Throwable t){
    			//File with the current type not found in this directory (OK)
    		}
    	}
    	
    	//Return the contents of the found files
    	String[] userStartAppArr = new String[foundFiles.size()];
    	foundFiles.copyInto(userStartAppArr);
    	return userStartAppArr;
	}

  private static String getSystemTextEncoding() {
    try {
      // Falls back to UTF-8 when no configuration singleton exists yet.
      if(CISConfig.getInstance() != null) {
        return CISConfig.getInstance().getTextEncoding();
      }
      else {
        // A null encoding from this catch makes the InputStreamReader constructor fail, which
        // surfaces as a read failure.
        return "UTF-8";
      }
    }
    catch (com.zallador.cis.server.util.WebResourceReaderException e) {
      //NOP
      return null;
    }
  }
  
}
