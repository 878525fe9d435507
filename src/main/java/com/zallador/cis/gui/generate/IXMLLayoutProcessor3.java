package com.zallador.cis.gui.generate;

/**
 * Layout processor which is also called before the tag indices are generated.
 */
public interface IXMLLayoutProcessor3 extends IXMLLayoutProcessor2
{
	/**
	 * Each level adds one call, so implementing this one means implementing all the earlier calls
	 * too.
	 */
	public String processXMLBeforeIndexGeneration(LayoutProcessorInfo info);
}
