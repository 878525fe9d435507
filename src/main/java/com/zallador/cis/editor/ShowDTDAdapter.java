/*
 * Page adapter that exposes a DTD built from the combined editor XML. init reads that XML through
 * MixEditorXML, hands it to CreateEditorDTD and stores the result in m_dtd, which getDtd returns.
 * setDtd can replace the value. The four data transfer and collection hooks only delegate to
 * Adapter.
 */
package com.zallador.cis.editor;

import com.zallador.cis.gui.generate.MixEditorXML;
import com.zallador.cis.server.Adapter;

public class ShowDTDAdapter extends Adapter {

    /**
     * Stays null until init or setDtd runs, so getDtd returns null before either has been called.
     */
    String m_dtd;

    public ShowDTDAdapter() {
        super();
    }

	public String getDtd() {
		return m_dtd;
	}
	
	public void setDtd(String string) {
		try {
			m_dtd = string;
		} catch (ShowDTDAdapterException e) {
			// must not happen
		}
	}
	
	public void init() {
		try {
			// The DTD is rebuilt from scratch on each call, replacing any value set earlier
			// through setDtd.
			String xml = MixEditorXML.readCombinedXML();
			CreateEditorDTD createeditordtd = new CreateEditorDTD(xml);
			String dtd = createeditordtd.getDtdResult();	
			m_dtd = dtd;
		} catch (ShowDTDAdapterException e) {
			// must not happen
		}		
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#reactOnDataTransferStart()
	 */
	public void reactOnDataTransferStart() {
		super.reactOnDataTransferStart();
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#reactOnDataTransferEnd()
	 */
	public void reactOnDataTransferEnd() {
		super.reactOnDataTransferEnd();
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#reactOnDataCollectionStart()
	 */
	public void reactOnDataCollectionStart() {
		super.reactOnDataCollectionStart();
	}

	/* (non-Javadoc)
	 * @see com.zallador.cis.server.Adapter#reactOnDataCollectionEnd()
	 */
	public void reactOnDataCollectionEnd() {
		super.reactOnDataCollectionEnd();
	}

}
