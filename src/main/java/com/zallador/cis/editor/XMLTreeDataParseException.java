/*
 * Unchecked exception with no members of its own; only its type matters.
 */
package com.zallador.cis.editor;

public class XMLTreeDataParseException extends RuntimeException{

}//XMLTreeDataParseException
