/*
 * Holds the input state for one mode's XML data file inside a parent
 * EditorXMLPropertyInputAdapter6, where the value is either typed directly or taken by reference
 * from another mode. init must run first: it stores the parent and file and chooses which of the
 * value and reference fields is editable. The setters then write each input straight into that
 * file and mark it changed. checkInput validates a reference against the parent's modes and
 * reports errors through the parent.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.COMBODYNValidValues;
import com.zallador.cis.util.IControlStatusConstants;

public class EditorXMLPropertyInputInnerAdapter extends Adapter implements IControlStatusConstants 
{
	
	EditorXMLPropertyInputAdapter6 m_parent;
	
	String m_propertyValue;
	String m_propertyValueStatus;
	String m_propertyValueDefinition;
	String m_propertyValueDefinitionStatus;
	String m_reference;
	COMBODYNValidValues m_referenceOptions = new COMBODYNValidValues();
	String m_referenceStatus;
	
	/**
	 * setPropertyValueDefinition treats any definition other than DEF_BY_VALUE as by reference,
	 * while init and checkInput test for DEF_BY_REFERENCE explicitly.
	 */
	String DEF_BY_REFERENCE = "BY_REFERENCE";
	String DEF_BY_VALUE = "BY_VALUE";
	
	EditorXMLPropertyInputAdapter6.XMLDataFile m_file;
	
	/**
	 * Set by checkInput when the reference is missing or forms a cycle; cleared by init, at the
	 * start of checkInput and by switching to by-value.
	 */
	boolean m_hasErrors;

	
	/**
	 * @return Returns the propertyValue.
	 */
	public String getPropertyValue() {
		return m_propertyValue;
	}
	/**
	 * @param propertyValue The propertyValue to set.
	 */
	public void setPropertyValue(String propertyValue) {
		// Writes through to the file; m_file is null until init runs, so calling this earlier
		// throws NullPointerException.
		m_propertyValue = propertyValue;
		// save input
		m_file.m_hasChanges = true;
		m_file.m_value = propertyValue;
	}
	/**
	 * @return Returns the propertyValueStatus.
	 */
	public String getPropertyValueStatus() {
		return m_propertyValueStatus;
	}
	/**
	 * @param propertyValueStatus The propertyValueStatus to set.
	 */
	public void setPropertyValueStatus(String propertyValueStatus) {
		m_propertyValueStatus = propertyValueStatus;
	}
	/**
	 * @return Returns the propertyValueDefinition.
	 */
	public String getPropertyValueDefinition() {
		return m_propertyValueDefinition;
	}
	/**
	 * @param propertyValueDefinition The propertyValueDefinition to set.
	 */
	public void setPropertyValueDefinition(String propertyValueDefinition) {
		m_propertyValueDefinition = propertyValueDefinition;
		// save input
		m_file.m_hasChanges = true;
		// A null definition is written to the file as DEF_BY_VALUE, while
		// m_propertyValueDefinition stays null, so checkInput then skips the reference checks.
		if (propertyValueDefinition==null)
		{
			propertyValueDefinition = DEF_BY_VALUE;
		}
		m_file.m_propertyValueDefinition = propertyValueDefinition;
		// change status of fields
		if (propertyValueDefinition.equals(DEF_BY_VALUE))
		{
			// Switching to by-value drops the reference in both the adapter and the file and makes
			// the value field editable; the other branch does the reverse.
			m_reference = null;
			m_file.m_refrencedMode = null;
			
			m_hasErrors = false;
			m_referenceStatus = "DISPLAY";
			m_propertyValueStatus = "EDIT";
		}
		else
		{
			m_propertyValue = null;
			m_file.m_value = null;
			
			m_referenceStatus = "EDIT";
			m_propertyValueStatus = "DISPLAY";
			refreshParent();
		}
	}
	/**
	 * @return Returns the propertyValueDefinitionStatus.
	 */
	public String getPropertyValueDefinitionStatus() {
		return m_propertyValueDefinitionStatus;
	}
	/**
	 * @param propertyValueDefinitionStatus The propertyValueDefinitionStatus to set.
	 */
	public void setPropertyValueDefinitionStatus(
			String propertyValueDefinitionStatus) {
		m_propertyValueDefinitionStatus = propertyValueDefinitionStatus;
	}
	/**
	 * @return Returns the reference.
	 */
	public String getReference() {
		return m_reference;
	}
	/**
	 * @param reference The reference to set.
	 */
	public void setReference(String reference) {
		// Records the chosen mode name in the file as its referenced mode.
		m_reference = reference;
		
		// save input
		m_file.m_hasChanges = true;
		m_file.m_refrencedMode = reference;
		refreshParent();
	}
	/**
	 * @return Returns the referenceOptions.
	 */
	public COMBODYNValidValues getReferenceOptions() {
		return m_referenceOptions;
	}
	
	/**
	 * @return Returns the referenceStatus.
	 */
	public String getReferenceStatus() {
		return m_referenceStatus;
	}
	/**
	 * @param referenceStatus The referenceStatus to set.
	 */
	public void setReferenceStatus(String referenceStatus) {
		m_referenceStatus = referenceStatus;
	}

	
	/**
	 * All three fields go to DISPLAY before the parent handles add mode.
	 */
	public void onAddMode()
	{
		// define the view modes for the read-only fields.
		m_propertyValueStatus="DISPLAY";
		m_referenceStatus="DISPLAY";
		m_propertyValueDefinitionStatus="DISPLAY";
		m_parent.onAddMode();
		
		refreshParent();
	}

	public void onRemoveMode()
	{
		m_parent.onRemoveMode();	
		refreshParent();
	}

	public void init(EditorXMLPropertyInputAdapter6 parent, String[] referenceOptions, EditorXMLPropertyInputAdapter6.XMLDataFile file)
	{
		// init references
		m_hasErrors = false;
		m_parent = parent;
		m_file = file;
		
		// init referenceOptions
		m_referenceOptions.clear();
		// Each option becomes an entry whose value and text are the same string; a null array
		// throws NullPointerException.
		for (int ix=0; ix<referenceOptions.length; ix++)
		{
			m_referenceOptions.addValidValue(referenceOptions[ix], referenceOptions[ix]);
		}
		
		// init propertyValueDefinition
		m_propertyValueDefinitionStatus = "EDIT";	
		
		// A file defined by reference shows its referenced mode; any other file, including one
		// with no definition, opens by value with its text from buildEditorString.
		if (file.m_propertyValueDefinition!=null && file.m_propertyValueDefinition.equals(DEF_BY_REFERENCE))
		{
			m_propertyValue = null;
			m_reference = file.m_refrencedMode;
			m_propertyValueDefinition = DEF_BY_REFERENCE;
			m_propertyValueStatus = "DISPLAY";
			m_referenceStatus = "EDIT";
		}
		else
		{
			m_propertyValue = file.buildEditorString();
			m_reference = null;
			m_propertyValueDefinition = DEF_BY_VALUE;
			m_propertyValueStatus = "EDIT";
			m_referenceStatus = "DISPLAY";
		}
	}
	
	public void checkInput()
	{
		// reset error flag
		m_hasErrors = false;

		// if mode by reference
		if (m_propertyValueDefinition!=null && m_propertyValueDefinition.equals(DEF_BY_REFERENCE))
		{
			// A by-reference definition with no reference selected reports an error and skips the
			// cycle search.
			if (m_reference==null)
			{
				m_hasErrors = true;
				m_parent.outputMessage(Adapter.MT_ERROR, replaceLiteral("CIS_XMLDATA", "xe.msg.inputReferencedMode") );
			}
			else
			{
				// Finds the current file's mode among all modes, then checks every other mode
				// whose file is the referenced one; if that file refers back to the current mode,
				// the two form a cycle. Example: mode A refers to B and B's file refers to A, so
				// an error naming B is reported.
				String[] allModes = m_parent.findAllModes();
				for (int ix=0; ix<allModes.length; ix++)
				{
					if (allModes[ix].equals(m_file.m_mode))
					{
						// loop over all modes to find cycles
						for (int jx=0; jx<allModes.length; jx++)
						{
							if (ix!=jx)
							{
								// Files are looked up in m_parent.m_files by mode name.
								EditorXMLPropertyInputAdapter6.XMLDataFile tstFile = (EditorXMLPropertyInputAdapter6.XMLDataFile) m_parent.m_files.get(allModes[jx]);
								// find the actual reference
								if (tstFile.m_mode.equals(m_reference))
								{
									if (tstFile.m_refrencedMode!=null && tstFile.m_refrencedMode.equals(allModes[ix]))
									{
										// create error message
										m_hasErrors = true;
										m_parent.outputMessage(Adapter.MT_ERROR, replaceLiteral("CIS_XMLDATA", "xe.msg.referencedModeCycle", m_reference ));
									}
								} 
							}
						}
					}
				}
			}
		}
	}
}
