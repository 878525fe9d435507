package com.zallador.cis.server.trace;

import com.zallador.cis.server.CISConfig;

/**
 * Switches the recording of the requests of this virtual machine on and off (see RecordedRequest).
 * Recording is switched on from the trace record page, or from the start with the cisconfig
 * attributes "recordrequests" and "recorddirectory".
 */
public class TraceVMContext
{
	private static String s_directory;
	/**
	 * Once switched off, the cisconfig setting no longer switches recording on again.
	 */
	private static boolean s_switchedOff = false;

	public static synchronized void swichTraceOn(String directory)
	{
		s_directory = directory;
		s_switchedOff = false;
	}

	public static synchronized void switchTraceOff()
	{
		s_directory = null;
		s_switchedOff = true;
	}

	public static synchronized boolean checkIfTraceIsSwitchedOn()
	{
		return findTraceDirectory() != null;
	}

	/** The directory into which the requests are recorded; null if recording is off. */
	static synchronized String findTraceDirectory()
	{
		// The cisconfig attributes are read lazily, and only while no directory is set and
		// recording was not switched off.
		if (s_directory == null && !s_switchedOff && CISConfig.getInstance().getRecordRequests())
		{
			s_directory = CISConfig.getInstance().getRecordDirectory() + "/";
		}
		return s_directory;
	}
}
