package com.zallador.cis.server.util;

/**
 * Thrown by the check() of a DB control when its value is none of its valid values.
 */
public class InvalidValueException extends Exception
{
	public InvalidValueException(Object value, ValidValueLine[] validValues)
	{
		// validValues must not be null, since its length goes into the message.
		super("Invalid value: " + value + " (" + validValues.length + " valid values)");
	}
}
