package com.zallador.cis.gui.generate;

/**
 * An unchecked exception, so the catch blocks need no throws clauses.
 */
public class CommonFIELDHandler$NullPointerException extends RuntimeException {
  
}
