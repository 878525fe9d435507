package com.zallador.cis.workplace;

/**
 * A folder of the workplace tree: it has no activity URL and toggles when it is selected.
 */
public class MFWorkplaceTreeNodeFolder extends MFWorkplaceTreeNode implements MFWorkplaceConstants {

	public MFWorkplaceTreeNodeFolder(String text) {
		// Text-only constructor: node type 0 with a null activity URL.
		super(text);
	}
}
