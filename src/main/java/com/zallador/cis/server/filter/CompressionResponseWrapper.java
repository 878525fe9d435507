/*
 * Wraps a response so that its body goes through a CompressionResponseStream built on the original
 * response. That stream is created lazily by the first call to getOutputStream or getWriter.
 * m_stream and m_writer record which of the two was used, and a later call to the other one throws
 * IllegalStateException. finishResponse closes whichever was opened. setContentLength is
 * overridden to do nothing, so a length set by downstream code never reaches the original
 * response.
 */
package com.zallador.cis.server.filter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class CompressionResponseWrapper extends HttpServletResponseWrapper
{

	protected HttpServletResponse m_origResponse = null;
	/**
	 * Stays null until getOutputStream or getWriter first runs. After that both paths share this
	 * one stream.
	 */
	protected ServletOutputStream m_stream = null;
	/**
	 * Non-null only after getWriter, where it wraps m_stream.
	 */
	protected PrintWriter m_writer = null;
	                          
	
	public CompressionResponseWrapper(HttpServletResponse response) 
	{
		super(response);
		m_origResponse = response;
	}


	/**
	  * @return OutputStream
	  */
	public
	ServletOutputStream createOutputStream()
		throws IOException
	{
		try
		{
			ServletOutputStream sos = new CompressionResponseStream( m_origResponse );
			return sos;
		}
		catch (CompressionResponseWrapperException e)
		{
			return null;
		}
	}


	/**
	  * @return void
	  */
	public
	void finishResponse()
	{
		try
		{
			// The writer is closed instead of the stream, so characters it still holds are encoded
			// into m_stream first. Closing the PrintWriter also closes the OutputStreamWriter and
			// m_stream beneath it.
			if( m_writer != null )
			{
				m_writer.close();
			}
			else
			{
				if( m_stream != null )
				{
					m_stream.close();
				}
			}
		}
		catch (java.io.IOException e)
		{
		}
	}


	/**
	  * @return void
	  */
	public void
	flushBuffer()
		throws IOException
	{
		// Does nothing until a stream has been created.
		if( m_stream != null )
		{
			m_stream.flush();
		}
	}


	/**
	  * @return ServletOutputStream
	  */
	public ServletOutputStream
	getOutputStream()
	   throws IOException
	{
		if( m_writer != null )
		{
			throw new IllegalStateException( "getWriter() has already been called!" );
		}
		
		// Repeated calls return the same stream instance.
		if( m_stream == null )
		{
			m_stream = createOutputStream(); 
		}
		
		return m_stream;
	}


	/**
	  * @return PrintWriter
	  */
	public PrintWriter getWriter()
		throws IOException
	{
		if( m_writer != null )
		{
			return ( m_writer );
		}

		if( m_stream != null )
		{
			throw new IllegalStateException( "getOutputStream() has already been called!" );
		}
		
		m_stream = createOutputStream(); 

		// Characters are always encoded as UTF-8, whatever encoding the response declares.
		m_writer = new PrintWriter( new OutputStreamWriter( m_stream, "UTF-8"));
		
		return m_writer;
	}


	/**
	  * @param length
	  * @return void
	  */
	public void
	setContentLength( int length )
	{
	}

}
