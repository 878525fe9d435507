package com.zallador.cis.adapter.ndo;

import com.zallador.cis.context.SessionContext;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.InteractionSession;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.SessionBuffer;
import com.zallador.sdo.impl.util.DataConverter;

import commonj.sdo.DataObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages all blob handling inside an adapter.
 * 
 */
public class BlobManager {
    
    /* 
     * mapping from a content id to the url provided by the session buffer
     */
    private Map m_names = new HashMap();

    // same as InteractionSession:getID();
    private String m_sessionId;

    // same as InteractionSession:getName();
    private String m_subsessionId;
    
    // gathers additional property names whose values are converted as well
    private Set m_dynamicProps = new HashSet();


    /**
     * Both ids are used in session lookups and in buffer names; the subsession id prefixes every
     * stored blob name as subsessionId_contentId.
     */
    public BlobManager(String sessionId, String subsessionId){
        m_sessionId = sessionId;
        m_subsessionId = subsessionId;
    }
    
    /**
     * Removes all stored names and dynamic properties.
     */
    public void discard()
    {
        // Clears only this manager's mappings; entries already placed in the session buffer stay
        // there.
        m_names.clear();
        m_dynamicProps.clear();
    }

    /**
     * Returns the url for the given content id.
     *
     * @param contentId the id of the blob
     * @return the url or null if unknown
     */
    public String getValue(String contentId){
        // An id whose upload held no content maps to null, which callers cannot tell apart from an
        // unknown id.
        return (String)m_names.get(contentId);
    }

    /**
     * Adds the given property name to the properties that are converted
     * in addition to the given ones.
     * 
     * @param bloblink the property name to convert
     */
    public void addDynamicProp(String bloblink)
    {
        if ( !m_dynamicProps.contains(bloblink)){
            m_dynamicProps.add(bloblink);
        }
    }

    /**
     * Executes all image related commands contained in the data transfer object.
     *
     * @param receiveType the adapter data message received as reply of the deployment or xci url call
     */
    public void evaluateCmds(DataObject receiveType)
    {
        // The buffer is looked up again on every call, because the session may have ended in the
        // meantime.
        SessionBuffer sessionBuffer = findSessionBuffer();
        // if no subsession buffer is found the client has probably been closed
        if (sessionBuffer == null)
        {
            return;
        }

        // for all uploaded files
        List xciObjectList = receiveType.getList("xciobjects");
        // Assumes "xciobjects" is present in the message type; the loop runs in message order, so
        // a CLEAR removes only entries added earlier.
        int nrObjects = xciObjectList.size();
        for (int i = 0; i < nrObjects; i++)
        {
            // first look if a clear or remove is contained
            DataObject fileObj = (DataObject)xciObjectList.get(i);
            if (fileObj.isSet("cmd"))
            {
                String cmd = fileObj.getString("cmd");
                // CLEAR and REMOVE are checked separately, and any cmd value still goes on to the
                // add step below.
                if ("CLEAR".equalsIgnoreCase(cmd))
                {
                    doClear(sessionBuffer);
                }
                if ("REMOVE".equalsIgnoreCase(cmd))
                {
                    doRemove(sessionBuffer, fileObj);
                }
            }
            // perform the add command
            doAdd(sessionBuffer, fileObj);
            // The content id is unset after processing, so the object no longer names its blob
            // once it has been handled.
            fileObj.unset("contentid");
        }
    }
    /**
     * Executes all the logic that is necessary to let a blob be retrieved by a createBlobLink available at the server 
     *
     * @param contentId the id of the uploaded data
     * @param contentType the type of the uploaded data
     * @param content the uploaded data
     * @param receiveType the xci data so far
     */
    public void appendObject(String contentId, String contentType, byte[] content, DataObject receiveType)
    {
        // A new xciobjects entry is added to the message, so later handling of receiveType sees
        // this object as well.
        DataObject xciObj = receiveType.createDataObject("xciobjects");
        xciObj.setString("contentid", contentId);
        xciObj.setString("contenttype", contentType);
        xciObj.setBytes("content", content);
        // As in evaluateCmds, nothing is added to the buffer when no session buffer is found.
        SessionBuffer sessionBuffer = findSessionBuffer();
        if (sessionBuffer == null)
        {
            return;
        }
        doAdd(sessionBuffer, xciObj);
    }

