package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.WebResourceReader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Changes the path of an image of a print so that FOP can read it. An address with a scheme
 * (http:, file:, ...) stays as it is. A path of the web application ("/..." or "../...") points
 * into the CIS directory in file mode; otherwise the image is read from the web application and
 * written into a temp file, which the PDF service deletes after the generation.
 */
public class FOPSetPathForPDFIncludes
{
    String m_path;
    boolean m_writeTempFile = false;

    public FOPSetPathForPDFIncludes(String image, ProtocolItem protocolItem)
    {
        m_path = image;
        // Any colon counts as a scheme, so a drive path like C:\img.png also stays unchanged.
        if (image == null || image.indexOf(":") >= 0
            || !(image.startsWith("/") || image.startsWith("..")))
        {
            return;
        }
        // Drops the leading marker: "/img/a.png" and "../img/a.png" both give "img/a.png".
        String path = image.startsWith("/") ? image.substring(1) : image.substring(3);
        if (Params.isInFileMode())
        {
            m_path = Params.getCISDirectoryName() + path;
            return;
        }
        try
        {
            byte[] data = WebResourceReader.readFileIntoByteArray("/" + path);
            // The suffix keeps the extension, e.g. ".png". A path with no dot makes substring
            // throw, which ends in the catch below.
            File tempFile = File.createTempFile("cisfop", path.substring(path.lastIndexOf('.')));
            FileOutputStream out = new FileOutputStream(tempFile);
            out.write(data);
            out.close();
            m_path = "file:///" + tempFile.getAbsolutePath();
            m_writeTempFile = true;
        }
        catch (Exception e)
        {
            // On failure m_path stays the original image and the temp-file flag stays false.
            if (protocolItem != null)
            {
                protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Image '" + image + "' could not be read: " + e));
            }
        }
    }

    /**
     * The path of the image for the XSL-FO.
     */
    public String getPathForPDFImageIncludes()
    {
        return m_path;
    }

    /**
     * True if the image was written into a temp file.
     */
    public boolean writeTempFile()
    {
        return m_writeTempFile;
    }

}
