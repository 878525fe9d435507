/*
 * Unchecked exception that adds no members to those of RuntimeException.
 */
package com.zallador.cis.multilanguage.filebased;

public class CSVToXMLConverterAdapterParseException extends RuntimeException {}
