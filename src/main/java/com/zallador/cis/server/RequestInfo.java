package com.zallador.cis.server;

/**
 * Passed to the adapter when the processing of a request starts. The request id tells the kind of
 * request: 1 init (and workplace activity), 2 refresh, 3 invoke, 4 model.
 */
public class RequestInfo
{
	/**
	 * Read directly by classes in this package; there is no getter.
	 */
	int m_requestId;

	public RequestInfo(int requestId)
	{
		m_requestId = requestId;
	}
}
