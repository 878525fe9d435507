package com.zallador.cis.gui.generate;

/**
 * Unchecked exception caught by TIMERHandler's methods.
 */
public class TIMERHandler$Exception extends RuntimeException
{

    public TIMERHandler$Exception()
    {
    }
}
