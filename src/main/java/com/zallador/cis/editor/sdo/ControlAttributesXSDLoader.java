/*
 * Defines the controlattributes schema in an SDO type registry once, when the class loads, and
 * converts controlattrs XML text to and from SDO data objects. The static initializer builds the
 * one shared instance in mapped mode, which gives the registry a class loader and this package as
 * prefix; the dynamicOnly constructor leaves the types purely dynamic instead. Loading parses
 * through the registry's helper context. Both save methods and createDynamicControlattrs use the
 * global SDO helpers and the default data factory instead.
 */
package com.zallador.cis.editor.sdo;

import com.zallador.sdo.impl.TypeRegistryHelper;
import com.zallador.sdo.impl.XMLHelperImpl;
import com.zallador.sdo.impl.XMLOption;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;
import commonj.sdo.impl.HelperProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;

public class ControlAttributesXSDLoader {

    private static final String XSD_CONTROLATTRIBUTES = "controlattributes.xsd";

    /**
     * Created once in init, before loadXSD defines the schema into its context; loading and
     * createConrolattrs both depend on it.
     */
    private TypeRegistry m_typeRegistry;

    private ClassLoader m_currentClassloader;

    private static final String SDO_PACKAGE = "com.zallador.cis.editor.sdo";

    /**
     * Stays null if construction throws ControlAttributesXSDLoaderException, and getInstance then
     * returns null.
     */
    private static ControlAttributesXSDLoader s_instance = null;

    static {
        try {
            s_instance = new ControlAttributesXSDLoader();
        } catch (ControlAttributesXSDLoaderException ex) {
        }
    }

    ControlAttributesXSDLoader() {
        this(false);
    }

    /**
     * True gives a registry with no instance-class mappings; false, used by the singleton, sets
     * SDO_PACKAGE as the package prefix.
     */
    ControlAttributesXSDLoader(boolean dynamicOnly) {
        if (dynamicOnly)
            init(null); // no mappings
        else
            init(SDO_PACKAGE); // load mappings from the SDO package
    }

    public static ControlAttributesXSDLoader getInstance() {
        return s_instance;
    }

    public com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs createConrolattrs() {
        try {
            return new com.zallador.cis.editor.sdo.cis.controlattrs.impl.ControlattrsImpl(
                    m_typeRegistry);
        } catch (ControlAttributesXSDLoaderException ex) {
            return null;
        }
    }

    /**
     * Creates the root by namespace URI and type name from the default data factory, not from this
     * loader's registry context.
     */
    public commonj.sdo.DataObject createDynamicControlattrs() {
        try {
            return HelperProvider.getDataFactory().create(
                    "http://www.zallador.com/cis/controlattrs", "controlattrs");
        } catch (ControlAttributesXSDLoaderException ex) {
            return null;
        }
    }

