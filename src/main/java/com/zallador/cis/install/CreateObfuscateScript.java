package com.zallador.cis.install;

import com.zallador.cis.file.FileManager;

/**
 * This class is used, as part of the build process for generating 
 * the obfuscator script. This is way to avoid big static scripts.
 */
public class CreateObfuscateScript 
{
    /**
     * This is the Obfuscator main method. 
     * 
     * @param args[0] Basename of class-Directories
     * @param args[1] generated scriptfile.
     */
	public static void main(String args[])
	{
		try
		{
			// Lines are collected in memory and written once, so args[1] is written only after the
			// whole tree has been walked.
			StringBuffer sbScriptfile = new StringBuffer();
			
			
			/* Create script */
			CreateObfuscateScript.addPackageNames(args[0], "", sbScriptfile);
			
			FileManager.writeStringIntoTextFile(
				args[1], 
				sbScriptfile.toString()
			);
		}
		catch(CreateObfuscateScriptException xxCOSE)
		{
			; // do nothing.
		}
	}
	
	
	private static void addPackageNames(
		String 		startDir,
		String 		snumericLevel,
		StringBuffer sbAssignmentBlock
	){
		/* First store package associated to current level */
		String snCurrentPackage = ".class " + snumericLevel + "* protected";
		
		// A .svn directory appears as "/.svn/" when nested, or as " .svn/" at the top level after
		// ".class "; its whole subtree is skipped.
		if( snCurrentPackage.indexOf("/.svn/") < 0 &&
			snCurrentPackage.indexOf(" .svn/") < 0    )
		{
			/* Write current Package */
			sbAssignmentBlock.append(snCurrentPackage + "\n");
			System.out.println(snCurrentPackage);
			
			/* Write inner classes */
			snCurrentPackage = ".class " + snumericLevel + "*$* protected";
			sbAssignmentBlock.append(snCurrentPackage + "\n");
			System.out.println(snCurrentPackage);
		
			/* Then, iterate through subdirectories */
			String asNames[] = FileManager.getDirectoryNamesOfDirectory(
				startDir
			); 
				
			for(int i = 0; i < asNames.length; i++)
			{
				// The prefix keeps its trailing "/", so package patterns nest, e.g. "com/" then
				// "com/a/".
				CreateObfuscateScript.addPackageNames(
					startDir + "/" + asNames[i],
					snumericLevel + asNames[i] + "/",
					sbAssignmentBlock
                );
			}
		}	
	}
}
