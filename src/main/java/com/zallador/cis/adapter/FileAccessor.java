package com.zallador.cis.adapter;

import com.zallador.cis.file.TempDirManager;
import com.zallador.cis.server.Params;

/**
 * Finds the files that belong to the page of an NDO adapter.
 */
public class FileAccessor
{
	/**
	 * Returns the file name of the page's XML schema, which the XSD generation publishes as
	 * "wsdl/<page>.xsd" in the application directory. Outside file mode the schema is a web
	 * resource; it is then copied into the temporary directory and that copy is returned.
	 */
	public static String getPageSchemaAccessPath(INDOAdapter adapter, String pageName)
	{
		String project = adapter.findXciProjectName();
		if (Params.isInFileMode())
			return Params.getApplicationDirectoryName(project) + "wsdl/" + pageName + ".xsd";
		// May be null when the web resource is not found; existsPageResource treats a null result
		// as a missing schema.
		return TempDirManager.accessWebResource(Params.getApplicationResourcePath(project) + "wsdl/" + pageName + ".xsd");
	}
}
