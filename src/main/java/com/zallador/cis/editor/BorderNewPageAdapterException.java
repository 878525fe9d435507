/*
 * Unchecked exception type with no members, caught in BorderNewPageAdapter's handlers.
 */
package com.zallador.cis.editor;

public class BorderNewPageAdapterException extends RuntimeException
{

}
