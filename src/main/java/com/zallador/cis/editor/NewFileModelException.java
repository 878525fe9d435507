/*
 * Unchecked exception type caught by NewFileModel around its setters.
 */
package com.zallador.cis.editor;

public class NewFileModelException extends RuntimeException {

}
