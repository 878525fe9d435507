package com.zallador.cis.adapter;

/**
 * Service operation processed by a Java class (an IMethodProcessor), see JavaInvoker.
 */
class JavaServiceOperation extends ServiceOperation
{
	JavaServiceOperation(String operationName)
	{
		// Only the operation name varies; the flag passed is always true.
		super(true, operationName);
	}
}
