package com.zallador.cis.pers;

/**
 * This exception defines a unchecked exception used to catch all exceptions of ChangeScenarioAdapter.
 */
public class ChangeScenarioAdapterException extends RuntimeException
{
}
