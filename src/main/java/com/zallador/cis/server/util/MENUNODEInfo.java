package com.zallador.cis.server.util;

/**
 * Node of a menu (MENU control). The menu's TREECollection holds the nodes; a node
 * shows its text and an optional image. Selecting a node calls reactOnSelect(), which
 * every menu node implements. Opening and closing a menu node is done on the client,
 * so reactOnToggle() does nothing.
 */
public abstract class MENUNODEInfo extends NODEInfo
{
	/**
	 * Stays null when the node is created without an image.
	 */
	protected String m_image;

	protected MENUNODEInfo()
	{
		super();
	}

	public MENUNODEInfo(String text)
	{
		super(text);
	}

	/**
	 * The only constructor that sets the image. The others leave it to setImage.
	 */
	public MENUNODEInfo(String text, String image)
	{
		super(text);
		m_image = image;
	}

	public String getImage()
	{
		return m_image;
	}

	public void setImage(String image)
	{
		m_image = image;
	}

	public void reactOnToggle()
	{
	}
}
