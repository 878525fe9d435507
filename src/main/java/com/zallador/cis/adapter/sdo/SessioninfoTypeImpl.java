package com.zallador.cis.adapter.sdo;

import com.zallador.cis.adapter.IPageContext;

import commonj.sdo.DataObject;

/**
 * This class implements the interface with business methods of an SDO data
 * object. The SDO data object is received from the <code>IPageContext</code> 
 * object for every operation.
 * 
 */
public class SessioninfoTypeImpl implements SessioninfoType {

	/**
	 * These are the property names in the sessioninfo data object; each one must match the
	 * schema's property name exactly.
	 */
	private static final String SESSION_LANGUAGE = "language";

	private static final String SESSION_DATEFORMAT = "dateformat";

	private static final String SESSION_TIMEFORMAT = "timeformat";

	private static final String  SESSION_DIRECTION = "direction"; 

	private static final String SESSION_DECSEP = "decsep";

	private static final String  SESSION_EMFM =  "emfm"; 

	private static final String SESSION_STYLE  = "style"; 

	private static final String  SESSION_THSEP = "thsep"; 

	private static final String SESSION_THSEPCHAR = "thsepchar";

	private IPageContext m_pageContext;
		
	/**
	 * Constructor.
	 * 
	 * @param pageContext <code>IPageContext</code> object containing the input data
	 */
	public SessioninfoTypeImpl(IPageContext pageContext) {		
	    m_pageContext = pageContext;		
	}


	/** Internal method to get the session information data object from the 
	 * page XCI header entry.
	 * 
	 * @return the value of the sessioninfo XCI object 
	 */
	private DataObject getDataObjectFromPage() {
	    // The XCI header is cast to a DataObject, so the page context must supply an SDO header.
	    // The sessioninfo child is then looked up by name.
	    try {
	        return ((DataObject)m_pageContext.getXCIHeader()).getDataObject("sessioninfo");     
	    }
	    
	    catch (SessioninfoTypeImplNullPointerException e) {
	    	return null;}
	}
	
	// METHODS of the sessioninfoType data object	
	
	/**
	 * Gets the language.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getLanguage()
	 * 
	 * @return The value of the 'language' property, or null if the property is not set.
	 */
	@Override
	public String getLanguage() {
	    try {
	        // The sessioninfo object is fetched again for both the check and the read, so the
	        // value always reflects the page context's header at the moment of the call.
	        if (getDataObjectFromPage().isSet(SESSION_LANGUAGE))
	            return getDataObjectFromPage().getString(SESSION_LANGUAGE);
	        // An unset property yields null instead of the type default, so callers can tell
	        // "absent" from "empty".
	        return null;
	    }
	    
	    catch (NullPointerException e) {
	    	return null;}
	}

	/**
	 * Gets the date format.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getDateformat()
	 * 
	 * @return The value of the 'dateformat' property, or null if the property is not set.
	 */
	@Override
	public String getDateformat() {
	    try {
	        // Same pattern as getLanguage: the set check comes before the read, and unset yields
	        // null.
	        if (getDataObjectFromPage().isSet(SESSION_DATEFORMAT))
	            return getDataObjectFromPage().getString(SESSION_DATEFORMAT);
	        return null;

	    }
	    
	    catch (NullPointerException e) {
	    	return null;}
	}

	/**
	 * Gets the time format.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getTimeformat()
	 * 
	 * @return The value of the 'timeformat' property, or null if the property is not set.
	 */
	@Override
	public String getTimeformat() {
	    try {
	        // Same pattern as getLanguage: the set check comes before the read, and unset yields
	        // null.
	        if (getDataObjectFromPage().isSet(SESSION_TIMEFORMAT))
	            return getDataObjectFromPage().getString(SESSION_TIMEFORMAT);
	        return null;

	    }
	    
	    catch (NullPointerException e) {
	    	return null;}
	}

	/**
	 * Gets the language direction.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getDirection()
	 * 
	 * @return The value of the 'direction' property, or null if the property is not set.
	 */
	@Override
	public String getDirection() {
	    try {
	        // Same pattern as getLanguage: the set check comes before the read, and unset yields
	        // null.
	        if (getDataObjectFromPage().isSet(SESSION_DIRECTION))
	            return getDataObjectFromPage().getString(SESSION_DIRECTION);
	        return null;

	    }
	    
	    catch (NullPointerException e) {
	    	return null;}
	}

	/**
	 * Gets the decimal separator.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getDecsep()
	 * 
	 * @return The value of the 'decsep' property, or null if the property is not set.
	 */
	@Override
	public String getDecsep() {
	    try {
	        // Same pattern as getLanguage: the set check comes before the read, and unset yields
	        // null.
	        if (getDataObjectFromPage().isSet(SESSION_DECSEP))
	            return getDataObjectFromPage().getString(SESSION_DECSEP);
	        return null;

	    }
	    
	    catch (NullPointerException e) {
	    	return null;}
	}

	/**
	 * Gets the 'emfm' indicator.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getEmfm()
	 * 
	 * @return The value of the 'emfm' property, or false if the property is not set.
	 */
	@Override
	public boolean getEmfm() {
	    try {
	        // A primitive return cannot show absence, so an unset flag reads as false. Use
	        // isSetEmfm to tell unset apart from false.
	        if (getDataObjectFromPage().isSet(SESSION_EMFM))
	            return getDataObjectFromPage().getBoolean(SESSION_EMFM);
	        return false;

	    }
	    
	    catch (NullPointerException e) {
	    	return false;}
	}

