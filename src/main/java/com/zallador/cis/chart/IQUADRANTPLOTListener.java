package com.zallador.cis.chart;

import com.zallador.cis.context.SessionContext;

/**
 * The page of a QUADRANTPLOTInfo: it gives the session context whose buffer holds the plot image
 * and is told which plot item was clicked.
 */
public interface IQUADRANTPLOTListener {

    /**
     * getHtml may call it up to four times in one rebuild.
     */
    public SessionContext findCISSessionContext();

    public void reactOnClick(String selectedId);
}
