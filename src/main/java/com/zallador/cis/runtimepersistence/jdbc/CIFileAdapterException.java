/*
 * An empty unchecked exception; CIFileAdapter's setters and getters catch and ignore it.
 */
package com.zallador.cis.runtimepersistence.jdbc;

public class CIFileAdapterException extends RuntimeException
{

}
