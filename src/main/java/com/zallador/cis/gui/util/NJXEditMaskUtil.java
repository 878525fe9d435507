package com.zallador.cis.gui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

 class NJXEditMaskUtil{

	    
	    static int findMaxlengthForEditmask(String theDataType,String theEditMask){
	    	int theMaxLength=-1;
	    	String thePattern="[\r]";
	    	String theExtEditMask;
	    	
	    	//expand the edit mask in order to replace all enclosures and repetitions.
	    	try {
	    	     theExtEditMask = expandEditMask(theDataType,theEditMask);
	    	} catch (Exception e) {	    		
	    		// Returns -1 when expansion fails, for example on a null mask or a repetition
	    		// count that does not parse.
	    		return theMaxLength;
	    	}
	    
	    	//If the Datatype is not defined or empty or String or Fixed string, the maxlength is computed based on the editmask.
	    	if(theDataType==null || theDataType.length()==0 || theDataType.equalsIgnoreCase("string") || 
	    			theDataType.equalsIgnoreCase("xs:string") || theDataType.equalsIgnoreCase("dt:fixedString")){ 	    				    		
	    		// Quote markers do not count toward the length.
	    		theMaxLength=theExtEditMask.replaceAll(thePattern, "").length();//Count without the \r enclosures
	    		// Throws on an empty expanded mask. A mask not starting with X loses one
	    		// character, so "AAA" gives 2.
	    		if(!theExtEditMask.substring(0, 1).equalsIgnoreCase("X")){//Reduce the length if the mask doesn't start with X
	    			theMaxLength-- ;
	    		}
	    	}else if (theDataType.equalsIgnoreCase("date") || theDataType.equalsIgnoreCase("time") || 
	    			theDataType.equalsIgnoreCase("timestamp")||theDataType.equalsIgnoreCase("xs:date")||
	    			theDataType.equalsIgnoreCase("xs:time")||theDataType.equalsIgnoreCase("xs:dateTime")||
	    			theDataType.equalsIgnoreCase("dt:dateString")||theDataType.equalsIgnoreCase("dt:timeString")||
	    			theDataType.equalsIgnoreCase("dt:timestampString")){
	    		//For date,time and timestamp the edit mask is used to compute the max length
	    		
	    		theExtEditMask=theExtEditMask.replaceAll(thePattern, "");//Remove all \r replacing with blank string
	    		theMaxLength=theExtEditMask.length();
	    	}
	    	else if 
	    	
	    	(theDataType.equalsIgnoreCase("logical") || theDataType.equalsIgnoreCase("boolean") || theDataType.equalsIgnoreCase("xs:boolean"))
	    	{//boolean datatype treated as Logical.So max length should be for logical should be computed based on the edit mask.
	    		theExtEditMask=theExtEditMask.replaceAll(thePattern, "");//Remove all \r replacing with blank string    			    			
	    		theMaxLength=theExtEditMask.length();
	    		
	    	}
	    		
	    	// Data types not listed keep -1, meaning no limit was worked out.
	    	return theMaxLength;
	    }
	    
	    private static String expandEditMask(String theDataType,String theEditMask){
	    	
	    	String expandedMask=new String(theEditMask);
	    	char Enclosure='\r';//Replace the quote symbols by '\r'
	    	char Quote='\'';
	    	int repetitions=0;
	    	
	    	//a) Check for Escape characters in the mask, replace them with given characters for future handling.
	    	
		    String newMask = null;
		    
	    	String oldMask[] = 
	    		{ "&apos;",   "&quot;",    "&gt;",   "&lt;",   "&amp;"};
		    String newMask_s[] = 
	    		 {  "'" ,   	    "\"",     ">",   "<", "&"};
		    
		    newMask = expandedMask;
		    for (int ii = 0; ii < oldMask.length; ii++) {
			      // The entity names are used as regular expressions; they hold no special
			      // characters, so they match literally.
			      newMask = newMask.replaceAll(oldMask[ii], newMask_s[ii]);
		    }
		    
		    //When ' occurs without a preceeding ' replace it with 'Enclosure' symbol.
		    StringBuilder sb=new StringBuilder(newMask);
		    boolean terminateQuote=false;
		    
		    //Replace below-- >'abc' with \rabc\r
		    //But Replace below--- > 'abc''def' with \rabc'def\r 
		    for(int index=0;index<sb.length();index++)
		    {    
		       if((sb.charAt(index)==Quote))
		       {    	       
		    	   // Inside a quoted run, '' becomes one literal quote; 'abc''def' becomes
		    	   // \rabc'def\r.
		    	   if(!terminateQuote || (index+1)>=sb.length() || sb.charAt(index+1)!=Quote)
		    	   {//Toggle
		    		   terminateQuote=((terminateQuote)? false:true);
		    		   sb.setCharAt(index,Enclosure);
		    	   }
		    	   else
		    		   sb.deleteCharAt(index);
		       
		       }
		    }
		    expandedMask=sb.toString();
	    	
		    //b) Replace every repetition '(n)' by n-1 further copies of the preceeding character.
		    //If the preceeding character closes a single quoted character, that character is repeated.
	    	StringBuilder repeatedStr;
	    	String repeatedChar;
	    	// The count in (n) must be all digits; the whole (n) becomes n-1 copies, so X(3) gives
	    	// XXX.
	    	Matcher matcher=Pattern.compile("\\([0-9]+\\)").matcher(expandedMask);
		    
	    	//Loop until all '(n)' are replaced by characters.
	    	while(matcher.reset(expandedMask).find()) {
	    	       repeatedStr= new StringBuilder("");
	    	       //get the repetitions from (n) e.g (10), remove '(' and ')'
	    	       repetitions=Integer.parseInt(matcher.group().substring(1,matcher.group().length()-1));
	    	       //Get the Preceeding character.
	    	       repeatedChar=expandedMask.substring(matcher.start()-1, matcher.start()-0);
	    	       
	    	       // For a quoted single character such as \rA\r(3), A is repeated rather than the
	    	       // closing marker.
	    	       if(repeatedChar.charAt(0)==Enclosure
	    	    		   && (matcher.start()>2 && expandedMask.substring(matcher.start()-3, matcher.start()-2).charAt(0)==Enclosure)){
	    	    	   repeatedChar=expandedMask.substring(matcher.start()-2, matcher.start()-1);
	    	       }
	    	       
	    	       for(int k=0;k<repetitions-1;k++){
	    	    	   repeatedStr.append(repeatedChar);
	    	       }
	    	       // The loop starts again on the new text each time, so a repeated character can
	    	       // form a new (n) that is expanded too.
	    	       expandedMask=matcher.replaceFirst(Matcher.quoteReplacement(repeatedStr.toString()));
	    	}
	    
	    	return expandedMask;
	    }
}
