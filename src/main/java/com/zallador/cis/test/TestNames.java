package com.zallador.cis.test;

public class TestNames {
 
	public static void main(String[] args) {
// KEEP-BLOCK TestNames main

	String result;
	// Assigns the same value three times; nothing is printed.
	result = "200";
	result = "200";
	result = "200";
		
//END-KEEP-BLOCK
	}

}

/* END OF TestNames */
