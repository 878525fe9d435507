/*
 * Backs a media upload control with an NDO object: `setNDO` stores it, the `contentid` accessors
 * read and write that attribute, and `onUpload` moves an uploaded file into the blob manager.
 * Until `setNDO` runs, the getter returns null and the other methods do nothing. `onUpload` reads
 * a temp file named from the session id and content id, base64-encodes it, appends it with a mime
 * type taken from the file extension, then invokes the backend method generated for `onUpload`.
 */
package com.zallador.cis.bmobile.info;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.adapter.IPageContext;
import com.zallador.cis.adapter.ndo.BlobManager;
import com.zallador.cis.adapter.ndo.INDOBinding;
import com.zallador.cis.adapter.ndo.INDOObject;
import com.zallador.cis.adapter.ndo.NDOUtil;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.sdo.impl.util.DataConverter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Implementation that does something special for the building block control MEDIAUPLOAD.
 */
public class MEDIAUPLOADInfo implements INDOBinding
{
	/**
	 * Null until `setNDO` is called; every accessor checks it first.
	 */
	INDOObject m_ndo;

	/**
	 * Called when the ndo is to be discarded.
	 */
	public void discard()
	{

	}

	/**
	 * Called when the NDO struct is loaded from backend or a session file.
	 */
	public void loadFromDataSource()
	{
	}

	/**
	 * Called for creation of an new IPObject and for later access to it through getNDO().
	 */
	public void setNDO(INDOObject ndo)
	{
		this.m_ndo = ndo;

	}

	@Override
	public java.lang.String[] findDynamicAccessProperties()
	{
		return null;
	}

	@Override
	public java.lang.Class getClassForProperty(java.lang.String arg0)
	{
		return null;
	}

	@Override
	public java.lang.Object getPropertyValue(java.lang.String arg0)
	{
		return null;
	}

	@Override
	public void invokeMethod(java.lang.String arg0)
	{

	}

	@Override
	public void setPropertyValue(java.lang.String arg0, java.lang.Object arg1)
	{

	}

	
    public Object getContentid()
	{
		if (m_ndo == null)
			return null;

		return m_ndo.getAttributeValue("contentid");
	}

    public void setContentid(Object contentid)
    {
		if (m_ndo == null)
			return;
		
		m_ndo.setAttributeValue("contentid", contentid);
    }

    public void onUpload() throws UnsupportedEncodingException
    {
		if (m_ndo == null)
			return;
		
		Adapter adapter=m_ndo.getGraph().getAdapter();
		
		// Concatenation turns a null contentid into the text "null".
		String filename=""+m_ndo.getAttributeValue("contentid");
		String ticket =adapter.findSessionId();
		String tempDirectory=Params.getWebappTempDirectoryName();
		// No separator is inserted, so e.g. "/tmp/web/", session "abc", content "pic.png" give
		// "/tmp/web/abc_pic.png". If the directory lacks a trailing separator, the path falls
		// beside it and the check below rejects it.
		String filepath=tempDirectory+ticket + "_" + filename;
		// A contentid such as "../x" that resolves outside the temp directory makes the method
		// return without storing anything.
		if (!isInsideDirectory(tempDirectory, filepath))
			return;
		byte []bytecontent=FileManager.readFileIntoByteArray(filepath, false);
		if (bytecontent==null)
			return;
		
		IPageContext pagecontext = NDOUtil.getPagecontext(m_ndo);
		
		BlobManager blobMgr = NDOUtil.getBlobManager(m_ndo);
		
		String mimetypeaux="";
		
		// "pic.png" gives "application/png"; a name with no dot, or only a leading dot, keeps the
		// empty type.
		int pp=filename.lastIndexOf(".");
		if (pp>0)
		   mimetypeaux= "application"+"/"+ filename.substring(pp+1);
		
		String encodedContent=DataConverter.encodeBase64(bytecontent);
		blobMgr.appendObject(filename,mimetypeaux, encodedContent.getBytes("UTF-8"), pagecontext.getXCIData());
		
		
		// Now call the backend method to tell him, the object is there
		String methodname=NDOUtil.generateMethodName(m_ndo, "onUpload");
		
		
		// Throws ClassCastException if the graph's adapter is not an `AbstractNDOAdapter`.
		AbstractNDOAdapter adapter2=(AbstractNDOAdapter)m_ndo.getGraph().getAdapter();
		adapter2.invokeMethod(methodname);
		
		
    }

    private static boolean isInsideDirectory(String directory, String path)
    {
		try
		{
			// An empty or null directory falls back to the current directory.
			String dir=(directory==null || directory.length()==0) ? "." : directory;
			File base=new File(dir).getCanonicalFile();
			File file=new File(path).getCanonicalFile();
			// Canonical files resolve ".." and symbolic links. `Path.startsWith` compares whole
			// name elements, so "/tmp/web2" is not inside "/tmp/web", and the directory itself
			// never counts as inside.
			return !file.equals(base) && file.toPath().startsWith(base.toPath());
		}
		catch (IOException e)
		{
			// If either path cannot be canonicalized, the file is treated as outside.
			return false;
		}
    }
}
