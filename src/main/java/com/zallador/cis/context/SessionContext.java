package com.zallador.cis.context;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.IDynamicPageMgmt;
import com.zallador.cis.server.ISessionListener;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.SessionBuffer;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds per-session display and input settings plus the session listeners and a lazily created
 * session buffer.
 */
public class SessionContext { 
	
	/**
	 * Public and not final, so any code can reassign these binding keys at runtime.
	 */
	public static String S_BIND_SESSIONCONTEXT = "casabac/sessioncontext";
	public static String S_BIND_SESSIONCONTEXT2 = "compositeintegrator/sessioncontext";
	public static String S_BIND_SESSIONNEXTPOPUPID = "compositeintegrator/nextpopupinstanceid";
	/** String which is used as date display */ 
	
	// supported date formats
	public final static String DATE_DDPMMPYYYY = "DD.MM.YYYY";
	public final static String DATE_MMSDDSYYYY = "MM/DD/YYYY";
	public final static String DATE_DDSMMPYYYY = "DD/MM/YYYY";
	/**
	 * Same pattern string as the constant above it, so both names select identical formatting.
	 */
	public final static String DATE_DDSMMSYYYY = "DD/MM/YYYY";
	public final static String DATE_YYYYMMMMDD = "YYYY-MM-DD";
	public final static String DATE_YYYYSMMSDD = "YYYY/MM/DD";
	public final static String DATE_DPMPYY = "D.M.YY";
	public final static String DATE_MSDSYY = "M/D/YY";
	public final static String DATE_DSMPYY = "D/M/YY";

	/**
	 * New sessions start with the dotted day-month-year date display.
	 */
	String m_dateDisplay = DATE_DDPMMPYYYY;
	//first day in week can be sunday or monday
	
	public final static String FIRST_DAY_IN_WEEK_SUNDAY = "SU";
	public final static String FIRST_DAY_IN_WEEK_MONDAY = "MO";

	/** String which is used as time display */
	
	// supported time formats	
	public final static String TIME_HHCMMCSS = "HH:MM:SS";
	public final static String TIME_HHCMM = "HH:MM";
	public final static String TIME_HHCMMCSSAMPM = "HH:MM:SS AMPM";
	public final static String TIME_HHCMMAMPM = "HH:MM AMPM";

	String m_timeDisplay = TIME_HHCMMCSS;
	
	
	
	/** String which defines the first day in week */
	
	String m_firstDayInWeek = null;
	
	/** The current logon user. */
	
	String m_user;
	
	/** String which is used as language */ 
	
	String m_language = CISConfig.getInstance().getDefaultLanguage();
	
	/** The style name to be used for displaying the gui. */
	
	String m_style = "";
		
	IDynamicPageMgmt m_dynamicPageMgmt;
	String m_debugClientId;
	String m_debugHost;
	String m_debugPort;
	String m_zoom;
	
	/** The direction.*/
	public static final String DIRECTION_LTR = "ltr";
	public static final String DIRECTION_RTL = "rtl";
	String m_direction = DIRECTION_LTR;
	
	/** The timeForExpandingFieldShowPopupMethodInMillis. */
	int m_fieldautocallpopupmethodtimeinmillis=1000;
	
	/* FIELDTextIdMode represents the display of names (id, text or both id and text) for fields, groups and tabs*/
	
	int m_FIELDTextIdMode = FIELD_TEXTIDMODE_BOTHIDANDTEXT;
	
	/* FIELDEnterToTabMode:
	 		0 - enabled
	 		1 - disabled */
	
	int m_fieldEnterToTabMode = FIELD_ENTERTOTABMODE_ENABLED;
	
	/** HOTKEYEnterMode:
	 		0 - enabled ( default )
	 		1 - disabled */
	
	int m_hotkeysEnterMode = HOTKEY_ENTER_ENABLED;
	
