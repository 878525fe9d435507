package com.zallador.cis.server;

/**
 * Listener that is registered at an adapter (see Adapter.addAdapterListener) and is told about the
 * phases of each request the adapter runs through.
 */
public interface IAdapterListener
{
	/**
	 * Called right after the listener has been added to this adapter.
	 */
	public void init(Adapter adapter);

	public void reactOnDataTransferStart();

	public void reactOnDataTransferEnd();

	public void reactOnInvokePhaseStart();

	public void reactOnInvokePhaseEnd();

	public void reactOnDataCollectionStart();

	public void reactOnDataCollectionEnd();

	public void reactOnDestroy();
}
