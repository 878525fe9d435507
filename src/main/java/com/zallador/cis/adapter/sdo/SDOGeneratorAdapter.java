/*
 * Drives Java code generation from an XML schema. The editor sets the schema path, package, source
 * directory and log directory. onXsdPathChanged loads the schema text for display, and
 * onGenerateJava creates Java sources from the schema's types. The static onGenerateJava works
 * only on its arguments: it clears the default SDO type registry, defines the schema's types under
 * the chosen package prefix, and runs one JavaGenerator for each non-data-type property of
 * DocumentRoot. Both actions report errors through outputMessage instead of throwing them.
 */
package com.zallador.cis.adapter.sdo;

import com.zallador.cis.adapter.ndo.SDOSchemaLoader;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.sdo.codegen.JavaGenerator;
import com.zallador.sdo.impl.TypeRegistryHelper;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.List;

public class SDOGeneratorAdapter extends Adapter
{
    private String m_xsdPath;
    private String m_srcPath;
    private String m_javaPackage;
    /**
     * Defaults to a log folder under the mapconverter application directory.
     */
    String m_logPath = Params.getApplicationDirectoryName("mapconverter")
                       + "log";
    String m_splitLeft = "400";
    String m_generationLog;
    String m_xsdXML;

    public String getXsdPath()
    {
        return m_xsdPath;
    }

    public void setXsdPath(String xsdPath)
    {
    try{
        this.m_xsdPath = xsdPath;
    }
    	catch (SDOGeneratorAdapterNullPointerException e)
    {}
    }

    public String getSrcPath()
    {
        return m_srcPath;
    }

    public void setSrcPath(String srcPath)
    {
    	try{
        this.m_srcPath = srcPath;
    	}
    	catch (SDOGeneratorAdapterNullPointerException e)
        {}

    }

    public String getJavaPackage()
    {
        return m_javaPackage;
    }

    public void setJavaPackage(String javaPackage)
    {
    	try{
        this.m_javaPackage = javaPackage;
    }
    	catch (SDOGeneratorAdapterNullPointerException e)
    {}

    }

    public String getLogPath()
    {
        return m_logPath;
    }

    public void setLogPath(String logPath)
    {
    	try{
        this.m_logPath = logPath;
    }
    	catch (SDOGeneratorAdapterNullPointerException e)
    {}

    }

    public String getSplitLeft()
    {
        return m_splitLeft;
    }

    public void setSplitLeft(String splitLeft)
    {
    	try{
        this.m_splitLeft = splitLeft;
    }
    	catch (SDOGeneratorAdapterNullPointerException e)
    {}

    }

    public String getGenerationLog()
    {
        return m_generationLog;
    }

    public String getXsdXML()
    {
        return m_xsdXML;
    }

    public void setXsdXML(String xsdXML)
    {
    	try{
        this.m_xsdXML = xsdXML;
    }
    	catch (SDOGeneratorAdapterNullPointerException e)
    {}

    }

    /**
     * Resets the displayed schema text and log to placeholder messages. It also runs before each
     * schema load, so a failed load leaves the placeholders showing.
     */
    public void init()
    {
    	try{
        	m_xsdXML = "No XMLSchema selected";
        	m_generationLog="No logfile found.";
    }
    	catch (SDOGeneratorAdapterNullPointerException e)
    {}

    }

    public void onXsdPathChanged()
    {
        try
        {
            // reset the displayed schema and log before loading
            this.init();

            // If loadXsdFile throws, m_xsdXML keeps the placeholder and the exception message is
            // shown as an error.
            m_xsdXML = loadXsdFile(m_xsdPath);
        }
        catch (Throwable e)
        {
            outputMessage(MT_ERROR, e.getMessage());
        }

    }

    public void onGenerateJava()
    {
        try
        {
            // Uses the current field values. The success message appears only if generation
            // returns without throwing.
            SDOGeneratorAdapter.onGenerateJava(m_xsdPath, m_javaPackage,
                                               m_logPath, m_srcPath);
            outputMessage(MT_SUCCESS, "Java Generation finished. See Generation log.");
        }
        catch (Throwable e)
        {
            outputMessage(MT_ERROR, e.getMessage());
        }
    }

    public static void onGenerateJava(String xsdPath, String javaPackage, 
                                      String logPath, String srcPath)
    {
        SDOSchemaLoader sdoSchemaLoader = new SDOSchemaLoader(xsdPath);
        sdoSchemaLoader.load();

        // The registry is shared. All earlier types are removed and the package prefix is set
        // before defineSDOTypes adds this schema's types.
        TypeRegistryHelper.getDefaultTypeRegistry().removeAllTypes();
        TypeRegistryHelper.getDefaultTypeRegistry().setPackagePrefix(javaPackage);
        sdoSchemaLoader.defineSDOTypes();

        JavaGenerator theGenerator = new JavaGenerator();
        theGenerator.setLogDir(logPath);
        theGenerator.enableLogging();
        theGenerator.disableVerbose();
        theGenerator.enableImplGeneration();

        theGenerator.setCodeDir(srcPath);
        // DocumentRoot is looked up in the schema's namespace. Properties whose type is a data
        // type are skipped, so only complex types reach the generator.
        Type docRoot = TypeRegistryHelper.getDefaultTypeRegistry().getType(
                                                                            sdoSchemaLoader.getNamespaceURI(), 
                                                                            "DocumentRoot");

        List docElements = docRoot.getProperties();
        int nDocElements = docElements.size();
        for (int i = 0; i < nDocElements; i++)
        {
            Property property = docRoot.getProperty(
                        ((Property) docElements.get(i)).getName());
            Type innerType = property.getType();

            if (!innerType.isDataType())
            {
                theGenerator.setType(innerType);
                theGenerator.generateJavaCode();
            }
        }
    }

    private String loadXsdFile(String xsdPath)
    throws Exception
    {
        try
        {
            // Null, empty or blank paths such as "   " are rejected with a message that
            // onXsdPathChanged shows to the user.
            if (xsdPath == null || xsdPath.trim().length() == 0)
            {
                throw new Exception("Please specify a valid xsd file name");
            }

            return FileManager.readTextFileIntoStringWithLinebreak(xsdPath);
        }
    	catch (SDOGeneratorAdapterNullPointerException e)
        {}

        return null;
    }
}
