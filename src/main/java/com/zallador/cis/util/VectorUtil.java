/*
 * Copies slices of Vectors and sorts Vectors in place by a property read through ObjectAccessUtil.
 * The single-key sort wraps each element's property value with its original index in a
 * CompareValue, picks a comparator from the class shared by all non-null values, sorts the
 * wrappers and rebuilds the Vector from the indices; with a Locale and a string comparator it
 * sorts collation keys instead. The multi-key sort runs the single-key sort on the first property,
 * then recursively sorts each run of equal first values by the remaining properties and writes the
 * runs back.
 */
package com.zallador.cis.util;

import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.ObjectAccessUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public class VectorUtil
{
    /**
     * @param v passed vector
     * @returns an object-array copy of the passed vector
     */
    public static Object[] getObjectArray(Vector v)
    {
	try
	{
	    // A null Vector yields an empty array rather than null.
	    if (v == null)
	    {
		return (new Object[0]);
	    }

	    Object[] result = new Object[v.size()];
	    v.copyInto(result);

	    return (result);
	}
	catch (VectorUtilException ex)
	{
	    return (null);
	}
    }

    public static Object[] getObjectArray (Vector v, int firstPos, int size)
    {
	// Size 0 means the whole Vector; otherwise the array always has size slots and slots past the
	// Vector's end stay null, so a 5-element Vector with firstPos 3 and size 4 gives [e3, e4,
	// null, null].
	if (size == 0)
	    {
		return (v.toArray());
	    }

	Object[] result = new Object [size];

	for (int c=firstPos; c < firstPos+size && c < v.size(); c++)
	    {
		result[c-firstPos] = v.elementAt(c);
	    }

	return (result);
    }

    public static Vector getObjectVector (Vector v, int firstPos, int size)
    {
	// Size 0 returns the passed Vector itself; otherwise copying stops at the Vector's end, so a
	// 5-element Vector with firstPos 3 and size 4 gives [e3, e4].
	if (size == 0)
	    {
		return (v);
	    }

	Vector result = new Vector();

	for (int c=firstPos; c < firstPos+size && c < v.size(); c++)
	    {
		result.addElement (v.elementAt(c));
	    }

	return (result);
    }


    /**
     * sort vector by passed property
     */
    public static void sortVector(Vector v, String propertyIdentifier, boolean isAscending)
    {
	try
	{
	    // Passing no Locale sends strings through StringComparator rather than a Collator.
	    sortVector(v, propertyIdentifier, isAscending, null);
	}
	catch (VectorUtilException ex)
	{
	}
    }
    

    public static void sortVector(Vector v, String propertyIdentifier, boolean isAscending, Locale loc)
    {
	try
	    {
		// An empty Vector, or a property identifier ending in NOSORT, leaves the Vector unchanged.
		if (v.size() == 0)
		    {
			return;
		    }

		if (propertyIdentifier != null && propertyIdentifier.endsWith("NOSORT"))
		    {
			return;
		    }
   
		Class valueClass = null;

		Vector values = new Vector();
		for (int c=0; c < v.size(); c++)
		    {
			CompareValue cv = new CompareValue();
			cv.m_position   = c;
			cv.m_value      = ObjectAccessUtil.getPropertyValue(v.elementAt(c), propertyIdentifier, true);
 
			values.addElement(cv);

			// All non-null values must share one exact class, checked with getClass; the Error
			// thrown here is not an Exception, so it passes the catch below without the second log
			// entry.
			if (cv.m_value != null)
			    {
				if (valueClass == null)
				    {
					valueClass = cv.m_value.getClass();
				    }
				else 
				    {
					if (cv.m_value.getClass() != valueClass)
					    {
						String errorMsg = "VectorUtil.sortVector: the vector which is passed should be sorted by property "
						    + propertyIdentifier + ". Error: the property returns inhomogenous property values";

						ServerLog.append ("E", errorMsg);
						throw new Error (errorMsg);
					    }
				    }
			    }
		    }

		Comparator comp = null;
		
		if (valueClass != null)
		    {
			// The comparator follows the value class; a class not listed falls back to comparing
			// toString results through StringComparator.
			if (valueClass == String.class)
			    {
				comp = new StringComparator(isAscending);
			    }
			else if (valueClass == Byte.class || valueClass == Byte.TYPE)
			    {
				comp = new ByteComparator(isAscending);
			    }
			else if (valueClass == Integer.class || valueClass == Integer.TYPE)
			    {
				comp = new IntegerComparator(isAscending);
			    }
			else if (valueClass == Long.class || valueClass == Long.TYPE)
			    {
				comp = new LongComparator(isAscending);
			    }
			else if (valueClass == BigInteger.class)
			    {
				comp = new BigIntegerComparator(isAscending);
			    }
			else if (valueClass == BigDecimal.class)
			    {
				comp = new BigDecimalComparator(isAscending);
			    }
			else if (valueClass == Float.class || valueClass == Float.TYPE)
			    {
				comp = new FloatComparator(isAscending);
			    }
			else if (valueClass == Double.class || valueClass == Double.TYPE)
			    {
				comp = new DoubleComparator(isAscending);
			    }
			else if (valueClass == NumericEditMaskValue.class)
			    { 
				comp = new NumericEditMaskComparator(isAscending);
			    }
			else
			    {
				comp = new StringComparator(isAscending);
			    }
		    }
		else
		    {
			// All values are null, so there is nothing to order and the Vector stays as it is.
			return;
		    }

		if (valueClass != null)
		    {
			// With a Locale, each element is keyed by its uppercased string value plus a position
			// suffix from getSortKeySuffix; the suffix keeps keys of equal values distinct so they
			// do not overwrite each other in tbl, and orders such ties. The keys are sorted with
			// the locale's Collator and reversed for descending.
			if (comp instanceof StringComparator && loc != null)
			    {
				Hashtable tbl      = new Hashtable();
				String[]  sortKeys = new String[values.size()];

				for (int c=0; c < values.size(); c++)
				{
					Object val = ((CompareValue)(values.get(c))).m_value;
					String cv = (val == null) ? null : val.toString();
					if (cv == null)
					{
						cv = "";
					}

					String sortKey = cv + VectorUtil.getSortKeySuffix(c, values.size(), isAscending);
					sortKey = sortKey.toUpperCase(loc);

					tbl.put(sortKey, v.get(c));
					sortKeys[c] = sortKey;
				}

				Arrays.sort(sortKeys, Collator.getInstance(loc));

				if (!isAscending)
				{
				    Vector reverseOrder = new Vector();
				    for (int c=sortKeys.length-1; c >= 0; c--)
					{
					    reverseOrder.add(sortKeys[c]);
					}
				    reverseOrder.copyInto(sortKeys);
				}

				// v is cleared and refilled from the sorted keys, so callers see the new order in
				// the same Vector object.
				v.clear();
				for (int c=0; c<sortKeys.length; c++)
				{
					v.add(tbl.get(sortKeys[c]));
				}
			}
			else
			{
				// Collections.sort is stable, so elements with equal values keep their input
				// order.
				Collections.sort(values, comp);

				// The elements are gathered into a separate Vector first because the stored
				// indices point into v, which would be lost once v is cleared.
				Vector pointerToPos = new Vector();
				for (int c=0; c < values.size(); c++)
				{
					pointerToPos.addElement(v.elementAt(((CompareValue) values.elementAt(c)).m_position));
				}

				v.clear();
				for (Object o : pointerToPos) {
					v.add(o);
				}
			}
		}
		
	    }
	catch (Exception ex)
	    {
		// Any Exception from the steps above is logged with the property and rethrown as an Error
		// carrying its text.
		ServerLog.append ("E", "Error occurred when sorting in VectorUtil. property = " + propertyIdentifier);
		ServerLog.appendException(ex);

		throw new Error ("Error occurred when sorting in VectorUtil, property = " + propertyIdentifier + "; Error = " + ex.toString());
	    }
    }

    /**
     * Pads the position with leading zeros to the digit count of maxSize and prefixes an
     * exclamation mark. Ascending, size 120, pos 7: 7 < 100 and 7 < 10 add two zeros, giving !007.
     * Descending uses maxSize - pos, so pos 7 gives !113; since the sorted keys are reversed
     * later, ties keep input order: size 2 gives !2 for pos 0 and !1 for pos 1, sorted as pos 1,
     * pos 0 and reversed to pos 0, pos 1.
     */
    private static String getSortKeySuffix(int pos, int maxSize, boolean isAscending)
    {
	if (!isAscending)
	    {
		pos = maxSize - pos;
	    }
	String posStr = pos + "";

	String maxSizeStr = Integer.toString(maxSize);
	for (int c=maxSizeStr.length()-1; c > 0; c--)
	    {
		if (pos < Math.pow(10,c))
		    {
			posStr = "0" + posStr;
		    }
	    }

	return ("!" + posStr);
    }

    public static void sortVector (Vector v, String[] propertyIdentifiers, boolean[] isAscendings)
    {
	try
	{
	    // Passing no Locale sends strings through StringComparator at every level.
	    sortVector(v, propertyIdentifiers, isAscendings, null);
	}
	catch (VectorUtilException ex)
	{
	}
    }
    

    public static void sortVector (Vector v, String[] propertyIdentifiers, boolean[] isAscendings, Locale loc)
    {
	try
	{
	    if (v.size() == 0)
	    {
		return;
	    }

	    if (propertyIdentifiers.length == 0)
	    {
		return;
	    }
	    
	    // isAscendings needs at least as many entries as propertyIdentifiers, since each level
	    // reads index 0 and copies the rest for the next level.
	    sortVector(v, propertyIdentifiers[0], isAscendings[0], loc);
	    
	    if (propertyIdentifiers.length == 1)
	    {
		return;
	    }
	    
	    // Splits the sorted Vector into runs of consecutive elements whose first-key values are
	    // equal, or both null. With keys city and name, (Bern, Zoe), (Bern, Al), (Rome, Bo) give
	    // runs [Bern Zoe, Bern Al] and [Rome Bo]; sorting each by name yields Bern Al, Bern Zoe,
	    // Rome Bo.
	    Vector subVectors = new Vector();
	    
	    Vector currSubVector = new Vector();
	    subVectors.add(currSubVector);
	    // Seeding with the first element's value makes it join the first run on the first pass.
	    Object currPropValue = ObjectAccessUtil.getPropertyValue(v.elementAt(0), propertyIdentifiers[0], true);
	    for (int c=0; c<v.size(); c++)
	    {
		Object otherPropValue = ObjectAccessUtil.getPropertyValue(v.elementAt(c), propertyIdentifiers[0], true);
		
		if ((currPropValue != null && currPropValue.equals(otherPropValue)) ||
		    (currPropValue == null && otherPropValue == null))
		{
		    // add other object to current subvector
		    currSubVector.add(v.elementAt(c));
		}
		else
		{
		    currSubVector = new Vector();
		    subVectors.add(currSubVector);
		    currSubVector.add(v.elementAt(c));
		    currPropValue = otherPropValue;
		}
	    }
	    
	    // Drops the first key and its direction for the recursive call on each run.
	    String[] nextLevelPropIdentifiers = new String[propertyIdentifiers.length - 1];
	    for (int c=0; c<nextLevelPropIdentifiers.length; c++)
	    {
		nextLevelPropIdentifiers[c] = propertyIdentifiers[c + 1];
	    }
	    boolean[] nextLevelIsAscendings = new boolean[isAscendings.length - 1];
	    for (int c=0; c<nextLevelIsAscendings.length; c++)
	    {
		nextLevelIsAscendings[c] = isAscendings[c + 1];
	    }
	    
	    // Runs are contiguous and already in sorted order, so writing them back one after another
	    // with a running index fills v from 0 to size - 1.
	    int globalVectorPos = 0;
	    Enumeration subVectorEnum = subVectors.elements();
	    while (subVectorEnum.hasMoreElements())
	    {
		Vector subVector = (Vector) subVectorEnum.nextElement();
		sortVector(subVector, nextLevelPropIdentifiers, nextLevelIsAscendings, loc);
		
		for (int c=0; c < subVector.size(); c++, globalVectorPos++)
		{
		    v.set(globalVectorPos, subVector.elementAt(c));
		}
	    }
	}
	catch (VectorUtilException ex)
	{
	}	
    }
    

    /* -------------------------------------------------------
     * private helper classes
     * ------------------------------------------------------- */
    private static class CompareValue
    {
	/**
	 * Property value of one element; null is allowed and each comparator treats it as empty or
	 * zero.
	 */
	Object m_value;
	/**
	 * Element's index in the Vector before sorting, used to move the element to its sorted place.
	 */
	int    m_position;
    }

    /**
     * Compares toString values after uppercasing both, null taken as the empty string; descending
     * swaps the operands.
     */
    private static class StringComparator implements Comparator
    {
	boolean m_ascending;

	StringComparator(boolean isAscending)
	{
	    m_ascending = isAscending;
	}

	public int compare(Object first, Object second)
	{
	    String v1 = "";
	    String v2 = "";

	    if (((CompareValue) first).m_value != null)
		{
		    v1 = ((CompareValue) first).m_value.toString();
		}

	    if (((CompareValue) second).m_value != null)
		{
		    v2 = ((CompareValue) second).m_value.toString();
		}

	    // --- the following is to make the sort independent of upper- lowercase ---
	    v1 = StringMgmt.toUpperCase(v1);
	    v2 = StringMgmt.toUpperCase(v2);
  

	    if (m_ascending)
		{
		    return (v1.compareTo(v2));
		}
	    else
		{
		    return (v2.compareTo(v1));
		}
	}
    }

    /**
     * Null counts as 0, so nulls sort among zero values; equal values return 0, otherwise 1 or -1
     * with the sides swapped for descending.
     */
    private static class ByteComparator implements Comparator
    {
	boolean m_ascending;

	ByteComparator(boolean isAscending)
	{
	    m_ascending = isAscending;
	}

	public int compare(Object first, Object second)
	{
	    byte v1 = 0;
	    byte v2 = 0;

	    if (((CompareValue) first).m_value != null)
		{
		    v1 = (Byte) ((CompareValue) first).m_value;
		}

	    if (((CompareValue) second).m_value != null)
		{
		    v2 = (Byte) ((CompareValue) second).m_value;
		}

	    if (v1 == v2)
		{
		    return (0);
		}

	    if (m_ascending)
		{	    
		    if (v1 > v2)
			{
			    return (1);
			}
		    else
			{
 			    return (-1);
			}
		}
	    else
		{
		    if (v2 > v1)
			{
			    return (1);
			}
		    else
			{
			    return (-1);
			}
		}
	}
    }

    /**
     * Same scheme as ByteComparator for int values.
     */
    private static class IntegerComparator implements Comparator
    {
	boolean m_ascending;

	IntegerComparator(boolean isAscending)
	{
	    m_ascending = isAscending;
	}

	public int compare(Object first, Object second)
	{
	    try
		{
		    int v1 = 0;
		    int v2 = 0;

		    if (((CompareValue) first).m_value != null)
			{
			    v1 = (Integer) ((CompareValue) first).m_value;
			}

		    if (((CompareValue) second).m_value != null)
			{
			    v2 = (Integer) ((CompareValue) second).m_value;
			}


		    if (v1 == v2)
			{
			    return (0);
			}

		    if (m_ascending)
			{	    
			    if (v1 > v2)
				{
				    return (1);
				}
			    else
				{
				    return (-1);
				}
			}
		    else
			{
			    if (v2 > v1)
				{
				    return (1);
				}
			    else
				{
				    return (-1);
				}
			}
		}
	    catch (VectorUtilException ex)
		{
		    return (0);
		}
	}
    }

    /**
     * Same scheme as ByteComparator for long values.
     */
    private static class LongComparator implements Comparator
    {
	boolean m_ascending;

	LongComparator(boolean isAscending)
	    {
		m_ascending = isAscending;
	    }

	public int compare(Object first, Object second)
	{
	    long v1 = 0;
	    long v2 = 0;

	    if (((CompareValue) first).m_value != null)
		{
		    v1 = (Long) ((CompareValue) first).m_value;
		}

	    if (((CompareValue) second).m_value != null)
		{
		    v2 = (Long) ((CompareValue) second).m_value;
		}

	    if (v1 == v2)
		{
		    return (0);
		}

	    if (m_ascending)
		{	    
		    if (v1 > v2)
			{
			    return (1);
			}
		    else
			{
			    return (-1);
			}
		}
	    else
		{
		    if (v2 > v1)
			{
			    return (1);
			}
		    else
			{
			    return (-1);
			}
		}
	}
    }

    /**
     * Null counts as zero; the equals check returns early on ties and compareTo gives the order
     * otherwise.
     */
    private static class BigIntegerComparator implements Comparator
    {
	boolean m_ascending;

	BigIntegerComparator(boolean isAscending)
	    {
		m_ascending = isAscending;
	    }

	public int compare(Object first, Object second)
	{
	    try
		{
		    BigInteger v1 = (BigInteger) ((CompareValue) first).m_value;
		    BigInteger v2 = (BigInteger) ((CompareValue) second).m_value;

		    if (v1 == null)
			{
			    v1 = new BigInteger("0");
			}

		    if (v2 == null)
			{
			    v2 = new BigInteger("0");
			}

		    if (v1.equals(v2))
			{
			    return (0);
			}

		    if (m_ascending)
			{	    
			    return (v1.compareTo(v2));
			}
		    else
			{
			    return (v2.compareTo(v1));
			}
		}
	    catch (VectorUtilException ex)
		{
		    return (0);
		}
	}
    }

    /**
     * Null counts as zero. BigDecimal.equals also compares scale, so 2.0 and 2.00 pass the early
     * check but still tie, because compareTo returns 0 for them.
     */
    private static class BigDecimalComparator implements Comparator
    {
	boolean m_ascending;

	BigDecimalComparator(boolean isAscending)
	    {
		m_ascending = isAscending;
	    }

	public int compare(Object first, Object second)
	{
	    BigDecimal v1 = (BigDecimal) ((CompareValue) first).m_value;
	    BigDecimal v2 = (BigDecimal) ((CompareValue) second).m_value;

	    if (v1 == null)
		{
		    v1 = new BigDecimal("0");
		}

	    if (v2 == null)
		{
		    v2 = new BigDecimal("0");
		}

	    if (v1.equals(v2))
		{
		    return (0);
		}

	    if (m_ascending)
		{	    
		    return (v1.compareTo(v2));
		}
	    else
		{
		    return (v2.compareTo(v1));
		}
	}
    }

    /**
     * Same scheme as ByteComparator for float values.
     */
    private static class FloatComparator implements Comparator
    {
	boolean m_ascending;

	FloatComparator(boolean isAscending)
	{
	    m_ascending = isAscending;
	}

	public int compare(Object first, Object second)
	{
	    float v1 = 0;
	    float v2 = 0;

	    if (((CompareValue) first).m_value != null)
		{
		    v1 = (Float) ((CompareValue) first).m_value;
		}

	    if (((CompareValue) second).m_value != null)
		{
		    v2 = (Float) ((CompareValue) second).m_value;
		}

	    if (v1 == v2)
		{
		    return (0);
		}

	    if (m_ascending)
		{	    
		    if (v1 > v2)
			{
			    return (1);
			}
		    else
			{
			    return (-1);
			}
		}
	    else
		{
		    if (v2 > v1)
			{
			    return (1);
			}
		    else
			{
			    return (-1);
			}
		}
	}
    }

    /**
     * Same scheme as ByteComparator for double values.
     */
    private static class DoubleComparator implements Comparator
    {
	boolean m_ascending;

	DoubleComparator(boolean isAscending)
	{
	    m_ascending = isAscending;
	}

	public int compare(Object first, Object second)
	{
	    try
		{
		    double v1 = 0;
		    double v2 = 0;

		    if (((CompareValue) first).m_value != null)
			{
			    v1 = (Double) ((CompareValue) first).m_value;
			}

		    if (((CompareValue) second).m_value != null)
			{
			    v2 = (Double) ((CompareValue) second).m_value;
			}

		    if (v1 == v2)
			{
			    return (0);
			}

		    if (m_ascending)
			{	    
			    if (v1 > v2)
				{
				    return (1);
				}
			    else
				{
				    return (-1);
				}
			}
		    else
			{
			    if (v2 > v1)
				{
				    return (1);
				}
			    else
				{
				    return (-1);
				}
			}
		}
	    catch (VectorUtilException ex)
		{
		    return (0);
		}
	}
    }

    /**
     * Two nulls tie; a single null is replaced by a value built from two nulls and then ordered by
     * NumericEditMaskValue's own compareTo.
     */
    private static class NumericEditMaskComparator implements Comparator
    {
	boolean m_ascending;

	NumericEditMaskComparator(boolean isAscending)
	{
	    m_ascending = isAscending;
	}

	public int compare(Object first, Object second)
	{
	    NumericEditMaskValue v1 = (NumericEditMaskValue) ((CompareValue) first).m_value;
	    NumericEditMaskValue v2 = (NumericEditMaskValue) ((CompareValue) second).m_value;

	    if (v1 == null && v2 == null)
		{
		    return (0);
		}

	    if (v1 == null)
		{
		    v1 = new NumericEditMaskValue(null, null);
		}

	    if (v2 == null)
		{
		    v2 = new NumericEditMaskValue(null, null);
		}

	    if (m_ascending)
		{
		    return (v1.compareTo(v2));
		}
	    else
		{
		    return (v2.compareTo(v1));
		}
	}
    }

}
