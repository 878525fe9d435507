package com.zallador.cis.gui.protocol.impl;

/**
 * This class represents ControlparserImpl Exception
 * 
 */
public class ControlparserImplException extends RuntimeException
{
}
