package com.zallador.cis.server.filter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

/**
 * CompressionResponseStream buffers the response content and, when closed, writes it
 * gzip-compressed to the underlying response, with the header "Content-Encoding: gzip".
 */

public class CompressionResponseStream extends ServletOutputStream
{
	/**
	 * Set only after a successful close; afterwards write and flush throw IOException.
	 */
	protected boolean closed = false;
	protected HttpServletResponse response = null;
	protected ByteArrayOutputStream baos = null;

	/**
	 * Constructor which takes the response to whose output stream the compressed data is
	 * written when this stream is closed.
	 */
	public CompressionResponseStream(HttpServletResponse response) {
		super();
		this.response = response;
		baos = new ByteArrayOutputStream();
	}

	/**
	 * Close this output stream: the buffered data is compressed and written to the response.
	 */
	public void close() throws IOException {
		if (closed) {
			throw new IOException("This output stream has already been closed");
		}
		// The whole body is compressed in memory first, so the exact compressed size is known
		// before headers are sent.
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(compressed);
		// An empty buffer still yields a small non-empty gzip body.
		gzip.write(baos.toByteArray());
		gzip.close();

		// Both headers must be set before the first byte is written to the response stream.
		response.setHeader("Content-Encoding", "gzip");
		response.setContentLength(compressed.size());
		// This must be the unwrapped response; writing through the wrapper would route the bytes
		// back into compression.
		ServletOutputStream output = response.getOutputStream();
		output.write(compressed.toByteArray());
		output.close();
		closed = true;
	}

	/**
	 * Data is only written to the response when this stream is closed.
	 */
	public void flush() throws IOException {
		// Nothing reaches the client before close; flush only checks the closed state.
		if (closed) {
			throw new IOException("Cannot flush a closed output stream");
		}
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public void setWriteListener(WriteListener arg0)
	{
		// not needed
	}

	/**
	 * Only the low 8 bits of b are stored.
	 */
	public void write(int b) throws IOException {
		if (closed) {
			throw new IOException("Cannot write to a closed output stream");
		}
		baos.write((byte) b);
	}

	public void write(byte b[], int off, int len) throws IOException {
		if (closed) {
			throw new IOException("Cannot write to a closed output stream");
		}
		baos.write(b, off, len);
	}
}
