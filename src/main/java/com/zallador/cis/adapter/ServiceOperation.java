/*
 * Base operation that carries only a flag saying whether it can be processed. NOSERVICE_OPERATION
 * is a shared instance with the flag false, created once when the class loads.
 */
package com.zallador.cis.adapter;

class ServiceOperation {
    protected boolean m_canProcess = true;
    static ServiceOperation NOSERVICE_OPERATION;
    static {
    	try {
    		NOSERVICE_OPERATION =  new ServiceOperation(false);
    	} catch (ServiceOperationException inlineErr){};
    }
    protected ServiceOperation(boolean canProcess) {
        m_canProcess = canProcess;
    }
    /**
     * The service prefix is accepted but not stored by this class.
     */
    protected ServiceOperation(boolean canProcess, String servicePrefix) {
        m_canProcess = canProcess;
    }

    boolean isCanProcess() {
        return m_canProcess;
    }
}
