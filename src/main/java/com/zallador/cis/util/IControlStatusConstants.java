package com.zallador.cis.util;

/**
 * Marks classes that work with the status values of controls ("DISPLAY", "EDIT", ...). The
 * implementing adapters spell the values out themselves.
 */
public interface IControlStatusConstants
{
}
