package com.zallador.cis.pers;

/**
 * Runtime exception used by class PersonalizationFilter
 */
public class PersonalizationFilterException extends RuntimeException
{
	
}
