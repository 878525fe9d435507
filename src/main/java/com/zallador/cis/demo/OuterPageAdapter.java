/*
 * Holds the selected article. On showDetails it fills the InnerPageAdapter with that article and
 * raises a refresh flag that the page reads through getRefreshInnerPage.
 */
package com.zallador.cis.demo;

import com.zallador.cis.server.Adapter;

public class OuterPageAdapter extends Adapter {

    String m_article;
    
    boolean m_refreshInnerPage = false;
    
    
    public void reactOnDataTransferStart() {
      try {     
        super.reactOnDataTransferStart();
        // Clearing the flag after the superclass hook means a refresh request lasts only until the
        // next transfer starts.
        m_refreshInnerPage = false;
      } catch (OuterPageAdapterException aOuterPageAdapterException) {
        return;
      }
    }    
    
    
    public String getInnerPage() {
        return "/HTMLBasedGUI/com.zallador.cis.demo.demoinnerpage.html";
    }
	
	
    public void setArticle(String aArticle) {
		try {
			m_article = aArticle;
		} catch (OuterPageAdapterException e) {
		}
    }

	public String getArticle() {
		return m_article;
    }
	
	public boolean getRefreshInnerPage() {
		return m_refreshInnerPage;
    }
	
	
	public void showDetails() {
      try {			
		  // show details by initializing the InnerPage data
          // and toggle refreshInnerPage 
		  // (reset to false at the start of each data transfer)
		  InnerPageAdapter anInnerPageAdapter = (InnerPageAdapter)findAdapter(InnerPageAdapter.class);
          // init runs before the flag is set, so the inner page data is in place whenever the flag
          // is true.
          anInnerPageAdapter.init(m_article);
		  
		  m_refreshInnerPage = true;
		  
	    } catch (OuterPageAdapterException e) {
	   }
    }

}
