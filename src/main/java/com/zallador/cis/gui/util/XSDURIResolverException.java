package com.zallador.cis.gui.util;

/**
 * Diese Exception wird, aus Referenzierungsgründen und zentral ueber alle
 * im jeweiligen Paket befindlichen Exceptionklassen bereitgestellt.
 * 
 * Sie dient dazu, sogenannte "Package address spaces" zu bilden, also Exceptions,
 * die direkt EINE exception werfen, auswerten und behandeln koennen, so dass
 * sie nicht durchs Programm gereicht wird.
 * 
 * Wird eine solche Exception geworfen, ist dies ein 100%-programmatischer Fehler.
 * Diese Exceptions koennen also nur dann auftreten werden, wenn das Programm
 * fehlerhaft ist. 
 */

public class XSDURIResolverException
extends RuntimeException 
{
    /**
     * It has no members, so only the implicit no-argument constructor exists and instances carry
     * no message or cause.
     */
    ; // empty defintion, no methods and fields.
}
