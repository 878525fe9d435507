package com.zallador.cis.gui.protocol;

import com.zallador.cis.gui.protocol.impl.ControlparserImpl;
import com.zallador.sdo.impl.TypeRegistryHelper;
import com.zallador.sdo.impl.XMLHelperImpl;
import com.zallador.sdo.impl.XMLOption;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;
import commonj.sdo.impl.HelperProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;

/**
 * This sdo class is responsible for loading and saving control parser
 * information.
 */
public class ControlParserSDOLoader
{
  /** The xsd for control parser information. */
  private static final String XSD_CONTROLPARSER  = "controlparser.xsd";

  /** DataFactory that stores all types and subtypes used in this module. */
  private TypeRegistry        m_typeRegistry;

  /** ClassLoader instance to be used by the <code>TypeRegistry</code>. */
  private ClassLoader         m_currentClassloader;

  /** The package prefix for static code generation. */
  private static final String SDO_PACKAGE = "com.zallador.cis.gui";

	/**
	* Instance that this loader returns
	*/
	private static ControlParserSDOLoader s_instance; // initialized later
	
	static
	{
		try
		{
			s_instance=new ControlParserSDOLoader();
		}
		catch (ControlParserSDOLoaderException e)
		{
		}
	}
  
  /**
   * Constructor.
   */
  ControlParserSDOLoader()
  {
    // The no-argument form uses the generated classes under SDO_PACKAGE, not dynamic-only objects.
    this(false);
  }

  /**
  * Constructor for dynamic sdo creation.
  */
  ControlParserSDOLoader(boolean dynamic)
  {
  	if (dynamic)
	  	init(null);
	  else
	  	init(SDO_PACKAGE);
  }
  
  /**
   * @return Returns the ControlParser instance.
   */
  public static ControlParserSDOLoader getInstance()
  {
    return s_instance;
  }
  
  /**
   * Creates and returns an instance of control parser information.
   * 
   * @return a control parser instance.
   */
  public Controlparser createControlparser()
  {
		try
		{
	    return new ControlparserImpl(m_typeRegistry);
	  }
		catch (ControlParserSDOLoaderException e)
		{
			return null;
		}
  }

  /**
   * Creates a dynamic control parser instance.
   * 
   * @return a dynamic data object. <i>protocol:controlparser </i>
   */
  public DataObject createDynamicControlparser()
  {
		try
		{
	    DataFactory df = HelperProvider.getDataFactory();
	    // The type name is the schema file name without its extension: "controlparser.xsd" gives
	    // "controlparser".
	    DataObject controlparser = df.create("http://vendor.example/protocol", XSD_CONTROLPARSER.substring(0,
	    		XSD_CONTROLPARSER.lastIndexOf(".")));
 	    return controlparser;
    }
		catch (ControlParserSDOLoaderException e)
		{
			return null;
		}
  }

  /**
   * Loads an <code>Controlparser</code> from an xml string.
   * 
   * @param xml
   *          the string with xml content that have to be loaded in a
   *          DataObject. Content is encoded in UTF-8
   * @return <i>server:control parser</i> DataObject instance as dynamic sdo.
   */
  public DataObject loadDynamicControlparser(String xml)
  {
	  HelperContext context1 = HelperProvider.getContext(m_typeRegistry);
	  XMLHelper xmlHelper = context1.getXMLHelper();
	  XMLOption loadOptions = XMLOption.getDefaultLoadOptions();
	  // Unknown elements are skipped, so a user file with extra content still loads.
	  loadOptions.setOptionValue(XMLOption.IGNORE_UNKNOWN, Boolean.TRUE);
	  loadOptions.setOptionValue(XMLOption.ENCODING, "UTF-8");
	  InputStream is = null;
	  try
	  {
	    is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
	    // The cast needs the helper to be this SDO implementation, because the three-argument load
	    // with XMLOption is not part of the commonj interface.
	    XMLDocument xd = ((XMLHelperImpl) xmlHelper).load(is, ".", loadOptions);
	    return xd.getRootObject();
	  }
	  catch (Exception ex)
	  {
	    // Parse and encoding errors are rethrown unchecked and are not turned into a null result.
	    throw new RuntimeException(ex);
	  }
	  finally
	  {
	    if (is != null)
	      try{is.close();} catch (Exception e) {}
	  }
  }

