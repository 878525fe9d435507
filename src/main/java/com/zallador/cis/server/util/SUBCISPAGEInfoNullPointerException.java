/*
 * Unchecked, memberless exception; several SUBCISPAGEInfo methods catch and ignore it.
 */
package com.zallador.cis.server.util;

public class SUBCISPAGEInfoNullPointerException extends RuntimeException
{
}
