/*
 * Unchecked exception with no members; the listener's menu builders catch it and return null.
 */
package com.zallador.cis.workplace;

public class MFCustomEventListenerException extends RuntimeException
{
}
