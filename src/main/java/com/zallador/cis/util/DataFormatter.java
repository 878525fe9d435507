package com.zallador.cis.util;

import com.zallador.cis.file.CSVManager;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Conversions between the simple data types of adapter properties and their text forms.
 * Simple data types are the primitives and their wrappers, String, BigDecimal, BigInteger,
 * CDate, CDayTime, CTimeStamp and NumericEditMaskValue; every other class is an object whose
 * properties are processed one by one.
 */
public class DataFormatter
{
	/**
	 * Returned by convertStringToObject for a class that is not a simple data type.
	 */
	public static final Object NO_OBJECT = new Object();

	/**
	 * Classes are compared by identity. Listing both Integer.class and Integer.TYPE makes boxed
	 * and primitive types simple.
	 */
	private static final Class[] SIMPLE_CLASSES = new Class[] {
		String.class,
		Boolean.class, Boolean.TYPE,
		Character.class, Character.TYPE,
		Byte.class, Byte.TYPE,
		Short.class, Short.TYPE,
		Integer.class, Integer.TYPE,
		Long.class, Long.TYPE,
		Float.class, Float.TYPE,
		Double.class, Double.TYPE,
		BigDecimal.class, BigInteger.class,
		CDate.class, CDayTime.class, CTimeStamp.class,
		NumericEditMaskValue.class
	};

	/**
	 * Data types of the generated code that are declared without an instance: the simple data
	 * types as the code generator names them.
	 */
	private static final String[] SIMPLE_RUNTIME_DATATYPES = new String[] {
		"String", "boolean", "char", "byte", "short", "int", "long", "float", "double",
		"Boolean", "Character", "Byte", "Short", "Integer", "Long", "Float", "Double",
		"BigDecimal", "BigInteger", "CDate", "CDayTime", "CTimeStamp"
	};

	/**
	 * True if values of the class are not simple data types.
	 */
	public static boolean checkIfValueClassIsObject(Class valueClass)
	{
		// A null class counts as simple, not as an object.
		if (valueClass == null)
			return false;
		for (int i = 0; i < SIMPLE_CLASSES.length; i++)
			if (SIMPLE_CLASSES[i] == valueClass)
				return false;
		return true;
	}

	/**
	 * Converts a text received from the client into a value of the given class. An empty text
	 * gives 0 or false for a primitive and null for any other simple data type. Returns NO_OBJECT
	 * if the class is not a simple data type.
	 */
	public static Object convertStringToObject(String value, Class valueClass)
	{
		// A String is handled before trimming, so spaces and null are returned unchanged.
		if (valueClass == String.class)
			return value;
		if (checkIfValueClassIsObject(valueClass))
			return NO_OBJECT;
		if (value == null)
			return null;

		String text = value.trim();
		if (text.length() == 0)
		{
			if (!valueClass.isPrimitive())
				return null;
			// An empty text for a primitive becomes its default: false, ' ' or 0. Wrappers and
			// other types give null instead.
			text = (valueClass == Boolean.TYPE) ? "false" : (valueClass == Character.TYPE) ? " " : "0";
		}

		if (valueClass == Boolean.class || valueClass == Boolean.TYPE)
			return Boolean.valueOf(text);
		if (valueClass == Character.class || valueClass == Character.TYPE)
			return Character.valueOf(value.length() > 0 ? value.charAt(0) : ' ');
		// A text that is not a number throws NumberFormatException from the valueOf calls and
		// constructors below.
		if (valueClass == Byte.class || valueClass == Byte.TYPE)
			return Byte.valueOf(text);
		if (valueClass == Short.class || valueClass == Short.TYPE)
			return Short.valueOf(text);
		if (valueClass == Integer.class || valueClass == Integer.TYPE)
			return Integer.valueOf(text);
		if (valueClass == Long.class || valueClass == Long.TYPE)
			return Long.valueOf(text);
		if (valueClass == Float.class || valueClass == Float.TYPE)
			return Float.valueOf(text);
		if (valueClass == Double.class || valueClass == Double.TYPE)
			return Double.valueOf(text);
		if (valueClass == BigDecimal.class)
			return new BigDecimal(text);
		if (valueClass == BigInteger.class)
			return new BigInteger(text);
		if (valueClass == CDate.class)
			return new CDate(text);
		if (valueClass == CDayTime.class)
			return new CDayTime(text);
		if (valueClass == CTimeStamp.class)
			return new CTimeStamp(text);
		// NumericEditMaskValue
		return new NumericEditMaskValue(text, value);
	}

