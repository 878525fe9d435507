package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.FileAccessor;
import com.zallador.cis.adapter.INDOAdapter;
import com.zallador.cis.adapter.NDOAdapterBinding;
import com.zallador.cis.adapter.XCIBinding;
import com.zallador.cis.adapter.sdo.SDOUtil;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.ServerLog;
import com.zallador.sdo.impl.TypeRegistryHelper;
import com.zallador.sdo.impl.XMLHelperImpl;
import com.zallador.sdo.impl.XMLOption;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.impl.HelperProvider;

import java.io.IOException;
import java.util.Map;

/**
 * Abstracts the SDO-Graph into a NDO graph.
 * 
 */
public class NDOGraph implements IDynamicAccess
{
    /**
     * Replaced by refreshSchema when the own class loader is active and the registry lacks this
     * namespace; the page name is carried over by hand.
     */
    private NDOSchema m_schema;
    private DataObject m_sdoRoot;

    // name of the root element of the data
    private String m_rootElementName;
    /**
     * Stays null until createGraph finds a page child, so the delegating IDynamicAccess methods
     * and the reload methods must tolerate or avoid a null value.
     */
    private INDOObject m_data;

    private NDOAdapterBinding m_binding;

    // options for xml generation.
    private static XMLOption s_saveOptions;

    /**
     * Built once for all graphs; if building fails the field stays null and toXML() passes null
     * options to the save.
     */
    static
    {
        try
        {
            s_saveOptions = getSaveOptions();
        }
        catch (NDOGraphException e)
        {

        }
    }

    /**
     * Only stores the inputs; no SDO root or data object exists until init(binding) has run.
     */
    public NDOGraph(NDOSchema schema, String rootElementName)
    {
        m_rootElementName = rootElementName;
        m_schema = schema;
    }

    /**
     * The binding is stored before init() so that init and the graph it builds can already reach
     * the adapter through this graph.
     */
    public void init(NDOAdapterBinding binding)
    {
        try
        {
            m_binding = binding;
            init();
        }
        catch (NDOGraphException e)
        {

        }
    }

    /**
     * Loads the Schema new if the own class loader is used and there is no
     * schema of this namespace in the NDOSchemaRegistry.
     */
    public void refreshSchema()
    {
        // Without the own class loader the cached schema is kept unchanged.
        if (CISConfig.getInstance().getUseOwnClassLoader())
        {
            if (!NDOSchemaRegistry.getRegistry().hasSchema(
                m_schema.getNamespace()))
            {
                INDOAdapter adapter = (INDOAdapter) getAdapter();
                String pageName = m_schema.getPageName();
                // The access path is taken from the adapter's current page name, not from the
                // stored schema page name.
                String accessPath = FileAccessor.getPageSchemaAccessPath(
                    adapter, adapter.getPageContext().getPageName());

                ServerLog.append("D", "refreshing Schema = "
                    + accessPath);
                NDOSchemaLoader loader = new NDOSchemaLoader(accessPath);
                m_schema = NDOSchemaRegistry.getRegistry().createSchema(loader,
                    adapter.isNatUpperCase());
                // The new schema does not carry the old page name, so it is copied over or later
                // path building in createGraph and fullName2relName would miss it.
                m_schema.setPageName(pageName);
            }
        }
    }

    /**
     * free all ressources
     * 
     */
    public void discard()
    {

        // Must not be called twice or before init(binding): m_binding is set to null here and is
        // dereferenced without a check.
        m_binding.discard();
        m_binding = null;

        if (m_data != null)
        {
            m_data.discard();
        }
        m_data = null;
    }

    public NDOSchema getSchema()
    {
        return m_schema;
    }

    public DataObject getSDORoot()
    {
        return m_sdoRoot;
    }

    public String getRootName()
    {
        return m_rootElementName;

    }

    public Adapter getAdapter()
    {
        Adapter adap = null;

        // Yields null before init(binding), after discard, or when the bound adapter is not an
        // Adapter subclass.
        if (m_binding != null)
        {
            INDOAdapter in_adap = m_binding.getAdapter();
            if (in_adap instanceof Adapter)
            {
                adap = (Adapter) in_adap;
            }
        }

        return adap;
    }

