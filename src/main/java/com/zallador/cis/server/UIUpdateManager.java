package com.zallador.cis.server;

import com.zallador.cis.editor.StyleSheetCreatorAdapter;
import com.zallador.cis.file.DirectoryManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.file.ZipManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.util.FileHashCodeUtil;
import com.zallador.cis.zzz.ServerInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

public class UIUpdateManager {
  static final String UIUPDATES = "_uiupdates";

  UIUpdateManager() {
  }

  /**
   * Looks for zip files in the UI update directory of the server. The
   * files are unzipped and the content copied into the applications.
   */
  void deployUIUpdates() {
    // only do this in file mode
    if (!Params.isInFileMode()) {
      ServerLog.append("I", "UIUpdateManager.deployUIUpdates: skipping updates - not running in file mode");
      return;
    }

    String path = Params.getUIUpdatePath();
    // make sure directory exists
    FileManager.ensureThatDirectoryExists(path);
    // list zip files
    String[] zipFiles = FileManager.getFileNamesOfDiretory(path, "zip", true);

    // unzip all files
    for (int i = 0; i < zipFiles.length; i++) {
      ServerLog.append("I", "UIUpateManager: Unzipping " + zipFiles[i]);
      try {
        // Assumes every listed name ends in a four-character extension such as ".zip". For
        // example, "a.zip" unpacks into "a".
        ZipManager.unzipZipFile(path + zipFiles[i], path + zipFiles[i].substring(0, zipFiles[i].length() - 4));
      }
      catch (Exception e) {
        ServerLog.appendException(e);
        // The first failure to unzip or delete stops the whole run. Folders that were not yet
        // processed wait for the next call.
        return;
      }
      try {
        // delete zip file
        FileManager.deleteFile(path + zipFiles[i]);
      }
      catch (Error ee) {
        ServerLog.appendException(ee);
        return;
      }
    }
    // list all directories in directory
    File[] folders = FileManager.getDirectoriesOfDirectory(path);
    boolean suceeded;

    boolean hasChanged = false;

    for (int i = 0; i < folders.length; i++) {
      // check if there is a result pointing to a finished update
      if (FileManager.checkIfFileExists(folders[i].getAbsolutePath() + "/update.result") == true) {
        continue;
      }
      // create buffer for results
      StringBuilder sb = new StringBuilder();
      // deploy the update package
      try {
        suceeded = deployUIUpdate(folders[i], sb);
      }
      catch (Exception ex) {
        suceeded = false;
        appendException(ex, sb);
      }

      // The result file is written even after a failure, so a failed package is not retried.
      sb.append("\n" + new Date() + "Update " + (suceeded == true ? "finished Successfully" : "finished with ERRORs"));
      // write result file
      FileManager.writeStringIntoTextFile(folders[i].getAbsolutePath() + "/update.result", sb.toString());

      hasChanged = true;
    }

    // Buffers and the class loader are refreshed only when at least one package was processed.
    if (hasChanged == true) {
      // refresh buffers and class loader
      ServerInfoModel.refreshBuffersAndClassloader();
    }
  }
  
  /**
   * Appends the exception text and its full stack trace to the result buffer for update.result.
   */
  void appendException(Throwable ex, StringBuilder sb) {
    try {
      sb.append(">>>>>>>>>> EXCEPTION OCCURED:  <<<<<<<<<<");
      sb.append(ex.toString());
      
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(os);
      ex.printStackTrace(pw);
      pw.flush();
      
      sb.append(">>>>>>>>>> Stacktrace        <<<<<<<<<<");
      sb.append(os.toString());
      sb.append(">>>>>>>>>> ----------------- <<<<<<<<<<\n");
      
      pw.close();
    } catch (UIUpdateManagerException uime) {
    }
  }
  
