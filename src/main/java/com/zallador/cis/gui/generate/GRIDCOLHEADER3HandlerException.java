/*
 * Declares a bare unchecked exception with only the implicit no-argument constructor.
 */
package com.zallador.cis.gui.generate;

public class GRIDCOLHEADER3HandlerException extends RuntimeException{}
