package com.zallador.cis.zzz;

import com.zallador.cis.server.Adapter;

/**
 * This model holds a system message with its type and type image. <br>
 * @see com.zallador.cis.server.Adapter
 */
public class SystemMessage extends Adapter {
	
	/**
	 * Type and image are set separately; nothing here keeps the image in step with the type.
	 */
	private  String m_type; 
	private  String m_typeImage; 
	private  String m_message; 

	public void setType(String text) {
		m_type = text;	
	}
	public String getType() {
		return m_type;
	}
	public void setTypeImage(String text) {
		m_typeImage = text;	
	}
	public String getTypeImage() {
		return m_typeImage;
	}

	public void setMessage(String text) {
		m_message = text;	
	}
	public String getMessage() {
		return m_message;
	}
	
}
