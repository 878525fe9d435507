/*
 * An SDO data object for the controlattrs type, with a string property tagname and a property
 * category that is read back as a List of Category objects. Each typed getter, setter, isSet and
 * unset method passes the property name to the matching generic method inherited from
 * DataObjectImpl, so the data itself lives in that base class. Every constructor first obtains a
 * commonj.sdo Type, then calls setInstanceClass with the Controlattrs interface.
 */
package com.zallador.cis.editor.sdo.cis.controlattrs.impl;

import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.impl.HelperProvider;

public class ControlattrsImpl extends com.zallador.sdo.impl.DataObjectImpl implements com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs {
   
    /**
     * Fixed at 1, so serialized instances stay compatible until this value is changed.
     */
    private static final long serialVersionUID = 1L;
	
	/**
     * Constructs a new Controlattrs.
     */
    protected ControlattrsImpl(commonj.sdo.Type type) {
        // Takes an already resolved Type, skipping the helper lookup the public constructors do.
        super(type);
        setInstanceClass(com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs.class);
    }

    /**
     * Constructs a new Controlattrs based on registry.
     */
    public ControlattrsImpl(TypeRegistry registry) {
        // The type is looked up through the helper context built from the given registry, so the
        // lookup uses that registry's types rather than the default ones.
        super(HelperProvider.getContext(registry).getTypeHelper().getType("http://www.zallador.com/cis/controlattrs", "controlattrs"));
        setInstanceClass(com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs.class);        
    }

    
    /**
     * Constructs a new Controlattrs.
     */
    public ControlattrsImpl() {
        // Uses the default TypeHelper from HelperProvider instead of a registry-specific context.
        super(HelperProvider.getTypeHelper().getType("http://www.zallador.com/cis/controlattrs", "controlattrs"));
        setInstanceClass(com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs.class);
    }
	
	/**
    * get the tagname
    *
    */
    public java.lang.String getTagname(){
        try {
            return this.getString("tagname");
        } catch (ControlattrsImplFault e) {
            return null;
        }
    }

    /**
     * set the tagname
     *
     */
    public void setTagname(java.lang.String data){
        try {
            this.setString("tagname", data);
        } catch (ControlattrsImplFault e) {
        }
    }
    /**
     * @return true if attribute tagname is set
     */
    public boolean isSetTagname(){
        try {
            return this.isSet("tagname");
        } catch (ControlattrsImplFault e) {
            return false;
        }
    }

    /**
     * unSet the tagname
     */
    public void unsetTagname(){
        try {
            this.unset("tagname");
        } catch (ControlattrsImplFault e) {
        }
    }
	
	/**
    * get the category
    *
    */
    public java.util.List getCategory(){
        try {
            // The cast assumes the category property's value is a List; any other value makes it
            // throw ClassCastException.
            return (java.util.List) this.get("category");
        } catch (ControlattrsImplFault e) {
            return null;
        }
    }

    /**
     * set the category
     *
     */
    public void setCategory(java.util.List data){
        try {
            this.set("category", data);
        } catch (ControlattrsImplFault e) {
        }
    }

	/**
	* create the category
	* 
	*/
    public com.zallador.cis.editor.sdo.cis.controlattrs.Category createCategory() {
        try {
            // createDataObject makes a new data object for the category property; the cast
            // requires its instance class to implement Category.
            return (com.zallador.cis.editor.sdo.cis.controlattrs.Category) this.createDataObject("category");
        } catch (ControlattrsImplFault e) {
            return null;
        }
    }
    /**
     * @return true if attribute category is set
     */
    public boolean isSetCategory(){
        try {
            return this.isSet("category");
        } catch (ControlattrsImplFault e) {
            return false;
        }
    }

    /**
     * unSet the category
     */
    public void unsetCategory(){
        try {
            this.unset("category");
        } catch (ControlattrsImplFault e) {
        }
    }
}
