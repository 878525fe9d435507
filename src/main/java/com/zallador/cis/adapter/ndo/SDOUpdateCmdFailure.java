package com.zallador.cis.adapter.ndo;

/**
 * Exception to propagate failures in class SDOUpdateCmd.
 */
public class SDOUpdateCmdFailure extends RuntimeException
{
}

// end of file
