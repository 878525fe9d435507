/*
 * Unchecked exception that the setters and saveAs of SaveAsModel catch and ignore.
 */
package com.zallador.cis.editor;

public class SaveAsModelException extends RuntimeException {

}
