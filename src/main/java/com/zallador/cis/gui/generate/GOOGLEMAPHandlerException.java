/*
 * Declares an unchecked exception; callers need not declare or catch it.
 */
package com.zallador.cis.gui.generate;

public class GOOGLEMAPHandlerException extends RuntimeException{}
