package com.zallador.cis.editor;

/**
 * Thrown when the layout has no page name.
 */
public class PageNameNotSetException extends Exception
{
}
