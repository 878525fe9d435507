/*
 * An unchecked exception with no members of its own, caught by Params getters that then return
 * null.
 */
package com.zallador.cis.server;

public class ParamsException extends RuntimeException{}
