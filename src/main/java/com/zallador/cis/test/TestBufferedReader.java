/*
 * Splits a fixed three-line text and prints each line with a marker.
 */
package com.zallador.cis.test;

public class TestBufferedReader {
 
	public static void main(String[] args) {

//KEEP-BLOCK TestBufferedReader main
		try {
			java.io.BufferedReader r1 = new java.io.BufferedReader(new java.io.StringReader("Hallo Peter,\nwie geht es Dir?\nViele Gr\u00fc\u00dfe! Karl"));
			String line;
			// readLine drops the newline and returns null after the third line, ending the loop.
			while ((line = r1.readLine()) != null) {
				System.out.println("==>" + line);
			}
		}
		catch (Exception e) {};
//END-KEEP-BLOCK
	}
 
 

}

/* END OF TestBufferedReader */
