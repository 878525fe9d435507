/*
 * Installer step that writes the web application's web.xml from a template, filling placeholders
 * with paths derived from the directory the program is started in. main derives the installation
 * root from the working directory, prints a banner and calls copyAndReplaceWEBXML, which reads the
 * template, substitutes both placeholders and writes the result.
 */
package com.zallador.cis.install;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.util.StringMgmt;

import java.io.File;

/**
 * This scripts sets up configuration files, that depend on the location 
 * of the installation.
 */
public class SetupConfigFiles 
{   
    public static void main(String args[])
    {  
        try 
        {
        	String p = "";
        	// An empty path resolved to an absolute path yields the working directory. The next
        	// line cuts its last four characters, so a start directory /x/cis/bin becomes the root
        	// /x/cis.
        	p = new File(p).getAbsolutePath();
            p = p.substring(0, p.length()-4);
            // Backslashes become forward slashes so that the paths written into web.xml use
            // forward slashes on every platform.
            p = p.replace('\\','/');
            
            System.out.println("");
            System.out.println(""); 
            System.out.println("");
            System.out.println(""); 
            System.out.println("");
            System.out.println("CISServer Setup");
            System.out.println("========================");
            System.out.println("");
            System.out.println("This program updates all configuration files, which internally");
            System.out.println("hold information, which depend on the location of your installation.");
            System.out.println("");
            System.out.println(""); 
            // The template and target paths are relative to the working directory, which matches
            // the root derived above.
            copyAndReplaceWEBXML(
            	"../tomcat/webapps/CIServer/WEB-INF/web_template.xml", 
            	"../tomcat/webapps/CIServer/WEB-INF/web.xml",
            	p);
            System.out.println("");
            System.out.println("\n\n\nSetup finished."); 
            System.out.println("");
            System.out.println(""); 
            System.out.println("");
            System.out.println("");
            System.out.println("");
        }
        catch(SetupConfigFilesException xxSCFE)
        {
            ; // do nothing.; 
        }        
    }

	private static void copyAndReplaceWEBXML(
		String src, String dest, String p
	){
    	String strContent;
    	String strAll;
    	String strFinal;
    	
    	try 
		{
	    	System.out.print("Setting up " + dest + "");
	    	
	        strContent = 
	        	FileManager.readTextFileIntoStringWithLinebreak(
	        		src
	        	);
	    	
	        strAll = strContent;
	        // The template's $$cis.home$$ becomes root/tomcat/webapps/CIServer/ and $$cis.log$$
	        // becomes root/log/, so root /x/cis gives /x/cis/log/.
	        strAll = StringMgmt.replaceInString(
	        	"$$cis.home$$", 
	        	p + "/tomcat/webapps/CIServer/", 
	        	strAll
	        );
	        
	        String strNewLog = p + "/log/";
	        
	        strAll = StringMgmt.replaceInString(
	        	"$$cis.log$$", 
	        	strNewLog, 
	        	strAll
	        );
	    
	        strFinal = strAll;
	        
	        FileManager.writeStringIntoTextFile(dest, strFinal);
		}
        catch(SetupConfigFilesException xxSCFE)
        {
            ; // do nothing.; 
        }
	}
}
