/*
 * Binds sub-page information to an object whose "page" and "pageId" attributes are read directly
 * as the page and its id. When both are non-empty, loadFromDataSource looks up the page the
 * application context records for that id. If no page is recorded, or NDOUtil reports it as a
 * natpage URL, the source page is written back with "&ONUNLOADBEHAVIOUR=NOTHING" appended once.
 * Otherwise the recorded page replaces the "page" attribute. Accessors fall back to null or 0 in
 * their catch paths, and both session ids are fixed constants.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.SUBCISPAGEInfo;
import com.zallador.cis.util.StringMgmt;

import commonj.sdo.DataObject;

public class NDOSUBCISPAGE2Info extends SUBCISPAGEInfo
                                implements INDOBinding

{
  /**
   * Set by setNDO; every accessor dereferences it.
   */
  private INDOObject m_NDO;

	public void loadFromDataSource()
	{
		try
		{
			ServerLog.append("D", "");
			AbstractNDOAdapter ndoAdapter = (AbstractNDOAdapter)m_NDO.getGraph().getAdapter();
			String pageId = getPageId ();
			String page = getPage();
			// If either value is null or empty, nothing is written.
			if (pageId!=null && page!=null && pageId.length()!=0 && page.length()!=0) {

         String curSubPage = ndoAdapter.getPageContext().getApplicationContext().getPageInfo(pageId);

         if (page != null && ndoAdapter.isNatUpperCase())
         {
            // replaceFirst treats the pattern as a regex, which is why the dot is escaped; in the
            // replacement, the backslash turns "\\." back into a plain dot, and only the first
            // match is rewritten.
            page = StringMgmt.replaceInString
            					("XCIPARAMETERS", "xciParameters",
                   		     page.replaceFirst("CISNATURAL/NATLOGON\\.HTML","cisnatural/NatLogon\\.html"));
         }

			String newPageValue = null;         		
         if (curSubPage == null || NDOUtil.isNatpageUrl(curSubPage)) {
         	// The endsWith check keeps repeated loads from stacking the suffix. Example:
         	// "p.html?a=1" becomes "p.html?a=1&ONUNLOADBEHAVIOUR=NOTHING", and a second load
         	// leaves it as it is.
         	newPageValue = page.endsWith("&ONUNLOADBEHAVIOUR=NOTHING") ? page : page + "&ONUNLOADBEHAVIOUR=NOTHING";
         }
         else {
				// A recorded page that is not a natpage URL takes precedence over the data source.
				newPageValue = curSubPage;
         }
				m_NDO.setAttributeValue("page", newPageValue);
			}
		}
		catch (NDOSUBCISPAGE2InfoException e)
		{
		}
	}

	public void setNDO(INDOObject ndo)
	{
		try
		{
			ServerLog.append ("I", ".....> NDOSUBCISPAGE2Info.setNDO");
			m_NDO = ndo;
		}
		catch (NDOSUBCISPAGE2InfoException e)
		{
		}
	}

	public String getPage()
	{
		try
		{
			return (String) m_NDO.getAttributeValue ("page");
		}
		catch (NDOSUBCISPAGE2InfoException e)
		{
			return null;
		}
	}

	public String getPageId()
	{
		try
		{
			return (String) m_NDO.getAttributeValue ("pageId");
		}
		catch (NDOSUBCISPAGE2InfoException e)
		{
			return null;
		}
	}

	public String getSessionId()
	{
		// getSessionId and getSubsessionId return the same constant.
		return "inittini";
	}

	public String getSubsessionId()
	{
		return "inittini";
	}

	public void discard()
	{
		try
		{
			ServerLog.append ("I", ".....> NDOSUBCISPAGE2Info.discard");
			m_NDO = null;
		}
		catch (NDOSUBCISPAGE2InfoException e)
		{
		}
	}

  /** Reads the change index from the data object; 0 if it is not set. */
	public long getChangeIndex() 
	{
		try
		{
			DataObject dobj = m_NDO.getDataObject ();
			if (! dobj.isSet ("changeIndex")) {
				return 0;
			}
			// The int value is widened to the long return type.
			return dobj.getInt ("changeIndex");
		}
		catch (NDOSUBCISPAGE2InfoException e)
		{
			return 0;
		}
	}
	
	
	public String[] findDynamicAccessProperties(){
			return null;
	}
	
	public void invokeMethod(String arg0) {
	}
	
	public Object getPropertyValue(String arg0) {
			return null;
	}
	
	public void setPropertyValue(String arg0, Object arg1) {
	}
	
	public Class getClassForProperty(String arg0) {
			return null;
	}
}
