package com.zallador.cis.workplace;

import com.zallador.cis.server.util.ICommand;

/**
 * A workplace tree node that executes a command when it is selected.
 */
public class MFWorkplaceTreeNodeCallback extends MFWorkplaceTreeNode implements MFWorkplaceConstants {

	// node type 6: command
	public MFWorkplaceTreeNodeCallback(String text, ICommand command) {
		// No activity URL and page switches not followed; the command set next is what runs on
		// select.
		super(6, text, null, null, null, true, false);
		setCommand(command);
	}

	public MFWorkplaceTreeNodeCallback(String text, String iconURL, ICommand command) {
		super(6, text, iconURL, iconURL, null, true, false);
		setCommand(command);
	}
}
