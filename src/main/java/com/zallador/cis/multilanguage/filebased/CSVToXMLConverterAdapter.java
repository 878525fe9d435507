/*
 * Offers a form action that turns one selected CSV file from the multilanguage "en" directory into
 * an XML message file under the generated documentation folder. init fills the two chapter choices
 * and the list of .csv files found in that directory, and the setters then receive the user's
 * selections. onCreateFile checks those selections in a fixed order and stops at the first failure
 * with an error message. Once every check passes, it runs the converter's static main by
 * reflection with the output path, the chapter and the input path, and reports the result through
 * outputMessage.
 */
package com.zallador.cis.multilanguage.filebased;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.COMBODYNValidValues;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class CSVToXMLConverterAdapter extends Adapter {
	
	public static final String TOOLS_STRINGS = "Tools strings";
	public static final String RUNTIME_STRINGS = "Runtime strings";
	
	/**
	 * Chosen chapter, expected to be one of the values in m_titleStringValues; it is passed to the
	 * converter as its second argument.
	 */
	String m_titleString;
	COMBODYNValidValues m_titleStringValues = new COMBODYNValidValues();
	
	String m_exportFile = "messageDB.xml";
	String m_infoText = "Some InfoText still ToDo";
	
	/**
	 * Set by init, and also used by onCreateFile to resolve and bound the selected CSV file.
	 */
	String m_multiDirectory;
	String m_selectedFile;
	COMBODYNValidValues m_validFiles = new COMBODYNValidValues();

	
	public String getTitleString(){return m_titleString;}
	public void setTitleString(String p_titleString){this.m_titleString=p_titleString;} 
	public COMBODYNValidValues getTitleStringValues(){return m_titleStringValues;}
	
	public String getExportFile(){return m_exportFile;}
	public void setExportFile(String p_exportFile){this.m_exportFile=p_exportFile;} 
	
	public String getInfoText(){return m_infoText;}
	public void setInfoText(String p_infoText){this.m_infoText=p_infoText;} 
	
	
	
	public String getMultiDirectory(){return m_multiDirectory;}
	public void setMultiDirectory(String p_multiDirectory){this.m_multiDirectory=p_multiDirectory;} 
	
	public String getSelectedFile(){return m_selectedFile;}
	public void setSelectedFile(String p_selectedFile){this.m_selectedFile=p_selectedFile;} 
	public COMBODYNValidValues getValidFiles(){return m_validFiles;}

	public void init() {
		// Each chapter label is registered as both key and display value, so the title string that
		// is set back is the label itself.
		m_titleStringValues.addValidValue(TOOLS_STRINGS, TOOLS_STRINGS);
		m_titleStringValues.addValidValue(RUNTIME_STRINGS, RUNTIME_STRINGS);
		
		{
			// find the location of the multilanguage
			m_multiDirectory =Params.getCISDirectoryName() + "HTMLBasedGUI/multilanguage/en";

			
			// offer the .csv files of that directory for selection
			String[] fileNames = FileManager.getFileNamesOfDiretory(m_multiDirectory, "csv");
			// Each .csv name becomes a selectable value under its own name; an empty directory
			// listing leaves m_validFiles empty.
			for (int i =0; i < fileNames.length; i++) {
				m_validFiles.addValidValue(fileNames[i], fileNames[i]);
			}
			
		}

	}
	public void onCreateFile() {
		
		
		if (m_titleString == null) {
			outputMessage(MT_ERROR, "Please select a 'Message Chapter'");
			return;
		}
		if (m_exportFile == null || !m_exportFile.endsWith(".xml")) {
			outputMessage(MT_ERROR, "the specified 'export Filename' is not valid !!");
			return;
		}
		if (getSelectedFile()==null) {
			outputMessage(MT_ERROR, "You need to select a .csv File !!");
			return;
		}
		// Canonical-path check, so an export name such as "../x.xml" that resolves outside the
		// documentation folder is refused.
		if (!isInsideDirectory(getDocPath(), m_exportFile)) {
			outputMessage(MT_ERROR, "the specified 'export Filename' is not valid !!");
			return;
		}
		// The selected file is accepted only if it resolves inside m_multiDirectory; membership in
		// m_validFiles is not checked here.
		if (!isInsideDirectory(m_multiDirectory, m_selectedFile)) {
			outputMessage(MT_ERROR, "You need to select a .csv File !!");
			return;
		}
		
		FileManager.ensureThatDirectoryExists(getDocPath());

	
		// The converter's main expects three arguments in this order: the output XML path, the
		// chapter title and the input CSV path.
		String[] args = { getDocPath() + "/" + m_exportFile, m_titleString, m_multiDirectory + "/" + m_selectedFile }; 	
		
		try {
			// The converter is looked up and called by reflection, so a missing class or a failure
			// inside main is printed and reported as an error.
			Class c = Class.forName("com.zallador.cis.multilanguage.filebased.CSVToXMLConverter");

		  	
			// args.getClass() is String[].class, which matches the usual main(String[]) signature.
			Method m = c.getMethod("main", new Class[] { args.getClass() });


		  	// The receiver is null because main is static, and args is wrapped in an Object[] so
		  	// the whole array arrives as main's single parameter rather than being spread into
		  	// separate arguments.
		  	m.invoke(null, new Object[] { args });

		 }
		  catch(Throwable e) 
		  {
		    e.printStackTrace();
		    outputMessage(MT_ERROR, "File " + getDocPath() + "/" + m_exportFile + " could not be created !!");
		    return;
		  } 	
		
		
	
		// Reached only when the conversion did not throw, because the catch block returns.
		outputMessage(MT_SUCCESS, "File " + getDocPath() + "/" + m_exportFile + " successfully created");
	
	}
	private static boolean isInsideDirectory(String p_directory, String p_fileName) {
		if (p_directory == null || p_fileName == null) {
			return false;
		}
		try {
			String basePath = new File(p_directory).getCanonicalPath();
			String targetPath = new File(p_directory, p_fileName).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/a/docs2/f" from passing for the
			// base "/a/docs".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	private String getDocPath() {
		try {
			String multiDirectory = Params.getCISDirectoryName() ;
			// Find the location of the XML-documentation-file
			String docRoot = multiDirectory.substring(0, multiDirectory.indexOf("webapp")  );
			return docRoot + "documentation/messageDB/generated" ; // then extend it to the remaining path
			
		} catch (CSVToXMLConverterAdapterParseException ex) {
			return null;	
		}
		
	}

	
}
