package com.zallador.cis.server.filter;

import com.zallador.cis.server.ServerLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

/**
 * BrowserCompatibilityResponseStream buffers the response content and, when closed,
 * removes an HTML5 DOCTYPE declaration and adds an "X-UA-Compatible" header before
 * writing the content to the underlying response. The "reset" method does nothing.
 *
 */

public class BrowserCompatibilityResponseStream extends ServletOutputStream
{
	protected boolean closed = false;
	protected HttpServletResponse response = null;
	protected ServletOutputStream output = null;
	protected ByteArrayOutputStream baos = null;

	/**
	 * Constructor which takes a requested <code>HttpServletResponse</code>
	 * and then creates a <code>BrowserCompatibilityResponseStream</code> which buffers
	 * data before it is written to the underlying stream.
	 *
	 * @param response
	 *   The response object to whose output stream we will
	 *   write.
	 * @throws
	 *   <code>IOException</code> if the output stream of the response
	 *   could not be obtained.
	 */
	public BrowserCompatibilityResponseStream(HttpServletResponse response) throws IOException {
		super();
		this.response = response;
		this.output = response.getOutputStream();		
		baos = new ByteArrayOutputStream();
	}
	
	
	/**
	 * Close this output stream, causing any buffered data to be flushed and any
	 * further output data to throw an IOException.
	 */
	public void close() throws IOException {
		if (closed) {
			throw new IOException("This output stream has already been closed");
		}
		// The whole buffer is decoded as UTF-8, so content written in another charset may be
		// altered when re-encoded below.
		String content = baos.toString("UTF-8");
		
		int start = content.indexOf("<!DOCTYPE html>");
		if( start < 0 )
			start = content.indexOf("<!DOCTYPE HTML>");
		int generateX_UA_Compatible;
		if( start >= 0 ) {
			// 15 is the length of either DOCTYPE spelling, so exactly the declaration is cut out;
			// nothing else after it is touched.
			generateX_UA_Compatible = 15;
			ServerLog.append("D", "BrowserCompatibilityFilter.doFilter():IE10 removing DOCTYPE");
		}
		else {
			// With no DOCTYPE, start 0 and length 0 make the substring step return the content
			// unchanged.
			start = 0;
			generateX_UA_Compatible = 0;
		}
		// cut the DOCTYPE out at the position where it was found
		String data = content.substring(0, start) + content.substring(start + generateX_UA_Compatible);
		// The length is counted in UTF-8 bytes, not characters, because that is what is written;
		// "é" is one char but two bytes.
		int dataLen = data.getBytes("UTF-8").length;
		
		// Headers must be set before the first byte reaches the underlying stream, or the
		// container may ignore them.
		response.setContentLength(dataLen);
		// The header is added whether or not a DOCTYPE was found.
		response.setHeader("X-UA-Compatible", "IE=EmulateIE10");
		output.write(data.getBytes("UTF-8"));
		output.close();
		// The flag is set only after a successful write, so if writing throws, close may be called
		// again.
		closed = true;
	}


	/**
	 * Flush the internal buffer. Data is only written to the response
	 * when this stream is closed.
	 */
	public void flush() throws IOException {
		try
		{
			if (closed) {
				throw new IOException("Cannot flush a closed output stream");
			}
	
			// Only the in-memory buffer is flushed; nothing reaches the client before close.
			baos.flush();
		}
		catch (BrowserCompatibilityResponseStreamParseException e)
		{
			return;
		}
	}

	@Override
	public boolean isReady()
	{
		// Writes go to memory only, so the stream never has to wait.
		return true;
	}

	@Override
	public void setWriteListener(WriteListener arg0)
	{
		// not needed
	}
	
    /**
     * Buffered content is kept; calling this does not discard anything.
     */
    public void reset()
    {
    	// NOP
    }
    
	
	
	/**
	 * Write the specified byte to our output stream.
	 *
	 * @param b
	 *            The byte to be written
	 * @exception IOException
	 *                if an input/output error occurs
	 */
	public void write(int b) throws IOException {
		try
		{
			if (closed) {
				throw new IOException("Cannot write to a closed output stream");
			}
	
			// Only the low 8 bits of b are stored, as OutputStream requires.
			baos.write((byte) b);
		}
		catch (BrowserCompatibilityResponseStreamParseException e)
		{
			return;
		}
		
	}


	/**
	 * Write the specified byte array to our output stream.
	 *
	 * @param b
	 *            The byte array to be written
	 * @exception IOException
	 *                if an input/output error occurs
	 */
	public void write(byte b[]) throws IOException {
		try
		{
			write(b, 0, b.length);
		}
		catch (BrowserCompatibilityResponseStreamParseException e)
		{
			return;
		}
	}


	/**
	 * Write the specified bytes to our output stream.
	 *
	 * @param b
	 *            The byte array to be written
	 * @param off
	 *            The start offset of the bytes to be written
	 * @param len
	 *            The number of bytes to be written
	 *
	 * @exception IOException
	 *                if an input/output error occurs
	 */
	public void write(byte b[], int off, int len) throws IOException {
		try
		{
			if (closed) {
				throw new IOException("Cannot write to a closed output stream");
			}
	
			baos.write(b, off, len);
		}
		catch (BrowserCompatibilityResponseStreamParseException e)
		{
			return;
		}
	}


	/**
	 * Has this response stream been closed?
	 */
	public boolean closed() {
		return (this.closed);

	}

}