    /**
     * Parses XML text into its root data object with the registry's context. The string is encoded
     * to UTF-8 bytes and the load is told UTF-8, so the bytes and the declared encoding agree, and
     * the IGNORE_UNKNOWN option is on. Any parse or encoding error is rethrown wrapped in
     * RuntimeException, and the stream is closed either way.
     */
    public commonj.sdo.DataObject loadDynamicControlattrs(String dpx) {
        HelperContext hc = HelperProvider.getContext(m_typeRegistry);
        XMLOption options = XMLOption.getDefaultLoadOptions();
        options.setOptionValue(XMLOption.IGNORE_UNKNOWN, Boolean.TRUE);
        options.setOptionValue(XMLOption.ENCODING, "UTF-8");

        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(dpx.getBytes("UTF-8"));
            // The cast to XMLHelperImpl is needed for the load overload that takes XMLOption; a
            // helper of another implementation would throw ClassCastException.
            XMLDocument doc = ((XMLHelperImpl) hc.getXMLHelper()).load(inputStream, ".", options);
            DataObject dObj = doc.getRootObject();
            return dObj;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Serializes a data object as compact XML text: no indentation, no XML declaration, default
     * namespace prefix, UTF-8. The root element is named after the object's type name in the
     * type's namespace, so an object of type controlattrs is written as a controlattrs element.
     * Failures are wrapped in RuntimeException.
     */
    public String saveDynamicConrolattrs(commonj.sdo.DataObject dobj) {
        XMLOption options = XMLOption.getDefaultSaveOptions();
        options.setOptionValue(XMLOption.INDENT, Boolean.FALSE);
        options.setOptionValue(XMLOption.USE_DEFAULT_PREFIX, Boolean.TRUE);
        options.setOptionValue(XMLOption.OMIT_XML_DECLARATION, Boolean.TRUE);
        options.setOptionValue(XMLOption.ENCODING, "UTF-8");

        StringWriter sw = new StringWriter();
        XMLDocument doc = XMLHelper.INSTANCE.createDocument(dobj, dobj.getType().getURI(), dobj
                .getType().getName());

        OutputStream outputStream = null;
        try {
            XMLHelper.INSTANCE.save(doc, sw, options);
            return sw.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Parses through loadDynamicControlattrs and casts the root to the generated interface. The
     * cast succeeds only if the loaded root implements Controlattrs; otherwise ClassCastException
     * propagates. Parse errors still arrive as RuntimeException.
     */
    public com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs loadControlattrs(
            String dpx) {
        try {
            return (com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs) loadDynamicControlattrs(dpx);
        } catch (ControlAttributesXSDLoaderException ex) {
            return null;
        }
    }

    /**
     * Writes the same output as saveDynamicConrolattrs, except that no ENCODING option is set, so
     * encoding comes from the default save options.
     */
    public String saveConrolattrs(
            com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs controlattrs) {
        XMLOption options = XMLOption.getDefaultSaveOptions();
        options.setOptionValue(XMLOption.INDENT, Boolean.FALSE);
        options.setOptionValue(XMLOption.USE_DEFAULT_PREFIX, Boolean.TRUE);
        options.setOptionValue(XMLOption.OMIT_XML_DECLARATION, Boolean.TRUE);

        StringWriter sw = new StringWriter();
        XMLDocument doc = XMLHelper.INSTANCE.createDocument(controlattrs, controlattrs.getType()
                .getURI(), controlattrs.getType().getName());

        OutputStream outputStream = null;
        try {
            XMLHelper.INSTANCE.save(doc, sw, options);
            return sw.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Creates the registry and defines the schema only while no registry exists, then sets the
     * mode; the XSD has to be defined before any helper context can resolve the controlattrs
     * types. A null package makes the registry dynamic-only. Otherwise it gets this class's loader
     * and the package prefix, and dynamic-only is switched off.
     */
    private void init(String packageName) {
        try {
            if (m_typeRegistry == null) {
                // create a type registry for handling runtime types
                m_typeRegistry = TypeRegistryHelper.createTypeRegistry(ControlAttributesXSDLoader.class.getPackage()
                        .getName());

                // load the XSD
                loadXSD(XSD_CONTROLATTRIBUTES);
            }

            if (packageName == null)
                m_typeRegistry.setDynamicOnly(true);
            else {
                m_currentClassloader = getClass().getClassLoader();
                m_typeRegistry.setInstanceLoader(m_currentClassloader);
                m_typeRegistry.setPackagePrefix(packageName);
                m_typeRegistry.setDynamicOnly(false);
            }

        } catch (ControlAttributesXSDLoaderException ex) {
        }
    }

    /**
     * Defines the schema types in the registry's context, passing the resource's directory URL as
     * the schema location, so relative references inside the XSD resolve against that directory.
     * The stream is closed after define, and a close failure is rethrown unchecked.
     */
    private void loadXSD(String xsdFileName) {
        String schemeLocation = getResolverLocation(xsdFileName);
        InputStream xsdStream = com.zallador.cis.editor.sdo.ControlAttributesXSDLoader.class
                .getResourceAsStream(xsdFileName);

        XSDHelper xsdHelper = HelperProvider.getContext(m_typeRegistry).getXSDHelper();
        xsdHelper.define(xsdStream, schemeLocation);

        try {
            if (xsdStream != null) {
                xsdStream.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Cuts the file name off the end of the resource URL, leaving its directory with a trailing
     * slash: a URL ending in /sdo/controlattributes.xsd loses 21 characters and ends in /sdo/. The
     * lookup is relative to this class's package because the name has no leading slash.
     */
    private String getResolverLocation(String fileName) {
        try {
            URL ulr = com.zallador.cis.editor.sdo.ControlAttributesXSDLoader.class.getResource(fileName);
            return ulr.toString().substring(0, ulr.toString().length() - fileName.length());
        } catch (ControlAttributesXSDLoaderException ex) {
            return null;
        }
    }
}
