package com.zallador.cis.workplace;

/**
 * A workplace tree node: a folder (text only) or a page that opens in the workplace, or with a
 * given node type (see MFWorkplaceTreeNodeGeneral).
 */
public class MFWorkplaceTreeNode extends MFWorkplaceTreeNodeGeneral implements MFWorkplaceConstants {

	// node type 0 without activity URL: toggles on select
	public MFWorkplaceTreeNode(String text) {
		super(0, text, null, null, null, true, true, false);
	}

	// node type 0: CIS page in the workplace, only one instance
	public MFWorkplaceTreeNode(String text, String activityURL) {
		super(0, text, null, null, activityURL, true, true, false);
	}

	/**
	 * Node type 0 without images and following page switches; onlyOneInstance false lets the page
	 * open more than once.
	 */
	public MFWorkplaceTreeNode(String text, String activityURL, boolean onlyOneInstance) {
		super(0, text, null, null, activityURL, onlyOneInstance, true, false);
	}

	public MFWorkplaceTreeNode(int type, String text, String activityURL, boolean onlyOneInstance) {
		super(type, text, null, null, activityURL, onlyOneInstance, true, false);
	}

	/**
	 * Full form used by the typed subclasses; from this class the last superclass argument is
	 * always false.
	 */
	public MFWorkplaceTreeNode(int type, String text, String imageOpen, String imageClosed, String activityURL, boolean onlyOneInstance, boolean followPageSwitches) {
		super(type, text, imageOpen, imageClosed, activityURL, onlyOneInstance, followPageSwitches, false);
	}
}
