package com.zallador.cis.gui.protocol.impl;

/**
 * This class represents GroupImpl Exception
 * 
 */
public class GroupImplException extends RuntimeException
{
}
