package com.zallador.cis.adapter;

/**
 * Decides for a page context what happens when a method of the page is called: which
 * service operation runs it (the controller operation of the page), what is prepared
 * before and what is taken from the result afterwards. The class is named in the page's
 * XCIService (getEvaluatorClassname) and created by the PageContext.
 */
public abstract class AbstractNDOEvaluator
{
	/**
	 * Set by init, which PageContext calls right after creating the evaluator and before the
	 * page's graph is set.
	 */
	protected PageContext m_pageContext;

	public void init(PageContext pageContext)
	{
		m_pageContext = pageContext;
	}

	/**
	 * Every method of the page is run by the page's controller operation.
	 */
	ServiceOperation getMethodOperation(String methodName)
	{
		return m_pageContext.getControllerOperation();
	}

	/**
	 * Its result becomes the page's controller operation, which every page method runs by default.
	 */
	abstract ServiceOperation createControllerOperation(PageContext pageContext);

	abstract boolean hasApplicationPage();

	abstract String getErrorMessage(Exception exception);

	abstract void prepareMethod(PageContext pageContext, String methodName, String query);

	abstract void postMethod(PageContext pageContext);
}
