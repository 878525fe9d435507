/*
 * Page adapter with three exits: run the save command then close, run the reload command then
 * close, or just close. init must supply both commands before saveData or looseData is called.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.ICommand;

public class LooseCodingAdapter extends Adapter {
	ICommand m_saveCommand;
	ICommand m_reloadCommand;
	
	public void init(ICommand saveCommand, ICommand reloadCommand) {
		try {
			m_saveCommand = saveCommand;
			m_reloadCommand = reloadCommand;
		} catch (LooseCodingAdapterException ex) {
		}
	}
	public void saveData() {
		try {
			// The page closes only after the command has returned without throwing.
			m_saveCommand.execute();
			closePage();
		} catch (LooseCodingAdapterException ex) {
		}
	}
	public void looseData() {
		try {
			m_reloadCommand.execute();
			closePage();
		} catch (LooseCodingAdapterException ex) {
		}
	}
	public void goBack() {
		closePage();
	}
}
