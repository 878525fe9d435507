/*
 * Unchecked exception whose only constructor takes no arguments.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceTreeNodeCISPopupArrayOutOfBoundsException extends RuntimeException {

	public MFWorkplaceTreeNodeCISPopupArrayOutOfBoundsException() {
		super();
	}
}
