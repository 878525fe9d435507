/*
 * Unchecked exception with no members that DefaultErrorServlet.doPost catches and discards.
 */
package com.zallador.cis.server;

public class DefaultErrorServletException extends RuntimeException
{
	
}
