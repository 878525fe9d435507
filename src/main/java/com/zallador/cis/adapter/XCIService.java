package com.zallador.cis.adapter;

import com.zallador.cis.adapter.ndo.BindingInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Information used by the XCIService of a binding.
 *
 */
public class XCIService
{
    // the default pagetype
    private static final String PAGETYPE_DEFAULT = "XCINDO";

    // the name of the binding info
    static final String PROPKEY_XCISERVICE = "XCISERVICE";

    /**
     * Key under which the binding stores its xciService element; the constructor removes this
     * entry once it has read it.
     */
    static final String XCISERVICE_BINDING_KEY = "xciService";

    // keys of properties used in the xciService element
    static final String PAGETYPE_KEY = "pagetype";
    /**
     * Unlike the page type, this key gets no default, so getInvokeClassname returns null when the
     * element omits it.
     */
    static final String INVOKECLASSNAME_KEY = "invokeclassname";       // java classname of class providing method specified with popupendmethod

    // popup window only: name of method to be invoked
    static final String POPUPEND_METHOD = "popupendmethod";

    // all properties used in the xciService element
    private Map m_props;


    /**
     * Constructor.
     * Looks for properties of the xciService element of the given binding.
     * If binding or properties are not available the element will be available with default values.
     * 
     * @param dataBinding       current data binding
     */
    public XCIService(NDOAdapterBinding dataBinding)
    {
        // A null binding or one without an xciService entry falls through to an empty map, and the
        // page type default is filled in below.
        if ((dataBinding != null) && dataBinding.containsBindingInfo(XCISERVICE_BINDING_KEY)) {
            // The info is read before it is removed, because removeBindingInfo drops the binding's
            // only reference to it.
            BindingInfo bindingInfo = dataBinding.getBindingInfo(XCISERVICE_BINDING_KEY);

            // remove binding info from data binding to prevent use in other code
            dataBinding.removeBindingInfo(XCISERVICE_BINDING_KEY);

            // get all elements 
            m_props = bindingInfo.getPoperties();
        }
        else {
            // create a new empty properties
            m_props = new HashMap();
        }
        
        // ensure specified properties:
        // -> pagetype
        if ( !m_props.containsKey(PAGETYPE_KEY) ){
            // After this line the page type is always present, which is what getEvaluatorClassname
            // and isXCIPage depend on.
            m_props.put(PAGETYPE_KEY, PAGETYPE_DEFAULT);
        }
    }


    /**
     * Returns invoke classname currently stored in m_props. 
     * @return the invokeclassname property
     */
    String getInvokeClassname()
    {
        return get(INVOKECLASSNAME_KEY);
    }

    /**
    * Returns the evaluator of the page, which depends on the page type.
    * 
    * @return evaluator used to do the client-server communication.
    */
    public String getEvaluatorClassname()
    {
        // Builds package name, page type and "Evaluator"; with the default type this gives
        // com.zallador.cis.adapter.XCINDOEvaluator. The page type is used exactly as stored,
        // case included.
        return XCIService.class.getPackage().getName()+"."+m_props.get(PAGETYPE_KEY).toString()+"Evaluator";
    }

    /**
     * Returns if the page uses the XCI format.
     *
     * @return true if the page type is the default page type.
     */
    public boolean isXCIPage()
    {
        // The comparison ignores case, so "xcindo" also counts as an XCI page even though the
        // evaluator class name would keep the lower case.
        return m_props.get(PAGETYPE_KEY).toString().equalsIgnoreCase(PAGETYPE_DEFAULT);
    }

    /**
     * Returns the value stored with given property key.
     * 
     * @param propKey property name
     * @return the corresponding value as string
     */
    String get (String propKey)
    {
        // The cast assumes every stored value is a String; a property of another type set through
        // the binding fails here with ClassCastException.
        return (String)m_props.get(propKey);
    }
    
    /**
     * Sets the given value to the given property.
     * 
     * @param propKey property name
     * @param value value to set
     */
    void set(String propKey, String value)
    {
        // This writes into the map taken from the binding info, so the change also shows in that
        // object's properties.
        m_props.put(propKey, value);
    }
    
    /**
     * Returns all stored xciService properties
     * @return the properties that are assigned to the xciService binding info 
     */
    Map getAll ()
    {
        // Callers get a read-only view, but changes made later through set still show through it.
        return Collections.unmodifiableMap(m_props);
    }
}
