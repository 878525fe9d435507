/*
 * Build step that concatenates groups of JavaScript files in one directory into versioned bundle
 * files in that same directory. The version is read from the file named by the second argument and
 * placed between the base name and .js, as in SCP plus version plus .js. Each group other than
 * SCP.js comes from a String array in JSLibUtil.
 */
package com.zallador.cis.install;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.JSLibUtil;
import com.zallador.cis.server.CISVersion;

import java.util.ArrayList;

/**
 * This class is used for integration CIS main JS files. 
 * Part of the build process.
 */
public class ShrinkMinJsFilesCSC
{
  static String s_version;
  
  public static void main(String args[])
  {
  try
  {
    if(args.length < 1)
      throw new Error("at least 1 parameters must be passed!");

    String sourceDir       = args[0];
    String versionFileName = args[1];
    
    String version = (new CISVersion(versionFileName)).getVersion();
    
    writeToOneFile(
    	new String[]{"SCP.js"},
    	sourceDir, "SCP" + version + ".js"
    );    
    writeToOneFile(
    		JSLibUtil.s_ciscentral,
    		sourceDir, "ciscentral" + version + ".js"
            );
    writeToOneFile(
    		JSLibUtil.s_cisbasic,
    		sourceDir, "cisbasic" + version + ".js"
            );
    writeToOneFile(
    		JSLibUtil.s_cisadvanced,
    		sourceDir, "cisadvanced" + version + ".js"
            );
    writeToOneFile(
    		JSLibUtil.s_cisspecial,
    		sourceDir, "cisspecial" + version + ".js"
            );
    writeToOneFile(
    		JSLibUtil.s_cisbmobile,
    		sourceDir, "cisbmobile" + version + ".js"
            );
  }
  catch(ShrinkMinJsFilesCSCException ioMJMFCE)
  {
  ; // do nothing;
  }
  }

  private static void writeToOneFile(
    String[] sourceNames,
    String   sourceDir,
    String   targetName
  ){
    ArrayList sResultLines = new ArrayList();
    
    // Only the part after the last slash is used, so lib/a.js and a.js both read sourceDir + a.js.
    // Files are appended whole, in array order, with no separator between them.
    for (int i=0;i<sourceNames.length;i++)
    {
      int index = sourceNames[i].lastIndexOf("/");
      String sourceName = sourceNames[i].substring(index+1);
      String[] thisSourceLines = FileManager.readTextFileIntoStrings(
    		  sourceDir + sourceName,
    		  true
      );
      for (int j=0;j<thisSourceLines.length;j++)
    	  sResultLines.add(thisSourceLines[j]);
    }
    String[] sResultLinesS = new String[sResultLines.size()];
    sResultLines.toArray(sResultLinesS);
    FileManager.writeStringsIntoTextFile(
    		sourceDir + targetName,
    		sResultLinesS
    );
  }
}
