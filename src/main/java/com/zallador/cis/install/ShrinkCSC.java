/*
 * Build step that turns every .js_design file in a source directory into a compacted .js file in a
 * target directory, then writes csc.html and csc2.html listing the produced scripts. main reads
 * the version into s_version before any shrinking, because shrinkSource writes it into each
 * output. Each output starts with a version-registering function, followed by the filtered source
 * lines.
 */
package com.zallador.cis.install;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.server.CISVersion;
import com.zallador.cis.util.StringMgmt;

import java.util.ArrayList;

/**
 * This class is used, as part of the build process 
 * for shrinking *.js_design files into *.js files. 
 */
public class ShrinkCSC
{
	static String s_version;
	
	/**
	 * Arguments are the source directory, target directory and version file, then optionally
	 * "true" for the full feature set and "true" to keep whitespace and comments. With fewer than
	 * three, an Error is thrown before anything is read.
	 */
	public static void main(String args[])
	{
		if(args.length < 3)
			throw new Error("at least 3 parameters must be passed!");

		boolean keepWhitespacesAndComments = false;
		String jsComplete                  = null;
		
		String sourceDir                   = args[0];
		String targetDir                   = args[1];
		String versionFileName             = args[2];
		if(args.length >= 4)
			jsComplete                     = args[3];
		if(args.length >= 5)
			keepWhitespacesAndComments = "true".equalsIgnoreCase(args[4]);
		
		
		if(args.length >= 3)
			versionFileName = args[2];
		// Both directories get a trailing slash because file names are appended directly to them.
		if(!sourceDir.endsWith("/"))
			sourceDir += "/";
		if(!targetDir.endsWith("/"))
			targetDir += "/";
		
		s_version = (new CISVersion(versionFileName)).getVersion();
		String[] asSrcFiles = FileManager.getFileNamesOfDiretory(
				sourceDir, 
				"js_design"
        ); 
		System.out.println("=====================================================");
		System.out.println("Version is "                             + s_version);
		System.out.println("SRCJS Directory "                        + sourceDir);
		System.out.println("jsComplete "                             + jsComplete);
		System.out.println("keepWhitespacesAndComments "             
				+ keepWhitespacesAndComments);
		System.out.println("=====================================================");
		for(int i = 0; i < asSrcFiles.length; i++) {
			System.out.print("Shrinking " + asSrcFiles[i] + " ... ");
			ArrayList lines = new ArrayList();
			shrinkSource(
					sourceDir + asSrcFiles[i],
					lines,
					"true".equalsIgnoreCase(jsComplete),
					keepWhitespacesAndComments);
			String[] linesArray = new String[lines.size()];
			lines.toArray(linesArray);
			String targetFilename = 
				StringMgmt.replaceInString(".js_design",".js",asSrcFiles[i]);
			FileManager.writeStringsIntoTextFile(
					targetDir + targetFilename,
					linesArray
			);
			System.out.println("finished.");
		}

		// Now generate CSC entry forms
		// All names w/o extension
		//
		String[] asFileNamesWithoutExt = new String[asSrcFiles.length];
		for(int i = 0; i < asFileNamesWithoutExt.length; i++) {
			// Cutting seven characters of the ten-character .js_design suffix keeps .js, so
			// grid.js_design is listed as grid.js.
			asFileNamesWithoutExt[i] = 
				asSrcFiles[i].substring(0, asSrcFiles[i].length() - 7);
		}
		String cscFormAdvanced = 
			HTMLGenerator.generateCSC(
					asFileNamesWithoutExt,
					"cscform.html"
        );     
		String cscFormMobile = HTMLGenerator.generateCSC(
				asFileNamesWithoutExt,
				null,
				s_version
        );     
		FileManager.writeStringIntoTextFile(
				targetDir + "csc.html",
				cscFormAdvanced
        );     
		System.out.println("Created csc.html");
		FileManager.writeStringIntoTextFile(
				targetDir + "csc2.html",
				cscFormMobile
        );     
		System.out.println("Created csc2.html");
	}

