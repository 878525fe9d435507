/*
 * Collects what one parsed tag contributes to code generation, and hands page-wide settings and
 * lookups to the shared Protocol it was created with. Property paths are stored in a normalised
 * form, with each array subscript rewritten to [*], so entries for different rows share one path.
 * Messages, methods, text ids, personalisation entries, script libraries and library flags are
 * kept per item. The m_closed flag gates later additions: messages are dropped, and properties or
 * methods added in that state have code generation suppressed. addAccessPaths then flattens
 * everything into prefixed strings in a caller's set.
 */
package com.zallador.cis.gui.protocol;

import com.zallador.cis.gui.generate.AddMozDivDecission;
import com.zallador.cis.gui.generate.IAddMozDivDecission;
import com.zallador.cis.gui.generate.IGenerationAddon;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.ITagNotificationHandler;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.generate.XSDGenerationAddon;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.AttributeList;

public class ProtocolItem
{
	/**
	 * Message objects in insertion order; getMessages copies them out and getNumberOfMessages
	 * filters them by type.
	 */
	Vector m_messages = new Vector();
	/**
	 * Position after generation; setIndex changes it, while m_originalIndex keeps the value given
	 * at construction.
	 */
	int m_index;
	int m_originalIndex;  // store original index


	String m_tag;
	String m_attributes;
	String m_javaClassName;
	Protocol m_protocol;
	/**
	 * PropertyUsage entries keyed by their normalised access path; the array variants are stored
	 * here too.
	 */
	Vector m_properties = new Vector();
	Vector m_methods = new Vector();
	/**
	 * A set, so adding the same text id twice keeps a single entry.
	 */
	HashSet m_textIds = new HashSet();
	Vector m_persFilters = new Vector();
	Vector m_persProposals = new Vector();
	/**
	 * When true, addMessage ignores new messages and later property and method entries get code
	 * generation suppressed; close, suppressFurtherCodegenEntries and acceptFurtherCodegenEntries
	 * toggle it.
	 */
	boolean m_closed;
    Vector m_jsLibs = new Vector();
	IAddMozDivDecission m_addMozDivDecission;
	String m_xPathInfo;

	boolean m_useJQuery = false;
	boolean m_useBootstrap = false;
	boolean m_useDatatables = false;
	boolean m_useChartJS = false;
	boolean m_useOSM = false;
	/**
	 * Stays null until blockGenerationAddon is first called; readers check for null before using
	 * it.
	 */
	HashSet m_blockedGenerationClasses;
	
	public ProtocolItem(int index, String tag, String attributes, Protocol protocol)
	{
		m_index = index;
		m_originalIndex = index;
		m_tag = tag;
		m_attributes = attributes;
		m_protocol = protocol;
	}
	
	// generated index and original index may differ
	public ProtocolItem(int generatedIndex, int originalIndex, String tag, String attributes, Protocol protocol)
	{
		m_index = generatedIndex;
		m_originalIndex = originalIndex;
		m_tag = tag;
		m_attributes = attributes;
		m_protocol = protocol;
	}

	public void addTagNotificationHandler(ITagNotificationHandler tagNotificationHandler)
	{
		try
		{
		    m_protocol.addTagNotificationHandler(tagNotificationHandler);
		}
		catch (ProtocolItemException e)
		{
		}
    }
	
	/**
	 * The decision built here is what checkIfToAddMozDiv consults later; if construction throws
	 * ProtocolItemException, the previous decision is kept.
	 */
	public void buildAddMozDivDecission(ITagHandler jspTagHandler, AttributeList addMozDivAttrList, ITagHandler[] pathTagHandler, AttributeList pathAttrList)
	{
		try
		{
		    m_addMozDivDecission = new AddMozDivDecission(jspTagHandler, addMozDivAttrList, pathTagHandler, pathAttrList);
		}
		catch (ProtocolItemException e)
		{
		}
	}
	
