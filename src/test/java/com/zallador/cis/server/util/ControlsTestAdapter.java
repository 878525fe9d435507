/*
 * An adapter that holds one control of each kind, fills them in init, and lets their user actions
 * write to m_message, which the page reads as the property message. Inner subclasses override the
 * callbacks (execute, reactOnSelect, trigger) and use the adapter's fields. The adapter is also
 * the listener that styles date input months, loads the order rows on demand and gives the pivot
 * its data.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.server.Adapter;

/**
 * Test page with the controls that no page of the project uses, filled as an application's
 * adapter fills them; the user actions of the controls report to the property "message".
 */
public class ControlsTestAdapter extends Adapter implements IDATEINPUTListener, ISSSARRAYInfoListener, IPIVOTData
{
	String m_message = "";
	String m_city = "";
	/**
	 * Counts the orders created by prepareItems; each row is counted once, when it is first
	 * filled.
	 */
	int m_loaded;
	ICONLISTInfo m_icons = new ICONLISTInfo();
	TABSELInfo m_tabSel = new TabSel();
	TABSUBPAGESInfo m_subPages = new SubPages();
	MULTISELECTInfo m_multiSelect = new MULTISELECTInfo();
	SLIDERInfo m_slider = new Slider();
	/**
	 * The adapter is passed as the date input's listener, so prepareNextMonth styles its months.
	 */
	DATEINPUTInfo m_dateInput = new DATEINPUTInfo(this, "due");
	FLEXLINEInfo m_flexLine = new FLEXLINEInfo();
	BREADCRUMBInfo m_breadcrumb = new BREADCRUMBInfo();
	TAGCLOUDInfo m_tagCloud = new TagCloud();
	NEWSFEEDInfo m_newsFeed = new NEWSFEEDInfo(this);
	SSSARRAYInfo m_orders = new SSSARRAYInfo();
	/**
	 * Created in init, with the adapter as both of its constructor arguments.
	 */
	PIVOTInfo m_pivot;

	public void init()
	{
		// The Icon constructor adds itself to m_icons through super, so no reference needs to be
		// kept; the same holds for Crumb.
		new Icon("save.gif", "Save");
		new Icon("print.gif", "Print");
		m_tabSel.exchangeItems(new String[] { "Orders", "Invoices" });
		m_subPages.addItem("Address", "address.html");
		m_subPages.addItem("Contacts", "contacts.html");
		m_multiSelect.addItem("de", "German", true);
		m_multiSelect.addItem("en", "English", false);
		m_multiSelect.addItem("fr", "French", false);
		m_slider.setTo(5);
		m_slider.setStep(0.1f);
		// The control's settings are ";"-separated name/value pairs; the button calls onSearch,
		// which reads the city of the field.
		m_flexLine.addField(this, "valueprop;city;width;100");
		m_flexLine.addButton(this, "name;Search;method;onSearch");
		new Crumb("Home");
		new Crumb("Products");
		new Crumb("Shoes");
		m_tagCloud.addTag("java", TAGCLOUDInfo.TAGPOPULARITY_6_BIGGEST);
		m_tagCloud.addTag("xml");
		m_newsFeed.showFeed(getClass().getResource("pages/ctltest/news.rss").toString());
		// Twelve null rows, five shown; prepareItems fills the nulls on demand.
		m_orders.setRowCount(5);
		m_orders.initWithNullItems(12, this);
		m_pivot = new PIVOTInfo(this, this);
		m_pivot.getReport().setReportProp("pivot.report");
	}

	public class Icon extends ICONLISTItem
	{
		public Icon(String image, String text) { super(m_icons, image, text); }
		public void execute() { m_message = "icon " + getText(); }
	}

	public class TabSel extends TABSELInfo
	{
		public void reactOnSelect() { m_message = "tab " + getSelectedItem(); }
	}

	public class SubPages extends TABSUBPAGESInfo
	{
		public void trigger() { m_message = "page " + getItems()[getSelectedIndex()].getPageURL(); }
	}

	public class Slider extends SLIDERInfo
	{
		public void trigger() { m_message = "slider " + giveFormattedSliderValueAsFloat(); }
	}