  /**
   * Each subfolder of the package is one application. Returns false when the generation of any
   * changed layout reports errors. Other failures are thrown to the caller.
   */
  boolean deployUIUpdate(File folder, StringBuilder sb) throws Exception {
    try {
      boolean retVal = true;
      sb.append("Update package: " + folder.getName() + "\n");
      // List folder in this subfolder --> these are application names
      File[] apps = FileManager.getDirectoriesOfDirectory(folder.getAbsolutePath());
      for (int j = 0; j < apps.length; j++) {
        // Get the application name
        String appName = apps[j].getName();
        sb.append("User Interface Component name: " + appName + "\n");
        // get Unrouted Directory
        String unroutedDir = Params.getUnroutedApplicationDirectoryName(appName);
        // make sure the application directory exists
        FileManager.ensureThatDirectoryExists(unroutedDir);
        // get Directory name
        String appRootDir = apps[j].getAbsolutePath() + "/";
        // For XML files we compare the files that are in the app with the
        // temporary
        // location
        String sourceXMLDir = appRootDir + "xml/";
        String destXMLDir = unroutedDir + "/xml/";
        // For XML files where we found an update, we regenerate also HTML files
        // so
        // we have to create those directories also
        FileManager.ensureThatDirectoryExists(destXMLDir);
        String destAccesspathDir = unroutedDir + "/accesspath/";
        FileManager.ensureThatDirectoryExists(destAccesspathDir);
        String destProtocolDir = appRootDir + "protocol/";

        // check if the style info files have changed; css files of the update are deleted
        String[] infoFiles = FileManager.getFileNamesOfDiretory(appRootDir + "styles/", ".info", true);
        boolean ssChange = false;
        for (int styleIdx = 0; styleIdx < infoFiles.length; styleIdx++) {
          // remove .info from the file
          String fileNameCoreWrong = infoFiles[styleIdx].substring(0, infoFiles[styleIdx].length() - 5);
          // check if there is another css file existing
          if (FileManager.checkIfFileExists(appRootDir + "styles/" + fileNameCoreWrong + ".css") == true) {
            FileManager.deleteFile(appRootDir + "styles/" + fileNameCoreWrong + ".css");
          }

          // Once one info file is found to have changed, the remaining info files are not hashed.
          // Their matching css files are still deleted.
          if (ssChange == false)
            ssChange = hasChanged(infoFiles[styleIdx], appRootDir + "styles/", unroutedDir + "styles/");
        }
        // Before we how are doing a deep copy, we exclude the xml directory
        // because this has to be hindled
        // seperately (Only those files are copied that have changed)
        // List all entries under this directory
        File[] applicationDirs = FileManager.getDirectoriesOfDirectory(appRootDir);
        for (int appDirIdx = 0; appDirIdx < applicationDirs.length; appDirIdx++) {
          // The xml and nat folders are left out of the deep copy, because only changed layouts are
          // copied below and the nat files are read during their generation.
          if ("xml".equalsIgnoreCase(applicationDirs[appDirIdx].getName()) == true
              || "nat".equalsIgnoreCase(applicationDirs[appDirIdx].getName()) == true) {
            continue;
          }
          // Copy nothing under accesspath, nat, wsdl and protocol
          if ("accesspath".equalsIgnoreCase(applicationDirs[appDirIdx].getName()) == true
              || "nat".equalsIgnoreCase(applicationDirs[appDirIdx].getName()) == true
              || "wsdl".equalsIgnoreCase(applicationDirs[appDirIdx].getName()) == true
              || "protocol".equalsIgnoreCase(applicationDirs[appDirIdx].getName()) == true) {
            // These folders are deleted from the package and never copied into the application.
            DirectoryManager.doDeepDelete(applicationDirs[appDirIdx].getAbsolutePath(), UIUPDATES);
            continue;
          }
          // For each other directory we copy the content deeply
          // before we copy, we delete the lib folder of appclasses
          if ("appclasses".equalsIgnoreCase(applicationDirs[appDirIdx].getName()) == true) {
            // The application's lib folder under appclasses is cleared first, so jars that the
            // package no longer contains do not remain.
            DirectoryManager.doDeepDelete(applicationDirs[appDirIdx].getAbsolutePath() + "/lib", UIUPDATES);
          }

          sb.append("Updating folder " + applicationDirs[appDirIdx].getName() + "\n");
          DirectoryManager.doDeepCopy(applicationDirs[appDirIdx].getAbsolutePath(), unroutedDir + applicationDirs[appDirIdx].getName());
          DirectoryManager.doDeepDelete(applicationDirs[appDirIdx].getAbsolutePath(), UIUPDATES);
        }
        // Make sure that protocol exists
        FileManager.ensureThatDirectoryExists(destProtocolDir);

        // Look for XML files - these are compared to the files
        // in the destination directory and if they have changed and copied
        String[] xmlFiles = FileManager.getFileNamesOfDiretory(sourceXMLDir, "xml", true);
        // Go through all xml files and copy them if changed
        for (int xmlIdx = 0; xmlIdx < xmlFiles.length; xmlIdx++) {
          // Now remove the generated html and SWT files
          String xmlfilename = removeXmlExtension(xmlFiles[xmlIdx]);
          // Generated files are removed from the package folder, so the copy step below cannot
          // overwrite what is regenerated here.
          FileManager.deleteFile(appRootDir + xmlfilename + "_JLIBS.html");
          FileManager.deleteFile(appRootDir + xmlfilename + ".html");
          FileManager.deleteFile(appRootDir + xmlfilename + "_SWT.xml");

          // Check if the XML File has changed
          if (hasChanged(xmlFiles[xmlIdx], sourceXMLDir, destXMLDir) == true) {
            DirectoryManager.doCopyFile(sourceXMLDir + "/" + xmlFiles[xmlIdx], destXMLDir + "/" + xmlFiles[xmlIdx]);

            // Regenerate Layout
            HTMLGenerator hg = new HTMLGenerator();
            // here we set some options
            hg.setProject(appName);
            hg.setFlagShrink(true);
            hg.setControlCheck(true);
            hg.setLayout(xmlfilename);
            // Also pass on the nat directory
            FileManager.ensureThatDirectoryExists(appRootDir + "nat");

            // Now generate html
            hg.generateHTMLFile(destXMLDir + "/" + xmlFiles[xmlIdx],// xml
                                                                    // file
                unroutedDir + xmlfilename + ".html", // target html file
                destProtocolDir + xmlfilename + ".log", // HTML Export protocol
                destAccesspathDir + xmlfilename + ".access", // AccessPath file
                null, // interface id file
                destProtocolDir + xmlfilename + ".protocol", // XML
                                                             // export protocol
                appRootDir + "nat/" // directory where to find .nat files
            );

            Protocol prot = hg.getProtocol();
            if (prot != null) {
              // retVal becomes false once any layout that produced a protocol reports errors.
              boolean layoutOk = (prot.getNumberOfMessages(Message.TYPE_ERROR) <= 0 ? true : false);
              if (layoutOk == false) {
                retVal = false;
              }

              sb.append("Generation of changed layout " + xmlFiles[xmlIdx]);
              if (layoutOk == true) {
                sb.append(" finished\n");
              }
              else {
                sb.append(" failed\n");
              }
            }
          }

        }
        // Everything is copied or the layout is regenerated, so we delete the
        // folder
        DirectoryManager.doDeepDelete(sourceXMLDir, UIUPDATES);
        DirectoryManager.doDeepDelete(appRootDir + "nat", UIUPDATES);

        // Copy everything else except a set of predefined files
        String[] elseFiles = FileManager.getFileNamesOfDiretory(appRootDir, null, true);
        for (int elseIdx = 0; elseIdx < elseFiles.length; elseIdx++) {

          // Project and editor configuration files and files starting with "ZZZ" are discarded,
          // never copied.
          if (".cisapplication".equalsIgnoreCase(elseFiles[elseIdx]) == true
              || "ciseditorconfig.xml".equalsIgnoreCase(elseFiles[elseIdx]) == true
              || elseFiles[elseIdx].startsWith("ZZZ") == true) {
            FileManager.deleteFile(appRootDir + elseFiles[elseIdx]);
            continue;
          }

          // Copy ELSE Files
          DirectoryManager.doCopyFile(appRootDir + elseFiles[elseIdx], unroutedDir + elseFiles[elseIdx]);
          sb.append("Updating file " + elseFiles[elseIdx] + "\n");
          // Now delete the file
          FileManager.deleteFile(appRootDir + elseFiles[elseIdx]);
        } // End of process else
        // Now generate css if necessary
        if (ssChange == true) {
          sb.append("Generating css \n");
          // Stylesheets are regenerated through a temporary interaction session whose names are
          // fixed.
          IInteractionSessionMgr mgr = InteractionSessionMgrFactory.getInteractionSessionMgr(false);
          String uservar = "casabacyourfirstproject";
          String sessionName = "uiupdate123";
          mgr.createSession(sessionName, "UIUpdates");
          String ssname = "1";
          mgr.createNewSubsession(sessionName, ssname);
          StyleSheetCreatorAdapter adapter = (StyleSheetCreatorAdapter) mgr.findAdapterInSubsession(sessionName,
              ssname, StyleSheetCreatorAdapter.class.getName(), "", uservar);
          adapter.setStyleSheetDirectory(unroutedDir + "styles");
          adapter.onRefreshAllVariants();
        }
      } // End of one App

      return retVal;
    } catch (UIUpdateManagerException uime) {
      return false;
    }
  }

  /**
   * Removes the extension from an xml file - files are stored with the xml
   * extension, generated files are .html, .log ....
   * 
   * @return filename without extension
   */
  private String removeXmlExtension(String xmlFileName) {
    try {
      // Drops the last four characters, ".xml".
      return xmlFileName.substring(0, xmlFileName.length() - 4);
    } catch (UIUpdateManagerException uime) {
      return null;
    }
  }

  /**
   * Compares two files by their hash code
   * 
   * @param filename
   *          Name of file without directory
   * @return true if they have changed, false if they are equal
   */
  private boolean hasChanged(String filename, String directoryBase, String directoryEmb) {
    // First check if the target file exists
    if (FileManager.checkIfFileExists(directoryEmb + filename) == false) {
      return true;
    }
    // Now check hash code
    String base = FileHashCodeUtil.createHash(directoryBase + filename);
    String embedded = FileHashCodeUtil.createHash(directoryEmb + filename);

    if (base.equals(embedded) == true) {
      return false;
    }

    return true;
  }
}
