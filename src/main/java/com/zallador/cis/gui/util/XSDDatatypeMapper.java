package com.zallador.cis.gui.util;

import com.zallador.cis.gui.generate.XSDGenerator;

/**
 * This class contains utility methods for dealing with CIS, XML and XML Schema
 * datatypes.
 */
public class XSDDatatypeMapper 
{
    /**
     * This class bundles the informatio of a data-type-mapping-operation
     */
    public static class DataTypeMapping 
    {
        /**
         * The datatype in CIS-Model-notation.
         */
        public String originalCisDataType;  

        /**
         * new CIS type
         */
        public String    mappedCisDataType;     

        /**
         * edit-mask for number datatypes
         */
        public NumericEditMask mappedEditMask = new NumericEditMask();

        /**
         * Mapped XSD type
         */
        public String mappedXsdDataType; 

        /**
         * This is the maxLength value for the mapped CIS-DataType.
         */
        public String mappedMaxLength;

        /**
         * for datatype float
         */
        public String mappedDecimalDigits;

        /**
         * for datatype float or fixed char
         */
        public String mappedDigits;
    }

    /**
     * @param ec4j_AIRAMaxLength the aira-property maxlength as String
     * @return an integer representing the given String, -1 if it cannot be parsed.
     */
    public static int convertMaxLength(String ec4j_AIRAMaxLength) 
    {
        int aiMaxLength = -1;
        
        try {
            // A null, empty or non-numeric text such as "12a" or " 12" throws here, so -1 is kept;
            // "12" gives 12.
            aiMaxLength = (new Integer(ec4j_AIRAMaxLength)).intValue();
        }
        catch(Throwable tw) {
            /* If wrong data is submitted, exception occures - use default */
            ; // do nothing.
        }

        // -1 means "no max length given", and the int overload of mapDataType treats any value
        // below 1 that way.
        return aiMaxLength;
    } 

    /**
     * Method-Wrapper
     */
    public static DataTypeMapping mapDataType(
        String  asOriginalCISDataType, 
        String  ec4j_AIRAMaxLength
    ){
        try 
        {
            // The text is parsed first, so an unparsable max length reaches the mapping as -1.
            return(
                mapDataType(
                    asOriginalCISDataType,
                    convertMaxLength(ec4j_AIRAMaxLength)
                )
            );
        }
        catch(XSDDatatypeMapperException xxDDTME)
        {
            // Callers must expect null, which is returned only when XSDDatatypeMapperException
            // escapes the mapping.
            return(null);
        }
    }
    
    /**
     * Method-Wrapper
     */
    public static int findMaxlengthForEditmask(
        DataTypeMapping xxDTM,
        String          edtMAscii
    ){
        try
        {
            // The mapped CIS type is passed, so xxDTM must come from mapDataType; for edit-mask
            // types that type is the empty string.
            return(
                NJXEditMaskUtil.findMaxlengthForEditmask(
                    xxDTM.mappedCisDataType,
                    edtMAscii
                )
            );
        }
        catch(XSDDatatypeMapperException xxDDTME)
        {
            // 0 is the result when XSDDatatypeMapperException is raised.
            return(0);
        }
    }
    
