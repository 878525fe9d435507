package com.zallador.cis.context;

/** <p>Runtime exception.</p> */
public class LookupContextException extends RuntimeException {    public LookupContextException() {        super();    }    }
