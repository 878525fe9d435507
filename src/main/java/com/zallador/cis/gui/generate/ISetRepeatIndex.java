package com.zallador.cis.gui.generate;

/**
 * Tag handler which gets the current repeat index (-1 outside of a repeat).
 */
public interface ISetRepeatIndex
{
	/**
	 * Implementations must accept -1, the value passed outside of a repeat.
	 */
	public void setRepeatIndex(int repeatIndex);
}
