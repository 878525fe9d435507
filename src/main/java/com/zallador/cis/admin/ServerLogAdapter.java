/*
 * Shows the recent part of a server log file: onRefresh reads the file given by m_directoryName
 * and m_fileName, keeps lines whose leading timestamp lies within m_seconds of now, and joins them
 * into m_logText. findLogFilePath only returns paths that resolve inside the configured log
 * directory. The first reactOnDataTransferEnd points the adapter at today's log and refreshes.
 * Changing the seconds or clearing the log also refreshes, and debug mode is read and switched
 * through ServerLog.
 */
package com.zallador.cis.admin;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.CDate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ServerLogAdapter extends Adapter {
	private String SEARCH_STRINGNOTFOUND = "String not found" ;
	private String STYLE_REQSTART = "background-color: #D8F0FE" ;
	private final String FILTER_COMPLETE = "COMPLETE" ;
	private final String FILTER_SHORT = "SHORT" ;
	private final String FILTER_PROBLEMS = "PROBLEMS" ;
	
	////////////////////////////////////////////////////////////////////////////////
	// Members
	////////////////////////////////////////////////////////////////////////////////
	private boolean m_initialized ;
	private int m_lastSelectedIndex = 0 ;
	private Vector m_lines = new Vector () ;
	
	////////////////////////////////////////////////////////////////////////////////
	// Properties
	////////////////////////////////////////////////////////////////////////////////
	String m_logText ;
	/**
	 * Width of the time window in seconds; init sets it to 60.
	 */
	int m_seconds ;
	String m_title ;
	String m_directoryName ;
	String m_fileName ;
	String m_searchString ;
	String m_searchDirection ;
	String m_searchMessage ;

	public String getLogText () {
		return m_logText ;
	}

	public void setLogText (String logText) {
		try {
			m_logText = logText ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	public int getSeconds () {
		return m_seconds ;
	}

	public void setSeconds (int seconds) {
		try {
			m_seconds = seconds ;
			// Refreshing right away keeps the shown text consistent with the new window.
			onRefresh () ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	public boolean getIsRunningInPopup () {
		return super.isRunningInPopup () ;
	}

	public String getTitle () {
		return m_title ;
	}

	public void setTitle (String title) {
		try {
			m_title = title ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	public String getDirectoryName () {
		return m_directoryName ;
	}

	public void setDirectoryName (String directoryName) {
		try {
			m_directoryName = directoryName ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	public String getFileName () {
		return m_fileName ;
	}

	public void setFileName (String fileName) {
		try {
			m_fileName = fileName ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	public String getSearchString () {
		return m_searchString ;
	}

	public void setSearchString (String searchString) {
		try {
			m_searchString = searchString ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	public String getSearchDirection () {
		return m_searchDirection ;
	}

	public void setSearchDirection (String searchDirection) {
		try {
			m_searchDirection = searchDirection ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	public String getSearchMessage () {
		return m_searchMessage ;
	}

	public void setSearchMessage (String searchMessage) {
		try {
			m_searchMessage = searchMessage ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	public boolean getDebugMode () {
		return ServerLog.inDebugMode () ;
	}

	public void setDebugMode (boolean debugMode) {
		try {
			if (debugMode) {
				ServerLog.switchDebugModeOn () ;
			} else {
				ServerLog.switchDebugModeOff () ;
			}
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}


	////////////////////////////////////////////////////////////////////////////////
	// Event Callbacks
	////////////////////////////////////////////////////////////////////////////////
	public void onClear ()  {
		try {
			// The file is deleted only if its path resolves inside the log directory; the
			// following refresh then finds no file and shows empty text.
			String logFilePath = findLogFilePath () ;
			if (logFilePath != null) {
				FileManager.deleteFile (logFilePath) ;
			}
			onRefresh () ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}
		
	public void onRefresh ()  {
		// Reset first, so any failure below leaves the text empty instead of stale.
		m_logText = "" ;
		Date now = new Date () ;
		long nowInMilliseconds = now.getTime () ;
		long secondsBeforeInMilliseconds = 1000 * m_seconds ;

		Calendar calendar = Calendar.getInstance () ;
		
		Vector secondsBefore = new Vector () ;
		
		InputStreamReader streamReader = null ;
		try {
			String logFilePath = findLogFilePath () ;
			if (logFilePath == null) {
				// A rejected path is treated like a missing file, so the catch below leaves the
				// text empty.
				throw new FileNotFoundException (m_fileName) ;
			}
			FileInputStream fis = new FileInputStream (logFilePath) ;
			BufferedReader bufferedReader ;
			// The text encoding comes from CISConfig, not from the platform default.
			streamReader = new InputStreamReader (fis, CISConfig.getInstance ().getTextEncoding ()) ;
			bufferedReader = new BufferedReader (streamReader) ;
	
			String buffer ;
			while (true) {
				buffer = bufferedReader.readLine () ;
				if (buffer == null) break ;
	
				try {
					// The timestamp is the text before the first "("; a line without one makes
					// substring throw, and that line is skipped.
					String timeComplete = buffer.substring (0, buffer.indexOf ("(")).trim () ;
		
					// Clearing prevents fields set for a previous line from carrying over; the
					// calendar uses the default time zone.
					calendar.clear () ;
					calendar.set (calendar.YEAR, Integer.parseInt (timeComplete.substring (0, 4))) ;
					// Calendar months are zero-based, so the two-digit month is reduced by one.
					calendar.set (calendar.MONTH, Integer.parseInt (timeComplete.substring (4, 6)) - 1) ;
					calendar.set (calendar.DATE, Integer.parseInt (timeComplete.substring (6, 8))) ;
					// Positions 8 and 15 are skipped as separators, so the layout read is date
					// digits 0-7, time digits 9-14 and two digits at 16-17.
					calendar.set (calendar.HOUR_OF_DAY, Integer.parseInt (timeComplete.substring (9, 11))) ;
					calendar.set (calendar.MINUTE, Integer.parseInt (timeComplete.substring (11, 13))) ;
					calendar.set (calendar.SECOND, Integer.parseInt (timeComplete.substring (13, 15))) ;
					// Only two digits are read into MILLISECOND, so a value of "07" means 7 ms.
					calendar.set (calendar.MILLISECOND, Integer.parseInt (timeComplete.substring (16, 18))) ;
	
					long lineInMilliseconds = calendar.getTime ().getTime () ;
		
					// With m_seconds = 60, a line stamped 61 s ago gives 61000 > 60000 and is
					// dropped. Lines stamped after now give a negative difference and are kept.
					if (nowInMilliseconds - lineInMilliseconds <= secondsBeforeInMilliseconds) {
						secondsBefore.add (buffer) ;
					}
		
				} catch (Throwable t) {
					// lines without a parsable timestamp are skipped
				}
			}
			streamReader.close () ;
		} catch (Exception e) {
			try {
				streamReader.close () ;
			} catch (Throwable t) {
			}
		}
		
		try {
			// The Throwable catch also covers a null reader when the file was never opened.
			streamReader.close () ;
		} catch (Throwable t) {
		}

		// Kept lines appear in file order, each followed by a newline.
		for (int i = 0; i < secondsBefore.size (); i++) {
			String firewuallLine = (String) secondsBefore.get (i) ;
			m_logText += firewuallLine ;
			m_logText += "\n" ;
		}

	}
	
	/**
	 * Canonical paths resolve ".." and links before comparison. Using the prefix with a trailing
	 * separator keeps a sibling such as "logs2" from matching "logs", and the length check
	 * excludes the directory itself. Any exception yields null.
	 */
	private String findLogFilePath () {
		try {
			String basePath = new File (Params.getLogDirectoryName ()).getCanonicalPath () ;
			String filePath = new File (m_directoryName + "/" + m_fileName).getCanonicalPath () ;
			String prefix = basePath.endsWith (File.separator) ? basePath : basePath + File.separator ;
			if (filePath.startsWith (prefix) && filePath.length () > prefix.length ()) {
				return filePath ;
			}
		} catch (Exception e) {
		}
		return null ;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Adapter Method Overrides
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public void init ()  {
		try {
			m_seconds = 60 ;
			// Search direction starts as "DOWN".
			m_searchDirection = "DOWN" ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}

	@Override
	public void reactOnDataTransferStart ()  {
		super.reactOnDataTransferStart () ;
	}

	@Override
	public void reactOnDataTransferEnd ()  {
		super.reactOnDataTransferEnd () ;
		// Defaults run only once, on the first completed data transfer.
		if (!m_initialized) {
			m_initialized = true ;
			
			m_directoryName = Params.getLogDirectoryName () ;

			CDate CDateNow = new CDate (new Date ()) ;
			// The default file name is "serverLog_" followed by today's date from
			// CDate.getYYYYMMDD and ".log".
			m_fileName = "serverLog_" + CDateNow.getYYYYMMDD () + ".log" ;

			onRefresh () ;
		}
	}

	@Override
	public void reactOnDataCollectionStart ()  {
		super.reactOnDataCollectionStart () ;
	}

	@Override
	public void reactOnDataCollectionEnd ()  {
		try {
			super.reactOnDataCollectionEnd () ;
			// The search message is cleared at the end of each data collection.
			m_searchMessage = "" ;
		} catch (ServerLogAdapterArrayOutOfBoundsException e) {
		}
	}
}
