package com.zallador.cis.workplace;

/**
 * A workplace tree node that opens an HTML page in the workplace.
 */
public class MFWorkplaceTreeNodeHTMLPage extends MFWorkplaceTreeNode implements MFWorkplaceConstants {

	// node type 1: HTML page in the workplace
	public MFWorkplaceTreeNodeHTMLPage(String text, String activityURL, boolean onlyOneInstance, boolean followPageSwitches) {
		super(1, text, null, null, activityURL, onlyOneInstance, followPageSwitches);
	}

	public MFWorkplaceTreeNodeHTMLPage(String text, String iconURL, String activityURL, boolean onlyOneInstance, boolean followPageSwitches) {
		// iconURL is passed for both images, so the node shows the same icon expanded and
		// collapsed.
		super(1, text, iconURL, iconURL, activityURL, onlyOneInstance, followPageSwitches);
	}
}
