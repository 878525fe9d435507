package com.zallador.cis.pers;

/**
 * Runtime exception used by class PersonalizationMetaData
 */
public class PersonalizationMetaDataException extends RuntimeException
{
}
