/*
 * Unchecked exception type with no fields, caught by AttributeValue's setters.
 */
package com.zallador.cis.editor.dropevent;

public class    AttributeValueException   extends java.lang.RuntimeException   {}