    /**
     * Traverses a data transfer object and scans for one of the given properties.
     * If such a property is found and it contains a server url it is replaced by a nat URL.
     *
     * @param propNames names of the properties to be searched for
     * @param dataType the data transfer object
     */
    public void convertUrls2BlobLinks(String[] propNames, DataObject dataType)
    {
        // One command object is reused for all properties, and each pass finishes its update
        // before the next property is searched.
        final SDOUpdateCmd sdoUpdateCmd = new SDOUpdateCmd();
        for (int i = 0; i < propNames.length; i++)
        {
            performConvertUrls2BlobLinksCmd(sdoUpdateCmd, dataType, propNames[i]);
        }
        // also scan an run over dynamic found link-types
        for ( Iterator dynamicProps = m_dynamicProps.iterator();
                       dynamicProps.hasNext();    ) {
            performConvertUrls2BlobLinksCmd(sdoUpdateCmd, dataType, (String)dynamicProps.next());
        }
    }
    
    /**
     * Traverses a data transfer object and scans for one of the given properties.
     * If such a property is found and it contains a nat url it is replaced by a server URL.
     *
     * @param propNames names of the properties to be searched for
     * @param dataType the data transfer object
     */
    public void convertBlobLinks2Urls(String[] propNames, DataObject dataType)
    {
        final SDOUpdateCmd sdoUpdateCmd = new SDOUpdateCmd();
        for (int i = 0; i < propNames.length; i++)
        {
            performConvertBlobLink2UrlCmd(sdoUpdateCmd, dataType, propNames[i]);
        }
        // also scan an run over dynamic found link-types
        for ( Iterator dynamicProps = m_dynamicProps.iterator();
                       dynamicProps.hasNext();    ) {
            performConvertBlobLink2UrlCmd(sdoUpdateCmd, dataType, (String)dynamicProps.next());
        }
    }

    /**
     * Converts one given blob link to an url.
     *
     * @param blobLink the blob link to be converted
     * @return the converted url or null if the blob link does not contain a
     *  parsable URL.
     */
    public String convertBlobLink2Url(String blobLink)
    {
        String uri = null;
        // Only links accepted by NDOUtil.isNatImage are converted; anything else returns null so
        // callers keep the original value.
        if (NDOUtil.isNatImage(blobLink))
        {
            // Skips the four-character "nat:" prefix that convertUrl2BlobLink writes.
            String contentId = blobLink.substring(4, blobLink.length());
            // if this is a redirect link then cut it off
            String redirect  = null;
            int idx = contentId.indexOf ("?");
            // A '?' at position 0 is not treated as a split, so "nat:?x" looks up the content id
            // "?x".
            if (idx > 0)
            {
                redirect  = contentId.substring (idx+1);
                contentId = contentId.substring (0, idx);
            }
            uri = getValue(contentId);
            // An empty string rather than null marks a known link whose blob is missing, so
            // callers replace the value instead of keeping the link.
            if (uri == null)
            {
                // if there is no mapping a no image icon is set
                uri = "";
            }
            else if (redirect != null)
            {
                // The redirect part is appended with '&', on the assumption that the stored URL
                // already has a query string; "nat:img?x=1" becomes url + "&x=1".
                uri += "&" + redirect;
            }
        }
        return uri;
    }


    /**
     * The command that converts a server url into a nat link. 
     *
     * @param sdoUpdateCmd command to scan a sdo for a key
     * @param dataObject the sdo to scan the contained values
     * @param propName key whose string value is scanned for replacement
     */
    private void performConvertUrls2BlobLinksCmd(SDOUpdateCmd sdoUpdateCmd, DataObject dataObject, String propName)
    {
        sdoUpdateCmd.findUpdateObjects(dataObject, propName);
        sdoUpdateCmd.updateWithListener(new ISDOUpdateCmdListener ()
            {
                public Object convertValue(Object urlObj)
                {
                    String bloblinkResult = null;
                    if (urlObj instanceof String)
                    {
                        String url = (String)urlObj;
                        // A ';' after the first character marks a CSV list of URLs; a leading ';'
                        // is treated as a single URL.
                        if ( url.indexOf (';') > 0) {
                            bloblinkResult = convertCSVUrls2BlobLinks (url);
                        }
                        else {
                            bloblinkResult = convertUrl2BlobLink(url);
                        }
                    }
                    return bloblinkResult;
                }
            }
            , false);
        sdoUpdateCmd.finishUpdate();
    }


