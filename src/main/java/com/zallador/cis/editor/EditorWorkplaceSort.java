/*
 * Sorts strings without regard to case, then by case when that ties, both for plain string arrays
 * and for a Vector of objects ordered by one property read through ObjectAccessUtil. The object
 * form collects each property value, sorts the values with MLComparer, then rebuilds the Vector
 * from per-value buckets. main fills a combined array and prints each sample array before and
 * after sorting.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class EditorWorkplaceSort
{
	
    /**
     * Sample inputs for main; they mix cases, punctuation, digits, signs and duplicates to show
     * where MLComparer places each.
     */
    private static String[] unsorted1 = 
        new String[]{"e","r","R","d","h","r","s",
        "R","R","s","R","s","R","s"};

    private static String[] unsorted2 = 
        new String[]{"e","rC","Ra","d","h","r","s",
        "RZ","RA","s","R","s","Rz","s"};
    
    private static String[] unsorted3 = 
        new String[]{
    		"e","rC"   ,"Ra", "d", "h", "rZa", "s.aaa",
            "RZc","RA", "s;a", "R", "s;ab",
            "RzB", "s.ab",
            "s;a", 
            "",".","10","2",";","37","s.a b","s. ab","333","4","2","33","0","0001","9","0902","-0902","+0902","+","=",".s.ab"
    	};

    private static String[] unsorted4 = 
        new String[]{
    		"e","rC"   ,"Raaaaaaa", "RAaaaaa", "RaaAaaa","Raaa","R aaaaaaa","s.aaa",
            "RZc","RA", "s", "R", "s","RzB", "s.ab",
            "r/o","r.o","r;o","r/p","!*","r!o","r*o",".",";","<","/","-","_"
    	};    
    
    // filled by createLongArray()
    private static String[] unsorted5 = 
        new String[unsorted1.length + unsorted3.length + unsorted4.length]; 
    
    /**
     * createLongArray must run first, because unsorted5 holds only nulls until it is filled.
     */
    public static void main(String[] args)
    {
        createLongArray();
        manageSort(unsorted1);
        manageSort(unsorted2);
        manageSort(unsorted3);
        manageSort(unsorted4);
        manageSort(unsorted5);
    }
    
    /**
     * Sorts the Vector in place by the named property; objects with equal property values keep
     * their input order, because each value maps to a bucket filled in input order and drained
     * from the front.
     */
    @SuppressWarnings({"unchecked","rawtypes"})
	public static void doSort(Vector unsortedVector, String propertyName)
    {
        HashMap map = new HashMap();
        String[] unsorted = new String[unsortedVector.size()];
        for (int i = 0; i < unsortedVector.size(); i++)
        {
            // A property value that is not a String throws ClassCastException here; a null value
            // becomes a null map key, which HashMap accepts and MLComparer ranks as "".
            unsorted[i]=(String)ObjectAccessUtil.getPropertyValue(unsortedVector.get(i), propertyName,true);
            Vector same = (Vector)map.get(unsorted[i]);
            if (same == null) { same = new Vector(); map.put(unsorted[i], same); }
            same.add(unsortedVector.get(i));
        }
        String[] sorted = doSort(unsorted);
        
        unsortedVector.clear();
        for (int i=0;i<sorted.length;i++)
        {
            // Each sorted value takes the next object from its bucket: for values [b, a, b] on
            // objects o1, o2, o3 the buckets are a:[o2] and b:[o1, o3], giving o2, o1, o3.
            unsortedVector.add(((Vector)map.get(sorted[i])).remove(0));  
        }
    }
    
    @SuppressWarnings({"unchecked","rawtypes"})
	private static String[] doSort(String[] unsorted)
    {
        // Null or empty input yields an empty array.
        if(unsorted==null || unsorted.length==0)return new String[0];
        String[] sorted = new String[unsorted.length];
        // The strings go into a Vector because Collections.sort needs a List; the sorted list is
        // then copied back by position.
        Vector sorter = new Vector();
        // fill vector
        for(int i = 0; i<unsorted.length;i++)
        {
            sorter.add(unsorted[i]);
        }
        // sort
        Collections.sort(sorter, new MLComparer());
        // get sorted list
        Iterator it = sorter.iterator();
        int j=0;
        while(it.hasNext())
        {
            sorted[j] = (String)it.next();
            j++;
        }
        return sorted;    	
    }

    /**
     * Concatenates unsorted1, unsorted3 and unsorted4; with lengths 14 and 36 for the first two,
     * index 14 takes unsorted3[0] and index 50 takes unsorted4[0].
     */
    private static void createLongArray()
    {
        int uc1 = unsorted1.length;
        int uc3 = unsorted3.length;
        int uc4 = unsorted4.length;
        int uc5 = unsorted5.length;
        
        for (int index=0; index < uc5; index++)
        {
            if(index < uc1)
            {
                unsorted5[index] = unsorted1[index];
            }
            else if(index >= uc1 && index < uc1 + uc3)
            {
                 unsorted5[index] = unsorted3[index-uc1];   
            }
            else if(index >= uc1 + uc3 && index < uc5)
            {
                 unsorted5[index] = unsorted4[index - uc1 - uc3];   
            } 
        }
    } 
    
    /**
     * Prints the input, sorts a copy through doSort and prints the result; the input array itself
     * is not reordered.
     */
    private static void manageSort(String[] unsorted)
    {
        //  unsorted    
        System.out.println("====== before sort ======================");
        for (int index=0; index < unsorted.length; index++)
        {
           System.out.print(unsorted[index]+" , ");  
        }
        //  sorted
        String[] sorted = doSort(unsorted);
            
        System.out.println("\n\r====== after sort ======================");
        for (int index=0; index < sorted.length; index++)
        {
           System.out.print(sorted[index]+" , ");  
        }   
        System.out.println("\n\r========================================");  
        System.out.println("");
        System.out.println("");
            
    }
    
    /**
     * Orders by the StringMgmt upper-case forms first, so case only matters between strings whose
     * upper-case forms are equal.
     */
    public static class MLComparer implements Comparator
    {

        /**
         * Case insensitive comparison; the case sensitive comparison is used
         * when both strings are equal ignoring case. Null is treated as empty string.
         * 
         * @param o1 String to be compared
         * @param o2 String to be compared
         * @return a positive value when o1 is greater than o2,
         *         0 when o1 is equal to o2,
         *         a negative value when o1 is smaller than o2
         */
        public int compare(Object o1, Object o2) 
        {
           	String s1 = ( o1 != null ) ? (String)o1 : "";
           	String s2 = ( o2 != null ) ? (String)o2 : "";
            int result = StringMgmt.toUpperCase(s1).compareTo( StringMgmt.toUpperCase(s2) );
            // For "RA" and "Ra", once their upper-case forms tie, the raw compareTo puts "RA"
            // first, since 'A' (65) is below 'a' (97).
            if ( result == 0 ) { result = s1.compareTo( s2 ); }
            return result;
        }
    }

}
