package com.zallador.cis.workplace;

/**
 * A workplace tree node that opens an external page in a named target frame or window.
 */
public class MFWorkplaceTreeNodeHTMLTarget extends MFWorkplaceTreeNode implements MFWorkplaceConstants {

	// node type 4: external page opened in a named target
	public MFWorkplaceTreeNodeHTMLTarget(String text, String activityURL, String target) {
		super(4, text, null, null, activityURL, true, false);
		// Set after construction; both constructors fix one instance and no following of page
		// switches.
		setTarget(target);
	}

	public MFWorkplaceTreeNodeHTMLTarget(String text, String iconURL, String activityURL, String target) {
		super(4, text, iconURL, iconURL, activityURL, true, false);
		setTarget(target);
	}
}