    /**
     * Returns the blob name scanned from a createBlobLink xci command.
     *  
     * @param rawblobname
     * @return the name or null, if the command is malformed
     */
    private String getName (String rawblobname)
    {
        // Returns the text between the first '_' after "NAME=" and the next '&'; for
        // "...NAME=sub_img1&x" the result is "img1", so the subsession prefix is dropped.
        String result = null;
        if ((rawblobname != null)
        &&  (rawblobname.startsWith ("../servlet/StartDynamicContent"))
        ){
            int idx = rawblobname.indexOf ("NAME=");
            // idx is reassigned inside the condition, so it points at the '_' and not at "NAME="
            // from here on.
            if ( idx > 0
            &&  ((idx = rawblobname.indexOf ("_", idx)) > 0)
            ){
                int idx2 = rawblobname.indexOf ("&", idx);
                if (idx2 < 0){
                    idx2 = rawblobname.length ();
                }
                result = rawblobname.substring (idx + 1, idx2);
            }       
        }
        return result;
    }


    /**
     * The command that converts a nat link into a server url.
     *
     * @param sdoUpdateCmd command to scan a sdo for a key
     * @param dataObject the sdo to scan the contained values
     * @param propName key whose string value is scanned for replacement
     */
    private void performConvertBlobLink2UrlCmd(SDOUpdateCmd sdoUpdateCmd, DataObject dataObject, String propName)
    {
        sdoUpdateCmd.findUpdateObjects(dataObject, propName);
        sdoUpdateCmd.updateWithListener(new ISDOUpdateCmdListener ()
            {
                public Object convertValue(Object bloblinkObj)
                {
                    String urlResult = null;
                    if (bloblinkObj instanceof String)
                    {
                        String blobLink = (String)bloblinkObj;
                        if ( blobLink.indexOf (';') > 0) {
                            urlResult = convertCSVBlobLinks2Urls (blobLink);
                        }
                        else {
                            urlResult = convertBlobLink2Url(blobLink);
                        }
                    }
                    return urlResult;
                }
            }
            , false);
        sdoUpdateCmd.finishUpdate();
    }

    /*
     * Returns the given csv string with each blob link converted to an url;
     * entries that cannot be converted are kept unchanged
     */
    private String convertCSVBlobLinks2Urls(String bloblinks)
    {
        // The output has exactly as many entries as the input, in the same order.
        String[] oals = CSVManager.decodeString (bloblinks);
        String[] nals = new String[oals.length];

        for (int i = 0; i < oals.length; i++)
        {
            nals[i] = convertBlobLink2Url(oals[i]);
            // Unconvertible entries keep their original text. An empty string marks a missing blob
            // and is kept as the converted value.
            if (nals[i] == null){
                nals[i] = oals[i];
            }
        }

        return CSVManager.encodeString (nals);
    }

    /*
     * Returns the given csv string with each url converted to a blob link;
     * entries that cannot be converted are kept unchanged
     */
    private String convertCSVUrls2BlobLinks(String urls)
    {
        String[] ourls = CSVManager.decodeString (urls);
        String[] nurls = new String[ourls.length];
        
        for (int i = 0; i < ourls.length; i++)
        {
            nurls[i] = convertUrl2BlobLink(ourls[i]);
            if (nurls[i] == null){
                nurls[i] = ourls[i];
            }
        }
        
        return CSVManager.encodeString (nurls);
    }


    /**
     * Returns the nat link matching the given url depending on the name contained in the server url.
     * 
     * @param uri url to be converted
     * @return corresponding nat link or null, if no name is contained in the url
     * 
     */
    private String convertUrl2BlobLink(String uri)
    {
        String imageUrl = null;
        // Only URLs built by the dynamic content servlet produce a name; any other URL returns
        // null and is left as it is.
        String name = getName(uri);
        if (name != null) {
            imageUrl = "nat:" + name;
            String url = getValue(name);
            // Only the text after the registered URL plus one separator character becomes the
            // redirect, so url + "&x=1" turns back into "nat:name?x=1".
            if ((url != null) && (uri.startsWith(url)) && (uri.length() > url.length())) {
                // for redirection we add the redirect url after a '?' as done in the dynamic image buttons and links
                imageUrl += "?" + uri.substring(url.length() + 1);
            }
        }
        return imageUrl;
    }


