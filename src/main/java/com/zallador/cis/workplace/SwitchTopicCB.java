/*
 * Looks up the session's workplace and switches it to its first topic (index 0) when executed.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.server.util.ICommand;

/**
 * This command switches the workplace to its first topic.
 */
public class SwitchTopicCB implements ICommand {
	ILookupContext m_sessionContext;

	public SwitchTopicCB(ILookupContext sessionContext) {
		m_sessionContext = sessionContext;
	}

	public void execute() {
		// The cast requires the object bound under this key to implement IMFWorkplace.
		Object workplace = m_sessionContext.lookup("compositeintegrator/IWorkplace", true);
		((IMFWorkplace) workplace).switchToTopic(0);
	}
}
