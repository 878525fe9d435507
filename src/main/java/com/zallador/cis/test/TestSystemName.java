package com.zallador.cis.test;

/**
 * PROGRAM TestSystemName
 *
 */
public class TestSystemName
{
	/**
	 * entry point for program 'TestSystemName'.
	 *
	 */
	public static void main(String[] args)
	{
		// Prints only the program title and a blank line to standard output.
		try
		{
			System.out.println("PROGRAM TestSystemName");
			System.out.println();
		}
		catch (TestSystemNameIOException e)
		{
			// Statement for handling the CIS exception
		}
	}
}
