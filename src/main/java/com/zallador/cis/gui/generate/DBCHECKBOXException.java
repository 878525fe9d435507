/*
 * Unchecked exception with no message or cause, caught inside DBCHECKBOXHandler.
 */
package com.zallador.cis.gui.generate;

public class DBCHECKBOXException extends RuntimeException
{
    public DBCHECKBOXException()
    {
        super();
    }
}
