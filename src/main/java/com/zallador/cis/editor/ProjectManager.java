/*
 * Manages application projects and their layout pages as directories and files below the CIS
 * directory. A subdirectory counts as a project when it holds an "accesspath" entry. Layouts are
 * .xml or .html files in a project's layout directory and are listed by base name. Remove, rename
 * and copy pick the .html file only when an .html file of that base name exists, and the .xml file
 * otherwise. Many methods create the CISConfig singleton before asking Params for directory names.
 * Several methods catch ProjectManagerException and return null, false or nothing.
 */
package com.zallador.cis.editor;

import com.zallador.cis.admin.CSVFile;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.generate.XCISettings;
import com.zallador.cis.multilanguage.TextIdName;
import com.zallador.cis.multilanguage.filebased.LanguageManager;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

import java.util.Vector;

/**
 * 
 * The class ProjectManager covers tasks to manage projects
 * and layout pages inside the file system.
 * 
 */
public class ProjectManager {
		
	/**
	 * Search in file system for all projects and return it.
	 */
	public static String findProjects()[] {
		try {
			// Creates the configuration singleton on first use, before any directory name is
			// looked up through Params.
			if (CISConfig.getInstance()==null) CISConfig.initSingleton();
			String cisdir = Params.getCISDirectoryName();
			String list[] = FileManager.getDirectoryNamesOfDirectory(cisdir);
			Vector projects = new Vector();
			for (int i=0;i<list.length;i++) {
				// Subdirectories without an accesspath entry are skipped, so plain folders under
				// the CIS directory are never reported as projects.
				String accesspathas = cisdir+"/"+list[i]+"/accesspath";
				if (FileManager.checkIfFileExists(accesspathas)) {
					projects.addElement(list[i]);
				}
			}
			// The array is sized to the number of matches, so a CIS directory without projects
			// yields an empty array rather than null.
			String projectNames[] = new String[projects.size()];
			projects.copyInto(projectNames);
			return projectNames;
		} catch (ProjectManagerException e) {
			// Callers get null instead of an array when ProjectManagerException is thrown.
			return null;		
		}
	}
	
	/**
	 * Works like findProjects but keeps only projects that also contain fileaccessrouter2.xml, and
	 * it does not catch ProjectManagerException.
	 */
	public static String[] findAjaxDeveloperProjects() {
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
		String cisdir = Params.getCISDirectoryName();
		String list[] = FileManager.getDirectoryNamesOfDirectory(cisdir);
		Vector projects = new Vector();
		for (int i=0;i<list.length;i++) {
			String accesspathas = cisdir+"/"+list[i]+"/accesspath";
			if (FileManager.checkIfFileExists(accesspathas)) {
				String fileaccessrouter2 = cisdir+"/"+list[i]+"/fileaccessrouter2.xml";
				if (FileManager.checkIfFileExists(fileaccessrouter2)) {
					projects.addElement(list[i]);
				}
			}
		}
		String projectNames[] = new String[projects.size()];
		projects.copyInto(projectNames);
		return projectNames;		
	}
	
	/**
	 * Search in file system for all projects and return them as valid values.
	 */
	public static ValidValueLine findValidProjects()[] {
		try {
			String projects[] = ProjectManager.findProjects();
			// The array holds one more slot than there are projects, because slot 0 is the
			// empty-name entry for running without a project. For projects A and B this gives "",
			// "A" and "B", described as "Application A" and "Application B".
			ValidValueLine vv[] = new ValidValueLine[projects.length+1];
			vv[0] = new ValidValueLine("","Running directly inside CIS environment. Only recommended for first steps.");
			for (int i=0;i<projects.length;i++) {
				vv[i+1] = new ValidValueLine(projects[i],"Application "+projects[i]);
			}
			return vv;
		} catch (ProjectManagerException e) {
			return null;		
		}
	}
	
