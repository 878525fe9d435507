/*
 * Empty RuntimeException subclass; its implicit constructor takes no message or cause.
 */
package com.zallador.cis.adapter.ndo;

public class NDOSLIDERInfoException
     extends RuntimeException
{
}
