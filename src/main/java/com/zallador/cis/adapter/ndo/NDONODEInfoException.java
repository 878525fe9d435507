package com.zallador.cis.adapter.ndo;

/**
 * <helptext>This class defines a special exception type, used in NDONODEInfo.</helptext>
 *
 */
public class NDONODEInfoException extends RuntimeException {
}