	/** DecimalSeparator - "." or ",". */
	public static final String DEC_SEPARATOR_POINT = ".";
	public static final String DEC_SEPARATOR_COMMA = ",";
	String m_decimalSeparator = DEC_SEPARATOR_COMMA;
	
	/** ThousandSeparator - shall the thousand separator be used or not?. */
	boolean m_thousandSeparator = true;
	
	private String m_sessionId;
	
	/**
	 * The text and id mode, enter-to-tab mode and hotkey enter mode each use 0 for their default
	 * value.
	 */
	public static int FIELD_TEXTIDMODE_BOTHIDANDTEXT = 0;
	public static int FIELD_TEXTIDMODE_ONLYID = 1;
	public static int FIELD_TEXTIDMODE_ONLYTEXT = 2;
	
	public static int FIELD_ENTERTOTABMODE_ENABLED = 0;
	public static int FIELD_ENTERTOTABMODE_DISABLED = 1;
	
	public static int HOTKEY_ENTER_ENABLED = 0;
	public static int HOTKEY_ENTER_DISABLED = 1;
	
	SessionBuffer m_sessionBuffer;
	
	/** the currently processed adapter */
	private Adapter m_currentlyProcessedAdapter = null;
	
	/** A hash map of all currently registered session listeners. */
	private HashMap m_sessionListeners = new HashMap();
	
	/** Supported hot key codes. */
	public static final String HOTKEYCODE_CTRL = "17";
	public static final String HOTKEYCODE_ALT = "18";
	public static final String HOTKEYCODE_ALTSHIFT = "16;18";
	public static final String HOTKEYCODE_CTRLSHIFT = "16;17";
	public static final String HOTKEYCODE_CTRLALT = "17;18";
	/**
	 * Default hotkey combination is Ctrl plus Alt; combined codes are joined with a semicolon, as
	 * in "17;18".
	 */
	private String m_hotKeyCode = HOTKEYCODE_CTRLALT;
	

	
	//construction
	public SessionContext(String sessionid) {
		// The id is kept only to create the session buffer on first use.
		m_sessionId = sessionid;
	}// SessionContext
	
	public void setDirection(String direction) {
		try {
			m_direction = direction;
		} catch (SessionContextException e) {
		}// try
	}// setDirection


	public String getDirection() {
		return m_direction;
	}// getDirection
	
	/**
	 * Sets the decimal separator.
	 * 
	 * @param decimalSeparator The decimal separator: "." or ",".
	 */
	public void setDecimalSeparator(String decimalSeparator) {
		try {
			m_decimalSeparator = decimalSeparator;
		} catch (SessionContextException e) {
		}// try
	}// setDecimalSeparator
	
	/**
	 * Gets the decimal separator.
	 * 
	 * @return The decimal separator: "." or ",".
	 */
	public String getDecimalSeparator() {
		return m_decimalSeparator;
	}// getDecimalSeparator
	
	/**
	 * Sets the thousand separator in use.
	 * 
	 * @param thousandSeparator The thousand separator in use?
	 */
	public void setThousandSeparator(boolean thousandSeparator) {
		try {
			m_thousandSeparator = thousandSeparator;
		} catch (SessionContextException e) {
		}// try
	}// setThousandSeparator
	
	/**
	 * Gets the thousand separator in use.
	 * 
	 * @return The thousand separator in use?
	 */
	public boolean getThousandSeparator() {
		return m_thousandSeparator;
	}// getThousandSeparator

	/**
	 * Sets the hotkeycode.
	 * 
	 * @param hotKeyCode The hotkeycode
	 */
	public void setHotKeyCode(String hotKeyCode) {
		try {
			m_hotKeyCode = hotKeyCode;
		} catch (SessionContextException e) {
		}// try
	}// setHotKeyCode
	
	/**
	 * Gets the hotkeycode.
	 * 
	 * @return The hotkeycode
	 */
	public String getHotKeyCode() {
		return m_hotKeyCode;
	}// getHotKeyCode
	
