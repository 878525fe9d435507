package com.zallador.cis.gui.protocol;

import com.zallador.sdo.impl.TypeRegistryHelper;
import com.zallador.sdo.impl.XMLHelperImpl;
import com.zallador.sdo.impl.XMLOption;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.impl.HelperProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

/**
 * Gibt Zugriff auf verschiedene Kontexte, Datenobjekte und XML
 * Handling mit SDO
 */
public class ProtocolLinesSDOLoader {
    /**
     * Set once in the static initializer. It stays null if the constructor threw
     * ProtocolLinesSDOLoaderException, and getInstance then returns null.
     */
    private static ProtocolLinesSDOLoader s_instance = null;
    private TypeRegistry m_typeRegistry = null;

    /** root tag */
    public static final String ROOT = "protocol";
    public static final String LINE_ITEM = "lineitem";
    public static final String TAG = "tag";
    public static final String ID = "id";
    public static final String MESSAGE = "message";
    public static final String SEVERITY = "severity";
    public static final String MTEXT = "mtext";

    private static final String XSD_PROTOCOLLINES = "protocollines.xsd";

    /** save instance */
    static {
        // Other runtime exceptions from init are not caught here. They propagate out of class
        // initialization.
        try {
            s_instance = new ProtocolLinesSDOLoader();
        } catch (ProtocolLinesSDOLoaderException e) {
            //TODO Exception Logging
        }
    }

    /**
     * Singleton
     */
    ProtocolLinesSDOLoader() {
        init();
    }

    /**
     * Get an Instance of ProtocolLinesSDOLoader through Singleton.
     * 
     * @return
     */
    public static ProtocolLinesSDOLoader getInstance() {
        return s_instance;
    }

    /**
     * This method loads and resolves the model from the given input stream and
     * returns the resulting data object
     * 
     * @param in
     * @return
     * @throws IOException
     */
    public DataObject loadProtocolLines(InputStream in) throws IOException {
        try {
            // get context
            HelperContext context = HelperProvider.getContext(m_typeRegistry);

			// init loader
			XMLHelper xmlHelper = context.getXMLHelper();
			XMLHelperImpl xmlHelperImpl = (XMLHelperImpl)xmlHelper;
			XMLOption option = XMLOption.getDefaultLoadOptions();
			// Unknown elements and attributes in the input are skipped instead of failing the
			// load.
			option.setOptionValue(XMLOption.IGNORE_UNKNOWN, Boolean.TRUE);
			
	        // "." is passed as the location used when the document is loaded.
	        XMLDocument xmlDocument = xmlHelperImpl.load(in, ".", option);

            // finally get the root-DataObject
            DataObject root = xmlDocument.getRootObject();

            return root;
        } catch (ProtocolLinesSDOLoaderException e) {
            //TODO Logging
        }
        
        return null;
    }

    /**
     * Loads the protocol lines from the given UTF-8 XML string.
     * 
     * @param xml
     * @return
     * @throws IOException
     */
    public DataObject loadProtocolLines(String xml) throws IOException {
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            return loadProtocolLines(is);
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Create a new empty DataObject with the {@link #ROOT}property
     * 
     * @return
     * 
     */
    public DataObject createProtocolLinesRoot() {
        try {
            // Namespace and root property name must match those declared in protocollines.xsd.
            Type docrootType = m_typeRegistry.getType("http://www.zallador.com/cis/protocol", "DocumentRoot");
            Property aParam = docrootType.getProperty("protocol");
            DataObject appDO = HelperProvider.getDataFactory().create(aParam.getType());
            return appDO;
        } catch (ProtocolLinesSDOLoaderException e) {
            // TODO: Exception Handling
        }

        return null;
    }

	public String saveProtocolLines(DataObject processTree, boolean addEncoding)
	{
		XMLOption options = XMLOption.getDefaultSaveOptions();
		options.setOptionValue(XMLOption.INDENT, Boolean.FALSE);
		options.setOptionValue(XMLOption.USE_DEFAULT_PREFIX, Boolean.TRUE);
		// Inverted flag: addEncoding=true keeps the XML declaration, and false omits it.
		options.setOptionValue(XMLOption.OMIT_XML_DECLARATION, (addEncoding ? Boolean.FALSE : Boolean.TRUE));

		StringWriter application = new StringWriter();
		XMLDocument doc = XMLHelper.INSTANCE.createDocument(processTree, processTree.getType().getURI(), processTree.getType().getName());
		try
		{
			XMLHelper.INSTANCE.save(doc,application, options);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				if (application!=null)
					application.close();
			}
			catch (Exception eIgnore) {	}
		}

		// Closing a StringWriter has no effect, so its content can still be read after finally.
		return application.toString();
	}
	

    
    /**
     * init will run only once
     */
    private void init() {
        // Guard for the "run once" rule. The registry is built and the schema loaded only on the
        // first call.
        if (m_typeRegistry == null) {
            // Registry enthält alle deklarierten Typen
            m_typeRegistry = TypeRegistryHelper.createTypeRegistry(ProtocolLinesSDOLoader.class.getPackage().getName());

            loadXSD(XSD_PROTOCOLLINES);
        }
        
        // Applied on every call, even when the registry already existed.
        m_typeRegistry.setDynamicOnly(true);
    }

    /**
     * @param fileName
     */
    private void loadXSD(String fileName) {
        // wo ist mein XSD?
        String resolverLocation = getResolverLocation(fileName);
        
        // Loads the schema from the classpath next to this class. A missing resource yields a null
        // stream here.
        InputStream is = ProtocolLinesSDOLoader.class.getResourceAsStream(fileName);
        HelperContext context = HelperProvider.getContext(m_typeRegistry);
        context.getXSDHelper().define(is, resolverLocation); 
        try {
            if (is != null)
                is.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param fileName
     * @return
     */
    private String getResolverLocation(String fileName) {
        // wo ist mein XSD?
        try {
            // Base location for resolving schema references. For "file:/x/y/protocollines.xsd" the
            // result is "file:/x/y/". A missing resource throws NullPointerException, which this
            // catch does not handle.
            String resolvePath = ProtocolLinesSDOLoader.class.getResource(fileName).toString();
            // strip the file name
            int pathLen = resolvePath.length();
            resolvePath = resolvePath.substring(0, (pathLen - fileName.length()));
            return resolvePath;
        } catch (ProtocolLinesSDOLoaderException e) {
            //TODO Exception Logging
        }
        
        return null;
    }
    

  
}
