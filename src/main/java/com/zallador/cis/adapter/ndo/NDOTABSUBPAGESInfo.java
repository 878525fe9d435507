/*
 * Binds a server-side tab-subpages control to an NDO object. loadFromDataSource rebuilds the tab
 * list from the NDO's "tabitems" children, rewrites each usable page URL with session, subsession
 * and page parameters, and writes that URL back to the NDO. The selected index is kept both in the
 * control and in the NDO's "selectedIndex" attribute. The change index is put back when the
 * rebuilt tab signature equals the previous one. setNDO must come before loading or triggering,
 * since both dereference the NDO; setPropertyValue configures the straight tab count and an
 * optional pager, which trigger consults.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.TABSUBPAGESInfo;
import com.zallador.cis.util.StringMgmt;

import java.util.Iterator;
import java.util.List;

/**
 * CIS control binding implementation class for
 * TABSUBPAGES, which allows to reflect
 * the NDO state for a server side
 * TABSUBPAGES.
 */
public class NDOTABSUBPAGESInfo extends TABSUBPAGESInfo
        implements INDOBinding {
    
    /**
     * Bound NDO, null before setNDO and after discard; setPropertyValue and setSelectedIndex check
     * it for null, loading and triggering do not.
     */
    INDOObject m_tabNDO;
    /** defaults to non-paged mode */
    private int m_straightTabCount;
    /** is null for non-paged mode */
    private PagerInfo m_pager = null;
    
    /**
     * @see INDOBinding#loadFromDataSource()
     */
    public void loadFromDataSource() {
        ServerLog.append("D", "");
        // Signature of the current tabs: each name, then its page URL unless null or ".html" (any
        // case), then its page id, compared with the rebuilt list at the end.
        StringBuilder lastTabsSB = new StringBuilder();
        TABSUBPAGESInfo.TabInfo[] tabInfoLast = getItems();
        for (int i = 0; i < tabInfoLast.length; i++) {
            lastTabsSB.append(tabInfoLast[i].getName());
            String lastPageURL = tabInfoLast[i].getPageURL();
            if (lastPageURL != null && !".html".equalsIgnoreCase(lastPageURL)) {
                lastTabsSB.append(tabInfoLast[i].getPageURL());
            }
            String lastPageId = tabInfoLast[i].getPageId();
            if (lastPageId != null)
                lastTabsSB.append(lastPageId);
        }
        // save change index so it can be restored if nothing changed
        long changeIdx = getChangeIndex();
        // save selected index, preferring the value stored in the NDO
        int saveIdx = super.getSelectedIndex();
        // The NDO's "selectedIndex" wins over the control's own index, e.g. control 2 and NDO "0"
        // gives 0; any failure, such as a non-numeric value, keeps the control's index.
        try {
            if( m_tabNDO.isSet( "selectedIndex" )) {
                String idx = m_tabNDO.getAttributeValue( "selectedIndex" ).toString();
                saveIdx = Integer.parseInt( idx );
            }
        } catch( Throwable e ) {
            // keep the previous index
        }
        // Calls the base setter directly, so the index is not written back to the NDO the way the
        // overridden setSelectedIndex would.
        super.setSelectedIndex( saveIdx );
        removeAllItems();
        StringBuilder currTabsSB = new StringBuilder();
        // A non-zero count set through setPropertyValue is pushed to the NDO on every load; zero
        // leaves the attribute as it is.
        if (m_straightTabCount != 0)
            m_tabNDO.setAttributeValue("straightTabCount", m_straightTabCount);
        NDOList list = (NDOList) m_tabNDO.getChild( "tabitems" );
        // Without a "tabitems" list the control stays empty and the saved change index is not
        // restored.
        if (list == null)
            return;
        List elems = list.getChildren();
        Iterator it = elems.iterator();
        while ( it.hasNext() ) {
            INDOObject tab = (INDOObject) it.next();
            String name = (String) tab.getAttributeValue( "name" );
            String pageURL = (String) tab.getAttributeValue( "pageURL" );
            String pageId  = (String) tab.getAttributeValue( "pageid" );
            String pageName  = (String) tab.getAttributeValue( "pagename" );
            // Level stays -1 when absent, which selects the addItem overload without a level; a
            // non-numeric value throws out of this method.
            Object o = tab.getAttributeValue( "level" );
            int level = -1;
            if( o != null )
                level = Integer.parseInt( o.toString() );
            // An empty page id counts as absent and is also unset in the NDO, so later loads see
            // it unset.
            if( pageId != null && pageId.length() == 0 ) {
                tab.unset( "pageid" );
                pageId = null;
            }
            currTabsSB.append(name);
            if (pageURL != null && !".html".equalsIgnoreCase(pageURL)) {
                currTabsSB.append(pageURL);
            }
            // Only non-blank URLs other than ".html" are rewritten; other tabs keep their URL as
            // read.
            if (pageURL != null && !".html".equalsIgnoreCase(pageURL) && pageURL.trim().length() > 0) {
                AbstractNDOAdapter adpt = (AbstractNDOAdapter)m_tabNDO.getGraph().getAdapter();
                String sesId = adpt.findSessionId();
                String subId = adpt.findSubsessionId();
                // Natural page with a page id: a URL registered for that id in the application
                // context replaces the tab URL; otherwise missing parameters are appended. The
                // checks are substring tests, so a URL already holding "SUBSESSIONID" also passes
                // the "SESSIONID" check and gets no SESSIONID.
                if( pageId != null && NDOUtil.isNatpageUrl( pageURL )) {
                    String url = adpt.getPageContext().getApplicationContext().getPageInfo( pageId );
                    if( url == null ) {
                        if( pageURL.indexOf("SESSIONID") < 0 ) {
                            pageURL += "&SESSIONID="+sesId;
                        }
                        if( pageURL.indexOf("SUBSESSIONID") < 0 ) {
                            pageURL += "&SUBSESSIONID="+subId;
                        }
                        if( pageURL.indexOf("MODELID") < 0 ) {
                            pageURL += "&ONUNLOADBEHAVIOUR=NOTHING&MODELID="+pageId;
                        }
                    } else
                        pageURL = url;
                } else if( pageName != null && pageName.length() > 0 ) {
                    // With a page name, the inner subsession id is the session's subsession id,
                    // "_" and the NDO's relative name, which ties the inner page to this control's
                    // NDO.
                    String relName = subId +
                            "_" +
                            m_tabNDO.getGraph().fullName2relName( m_tabNDO.getFullName() );
                    if( pageURL.indexOf("SESSIONID") < 0 ) {
                        pageURL += "&SESSIONID="+sesId;
                    }
                    // A bare page name is put under the project, e.g. "orders" in project "shop"
                    // becomes "/shop/orders"; names holding a slash are used unchanged.
                    if( pageName.indexOf("/") < 0 ) {
                        pageName = "/" + adpt.getPageContext().getProjectName() +
                                "/" + pageName;
                    }
                    // Swaps the first logon path for the page name, e.g.
                    // ".../cisnatural/NatLogon.html?x" becomes ".../shop/orders.html?x".
                    String innerURL = pageURL.replaceFirst("/cisnatural/NatLogon", pageName);
                    // In upper-case mode the logon path may be upper case and so unmatched above;
                    // this turns it back to the mixed-case "cisnatural/NatLogon.html", the escaped
                    // dot in the replacement giving a plain dot.
                    if (adpt.isNatUpperCase()) {
                        innerURL = innerURL.replaceFirst("CISNATURAL/NATLOGON\\.HTML", "cisnatural/NatLogon\\.html");
                    }
                    if( innerURL.indexOf("SUBSESSIONID") < 0 ) {
                        innerURL += "&SUBSESSIONID="+relName;
                    }
                    if( innerURL.indexOf("ONPAGESWITCH") < 0 ) {
                        innerURL += "&ONUNLOADBEHAVIOUR=NOTHING&ONPAGESWITCH=SEND";
                    }
                    pageURL =  innerURL;
                }
                // In upper-case mode the final URL gets the mixed-case "xciParameters" spelling
                // back.
                if (adpt.isNatUpperCase()) pageURL = StringMgmt.replaceInString("XCIPARAMETERS", "xciParameters", pageURL);
                // Storing the rewritten URL lets later loads start from it, where the presence
                // checks skip parameters already added.
                tab.setAttributeValue( "pageURL", pageURL );
            }
            if( pageId != null )
                currTabsSB.append(pageId);
            if( level >= 0 ) {
                addItem( name, pageURL, pageId, level );
            } else {
                addItem( name, pageURL, pageId );
            }
        }
        // An unchanged signature means the rebuild is not reported as a change, so the saved
        // change index is assigned straight back to the field.
        if (currTabsSB.toString().equals(lastTabsSB.toString())) {
            // restore saved change index as nothing has changed
            m_changeIndex  = changeIdx;
        }
    }
    
    /**
     * @see INDOBinding#setNDO(INDOObject)
     */
    public void setNDO( INDOObject ndo ) {
        ServerLog.append("I", ".....> NDOTABSUBPAGESInfo.setNDO");
        m_tabNDO = ndo;
    }
    
    /**
     * @see INDOBinding#discard()
     */
    public void discard() {
        ServerLog.append("I", ".....> NDOTABSUBPAGESInfo.discard");
        m_tabNDO = null;
    }
    
    /**
     * With a pager, a selection at or past the straight tabs reports the index and the item offset
     * by the straight count, e.g. count 3 and selection 5 pass item 2's name. Then the base
     * trigger runs and the NDO's generated "trigger" method is invoked with the NDO's query.
     */
    public void trigger() {
        if (m_pager != null) {
            if (this.getSelectedIndex() >= m_straightTabCount) {
                m_pager.trigger(this.getSelectedIndex(), getItems()[this.getSelectedIndex() - m_straightTabCount].getName());
            }
        }
        super.trigger();
        AbstractNDOAdapter nadpt = (AbstractNDOAdapter)m_tabNDO.getGraph().getAdapter();
        String trgMeth = NDOUtil.generateMethodName( m_tabNDO, "trigger" );
        nadpt.invokeMethod( trgMeth, m_tabNDO.getQuery() );
    }
    
    /**
     * @see INDOBinding#invokeMethod(String)
     */
    public void invokeMethod( String propName ) {
    }
    
    /**
     * @see INDOBinding#getPropertyValue(String)
     */
    public Object getPropertyValue( String propName ) {
        return null;
    }
    
    /**
     * @see INDOBinding#setPropertyValue(String,Object)
     */
    public void setPropertyValue( String propName, Object value ) {
        // Property names match case-insensitively; the value's string form is parsed, so a
        // non-numeric value throws, and the count reaches the NDO as a string when one is bound.
        if (propName.equalsIgnoreCase("straightTabCount")) {
            m_straightTabCount = Integer.parseInt("" + value);
            if (m_tabNDO != null) {
                m_tabNDO.setAttributeValue("straightTabCount",  ""+m_straightTabCount);	
            }
        }
        if (propName.equalsIgnoreCase("pagerCount")) {
            // Each "pagerCount" replaces the pager; until one arrives trigger skips pager
            // handling.
            m_pager = new PagerInfo(Integer.parseInt("" + value));
        }
    }
    
    /**
     * @see INDOBinding#findDynamicAccessProperties()
     */
    public String[] findDynamicAccessProperties() {
        return null;
    }
    
    /**
     * @see INDOBinding#getClassForProperty(String)
     */
    public Class getClassForProperty( String propName ) {
        return null;
    }
    
    //	sets the selected index and stores it in the NDO
	public void setSelectedIndex(int idx) {
		// Stored as a string so the next loadFromDataSource reads it back; with no bound NDO only
		// the control changes.
		if (m_tabNDO != null) {
			m_tabNDO.setAttributeValue( "selectedIndex", ""+idx );	
		}
		
        super.setSelectedIndex(idx,false);
	}

    
	/**
	 * @return Returns the pager information. null if pager wasn't added.
	 */
	public PagerInfo getPager() {
		// Null until a "pagerCount" property has been set.
		return m_pager;
	}
}