	/**
	 * Checks if 'emfm' is set.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#isSetEmfm()
	 * 
	 * @return true if 'emfm' is set, false otherwise
	 */
	@Override
	public boolean isSetEmfm() {
	    try {
	        // This is the only way to tell an unset emfm flag from one explicitly set to false.
	        return getDataObjectFromPage().isSet(SESSION_EMFM);

	    }
	    
	    catch (NullPointerException e) {
	    	return false;}
	}

	/**
	 * Gets the thousands separator character.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getThsepchar()
	 * 
	 * @return The value of the 'thsepchar' property, or null if the property is not set.
	 */
	@Override
	public String getThsepchar() {
	    try {
	        // Same pattern as getLanguage: the set check comes before the read, and unset yields
	        // null.
	        if (getDataObjectFromPage().isSet(SESSION_THSEPCHAR))
	            return getDataObjectFromPage().getString(SESSION_THSEPCHAR);
	        return null;

	    }
	    
	    catch (NullPointerException e) {
	    	return null;}
	}

	/**
	 * Gets the thousands separator indicator.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getThsep()
	 * 
	 * @return The value of the 'thsep' property, or false if the property is not set.
	 */
	@Override
	public boolean getThsep() {
	    try {
	        // An unset thsep flag reads as false, the same as an explicit false; no isSet variant
	        // is offered for it.
	        if (getDataObjectFromPage().isSet(SESSION_THSEP))
	            return getDataObjectFromPage().getBoolean(SESSION_THSEP);
	        return false;

	    }
	    
	    catch (NullPointerException e) {
	    	return false;}
	}

	/**
	 * Gets the styles.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#getStyle()
	 * 
	 * @return The value of the 'style' property, or null if the property is not set.
	 */
	@Override
	public String getStyle() {
	    try {
	        // Same pattern as getLanguage: the set check comes before the read, and unset yields
	        // null.
	        if (getDataObjectFromPage().isSet(SESSION_STYLE))
	            return getDataObjectFromPage().getString(SESSION_STYLE);
	        return null;

	    }
	    
	    catch (NullPointerException e) {
	    	return null;}
	}

	/**
	 * Sets the language.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setLanguage(java.lang.String)
	 * 
	 * @param value value to set, a String object
	 */
	@Override
	public void setLanguage(String value) {
	    try {
	        // Writes go straight into the header's sessioninfo object, so the change is visible to
	        // later getters on the same page context.
	        getDataObjectFromPage().setString(SESSION_LANGUAGE, value);
	    }
	    
	    catch (NullPointerException e) {}
	}

	/**
	 * Sets the date format.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setDateformat(java.lang.String)
	 * 
	 * @param value value to set, a String object
	 */
	@Override
	public void setDateformat(String value) {
	    try {
	        getDataObjectFromPage().setString(SESSION_DATEFORMAT, value);
	    }
	    
	    catch (NullPointerException e) {}
	}

	/**
	 * Sets the time format.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setTimeformat(java.lang.String)
	 * 
	 * @param value value to set, a String object
	 */
	@Override
	public void setTimeformat(String value) {
	    try {
	        getDataObjectFromPage().setString(SESSION_TIMEFORMAT, value);
	    }
	    
	    catch (NullPointerException e) {}
	}

	/**
	 * Sets the language direction.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setDirection(java.lang.String)
	 * 
	 * @param value value to set, a String object
	 */
	@Override
	public void setDirection(String value) {
	    try {
	        getDataObjectFromPage().setString(SESSION_DIRECTION, value);
	    }
	    
	    catch (NullPointerException e) {}
	}

	/**
	 * Sets the decimal separator.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setDecsep(java.lang.String)
	 * 
	 * @param value value to set, a String object
	 */
	@Override
	public void setDecsep(String value) {
	    try {
	        getDataObjectFromPage().setString(SESSION_DECSEP, value);
	    }
	    
	    catch (NullPointerException e) {}
	}

	/**
	 * Sets the thousands separator indicator.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setThsep(boolean)
	 * 
	 * @param value value to set, a boolean
	 */
	@Override
	public void setThsep(boolean value) {
	    try {
	        // Setting a boolean marks the property as set, so isSet checks return true afterwards
	        // even for false.
	        getDataObjectFromPage().setBoolean(SESSION_THSEP, value);
	    }
	    
	    catch (NullPointerException e) {}
	}

	/**
	 * Sets the styles.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setStyle(java.lang.String)
	 * 
	 * @param value value to set, a String object
	 */
	@Override
	public void setStyle(String value) {
	    try {
	        getDataObjectFromPage().setString(SESSION_STYLE, value);
	    }
	    
	    catch (NullPointerException e) {}
	}

	/**
	 * Sets the thousands separator character.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setThsepchar(java.lang.String)
	 * 
	 * @param value value to set, a String object
	 */
	@Override
	public void setThsepchar(String value) {
	    try {
	        getDataObjectFromPage().setString(SESSION_THSEPCHAR, value);
	    }
	    
	    catch (NullPointerException e) {}
		
	}

	/**
	 * Sets the 'emfm' indicator.
	 * {@inheritDoc}
	 * @see com.zallador.cis.adapter.sdo.SessioninfoType#setEmfm(boolean)
	 * 
	 * @param value value to set, a boolean
	 */
	@Override
	public void setEmfm(boolean value) {
	    try {
	        // After this call isSetEmfm returns true, whatever value was written.
	        getDataObjectFromPage().setBoolean(SESSION_EMFM, value);
	    }
	    
	    catch (NullPointerException e) {}
	}

}
