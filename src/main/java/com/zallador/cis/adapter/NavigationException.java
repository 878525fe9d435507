package com.zallador.cis.adapter;

/**
 * Unchecked marker exception; the navigation adapter answers it with no action.
 */
public class NavigationException extends RuntimeException {
}