	public void setFIELDTextIdMode(int textIdMode) {
		try {
			m_FIELDTextIdMode = textIdMode;
		} catch (SessionContextException e) {
		}// try
	}//setFIELDTextIdMode
	
		
	public int getFIELDTextIdMode() {
		return m_FIELDTextIdMode;
	}// getFIELDTextIdMode
	
	
	public void setFIELDEnterToTabMode(int enterToTabMode) {
		try {
			m_fieldEnterToTabMode = enterToTabMode;
		} catch (SessionContextException e) {
		}// try
	}//setFIELDEnterToTabMode
	
	
	public int getFIELDEnterToTabMode() {
		return m_fieldEnterToTabMode;
	}// getFIELDEnterToTabMode
	
	
	public void setHOTKEYEnterMode(int enterMode) {
		try {
			m_hotkeysEnterMode = enterMode;
		} catch (SessionContextException e) {
		}// try
	}//setHOTKEYEnterMode
	
	public int getHOTKEYEnterMode() {
		return m_hotkeysEnterMode;
	}// getHOTKEYEnterMode
	

	public void setDateDisplay(String dateDisplay) {
		try {
			m_dateDisplay = dateDisplay;
			ServerLog.append("I", "CISSession Context: date display = " + m_dateDisplay);
		} catch (SessionContextException e) {
		}// try
	}// setDateDisplay
	
	public String getDateDisplay() {
		return m_dateDisplay;
	}// getDateDisplay
	
	
	public void setTimeDisplay(String timeDisplay) {
		try {
			m_timeDisplay = timeDisplay;
		} catch (SessionContextException e) {
		}// try
	}// setTimeDisplay
	
	
	public String getTimeDisplay() {
		return m_timeDisplay;
	}// getTimeDisplay
	
	
	public void setFirstDayInWeek(String firstDayInWeek) {
		try {
		m_firstDayInWeek = firstDayInWeek;
		} catch (SessionContextException e) {
		}// try
	}// setFirstDayInWeek
	
	
	public String getFirstDayInWeek() {
		return m_firstDayInWeek;
	}// getFirstDayInWeek
	
	
	public void setUser(String user) {
		try {
			m_user = user;
		} catch (SessionContextException e) {
		}// try
	}// setUser
	
	public String getUser() {
		return m_user;
	}// getUser
	
	
	public void setLanguage(String language) {
		try {
			m_language = language;
			ServerLog.append("I", "CISSession Context: lanaguage = " + m_language);
		} catch (SessionContextException e) {
		}// try
	}// setLanguage
	
	public String getLanguage() {
		return m_language;
	}// getLanguage
	
	
	public void setStyle(String style) {
		m_style = style;
		// Null, empty or whitespace-only input falls back to the default style sheet, so getStyle
		// never returns blank after this call.
		if (m_style == null || m_style.trim().length() == 0) {
			m_style = "../cis/styles/CIS_DEFAULT.css";
		}// if		
		ServerLog.append("I", "CISSession Context: style sheet  file = " + m_style);
	}// setStyle
	
	public String getStyle() {
		return m_style;
	}// getStyle
	

	public void setDynamicPageMgmt(IDynamicPageMgmt pageMgmt) {
		try {
			m_dynamicPageMgmt = pageMgmt;
		} catch (SessionContextException e) {
		}// try
	}// setDynamicPageMgmt
	
	
	public IDynamicPageMgmt getDynamicPageMgmt() {
		return m_dynamicPageMgmt;
	}// getDynamicPageMgmt
		
	
	public String getDebugClientId() {
		return m_debugClientId;
	}// getDebugClientId
	
	public void setDebugClientId(String clientId) {
		try {
			m_debugClientId = clientId;
		} catch (SessionContextException e) {
		}// try
	}// setDebugClientId
	
	
	public String getDebugHost() {
		return m_debugHost;
	}// getDebugHost
	
