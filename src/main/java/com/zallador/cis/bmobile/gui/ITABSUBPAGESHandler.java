package com.zallador.cis.bmobile.gui;

/**
 * Container of tabs (TABSUBPAGES, VERTICALTABSUBPAGES): the straight tabs and the pager inside
 * register at it.
 */
public interface ITABSUBPAGESHandler
{
	public void addStraightTab();

	public int getStraightTabIndex();

	public boolean isTriggerServer();

	/**
	 * The pager registers through this call with its count and HTML code.
	 */
	public void addPager(int pagerCount, String pagerHtmlCode);

	public String getValueprop();
}
