package com.zallador.cis.server.util;

/**
 * Is informed when the user changes the column headers of a grid: moving,
 * resizing, double clicking or requesting the context menu of a column.
 */
public interface IGRIDCOLHEADERChangeListener
{
	/**
	 * Move and resize pass the array of headers, and the context menu passes a single header.
	 * Double click passes both.
	 */
	public void reactOnMove(ISSSARRAYInfo source, GRIDCOLHEADERInfo[] columns);

	public void reactOnResize(ISSSARRAYInfo source, GRIDCOLHEADERInfo[] columns);

	public void reactOnContextMenuRequest(ISSSARRAYInfo source, GRIDCOLHEADERInfo column);

	public void reactOnDoubleClick(ISSSARRAYInfo source, GRIDCOLHEADERInfo column, GRIDCOLHEADERInfo[] columns);
}
