package com.zallador.cis.test;

public class TestBatchStart {
 
	public static void main(String[] args) {
//KEEP-BLOCK TestBatchStart main
		try {
			// Starts an external program at a fixed absolute path; failures are only printed.
			Runtime.getRuntime().exec("c:/casabacgs/bin/GUIServer323.pif");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
//END-KEEP-BLOCK
	}
 
 

}

/* END OF TestBatchStart */