	/**
	 * Search in file system for all layouts on the corresponding project. 
	 * Return it.
     *
	 *  @in	project
	 */
	public static String[] findLayouts(String project) {
		String layoutfiles[];
		String layoutfilesHTML[];
		Vector layoutfilesOhneHTML = new Vector();
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
		String layoutsdir = null;
		String safewsdir = null;
		// A null or blank project name falls back to the directories of the "HTMLBasedGUI"
		// application.
		if (project==null || project.trim().length()==0) {
			layoutsdir = Params.getLayoutDirectoryName("HTMLBasedGUI",true);
			safewsdir = Params.getApplicationDirectoryName("HTMLBasedGUI");
		} else {
			layoutsdir = Params.getLayoutDirectoryName(project,true);
			safewsdir = Params.getApplicationDirectoryName(project);
		}
		layoutfiles = FileManager.getFileNamesOfDiretory(layoutsdir,".xml");
		layoutfilesHTML = FileManager.getFileNamesOfDiretory(layoutsdir,".html");
		for (int i = 0; i< layoutfiles.length; i++) {
			// Removes the 4-character ".xml" suffix, so "order.xml" becomes "order"; every listed
			// name is assumed to end with that extension.
			layoutfilesOhneHTML.addElement(layoutfiles[i].substring(0,layoutfiles[i].length()-4));
		}
		if (layoutfilesHTML.length!=0) {
					for (int i = 0; i< layoutfilesHTML.length; i++) {
						// Removes ".html" (5 characters) and adds the name only when no .xml
						// layout has the same base name. With "order.xml" and "order.html"
						// present, "order" is listed once; .xml names come first, then names that
						// exist only as .html.
						if (!layoutfilesOhneHTML.contains(layoutfilesHTML[i].substring(0,layoutfilesHTML[i].length()-5))) {
							layoutfilesOhneHTML.addElement(layoutfilesHTML[i].substring(0,layoutfilesHTML[i].length()-5));
						}
					}
		} 
		String layoutfiles2[] = new String[layoutfilesOhneHTML.size()];
		for (int i = 0; i<layoutfilesOhneHTML.size(); i++) {
			layoutfiles2[i]= (String) layoutfilesOhneHTML.get(i);
		}
		return layoutfiles2;		
	}
	
	/**
	 * Return the content of layout xml file.
	 *
	 * @in 	project
	 * @in 	layout
	 */
	public static String findLayout(String project,String layout) {
		try {
			// Reads only the .xml form of the layout; a layout that exists only as .html is not
			// read here.
			String path = Params.getLayoutDirectoryName(project,false);
			return FileManager.readTextFileIntoString(path+"/"+layout+".xml");
		} catch (ProjectManagerException e) {
			return null;		
		}
	}
	
	/**
	 * Search in file system for all layouts on the corresponding project. 
	 * Return it.
     *
	 *  @in	project
	 */
	public static ValidValueLine[] findValidLayouts(String project) {
		String layouts[] = ProjectManager.findLayouts(project);
		// Builds one entry per layout name and, unlike findValidProjects, adds no leading empty
		// entry.
		ValidValueLine vv[] = new ValidValueLine[layouts.length];
		for (int i=0;i<layouts.length;i++) {
			vv[i] = new ValidValueLine(layouts[i]);
		}
		return vv;
	}
	
	/**
	 * Create project
	 *
	 *  @in	project
	 */
	public static void createProjectDirectories(String project) {
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
		String projectdirectory;
		// Creates the fixed project tree, with de and en folders for multilanguage and help. Its
		// accesspath directory is what findProjects and existsProject test for, so this makes the
		// new project discoverable.
		projectdirectory = Params.getApplicationDirectoryName(project);
		FileManager.createDirectory(projectdirectory+"/");
		FileManager.createDirectory(projectdirectory+"/accesspath/");
		FileManager.createDirectory(projectdirectory+"/appclasses/");
		FileManager.createDirectory(projectdirectory+"/appclasses/classes/");
		FileManager.createDirectory(projectdirectory+"/appclasses/lib/");
		FileManager.createDirectory(projectdirectory+"/multilanguage/");
		FileManager.createDirectory(projectdirectory+"/multilanguage/de/");
		FileManager.createDirectory(projectdirectory+"/multilanguage/en/");
		FileManager.createDirectory(projectdirectory+"/help/");
		FileManager.createDirectory(projectdirectory+"/help/de/");
		FileManager.createDirectory(projectdirectory+"/help/en/");
		FileManager.createDirectory(projectdirectory+"/report/");
		FileManager.createDirectory(projectdirectory+"/xml/");
		// Also creates the NatAdapter directory that XCISettings gives for this project.
		FileManager.createDirectory(XCISettings.getNatAdapterDirectoryName(project));
	}
	
	
	public static boolean existsProject(String project) {
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
			String cisdir = Params.getCISDirectoryName();
			// Applies the same accesspath test as findProjects to a single name, without listing
			// the CIS directory.
			String projectdir = cisdir+"/"+project;
			String accesspathas = projectdir+"/accesspath";
			if (FileManager.checkIfFileExists(accesspathas)) {
				return true;
			}
		return false;
	}
	
		
	public static boolean existsLayout(String project, String layout) {
			try {
				String projectdir = Params.getApplicationDirectoryName(project);
				// "xml/" is appended without a separator, so this relies on the application
				// directory name ending with one. The .xml form is checked before the .html form,
				// and either one counts as an existing layout.
				if (FileManager.checkIfFileExists(projectdir+"xml/"+layout+".xml")) {
					return true;
				}
				if (FileManager.checkIfFileExists(projectdir+"xml/"+layout+".html")) {
					return true;
				}
				return false;
			} catch (ProjectManagerException e) {
				return false;
			}
	}
	
