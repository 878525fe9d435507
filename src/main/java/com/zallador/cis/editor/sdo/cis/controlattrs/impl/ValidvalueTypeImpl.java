/*
 * An SDO data object for the validvalueType type with two string properties, value and valuetext.
 * Each accessor hands the property name to the matching inherited DataObjectImpl method:
 * getString, setString, isSet or unset. The three constructors differ only in how the Type is
 * obtained: passed in, looked up through a TypeRegistry's helper context, or taken from the
 * default TypeHelper. All three then set the ValidvalueType interface as instance class.
 */
package com.zallador.cis.editor.sdo.cis.controlattrs.impl;

import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.impl.HelperProvider;

public class ValidvalueTypeImpl extends com.zallador.sdo.impl.DataObjectImpl implements com.zallador.cis.editor.sdo.cis.controlattrs.ValidvalueType {
   
    private static final long serialVersionUID = 1L;
	
	/**
     * Constructs a new ValidvalueType.
     */
    protected ValidvalueTypeImpl(commonj.sdo.Type type) {
        // Callers that already hold the Type use this one; it does no lookup.
        super(type);
        setInstanceClass(com.zallador.cis.editor.sdo.cis.controlattrs.ValidvalueType.class);
    }

    /**
     * Constructs a new ValidvalueType based on registry.
     */
    public ValidvalueTypeImpl(TypeRegistry registry) {
        // Looks up validvalueType in the helper context of the given registry rather than in the
        // default one.
        super(HelperProvider.getContext(registry).getTypeHelper().getType("http://www.zallador.com/cis/controlattrs", "validvalueType"));
        setInstanceClass(com.zallador.cis.editor.sdo.cis.controlattrs.ValidvalueType.class);        
    }

    
    /**
     * Constructs a new ValidvalueType.
     */
    public ValidvalueTypeImpl() {
        super(HelperProvider.getTypeHelper().getType("http://www.zallador.com/cis/controlattrs", "validvalueType"));
        setInstanceClass(com.zallador.cis.editor.sdo.cis.controlattrs.ValidvalueType.class);
    }
	
	/**
    * get the value
    *
    */
    public java.lang.String getValue(){
        try {
            return this.getString("value");
        } catch (ValidvalueTypeImplFault e) {
            return null;
        }
    }

    /**
     * set the value
     *
     */
    public void setValue(java.lang.String data){
        try {
            this.setString("value", data);
        } catch (ValidvalueTypeImplFault e) {
        }
    }
    /**
     * @return true if attribute value is set
     */
    public boolean isSetValue(){
        // Use this rather than a null check on getValue to tell an unset value apart from one set
        // to null.
        try {
            return this.isSet("value");
        } catch (ValidvalueTypeImplFault e) {
            return false;
        }
    }

    /**
     * unSet the value
     */
    public void unsetValue(){
        try {
            this.unset("value");
        } catch (ValidvalueTypeImplFault e) {
        }
    }
	
	/**
    * get the valuetext
    *
    */
    public java.lang.String getValuetext(){
        try {
            // Read by name through getString, the same way as value, so both properties go through
            // the same base-class accessor.
            return this.getString("valuetext");
        } catch (ValidvalueTypeImplFault e) {
            return null;
        }
    }

    /**
     * set the valuetext
     *
     */
    public void setValuetext(java.lang.String data){
        try {
            this.setString("valuetext", data);
        } catch (ValidvalueTypeImplFault e) {
        }
    }
    /**
     * @return true if attribute valuetext is set
     */
    public boolean isSetValuetext(){
        try {
            return this.isSet("valuetext");
        } catch (ValidvalueTypeImplFault e) {
            return false;
        }
    }

    /**
     * unSet the valuetext
     */
    public void unsetValuetext(){
        try {
            // Clears valuetext through the inherited unset, after which isSetValuetext reports
            // false.
            this.unset("valuetext");
        } catch (ValidvalueTypeImplFault e) {
        }
    }
}
