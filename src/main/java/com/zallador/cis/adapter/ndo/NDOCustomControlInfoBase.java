/*
 * Abstract base for custom controls bound to a node. The lifecycle hooks only write debug log
 * lines, and reactOnDataBinding returns false. The helpers find the bound node through findNDO and
 * from it the graph's adapter, the node's data object, a list's children, and session and
 * subsession ids. findSessionBuffer goes from the session id to the interaction session, its
 * SessionContext and that context's buffer, returning null when any step is missing.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.GenericAdapter;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSession;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.SessionBuffer;

import commonj.sdo.DataObject;

import java.util.List;

public abstract class NDOCustomControlInfoBase extends NDOObjectBinding implements IDataBinding {

    @Override
    public void reactOnInit() {
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", this.getClass().getName() + ".reactOnInit()");
        }
    }

    @Override
    public boolean reactOnDataBinding() {
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", this.getClass().getName() + ".reactOnDataBinding()");
        }
        // Returns false here; subclasses that bind data override this.
        return false;
    }

    @Override
    public void reactOnDiscard() {
        if (ServerLog.inDebugMode()) {
            ServerLog.append("D", this.getClass().getName() + ".reactOnDiscard()");
        }
    }

    protected void invokeGlobalMethodInAdapter(String methodName) {
        // Unlike the composite base, the name is passed as given, with no generated name.
        try {
            ((GenericAdapter) this.findAdapter()).invokeMethod(methodName, super.findNDO().getQuery());
        } catch (NDOCustomControlInfoBaseException e) {
            // Ignore
        }
    }

    protected Adapter findAdapter() {
        Adapter adapterObj = null;
        try {
            INDOObject iObj = super.findNDO();
            adapterObj = iObj.getGraph().getAdapter();
        } catch (NDOCustomControlInfoBaseException e) {
            // Ignore
        }
        return adapterObj;
    }

    /**
     * Returns null when findNDO finds no node.
     */
    protected DataObject findControlData() {
        try {
            INDOObject iObj = super.findNDO();
            if (iObj != null) {
                return iObj.getDataObject();
            }
        } catch (NDOCustomControlInfoBaseException e) {
            // Ignore
        }
        return null;
    }

    /**
     * Returns the children of an NDOList in order; for any other node, null included, it returns
     * an empty array rather than null.
     */
    protected Object[] toArray() {
        try {
            INDOObject iObj = super.findNDO();
            Object[] retObj = new Object[] {};
            if (iObj instanceof NDOList) {
                List ndoList = ((NDOList) iObj).getChildren();
                int size = ndoList.size();
                retObj = new Object[size];
                for (int i = 0; i < size; i++) {
                    retObj[i] = ndoList.get(i);
                }
            }
            return retObj;
        } catch (NDOCustomControlInfoBaseException e) {
            // Ignore
        }
        return null;
    }

    /**
     * Relies on findAdapter returning the adapter of the bound graph.
     */
    protected String findSubsessionId() {
        try {
            return findAdapter().findSubsessionId();
        } catch (NDOCustomControlInfoBaseException e) {
            // Ignore
        }
        return null;
    }

    /**
     * Relies on findAdapter returning the adapter of the bound graph.
     */
    protected String findSessionId() {
        try {
            return findAdapter().findSessionId();
        } catch (NDOCustomControlInfoBaseException e) {
            // Ignore
        }
        return null;
    }

    protected SessionBuffer findSessionBuffer() {
        String sessionId = findSessionId();

        InteractionSession session = InteractionSessionMgr.s_singleton.getSession(sessionId, "", false);
        if (session == null) {
            // interaction session information for this session is not available
            return null;
        }

        // The context is looked up under S_BIND_SESSIONCONTEXT2 in the session's lookup context.
        SessionContext sessionContext = (SessionContext) session.getLookupContext().lookup(
                SessionContext.S_BIND_SESSIONCONTEXT2, true);
        if (sessionContext == null) {
            return null;
        }

        return sessionContext.getSessionBuffer();
    }

    /**
     * Returns the session buffer content name.
     * 
     * @param identifierwithinthecurrentsession
     *            The object id.
     * 
     * @return The session buffer content name.
     */
    protected String objectId2SessionBufferContentName(String identifierwithinthecurrentsession) {
        try {
            // Prefixes the id with the subsession id, so subsession "s1" and id "img" give
            // "s1_img".
            return findSubsessionId() + "_" + identifierwithinthecurrentsession;
        } catch (NDOCustomControlInfoBaseException e) {
            // Ignore
        }
        return null;
    }
}
