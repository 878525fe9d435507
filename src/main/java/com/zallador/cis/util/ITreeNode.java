package com.zallador.cis.util;

/**
 * A node of a tree shown as a flat list: its level in the tree and whether it is opened (1) or
 * closed (0).
 */
public interface ITreeNode
{
	public int getLevel();

	/**
	 * The opened state is an int: 1 for opened, 0 for closed.
	 */
	public int getOpened();

	public void setOpened(int opened);
}
