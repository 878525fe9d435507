/*
 * Checks how GRIDCollection sorts and selects items of the nested Row bean, whose properties it
 * reads by name. The sort tests trace the row order that grid builds through one and two sort keys
 * and through the SORTInfo presets. The selection test records each row's selected flag as a digit
 * string.
 */
package com.zallador.cis.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallador.cis.server.WebApp;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the grid controls rest on: sorting by one or more columns and selection through
 * the select prop.
 */
public class GridRulesTest
{
	public static class Row
	{
		String m_name;
		int m_age;
		boolean m_selected;
		boolean m_selectable = true;

		public Row(String name, int age)
		{
			m_name = name;
			m_age = age;
		}

		public String getName() { return m_name; }
		public int getAge() { return m_age; }
		public boolean getSelected() { return m_selected; }
		public void setSelected(boolean selected) { m_selected = selected; }
		public boolean getSelectable() { return m_selectable; }
	}

	/** The items' properties are accessed as in the server: the web application is started. */
	@BeforeClass
	public static void startServer() throws Exception
	{
		WebApp.url("/");
	}

	private static GRIDCollection grid(int size)
	{
		GRIDCollection grid = new GRIDCollection();
		for (int i = 0; i < size; i++)
		{
			// (i * 7) % size permutes 0 to size - 1: for 6 the names run na to nf with ages 0 1 2
			// 0 1 2, for 5 they run na nc ne nb nd.
			grid.add(new Row("n" + (char) ('a' + (i * 7) % size), i % 3));
		}
		return grid;
	}

	@Test
	public void sortInfoSortsByOneOrSeveralColumns()
	{
		GRIDCollection grid = grid(6);
		// Read first to prove that the sort raises the change index.
		long before = grid.m_changeIndex;
		// false means descending, so after sort nf leads and na is last.
		grid.prepareColumnSort("name", false);
		grid.sort();
		assertEquals("nf", ((Row) grid.get(0)).getName());
		assertEquals("na", ((Row) grid.get(5)).getName());
		assertTrue(grid.m_changeIndex > before);
		// the sort status the client sets for a column sorts as well: "true" means ascending
		grid.setPropertyValue("sortStatusForName", "true");
		assertEquals("na", ((Row) grid.get(0)).getName());

		((GRIDCollection.MySORTInfo) grid.getSortInfo()).sort(new String[] { "age", "name" }, new boolean[] { true, false });
		String order = "";
		for (int i = 0; i < grid.size(); i++)
		{
			order += ((Row) grid.get(i)).getAge() + ((Row) grid.get(i)).getName() + " ";
		}
		assertEquals("0nd 0na 1ne 1nb 2nf 2nc ", order);
	}

	@Test
	public void theOneSortItemOfTheLayoutSortsTheGridAtOnce()
	{
		GRIDCollection grid = grid(6);
		SORTInfo sortInfo = (SORTInfo) grid.getSortInfo();
		sortInfo.setOriginalColumnSequenceAsCSVString("name;age");
		// Setting the single sort item sorts at once, without sort(): name descending puts nf
		// first.
		sortInfo.setOriginalSortItemsAsCSVString("name;false");
		assertEquals("nf", ((Row) grid.get(0)).getName());
		assertEquals("name", sortInfo.getSortProperty());
	}

	@Test
	public void textGridRestoresEachColumnAtItsIndex()
	{
		TEXTGRIDCollection grid = new TEXTGRIDCollection();
		grid.setOriginalColumnSequenceAsCSVString("name;age");
		// Each header carries its index, so age at 0 and name at 1 reverse the sequence, and the
		// widths follow it: 50;100.
		grid.restoreGridColHeaderWidths(new GRIDCOLHEADERInfo[] { new GRIDCOLHEADERInfo(1, "name", "100"), new GRIDCOLHEADERInfo(0, "age", "50") });
		assertEquals("age", grid.getColumnSequence()[0]);
		assertEquals("50;100", grid.getColumnWidthsAsCSVString());
	}

	@Test
	public void sortWithLocaleByAColumnThatIsNoString()
	{
		GRIDCollection grid = new GRIDCollection(Locale.ENGLISH);
		for (int i = 0; i < 3; i++)
		{
			Row row = new Row("n" + i, i);
			row.m_selected = i != 1;
			grid.add(row);
		}
		((GRIDCollection.MySORTInfo) grid.getSortInfo()).sort("selected", true);
		// Only n1 has selected false, and ascending puts false first.
		assertEquals("n1", ((Row) grid.get(0)).getName());
	}

	@Test
	public void selectionThroughTheSelectProp()
	{
		GRIDCollection grid = grid(5);
		grid.setSelectProp("selected");
		// The grid writes selection into selected and leaves rows whose selectable is false; row 3
		// becomes such a row.
		grid.setSelectableProp("selectable");
		((Row) grid.get(3)).m_selectable = false;

		grid.setSelectIndex(1);
		assertEquals("01000", flags(grid));
		assertEquals(1, grid.getLastSelectedIndex());

		grid.setCtrlSelectIndex(2);
		assertEquals("01100", flags(grid));
		grid.setCtrlSelectIndex(1);
		assertEquals("00100", flags(grid));

		// the range runs from the last selected row; rows that are not selectable stay as they are
		grid.setShiftSelectIndex(4);
		// The range starts at row 1, the last ctrl index, though that row was just deselected:
		// rows 1 to 4 are set except row 3.
		assertEquals("01101", flags(grid));

		grid.setSingleSelectProp("selected");
		// Once a single-select prop is set, ctrl selection clears the other rows.
		grid.setCtrlSelectIndex(0);
		assertEquals("10000", flags(grid));
	}

	private static String flags(GRIDCollection grid)
	{
		String s = "";
		for (int i = 0; i < grid.size(); i++)
		{
			s += ((Row) grid.get(i)).getSelected() ? "1" : "0";
		}
		return s;
	}
}
