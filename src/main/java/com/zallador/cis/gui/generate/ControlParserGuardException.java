package com.zallador.cis.gui.generate;

/**
 * Runtime exception that silently aborts the current operation
 * of the control parser.
 */
public class ControlParserGuardException
    extends RuntimeException
{
}
