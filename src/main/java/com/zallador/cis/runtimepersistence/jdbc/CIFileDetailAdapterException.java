/*
 * An empty unchecked exception; CIFileDetailAdapter.setFileContent catches and ignores it.
 */
package com.zallador.cis.runtimepersistence.jdbc;

public class CIFileDetailAdapterException extends RuntimeException
{

}
