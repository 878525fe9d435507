package com.zallador.cis.context;

/** A lookup table that maps identifier strings to objects (see LookupContext). */
public interface ILookupContext {

    /**
     * Returns the object bound to the identifier, null if there is none (or an Error, if asked for).
     */
    public Object lookup(String lookupString, boolean exceptionIfNotFound);

    /** Binds the object to the identifier; null removes the binding. */
    public void bind(String lookupString, Object objectToBind);

}// interface ILookupContext