	//
	// Fill-in list with lines, that are shrinked from original content in
	// srcFileName
	//
	private static void shrinkSource(
			String srcFileName,
			ArrayList result,
			boolean jsComplete,
			boolean keepWespacesAndComments)
	{
		// Check wether path contains src_js/ or njx_js/
		int iPos = srcFileName.lastIndexOf("src_js/");
		if (iPos < 0) {
			iPos = srcFileName.lastIndexOf("njx_js/");
		}
	    // Both directory markers are seven characters long, so iPos + 7 starts right after the
	    // marker, and length - 10 drops .js_design. A path ending in src_js/grid.js_design
	    // therefore yields grid before StringMgmt.toUpperCase. With neither marker, iPos is -1 and
	    // the name starts at the seventh character of the path.
	    String sJSFileName = StringMgmt.toUpperCase(
	    	srcFileName.substring(
                iPos + 7,
                srcFileName.length() - 10
            )
	    );
		// Each output opens with a function addVersionInfo plus the name. It creates the
		// m_jsversions and m_jsfiles arrays if absent and pushes this build's version and the file
		// name onto them.
		result.add("function addVersionInfo" + sJSFileName + "()");
		result.add("{");
		result.add("if (this.m_jsversions == undefined) m_jsversions = [];");
		result.add("if (this.m_jsfiles == undefined) m_jsfiles = [];");
		result.add("m_jsversions.push('"+s_version+"');");
		result.add("m_jsfiles.push('"+sJSFileName+"');");
		result.add("}");

		String[] inputLines = FileManager.readTextFileIntoStrings(
				srcFileName,
				true
        );
		for(int i = 0; i < inputLines.length; i++) {
			String inputLine = inputLines[i];

			// Trimming happens before the marker checks, so in keep mode an indented marker line
			// does not match and passes through unchanged.
			if (!keepWespacesAndComments)
				inputLine = inputLine.trim();
			
			// Positive markers keep their line only in full-feature mode, with the marker removed
			// by its exact length: 10 for #GRIDFOCUS and #FOCUSMGMT, 13 for #DYNAMICSTYLE, 9 for
			// #TOUCHPAD and #EDITMASK.
			if (inputLine.startsWith("#GRIDFOCUS") || 
			    inputLine.startsWith("#FOCUSMGMT"))
			{
				if (jsComplete) {
					inputLine = inputLine.substring(10);
				}
				else 
				{
					continue; // skip the line
				}
			}
			else if (inputLine.startsWith("#DYNAMICSTYLE"))
			{
				if (jsComplete) {
					inputLine = inputLine.substring(13);
				}
				else
				{
					continue; // skip the line
				}
			}
			else if (inputLine.startsWith("#TOUCHPAD") || 
					 inputLine.startsWith("#EDITMASK"))
			{
				if (jsComplete) {
					inputLine = inputLine.substring(9);
				}
				else
				{
					continue; // skip the line
				}
			}
			else if (inputLine.startsWith("#!FOCUSMGMT"))
			{
				// Negated #! markers work the other way round: they are dropped in full-feature
				// mode and otherwise kept with 11 or 17 characters cut.
				if (jsComplete)
				{
					continue; // skip the line
				}
				else
				{
					inputLine = inputLine.substring(11);
				}
			}
			else if (inputLine.startsWith("#!REUSEFRAMENAMES"))
			{
				if (jsComplete)
				{
					continue; // skip the line
				}
				else
				{
					inputLine = inputLine.substring(17);
				}
			}			
			// A line passes only if it is not a whole-line comment (unless comments are kept),
			// contains no <script src= include, and is not a one-line debug statement holding both
			// if (m_doDebug) and a semicolon.
			if (keepWespacesAndComments || 
				!inputLine.startsWith("//"))   // ignore comment lines
				if (inputLine.indexOf("<script src=") < 0) // do not add script includes
					if ( (inputLine.indexOf("if (m_doDebug)") < 0) ||
						 (inputLine.indexOf(";") < 0) ) 
					{
						if (inputLine.length() != 0) { // skip empty lines
							if (!keepWespacesAndComments) {
								if (inputLine.indexOf(" // ") > 0)
									inputLine = inputLine.substring(0,
										inputLine.indexOf(" // "));
								int iIndexOfComment = inputLine.indexOf("//");
								if ( (iIndexOfComment == 0) ||
								     (iIndexOfComment > 0 && 
									  inputLine.charAt(iIndexOfComment-1) != '\\' && 
									  inputLine.charAt(iIndexOfComment-1) != '"' && 
									  inputLine.charAt(iIndexOfComment-1) != ':' && 
									  inputLine.charAt(iIndexOfComment-1) != '.'))
								{
									inputLine = 
										inputLine.substring(0, iIndexOfComment);
								}
								// A line that held only a comment is empty at this point and is
								// dropped.
								if (inputLine.length() == 0)
									continue; // skip fully comment lines
								inputLine = inputLine.trim();
							}
							if (inputLine.length() != 0)
								result.add(inputLine);
						}
					}
		}
	}
}
