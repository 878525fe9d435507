package com.zallador.cis.server;

/**
 * Adapter listener that does nothing; listeners extend it and override the phases they need.
 */
public class DefaultAdapterListener implements IAdapterListener
{
	/**
	 * InteractionModel calls this right after adding the listener to the adapter; the adapter
	 * passed in is ignored here.
	 */
	public void init(Adapter adapter)
	{
	}

	public void reactOnDataTransferStart()
	{
	}

	public void reactOnDataTransferEnd()
	{
	}

	public void reactOnInvokePhaseStart()
	{
	}

	public void reactOnInvokePhaseEnd()
	{
	}

	public void reactOnDataCollectionStart()
	{
	}

	public void reactOnDataCollectionEnd()
	{
	}

	public void reactOnDestroy()
	{
	}
}
