package com.zallador.cis.util;

import java.util.Locale;
import java.util.Vector;

/**
 * String helpers shared by the server, the generators and the editor. All methods return null
 * for a null input unless stated otherwise.
 */
public class StringMgmt
{
	/**
	 * Replaces every occurrence of a text by another one.
	 *
	 * @param search the text to be replaced
	 * @param replacement the new text
	 * @param text the text to search in
	 * @return the text with all replacements done
	 */
	public static String replaceInString(String search, String replacement, String text)
	{
		// An empty search would match at every position and never advance, so the text is returned
		// unchanged.
		if ((text == null) || (search == null) || (search.length() == 0))
			return(text);
		// A null replacement removes every occurrence.
		if (replacement == null)
			replacement = "";

		// Without a match the same instance is returned and no buffer is built.
		int index = text.indexOf(search);
		if (index < 0)
			return(text);

		StringBuffer result = new StringBuffer();
		int start = 0;
		while (index >= 0)
		{
			result.append(text.substring(start, index));
			result.append(replacement);
			// The search resumes after the match, so matches never overlap and inserted text is
			// not searched again: replacing "aa" by "b" in "aaa" gives "ba".
			start = index + search.length();
			index = text.indexOf(search, start);
		}
		result.append(text.substring(start));
		return(result.toString());
	}

	/**
	 * Upper case independent of the default locale.
	 */
	public static String toUpperCase(String text)
	{
		if (text == null)
			return(null);
		// With Locale.ENGLISH, "i" gives "I" even under a Turkish default locale.
		return(text.toUpperCase(Locale.ENGLISH));
	}

	/**
	 * Lower case independent of the default locale.
	 */
	public static String toLowerCase(String text)
	{
		if (text == null)
			return(null);
		return(text.toLowerCase(Locale.ENGLISH));
	}

	public static String firstCharToUpperCase(String text)
	{
		if ((text == null) || (text.length() == 0))
			return(text);
		// Only the first character changes: "abc" gives "Abc".
		return(toUpperCase(text.substring(0, 1)) + text.substring(1));
	}

