/*
 * Unchecked exception with no members that FileAccessRouter2Servlet catches silently in several
 * methods.
 */
package com.zallador.cis.server;

public class FileAccessRouter2ServletException extends RuntimeException
{
	
}