    public INDOAdapter getNDOAdapter()
    {
        try
        {
            if (m_binding != null)
            {
                return m_binding.getAdapter();
            }
            else
            {
                return null;
            }
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    public INDOObject getData()
    {
        return m_data;
    }

    public String toXML() throws IOException
    {
        try
        {
            // Uses the shared indented, declaration-free options.
            return toXML(s_saveOptions);
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    public String toXML(XMLOption options) throws IOException
    {
        try
        {
            return toXML(m_sdoRoot, options, m_rootElementName);
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    /**
     * Create the save options to use for each xml generation: indented output
     * without xml declaration.
     * 
     * @return the options to use for each xml generation.
     */
    private static XMLOption getSaveOptions()
    {
        try
        {
            XMLOption options = XMLOption.getDefaultSaveOptions();
            options.setOptionValue(XMLOption.INDENT, Boolean.TRUE);

            options.setOptionValue(XMLOption.OMIT_XML_DECLARATION, Boolean.TRUE);
            return options;
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    /**
     * Reloads the Graph with sdo and afterwards calls bind in a dataobject.
     * 
     * @param sdo
     * @throws IOException
     */
    public void reloadFromSDO(DataObject sdo) throws IOException
    {
        try
        {
            reloadFromSDO(sdo, true);
        }
        catch (NDOGraphException e)
        {

        }
    }

    /**
     * Reload the identified values of the statusprops, displayprops, msgtype,
     * msgshort and msglong from given SDO and reload the graph afterwards.
     * 
     * @param sdo
     *            the dataobject which should be taken to get the values from.
     */
    public void reloadStatus(DataObject sdo) throws IOException
    {
        if (m_binding == null)
        {
            return;
        }

        XCIBinding xci = getXciBinding();
        if (xci == null)
        {
            return;
        }

        // Each props string is a CSV list of paths; every path is copied from sdo into the own
        // root before the single reload at the end.
        doReloadStatus(sdo, xci.getStatusprops());
        doReloadStatus(sdo, xci.getDisplayprops());

        // The XCI binding is fetched again for each message field; these three values hold single
        // paths, not CSV lists.
        String msgtype = getXciBinding().getMsgtype();
        String msgshort = getXciBinding().getMsgshort();
        String msglong = getXciBinding().getMsglong();
        if (msgtype != null)
        {
            reloadValues(sdo, new String[] { msgtype });
        }
        if (msgshort != null)
        {
            reloadValues(sdo, new String[] { msgshort });
        }
        if (msglong != null)
        {
            reloadValues(sdo, new String[] { msglong });
        }
        // Rebinds the whole data tree after all values are copied, so the copies reach the NDO
        // objects in one pass.
        reloadFromSDO();

    }

    private void doReloadStatus(DataObject src, String statusprops)
    {
        if (statusprops != null)
        {
            // Decodes a CSV string such as "a,b" into one path per element.
            String[] vals = CSVManager.decodeString(statusprops);
            reloadValues(src, vals);
        }
    }

    private void reloadValues(DataObject src, String[] vals)
    {
        for (int i = 0; i < vals.length; i++)
        {
            // Null or empty paths are skipped rather than passed to the update command.
            if (vals[i] != null && vals[i].length() != 0)
            {
                SDOUpdateCmd cmd = new SDOUpdateCmd();
                // Locates matching objects in both the source and the own root for this one path,
                // then copies source into destination.
                cmd.findUpdateObjects(src, m_sdoRoot, vals[i]);
                cmd.updateDestFromSrc();
                cmd.finishUpdate();
            }
        }
    }

    /**
     * 
     * reloads the whole Graph bases on the given DataObject
     * 
     * @param sdoRoot
     *            the dataobject which contains the data
     * @param bind
     *            should be bind afterWards?
     * @throws IOException
     */
    public void reloadFromSDO(DataObject sdoRoot, boolean bind)
        throws IOException
    {
        // The root is replaced even when no data object exists yet; in that case nothing is
        // reloaded or bound.
        m_sdoRoot = sdoRoot;
        if (m_data != null)
        {
            // graph already exists --> reload its data
            m_data
                .reload(m_sdoRoot.getDataObject(m_schema.getPageName()));
            if (bind)
            {
                m_data.bind();
            }
        }
    }

    /**
     * Updates the objects found at the given path in the SDO graph depending
     * on the given property and value.
     * 
     * @param path
     *            : Relative logical path within the document structure.
     * @param prop
     *            : The particular property of interest in that object.
     * @param value
     *            : The new value.
     */
    public void updatePropertyValues(String path, String prop, String value)
    {
        try
        {
            SDOUpdateCmd cmd = new SDOUpdateCmd();
            cmd.findUpdateObjects(m_sdoRoot, path);
            cmd.updateDependingOnValue(prop, value);
            cmd.finishUpdate();
        }
        catch (NDOGraphException e)
        {

        }
    }

    /**
     * reloads the whole Graph bases on the bound DataObject.
     * 
     * @throws IOException
     */
    public void reloadFromSDO() throws IOException
    {
        try
        {
            // Uses the one-argument overload, which binds after reloading.
            reloadFromSDO(m_sdoRoot);
        }
        catch (NDOGraphException e)
        {

        }
    }

    /**
     * Replaces the SDO without a reload.
     * 
     * @param newSdo
     *            to replace the sdo.
     */
    public void setSDORoot(DataObject newSdo)
    {
        try
        {
            // No reload happens, so the data object keeps pointing at the previous root's page
            // child until a reload call.
            m_sdoRoot = newSdo;
        }
        catch (NDOGraphException e)
        {

        }
    }

    /**
     * Delegates to the data object of the graph.
     * 
     * @see com.zallador.cis.server.IDynamicAccess#findDynamicAccessProperties()
     */
    public String[] findDynamicAccessProperties()
    {
        try
        {
            return getData().findDynamicAccessProperties();
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#getClassForProperty(java.lang.String)
     */
    public Class getClassForProperty(String property_name)
    {
        try
        {
            return getData().getClassForProperty(property_name);
        }
        catch (NDOGraphException e)
        {
            return null;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#setPropertyValue(java.lang.String,
     *      java.lang.Object)
     */
    public void setPropertyValue(String property_name, Object value)
    {
        try
        {
            getData().setPropertyValue(property_name, value);
        }
        catch (NDOGraphException e)
        {

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#getPropertyValue(java.lang.String)
     */
    public Object getPropertyValue(String property_name)
    {
        try
        {
            return getData().getPropertyValue(property_name);
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zallador.cis.server.IDynamicAccess#invokeMethod(java.lang.String)
     */
    public void invokeMethod(String method_name)
    {
        try
        {
            getData().invokeMethod(method_name);
        }
        catch (NDOGraphException e)
        {

        }
    }

    /**
     * get the actual BindingInfo for propertyName
     * 
     * @param propertyName
     *            whose binding info is required
     */
    BindingInfo getBindingInfo(String propertyName)
    {
        try
        {
            return m_binding.getBindingInfo(propertyName);
        }
        catch (NDOGraphException e)
        {
            return null;
        }

    }

    public XCIBinding getXciBinding()
    {
        try
        {
            if (m_binding == null)
            {
                return null;
            }

            return m_binding.getXCIBinding();
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    /**
     * get the actual binding info map for the graph.
     * 
     */
    Map getBindingInfo()
    {
        try
        {
            return m_binding.getBindingInfos();
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    /**
     * Add an editmask definition in a given property from the root of the graph
     * 
     * @param propertyName
     *            property for which the editmask is added/changed. This must be
     *            relative to the graph root.
     * @param editmask
     *            the new editmask to be put in.
     */
    void addEditmask(String propertyName, String editmask)
    {
        // Throws if init(binding) has not set a binding or after discard.
        if (!m_binding.containsBindingInfo(propertyName))
        {
            // put a new BindingInfo only if one does not exist already
            m_binding.putBindingInfo(propertyName, new BindingInfo());
        }
        m_binding.getBindingInfo(propertyName).setPropertyValue(
            BindingInfo.getEditmaskProp(), editmask);
    }

    /**
     * Clear the editmask for the given property in the graph
     * 
     * @param propertyName
     *            property for which the editmask needs to removed.Must be
     *            relative to root of the graph.
     */
    void clearEditmask(String propertyName)
    {
        try
        {
            if (!m_binding.containsBindingInfo(propertyName))
            {
                return;
            }
            m_binding.getBindingInfo(propertyName).removeEditmask();
        }
        catch (NDOGraphException e)
        {
        }
    }

    /**
     * get the NDOOnlyInfo for the propertyName, returns null if there is no
     * info.
     * 
     * @param propertyName
     *            whose NDOOnlyInfo is required
     * @return null if there is no info.
     */
    NDOOnlyInfo getNDOOnlyInfo(String propertyName)
    {
        try
        {
            return m_binding.getNDOOnlyInfo(propertyName);
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    /**
     * Converts a full path to a relative path
     * 
     * @param fullPath
     *            A full path e.g. ogl.pagename.fieldname
     * @return fieldname
     */
    public String fullName2relName(String fullPath)
    {
        try
        {
            String pagename = this.getSchema().getPageName();
            // The page name must be enclosed by dots and must not start the path; e.g.
            // "ogl.page.field" with page "page" gives pos 3, result "field".
            int pos = fullPath.indexOf("." + pagename + ".");
            // A pos of 0 means the path starts with the dot-page segment, which is rejected like a
            // missing page.
            if (pos <= 0)
            {
                return null;
            }
            else
            {
                // Skips the leading dot, the page name and the trailing dot: 3 + 1 + 4 + 1 = 9 for
                // the example above.
                return fullPath.substring(pos + 1 + pagename.length() + 1);
            }
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    /**
     * create the root SDO and initialize the Graph.
     */
    private void init()
    {
        // get the SDO Class from the schema of this model
        ClassLoader loader = getClass().getClassLoader();
        // Within a live interaction session the session's current class loader is used so
        // generated SDO classes resolve from the page's loader.
        if (InteractionSessionMgrFactory.isAlive())
        {
            loader = InteractionSessionMgrFactory
                .getInteractionSessionMgr().findCurrentClassLoader();
        }

        // get the DocumentRoot type of the schema namespace
        TypeRegistry typeReg = TypeRegistryHelper.getDefaultTypeRegistry();
        // Sets the loader on the shared default registry, so it affects later lookups by other
        // graphs too.
        typeReg.setInstanceLoader(loader);

        Type pagedocType = typeReg.getType(m_schema.getNamespace(),
            "DocumentRoot");

        // if no type was found, the xsd wasn't generated or its invalid for
        // some reason. So throw an error.
        if (pagedocType == null)
        {
            // An Error rather than an exception, so ordinary exception handlers upstream do not
            // swallow a missing or broken XSD.
            throw new Error(
                "Please regenerate HTML. Invalid or missing XSD found for "
                    + m_schema.getNamespace());
        }

        // and the root element of this type.
        Property rootProp = pagedocType.getProperty(m_rootElementName);
        // Throws if the root element name is not a property of DocumentRoot.
        Type sdoRootType = rootProp.getType();

        // and create the root of the sdo model
        m_sdoRoot = HelperProvider.getDataFactory().create(sdoRootType);

        createGraph(m_sdoRoot);
    }

    /**
     * serialize the given sdoRoot to string using the given options.
     * 
     * @param sdoRoot
     *            the object to save.
     * @param options
     *            to use during the save.
     * @param dataRoot
     *            name of the root element.
     * @return the string of the saved xml content.
     * @throws IOException
     */
    private String toXML(DataObject sdoRoot, XMLOption options, String dataRoot)
        throws IOException
    {
        try
        {
            XMLHelperImpl xmlImpl = (XMLHelperImpl) HelperProvider
                .getXMLHelper();

            String ret = xmlImpl.save(sdoRoot, sdoRoot.getType().getURI(),
                dataRoot, options);

            return ret;
        }
        catch (NDOGraphException e)
        {
            return null;
        }
    }

    private void createGraph(DataObject sobj)
    {

        // The query string uses the element name joined by dots, while the uri uses "/xo:" steps,
        // e.g. "/xo:root/xo:page".
        String prefix = "/xo:" + m_rootElementName;

        String uri = prefix + "/xo:" + m_schema.getPageName();

        String aliasQry = m_rootElementName + "." + m_schema.getPageName();

        DataObject dobDVO = sobj.createDataObject(m_schema.getPageName());
        if (dobDVO != null)
        {
            m_data = NDOObjectFactory.getInstance().createObject(this,
                aliasQry, uri, dobDVO, false);
        }

        // Runs after the data object is created, filling in the remaining empty structure under
        // the page child.
        SDOUtil.buildEmptyGraph(sobj, m_schema.getPageName());
    }

}