	public static void removeXMLHTMLLayout(String project, String layout) {
		String filename = null;
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
		Vector layoutfilesOhneHTML = new Vector();
		String layoutfilesHTML[];
		// Collects the base names of all .html files, which decides below whether the layout
		// source to delete is .html or .xml.
		layoutfilesHTML = FileManager.getFileNamesOfDiretory(Params.getLayoutDirectoryName(project,true),".html"); 
		if (layoutfilesHTML.length!=0) {
					for (int i = 0; i< layoutfilesHTML.length; i++) {
						layoutfilesOhneHTML.addElement(layoutfilesHTML[i].substring(0,layoutfilesHTML[i].length()-5));
					}
		}
		String applicationDir = Params.getApplicationDirectoryName(project);
		
		// the layout is stored as .xml unless an .html layout of that name exists
		if( (layoutfilesOhneHTML.size()==0 || !layoutfilesOhneHTML.contains(layout)) ){
			filename=applicationDir+"xml/"+layout+".xml";
		} else {
			filename = applicationDir+"xml/" + layout+".html";
		}
		// Besides the layout source, the derived files in the application directory are deleted:
		// _SWT.xml, the .html page, _JLIBS.html and the .access file, matching the names
		// generateLayout produces.
		String swtlayout = applicationDir+layout+"_SWT.xml";
		
		String htmllayout = applicationDir+layout+".html";
		String jlibsSkeleton = applicationDir+layout+"_JLIBS.html";
		String access = applicationDir+"accesspath/"+layout+".access";
		// Must run before the .xml is deleted, because deleteNJXFiles4Layout reads that file to
		// find the natsource name of the second NS8 file.
		deleteNJXFiles4Layout(applicationDir,XCISettings.getNatAdapterDirectoryName(project), layout);
		FileManager.deleteFile(filename);
		FileManager.deleteFile(swtlayout);
		FileManager.deleteFile(htmllayout);
		FileManager.deleteFile(jlibsSkeleton);
		FileManager.deleteFile(access);
	}
	
