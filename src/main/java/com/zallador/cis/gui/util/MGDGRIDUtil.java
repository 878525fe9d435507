package com.zallador.cis.gui.util;

import com.zallador.cis.gui.generate.IMGDGrid;
import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.gui.generate.MGDGRIDHandler;
import com.zallador.cis.gui.generate.SimpleAttributeList;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Some utilities for working with MGDGRID tags.
 */
public class MGDGRIDUtil
{
	/**
	 * Search the last handler in the 'actualHandlers' list, which is a MGDGrid and 
	 * register end-function. 
	 * 
	 * @param theLastEventVAT attributes passed to the registered function
	 * @param actualHandlers the currently active tag handlers
	 */
	public static void registerFunction(AttributeList theLastEventVAT, ITagHandler[] actualHandlers)
	{
		// search for last MGDGRID	
		IMGDGrid theMGDGRID = null;
		
		// The scan runs from the end, so the innermost enclosing grid handler is used.
		for (int i = actualHandlers.length - 1 ; i >= 0 ; i--) {
			if (actualHandlers[i] instanceof IMGDGrid) {
				theMGDGRID = (IMGDGrid)actualHandlers[i];
				break;
			}
		}
		
		// an MGD-GRID is found. register AfterRow end of Row-function
		if (theMGDGRID != null) {
			// If no grid handler is active, nothing is registered and no error is raised.
			theMGDGRID.registerFunction(theLastEventVAT);
		}		
	}

	/**
	 * Search the MGDGRIDHandler class in the 'actualHandlers' list and refer the method
	 * to the root of its array property in the changed list.
	 */
	public static AttributeList referMethodToRoot(AttributeList theVAT, ITagHandler[] actualHandlers
														  , ProtocolItem theProtocolItem)
	{
		MGDGRIDHandler theParentRow= null;
		
		for (int i = actualHandlers.length - 1 ; i >= 0 ; i--) {
			if (actualHandlers[i] instanceof MGDGRIDHandler) {
				theParentRow= (MGDGRIDHandler)actualHandlers[i];
				break;
			}
		}

		if (theParentRow == null) {
			// no grid found . return without doing anything
			return theVAT;
		}
		
		// look for attributes
		String theMethodName= null;
		String theRepeatIndex= null;
		
		for (int i= 0; i < theVAT.getLength(); i++) {
			if (theVAT.getName(i).equalsIgnoreCase("method")) {
				theMethodName= theVAT.getValue(i);
			}

			if (theVAT.getName(i).equalsIgnoreCase("repeatindex")) {
				theRepeatIndex= theVAT.getValue(i);
			}
		}
		
		// build new attribute name
		String theArrayNames= theParentRow.getArrayProperty();
		// Throws if the array property has no dot; for "a.b.rows" the root is "a.b".
		String theRoot= theArrayNames.substring(0, theArrayNames.lastIndexOf("."));

		// A missing method or repeatindex comes out as the text "null"; for example, m and 2 give
		// "a.b.m[2]".
		theVAT= MGDGRIDUtil.insertAttributeInAnycase("method", theRoot + "." + theMethodName + "[" + theRepeatIndex + "]", theVAT);									
		
		// check for particular attributes we are intersted in ...
		// build the array to know, whether we are realy in the same method-block 
		String theVisibleProp= theVAT.getValue("visibleprop");
		// This is a substring match, so any visibleprop containing the array property path counts.
		if (theVisibleProp != null && theVisibleProp.indexOf(theParentRow.getArrayProperty()) >= 0) {
			// visibleprop entry found
			theVisibleProp= theVisibleProp.substring(theVisibleProp.lastIndexOf(".")+1, theVisibleProp.length());
			
			// create new preset adapter property for this visibleprop
			theProtocolItem.presetAdapterProperty(theRoot + "." + theMethodName + "Visibleprop", theVisibleProp);											
		}
		
		return theVAT;
	}
	
	/**
	 * This method inserts a key/value pair to an AttributeList.
	 * The original AttributeList will not be modified.
	 * This implementation keeps the value of the attribute specified by 'theKey', if it already exists.
	 * 
	 * @param theKey the key of the attribute
	 * @param theValue the value of the attribute
	 * @param theVAT the AttributeList to which the key/value pair should be inserted
	 */
	public static AttributeList insertAttributeIfNull(String theKey, String theValue, AttributeList theVAT)
	{
		try {
			return insert(theKey, theValue, theVAT, false);
		}
		catch (MGDGRIDUtilException e) {
			return null;
		}
	}
	
	/**
	 * This method inserts or replaces a key/value pair to an AttributeList.
	 * The original AttributeList will not be modified.
	 * This implementation replaces the attribute specified by 'theKey' in any case.
	 * 
	 * @param theKey the key of the attribute
	 * @param theValue the value of the attribute
	 * @param theVAT the AttributeList to which the key/value pair should be inserted
	 */
	public static AttributeList insertAttributeInAnycase(String theKey, String theValue, AttributeList theVAT)
	{
		try {
			return insert(theKey, theValue, theVAT, true);
		}
		catch (MGDGRIDUtilException e) {
			return null;
		}
	}
	
	/**
	 * Inserts or replaces a key/value pair to an AttributeList.
	 * The original AttributeList will not be modified.
	 * 
	 * @param theKey the key of the attribute
	 * @param theValue the value of the attribute
	 * @param theVAT the AttributeList to which the key/value pair should be inserted
	 * @param theAnycaseFlag specifies, if the attribute with key specified by 'theKey' should
	 * 		be replaced in any case or be kept, if it already exists.
	 * 
	 */
	private static AttributeList insert(String theKey, String theValue, AttributeList theVAT, boolean theAnycaseFlag)
	{		
		int i;
		SimpleAttributeList retVAT;
		boolean found = false;
		int afterIndex = -1;
		
		retVAT = new SimpleAttributeList();
		
		for (i = 0 ; i < theVAT.getLength() ; i++) {
			// Keys are matched without case; every match is dropped and the last one is
			// remembered.
			if (theVAT.getName(i).equalsIgnoreCase(theKey)) {
				// attribute found
				found = true;				
				afterIndex = i;
			}
			else {
				// attribute not found, move it from theVAT to retVAT
				retVAT.addAttribute(theVAT.getName(i), theVAT.getValue(i));
			}
		}
		
		if (found == false) {
			// attribute does not exist, insert it
			retVAT.addAttribute(theKey, theValue);
		}
		else {
			// attribute found
			if (theAnycaseFlag == true) {
				// insert attribute in any case
				retVAT.addAttribute(theKey, theValue);				
			}
			else {
				// keep the existing attribute
				retVAT.addAttribute(theVAT.getName(afterIndex), theVAT.getValue(afterIndex));
			}
		}
		
		return retVAT;
	}
}