	/** A crumb shows its page: the crumbs behind it are removed. */
	public class Crumb extends BREADCRUMBItem
	{
		public Crumb(String text) { super(m_breadcrumb, text); }

		/**
		 * Rebuilds the trail up to and including this crumb. Example: with Home, Products, Shoes,
		 * executing Products gives index 1, and Home and Products are created again.
		 */
		public void execute()
		{
			Object[] crumbs = m_breadcrumb.getItems();
			m_breadcrumb.clear();
			for (int i = 0; i <= java.util.Arrays.asList(crumbs).indexOf(this); i++)
				new Crumb(((Crumb) crumbs[i]).getText());
		}
	}

	public class TagCloud extends TAGCLOUDInfo
	{
		public void trigger() { m_message = "tag " + getSelectedTagName(); }
	}

	public class Order
	{
		int m_number;
		Order(int number) { m_number = number; }
		public int getNumber() { return m_number; }
	}

	public DATEINPUTStyleInfo prepareNextMonth(DATEINPUTInfo dateInput, int year, int month)
	{
		DATEINPUTStyleInfo style = new DATEINPUTStyleInfo();
		// Only December gets a style: day 25 red, with the tooltip "Christmas" and the year; other
		// months get an empty style.
		if (month == 12)
		{
			style.addBackgroundColor(25, "red");
			style.addTooltip(25, "Christmas " + year);
		}
		return style;
	}

	public void prepareAllItems(SSSARRAYInfo arrayInfo)
	{
		prepareItems(arrayInfo, 0, arrayInfo.size());
	}

	public void prepareItems(SSSARRAYInfo arrayInfo, int topIndex, int rowCount)
	{
		// Only null rows are filled, so rows loaded before are kept. Example: topIndex 0 and
		// rowCount 5 give the orders 100 to 104 and raise m_loaded by 5.
		for (int i = topIndex; i < topIndex + rowCount; i++)
		{
			if (arrayInfo.get(i) == null)
			{
				arrayInfo.set(i, new Order(100 + i));
				m_loaded++;
			}
		}
	}

	/**
	 * Group and value rows pair by index: North/Pears 7, South/Pears 5, North/Apples 10.
	 */
	public String[] getGroupColumnNames() { return new String[] { "Region", "Product" }; }
	public String[][] getGroupData() { return new String[][] { { "North", "Pears" }, { "South", "Pears" }, { "North", "Apples" } }; }
	public String[] getValueColumnNames() { return new String[] { "Amount" }; }
	public double[][] getValueData() { return new double[][] { { 7 }, { 5 }, { 10 } }; }

	public void showSelection()
	{
		m_message = "";
		OPTIONInfo[] options = m_multiSelect.getItems();
		// Lists the ids of the selected options, each followed by a space, e.g. "de " after init.
		for (int i = 0; i < options.length; i++)
			if (options[i].getSelected()) m_message += options[i].getId() + " ";
	}

	public void onSearch() { m_message = "search " + m_city; }

	public void showFocus() { m_message = "focus " + getCISAddons().getFocusInfo().getItemName(); }

	public String getMessage() { return m_message; }
	public String getCity() { return m_city; }
	public void setCity(String city) { m_city = city; }
	public int getLoaded() { return m_loaded; }
	public ICONLISTInfo getIcons() { return m_icons; }
	public TABSELInfo getTabSel() { return m_tabSel; }
	public TABSUBPAGESInfo getSubPages() { return m_subPages; }
	public MULTISELECTInfo getMultiSelect() { return m_multiSelect; }
	public SLIDERInfo getSlider() { return m_slider; }
	public DATEINPUTInfo getDateInput() { return m_dateInput; }
	public FLEXLINEInfo getFlexLine() { return m_flexLine; }
	public BREADCRUMBInfo getBreadcrumb() { return m_breadcrumb; }
	public TAGCLOUDInfo getTagCloud() { return m_tagCloud; }
	public NEWSFEEDInfo getNewsFeed() { return m_newsFeed; }
	public SSSARRAYInfo getOrders() { return m_orders; }
	public PIVOTInfo getPivot() { return m_pivot; }
}
