package com.zallador.cis.context;

import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.ServerLog;

import java.util.Hashtable;
import java.util.Map;

/** Implements a lookup table that maps identifier strings to objects. */
public class LookupContext implements ILookupContext {
    
    /**
     * Plain Hashtable, so single get, put and remove calls are synchronized; callers holding the
     * map from getContextMap see the same table until releaseAllReferences swaps it.
     */
    private Hashtable m_objects = new Hashtable();

    
    /** Construction. */
    
    public LookupContext() {
        // Every instance counts as one context in the session manager; the matching decrease
        // happens only when the collector finalizes this object.
        InteractionSessionMgr.s_singleton.increaseNumberOfContexts();
    }// LookupContext

    
    /**
     * Destructor.
     *
     */
    @Override
    public void finalize() { // @see java.lang.Object#finalize()
        // The catch only covers LookupContextException; any other runtime exception from the
        // decrease passes out of finalize.
        try {      
            // descrease number of contexts in singleton
            InteractionSessionMgr.s_singleton.decreaseNumberOfContexts();
                
        } catch (LookupContextException e) {
        }// try
    }// finalize
    
    
    /**
     * Looks up a referenced object in the context of the specified identifier.
     *
     * @param lookupString The identifier for a specific object registered in the lookup context.
     * @param exceptionIfNotFound Specifies if an exception should be thrown if the specified lookup string can't be found.
     * @return The referenced object or <code>null</code> if there is no object with the given identifier.<br/>
     * @throws Error Exception in case specified lookup string not found and exception asked.
     */
    public Object lookup(final String lookupString, final boolean exceptionIfNotFound) {
        try {      
            // A null key is rejected with an Error, which the catch below does not intercept
            // because Error is not a LookupContextException.
            if (lookupString == null) {
                throw new Error("No string passed for lookup");
            }// if
            Object foundObject = m_objects.get(lookupString);
            // A missing entry returns null unless the caller asked for an Error; a bound null
            // cannot exist because bind removes instead of storing null.
            if (foundObject == null && exceptionIfNotFound) {
                throw new Error("No object found for lookup string " + lookupString);
            }// if
            // Builds the tail of the log line, for example ", no object found" on a miss or ",
            // object found" on a hit.
            StringBuilder sb = new StringBuilder();
            sb.append(", ");
            if (foundObject == null) {
                sb.append("no ");
            }// if
            sb.append("object found");
          
            ServerLog.append("I", 
            		"LookupContext.lookup(): looked up: " + lookupString + sb.toString() + ", " + "thread: " + Thread.currentThread());
                
            return foundObject;
            
        } catch (LookupContextException e) {
            return null;
        }// try
    }// lookup

    
    /**
     * Binds an object to a specific identifier in the lookup context. If the identifier already exists, the old object
     * gets unbound and the specified object gets the new binding for the identifier.
     */    
    public void bind(final String lookupString, final Object objectToBind) {
        // Binding under an existing key replaces the old object; binding null removes the key, so
        // null and unbound mean the same thing here.
        try {      
            if (lookupString == null) {
                throw new Error("No string passed when binding");
            }
            if (objectToBind != null) {
                m_objects.put(lookupString, objectToBind);
            } else {
                // delete object, because no object to bind
                m_objects.remove(lookupString);
            }// if        
            
        } catch (LookupContextException e) {
        }// try    
    }// bind
    
    /**
     * Same as binding null; a null key still raises the Error from bind.
     */
    public void unbind(final String lookupString) {
        try {      
            bind(lookupString, null);
        } catch (LookupContextException e) {
        }// try
    }// unbind

    /**
     * Unbinds all current bindings.
     *
     */
    public void releaseAllReferences() {
        try {      
            // Replaces the table instead of clearing it, so a map obtained earlier from
            // getContextMap keeps the old bindings.
            m_objects = new Hashtable();
            
        } catch (LookupContextException e) {
        }// try
    }// releaseAllReferences

    /**
     * Return the underlying context structure.
     *
     * @return The underlying structure of this context.
     */
    public Map getContextMap() {
        // Returns the live table itself, so changes through this map bypass the null checks in
        // bind.
        return m_objects;
    }// getContextMap


}// class LookupContext
