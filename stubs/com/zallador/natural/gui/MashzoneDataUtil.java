/*
 * Stand-in for com.zallador.natural.gui.MashzoneDataUtil of the natural (NJX) control library,
 * which is not part of this product and not served by a registry. It writes the data definition
 * of a mash zone into the layout XML during the macro execution: the property <valueprop>.url
 * that the generated bmobile:subpage shows, with the natural name and comment as annotations.
 */
package com.zallador.natural.gui;

public class MashzoneDataUtil
{
	public static void generateData(String valueprop, String natname, String natcomment, StringBuffer xml)
	{
		xml.append("<xcidatadef dataprop='" + valueprop + ".url' datatype='xs:string'");
		if (natname != null)
			xml.append(" njx:natname='" + natname + "'");
		if (natcomment != null)
			xml.append(" njx:natcomment='" + natcomment + "'");
		xml.append("></xcidatadef>\n");
	}
}