    /**
     * Returns the session-buffer depending on the current subsession id.
     *
     * @return the retrieved buffer or null if not found
     */
    private SessionBuffer findSessionBuffer()
    {
        // Looks up an existing session only; with false passed, a missing session yields null and
        // none is created.
        InteractionSession interactionSession = InteractionSessionMgr.s_singleton.getSession(m_sessionId, "", false);
        if (interactionSession == null)
        {
            return null;
        }

        // get the session context from the lookup context of the session
        SessionContext subSessionContext = (SessionContext)interactionSession.getLookupContext().lookup (SessionContext.S_BIND_SESSIONCONTEXT2, true);
        if (subSessionContext == null) {
            return null;
        }

        SessionBuffer sessionBuffer = subSessionContext.getSessionBuffer();
        return sessionBuffer;
    }

    /**
     * Adds the retrieved image to the session buffer.
     *
     * @param fileObj the retrieved file for upload
     * @param sessionBuffer session buffer containing all uploaded documents for one client
     * @return the url returned by the session buffer, or null if there is no content
     */
    private String addObjectToSessionBuffer(DataObject fileObj, SessionBuffer sessionBuffer)
    {
        byte[] base64Data = fileObj.getBytes("content");
        String contentId = fileObj.getString("contentid");
        String contentType = fileObj.getString("contenttype");
        if (contentType == null)
        {
            contentType = "";
        }
        String bloblink = null;
        try
        {
            // A missing content returns null, and doAdd still records that null for the content
            // id.
            if (base64Data == null)
            {
                return bloblink;
            }
            // decode the base64 encoded content
            byte[] data = DataConverter.decodeBase64(new String(base64Data, "UTF-8"));
            // construct a name out from the subsession-id and the content id
            String name = m_subsessionId + "_" + contentId;

            // overwrite a possibly existing old object
            if (sessionBuffer.hasName(name))
            {
                // The old entry is removed first so a new upload under the same content id
                // replaces it.
                sessionBuffer.remove(name);
            }

            // depending on given content type choose a mime type
            if  ("JPEG".equalsIgnoreCase(contentType)
            ||   "JPG".equalsIgnoreCase(contentType)
            ){
                bloblink = sessionBuffer.addJPEG(name, data);
            }
            else if ("GIF".equalsIgnoreCase(contentType))
            {
                bloblink = sessionBuffer.addGIF(name, data);
            }
            else if ("PNG".equalsIgnoreCase(contentType))
            {
                bloblink = sessionBuffer.addDocument(name, data, "image/png");
            }
            else if ("BMP".equalsIgnoreCase(contentType))
            {
                bloblink = sessionBuffer.addDocument(name, data, "image/bmp");
            }
            else if ("TIF".equalsIgnoreCase(contentType))
            {
                bloblink = sessionBuffer.addDocument(name, data, "image/tif");
            }
            else
            {
                bloblink = sessionBuffer.addDocument(name, data, contentType);
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            ServerLog.appendException(ex);
        }
        return bloblink;
    }


    /**
     * Executes the clear command. The session buffer is emptied.
     *
     * @param sessionBuffer session buffer containing all uploaded documents for one client
     */
    private void doClear(SessionBuffer sessionBuffer)
    {
        // removes the objects of all subsessions
        sessionBuffer.removeAll();
    }

    /**
     * Executes the remove command. The given file with contentid added to the
     * subsession id is removed from the sessionbuffer.
     *
     * @param sessionBuffer session buffer containing all uploaded documents for one client
     * @param fileObj the file to be removed
     */
    private void doRemove(SessionBuffer sessionBuffer, DataObject fileObj)
    {
        String contentId = fileObj.getString("contentid");
        // Without a content id there is no name to remove. The m_names entry is kept, so
        // convertBlobLink2Url can still return the old URL.
        if (contentId == null)
        {
            return;
        }
        // construct a name out from the subsession-id and the content id
        String name = m_subsessionId + "_" + contentId;
        if (sessionBuffer.hasName(name))
        {
            sessionBuffer.remove(name);
        }
    }

    /**
     * Executes the add command. The file is added to the session buffer and the resulting url is mapped to the contentid.
     *
     * @param sessionBuffer session buffer containing all uploaded documents for one client
     * @param fileObj the file to be added
     */
    private void doAdd(SessionBuffer sessionBuffer, DataObject fileObj)
    {
        String contentId = fileObj.getString("contentid");
        if (contentId == null)
        {
            // no useful information
            return;
        }

        String convertedName = addObjectToSessionBuffer(fileObj, sessionBuffer);
        // A repeated content id overwrites the earlier mapping, and a failed add stores null.
        m_names.put(contentId, convertedName);
    }

}
