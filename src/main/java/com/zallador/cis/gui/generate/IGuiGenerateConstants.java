/*
 * Interface that declares no constants or methods, so implementing it adds nothing.
 */
package com.zallador.cis.gui.generate;

public interface IGuiGenerateConstants
{
}