  /**
   * Generates an xml string from an <code>Controlparser</code>.
   * 
   * @param controlparser
   *          the <code>Controlparser</code> instance
   * @return the xml string for the <code>controlparser</code> instance.
   */
  public String saveDynamicControlparser(DataObject controlparser)
  {
	  XMLOption saveOption = XMLOption.getDefaultSaveOptions();
	  saveOption.setOptionValue(XMLOption.INDENT, Boolean.FALSE);
	  saveOption.setOptionValue(XMLOption.USE_DEFAULT_PREFIX, Boolean.TRUE);
	  saveOption.setOptionValue(XMLOption.OMIT_XML_DECLARATION, Boolean.TRUE);
	  saveOption.setOptionValue(XMLOption.ENCODING, "UTF-8");
	  StringWriter strw = new StringWriter();
	  // This uses the global XMLHelper instance, not the context built on m_typeRegistry that the
	  // load methods use.
	  XMLDocument doc = XMLHelper.INSTANCE.createDocument(controlparser, controlparser.getType().getURI(),
	      controlparser.getType().getName());
	
	  try
	  {
	    XMLHelper.INSTANCE.save(doc, strw, saveOption);
	    return strw.toString();
	  }
	  catch (Exception ex)
	  {
	    throw new RuntimeException(ex);
	  }
	  finally
	  {
	    if (strw != null)
	      try{strw.close();} catch (Exception e) {}
	  }
  }

  /**
   * Loads an <code>Controlparser</code> from an xml string.
   * 
   * @param xml
   *          the string with xml content that have to be loaded in a
   *          DataObject. Content is encoded in UTF-8
   *          
   * @return Controlparser
   */
  public Controlparser loadControlparser(String xml)
  {
		try
		{
	    // The cast only holds while the registry creates the generated classes; in dynamic-only
	    // mode the root object is a plain DataObject and this throws ClassCastException.
	    return (Controlparser) loadDynamicControlparser(xml);
    }
		catch (ControlParserSDOLoaderException e)
		{
			return null;
		}
  }

  /**
   * Generates an xml string from an <code>Controlparser</code>.
   * 
   * @param controlparser
   *          the <code>Controlparser</code> instance
   * 
   * @return the xmlstring
   */
  public String saveConrolparser(Controlparser controlparser)
  {
    // Unlike saveDynamicControlparser, no encoding is set here, so the writer's default is used.
    XMLOption saveOption = XMLOption.getDefaultSaveOptions();
    saveOption.setOptionValue(XMLOption.INDENT, Boolean.FALSE);
    saveOption.setOptionValue(XMLOption.USE_DEFAULT_PREFIX, Boolean.TRUE);
    saveOption.setOptionValue(XMLOption.OMIT_XML_DECLARATION, Boolean.TRUE);
    StringWriter strw = new StringWriter();
    XMLDocument doc = XMLHelper.INSTANCE.createDocument(controlparser, controlparser.getType().getURI(),
        controlparser.getType().getName());

    try
    {
      XMLHelper.INSTANCE.save(doc, strw, saveOption);
      return strw.toString();
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
    finally
    {
      if (strw != null)
        try{strw.close();} catch (Exception e) {}
    }
  }

  /**
   * Initialize the TypeRegistry and HelperContext.
   * 
   * @param packageName
   *          the package name for static objects.
   */
  private void init(String packageName)
  {
    // The schema is registered only once per loader, even if init runs again with a different
    // mode.
    if (m_typeRegistry == null)
    {
      m_typeRegistry = TypeRegistryHelper.createTypeRegistry(ControlParserSDOLoader.class.getPackage().getName());
      loadXSD(XSD_CONTROLPARSER);
    }

    if (packageName == null)
    {
      m_typeRegistry.setDynamicOnly(true);
    }
    else
    {
      m_currentClassloader = getClass().getClassLoader();
      m_typeRegistry.setInstanceLoader(m_currentClassloader);
      m_typeRegistry.setPackagePrefix(packageName);
      m_typeRegistry.setDynamicOnly(false);
    }
  }

  /**
   * Loads an xsd from classpath into the TypeRegistry.
   * 
   * @param xsdpath
   *          classpath resource
   */
  private void loadXSD(String xsdpath)
  {
    HelperContext context = HelperProvider.getContext(m_typeRegistry);
    XSDHelper helper = context.getXSDHelper();
    String resolver = getResolverLocation(xsdpath);
    InputStream sch = ControlParserSDOLoader.class.getResourceAsStream(xsdpath);
    // If the resource is missing, sch is null and define receives null.
    helper.define(sch, resolver);
    try
    {
      if (sch != null)
        sch.close();
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Searches a schemaLocation for an classpath resource.
   * 
   * @param resourceLocation
   *          classpath resource
   * @return the resolver path
   */
  private String getResolverLocation(String resourceLocation)
  {
  	try
  	{
	    URL mmURL = ControlParserSDOLoader.class.getResource(resourceLocation);
	    String mmUrlString = mmURL.toString();
	    // This removes the resource name to leave its base location. For example,
	    // "file:/x/controlparser.xsd" gives "file:/x/", which is used to resolve imports relative
	    // to the schema.
	    String mmFile = mmUrlString.substring(0, mmUrlString.length() - resourceLocation.length());
	    return mmFile;
    }
		catch (ControlParserSDOLoaderException e)
		{
			return null;
		}
  }
}
