package com.zallador.cis.server.serialization;

/**
 * The persisted state of one adapter, as seen by the adapter: it adds (and reads back) its own
 * content under a key, e.g. its adapter name.
 */
public interface ISerAdapter
{
	/**
	 * Content should be Serializable, because the holding state is written with Java
	 * serialization.
	 */
	public void addSerializableAdapterContent(String key, Object content);

	public Object getSerializableAdapterContent(String key);
}
