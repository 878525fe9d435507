package com.zallador.cis.gui.generate;

/**
 * Runtime exception that silently aborts the current operation
 * of the METHODLINK handler.
 */
public class MethodLinkGuardException
    extends RuntimeException
{
}
