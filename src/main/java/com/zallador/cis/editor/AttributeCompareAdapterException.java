/*
 * Unchecked exception with no members of its own, caught throughout attributeCompareAdapter.
 */
package com.zallador.cis.editor;

public class AttributeCompareAdapterException extends RuntimeException
{

}
