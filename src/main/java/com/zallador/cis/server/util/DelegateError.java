package com.zallador.cis.server.util;

/**
 * Unchecked wrapper that hands a caught exception on to the caller; getReference returns the
 * wrapped exception.
 */
public class DelegateError extends Error
{
	private Throwable m_reference;

	public DelegateError(Throwable reference)
	{
		// With a null reference both the message and the cause are null.
		super(reference == null ? null : reference.toString(), reference);
		m_reference = reference;
	}

	public Throwable getReference()
	{
		return m_reference;
	}
}
