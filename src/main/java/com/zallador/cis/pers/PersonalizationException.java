package com.zallador.cis.pers;

/**
 * Runtime exception used by class Personalization.
 */
public class PersonalizationException extends RuntimeException
{
}
