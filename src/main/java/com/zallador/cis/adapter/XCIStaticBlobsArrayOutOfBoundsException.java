/*
 * Unchecked exception with no fields; its implicit constructor leaves message and cause null.
 */
package com.zallador.cis.adapter;

public class XCIStaticBlobsArrayOutOfBoundsException extends RuntimeException 
{
}
