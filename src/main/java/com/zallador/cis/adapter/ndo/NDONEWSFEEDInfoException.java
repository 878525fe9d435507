package com.zallador.cis.adapter.ndo;

/**
 * <helptext>This class defines a special exception type, used in NDONEWSFEEDInfo.</helptext>
 *
 */
public class NDONEWSFEEDInfoException extends RuntimeException {
}
