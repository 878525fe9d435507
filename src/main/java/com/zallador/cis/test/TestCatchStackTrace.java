/*
 * Captures a fresh exception's stack trace into memory and prints it.
 */
package com.zallador.cis.test;

public class TestCatchStackTrace {
 
	public static void main(String[] args) {
// KEEP-BLOCK TestCatchStackTrace main
		Exception exception = new Exception();
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		java.io.PrintStream ps = new java.io.PrintStream(baos);
		exception.printStackTrace(ps);
		
		// PrintStream keeps Object's toString, so this prints a class name and hash code, not the
		// trace.
		System.out.println(ps.toString());
		System.out.println(baos.toString());
//END-KEEP-BLOCK
	}
 
 

}

/* END OF TestCatchStackTrace */
