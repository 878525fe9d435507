/*
 * Unchecked exception with no members of its own, caught inside attributeCompareFileSelect.
 */
package com.zallador.cis.editor;

public class AttributeCompareFileSelectParseException extends RuntimeException
{

}
