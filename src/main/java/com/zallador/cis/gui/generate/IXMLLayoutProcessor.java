package com.zallador.cis.gui.generate;

/**
 * Processor of the layout XML, called by the HTMLGenerator at fixed points of the generation
 * (configured in the CIS configuration).
 */
public interface IXMLLayoutProcessor
{
	/**
	 * The layout handed to a processor.
	 */
	public static class LayoutProcessorInfo
	{
		/**
		 * The layout text; project and layout name where it comes from.
		 */
		public String xml;
		public String project;
		public String layout;
	}

	public String processXMLBeforeMaxroExecution(LayoutProcessorInfo info);

	public String processXMLBeforeHTMLGeneration(LayoutProcessorInfo info);

	/**
	 * Has no return value, unlike the two calls before generation.
	 */
	public void processXMLAfterHTMLGeneration(LayoutProcessorInfo info);
}
