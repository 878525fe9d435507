/*
 * Tree node for a CIS page opened in a named target, using node type 3; each constructor hands its
 * target to the inherited setTarget, and getTarget returns the inherited m_target.
 */
package com.zallador.cis.workplace;

public class MFWorkplaceTreeNodeCISTarget extends MFWorkplaceTreeNodeGeneral implements MFWorkplaceConstants {

	// node type 3: CIS page opened in a named target
	public MFWorkplaceTreeNodeCISTarget(String text, String activityURL, String target, boolean isToolAndDocNode) {
		super(3, text, null, null, activityURL, true, false, false);
		setTarget(target);
		m_isToolAndDocNode = isToolAndDocNode;
	}

	/**
	 * Passes name where the other constructor passes activityURL, the alias for both alias
	 * arguments, and leaves m_isToolAndDocNode at its inherited value.
	 */
	public MFWorkplaceTreeNodeCISTarget(String text, String alias, String name, String target) {
		super(3, text, alias, alias, name, true, false, false);
		setTarget(target);
	}

	public void setSize(String size) {
		try {
			super.setSize(size);
		} catch (MFWorkplaceTreeNodeCISTargetParseException ex) {
			return;
		}
	}

	public String getTarget() {
		return m_target;
	}
}
