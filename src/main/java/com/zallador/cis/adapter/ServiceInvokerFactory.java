/*
 * Hands out one cached invoker per kind of operation: a JavaInvoker for JavaServiceOperation
 * instances and an XCIInvoker for anything else, including null. Each invoker is created on its
 * first request and then reused by this factory instance.
 */
package com.zallador.cis.adapter;

class ServiceInvokerFactory {

    private IServiceInvoker m_javaInvoker = null;
    private IServiceInvoker m_xciInvoker = null;

    IServiceInvoker getInvoker(ServiceOperation services) {
        if (services instanceof JavaServiceOperation) {
            if (null == m_javaInvoker)
                m_javaInvoker = new JavaInvoker();
            return m_javaInvoker;
        } else {
            if (null == m_xciInvoker)
                m_xciInvoker = new XCIInvoker();
            return m_xciInvoker;
        }
    }
}
