package com.zallador.cis.gui.generate;

/**
 * Unchecked exception caught by the empty handlers in CISAPPLETHandler; nothing shown throws it.
 */
public class CISAPPLETHandlerIOException extends RuntimeException
{
}


// END OF FILE
