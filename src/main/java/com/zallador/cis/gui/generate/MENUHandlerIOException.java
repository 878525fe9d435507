/*
 * Unchecked exception without members, caught inside MENUHandler's generation methods.
 */
package com.zallador.cis.gui.generate;

    public class MENUHandlerIOException extends RuntimeException
    {
    }
