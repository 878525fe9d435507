/*
 * Builds a control's attribute description in memory, saves it as XML through the loader singleton
 * and loads that XML back. The description has a FIELD tag, one category, one attribute with a
 * popup flag and one valid value. The test checks that the label, name, value, popup flag and
 * number of valid values survive the round trip.
 */
package com.zallador.cis.editor.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.editor.sdo.cis.controlattrs.AttrinfoType;
import com.zallador.cis.editor.sdo.cis.controlattrs.Category;
import com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs;
import com.zallador.cis.editor.sdo.cis.controlattrs.ValidvalueType;

import org.junit.Test;

/** The attribute description of a control, written and read through the controlattrs types. */
public class ControlAttributesXSDLoaderTest
{
	@Test
	public void attributeDescriptionIsSavedAndLoadedAgain()
	{
		ControlAttributesXSDLoader loader = ControlAttributesXSDLoader.getInstance();
		Controlattrs attrs = loader.createConrolattrs();
		attrs.setTagname("FIELD");
		Category category = attrs.createCategory();
		category.setLabel("Basics");
		AttrinfoType width = category.createAttrinfo();
		width.setName("width");
		width.setValue("100");
		width.setPopupavailable(true);
		ValidvalueType value = width.createValidvalue();
		value.setValue("100%");
		value.setValuetext("full width");

		String xml = loader.saveConrolattrs(attrs);
		// The saved XML must fit on one line, with no newline character anywhere in it.
		assertTrue(xml, xml.indexOf('\n') < 0);

		Controlattrs loaded = loader.loadControlattrs(xml);
		// getCategory returns an untyped list, so its elements are cast; index 0 is the only
		// category created above.
		Category loadedCategory = (Category) loaded.getCategory().get(0);
		assertEquals("Basics", loadedCategory.getLabel());
		AttrinfoType loadedWidth = (AttrinfoType) loadedCategory.getAttrinfo().get(0);
		assertEquals("width", loadedWidth.getName());
		assertEquals("100", loadedWidth.getValue());
		assertTrue(loadedWidth.isPopupavailable());
		// Only the number of valid values is compared here, not their value or text.
		assertEquals(1, loadedWidth.getValidvalue().size());
	}
}
