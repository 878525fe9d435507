package com.zallador.cis.adapter.ndo;

/**
 * <helptext>This class defines a special exception type, used in NDOMethodData.</helptext>
 *
 */
public class NDOMethodDataException extends RuntimeException {
}
