/*
 * Unchecked exception without message or cause, which SessionContext's setters catch and silently
 * discard.
 */
package com.zallador.cis.context;

/** <p>Runtime exception.</p> */
public class SessionContextException extends RuntimeException {    
	public SessionContextException() {        super();    } 
}