	/**
	 * Maps the data type of a property in the layout (design time) to the Java type of the
	 * generated property: no type and "string" give "String", "date" "CDate", "time" "CDayTime"
	 * and "timestamp" "CTimeStamp"; all other types (int, long, float, boolean, control classes)
	 * are taken as they are.
	 */
	public static String convertDesignTimeToRuntimeDataType(String dataType)
	{
		// Matching ignores case: "Date" and "DATE" both give "CDate".
		if (dataType == null || dataType.length() == 0 || dataType.equalsIgnoreCase("string"))
			return "String";
		if (dataType.equalsIgnoreCase("date"))
			return "CDate";
		if (dataType.equalsIgnoreCase("time"))
			return "CDayTime";
		if (dataType.equalsIgnoreCase("timestamp"))
			return "CTimeStamp";
		return dataType;
	}

	/**
	 * True for a data type that the generated code has to instantiate itself, i.e. every type
	 * that is not a simple data type.
	 */
	public static boolean isCustomDataType(String runtimeDataType)
	{
		if (runtimeDataType == null)
			return false;
		// Matching is case sensitive: "int" is simple but "Int" is custom.
		for (int i = 0; i < SIMPLE_RUNTIME_DATATYPES.length; i++)
			if (SIMPLE_RUNTIME_DATATYPES[i].equals(runtimeDataType))
				return false;
		return true;
	}

	/**
	 * The thousands separator that belongs to a decimal separator: "," for ".", otherwise ".".
	 */
	public static String getThousandSeparator(String decimalSeparator)
	{
		// Null or any separator other than "." gives ".".
		if (".".equals(decimalSeparator))
			return ",";
		return ".";
	}

	/**
	 * Formats a number (a Number or its text with "." as decimal point) for display.
	 *
	 * @param value the number; null or an empty text give ""
	 * @param decSep the decimal separator to show
	 * @param thSep the thousands separator to show
	 * @param decDigits count of decimal digits, rounded half up; a negative count keeps the value's
	 * own decimals
	 * @param digits count of integer digits of the edit mask (longer numbers are shown whole)
	 * @param nonullDigits count of integer digits that are always shown, padded with leading zeros
	 * @param useThSep whether thousands separators are inserted
	 */
	public static String convertFloat2Display(Object value, String decSep, String thSep,
		int decDigits, int digits, int nonullDigits, boolean useThSep)
	{
		if (value == null)
			return "";
		String text = value.toString().trim();
		if (text.length() == 0)
			return "";

		// A text that is not a number throws NumberFormatException. Exponent forms such as
		// Double's "1.0E10" are accepted.
		BigDecimal number = new BigDecimal(text);
		if (decDigits >= 0)
			number = number.setScale(decDigits, BigDecimal.ROUND_HALF_UP);

		// The sign is taken off first so padding and grouping see only digits. -0.001 rounded to 2
		// digits has signum 0 and shows no minus.
		boolean negative = number.signum() < 0;
		// toPlainString avoids exponent notation, so the digits can be split at the point.
		String plain = number.abs().toPlainString();
		String intPart = plain;
		String decPart = null;
		int point = plain.indexOf('.');
		if (point >= 0)
		{
			intPart = plain.substring(0, point);
			decPart = plain.substring(point + 1);
		}

		// Leading zeros up to nonullDigits: 5 with 3 gives "005".
		while (intPart.length() < nonullDigits)
			intPart = "0" + intPart;

		StringBuffer result = new StringBuffer();
		if (useThSep && thSep != null)
		{
			// A separator goes before each digit that has a multiple of three digits to its right.
			// "1234567" gives "1,234,567".
			for (int i = 0; i < intPart.length(); i++)
			{
				if (i > 0 && (intPart.length() - i) % 3 == 0)
					result.append(thSep);
				result.append(intPart.charAt(i));
			}
		}
		else
			result.append(intPart);

		// With scale 0 there is no point, so no decimal separator is written.
		if (decPart != null && decPart.length() > 0)
		{
			result.append(decSep);
			result.append(decPart);
		}
		if (negative)
			result.insert(0, '-');
		return result.toString();
	}

	/**
	 * Formats an integer, with thousands separators if a separator is given.
	 */
	public static String formatInteger(String thSep, Integer value)
	{
		// Scale 0 leaves an integer unchanged, and a null value gives "".
		return convertFloat2Display(value, ".", thSep, 0, -1, 1, thSep != null);
	}

	public static String formatDayTime(String timeFormat, CDayTime value)
	{
		return value.convertHHMMSSIntoDisplayString(timeFormat);
	}

	public static String formatTimestamp(String dateFormat, String timeFormat, CTimeStamp value)
	{
		return value.convertIntoDisplayString(dateFormat, timeFormat);
	}

	/**
	 * The texts for true and false are given as "trueText;falseText"; without them the value is
	 * shown as "true" or "false".
	 */
	public static String formatBoolean(String texts, Boolean value)
	{
		// Fewer than two decoded texts falls back to "true" or "false".
		String[] trueFalse = (texts == null) ? new String[0] : CSVManager.decodeString(texts);
		if (trueFalse == null || trueFalse.length < 2)
			return value.toString();
		return value.booleanValue() ? trueFalse[0] : trueFalse[1];
	}
}
