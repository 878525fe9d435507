/*
 * Defines an empty unchecked exception caught by CFloat's decimal separator setter.
 */
package com.zallador.cis.util;

public class CFloatNullPointerException extends RuntimeException
{
}
