package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

/**
 * IRepeatBehaviour with access to the protocol item of the enclosing control.
 */
public interface IRepeatBehaviour2 extends IRepeatBehaviour
{
	/**
	 * Makes the same decision as the one-argument form, with the enclosing control's protocol item
	 * at hand.
	 */
	public boolean checkIfAttributeRefersToRoot(String attributeName, ProtocolItem pi);
}
