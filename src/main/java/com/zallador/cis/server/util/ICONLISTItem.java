package com.zallador.cis.server.util;

/**
 * Icon of an ICONLISTInfo. It adds itself to the list passed to the constructor.
 * Clicking the icon on the client calls execute().
 */
public abstract class ICONLISTItem
{
	/**
	 * Image and text are set only by the constructor. No setters exist for them.
	 */
	protected String m_imageURL;
	protected String m_text;
	protected String m_name;
	protected String m_dragInfo;
	protected String m_dropInfo;
	protected boolean m_invisible;

	public ICONLISTItem(ICONLISTInfo info, String imageURL, String text)
	{
		m_imageURL = imageURL;
		m_text = text;
		// Runs before any subclass constructor body, so the list holds the item before its
		// subclass fields are set. A null info throws NullPointerException.
		info.addItem(this);
	}

	public String getImageURL()
	{
		return m_imageURL;
	}

	public String getText()
	{
		return m_text;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getDragInfo()
	{
		return m_dragInfo;
	}

	public void setDragInfo(String dragInfo)
	{
		m_dragInfo = dragInfo;
	}

	public String getDropInfo()
	{
		return m_dropInfo;
	}

	public void setDropInfo(String dropInfo)
	{
		m_dropInfo = dropInfo;
	}

	public boolean getInvisible()
	{
		return m_invisible;
	}

	public void setInvisible(boolean invisible)
	{
		m_invisible = invisible;
	}

	/**
	 * Called when the user clicks the icon.
	 */
	public abstract void execute();
}
