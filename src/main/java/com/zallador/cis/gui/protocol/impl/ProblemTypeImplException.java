package com.zallador.cis.gui.protocol.impl;

/**
 * This class represents ProblemTypeImpl Exception
 * 
 */
public class ProblemTypeImplException extends RuntimeException
{
}
