/*
 * Unchecked exception with no members, named in XMLCLIENTTREENode's catch clauses.
 */
package com.zallador.cis.xmldata.generate;

public class XMLCLIENTTREENodeException extends RuntimeException
	{			
	}
