package com.zallador.cis.gui.generate;

/**
 * runtime exception caught by the generation methods of {@link ROWTABLEAREAHandler}.
 *
 */

public class ROWTABLEAREAHandlerArrayOutOfBoundsException
        extends RuntimeException
{
}
