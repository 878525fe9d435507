/*
 * Mass-generates HTML for every XML layout file in one directory by running HTMLGenerator once per
 * file with derived output paths. The first four arguments are directories, and three optional
 * ones add an exit switch, an uppercase flag and a protocol directory. After each run the
 * generator's exit status is read from a system property and the worst one is kept. A summary log
 * is written at the end, and the process exits with that status only if asked to.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.file.FileManager;

public class HTMLGeneratorWholeDirectory {
  public static void main(String[] args) { 
    StringBuffer sb = new StringBuffer();
    
    // Four to seven arguments are accepted; any other count prints the usage text and ends the
    // process with status 1.
    if (args.length < 4 || args.length > 7) {
      System.out.println("Number of input parameters is wrong:\n1st - XML files directory\n2nd - HTML files directory\n3rd - LOG files directory\n4th - ACCESS files directory\n5th - SYSTEM.EXIT on end of generation run \n6th - NATUPPERCASE true/false7th - PROTOCOL xml files directory");
      System.exit(1);
    }
    
    String sXMLDir = args[0];
    String sHTMLDir = args[1];
    String sLOGDir = args[2];
    String sACCESSDir = args[3];       
    String sSystemExit = null;
    String sNatUppercase = null;
    String sProtocolDir = null;
    
    if (args.length >= 5) {    
      sSystemExit = args[4];
    }
    
    if (args.length >= 6) {    
      sNatUppercase = args[5];
    }
    
    if (args.length >= 7) {    
      sProtocolDir = args[6];
    }
    
    // A trailing slash is added so that file names can be appended directly, e.g. "out" becomes
    // "out/".
    if (sXMLDir.endsWith("/") == false) sXMLDir += "/";
    if (sHTMLDir.endsWith("/") == false) sHTMLDir += "/";
    if (sLOGDir.endsWith("/") == false) sLOGDir += "/";
    if (sACCESSDir.endsWith("/") == false) sACCESSDir += "/";
    if (sProtocolDir != null && sProtocolDir.endsWith("/") == false) sProtocolDir += "/";
    int iGlobalExitStatus = 0;
    
    String[] aXML = FileManager.getFileNamesOfDiretory(sXMLDir, "xml");
    System.out.println("Mass generation ");
    for (int i = 0; i < aXML.length; i++) {
      try {
        System.out.print(".");
        sb.append("\nStarting generation of " + aXML[i] + "...");
        // The array holds six fixed entries and grows by one slot for each optional argument that
        // was given.
        int iLen = 6;
        if (sNatUppercase!=null) {
          iLen++;
        }
        if (sProtocolDir!=null) {
          iLen++;
        }
        
        String[] params = new String[iLen];
        // The last four characters (".xml") are stripped to get the base name, e.g. "order.xml"
        // gives "order", "order.html", "order.log" and "order_SWT.xml".
        String sName = aXML[i].substring(0, aXML[i].length() - 4);
        params[0] = sXMLDir + aXML[i];    // xml file
        params[1] = sHTMLDir + sName + ".html";   // html file
        params[2] = sLOGDir + sName + ".log";     // log file
        params[3] = sACCESSDir + sName + ".access"; // access file
        params[4] = "true";
        params[5] = sHTMLDir + sName + "_SWT.xml";
        if (sNatUppercase!=null) {
          params[6] = sNatUppercase;
        }
        if (sProtocolDir!=null) {
          params[7] = sProtocolDir + sName + ".protocol";
        }
        
        HTMLGenerator.main(params);
        sb.append("\n...finished.");       
        // The generation exit status is got from an global entry
        String sExitStatus = System.getProperty("/zallador/cis/htmlgenerator/exitstatus");        
                
        // The ranking is 2 over 1 over 0, so statuses 1, 2, 1 from three files leave 2.
        if (sExitStatus != null) {
          // Highest value is returned at the end
          if (sExitStatus.equalsIgnoreCase("2")) {
            iGlobalExitStatus = 2;
          }
          if (sExitStatus.equalsIgnoreCase("1")) {
            if (iGlobalExitStatus != 2) {
              iGlobalExitStatus = 1;              
            }
          }
        }
      } catch (Throwable ex) {
        // A failure in one file is logged and counted as status 2, and the loop goes on with the
        // next file.
        sb.append("\n...error occurred: " + ex.toString());
        iGlobalExitStatus = 2;
      }
    }
    FileManager.writeStringIntoTextFile(sLOGDir + "HTMLGeneratorWholeDirectory.log", sb.toString());
    
    // The process only exits when the fifth argument is "true" in any case; otherwise the method
    // returns normally and the collected status is not reported.
    if (sSystemExit != null && sSystemExit.equalsIgnoreCase("true")) {
      System.exit(iGlobalExitStatus);
    }
  }
}
