package com.zallador.cis.workplace;

/**
 * A workplace tree node that opens a CIS page in the workplace.
 */
public class MFWorkplaceTreeNodeCISPage extends MFWorkplaceTreeNode implements MFWorkplaceConstants {

	// node type 0: CIS page in the workplace
	public MFWorkplaceTreeNodeCISPage(String text, String activityURL, boolean onlyOneInstance, boolean followPageSwitches, boolean isToolAndDocNode) {
		super(0, text, null, null, activityURL, onlyOneInstance, followPageSwitches);
		// Only this constructor sets m_isToolAndDocNode; the icon constructor below does not touch
		// it.
		m_isToolAndDocNode = isToolAndDocNode;
	}

	/**
	 * The same icon is used for the expanded and collapsed state.
	 */
	public MFWorkplaceTreeNodeCISPage(String text, String iconURL, String activityURL, boolean onlyOneInstance, boolean followPageSwitches) {
		super(0, text, iconURL, iconURL, activityURL, onlyOneInstance, followPageSwitches);
	}
}