	/**
	 * Returns false both when no decision was ever built and when evaluating it throws
	 * ProtocolItemException.
	 */
	public boolean checkIfToAddMozDiv()
	{
		try
		{
			if (m_addMozDivDecission == null)
				return false;
			else
				return m_addMozDivDecission.checkIfToAddMozDiv();
		}
		catch (ProtocolItemException e)
		{
		}
		
		return false;
	}
	
	/**
	 * The counter lives in the shared Protocol, so indices stay distinct across all items of the
	 * page; 0 comes back only when the call throws ProtocolItemException.
	 */
	public int generatePageControlIndex()
	{
		try
		{
		    return m_protocol.generatePageControlIndex();
		}
		catch (ProtocolItemException e)
		{
		}
		
		return 0;
	}
	
	public void setPageFeatures(String pageFeatures)
	{
		try
		{
		    m_protocol.setPageFeatures(pageFeatures);
		}
		catch (ProtocolItemException e)
		{
		}
	}
	

	public boolean isUseJQuery()
	{
		return m_useJQuery;
	}

	public void setUseJQuery(boolean useJQuery)
	{
		try
		{
		   this.m_useJQuery = useJQuery;
		}
		catch (ProtocolItemException e)
		{
		}
	}

	
	public boolean isUseChartJS()
	{
		return m_useChartJS;
	}
	
	public void setUseOSM(boolean useOSM)
    {
		try
		{
		   this.m_useOSM = useOSM;
		}
		catch (ProtocolItemException e)
		{
		}
    }
	
	public boolean isUseOSM()
	{
		return m_useOSM;
	}
		