	public void setDebugHost(String host) {
		try {
			m_debugHost = host;
		} catch (SessionContextException e) {
		}// try
	}// setDebugHost
	
	
	public String getDebugPort() {
		return m_debugPort;
	}// getDebugPort
	
	
	public void setDebugPort(String port) {
		try {
			m_debugPort = port;
		} catch (SessionContextException e) {
		}// try
	}// setDebugPort
	
	
	public SessionBuffer getSessionBuffer() {
		// Created on first request and then reused; not synchronized, so two threads calling this
		// at the same time could each build a buffer.
		if (m_sessionBuffer == null) { 
			m_sessionBuffer = new SessionBuffer(m_sessionId);
		}// if
		return m_sessionBuffer;		
	}// getSessionBuffer


	public String getZoom() {
		return m_zoom;
	}// getZoom
	
	
	public void setZoom(String zoom) {
		try {
			m_zoom = zoom;
		} catch (SessionContextException e) {
		}// try
	}// setZoom
	
	public Adapter getCurrentlyProcessedAdapter() {
		return m_currentlyProcessedAdapter;
	}// getCurrentlyProcessedAdapter
	
	
	public void setCurrentlyProcessedAdapter(Adapter currentlyProcessedAdapter) {
		try {
			m_currentlyProcessedAdapter = currentlyProcessedAdapter;
		} catch (SessionContextException e) {
		}// try
	}// setCurrentlyProcessedAdapter


	public void registerSessionListener(final String sessionId, final ISessionListener listenerToRegister) {
		try {
			// Keyed by session id, so a second listener for the same id replaces the first; a null
			// listener may be stored and is skipped on destroy.
			m_sessionListeners.put(sessionId, listenerToRegister);
		} catch (SessionContextException e) {
		}// try
	}// registerSessionListener
	
	
	public void removeSessionListener(final String sessionId) {
		try {
			m_sessionListeners.remove(sessionId);
		} catch (SessionContextException e) {
		}// try
	}// removeSessionListener
	
	
	public boolean checkIfSessionListenerIsRegistered(final String sessionId) {
		try {
			return m_sessionListeners.containsKey(sessionId);
		} catch (SessionContextException e) {
		}// try
		return false;
	}// checkIfSessionListenerIsRegistered
	
	public void reactOnSessionDestroyed() {
		// Iterates the live map; registering or removing listeners during a listener callback
		// would make the iterator fail.
		Iterator iterator = m_sessionListeners.values().iterator();
		while (iterator.hasNext()) {			
			ISessionListener sessionListener = (ISessionListener) iterator.next();
			if (sessionListener == null) {
				continue;				
			}// if				
			// Each listener runs in its own try, so one failing listener is logged and the rest
			// still receive the destroy signal.
			try {
				ServerLog.append("I","SessionContext.reactOnSessionDestroyed(): passing destroy signal to session listener of class " + sessionListener.getClass().getName());
				sessionListener.reactOnSessionDestroyed();
			} catch (Throwable t) {
				ServerLog.append("E","SessionContext.reactOnSessionDestroyed(): error when processing destroy signal in listener " + sessionListener.getClass().getName());
				ServerLog.appendException(t);
			}// try
		}// while		
	}// reactOnSessionDestroyed
	
	
	public void setFIELDAutoCallPopupMethodTimeInMillis(int timeForExpandingFieldShowPopupMethodInMillis) {
		try {
			 // Zero and negative values are rejected with a plain RuntimeException, which escapes
			 // the SessionContextException catch and reaches the caller.
			 if (timeForExpandingFieldShowPopupMethodInMillis <= 0) {
				 throw new RuntimeException("Parameter must be a positive integer value!");
			 }// if
			 
			m_fieldautocallpopupmethodtimeinmillis = timeForExpandingFieldShowPopupMethodInMillis;
		} catch (SessionContextException e) {
		}// try
	}// setFIELDAutoCallPopupMethodTimeInMillis

	public int getFieldAutoCallPopupMethodTimeInMillis() {
		return m_fieldautocallpopupmethodtimeinmillis;
	}// getFieldAutoCallPopupMethodTimeInMillis
	
}// class SessionContext
