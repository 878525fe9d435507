package com.zallador.cis.server.util;

/**
 * Marks a collection that supports server side scrolling: only the visible
 * rows are handed to the client, starting at the top index.
 */
public interface ISSSARRAYInfo
{
}
