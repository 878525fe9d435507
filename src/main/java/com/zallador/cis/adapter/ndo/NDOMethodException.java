package com.zallador.cis.adapter.ndo;

/**
 * <helptext>This class defines a special exception type, used in NDOMethod.</helptext>
 *
 */
public class NDOMethodException extends RuntimeException {
}
