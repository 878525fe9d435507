package com.zallador.cis.gui.generate;

/**
 * Unchecked exception caught by the empty handlers in CHECKBOXHandler; nothing shown throws it.
 */
public class CHECKBOXHandlerParseException extends RuntimeException
{
}


// END OF FILE