    /**
     * This is a method, that accepts an CIS DataType, which may include DecimalDigits
     * and other informations and maps these to a "standard" CIS-DataType and a mapped
     * MaxLength-Value.
     * If no IN-MaxLength-Value is given or it is greater than the value, that is
     * extracted from a fixed string CIS-DataType, then the extracted value is used
     * as OUT-MaxLength.
     * 
     * @param asOriginalCISDataType The aira-property Datatype as String
     * @param ai_AIRAMaxLength The aira-property maxlength as integer
     * @return The mapped types and all side effects.
     */
    public static DataTypeMapping mapDataType(
        String  asOriginalCISDataType, 
        int     ai_AIRAMaxLength
    ){
        /* this is the distribution-object, that is returned. */
        DataTypeMapping xxDTM = new DataTypeMapping( );
        
        // All three start as the input, so a type matched by no branch passes through unchanged:
        // "xs:int" stays "xs:int".
        xxDTM.originalCisDataType = asOriginalCISDataType;
        xxDTM.mappedCisDataType   = asOriginalCISDataType;
        xxDTM.mappedXsdDataType   = asOriginalCISDataType;

        if (asOriginalCISDataType == null ||
            asOriginalCISDataType.length() == 0) // no Datatype given.
        {
            // For null or empty input only the XSD type is set; the CIS types stay null or empty
            // and no max length is set.
            xxDTM.mappedXsdDataType = "xs:string"; // String is table-default in CIS.
            return(xxDTM);
        }

        // The test ignores case, so "l" maps to boolean as well.
        if (asOriginalCISDataType.equalsIgnoreCase("L") ||
        		asOriginalCISDataType.equalsIgnoreCase("xs:boolean")) // boolean-type
        {
            xxDTM.mappedXsdDataType = "xs:boolean";
            xxDTM.mappedCisDataType = "boolean";
        }
        else if (asOriginalCISDataType.startsWith("string")) // Fixed String
        {
            xxDTM.mappedXsdDataType = "xs:string";

            // Get length of datatype - string1..5 --> 1..5
            String strMaxLength = asOriginalCISDataType.substring(6).trim();

            try 
            {
                // If parsing fails, the XSD type stays "xs:string" and no max length is set.
                int iNewMaxLength = (new Integer(strMaxLength)).intValue();

                // A length of zero or below keeps plain "xs:string".
                if (iNewMaxLength > 0) // fixed string-length - use restriction.
                {
                    xxDTM.mappedXsdDataType = 
                        XSDGenerator.buildFixedStringType(iNewMaxLength);

                    /* Write down new MaxLength, if the extracted MaxLength is
                     * smaller than the maxlength, that is already given!        */
                    if (ai_AIRAMaxLength <= 0 ||
                        ai_AIRAMaxLength > iNewMaxLength) 
                    {
                        // For "string10", a given max length of 20 or none yields "10"; a given 5
                        // leaves this null, so the caller's 5 stands.
                        xxDTM.mappedMaxLength = "" + iNewMaxLength;
                    }
                }
            }
            catch(Throwable tw) {
                /* If wrong data is submitted, exception occures - use default */
                ; // do nothing.
            }

            // This is set after the try, so the CIS type is empty even when the length could not
            // be parsed.
            xxDTM.mappedCisDataType = ""; // String is table-default in CIS.
        } 
        else if (asOriginalCISDataType.startsWith("N") || // Fixed Number
        		 asOriginalCISDataType.startsWith("P"))      
        {
            int iPos         = asOriginalCISDataType.indexOf(";");
            int iDecimalPos  = asOriginalCISDataType.indexOf("."); // decimal digits? 
            
            if(iPos > 0)
            {
                // Only the part before ';' is searched for '.', so a '.' inside the edit mask is
                // not taken as the decimal point.
                iDecimalPos = asOriginalCISDataType.substring(0, iPos).indexOf(".");
            }
            
            if (iPos > 0)
            {
                // The edit mask is everything after the first ';', e.g. "N7.2;mask" gives "mask".
                String strEditMask = asOriginalCISDataType.substring(iPos + 1);
                // The float and decimal branches pass the same 3; the short and int branches pass
                // 1.
                xxDTM.mappedEditMask =
                    new NumericEditMask(
                        strEditMask,
                        3
                    );
                xxDTM.mappedCisDataType = ""; // String is table-default in CIS.
                // The XSD type becomes the prefix before ';', e.g. "N7.2;mask" gives "N7.2".
                xxDTM.mappedXsdDataType = asOriginalCISDataType.substring(0,iPos);

                // A max length is taken from the mask only when none was given (0 or below) and
                // the mask yields a positive value.
                if (ai_AIRAMaxLength <= 0) 
                {
                    if (xxDTM.mappedEditMask.getMaxLength() > 0)
                    {
                        xxDTM.mappedMaxLength = "" + 
                            xxDTM.mappedEditMask.getMaxLength();
                    }
                }
            } 
            else 
            {
                // This drops the leading N or P: "N7" gives "7".
                String strLength = asOriginalCISDataType.substring(1).trim();
                // default for no decimal digits
                xxDTM.mappedDecimalDigits = "0";

                // For "N7.2" the dot is at index 2, so there are "2" decimal digits and "7"
                // digits; "N7" has "7" digits and "0" decimal digits.
                if (iDecimalPos > 0) {
                    xxDTM.mappedDecimalDigits = 
                        asOriginalCISDataType.substring(iDecimalPos+1).trim();
                    xxDTM.mappedDigits = 
                        asOriginalCISDataType.substring(1,iDecimalPos).trim();
                }
                else {
                    xxDTM.mappedDigits = strLength;
                }

                // The XSD type keeps the original text, e.g. "N7.2".
                xxDTM.mappedCisDataType = "float"; 
            }
        } 
        else if (asOriginalCISDataType.equalsIgnoreCase("xs:date"))        // date
        {
            xxDTM.mappedCisDataType = "date";
        } 
        else if (asOriginalCISDataType.equalsIgnoreCase("xs:time"))        // time
        {
            xxDTM.mappedCisDataType = "time";
        } 
        else if (asOriginalCISDataType.equalsIgnoreCase("xs:dateTime"))    // timestamp
        {
            xxDTM.mappedCisDataType = "timestamp";
        } 
        else if (asOriginalCISDataType.equalsIgnoreCase("xs:byte"))        // int
        {
            // Only a negative value gets the default, so a given 0 does not; the edit-mask
            // branches test for 0 or below.
            if (ai_AIRAMaxLength < 0) // If there is no MaxLength defined - 3 digits input
            {
                xxDTM.mappedMaxLength = "3";
            }

            xxDTM.mappedCisDataType = "int"; 
        } 
        else if (asOriginalCISDataType.equalsIgnoreCase("xs:short") || // int
        		asOriginalCISDataType.startsWith("xs:short;"))      
        {
            // Plain "xs:short" matches in any case, but the ";" form must be lower case.
            int iPos = asOriginalCISDataType.indexOf(";");
            if (iPos > 0) {
                String strEditMask = asOriginalCISDataType.substring(iPos + 1);
                xxDTM.mappedEditMask =
                    new NumericEditMask(strEditMask, 1);
                xxDTM.mappedCisDataType = ""; // String is table-default in CIS.
                // The XSD type is set to lower-case "xs:short" whatever case the input used.
                xxDTM.mappedXsdDataType = "xs:short"; 
                if (ai_AIRAMaxLength <= 0) {
                    if (xxDTM.mappedEditMask.getMaxLength() > 0)
                        xxDTM.mappedMaxLength = "" + xxDTM.mappedEditMask.getMaxLength();
                }
            } else {
                // Without an edit mask, a missing max length defaults to 6 characters.
                if (ai_AIRAMaxLength < 0) // If there is no MaxLength defined - 6 digits input
                    xxDTM.mappedMaxLength = "6";
                xxDTM.mappedCisDataType = "int"; 
            }
        } 
        else if (asOriginalCISDataType.startsWith("int;")) // int with extended EditMask
        {  
            // The branch requires "int;", so iPos is always 3; a plain "int" matches no branch and
            // passes through unchanged.
            int iPos = asOriginalCISDataType.indexOf(";");
            if (iPos > 0) {
                String strEditMask = asOriginalCISDataType.substring(iPos + 1);
                xxDTM.mappedEditMask =
                        new NumericEditMask(strEditMask, 1);
                xxDTM.mappedCisDataType = ""; // String is table-default in CIS.
                // Here the XSD type is replaced by "xs:int" and the edit mask is dropped from it.
                xxDTM.mappedXsdDataType = "xs:int"; 
                if (ai_AIRAMaxLength <= 0) {
                    if (xxDTM.mappedEditMask.getMaxLength() > 0)
                        xxDTM.mappedMaxLength = "" + xxDTM.mappedEditMask.getMaxLength();
                }
            }
        } 
        else if (asOriginalCISDataType.startsWith("float;")) // float (decimal) with extended EditMask
        {  
            // The branch requires "float;", so iPos is always 5; a plain "float" passes through
            // unchanged.
            int iPos = asOriginalCISDataType.indexOf(";");
            if (iPos > 0) {
                String strEditMask = asOriginalCISDataType.substring(iPos + 1);
                xxDTM.mappedEditMask =
                        new NumericEditMask(strEditMask, 3);
                xxDTM.mappedCisDataType = ""; // String is table-default in CIS.
                xxDTM.mappedXsdDataType = "xs:float"; 
                if (ai_AIRAMaxLength <= 0) {
                    if (xxDTM.mappedEditMask.getMaxLength() > 0)
                        xxDTM.mappedMaxLength = "" + xxDTM.mappedEditMask.getMaxLength();
                }
            }
        } 
        else if (asOriginalCISDataType.equalsIgnoreCase("xs:double")) // decimal
        {
            // The XSD type keeps the input text, which may differ in case from "xs:double".
            xxDTM.mappedCisDataType = "float";
        } 
        else if (asOriginalCISDataType.equalsIgnoreCase("xs:decimal") || 
        		 asOriginalCISDataType.startsWith("xs:decimal;"))  // decimal with extended EditMask
        {
            int iPos = asOriginalCISDataType.indexOf(";");
            if (iPos > 0) {
                String strEditMask = asOriginalCISDataType.substring(iPos + 1);
                xxDTM.mappedEditMask =
                        new NumericEditMask(strEditMask, 3);
                xxDTM.mappedCisDataType = ""; // String is table-default in CIS.
                xxDTM.mappedXsdDataType = "xs:decimal"; 
                if (ai_AIRAMaxLength <= 0) {
                    if (xxDTM.mappedEditMask.getMaxLength() > 0)
                        xxDTM.mappedMaxLength = "" + xxDTM.mappedEditMask.getMaxLength();
                }
            } else {
                // Without a mask the XSD type keeps the input text and no max length is set.
                xxDTM.mappedCisDataType = "float"; // decimal is mapped to float.
            }
        }

        // A field left null, such as mappedMaxLength, means the caller's own value stays in force.
        return(xxDTM);
    }
}