	/** 
	 * Deletes the generated .NS8 files of a layout and its .xsd/.wsdl files.
	 */
	public static void deleteNJXFiles4Layout(String applicationDir, String natAdapterDir, String layout ) {
		String wsdlPath = applicationDir+"wsdl";
		// NS8 files are deleted only when both the NatAdapter directory and the wsdl directory
		// exist.
		boolean ifileexists = FileManager.checkIfFileExists(natAdapterDir);
		boolean wsdlPathExists = FileManager.checkIfFileExists(wsdlPath);
		String ls_layout_xsd;
		if (ifileexists && wsdlPathExists) {
			ls_layout_xsd=wsdlPath+"/"+layout+".xsd";
			boolean xsdlayotexists = FileManager.checkIfFileExists(ls_layout_xsd);
			// If both directories exist but the layout's .xsd does not, the method returns here
			// and also skips the .xsd and .wsdl deletions at the end. If either directory is
			// missing, control goes straight to those deletions.
			if (!xsdlayotexists) return;
			String ls_njx;
			ls_njx = natAdapterDir+"/"+layout+".NS8";
			FileManager.deleteFile(ls_njx);
			String xmlinhalt;
			int z1,z2,z3,z4;
			String natname;
			String ls_nsdname; 
			String ls_xml = applicationDir+"xml/"+layout+".xml";
			if (FileManager.checkIfFileExists(ls_xml)) {
				xmlinhalt=FileManager.readTextFileIntoString(ls_xml);
				// Only the first "natsource" in the text is used, and a match at index 0 is
				// ignored because of the z1>0 test.
				z1=xmlinhalt.indexOf("natsource");
				z2 = xmlinhalt.length();
				if (z1>0) {
					// natsource gefunden;
					for (z3=(z1+9);z3<z2;z3++) {
						// Starting 9 characters past the match (the length of "natsource"),
						// spaces, quotes and '=' are skipped. For natsource="ORDERSERVICE" this
						// leaves z3 on 'O'.
						char c = xmlinhalt.charAt(z3);
						//' '|"|=|"
						if (!(c==' ' || c=='\'' || c=='=' || c=='"')) {
							break;
						}
					}
					// Scans from the character after z3 to the next quote. In the example z4 stops
					// at the closing quote; with no quote, z4 ends at the text length and the name
					// runs to the end of the file.
					for (z4=(z3+1);z4<z2;z4++) {
						char c = xmlinhalt.charAt(z4);
						//'|"
						if ( (c=='\'' || c=='"')) {
							break;
						}
					}
					natname=xmlinhalt.substring(z3,z4).trim();
					if (natname.length()>0) {
						// not blank
						if (natname.length()>8) natname=natname.substring(0,8);
						// The name is cut to its first 8 characters, so "ORDERSERVICE" deletes
						// ORDERSER.NS8; a blank name deletes nothing.
						ls_nsdname = natAdapterDir+"/"+natname+".NS8";
						FileManager.deleteFile(ls_nsdname);
					}
				} 
			}
		}
		// These three files are deleted whenever control reaches this point, whether or not the
		// NS8 branch ran.
		String ls_njx1 = wsdlPath+"/"+ layout+".xsd";
		String ls_njx2 = wsdlPath+"/"+ layout+".wsdl";
		String ls_njx3 = wsdlPath+"/"+ layout+"Service.wsdl";
		FileManager.deleteFile(ls_njx1);
		FileManager.deleteFile(ls_njx2);
		FileManager.deleteFile(ls_njx3);
		return;
	}
	
	
	/**
	 * Rejects names that contain path separators, wildcard or shell characters, quotes, '#', a
	 * space, '&', '+', or ".html" in any case. For example "Order" passes, while "my page" and
	 * "index.HTML" fail; a null name throws NullPointerException at the first indexOf.
	 */
	public static boolean isValidProjectOrLayoutName(String name) {
		return (! (name.indexOf("/")>=0 || 
		   name.indexOf("\\")>=0 || 
		   name.indexOf("?")>=0 || 
		   name.indexOf(":")>=0 || 
		   name.indexOf("*")>=0 || 
		   name.indexOf("<")>=0 || 
		   name.indexOf(">")>=0 || 
		   name.indexOf("|")>=0 || 
		   name.indexOf("'")>=0 || 
		   name.indexOf("#")>=0  || 
		   name.indexOf("\"")>=0 || 
		   name.indexOf(" ")>=0 ||
		   name.indexOf("&")>=0 ||
		   name.indexOf("+")>=0 ||
		   StringMgmt.toUpperCase(name).indexOf(".HTML")>=0
		));
	}
	
	public static void renameProject(String xprojekt, String xprojektneuernamen) {
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
		// Renames the whole application directory to the one computed for the new name; the new
		// name is not validated here.
		String tempdir = Params.getApplicationDirectoryName(xprojekt);
		String tempdirneu = Params.getApplicationDirectoryName(xprojektneuernamen);
		FileManager.rename(tempdir,tempdirneu);
	}
	
