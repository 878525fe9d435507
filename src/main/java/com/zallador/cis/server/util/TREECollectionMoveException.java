package com.zallador.cis.server.util;

/**
 * Thrown when a node of a TREECollection cannot be moved. The reason is 0 when the node to be
 * moved is not part of the tree, 1 when the target is not part of the tree and 2 when the target
 * lies inside the moved subtree.
 */
public class TREECollectionMoveException extends Exception
{
	private static final String[] s_reasons = { "node to be moved is not part of the tree",
		"target node is not part of the tree", "target node lies inside the moved subtree" };

	public TREECollectionMoveException(int reason)
	{
		// Any reason outside 0 to 2 throws ArrayIndexOutOfBoundsException instead of building the
		// exception.
		super(s_reasons[reason]);
	}
}
