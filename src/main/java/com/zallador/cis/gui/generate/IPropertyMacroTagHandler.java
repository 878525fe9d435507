package com.zallador.cis.gui.generate;

/**
 * Tag handler which takes part in the macro execution, but whose macro output does not count as a
 * macro found.
 */
public interface IPropertyMacroTagHandler extends IMacroTagHandler, ITagHandler
{
}
