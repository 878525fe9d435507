/*
 * Plain holder that a sub session creates for each adapter and that is serialized along with the
 * session. The setters store the values they are given, and the getters return them unchanged. The
 * adapter's own content is kept in a map under keys that the adapter chooses.
 */
package com.zallador.cis.server.serialization;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Persisted state of one interaction model: the names and ids of the model and its page, the
 * data last sent to the client and the content the adapter adds itself.
 */
public class SerAdapter implements ISerAdapter, Serializable
{
	private String m_application;
	private String m_dynamicPageName;
	private String m_modelDeltaId;
	private String m_modelId;
	private String m_modelName;
	private String m_pageFileName;
	private String m_pageFileNameWithoutExtension;
	/**
	 * The setter stores the caller's Hashtable itself, so later changes to that table appear here
	 * until the object is serialized.
	 */
	private Hashtable m_previousModels;
	/**
	 * Every value stored here must be Serializable, or serializing the enclosing session throws
	 * NotSerializableException.
	 */
	private HashMap m_adapterContent = new HashMap();

	public void addSerializableAdapterContent(String key, Object content)
	{
		// A second put under the same key replaces the earlier content. HashMap also accepts null
		// keys and values.
		m_adapterContent.put(key, content);
	}

	public Object getSerializableAdapterContent(String key)
	{
		// Returns null both for a key that was never added and for one stored with null.
		return m_adapterContent.get(key);
	}

	public String getApplication()
	{
		return m_application;
	}

	public void setApplication(String application)
	{
		m_application = application;
	}

	public String getDynamicPageName()
	{
		return m_dynamicPageName;
	}

	public void setDynamicPageName(String dynamicPageName)
	{
		m_dynamicPageName = dynamicPageName;
	}

	public String getModelDeltaId()
	{
		return m_modelDeltaId;
	}

	public void setModelDeltaId(String modelDeltaId)
	{
		m_modelDeltaId = modelDeltaId;
	}

	public String getModelId()
	{
		return m_modelId;
	}

	public void setModelId(String modelId)
	{
		m_modelId = modelId;
	}

	public String getModelName()
	{
		return m_modelName;
	}

	public void setModelName(String modelName)
	{
		m_modelName = modelName;
	}

	public String getPageFileName()
	{
		return m_pageFileName;
	}

	public void setPageFileName(String pageFileName)
	{
		m_pageFileName = pageFileName;
	}

	public String getPageFileNameWithoutExtension()
	{
		return m_pageFileNameWithoutExtension;
	}

	public void setPageFileNameWithoutExtension(String pageFileNameWithoutExtension)
	{
		m_pageFileNameWithoutExtension = pageFileNameWithoutExtension;
	}

	public Hashtable getPreviousModels()
	{
		return m_previousModels;
	}

	public void setPreviousModels(Hashtable previousModels)
	{
		m_previousModels = previousModels;
	}
}
