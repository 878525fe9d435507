/*
 * Picks the image URL shown for a tree node. The constructor turns empty image settings into null,
 * so later checks only need to test for null. getImageUrl first looks for a non-empty value of a
 * per-node property. Otherwise it chooses one of three fixed images by the node's opened state.
 * The chosen image goes through the node's blob manager so a blob link can become a URL.
 */
package com.zallador.cis.adapter.ndo;

/**
 * This class holds an the four possibilities for trees images
 * to display the node with.
 */
class XCITreeImages
{
    private String m_closedimage;
    private String m_openedimage;
    private String m_endnodeimage;
    private String m_imageprop;

    /**
     * Blank arguments are stored as null, so a setting of "" counts as unset.
     */
    XCITreeImages(String closedimage, String openedimage, String endnodeimage, String imageprop)
    {
        m_closedimage = makeNullIfEmpty(closedimage);
        m_openedimage = makeNullIfEmpty(openedimage);
        m_endnodeimage = makeNullIfEmpty(endnodeimage);
        m_imageprop = makeNullIfEmpty(imageprop);
    }

    String getImageUrl(NDONODEInfo nodeinfo)
    {
        try
        {
            int opened = nodeinfo.getOpened();

            // A non-empty property value in the node's data wins over the fixed images, and it is
            // returned without blob conversion.
            if (m_imageprop != null)
            {
                String imageurl = NDOUtil.getStringValueFromData(nodeinfo.getNDO().getDataObject(), m_imageprop, true);
                if (imageurl != null && imageurl.length() > 0) return imageurl;
            }
            BlobManager blobmgr = NDOUtil.getBlobManager(nodeinfo.getNDO());

            // 0 selects the closed image, 1 the opened image and 2 the end-node image. Any other
            // value, or a state whose image is unset, ends in the empty string below.
            switch (opened)
            {
            case 0:
                if (m_closedimage != null)
                {
                    // If the blob manager gives no URL for this value, the stored text is returned
                    // unchanged.
                    String newurl = blobmgr.convertBlobLink2Url(m_closedimage);
                    if (newurl != null) return newurl;
                    return m_closedimage;
                }
                break;
            case 1:
                if (m_openedimage != null)
                {
                    String newurl = blobmgr.convertBlobLink2Url(m_openedimage);
                    if (newurl != null) return newurl;
                    return m_openedimage;
                }
                break;
            case 2:
                if (m_endnodeimage != null)
                {
                    String newurl = blobmgr.convertBlobLink2Url(m_endnodeimage);
                    if (newurl != null) return newurl;
                    return m_endnodeimage;
                }
                break;
            }
            return "";
        }
        catch( XCITreeImagesFailure e )
        {
        }
        // Reached only when an XCITreeImagesFailure is caught.
        return null;
    }

    private String makeNullIfEmpty(String value)
    {
        try
        {
            if (value == null || value.length() == 0) return null;
            return value;
        }
        catch( XCITreeImagesFailure e )
        {
        }
        return null;
    }
}

// end of file
