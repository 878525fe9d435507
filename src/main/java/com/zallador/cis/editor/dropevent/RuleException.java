/*
 * Unchecked exception type with no fields, caught by Rule's methods.
 */
package com.zallador.cis.editor.dropevent;

public class   RuleException  extends java.lang.RuntimeException   {}
