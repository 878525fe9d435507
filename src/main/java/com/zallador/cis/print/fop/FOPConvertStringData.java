/*
 * Turns a value into the string that is printed, choosing a formatter by the datatype name the
 * provider reports and taking formats and separators from the data object. getConvertedString does
 * the dispatch, and each typed helper first turns a String value into the matching type and then
 * formats it. A helper that meets a value it cannot handle throws IllegalArgumentException, as do
 * unknown type names and data that is not an IFOPDataObject. getConvertedString catches these and
 * falls back to value.toString(), logging an error to the protocol item when data is non-null.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.CCurrency;
import com.zallador.cis.util.CDate;
import com.zallador.cis.util.CDayTime;
import com.zallador.cis.util.CTimeStamp;
import com.zallador.cis.util.DataFormatter;
import com.zallador.cis.util.StringMgmt;

public class FOPConvertStringData {
		
	/**
	 * Inside this class the name Exception means this unchecked type, so the catch in
	 * getConvertedTIMESTAMP catches only it and not java.lang.Exception.
	 */
	public static class Exception extends RuntimeException  {}
	
  /**
   * convert the data according to the datatype given in FOPDatatypeProvider
   * into the string which will be printed in the document
   * i.e. a CCurrency is converted into a formatted string containing the
   * currency and the value 
   * @param obj the FOPDatatypeProvider for this value
   * @param data the object containing needed additional information (i.e.
   * DateFormat, amount of decimal position, ...)
   * @param value the value to convert
   * @param item protocolItem for error messages
   */
  public String getConvertedString(IFOPDatatypeProvider obj, Object data, Object value, ProtocolItem item) {
  	try {
	    String type = obj.getDatatype();
	    // With no datatype the value is printed as plain text, converted and escaped for XML
	    // output.
	    if (type == null) {
	    	return StringMgmt.convertStringToProperXML(StringMgmt.convertObjectIntoString(value));
	    }
	    if (data instanceof IFOPDataObject) {
	      IFOPDataObject curData = (IFOPDataObject) data;      
	      // Type names are matched ignoring case, so "date" and "DATE" both go to the date
	      // formatter.
	      if (type.equalsIgnoreCase ("CURRENCY")) {
	        return getConvertedCURRENCY (curData, value);
	      } else if (type.equalsIgnoreCase ("DATE")) {
	        return getConvertedDATE (curData, value);
	      } else if (type.equalsIgnoreCase ("FLOAT")) {
	        return getConvertedFLOAT (curData, value, item, obj.getDecimalDigitsProp());
	      } else if (type.equalsIgnoreCase ("TIME")) {
	        return getConvertedTIME (curData, value);
	      }
	      else if (type.equalsIgnoreCase ("TIMESTAMP")) {
	        return getConvertedTIMESTAMP (curData, value);
	      }  
	      else if (type.equalsIgnoreCase ("INT")) {
	        return getConvertedINT (curData, value);
	      }
	      else if (type.equalsIgnoreCase ("BOOLEAN")) {
	        return getConvertedBOOLEAN (curData, value, obj.getBooleanTextProp());
	      }
	      throw new IllegalArgumentException("Unknown data type: '" + type + "'");
			}
			// Reached when data is not an IFOPDataObject, including when data is null.
			throw new IllegalArgumentException("Unknown data format");
  	} catch (IllegalArgumentException e) {
  		// The error message is only recorded when data is non-null; with null data the fallback
  		// string is returned silently.
  		if (data != null) {
        item.addMessage (new Message (Message.TYPE_ERROR, e.getMessage()));
      }
      return value.toString();
  	}
  }
  
  /**
   * Trims the text and turns blank input into "0", e.g. "  " becomes "0" and " 12 " becomes "12".
   */
  private String initNumericNullValue ( String numeric ) {
  	String result = numeric.trim ();
  	if ( result.length ()==0 ) {
  		result = "0";
  	}	
  	return result;
	}
  
  private String getConvertedCURRENCY (IFOPDataObject curData, Object value) throws IllegalArgumentException {
    if (value instanceof String) {
      String val = (String) value;
      // An empty string is returned as it is instead of being parsed.
      if (val.length() == 0) {
        return value.toString();
      }
      value = new CCurrency (val);
    }
    if (value instanceof CCurrency) {
      CCurrency cCur = (CCurrency) value;
      return cCur.getFormatedCurrencyValue (null);      
    }
    throw new IllegalArgumentException("VALUEPROP is not instance of CCurrency.");    
  }
  
  /**
   * Parses a non-empty string into a CDate and formats it with the data object's date format; an
   * empty string is returned unchanged.
   */
  private String getConvertedDATE (IFOPDataObject curData, Object value) throws IllegalArgumentException {
    if (value instanceof String) {
      String val = (String) value;
      if (val.length() == 0) {
        return value.toString();
      }      
      value = new CDate (val);
    }
    if (value instanceof CDate) {
      CDate cDate = (CDate) value;
      return cDate.convertYYYYMMDDIntoDisplayString (curData.getDateFormat());
    }
    throw new IllegalArgumentException("VALUEPROP is not instance of CDate.");
  }
  
  private String getConvertedFLOAT (IFOPDataObject curData, Object value, 
                                    ProtocolItem item, String decimalDigits) 
                                    throws IllegalArgumentException {
    // -1 is kept as the precision when no decimal-digits property is named or its value cannot be
    // parsed.
    int precision = -1;
    if (decimalDigits != null) {
      // decimalDigits names a property of the data object whose value gives the number of decimal
      // places.
      Object processObj = ObjectAccessUtil.getPropertyValue (curData, decimalDigits, false);
      try {
        // A null property value makes toString throw, which the Throwable catch treats like an
        // unparsable number.
        precision = Integer.parseInt(processObj.toString());
      }
      catch (Throwable t) {
        // With admin layout warnings on, the problem is recorded as a layout problem; otherwise it
        // becomes an error message on the item.
        if (item.isAdminLayoutWarnings()) {
          item.addMessage4Problem (Protocol.CIS_FOP_VALUE, "Property " + 
                                   "DECIMALDIGITSPROP value not found or not valid.'");
        }
        else {
          item.addMessage (new Message (Message.TYPE_ERROR, "Attribute " + 
                                        "DECIMALDIGITSPROP value not found or not " + 
                                        "valid.'"));
        }
      }
    }
    // The thousands separator is derived from the decimal separator, unless an IFOP2DataObject
    // supplies its own.
    String sepThousands = DataFormatter.getThousandSeparator(curData.getDecimalSeparator());
    if (curData instanceof IFOP2DataObject) {
      sepThousands = ((IFOP2DataObject)curData).getThousandSeparator ();
    }
    // Blank numeric text is turned into "0" so an empty field prints as zero.
    if ( value instanceof String ) {
    	value = this.initNumericNullValue ((String)value);
		}
    // The last argument switches on digit grouping only when a thousands separator is present.
    return DataFormatter.convertFloat2Display (value,
                                               curData.getDecimalSeparator(),
    																					 sepThousands,
																							 precision, -1, -1,
                                               sepThousands != null);
  }
  
  /**
   * Parses a non-empty string into a CDayTime and formats it with the data object's day-time
   * format.
   */
  private String getConvertedTIME (IFOPDataObject curData, Object value) throws IllegalArgumentException {
    if (value instanceof String) {
      String val = (String) value;
      if (val.length() == 0) {
        return value.toString();
      }      
      value = new CDayTime (val);
    }
    if (value instanceof CDayTime) {
      return DataFormatter.formatDayTime (curData.getDayTimeFormat(), (CDayTime)value);
    }
    throw new IllegalArgumentException("VALUEPROP is not instance of CDayTime.");    
  }
  
  private String getConvertedTIMESTAMP (IFOPDataObject curData, Object value) throws IllegalArgumentException {
  	try {
  		if (value instanceof String) {
      	String val = (String) value;
      	if (val.length() == 0) {
        	return value.toString();
      	}      
      	value = new CTimeStamp (val);
  		}
  		if (value instanceof CTimeStamp) {
    		return DataFormatter.formatTimestamp (curData.getDateFormat(), curData.getDayTimeFormat(), (CTimeStamp)value);
  		}
  		throw new IllegalArgumentException("VALUEPROP is not instance of CTimeStamp.");
		} catch (Exception e) { 
  		return null;
  	}
  }

  private String getConvertedINT (IFOPDataObject curData, Object value) throws IllegalArgumentException {
    if (value instanceof String) {
      // Non-numeric text makes new Integer throw NumberFormatException, a subclass of
      // IllegalArgumentException, so getConvertedString reports it and prints value.toString().
      value = new Integer ( this.initNumericNullValue( (String)value ));
    }
    if (value instanceof Integer) {
    	String sepThousands = DataFormatter.getThousandSeparator (curData.getDecimalSeparator ());
      if (curData instanceof IFOP2DataObject) {
        sepThousands = ((IFOP2DataObject)curData).getThousandSeparator ();
      }
      return DataFormatter.formatInteger (sepThousands, (Integer)value);
    }
    throw new IllegalArgumentException("VALUEPROP is not instance of Integer.");
  }
      
  /**
   * The text passed to formatBoolean comes from the property named by castField, trimmed, or ""
   * when there is no such field or value.
   */
  private String getConvertedBOOLEAN (IFOPDataObject curData, Object value, String castField) throws IllegalArgumentException {
    String castString = "";
    if (castField != null) {  
      Object processObj = ObjectAccessUtil.getPropertyValue (curData, castField, false);
      if (processObj != null) {
        castString = processObj.toString().trim();    
      }
    }
    if (value instanceof String) {
      // Boolean.valueOf yields true only for "true" in any case; any other text, e.g. "yes",
      // becomes false.
      value = Boolean.valueOf((String)value);
    }
    if (value instanceof Boolean) {
      return DataFormatter.formatBoolean (castString, (Boolean)value);
    }
    throw new IllegalArgumentException("VALUEPROP is not instance of Boolean.");   
  }  
}
