package com.zallador.cis.server;

/**
 * Marker interface of the classes that write into the server log.
 */
public interface IServerLogConstants
{
}