	public void setUseChartJS(boolean useChartJS)
	{
		try
		{
		   this.m_useChartJS = useChartJS;
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public boolean isUseBootstrap()
	{
		return m_useBootstrap;
	}

	public boolean isUseDatatables()
	{
		return m_useDatatables;
	}
	
	public boolean isAdminLayoutWarnings()
	{
		try
		{
		   return m_protocol.isAdminLayoutWarnings();
		}
		catch (ProtocolItemException e)
		{
		}
		return false;
	}
	
	public void setUseBootstrap(boolean useBootstrap)
	{
		try
		{
		   this.m_useBootstrap = useBootstrap;
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public void setUseDatatables(boolean useDatatables)
	{
		try
		{	
		   this.m_useDatatables = useDatatables;
		}
		catch (ProtocolItemException e)
		{
		}
	}

	
	public void addMessage4Problem(String key, String message)
	{
		try
		{
		    m_protocol.addMessage4Problem(key, this, message);
		}
		catch (ProtocolItemException e)
		{
		}
	}
	
	/**
	 * Only a trailing ".html" is removed, so "index.html" is passed on as "index" and "index.htm"
	 * is passed unchanged.
	 */
	public void setPageName(String pageName)
	{
		// clean pagename by removing suffix
		if (pageName.endsWith(".html"))
			pageName = pageName.substring(0, pageName.length()-5);
		
	    m_protocol.setPageName(pageName);
	}

	public String getPageName()
	{
		try
		{
		   return m_protocol.getPageName();
		}
		catch (ProtocolItemException e)
		{
		}
		
		return null;
	}

	public void setJavaClassName(String javaClassName)
	{
		try
		{
		   m_javaClassName = javaClassName;
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public String getJavaClassName()
	{
		return m_javaClassName;
	}

	public int getIndex()
	{
		return m_index;
	}
	
	public void setIndex(int index)
	{
		try
		{
		   m_index = index;
		}
		catch (ProtocolItemException e)
		{
		}
	}
	
	public int getOriginalIndex()
	{
		return m_originalIndex;
	}

	public String getTag()
	{
		return m_tag;
	}

	public String getAttributes()
	{
		return m_attributes;
	}
	
	public void setAttributes(String newAttributes)
	{
		try
		{
		   m_attributes = newAttributes;
		}
		catch (ProtocolItemException e)
		{
		}
	}

	/**
	 * The message is dropped silently while the item is closed; nothing is returned to say so.
	 */
	public void addMessage(Message messageToAdd)
	{
		// don't add any additional messages once this item has been closed
		if (m_closed)
			return;
		
		m_messages.addElement(messageToAdd);
	}

	/**
	 * Overloads that take no suppression flag pass the current m_closed value, so a property added
	 * after close is registered with generation suppressed.
	 */
	public void addProperty(String propertyToAdd)
	{
		try
		{
			addProperty(propertyToAdd, null, null, m_closed, null);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public void addProperty(String propertyToAdd, boolean suppressCodeGeneration)
	{
		try
		{
			addProperty(propertyToAdd, null, null, suppressCodeGeneration, null);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public void addProperty(String propertyToAdd, String propertyType)
	{
		try
		{
			addProperty(propertyToAdd, propertyType, null, m_closed, null);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public void addProperty(String propertyToAdd, String propertyType, boolean suppressCodeGeneration)
	{
		try
		{
			addProperty(propertyToAdd, propertyType, null, suppressCodeGeneration, null);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	
	public void addProperty(String propertyToAdd, String propertyType, String superClassName)
	{
		try
		{
			addProperty(propertyToAdd, propertyType, superClassName, m_closed, null);
		}
		catch (ProtocolItemException e)
		{
		}
	}
	
	
	/**
	 * Adds an array property; array indexes in the path are converted to <code>[*]</code>.
	 * 
	 * @param propertyToAdd
	 */
	public void addArrayProperty(String propertyToAdd)
	{
		try
		{
			if (propertyToAdd == null || propertyToAdd.length() == 0)
			{
				return;
			}
			
		    String newPropertyToAdd = convertArrayIndex(propertyToAdd);
		    
	        // Appended directly, without the duplicate access-path check that the private
	        // addProperty performs.
	        ArrayPropertyUsage propertyUsage = new ArrayPropertyUsage(newPropertyToAdd);
	        if (m_closed)
	    	    propertyUsage.setSuppressCodeGeneration(true);
	        
			m_properties.addElement(propertyUsage);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	/**
	 * Add a repeating object item in a repeating object.
	 * 
	 * @param path Path of the repeating object item in the repeating object
	 */
	 
	public void addArrayItemProperty(String path, String classType, String superClassName)
	{
		try
		{
			if (path == null || path.length() == 0)
			{
				return;
			}
			
		    String newPropertyToAdd = convertArrayIndex(path);
		    
	        // Uses the same normalised path and closed-state rule as addArrayProperty, and also
	        // records the item class type and superclass.
	        ArrayItemPropertyUsage propertyUsage = new ArrayItemPropertyUsage(newPropertyToAdd , classType, superClassName);
	        
	        if (m_closed)
	    	    propertyUsage.setSuppressCodeGeneration(true);
	        
			m_properties.addElement(propertyUsage);
		}
		catch (ProtocolItemException e)
		{
		}
	}
	
	/**
	 * All public addProperty overloads end here; the arrayPropertyClass argument is null in every
	 * call shown.
	 */
	private void addProperty(String propertyToAdd, String propertyType, String superClassName, boolean suppressCodeGeneration, String arrayPropertyClass)
	{
		try
		{
			if (propertyToAdd == null || propertyToAdd.length() == 0)
			{
				return;
			}
			
		    // Normalising first makes "a[1].b" and "a[2].b" the same path, "a[*].b", so the
		    // duplicate check below treats them as one property.
		    String newPropertyToAdd = convertArrayIndex(propertyToAdd);
		    
	        PropertyUsage propertyUsage = new PropertyUsage(newPropertyToAdd, propertyType, superClassName);
	        propertyUsage.setSuppressCodeGeneration(suppressCodeGeneration);
	        propertyUsage.setArrayPropertyClass(arrayPropertyClass);
	        
			// skip properties already registered with the same access path
			for (PropertyUsage item : (Vector<PropertyUsage>) m_properties)
			{
		        // The first registration wins, including its type and suppression flag; use the
		        // update methods to change an existing entry.
		        if (item.getAccessPath().equals(propertyUsage.getAccessPath()))
				   return;
			}
	        
	        
			m_properties.addElement(propertyUsage);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	
	/**
	 * Changes the code generation suppression of already registered properties with the given access path.
	 * 
	 * @param propertyToReplace
	 * @param suppressCodeGeneration
	 */
	public void updateSuppressCodeGenForProperty(String propertyToReplace, boolean suppressCodeGeneration)
	{
		if (propertyToReplace == null || propertyToReplace.length() == 0)
		{
			return;
		}
		
		// The search uses the same [*] form that was stored, so a caller may pass a path with
		// concrete subscripts.
		String newPropertyToReplace = convertArrayIndex(propertyToReplace);
		
		for (int i = 0; i < this.m_properties.size(); i++)
		{
            // Every matching entry is updated, not just the first.
            if (newPropertyToReplace.equals((( PropertyUsage) m_properties.get(i)).getAccessPath()))
            {
            	((PropertyUsage) m_properties.get(i)).setSuppressCodeGeneration(suppressCodeGeneration);	
            }
		}
	}
	

	/**
	 * Changes the code generation support flag of already registered properties with the given access path.
	 * 
	 * @param propertyToReplace
	 * @param codeGenSupported
	 */
	public void updateCodeGenSupportedForProperty(String propertyToReplace, boolean codeGenSupported)
	{
		if (propertyToReplace == null || propertyToReplace.length() == 0)
		{
			return;
		}
		
		// Matches the same way as updateSuppressCodeGenForProperty but sets the
		// code-generation-supported flag instead.
		String newPropertyToReplace = convertArrayIndex(propertyToReplace);
		
		for (int i = 0; i < this.m_properties.size(); i++)
		{
            if (newPropertyToReplace.equals((( PropertyUsage) m_properties.get(i)).getAccessPath()))
            {
            	((PropertyUsage) m_properties.get(i)).setCodeGenSupported(codeGenSupported);	
            }
		}
	}

	
	/**
	 * Sets the property type of a property, delegated to the protocol.
	 * @param propertyToReplace
	 * @param newPropertyToAdd
	 */
	public void updatePropertyType(String propertyToReplace, String newPropertyToAdd)
	{
		try
		{
			if (propertyToReplace == null || propertyToReplace.length() == 0)
			{
				return;
			}
			
			// The normalised path goes to the protocol, so the type change is applied there rather
			// than to this item's m_properties list.
			String androidPropertyToReplace = convertArrayIndex(propertyToReplace);
		
			m_protocol.updatePropertyType(androidPropertyToReplace, newPropertyToAdd);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	
	
	public boolean checkIfIsEditorPreview()
	{
		try
		{
			return m_protocol.checkIfIsEditorPreview();
		}
		catch (ProtocolItemException e)
		{
		}
		
		return false;
	}
	
	
	public boolean checkIfIsNatUpperCase()
	{
		try
		{
			return m_protocol.checkIfIsNatUpperCase();
		}
		catch (ProtocolItemException e)
		{
		}
		
		return false;
	}

	
	/**
	 * Registers a new superclass for a particular property, delegated to the protocol.
	 * 
	 * @param propertyToFind
	 * @param newSuperClassName
	 */
	public void updateItemSuperClass(String propertyToFind, String newSuperClassName)
	{
		try
		{
			if (propertyToFind == null || propertyToFind.length() == 0)
			{
				return;
			}
			
		    String newPropertyToFind = convertArrayIndex(propertyToFind);
		    
            m_protocol.updateItemSuperClass(newPropertyToFind, newSuperClassName);
		}
		catch (ProtocolItemException e)
		{
		}
	}
	
	
	/**
	 * Method names are compared exactly as they were stored by addMethod, without normalising
	 * subscripts here.
	 */
	public void updateSuppressCodeGenForMethod(String methodToReplace, boolean suppressCodeGeneration)
	{
		if (methodToReplace == null || methodToReplace.length() == 0)
		{
			return;
		}
		
	  	for (int i = 0; i < this.m_methods.size(); i++)
		{
            if (methodToReplace.equals((( MethodUsage) m_methods.get(i)).getName()))
            {
            	((MethodUsage) m_methods.get(i)).setSuppressCodeGeneration(suppressCodeGeneration);	
            }
		}
	}


	/**
	 * Rewrites each bracketed subscript to [*]. Example: "a[12].b[3]" becomes "a[*].b[3]", and
	 * scanning resumes at position 4. The next pass turns it into "a[*].b[*]", resumes at 8, finds
	 * no further "[" and returns it.
	 */
	private String convertArrayIndex(String propertyToAdd)
	{
		try
		{
			String indexStartToken = "[";
			String indexEndToken = "]";
			int scanPosition = 0;  // start scanning at position 0
			int startIndexPosition;
			int endIndexPosition;
			
	        while (true)
			{
	        	startIndexPosition = propertyToAdd.indexOf(indexStartToken, scanPosition);
				endIndexPosition = propertyToAdd.indexOf(indexEndToken, scanPosition);
				// Both brackets are searched from the same scan position, so the loop stops as
				// soon as either is missing; a string with no brackets comes back unchanged.
				if (startIndexPosition < 0 || endIndexPosition < 0)
					return propertyToAdd;
				
				// check if end of property reached
				scanPosition = startIndexPosition + 3;  //'['+'*'+']'
				
				if (scanPosition > propertyToAdd.length())
					return propertyToAdd;
				
				// [1] => [*]
	        	propertyToAdd = propertyToAdd.substring(0, startIndexPosition) + "[*]" + propertyToAdd.substring(endIndexPosition + 1, propertyToAdd.length());
			}
		}
		catch (ProtocolItemException e)
		{
		}
		
		return null;
	}


	/**
	 * Normalises subscripts in its own loop before storing the method. Example: "m[2].x" has "["
	 * at 1 and "]" at 3, the scan moves to 4, and 4 < 6, so the name becomes "m[*].x".
	 */
	public void addMethod(String methodToAdd)
	{
		if (methodToAdd == null || methodToAdd.length() == 0)
		{
			return;
		}
			
		String indexStartToken = "[";
		String indexEndToken = "]";
		int scanPosition = 0;  // start scanning at position 0
		int startIndexPosition;
		int endIndexPosition;
		
        while (true)
		{
        	startIndexPosition = methodToAdd.indexOf(indexStartToken, scanPosition);
			endIndexPosition = methodToAdd.indexOf(indexEndToken, scanPosition);
			if (startIndexPosition < 0 || endIndexPosition < 0)
				break;
			
			// check if end of property reached
			scanPosition = startIndexPosition + 3;  //'['+'*'+']'
			
			if (scanPosition >= methodToAdd.length())
				break;
			
        	// [1] => [*]
			methodToAdd = methodToAdd.substring(0, startIndexPosition) + "[*]" + methodToAdd.substring(endIndexPosition+1, methodToAdd.length());
		}
        
        MethodUsage methodUsage = new MethodUsage(methodToAdd);
        // As with properties, a method added while the item is closed is kept but marked so that
        // no code is generated for it.
        if (m_closed)
    	    methodUsage.setSuppressCodeGeneration(true);
        
		m_methods.addElement(methodUsage);
	}
	
	
	public void addPersonalizationFilter(PersFilterInfo persFilterInfo)
	{
		try
		{
		    m_persFilters.add(persFilterInfo);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public void addPersonalizationProposal(PersProposalInfo persProposalInfo)
	{
		try
		{
		    m_persProposals.add(persProposalInfo);
		}
		catch (ProtocolItemException e)
		{
		}
	}


	/**
	 * Script functions are collected in the shared Protocol, so both overloads add to one
	 * page-wide buffer that getJsFunctions reads back.
	 */
	public void addJsFunctions(StringBuffer jsFunctions)
	{
		try
		{
		    m_protocol.addJsFunctions(jsFunctions);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public void addJsFunctions(String jsFunctions)
	{
		try
		{

		    m_protocol.addJsFunctions(jsFunctions);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	public String getJsFunctions()
	{
		try
		{
		   return m_protocol.getJsFunctions();
		}
		catch (ProtocolItemException e)
		{
		}
		return null;
	}

	   
    public void addJsLib(String jsLibName)
    {
    	try
		{
    	    m_jsLibs.add(jsLibName);
		}
		catch (ProtocolItemException e)
		{
		}
    }
    
	/**
	 * The array is sized to the vector, so toArray fills it in place and returns that same array.
	 */
	public String[] getJsLibs()
	{
		try
		{
			String[] empty = new String[m_jsLibs.size()];
			m_jsLibs.toArray(empty);
			return empty;
		}
		catch (ProtocolItemException e)
		{
		}
		return null;
	}

	public Message[] getMessages()
	{
		try
		{
			Message[] messages = new Message[m_messages.size()];
			m_messages.copyInto(messages);
			return messages;
		}
		catch (ProtocolItemException e)
		{
		}
		
		return null;
	}

	/**
	 * Returns only the access paths, in registration order; use getPropertyUsage for the full
	 * entries.
	 */
	public String[] getProperties()
	{
		String[] properties = new String[m_properties.size()];
		for (int i=0; i<properties.length; i++)
			properties[i] = ((PropertyUsage) m_properties.elementAt(i)).getAccessPath();
			
		return properties;
	}

	public PropertyUsage[] getPropertyUsage()
	{
		try
		{
			PropertyUsage[] properties = new PropertyUsage[m_properties.size()];
			m_properties.copyInto(properties);
			return properties;
		}
		catch (ProtocolItemException e)
		{
		}
		
		return null;
	}

	public MethodUsage[] getMethodUsage()
	{
		try
		{
			MethodUsage[] methods = new MethodUsage[m_methods.size()];
			m_methods.copyInto(methods);
			return methods;
		}
		catch (ProtocolItemException e)
		{
		}
		
		return null;
	}

	public String[] getMethods()
	{
		try
		{
			String[] methods = new String[m_methods.size()];
			for (int i=0; i<methods.length; i++)
				methods[i] = ((MethodUsage) m_methods.elementAt(i)).getName();

			return methods;
		}
		catch (ProtocolItemException e)
		{
		}

		return null;
	}

	
	/**
	 * Adds to the caller's set, so collecting from several items merges their entries and drops
	 * duplicates. Properties become "O==>" entries for each dotted prefix plus one "P==>" entry
	 * for the full path; text ids, filters and proposals get "T==>", "PFI==>" and "PPI==>".
	 */
	public void addAccessPaths(HashSet accessPathsSet)
	{
		for (PropertyUsage propertyUsage : (Vector<PropertyUsage>) m_properties)
		{
			String propertyName = (propertyUsage).getAccessPath();

			// remove array subscripts and their values
			int aktIdx = 99999;
			int aktRec = 99999;
			while (true)
			{	    	
				if (aktIdx == 99999)
				{
					aktIdx = propertyName.indexOf('[');
					
					if (aktIdx < 0)
						break;
				}
				else
				{
					aktRec = propertyName.indexOf(']');
							
					if (aktRec < 0)
						break;
					
					propertyName = propertyName.substring(0, aktIdx)+propertyName.substring(aktRec+1, propertyName.length());
					
					aktIdx = 99999;
					aktRec = 99999;
				}
			}
			
			int pos = 0;
			while (true)
			{
				// Searching from pos+1 produces one entry per dot. Example: "a.b.c" adds "O==>a"
				// and "O==>a.b", then "P==>a.b.c" when no dot is left.
				pos = propertyName.indexOf(".", pos+1);
				if (pos < 0)
				{
					accessPathsSet.add("P==>" + propertyName);
					break;
				}
				else
					accessPathsSet.add("O==>" + propertyName.substring(0, pos));
			}
		}

		for (String textId : (HashSet<String>) m_textIds)
		{
			accessPathsSet.add("T==>" + textId);
		}
		
		for (PersFilterInfo info : (Vector<PersFilterInfo>) m_persFilters)
		{
			accessPathsSet.add("PFI==>" + info.toCSVString());
		}

		for (PersProposalInfo info : (Vector<PersProposalInfo>) m_persProposals)
		{
			accessPathsSet.add("PPI==>" + info.toCSVString());
		}
	}
	
	
	public String getNatDir()
	{
		try
		{
			return m_protocol.getNatDir();
		}
		catch (ProtocolItemException e)
		{
		}
		
		return null;
	}

	/**
	 * Messages with a null type are never counted, even when filterValue is null.
	 */
	public int getNumberOfMessages(String filterValue)
	{
		int count = 0;
		Message message;
		for (int i=0; i < m_messages.size(); i++)
		{
			message = (Message) m_messages.elementAt(i);
			if (message.getType()!=null && message.getType().equals(filterValue))
				count++;
		}

		return count;
	}

	public void addTextId(String textId)
	{
		if (textId == null)
			return;
		
		m_textIds.add(textId);
	}

	/**
	 * The ids come out in the HashSet's iteration order, which does not follow insertion order.
	 */
	public String[] getTextIds()
	{
		try
		{
			String[] ids = new String[m_textIds.size()];
			int i = 0;
			for (Iterator iterator = m_textIds.iterator(); iterator.hasNext();)
			{
				ids[i++] = (String) iterator.next();
			}
			return ids;
		}
		catch (ProtocolItemException e)
		{
		}

		return null;
	}

	public void presetAdapterProperty(String name, String value)
	{
		try
		{
			m_protocol.presetAdapterProperty(name, value);
		}
		catch (ProtocolItemException e)
		{
		}
	}

	/**
	 * Has the same effect as suppressFurtherCodegenEntries; acceptFurtherCodegenEntries reopens
	 * the item.
	 */
	public void close()
	{
		try
		{
			m_closed = true;
		}
		catch (ProtocolItemException e)
		{
		}
	}


	public void suppressFurtherCodegenEntries()
	{ 
		try
		{
			m_closed = true;
		}
		catch (ProtocolItemException e)
		{
		}
	}


	/**
	 * After this call, messages are accepted again and new properties or methods follow their
	 * normal suppression flag.
	 */
	public void acceptFurtherCodegenEntries()
	{
	  	try
		{
			m_closed = false;
		}
		catch (ProtocolItemException e)
		{
		}
	}


	/**
	 * A blocked class returns null without asking the protocol, so callers cannot tell a blocked
	 * addon from one that was never registered.
	 */
	public IGenerationAddon findGenerationAddon(Class generationAddonClass)
	{
		try
		{
			if (m_blockedGenerationClasses != null && m_blockedGenerationClasses.contains(generationAddonClass))
				return null;
			else
			    return m_protocol.lookupGenerationAddon(generationAddonClass);			
		}
		catch (ProtocolItemException e)
		{
		}

		return null;
	}


	/**
	 * Returns null when the XSD addon is blocked, missing, or does not implement
	 * IXSDGenerationHandler.
	 */
	public IXSDGenerationHandler findXSDGenerationHandler()
	{
		try
		{
			IGenerationAddon generationAddon = findGenerationAddon(XSDGenerationAddon.class);
			if (generationAddon instanceof IXSDGenerationHandler )
			{
				return (IXSDGenerationHandler) generationAddon;
			}
			else
				return null;
		}
		catch (ProtocolItemException e)
		{
		}

		return null;
	}


	/**
	 * Blocking applies only to this item's lookups; the set is created on first use, and blocking
	 * the same class twice has no extra effect.
	 */
	public void blockGenerationAddon(Class generationAddonClass)
	{
		if (m_blockedGenerationClasses == null)
			m_blockedGenerationClasses = new HashSet();

		m_blockedGenerationClasses.add(generationAddonClass);

	}
	/**
	 * Does nothing if no class was ever blocked on this item.
	 */
	public void unblockGenerationAddon(Class generationAddonClass)
	{
		try
		{
			if (m_blockedGenerationClasses == null)
				return;

			m_blockedGenerationClasses.remove(generationAddonClass);
		}
		catch (ProtocolItemException e)
		{
		}
    }


	public void setXPathInfo(String xPathInfo)
	{
	  	try
		{
	  		m_xPathInfo = xPathInfo;
		}
		catch (ProtocolItemException e)
		{
		}
	}


	public String getXPathInfo()
	{
		return m_xPathInfo;
	}
}
