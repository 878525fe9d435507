package com.zallador.cis.test;

/**
 * Test anonymous classes, they are generated as TestAnonymousClasses$1.class...
 */

public class TestAnonymousClasses {
 
 
	public static void main(String[] args) {
// KEEP-BLOCK TestAnonymousClasses main

		new TestAnonymousClasses().callAction();
		
//END-KEEP-BLOCK
	}
 
 
	/**
	 * Builds an anonymous IOutOut whose toString has side effects, then prints it.
	 */
	public void callAction() {

//KEEP-BLOCK TestAnonymousClasses callAction 1
		
	com.zallador.cis.test.IOutOut o = 
		new com.zallador.cis.test.IOutOut() {
			@Override
			public String toString() {
				// Each toString call prints five lines before returning the text.
				jodel();
				jodel();
				jodel();
				jodel();
				jodel();
				return "I am really local!";
			}
		};
			
	System.out.println(o.toString());

//END-KEEP-BLOCK
		}
 
 
 
 
	/**
	 * Prints one fixed line to standard output.
	 */
	public void jodel() {
// KEEP-BLOCK TestAnonymousClasses jodel
		System.out.println("Holladi\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6\u00f6h!");
// END-KEEP-BLOCK
	}
 
}

/* END OF TestAnonymousClasses */
