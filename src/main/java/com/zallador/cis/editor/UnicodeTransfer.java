package com.zallador.cis.editor;

import java.util.Iterator;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.ValidValueLine;

/**
 * Checks the xml layout files and the csv multi language files of a project for content that is read
 * differently with UTF8 and with the default encoding, and converts selected files into UTF8.
 */
public class UnicodeTransfer extends Adapter

{
	/**
	 * Holds the section headers, the critical files and the closing total line, in that order; a
	 * fresh check clears it first.
	 */
	TEXTGRIDCollection		m_lines	= new TEXTGRIDCollection ();	// data for textgrid: absFileName/[UTF8 OK]
	String								m_projectName;	// the name of the project
	
	/**
	 * Constructor
	 */
	public UnicodeTransfer ()

	{
		super ();

	}
	
	public
	TEXTGRIDCollection
	getLines ()
	
	{
		return m_lines;
	}
	
	public
	String
	getProjectName ()
	
	{
		return m_projectName;
	}
	
	public
	void
	setProjectName (String p_projectName)
	
	{
		try
		{
			// store the parameter
			m_projectName = p_projectName;
			
		}
		catch (UnicodeTransferException e)
		
		{}
	}

	public
	ValidValueLine[]
	findValidValuesForProjectName ()
	
	{
		return ProjectManager.findValidProjects ();
	}

	/**
	 * Execute the operations of button: CHECK UTF8
	 * <pre>checks the xml layout files and the csv multi language files of the project.
	 * Each file is read with UTF8 and with the default encoding; if the results differ,
	 * the file is listed as critical together with the first differing characters (default - UTF8).
	 * A last line shows the number of critical files.
	 *</pre>
	 * */
	public
	void
	onCheckUTF8 ()
	
	{

		// A blank or whitespace-only project name is rejected before any directory is listed, so
		// the grid keeps its previous content.
		if ((m_projectName == null) || (m_projectName.trim ().length () == 0))
		
		{
			outputMessage (MT_ERROR, replaceLiteral ("CIS_TOOLS", "ut.msg.inputProject"));
			return; // ****** EXIT POINT ******
		}

		// Cleared here so that a re-check after a conversion does not append to the old result.
		m_lines.clear ();

		int criticalCount = 0;
		LinesItem comprisedLine;

		// Header rows carry only a bold file name and no "CRIT" marker, so they can never be
		// picked up by the conversion.
		comprisedLine = new LinesItem ();
		comprisedLine.setAbsFileName ("<b>" + replaceLiteral ("CIS_TOOLS", "ut.layoutDefinitions") + "</b>");
		m_lines.add (comprisedLine);

		/*
		 * XML Loop
		 */
		String directory = Params.getLayoutDirectoryName (m_projectName, true);
		String[] files = FileManager.getFileNamesOfDiretory (directory, "xml");
		for (int i = 0; i < files.length; i++)

		{
			String absFileName = directory + files[i];
			String difference = checkFile (absFileName);
			LinesItem item = new LinesItem ();
			item.setAbsFileName (absFileName);
			// Files that read the same in both encodings are not added, so the grid lists only
			// critical files under each header.
			if (difference != null)
			
			{
				item.setUtf8OK ("CRIT");
				item.setDifference (difference);
				criticalCount++;
				m_lines.add (item);

			}
		}

		comprisedLine = new LinesItem ();
		comprisedLine.setAbsFileName ("<b>" + replaceLiteral ("CIS_TOOLS", "ut.multiLanguageFiles") + "</b>");
		m_lines.add (comprisedLine);

		/*
		 * CSV Loop
		 */
		String languageDirectory = Params.getMultiLanguageDirectoryWS (m_projectName);
		// Multi language files sit one level down, in one subdirectory per component, and only the
		// csv files there are checked.
		String[] components = FileManager.getDirectoryNamesOfDirectory (languageDirectory);
		for (int h = 0; h < components.length; h++)
		
		{
			String component = components[h];

			directory = languageDirectory + component + "/";
			files = FileManager.getFileNamesOfDiretory (directory, "csv");
			for (int i = 0; i < files.length; i++)

			{
				String absFileName = directory + files[i];
				String difference = checkFile (absFileName);
				LinesItem item = new LinesItem ();
				item.setAbsFileName (absFileName);
				if (difference != null)
				
				{
					item.setUtf8OK ("CRIT");
					item.setDifference (difference);
					criticalCount++;
					m_lines.add (item);

				}
			}
		}
		comprisedLine = new LinesItem ();
		// The total row also has no "CRIT" marker; its UTF8 column holds a bold label instead.
		comprisedLine.setAbsFileName ("<b>" + replaceLiteral ("CIS_TOOLS", "ut.numberOfCirticals", "" + criticalCount) + "</b>");
		comprisedLine.setUtf8OK ("<b>" + replaceLiteral ("CIS_TOOLS", "ut.total") + "</b>");
		m_lines.add (comprisedLine);
	
	}

