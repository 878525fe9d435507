/*
 * RuntimeException subclass with no fields; the default constructor leaves the message null.
 */
package com.zallador.cis.adapter.ndo;

public class NDOSchemaNullPointerException
     extends RuntimeException
{
}
