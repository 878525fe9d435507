package com.zallador.cis.test;

public class TestCharOf {
 

	public static void main(String[] args) {

//KEEP-BLOCK TestCharOf main

		System.out.println(generateMLApplicationName("com.example.sd.models.dhsgf"));
		// An empty name has no dots and is returned unchanged.
		System.out.println(generateMLApplicationName(""));
		System.out.println(generateMLApplicationName("Auchsch\u00f6n"));
//END-KEEP-BLOCK
	}

//KEEP-BLOCK TestCharOf func
	/**
	 * Creates an application name from the part of the given name left of its third point.
	 * If the name has fewer than three points it is returned unchanged.
	 * @param portletName Technical name of the portlet.
	 */
	private static String generateMLApplicationName(String portletName){
		//The prefix-name is everything left of the third point
		int nrOfPoints = 0;
		int lastStartPos = 0;
		int prefixEndIndex = 0;
		// Searches from one past the last dot, so a leading dot at index 0 is never counted.
		while((prefixEndIndex = portletName.indexOf('.', lastStartPos+1)) >= 0){
			nrOfPoints++;
			if(nrOfPoints == 3){
				break;
			}
			lastStartPos = prefixEndIndex;
			// Stops with an Error once a dot past index 100 is reached, so long names with few
			// dots also fail.
			if(lastStartPos > 100){
				throw new Error("seems to looop ;-)");
			}
		}
		
		if(nrOfPoints == 3){
			// For "com.example.sd.models.dhsgf" this gives "com.example.sd".
			return portletName.substring(0, prefixEndIndex);
		}
		else{
			return portletName;
		}
	}
//END-KEEP-BLOCK
}

/* END OF TestCharOf */
