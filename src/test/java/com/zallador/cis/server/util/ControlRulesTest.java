/*
 * Checks that addCombodyn stores the control's parameters after "CONTROL;combodyn". A combo
 * without opttextprop must throw an Error and leave neither a second control nor the access path
 * extension "regions.null" behind.
 */
package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zallador.cis.server.Adapter;

import org.junit.Test;

/**
 * Rules of the controls' data that the pages do not show at once.
 */
public class ControlRulesTest
{
	@Test
	public void flexLineComboNeedsAllItsOptionProperties()
	{
		Adapter owner = new Adapter() {};
		FLEXLINEInfo line = new FLEXLINEInfo();
		line.addCombodyn(owner, "optarrayprop;countries;opttextprop;name;optidprop;id");
		assertEquals("CONTROL;combodyn;optarrayprop;countries;opttextprop;name;optidprop;id", ((FLEXLINEInfo.FLEXLINEControlInfo) line.getControl(0)).getParams());
		String error = null;
		try
		{
			// opttextprop is missing here; the message of the Error is checked below.
			line.addCombodyn(owner, "optarrayprop;regions;optidprop;id");
		}
		catch (Error e)
		{
			error = e.getMessage();
		}
		assertEquals("Attribute opttextprop is not set", error);
		assertFalse(owner.findAccessPathExtensions().contains("regions.null"));
		assertEquals(1, line.getControls().length);
	}
}
