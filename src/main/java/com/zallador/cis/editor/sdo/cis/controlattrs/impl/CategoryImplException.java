/*
 * Unchecked exception type with no fields, caught by CategoryImpl's accessors.
 */
package com.zallador.cis.editor.sdo.cis.controlattrs.impl;

public class CategoryImplException  extends RuntimeException
{
}
