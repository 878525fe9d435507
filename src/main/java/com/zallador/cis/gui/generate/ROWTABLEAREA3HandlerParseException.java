package com.zallador.cis.gui.generate;

/**
 * runtime exception caught by the generation methods of {@link ROWTABLEAREA3Handler}.
 *
 */

public class ROWTABLEAREA3HandlerParseException
        extends RuntimeException
{
}
