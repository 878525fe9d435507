/*
 * Popup adapter that offers wizard configuration files to choose from and passes the choice back
 * to attributeCompareAdapter, which creates the new tag in that file and opens its editor.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Vector;

public class attributeCompareFileSelect extends Adapter {
	/**
	 * This is the GUI representation for the adapters parameter "wizardConfigFileName".
	 */
	String m_wizardConfigFileName;
	public String getWizardConfigFileName()
	{
		return m_wizardConfigFileName;
	}
	public void setWizardConfigFileName(String wizardConfigFileNameValue)
	{
		try {
			m_wizardConfigFileName=wizardConfigFileNameValue;

		}
		catch (AttributeCompareFileSelectParseException exc) {
		}
	}
	/**
	 * The list always starts with "controlwizard.xml", followed by the xml files in the config
	 * directory whose names start with "controlwizard_". For example, controlwizard_pdf.xml and
	 * other.xml give two entries: the default and controlwizard_pdf.xml.
	 */
	public ValidValueLine[] findValidValuesForWizardConfigFileName()
	{
		try {
			Vector result = new Vector();
			result.add("controlwizard.xml");
			String[] files = FileManager.getFileNamesOfDiretory(Params.getConfigDirectoryWS(), "xml");
			for (int i = 0; i < files.length; i++) {
				if (files[i].startsWith("controlwizard_"))
				{
					result.add(files[i]);
				}
			}
			
			ValidValueLine[] resultArray = new ValidValueLine[result.size()];
			for (int i = 0; i < resultArray.length; i++) {
				resultArray[i] = new ValidValueLine((String) result.get(i));
			}
			
			return resultArray;
			
			
		}
		catch (AttributeCompareFileSelectParseException exc) {
			return null;
		}
	}
	
	/**
	 * An empty or null choice returns without closing the popup. Otherwise the file name must
	 * reach the compare adapter before its onWizardFileSelected runs, because that method reads it
	 * to create the tag.
	 */
	public void onWizardFileSelected()
	{
		if(m_wizardConfigFileName==null || m_wizardConfigFileName.length()==0)return;
		
		attributeCompareAdapter aca=(attributeCompareAdapter)findAdapter(attributeCompareAdapter.class);
		aca.setWizardConfigFileName(m_wizardConfigFileName);
		aca.onWizardFileSelected();
		closePage();
	}
	public void init()
	{
	}
	public void reactOnDataTransferStart() 
	{
		super.reactOnDataTransferStart();
	}
	public void reactOnDataTransferEnd() 
	{
		super.reactOnDataTransferEnd();
	}
	public void reactOnDataCollectionStart() 
	{
		super.reactOnDataCollectionStart();
	}
	public void reactOnDataCollectionEnd() 
	{
		super.reactOnDataCollectionEnd();
	}

}
