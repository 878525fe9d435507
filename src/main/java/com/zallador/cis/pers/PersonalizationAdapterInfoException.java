package com.zallador.cis.pers;

/**
 * Runtime exception used by class PersonalizationAdapterInfo
 */
public class PersonalizationAdapterInfoException extends RuntimeException
{
	
}