	public static void renameXMLHTMLLayout(String xprojekt, String xlayout, String xlayoutneu) {
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
			// The file name is appended directly to this directory name, so the name is expected
			// to end with a separator.
			String srclayoutdir = Params.getLayoutDirectoryName(xprojekt,true);
			String fileending = "";
			Vector layoutfilesOhneHTML = new Vector();
			String layoutfilesHTML[];
			layoutfilesHTML = FileManager.getFileNamesOfDiretory(srclayoutdir,".html"); 
			if (layoutfilesHTML.length!=0) {
						for (int i = 0; i< layoutfilesHTML.length; i++) {
							layoutfilesOhneHTML.addElement(layoutfilesHTML[i].substring(0,layoutfilesHTML[i].length()-5));
						}
			}
			// Uses the .html ending only when an .html file with that base name exists; otherwise
			// it uses .xml, even if that file is absent. The extension is kept, so a layout never
			// changes type when renamed.
			if( (layoutfilesOhneHTML.size()==0 || !layoutfilesOhneHTML.contains(xlayout)) ) {
				fileending=".xml";
			}else {
				fileending=".html";
			}
			String filegetting = srclayoutdir+xlayout+fileending;
			String projectgetting = srclayoutdir+xlayoutneu+fileending;
			FileManager.rename(filegetting, projectgetting);
	}
	
	public static void copyXMLHTMLLayout(String xprojekt, String xlayout, String xprojectneu, String xlayoutneu){
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
			String srclayoutdir = Params.getLayoutDirectoryName(xprojekt,true);
			String fileending = "";
			Vector layoutfilesOhneHTML = new Vector();
			String layoutfilesHTML[];
			layoutfilesHTML = FileManager.getFileNamesOfDiretory(srclayoutdir,".html"); 
			if (layoutfilesHTML.length!=0) {
						for (int i = 0; i< layoutfilesHTML.length; i++) {
							layoutfilesOhneHTML.addElement(layoutfilesHTML[i].substring(0,layoutfilesHTML[i].length()-5));
						}
			}
			if( (layoutfilesOhneHTML.size()==0 || !layoutfilesOhneHTML.contains(xlayout)) ) {
				fileending=".xml";
			}else {
				fileending=".html";
			}
			String filegetting = srclayoutdir+xlayout+fileending;
			// The target is the layout directory of the other project, and the source extension is
			// kept.
			String projectgetting = Params.getLayoutDirectoryName(xprojectneu,true)+xlayoutneu+fileending;
			FileManager.copyBinaryFile(filegetting, projectgetting);
	}
	
	
	/**
	 * generates an empty xml-layout into file system.
	 * @param project
	 * @param layout
	 */
	public static void generateEmptyLayout(String project, String layout) {
		if (CISConfig.getInstance()==null) CISConfig.initSingleton();
		String targetdir;
		// Nothing is written unless the project has an accesspath entry.
		if (ProjectManager.existsProject(project)) {
					targetdir = Params.getApplicationDirectoryName(project)+"xml/"+layout+".xml";
					// A minimal page skeleton bound to DummyAdapter, with an empty titlebar,
					// header, pagebody and statusbar.
					String content = "<page model=\"DummyAdapter\">\n"+
					"\t<titlebar name=\"Template\">\n"+
					"\t</titlebar>\n"+
					"\t<header>\n"+
					"\t</header>\n"+
					"\t<pagebody>\n"+
					"\t</pagebody>\n" + 
					"\t<statusbar withdistance=\"false\">\n"+
					"\t</statusbar>\n"+
					"</page>";
					FileManager.writeStringIntoTextFile(targetdir, content);
		}
	}
	
