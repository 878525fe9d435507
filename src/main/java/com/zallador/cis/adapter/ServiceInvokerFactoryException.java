/*
 * Declares an unchecked exception that adds no members of its own.
 */
package com.zallador.cis.adapter;

public class ServiceInvokerFactoryException extends RuntimeException {

}
