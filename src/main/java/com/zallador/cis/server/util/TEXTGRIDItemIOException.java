/*
 * Unchecked exception built only through the implicit no-argument constructor, without message.
 */
package com.zallador.cis.server.util;

public class TEXTGRIDItemIOException extends RuntimeException
{

}
