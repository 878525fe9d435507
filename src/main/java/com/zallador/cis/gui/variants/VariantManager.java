package com.zallador.cis.gui.variants;

/**
 * This class is used for getting additional data about page variants for a model.
 */
public class VariantManager implements IVariantManager
{	
	public VariantManager()
	{
	}

	/**
	 * @see IVariantManager
	 */
	public PageVariantData[] getPageVariantsForModel(String modelName) 
	{	
		try 
		{
			PageVariantData pageVars[] = null;
			
			// Only this model name has variants; any other name gets an empty array rather than
			// null.
			if(modelName.equals("com.zallador.cis.zzz.Reservation"))
			{
				pageVars = new PageVariantData[3];
				pageVars[0] = new PageVariantData("Normal edit", "test.html");
				pageVars[1] = new PageVariantData("Minimum edit", "test2.html");
				pageVars[2] = new PageVariantData("Display only", "test3.html");
			}
			else
			{
				pageVars = new PageVariantData[0]; 
			}
				
			return(pageVars);
		}
		catch(VariantManagerException xxVME)
		{
			// null is returned only when VariantManagerException is raised, so callers must handle
			// both null and an empty array.
			return(null);
		}
	}
}
