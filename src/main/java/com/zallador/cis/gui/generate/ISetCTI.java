package com.zallador.cis.gui.generate;

/**
 * Tag handler which gets its casa tab index.
 */
public interface ISetCTI
{
	/**
	 * Receives the casa tab index to use for this tag's control.
	 */
	public void setCTI(int cti);
}