	/**
	 * Escapes the characters that must not appear as such in XML text or attribute values:
	 * &amp; &lt; &gt; &quot; and &apos;.
	 */
	public static String convertStringToProperXML(String text)
	{
		if (text == null)
			return(null);

		StringBuffer result = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&':  result.append("&amp;");  break;
				case '<':  result.append("&lt;");   break;
				case '>':  result.append("&gt;");   break;
				case '"':  result.append("&quot;"); break;
				case '\'': result.append("&apos;"); break;
				default:   result.append(c);
			}
		}
		return(result.toString());
	}

	/**
	 * Like convertStringToProperXML, but writes numeric character references, also for every
	 * character beyond ASCII, so the result is plain ASCII: "a<ä" becomes "a&#60;&#228;".
	 */
	public static String convertStringToProperXMLNumeric(String text)
	{
		if (text == null)
			return(null);

		StringBuffer result = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Each char is checked on its own, so a character beyond U+FFFF is written as two
			// references, one per surrogate.
			if ((c == '&') || (c == '<') || (c == '>') || (c == '"') || (c == '\'') || (c > 127))
				result.append("&#" + (int) c + ";");
			else
				result.append(c);
		}
		return(result.toString());
	}

	/**
	 * Encodes a value to be written between the double quotes of an XML attribute (or as element
	 * text). Line breaks and tabs are written as character references so that they survive the
	 * attribute value normalization of the parser.
	 */
	public static String encodeXMLAttributeValue(String text)
	{
		// Escaping comes first so the "&" of the "&#10;" references added next is not escaped
		// again.
		text = convertStringToProperXML(text);
		text = replaceInString("\n", "&#10;", text);
		text = replaceInString("\r", "&#13;", text);
		return(replaceInString("\t", "&#9;", text));
	}

	/**
	 * Reverses encodeXMLAttributeValue; "&amp;" is decoded last so that an encoded "&amp;lt;"
	 * gives "&lt;".
	 */
	public static String decodeXMLAttributeValue(String text)
	{
		// A text with no "&" has nothing to decode and is returned as is.
		if ((text == null) || (text.indexOf('&') < 0))
			return(text);

		text = replaceInString("&lt;", "<", text);
		text = replaceInString("&gt;", ">", text);
		text = replaceInString("&quot;", "\"", text);
		text = replaceInString("&apos;", "'", text);
		text = replaceInString("&#10;", "\n", text);
		text = replaceInString("&#13;", "\r", text);
		text = replaceInString("&#9;", "\t", text);
		// Numeric references other than these three stay as they are: "&#60;" is not turned back
		// into "<".
		text = replaceInString("&amp;", "&", text);
		return(text);
	}

	/**
	 * Converts a property value into the text that is sent to the client. Null is sent as an
	 * empty text.
	 */
	public static String convertForSend(Object value)
	{
		// This gives the same text as convertObjectIntoString.
		return(convertObjectIntoString(value));
	}

	/**
	 * Text form of a value: CDate as YYYYMMDD, CDayTime as HHMMSS, CTimeStamp as
	 * YYYYMMDDHHMMSSMMM, numbers and all other objects through toString. Null gives "".
	 */
	public static String convertObjectIntoString(Object value)
	{
		if (value == null)
			return("");
		if (value instanceof String)
			return((String) value);
		// toPlainString avoids exponent notation: new BigDecimal("1E+3") gives "1000", not "1E+3".
		if (value instanceof java.math.BigDecimal)
			return(((java.math.BigDecimal) value).toPlainString());
		return(value.toString());
	}

	/**
	 * Returns the length of the text as a number with the given count of digits, padded with
	 * leading zeros: ("abc", 5) gives "00003". Null counts as empty text.
	 */
	public static String getLength(String text, int digits)
	{
		int length = 0;
		if (text != null)
			length = text.length();

		StringBuffer result = new StringBuffer(Integer.toString(length));
		// A length with more digits than asked is not cut: 123 characters with 2 digits give
		// "123".
		while (result.length() < digits)
			result.insert(0, '0');
		return(result.toString());
	}

	/**
	 * A proper id contains only letters, digits and underscores. Null and empty texts pass.
	 */
	public static boolean checkIfStringIsProperId(String text)
	{
		// An empty text has no characters to fail on and passes too.
		if (text == null)
			return(true);
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Only ASCII letters count, so "ä" makes the id improper.
			boolean ok = ((c >= 'a') && (c <= 'z'))
				|| ((c >= 'A') && (c <= 'Z'))
				|| ((c >= '0') && (c <= '9'))
				|| (c == '_');
			if (!ok)
				return(false);
		}
		return(true);
	}

	/**
	 * A name marks its hotkey letter with a leading double tilde, e.g. "~~Save": the letter is
	 * underlined, "<u>S</u>ave".
	 */
	public static String convertDoubleTildeToUTag(String name)
	{
		if (name == null)
			return(null);
		int index = name.indexOf("~~");
		// Only the first "~~" counts. A "~~" at the very end has no letter after it, and the name
		// is returned unchanged.
		if ((index < 0) || (index + 2 >= name.length()))
			return(name);
		return(name.substring(0, index) + "<u>" + name.charAt(index + 2) + "</u>" + name.substring(index + 3));
	}

	/**
	 * Returns the key code of the hotkey letter marked by a double tilde in the name ("~~Save"
	 * gives "83"), or null if the name has no hotkey.
	 */
	public static String findControlBasedHotkeyKeyCode(String name)
	{
		if (name == null)
			return(null);
		int index = name.indexOf("~~");
		if ((index < 0) || (index + 2 >= name.length()))
			return(null);
		char c = Character.toUpperCase(name.charAt(index + 2));
		// The letter is upper-cased first, so "~~save" and "~~Save" both give "83".
		return(Integer.toString((int) c));
	}

	/**
	 * Splits a text into its lines; "\r\n", "\n" and "\r" end a line. A final line break does not
	 * start another line. Null gives an empty array.
	 */
	public static String[] separateIntoLines(String text)
	{
		if (text == null)
			return(new String[0]);

		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if ((c == '\n') || (c == '\r'))
			{
				lines.addElement(text.substring(start, i));
				// "\r\n" counts as one break, so "a\r\nb" gives {"a", "b"}. An empty line is kept:
				// "a\n\nb" gives {"a", "", "b"}.
				if ((c == '\r') && (i + 1 < text.length()) && (text.charAt(i + 1) == '\n'))
					i++;
				start = i + 1;
			}
		}
		// Text after the last break becomes a line. A final break adds no empty line, and an empty
		// text gives an empty array.
		if (start < text.length())
			lines.addElement(text.substring(start));

		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return(result);
	}

	/**
	 * Removes all line feeds and carriage returns.
	 */
	public static String removeLineFeed(String text)
	{
		if (text == null)
			return(null);
		text = replaceInString("\r", "", text);
		return(replaceInString("\n", "", text));
	}

	/**
	 * Splits a text at each separator: ("a.b.c", '.') gives {"a", "b", "c"}.
	 */
	public static String[] findSubStrings(String text, char separator)
	{
		if (text == null)
			return(new String[0]);

		Vector parts = new Vector();
		int start = 0;
		int index = text.indexOf(separator);
		while (index >= 0)
		{
			parts.addElement(text.substring(start, index));
			start = index + 1;
			index = text.indexOf(separator, start);
		}
		// Unlike separateIntoLines, the last part is always added: "a." gives {"a", ""} and ""
		// gives {""}.
		parts.addElement(text.substring(start));

		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return(result);
	}

	/**
	 * Returns every leading part of a path: ("a.b.c", '.') gives {"a", "a.b", "a.b.c"}.
	 */
	public static String[] findHierarchyStrings(String text, char separator)
	{
		if (text == null)
			return(new String[0]);

		Vector parts = new Vector();
		int index = text.indexOf(separator);
		while (index >= 0)
		{
			parts.addElement(text.substring(0, index));
			// The search resumes one past the separator, so each separator yields one prefix:
			// "a..b" gives {"a", "a.", "a..b"}.
			index = text.indexOf(separator, index + 1);
		}
		// The whole text is always the last entry, so a text without separators gives a
		// one-element array.
		parts.addElement(text);

		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return(result);
	}

	/**
	 * ("com.x.Page", '.') gives "com.x"; a text without the character is returned unchanged.
	 */
	public static String findStringLeftOfLastOccurenceOf(String text, char c)
	{
		if (text == null)
			return(null);
		// Only the part after the last occurrence is dropped: ("a.b.c", '.') gives "a.b".
		int index = text.lastIndexOf(c);
		if (index < 0)
			return(text);
		return(text.substring(0, index));
	}

	/**
	 * Turns backslashes into slashes, which Java accepts as separator on every platform.
	 */
	public static String convertFileSeparators(String fileName)
	{
		if (fileName == null)
			return(null);
		// Only backslashes change; slashes and everything else stay as they are.
		return(fileName.replace('\\', '/'));
	}
}
