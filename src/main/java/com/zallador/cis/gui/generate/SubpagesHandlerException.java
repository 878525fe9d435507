package com.zallador.cis.gui.generate;

/**
 * RuntimeException caught by the straight tab page methods of ROWTABSUBPAGESHandler.
 */
public class SubpagesHandlerException extends RuntimeException
{
}
