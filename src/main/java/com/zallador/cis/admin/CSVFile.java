/*
 * Loads a text file of CSV lines into an in-memory map from each line's first field to its
 * remaining fields, lets callers read, change and list entries, and writes the map back as
 * two-field CSV lines sorted by id. readFromFileSystem must run before writeToFileSystem, because
 * it records the file name that the write reuses.
 */
package com.zallador.cis.admin;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.util.OPTIONInfo;
import com.zallador.cis.util.VectorUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

////////////////////////////////////////////////////////////////////////////////
//
// Class: 	   	CSVFile
//
// 				Represents and reads/writes a CSV file into/from the file system.
//
////////////////////////////////////////////////////////////////////////////////
public class CSVFile {
	private String m_fileName ;
	/**
	 * Maps the first CSV field of each line to the text built from the fields after it; a later
	 * line with the same key replaces an earlier one.
	 */
	private Hashtable m_linesH = new Hashtable () ;
	
	public void readFromFileSystem (String fileName) {
		m_fileName = fileName ;
		m_linesH.clear () ;
		String[] lines = FileManager.readTextFileIntoStrings (fileName, false) ;
		for (int i = 0; i < lines.length; i++) {	
			String[] attrKeys = CSVManager.decodeString (lines[i]) ;
			if (attrKeys.length > 0) {
					String text = "" ;
					// Remaining fields are joined with no separator, so a line decoded into fields
					// a, b, c stores key "a" with text "bc", and it is written back as the two
					// fields "a" and "bc".
					for (int j = 1; j < attrKeys.length; j++) {
						text += attrKeys [j] ;
					}
					m_linesH.put (attrKeys [0], text) ;
			}
		}
	}
	
	public String get (String line) {
		String ret = null ;
		try {
			ret = (String) m_linesH.get (line) ;
		} catch (CSVFileParseException e) {
		}
		return ret ;
	}


	public void modifyLine (String line, String text) {
		try {
			if (line != null) {
				// Null and empty keys are ignored, so such entries are never added.
				if (line.length () != 0) {
					m_linesH.put (line, text) ;
				}
			}
		} catch (CSVFileParseException e) {
		}
	}
	
	public void writeToFileSystem () {   
		Vector vector = new Vector () ;
		Enumeration enumeration = m_linesH.keys () ;
		while (enumeration.hasMoreElements ()) {
			String id = (String) enumeration.nextElement () ;
			OPTIONInfo info = new OPTIONInfo (id, (String) m_linesH.get (id), false) ;
			vector.add (info) ;
		}
		// Hashtable enumeration order is unspecified, so entries are sorted by id through
		// VectorUtil to give the written file a stable order.
		VectorUtil.sortVector (vector, "id", true) ;
		
		String [] lines = new String [vector.size ()] ;
		for (int i = 0; i < vector.size (); i++) {
			OPTIONInfo info = (OPTIONInfo) vector.get (i) ;
			lines [i] = CSVManager.encodeString (new String [] {info.getId (), info.getText ()}) ; 
		}
		FileManager.writeStringsIntoTextFile (m_fileName, lines) ;
	}
	
	public Object [] getSortedTextKeys () {  
		Object [] ret = null ;
		try {
			Set set = m_linesH.keySet () ;
			// TreeSet orders the keys by String natural ordering.
			TreeSet treeSet = new TreeSet (set) ;
			ret = treeSet.toArray () ;
		} catch (CSVFileParseException e) {
		}
		return ret ;
	}
	
	public boolean fileHasValue (String line) {  
		boolean ret = false ;
		try {
			// A key that is present but mapped to the empty string counts as having no value.
			ret = m_linesH.containsKey (line) && !"".equals (m_linesH.get (line)) ;
		} catch (CSVFileParseException e) {
		}
		return ret ;
	}
	
}
