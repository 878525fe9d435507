package com.zallador.cis.gui.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.generate.IXSDGenerationHandler;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

/**
 * Generation support for the HOTKEYS attribute of controls: a semicolon separated list of pairs
 * key;method, a key being the key code with the modifiers in front, e.g.
 * "ctrl-alt-65;onSave;13;onEnter".
 */
public class HOTKEYGenerationUtil
{
	/**
	 * Registers the methods of the hotkeys at the protocol (and the XSD) and reports hotkeys whose
	 * key code is not a number.
	 * 
	 * @param hotkeys value of the HOTKEYS attribute, may be null
	 * @param protocolItem protocol item of the control
	 */
	public static void generateHotkeys(String hotkeys, ProtocolItem protocolItem)
	{
		if (hotkeys == null || hotkeys.length() == 0)
			return;

		protocolItem.addJsLib("../HTMLBasedGUI/general/HOTKEYControls.js");

		String[] parts = CSVManager.decodeString(hotkeys, ";");
		// Parts are taken in pairs of key and method; a final key without a method is skipped, so
		// "13;onEnter;27" handles only 13.
		for (int i = 0; i + 1 < parts.length; i += 2)
		{
			String[] keys = CSVManager.decodeString(parts[i], "-");
			try
			{
				// Only the last dash-separated piece must be a number; modifiers such as ctrl or
				// alt are not checked, so "ctrl-alt-65" checks "65".
				Integer.parseInt(keys[keys.length - 1].trim());
			}
			catch (NumberFormatException ex)
			{
				// With admin layout warnings the bad key becomes a protocol problem; otherwise it
				// becomes an error message.
				if (protocolItem.isAdminLayoutWarnings())
					protocolItem.addMessage4Problem(Protocol.CIS_HOTKEY_VALUE, "Hotkey " + parts[i] + " has no valid key code");
				else
					protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Hotkey " + parts[i] + " has no valid key code"));
			}

			// The method is registered even when the key code was reported as invalid.
			String method = parts[i + 1];
			protocolItem.addMethod(method);
			IXSDGenerationHandler xsdHandler = protocolItem.findXSDGenerationHandler();
			if (xsdHandler != null)
				xsdHandler.addAdapterEvent(protocolItem, method);
		}
	}
}
