package com.zallador.cis.adapter;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.IDynamicAccess;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles createBlobLink requests retrieved through JSP or java.
 * 
 */
public class XCIStaticBlobs implements IDynamicAccess
{
    
    /**
     * A set keeps each blob name once, whether it arrives from the CSV list or from
     * addDynamicProperty.
     */
    private Set m_csvprops = new HashSet();
    /**
     * Stays null until init runs and again after discard; getPropertyValue returns null during
     * that time.
     */
    private PageContext m_pageContext;

    /**
     * A null list leaves the set empty, and names can still be added later through
     * addDynamicProperty.
     */
    XCIStaticBlobs(String csvprops)
    {
        if (csvprops != null) {
            // remove trailing ';'
            if (csvprops.endsWith(";")){
                // Only one trailing separator is dropped, so "a;b;" decodes to the same names as
                // "a;b".
                csvprops = csvprops.substring(0, csvprops.length() - 1);
            }
            String[] blobnames = CSVManager.decodeString(csvprops);
            for (int i = 0; i < blobnames.length; i++) {
                // Null entries from the decoder are skipped; the contains check adds nothing over
                // what Set.add already does.
                if ( blobnames[i] != null && !m_csvprops.contains(blobnames[i])){
                    m_csvprops.add( blobnames[i]);
                }
            }
        }
    }

    /**
     * Releases all resources for garbage collection.  
     */
    void discard()
    {
        // After discard the object answers null for every blob until init is called again.
        m_pageContext = null;
        m_csvprops.clear();
    }
    
    /**
     * Saves the given page context for further use. 
     *  
     * @param pageContext current client page context
     */
    void init(PageContext pageContext)
    {
        m_pageContext = pageContext;
    }
    
    /**
     * Add a blob name that is not a property of the xciService element.
     * 
     * @param name the NAME attribute of the createBlobLink request
     */
    public void addDynamicProperty(String name)
    {
        // Null names are ignored, so the set never holds null.
        if (name == null){
            return;
        }
        if ( !m_csvprops.contains(name)){
            m_csvprops.add(name);
        }
    }


    /**
     * Not supported, values are ignored.
     */
    public void setPropertyValue(String propName, Object value)
    {
        // not needed here
    }

    /**
     * Returns the url registered for the given blob name, or null without page context.
     */
    public Object getPropertyValue(String propName)
    {
        // Blob names are looked up as content ids in the page's BlobManager; a name with no upload
        // yields null.
        return (m_pageContext == null)
               ? null
               : m_pageContext.getBlobManager().getValue(propName);
    }

    /**
     * Not supported.
     */
    public void invokeMethod(String methodName)
    {
        // not needed here
    }

    /**
     * No property classes are provided.
     */
    public Class getClassForProperty(String propname)
    {
        // Returns null for every property, so no type information is given for any blob.
        return null;
    }
    
    /**
     * Returns the names of all known blob properties.
     */
    public String[] findDynamicAccessProperties ()
    {
        String[] result;

        if (m_csvprops.isEmpty())
        {
            result = new String[0];
        }
        else
        {
            result = new String[m_csvprops.size()];
            // toArray fills the presized array; the order follows the HashSet and is not stable
            // between runs.
            result = (String[])m_csvprops.toArray(result);
        }
        return result;
    }

}
