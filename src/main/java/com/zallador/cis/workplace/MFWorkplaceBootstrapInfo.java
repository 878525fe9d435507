/*
 * Holds the init parameters, session id and two session contexts given at construction and returns
 * them through getters. The HTTP request and response are not stored; they are looked up in the
 * lookup context on each call.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.SessionContext;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//##################################################################
public class MFWorkplaceBootstrapInfo implements IMFWorkplaceBootstrapInfo {
    /**
     * Package-visible, and in this class set only by the constructor.
     */
    Map m_initParamMap;
    String m_sessionId;
    ILookupContext m_sessionContext;
    /**
     * A second context of the concrete SessionContext type, kept alongside the ILookupContext one.
     */
    SessionContext m_cISessionContext;
    //#############################################
    public MFWorkplaceBootstrapInfo(Map a_initParamMap, String a_sessionId, ILookupContext a_sessionContext, SessionContext a_cISessionContext) {
	m_initParamMap = a_initParamMap;
	m_sessionId = a_sessionId;
	m_sessionContext = a_sessionContext;
	m_cISessionContext = a_cISessionContext;
    }
    //#############################################
    public SessionContext getCISessionContext() {
	return m_cISessionContext;
    }
    //#############################################
    public Map getInitParamMap() {
	return m_initParamMap;
    }
    //#############################################
    public ILookupContext getSessionContext() {
	return m_sessionContext;
    }
    //#############################################
    public String getSessionId() {
	return m_sessionId;
    }
    //#############################################
    public HttpServletRequest findHttpServletRequest() {
	try {
	    // Looked up on every call, so the result is whatever request is bound under this key at
	    // that moment; it is null when the lookup throws the caught exception.
	    return (HttpServletRequest)m_sessionContext.lookup("compositeintegrator/HttpServletRequest", false);
	} catch (MFWorkplaceBootstrapInfoIOException ex) {
	    return null;
	}
    }
    //#############################################
    public HttpServletResponse findHttpServletResponse() {
	try {
	    // Same lookup pattern as the request, under the response key.
	    return (HttpServletResponse)m_sessionContext.lookup("compositeintegrator/HttpServletResponse", false);
	} catch (MFWorkplaceBootstrapInfoIOException ex) {
	    return null;
	}
    }
    //#############################################
}
