package com.zallador.cis.workplace;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.context.SessionContext;

import java.util.Map;

/**
 * The container information that is passed to a bootstrap info provider.
 */
public interface IMFWorkplaceBootstrapInfo
{
    public Map getInitParamMap();

    public String getSessionId();

    /**
     * Two views of one session: a lookup context and the SessionContext.
     */
    public ILookupContext getSessionContext();

    public SessionContext getCISessionContext();
}
