/*
 * Unchecked exception with no members, caught and ignored in
 * FileAccessRouter2XML.setRootdirectory.
 */
package com.zallador.cis.server;

public class FileAccessRouter2XMLException extends RuntimeException
{
	
}
