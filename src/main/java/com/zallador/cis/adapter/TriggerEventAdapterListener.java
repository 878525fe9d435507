/*
 * Lets an adapter queue method calls through its "xcitriggerevent" property. At the end of the
 * invoke phase the listener reads that property, clears it, and invokes the method it names. It
 * repeats until the property is null or empty, so an invoked method that sets the property again
 * chains another call. Adapters that do not implement IDynamicAccess leave the listener inactive,
 * and all other callbacks do nothing.
 */
package com.zallador.cis.adapter;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IAdapterListener;
import com.zallador.cis.server.IDynamicAccess;

public class TriggerEventAdapterListener implements IAdapterListener{
	
	private IDynamicAccess m_adapter;
	
	public void init(Adapter adapter) {
		if (adapter instanceof IDynamicAccess) {
			// Stays null for other adapters, which turns reactOnInvokePhaseEnd into a no-op.
			m_adapter = (IDynamicAccess) adapter;
		}
	};

	public void reactOnDataCollectionStart(){};
	public void reactOnDataCollectionEnd(){};

	public void reactOnInvokePhaseStart(){};
	public void reactOnInvokePhaseEnd(){
		try {
			if (null != m_adapter) {
				String event;
				for (;;) {
					event = (String) m_adapter.getPropertyValue("xcitriggerevent");
					if (null == event || event.length() == 0)
						break;
					// Clearing before invoking keeps the loop from reading the same event again
					// and running it forever.
					m_adapter.setPropertyValue("xcitriggerevent", "");
					m_adapter.invokeMethod(event);
				}
			}
		} catch (TriggerEventAdapterListenerException internErr) {}
	};

	public void reactOnDataTransferStart(){};
	public void reactOnDataTransferEnd(){};

	public void reactOnDestroy(){};
}
