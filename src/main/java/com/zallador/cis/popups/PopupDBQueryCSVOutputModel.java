package com.zallador.cis.popups;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>Adapter providing a zipped CSV document as a download link.</p>
 */
public class PopupDBQueryCSVOutputModel extends Adapter {
	
	/** Exception for parsing errors. */
    public static class ParseException extends RuntimeException {
    }
	/** The content that will be used to create the CSV document. */
	String m_content;

	/** The link to the CSV document. */
	String m_html;

	/** Flag indicating if the save as link should be displayed. */
	boolean m_saveAsVisible;

	/**
	 * <p> Gets the content of the CSV document as a String. </p>
	 * 
	 * @return The content of the CSV document.
	 */
	public String getContent() {
		return m_content;
	}

	/**
	 * <p> Gets the html that contains the download link. </p>
	 * 
	 * @return The HTML for the link in a String.
	 */
	public String getHtml() {
		return m_html;
	}

	/**
	 * <p> Gets the saveAsVisible flag which determines if the SaveAs link
	 * should be displayed. </p>
	 * 
	 * @return if the SaveAs link has to be visible.
	 */
	public boolean getSaveAsVisible() {
		try {
			// The link is visible only after init has built it; it stays null before init and
			// after an IOException during zipping.
			return m_html != null;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * <p> Initializes the instance and creates the CSV document. </p>
	 * 
	 * @param documentName
	 *            The name of the file that should be used.
	 * @param content
	 *            The content of the file.
	 */
	public void init(String documentName, String content) {		
		// documentName is used as the file name; strip characters not allowed in file names
		if (documentName == null || documentName.length() == 0) {
			// A null or empty name falls back to "Report". A name made only of stripped characters
			// still ends up empty, giving ".csv" and ".zip".
			documentName = "Report";
		}
		// These characters are removed so the name can be used both as the ZIP entry name and as
		// the download file name.
		documentName = StringMgmt.replaceInString("\"", "", documentName);
		documentName = StringMgmt.replaceInString("|", "", documentName);
		documentName = StringMgmt.replaceInString("?", "", documentName);
		documentName = StringMgmt.replaceInString("*", "", documentName);
		documentName = StringMgmt.replaceInString(":", "", documentName);
		documentName = StringMgmt.replaceInString(">", "", documentName);
		documentName = StringMgmt.replaceInString("<", "", documentName);
		documentName = StringMgmt.replaceInString("\\", "", documentName);
		documentName = StringMgmt.replaceInString("/", "", documentName);
		documentName = StringMgmt.replaceInString(" ", "", documentName);
		// Content must not be null, because getBytes below is called on it.
		m_content = content;
		
		// Get the text encoding from the configuration
		String renderEncoding = CISConfig.getInstance().getTextEncoding();
        
		// Write the CSV content into a ZIP stream. The ZIP stream will be
        // added as a document to the session buffer and
        // provided via a download link.
        try {
			// Create a ZIP file, create a file within the ZIP file and
            // write the contents
            byte[] readBuffer = new byte[1024];
            // Define input and output streams
            ByteArrayInputStream inStream = new ByteArrayInputStream(content
                    .getBytes(renderEncoding));
            // The bytes use the configured text encoding. An unsupported encoding throws
            // UnsupportedEncodingException, which is an IOException and is handled by the catch
            // below.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Create the ZIP stream
            ZipOutputStream zipOutputStream = new ZipOutputStream(byteStream);
            String fileName = documentName + ".csv";
                        
            // Create an path entry into the ZIP file
            zipOutputStream.putNextEntry(new ZipEntry(fileName));

            // Writing the content
            int bytesIn = 0;
            // read returns -1 at end of data, so the content is copied in chunks of up to 1024
            // bytes.
            while ((bytesIn = inStream.read(readBuffer)) > 0){
                zipOutputStream.write(readBuffer, 0, bytesIn);
            }

            // Close stream and entry
            zipOutputStream.closeEntry();
            inStream.close();
            // Closing the ZIP stream writes the archive trailer. It must happen before
            // toByteArray, or the bytes would not form a complete archive.
            zipOutputStream.close();
			    
		    // Provide the ZIP stream as a Document in the session buffer and
		    // get back the url under which the object is accessible
			byte[] documentData = byteStream.toByteArray();
			String mimeType = "application/zip";
			// The archive is served as "<name>.zip" and contains a single entry "<name>.csv".
			String location = m_sessionContext.getSessionBuffer().addDocument(documentName + ".zip",
					        documentData, mimeType);
			
			// Generate a HTML link
			String linkText = replaceLiteralFromProject("HTMLBasedGUI", "dbquery", "csvDownloadHyperlinkText");
			// The link text comes from the "csvDownloadHyperlinkText" literal of the "dbquery"
			// project texts.
			m_html = "<a href=\"" + location + "\">" + linkText + "</a>";
        } catch ( IOException e ) {
        	ServerLog.appendException(e);
            e.printStackTrace();
            // A null link makes getSaveAsVisible return false, so no download link is shown.
            m_html = null;
        }
	}		
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reactOnDataTransferStart() {
		super.reactOnDataTransferStart();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reactOnDataTransferEnd() {
		super.reactOnDataTransferEnd();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reactOnDataCollectionStart() {
		super.reactOnDataCollectionStart();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reactOnDataCollectionEnd() {
		super.reactOnDataCollectionEnd();
	}
}
