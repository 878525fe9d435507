/*
 * Holds per-session formatting values and copies them, along with SessionContext settings, between
 * a SessioninfoType header, the "xcisessionparams" child of an SDO DataObject, and the context.
 * Instance methods move the five instance fields, and static methods move context values directly.
 * The header carries only the thousands separator character and emfm, while the data child carries
 * all five fields. Calling makeConsistent after loading keeps the thousands separator distinct
 * from the context's decimal separator.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.adapter.sdo.SessioninfoType;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.server.CISConfig;

import commonj.sdo.DataObject;

public class SessionParams {

    /**
     * Property names inside the xcisessionparams child; TIMEFORMAT, STYLE, FIRSTDAYINWEEK and
     * THSEP are used only by the static context methods.
     */
    public static final String TIMEFORMAT = "timeformat";
    public static final String STYLE = "style";
    public static final String FIRSTDAYINWEEK = "firstdayinweek";
    public static final String EMFM = "emfm";
    public static final String ZP = "zp";
    public static final String YSLW = "yslw";
    public static final String MAXYEAR = "maxyear";
    public static final String THSEPCH = "thsepch";
    public static final String THSEP = "thsep";

    /**
     * Name of the child data object; every data method returns early when the parent does not have
     * it set.
     */
    public static final String XCISESSIONPARAMS = "xcisessionparams";

    /**
     * These defaults stay in force until a load method finds a value, and the thousands separator
     * starts as ".".
     */
    private boolean m_emfm = false;
    private String m_thsepch = ".";
    private boolean m_zp = false;
    private int m_maxyear = 0;
    private int m_yslw = 0;

    /**
     * Set to true by loadfromData as soon as the child exists, even when none of its fields are
     * set.
     */
    private boolean m_isEnabled = false;

    public boolean isEnabled() {
        return m_isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
    	try {
    		m_isEnabled = isEnabled;
    	} catch (SessionParamsException internErr) { }
    }

    public boolean isEmfm() {
        return m_emfm;
    }

    public void setEmfm(boolean emfm) {
    	try {
    		m_emfm = emfm;
    	} catch (SessionParamsException internErr) { }
    }

    public String getThsepch() {
        return m_thsepch;
    }

    public void setThsepch(String thsepch) {
    	try {
    		m_thsepch = thsepch;
    	} catch (SessionParamsException internErr) { }
    }

    public boolean isZp() {
        return m_zp;
    }

    public void setZp(boolean zp) {
    	try {
    		m_zp = zp;
    	} catch (SessionParamsException internErr) { }
    }

    public int getMaxyear() {
        return m_maxyear;
    }

    public void setMaxyear(int maxyear) {
    	try {
    		m_maxyear = maxyear;
    	} catch (SessionParamsException internErr) { }
    }

    public int getYslw() {
        return m_yslw;
    }

    public void setYslw(int yslw) {
    	try {
    		m_yslw = yslw;
    	} catch (SessionParamsException internErr) { }
    }

    /**
     * Only the separator character and emfm go to the header; maxyear, yslw and zp travel only
     * through the data object.
     */
    void save2header(SessioninfoType header) {
    	try {
    		header.setThsepchar(m_thsepch);
    		header.setEmfm(m_emfm);
    	} catch (SessionParamsException internErr) { }
    }

    void loadfromHeader(SessioninfoType header) {
        // Each header value replaces the local one only when present, so an absent value keeps the
        // current or default setting.
        if (header.isSetEmfm())
            m_emfm = header.getEmfm();
        if (null != header.getThsepchar())
            m_thsepch = header.getThsepchar();
    }

    /**
     * A null context leaves everything unchanged; otherwise an empty separator first becomes "."
     * and is then compared with the decimal separator.
     */
    void makeConsistent(SessionContext context) {
        if (null == context)
            return;
        if (null == m_thsepch || m_thsepch.length() == 0) {
            m_thsepch = ".";
        }
        // A clash is resolved by switching: separator "," with decimal "," becomes ".", and
        // separator "." with decimal "." becomes ",". A null decimal separator never matches, so
        // the separator stays as it is.
        if (m_thsepch.equalsIgnoreCase(context.getDecimalSeparator())) {
            if (",".equalsIgnoreCase(context.getDecimalSeparator())) {
                m_thsepch = ".";
            } else {
                m_thsepch = ",";
            }
        }
    }

    /**
     * Writes all five fields into an existing child; the child is not created when absent.
     */
    void save2data(DataObject dataObject) {
    	try {
    		if (false == dataObject.isSet(XCISESSIONPARAMS))
    			return;
    		DataObject daObject = dataObject.getDataObject(XCISESSIONPARAMS);
    		daObject.setString(THSEPCH, m_thsepch);
    		daObject.setInt(MAXYEAR, m_maxyear);
    		daObject.setInt(YSLW, m_yslw);
    		daObject.setBoolean(ZP, m_zp);
    		daObject.setBoolean(EMFM, m_emfm);
    	} catch (SessionParamsException internErr) { }
    }

    void loadfromData(DataObject dataObject) {
    	try {
    		if (false == dataObject.isSet(XCISESSIONPARAMS))
    			return;
    		DataObject daObject = dataObject
    		.getDataObject(XCISESSIONPARAMS);
    		// Each field is copied only when set in the child, so unset ones keep their previous
    		// values.
    		m_isEnabled = true;
    		if (daObject.isSet(EMFM))
    			m_emfm = daObject.getBoolean(EMFM);
    		if (daObject.isSet(MAXYEAR))
    			m_maxyear = daObject.getInt(MAXYEAR);
    		if (daObject.isSet(THSEPCH))
    			m_thsepch = daObject.getString(THSEPCH);
    		if (daObject.isSet(YSLW))
    			m_yslw = daObject.getInt(YSLW);
    		if (daObject.isSet(ZP))
    			m_zp = daObject.getBoolean(ZP);
    	} catch (SessionParamsException internErr) { }
    }

    /**
     * A null context makes this a no-op; the header itself is used without a null check.
     */
    static void ciscontext2header(SessionContext context, SessioninfoType header) {
        if (null == context)
            return;
        header.setLanguage(context.getLanguage());
        header.setDateformat(context.getDateDisplay());
        header.setTimeformat(context.getTimeDisplay());
        header.setDirection(context.getDirection());
        header.setDecsep(context.getDecimalSeparator());
        header.setStyle(context.getStyle());
        // the thousand separator is transferred via the data object
    }

    static void header2ciscontext(SessioninfoType header, SessionContext context) {
        // Each non-null header value overwrites the context, and null ones leave the context as it
        // is.
        if (header.getLanguage() != null)
            context.setLanguage(header.getLanguage());
        if (header.getDateformat() != null)
            context.setDateDisplay(header.getDateformat());
        if (header.getTimeformat() != null)
            context.setTimeDisplay(header.getTimeformat());
        if (header.getDirection() != null)
            context.setDirection(header.getDirection());
        if (header.getDecsep() != null)
            context.setDecimalSeparator(header.getDecsep());
        if (header.getStyle() != null)
            context.setStyle(header.getStyle());
        // Unlike the values above, the thousands separator is copied without any presence check.
        context.setThousandSeparator(header.getThsep());
    }

    /**
     * Writes four context values into the child, and returns early when the context is null or the
     * child is not set.
     */
    static void ciscontext2data(SessionContext context, DataObject dataObject) {
        if (null == context)
            return;
        if (false == dataObject.isSet(XCISESSIONPARAMS))
            return;
        DataObject daObject = dataObject.getDataObject(XCISESSIONPARAMS);

        daObject.setString(FIRSTDAYINWEEK, context.getFirstDayInWeek());
        daObject.setString(STYLE, context.getStyle());
        daObject.setBoolean(THSEP, context.getThousandSeparator());
        daObject.setString(TIMEFORMAT, context.getTimeDisplay());
    }
    
    static void data2ciscontext(DataObject dataObject, SessionContext context) {
        if (false == dataObject.isSet(XCISESSIONPARAMS))
            return;
        DataObject daObject = dataObject.getDataObject(XCISESSIONPARAMS);
        if (daObject.isSet(STYLE)) {
            String style = daObject.getString(STYLE);
            // When the configured default CSS is also empty or null, nothing is written back, so
            // the context receives the original empty or null style.
            if (null == style || style.length() == 0) { //fall back to the configured default css, if any
                style = CISConfig.getInstance().getDefaultCSS();
                if (null != style && style.length() != 0){ 
                    daObject.setString(STYLE, style);}     
            }    
            // Reads back from the data object, so the context gets either the original style or
            // the written fallback.
            context.setStyle(daObject.getString(STYLE));
        }
        if (daObject.isSet(FIRSTDAYINWEEK)) {
            String firstdayinweek = daObject.getString(FIRSTDAYINWEEK);
            if (null == firstdayinweek || firstdayinweek.length() == 0) { //fall back to the context's first day in week
                // Writing the context's own value back fills the data object, and the following
                // line then sets the context to the value it already had.
                daObject.setString(FIRSTDAYINWEEK, context.getFirstDayInWeek());   
            }         
            context.setFirstDayInWeek(daObject.getString(FIRSTDAYINWEEK));      
        }
        if (daObject.isSet(THSEP))
            context.setThousandSeparator(daObject.getBoolean(THSEP));
        if (daObject.isSet(TIMEFORMAT))
            context.setTimeDisplay(daObject.getString(TIMEFORMAT));
    }
}
