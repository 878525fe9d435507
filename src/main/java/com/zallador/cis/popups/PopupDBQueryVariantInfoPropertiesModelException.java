/*
 * Unchecked exception that declares nothing beyond what RuntimeException already provides.
 */
package com.zallador.cis.popups;

public class PopupDBQueryVariantInfoPropertiesModelException extends RuntimeException
{
}
