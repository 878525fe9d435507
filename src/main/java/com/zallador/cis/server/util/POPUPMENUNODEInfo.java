package com.zallador.cis.server.util;

/**
 * Is used with a POPUPMENUInfo object for building a Popup-Menu. If you build your 
 * own node you have to inherit from this node object. If the node is a default node
 * you have to set it with setIsDefaultNode().<br>
 * <br>
 * All MENUNODE commands can also be used in a POPUPMENUNODE command.
 */
public abstract class POPUPMENUNODEInfo extends MENUNODEInfo {
	/**
	 * False unless setIsDefaultNode is called.
	 */
	boolean m_isDefaultNode;

	/**
	 * Returns the value of m_isDefaultNode 
	 * 
	 * @return boolean Sets the boolean if its a default node
	 */
	 public boolean getIsDefaultNode() {
	 	return m_isDefaultNode;
	 }
	 
	 /**
	 * Sets the isDefaultNode property of the popupmenunode.
	 * 
	 * @param b Sets the isDefaultNode property
	 */
	public void setIsDefaultNode(boolean b) {
        // The catch block only matches this unchecked type; plain field assignment does not throw
        // it.
        try {
            m_isDefaultNode = b;
        } catch (POPUPMENUNODEInfoIOException e) {}
    }

	/**
	 * This is the constructor of POPUPMENUNODEInfo
	 * @param text The given text for the newly created POPUPMENUNODE
	 */
	public POPUPMENUNODEInfo(String text) {
		super(text);
	}

    /**
     * This is the constructor of POPUPMENUNODEInfo
     * @param text The given text for the newly created POPUPMENUNODE
     * @param image The given image for the newly created POPUPMENUNODE
     */
    public POPUPMENUNODEInfo(String text, String image) {
        super(text);
        // m_image is inherited from MENUNODEInfo and set after the one-argument constructor runs.
        m_image = image;
    }
}
