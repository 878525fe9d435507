/*
 * Hands out the one InteractionSessionMgr kept in its static s_singleton field, creating it on the
 * first request. isAlive only reports whether that manager exists yet and never creates one.
 */
package com.zallador.cis.server;

/**
 * Implements the creation of the session manager.
 */
public class InteractionSessionMgrFactory {
	
	public static IInteractionSessionMgr getInteractionSessionMgr() 
	/*
	 * Generated exception specification.
	 */
	throws
		InteractionSessionMgrFactoryException {
	
		if (InteractionSessionMgr.s_singleton == null) {
			InteractionSessionMgr.s_singleton = new InteractionSessionMgr();
		}
		return InteractionSessionMgr.s_singleton;
	}
	
	/**
	 * The flag only selects which constructor is used on first creation; once a manager exists, it
	 * is ignored and the existing one is returned.
	 */
	public static IInteractionSessionMgr getInteractionSessionMgr(boolean dummy) 
	/*
	 * Generated exception specification.
	 */
	throws
		InteractionSessionMgrFactoryException {
		
		if (InteractionSessionMgr.s_singleton == null) {
			InteractionSessionMgr.s_singleton = new InteractionSessionMgr(dummy);
		}
		return InteractionSessionMgr.s_singleton;
	}
	
	public static boolean isAlive() 
	/* 
	 * Generated exception specification.
	 */
	throws
		InteractionSessionMgrFactoryException {
			
		if (InteractionSessionMgr.s_singleton == null) {
			return false;
		}
		return true;
	}

}
