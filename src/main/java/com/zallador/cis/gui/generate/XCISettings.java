package com.zallador.cis.gui.generate;

import com.zallador.cis.server.Params;

/**
 * Settings of the XCI (natural) adapters of a project.
 */
public class XCISettings
{
	/**
	 * @return the directory of the natural adapter files of the project: "nat/" below the
	 *         application directory
	 */
	public static String getNatAdapterDirectoryName(String project)
	{
		// Appended without a separator, like m_projectDir + "wsdl" elsewhere, so the directory
		// name is expected to end in one.
		return Params.getApplicationDirectoryName(project) + "nat/";
	}
}
