/*
 * Declares an unchecked exception with no members of its own.
 */
package com.zallador.cis.adapter;

public class TriggerEventAdapterListenerException extends RuntimeException {

}
