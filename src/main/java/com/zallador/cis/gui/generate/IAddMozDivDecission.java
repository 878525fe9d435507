package com.zallador.cis.gui.generate;

/**
 * Decides whether a control is wrapped into a div that makes it grow with its container.
 */
public interface IAddMozDivDecission
{
	/**
	 * Returns true when the control should get the growing div.
	 */
	public boolean checkIfToAddMozDiv();
}
