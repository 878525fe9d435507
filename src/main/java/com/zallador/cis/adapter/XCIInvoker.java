/*
 * Implements IServiceInvoker with an invoke method that returns at once, whatever page, operation
 * or flag it receives.
 */
package com.zallador.cis.adapter;

class XCIInvoker implements IServiceInvoker {

    public void invokeServiceOperation(PageContext page, ServiceOperation operation,
	    boolean errorpage) {
        // intentionally does nothing
    }
}
