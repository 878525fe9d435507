/*
 * Unchecked exception type caught by LayoutStringExternalizer around its setters.
 */
package com.zallador.cis.editor;

public class LayoutStringExternalizerException extends RuntimeException {

}
