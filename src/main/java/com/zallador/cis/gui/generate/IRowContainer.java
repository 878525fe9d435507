package com.zallador.cis.gui.generate;

/**
 * Marks tag handlers which generate a table row that holds the controls inside.
 */
public interface IRowContainer
{
}
