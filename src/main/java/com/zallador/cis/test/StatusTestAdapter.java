package com.zallador.cis.test;

/**
 * Test adapter that switches between the display states DISPLAY, EDIT and ERROR.
 */
public class StatusTestAdapter extends com.zallador.cis.server.Adapter {
	/**
	 * Plain boolean property with no effect on the display status.
	 */
	private boolean m_value;

	/**
	 * Display mode to display in the status of the StatusTestAdapter.
	 */
	private String m_displayStatus;

	/**
	 * @return The value.
	 */
	public boolean getValue() {
		return m_value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(boolean value) {
// KEEP-BLOCK StatusTestAdapter 11
		m_value = value;
// END-KEEP-BLOCK
	}

	/**
	 * @return The displayStatus.
	 */
	public String getDisplayStatus() {
		// Null until one of the switch methods has run.
		return m_displayStatus;
	}

	/**
	 * Switches to the DISPLAY state of the StatusTestAdapter.
	 */
	public void switchToDISPLAY() {
// KEEP-BLOCK StatusTestAdapter switchToDISPLAY
		m_displayStatus = "DISPLAY";
// END-KEEP-BLOCK
	}

	/**
	 * Switches to the EDIT state of the StatusTestAdapter.
	 */
	public void switchToEDIT() {
// KEEP-BLOCK StatusTestAdapter switchToEDIT
		m_displayStatus = "EDIT";
// END-KEEP-BLOCK
	}

	/**
	 * Switches to the ERROR state of the StatusTestAdapter.
	 */
	public void switchToERROR() {
// KEEP-BLOCK StatusTestAdapter switchToERROR
		m_displayStatus = "ERROR";
// END-KEEP-BLOCK
	}

}

/* END OF StatusTestAdapter */