	/**
	 * Execute the operations of button: CONVERT SELECTED
	 * <pre>converts the selected critical files into UTF8 and checks the project again.
	 * </pre>
	 * */
	public
	void
	onConvertSelected ()
	
	{
		Iterator iter = m_lines.iterator ();
		
		while (iter.hasNext ())
		
		{
			LinesItem line = (LinesItem) iter.next ();
			// Only selected rows marked "CRIT" are converted, which leaves out header and total
			// rows even when they are selected.
			if ((line.getSelected ()) && (line.getUtf8OK () != null) && (line.getUtf8OK ().equalsIgnoreCase ("crit")))
			
			{
				try
				{
					convertFile (line.getAbsFileName ());
				}
				catch (Throwable t)
					
				{
					// The first failure stops the run, but the grid is still rebuilt so that files
					// already converted drop out of the list.
					outputMessage (MT_ERROR, t.toString ());
					onCheckUTF8 ();
					return; //********* EXIT POINT **********
				}
			}
		}
		// Rechecking after conversion replaces the selection state, since all rows are rebuilt.
		onCheckUTF8 ();
		
	}

	/**
	 * Initialized the adapter.<br>
	 * <br>
	 * - Checks the package for the current session
	 */
	public void init()
	{
		try
		{
			String sessionID = findSessionId ();
			InteractionSessionMgr.s_singleton.checkPackage (sessionID);
		}
		catch (UnicodeTransferException e)
		
		{}
	}
	
	public void reactOnDataTransferStart()
	{
		super.reactOnDataTransferStart();
	}
	
	public void reactOnDataTransferEnd()
	{
		super.reactOnDataTransferEnd();
	}
	
	public void reactOnDataCollectionStart()
	{
		super.reactOnDataCollectionStart ();
	}

	public void reactOnDataCollectionEnd()
	{
		super.reactOnDataCollectionEnd ();
	}
	
	// ------------------------------------------------------------------------
	// HELPERS
	//-----------------------------------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Returns null if the file reads the same with UTF8 and the default encoding,
	 * otherwise a description of the first difference.
	 */
	private
	String
	checkFile (String fileName)
	
	{
		
		String resultUTF8 = FileManager.readTextFileIntoStringUTF8 (fileName);
		String resultDEF = null;
		try
		{

			resultDEF = FileManager.readTextFileIntoStringDEFENCODING (fileName);
		}
		catch (Throwable t)
			
		{
			// If the default encoding read fails, a one-character text stands in, so the file is
			// reported as critical.
			resultDEF = "X";
		}
		
		if (resultUTF8.equals (resultDEF))
		
		{
			return null;
		}
		// Compares only the common length; for example, 120 and 118 characters compare the first
		// 118.
		int length = resultUTF8.length ();
		if (resultDEF.length () < length)
		{
			length = resultDEF.length ();
		}
		for (int i = 0; i < length; i++)
		
		{
			char utf = resultUTF8.charAt (i);
			char def = resultDEF.charAt (i);
			if (utf != def)
			
			{
				return "" + def + " - " + utf;
			}
		}
		// Reached when one text is a prefix of the other, so the lengths differ and no character
		// in the common range does.
		return "Should not happen!";
	}
	
	private
	void
	convertFile (String fileName)
	
	{
		try
		{
			// Reads with line breaks kept, so the UTF8 rewrite keeps the line structure of the
			// file.
			String result = FileManager.readTextFileIntoStringWithLinebreakDEFENCODING (fileName);
			FileManager.writeStringIntoTextFileUTF8 (fileName, result);
		}
		catch (UnicodeTransferException e)
			
		{
	
		}
	}
	

	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//
	// I N N E R    C L A S S
	//
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	
	public class LinesItem
	
	{
		String	m_difference;
		String	m_utf8OK;
		String	m_absFileName;
		boolean	m_selected;

		public
		String
		getDifference ()
		
		{
			return m_difference;
		}
		
		public
		void
		setDifference (String p_difference)
		
		{
			try
			{
				m_difference = p_difference;
			}
			catch (UnicodeTransferException e)
			
			{}
		}
		
		public
		String
		getUtf8OK ()
		
		{
			return m_utf8OK;
		}
		
		public
		void
		setUtf8OK (String p_utf8OK)
		
		{
			try
			{
				m_utf8OK = p_utf8OK;
			}
			catch (UnicodeTransferException e)
			
			{}
			
		}
		
		public
		String
		getAbsFileName ()
		
		{
			return m_absFileName;
		}
		
		public
		void
		setAbsFileName (String p_absFileName)
		
		{
			try
			{
				m_absFileName = p_absFileName;
			}
			catch (UnicodeTransferException e)
			
			{}
		}
		
		public
		boolean
		getSelected ()
		
		{
			return m_selected;
		}
		
		public
		void
		setSelected (boolean p_selected)
		
		{
			try
			{
				m_selected = p_selected;
			}
			catch (UnicodeTransferException e)
			
			{}
		}
	}
}
