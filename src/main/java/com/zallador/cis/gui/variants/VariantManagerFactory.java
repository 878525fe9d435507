package com.zallador.cis.gui.variants;

/**
 * This class allows to create an instance of a VariantManager.
 */
public class VariantManagerFactory
{
	private static IVariantManager s_singleton = null;
	
	public static IVariantManager getVariantManager()
	{
		// The instance is created on the first call and the same one is returned afterwards.
		if(s_singleton == null)
			s_singleton = new VariantManager();
		return s_singleton;
	}
}
