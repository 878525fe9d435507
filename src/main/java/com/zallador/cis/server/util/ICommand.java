package com.zallador.cis.server.util;

/**
 * A command that is handed to a control or popup and executed later,
 * for example when the user presses a button of a popup.
 */
public interface ICommand
{
	/**
	 * Executes the command.
	 */
	public void execute();
}
