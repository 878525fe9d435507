/*
 * Unchecked exception that PageContext catches to return null, false or nothing.
 */
package com.zallador.cis.adapter;

public class PageContextException extends RuntimeException
{
}
