package com.zallador.cis.adapter.ndo;

/**
 * Unchecked exception type caught by the tab selector binding's methods.
 */
public class NDOTABSELInfo$Exception
     extends RuntimeException
{
}
