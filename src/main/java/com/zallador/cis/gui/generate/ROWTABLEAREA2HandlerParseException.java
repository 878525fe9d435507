package com.zallador.cis.gui.generate;

/**
 * runtime exception caught by the generation methods of {@link ROWTABLEAREA2Handler}.
 *
 */

public class ROWTABLEAREA2HandlerParseException
        extends RuntimeException
{
}
