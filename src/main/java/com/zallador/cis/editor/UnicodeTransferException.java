package com.zallador.cis.editor;

/**
 * <p>
 * Runtime exception caught by the accessors of {@link UnicodeTransfer}.
 */
public class
UnicodeTransferException

	extends
		RuntimeException

{
}
