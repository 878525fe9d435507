package com.zallador.cis.gui.generate;

/**
 * Base class of tag notification handlers: before endDocument the HTMLGenerator tells whether the
 * data binding (the XSD of the layout) changed during the generation.
 */
public abstract class TagNotificationHandlerBase implements ITagNotificationHandler
{
	/**
	 * Starts true, so a handler never told otherwise treats the binding as changed.
	 */
	protected boolean m_dataBindingChanged = true;

	public void setDataBindingChanged(boolean dataBindingChanged)
	{
		m_dataBindingChanged = dataBindingChanged;
	}
}
