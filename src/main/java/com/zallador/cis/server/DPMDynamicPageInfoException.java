/*
 * Unchecked exception with no members, caught and ignored throughout DPMDynamicPageInfo.
 */
package com.zallador.cis.server;

public class DPMDynamicPageInfoException extends RuntimeException
{
	
}
