/*
 * Prints one, one sixth at five places, then that value cut to three places.
 */
package com.zallador.cis.test;

public class TestBigDecimal {
 
	public static void main(String[] args) {
		java.math.BigDecimal bd;
		java.math.BigDecimal bd2;
		java.math.BigDecimal bd3;
//KEEP-BLOCK TestBigDecimal main
		bd = new java.math.BigDecimal("1");
		System.out.println(bd.toString());

		// 1/6 = 0.16666… rounds half up at scale 5 to 0.16667.
		bd2 = bd.divide(new java.math.BigDecimal(6), 5, java.math.BigDecimal.ROUND_HALF_UP);
		System.out.println(bd2.toString());
		
		// 0.16667 rounds half up to 0.167.
		bd3 = bd2.setScale(3, java.math.BigDecimal.ROUND_HALF_UP);
		System.out.println(bd3.toString());
//END-KEEP-BLOCK
	}
}

/* END OF TestBigDecimal */
