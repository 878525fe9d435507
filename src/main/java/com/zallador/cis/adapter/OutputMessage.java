/*
 * Holds a user message as a type, a short text and a long text, plus a flag saying whether there
 * is a message to show. The flag does not follow the texts by itself. It changes only when one of
 * the setHasMessage methods runs, and the no-argument one derives it from the short text.
 */
package com.zallador.cis.adapter;

public class OutputMessage {

    /**
     * Shared instance with no texts and the flag false, built through the private constructor.
     */
    public static final OutputMessage NOMESSAGE = new OutputMessage(null, null, null, false);

    private String m_messageType;
    private String m_shortText;
    private String m_longText;
    private boolean m_hasMessage = false;

    private OutputMessage(String messageType, String shortText, String longText, boolean hasMessage) {
        super();
        m_hasMessage = hasMessage;
        m_longText = longText;
        m_shortText = shortText;
        m_messageType = messageType;

    }

    public OutputMessage() {
        super();
    }
    
    public String getLongText() {
        return m_longText;
    }

    public String getShortText() {
        return m_shortText;
    }

    public String getMessageType() {
        return m_messageType;
    }

    public boolean hasMessage() {
        return m_hasMessage;
    }
    
    public void setHasMessage() {
    	try {
    		// Only the short text counts: null or "" gives false and "x" gives true, whatever the
    		// long text holds.
    		m_hasMessage = (null != m_shortText && m_shortText.length() >= 1);
    	} catch (OutputMessageException internErr) {}

    }
    
    public void setHasMessage(boolean hasMessage) {
    	try {
    		m_hasMessage = hasMessage;
    	} catch (OutputMessageException internErr) {}
    }
    
     public boolean isHasMessage() {
    	 return m_hasMessage;
     }

	 public void setLongText(String longText) {
		try {
			m_longText = longText;
		} catch (OutputMessageException internErr) {
		}
	}

	public void setShortText(String shortText) {
		try {
			m_shortText = shortText;
		} catch (OutputMessageException internErr) {
		}
	}

 	public void setMessageType(String messageType) {
		try {
			m_messageType = messageType;
			// Blank types collapse to null: "  " becomes null and " E " becomes "E".
			if (null != m_messageType) {
				m_messageType = m_messageType.trim();
				if (m_messageType.length() < 1)
					m_messageType = null;
			}
		} catch (OutputMessageException internErr) {
		}
	}

}
