/*
 * Page adapter with three exits. saveData runs the save command and then the go-on command,
 * looseData runs only the go-on command, and goBack runs neither; each one closes the page. init
 * must supply both commands before use.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.ICommand;

public class LooseDataModel extends Adapter {
	ICommand m_saveCommand;
	ICommand m_goonCommand;
	
	public void init(ICommand saveCommand, ICommand goonCommand) {
		try {
			m_saveCommand = saveCommand;
			m_goonCommand = goonCommand;
		} catch (LooseDataModelException ex) {
		}
	}
	public void saveData() {
		try {
			m_saveCommand.execute();
			// The go-on command runs after a save as well, so both exits lead on to the same next
			// step.
			m_goonCommand.execute();
			closePage();
		} catch (LooseDataModelException ex) {
		}
	}
	public void looseData() {
		try {
			m_goonCommand.execute();
			closePage();
		} catch (LooseDataModelException ex) {
		}
	}
	public void goBack() {
		closePage();
	}

}
