package com.zallador.cis.gui.generate;

/**
 * Layout processor which is also called before the SWT generation.
 */
public interface IXMLLayoutProcessor2 extends IXMLLayoutProcessor
{
	/**
	 * Called before the SWT generation, with the same info as the other steps.
	 */
	public String processXMLBeforeSWTGeneration(LayoutProcessorInfo info);
}
