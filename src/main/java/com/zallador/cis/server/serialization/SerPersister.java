/*
 * Stores a SerSession in one of two ways, each with its own persist, exists and read methods. The
 * first keeps the object as an HTTP session attribute. The second writes it with Java
 * serialization to a file named after the session id. Callers check for existence before reading,
 * and file errors are wrapped in DelegateError.
 */
package com.zallador.cis.server.serialization;

import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.DelegateError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.http.HttpSession;

/**
 * Writes and reads persisted sessions (cisconfig attribute "persistsession"): "memory" keeps them
 * as attribute of the HTTP session, "file" as file in the web application's temporary directory.
 */
public class SerPersister
{
	/**
	 * For example, session id "17" becomes the attribute name "cis/sersession/17".
	 */
	private static final String ATTRIBUTE_PREFIX = "cis/sersession/";

	public static void persistSession(SerSession serSession, HttpSession httpSession)
	{
		// Without an HTTP session, nothing is stored and no error is raised.
		if (httpSession != null)
		{
			httpSession.setAttribute(ATTRIBUTE_PREFIX + serSession.getSessionId(), serSession);
		}
	}

	public static boolean checkIfPersistedSessionExists(String sessionId, HttpSession httpSession)
	{
		return httpSession != null && httpSession.getAttribute(ATTRIBUTE_PREFIX + sessionId) != null;
	}

	public static SerSession readPersistedSession(String sessionId, HttpSession httpSession)
	{
		// Returns null if nothing is stored under this id.
		return (SerSession) httpSession.getAttribute(ATTRIBUTE_PREFIX + sessionId);
	}

	public static void persistSession(SerSession serSession)
	{
		try
		{
			// Opening the file replaces any earlier file for the same session id.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(findFile(serSession.getSessionId())));
			try
			{
				out.writeObject(serSession);
			}
			finally
			{
				// Closing in finally releases the file even if writeObject throws.
				out.close();
			}
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
	}

	public static boolean checkIfPersistedSessionExists(String sessionId)
	{
		return findFile(sessionId).exists();
	}

	public static SerSession readPersistedSession(String sessionId)
	{
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(findFile(sessionId)));
			try
			{
				return (SerSession) in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
	}

	private static File findFile(String sessionId)
	{
		// For example, id "17" maps to the web application's temporary directory name followed by
		// "17.sersession".
		return new File(Params.getWebappTempDirectoryName() + sessionId + ".sersession");
	}
}
