/*
 * RuntimeException subclass with no fields; only its default constructor exists.
 */
package com.zallador.cis.adapter.sdo;

public class SDOGeneratorAdapterNullPointerException extends RuntimeException
{
}
