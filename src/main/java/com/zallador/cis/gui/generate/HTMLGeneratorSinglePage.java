/*
 * Command-line driver that runs HTMLGenerator for one layout page, or, when the page name ends in
 * '*', for every XML file whose base name starts with the given prefix. Directory arguments are
 * normalized to end in '/', each page's outputs are named after the page, and progress goes to
 * HTMLGeneratorSinglePage.log in the log directory. The exit status is the worst one seen across
 * all pages, read from a system property after each run. System.exit is called only when the fifth
 * argument is 'true'.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.file.FileManager;

public class HTMLGeneratorSinglePage
{
	public static void main(String[] pArgs)
	{
		StringBuffer output = new StringBuffer();
	    String xmlFileDirectory;
	    String htmlFileDirectory;
	    String logFileDirectory;
	    String accessFileDirectory;
	    String protocolFileDirectory;
	    String exitOnEnd;
	    String layoutPageName;
	    int exitStatus;
	    String[] allXMLFiles;
	    String singlePageName;
	    boolean foundXML;
	    
        // Six arguments are required and a seventh, the protocol directory, is optional. With
        // fewer than six the program exits with status 1 before any log is written.
        if (pArgs.length < 6)
        {
          System.out.println("Number of input parameters is wrong:\n1st - XML files directory\n2nd - HTML files directory\n3rd - LOG files directory\n4th - ACCESS files directory\n5th - SYSTEM.EXIT on end of generation run \n6th - Layout page name\n7th - PROTOCOL xml files directory");
          System.exit(1);
        }

		xmlFileDirectory = pArgs[0];
		htmlFileDirectory = pArgs[1];
		logFileDirectory = pArgs[2];
		accessFileDirectory = pArgs[3];
		protocolFileDirectory = null;
		exitOnEnd = null;
        if (pArgs.length >= 5) exitOnEnd = pArgs[4];
		if (pArgs.length >= 7) protocolFileDirectory = pArgs[6];
        layoutPageName = pArgs[5];
		
		if (!xmlFileDirectory.endsWith("/")) xmlFileDirectory = xmlFileDirectory + "/";
		if (!htmlFileDirectory.endsWith("/")) htmlFileDirectory = htmlFileDirectory + "/";
		if (!logFileDirectory.endsWith("/")) logFileDirectory = logFileDirectory + "/";
		if (!accessFileDirectory.endsWith("/")) accessFileDirectory = accessFileDirectory + "/";
		if (protocolFileDirectory != null && !protocolFileDirectory.endsWith("/")) protocolFileDirectory = protocolFileDirectory + "/";
			
		exitStatus = 0;
		System.out.println("HTML generation ");
        try
        {
			// generate multiple html pages in wildcard mode
			if (layoutPageName.endsWith("*"))
			{
				// get all xml files in xmlFileDirectory
				allXMLFiles = FileManager.getFileNamesOfDiretory(xmlFileDirectory, "xml");

				foundXML = false;
							
				for (int i = 0; i < allXMLFiles.length; i++)
				{
					// Drops the last four characters, a '.xml' extension, turning 'OrderList.xml'
					// into 'OrderList'.
					singlePageName = allXMLFiles[i].substring(0, allXMLFiles[i].length() - 4);
					
					// The pattern without its '*' is a plain prefix: 'Order*' matches 'Order' and
					// 'OrderList' but not 'MyOrder'.
					if (singlePageName.startsWith(layoutPageName.substring(0, layoutPageName.length() - 1)))
					{
						exitStatus = generatePage(output, xmlFileDirectory, htmlFileDirectory, logFileDirectory, accessFileDirectory, singlePageName, exitStatus, singlePageName, protocolFileDirectory);
					
						foundXML = true; 
					}
				}
				
				// no XML file found
				if (!foundXML) 
				{
					output.append("No files found to generate with page name: " + layoutPageName);
					System.out.println("No files found to generate");
				}
			}
			// generate only one page
			else
			{
				exitStatus = generatePage(output, xmlFileDirectory, htmlFileDirectory, logFileDirectory, accessFileDirectory, layoutPageName, exitStatus, layoutPageName, protocolFileDirectory);
			}
		}
		catch (Throwable e)
		{
		  output.append("\n...error occurred: " + e.toString());
		  exitStatus = 2;
		}

		FileManager.writeStringIntoTextFile(logFileDirectory + "HTMLGeneratorSinglePage.log", output.toString());
	  
		if (exitOnEnd != null && exitOnEnd.equalsIgnoreCase("true")) System.exit(exitStatus);
	}

	/**
	 * Passes HTMLGenerator eight arguments built from the directories and the file names. The
	 * protocol file argument is null when no protocol directory was given.
	 */
	private static int generatePage(StringBuffer pOutput, String pXMLFileDirectory, String pHTMLFileDirectory, String pLogFileDirectory, String pAccessFileDirectory, String pXMLFileName, int pExitStatus, String pHTMLFileName, String pProtocolFileDirectory)
	{
		String property;
		String protocolFile;
		
		System.out.print(".");
		pOutput.append("\nStarting generation of " + pXMLFileName + "...");

		protocolFile = null;
		if (pProtocolFileDirectory != null)	protocolFile = pProtocolFileDirectory + pHTMLFileName + ".protocol";
		HTMLGenerator.main(new String[] {pXMLFileDirectory + pXMLFileName + ".xml", pHTMLFileDirectory + pHTMLFileName + ".html", pLogFileDirectory + pHTMLFileName + ".log", pAccessFileDirectory + pHTMLFileName + ".access", "true", pHTMLFileDirectory + pHTMLFileName + "_SWT.xml", "false", protocolFile});

		pOutput.append("\n...finished.");
		property = System.getProperty("/zallador/cis/htmlgenerator/exitstatus");
			
		// The status only rises: '2' always wins, '1' replaces 0 but not 2, and any other value
		// leaves pExitStatus unchanged. So pages ending with 1 then 2 return 2, and pages ending
		// with 2 then 1 keep 2.
		if (property != null) 
		{
			if (property.equalsIgnoreCase("" + 2)) pExitStatus = 2;
			if (property.equalsIgnoreCase("" + 1) && pExitStatus != 2) pExitStatus = 1;
		}
		
		return pExitStatus;
	}
}
