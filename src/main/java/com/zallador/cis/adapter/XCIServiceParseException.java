/*
 * Empty RuntimeException subclass that can be thrown without a throws clause; it carries no
 * message.
 */
package com.zallador.cis.adapter;

public class XCIServiceParseException extends RuntimeException
{
}
