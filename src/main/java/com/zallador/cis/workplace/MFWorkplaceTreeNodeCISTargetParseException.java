/*
 * Unchecked exception built only through a no-argument constructor.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceTreeNodeCISTargetParseException extends RuntimeException {

	public MFWorkplaceTreeNodeCISTargetParseException() {
		super();
	}

}