	/**
	 * writes the xml-layout into file system and optionally generates the HTML page from it.
	 * @param project
	 * @param layout
	 * @param content
	 * @param generateHTML
	 */
	public static void generateLayout(String project, String layout, String content, boolean generateHTML) {
		try {
			String wsdir = Params.getApplicationDirectoryName(project);
			String layoutdir = Params.getLayoutDirectoryName(project,true);
			String path = layoutdir;
			// The XML source goes into the layout directory, while the generated .html and
			// _SWT.xml go into the application directory.
			String layoutxmlname = path+layout+".xml";
			String layouthtmlname = wsdir+layout+".html";
			
			FileManager.writeStringIntoTextFile(layoutxmlname, content);
			String layoutjlibseditorxmlname = wsdir+layout+"_SWT.xml";
			if (generateHTML) {
				String logdir = Params.getTempDirectoryName();
				String accessdir = wsdir+"accesspath/";
				String logname = logdir+"/"+layout+".log";
				String accessname = accessdir+layout+".access";
				// Arguments in order: XML source, HTML target, log file in the temp directory,
				// access file, the flag "true", and the _SWT.xml target. HTMLGenerator.main runs
				// in the same process.
				String args[] = {layoutxmlname,layouthtmlname,logname,accessname,"true",layoutjlibseditorxmlname};
				HTMLGenerator.main(args);
			}
		} catch (Throwable e) {
			// Unlike the other methods, any failure, including errors, is rethrown wrapped in a
			// RuntimeException.
			throw new RuntimeException(e); 
		}
	}
	
	
	/**
	 * copies the multi language file from the template, or adds missing text ids of the template to it.
	 * @param projectName
	 * @param multiLanguageFile
	 * @param language
	 */
	public static void generateTextidsFromTemplate(String projectName, String multiLanguageFile, String language) {
		try {
			String targetdir = Params.getMultiLanguageDirectoryWS(projectName);
			FileManager.ensureThatDirectoryExists(targetdir);
			targetdir = targetdir+language;
			FileManager.ensureThatDirectoryExists(targetdir);
			String targetfiledir = targetdir+"/"+multiLanguageFile+".csv";
			if ( !FileManager.checkIfFileExists(targetfiledir) ) {
				//Vorlage aufs Filesystem schreiben
				String sourcedir = Params.getMultiLanguageDirectoryWS("cis") + language+"/"+multiLanguageFile+".csv";
				FileManager.copyTextFile(sourcedir, targetfiledir);
			} else {
				//les Vorlage und echte Datei ein, falls echte Datei neue Zeilen der Vorlage
				// fehlen bei den lokalen Textids teilweise noch dazutragen und wieder abspeichern
				LanguageManager languagemanager = new LanguageManager(language,"cis");
				TextIdName template[] = languagemanager.getApplicationStrings(multiLanguageFile);
				
				CSVFile offiziellesassign = new CSVFile();
				offiziellesassign.readFromFileSystem(targetfiledir);
				String offiziellequalifiedmemberreference=null;
				
				for (int i=0; i< template.length; i++) {
					offiziellequalifiedmemberreference = offiziellesassign.get(template[i].getTextId());
					if (offiziellequalifiedmemberreference==null) {
						//Füge Textid in Datei
						offiziellesassign.modifyLine(template[i].getTextId(),template[i].getName());
					}
				}
				offiziellesassign.writeToFileSystem();
			}

		} catch (ProjectManagerException e) {
		}
	}
	
	/**
	 * generates an default popup xml skeleton into file system if the file not exist.
	 * @param project
	 */
	public static void generateStandardPopusFromTemplate(String project) {
		try {
			
			
			String targetdir = Params.getLayoutDirectoryName(project,true);
			FileManager.ensureThatDirectoryExists(targetdir);

			generatePopupIfNotExist(targetdir,"editorTemplatePopupok.xml","popupok.xml");
			generatePopupIfNotExist(targetdir,"editorTemplatePopupyesno.xml","popupyesno.xml");
			
			// Popup text ids are prepared for de and en only.
			generateTextidsFromTemplate(project,"popups","de");
			generateTextidsFromTemplate(project,"popups","en");
		} catch (ProjectManagerException e) {
		}
	}

	/**
	 * generiert ein Popup in Filesystem, falls es noch nicht existiert.
	 * @param targetdir
	 * @param sourcefile
	 * @param targetfile
	 */
	private static void generatePopupIfNotExist(String targetdir, String sourcefile, String targetfile) {
		try {
			// An existing popup file is left untouched; only a missing one is copied from the
			// config directory.
			if ( !FileManager.checkIfFileExists(targetdir+targetfile) ) {
				//Vorlage aufs Filesystem schreiben
				String sourcedir = Params.getConfigDirectoryWS() + sourcefile;
				FileManager.copyTextFile(sourcedir, targetdir+targetfile);
			}
		} catch (ProjectManagerException e) {
		}
	}


}
