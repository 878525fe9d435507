package com.zallador.cis.test;

public class TestSmallDate {
 
	public static void main(String[] args) {
// KEEP-BLOCK TestSmallDate main
		com.zallador.cis.util.CDate cDate;
		// Only checks that an all-zero date string can be constructed.
		cDate = new com.zallador.cis.util.CDate("00000000");
//END-KEEP-BLOCK
	}
 

}

/* END OF TestSmallDate */
