package com.zallador.cis.pers;

/**
 * Runtime exception used by class PersonalizationScenarioSequence
 */
public class PersonalizationScenarioSequenceException extends RuntimeException
{

}
