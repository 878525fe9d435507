/*
 * Typed view of a category data object. It holds a label attribute and a repeated attrinfo
 * element, both read and written by property name through the inherited DataObject operations. The
 * constructors resolve the category type from a given Type, from a registry's helper context or
 * from the default type helper, and record Category as the instance class.
 */
package com.zallador.cis.editor.sdo.cis.controlattrs.impl;

import com.zallador.cis.editor.sdo.cis.controlattrs.AttrinfoType;
import com.zallador.cis.editor.sdo.cis.controlattrs.Category;
import com.zallador.sdo.impl.DataObjectImpl;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.Type;
import commonj.sdo.impl.HelperProvider;

import java.util.List;

public class CategoryImpl extends DataObjectImpl implements
		Category {

	private static final long serialVersionUID = 1L;

	//super class protected constructor
	protected CategoryImpl(Type type  ) {
		super(type);
		setInstanceClass(Category.class);
	}
    /**
     * Resolves the type through the registry's helper context instead of the default one.
     */
    public CategoryImpl(TypeRegistry registry) {
        super(HelperProvider.getContext(registry).getTypeHelper().
                    getType("http://www.zallador.com/cis/controlattrs", "category" ));
        setInstanceClass(Category.class);
    }
	//default constructor
	public CategoryImpl() {
		super(HelperProvider.getTypeHelper().
				getType("http://www.zallador.com/cis/controlattrs", "category" ));
		setInstanceClass(Category.class);
	}
	@Override
	public String getLabel() {
		try {
			//<xsd:attribute name="label" type="xsd:string">
			return getString("label"); 
		} catch(CategoryImplException ex) {
			return null;
		}
	}
	@Override
	public void setLabel(String label) {
		try {
			//<xsd:attribute name="label" type="xsd:string">
			setString("label", label);
		} catch(CategoryImplException ex) {
		}
	}
	@Override
	public boolean isSetLabel() {
		try {
			return isSet("label"); 
		} catch(CategoryImplException ex) {
			return false;
		}
	}
	@Override
	public void unsetLabel() {
		try{
			unset("label");
		} catch(CategoryImplException ex) {
		}
	}
	/**
	 * Returns the object's own list of attrinfo children, so changing the list changes the
	 * category; its entries are AttrinfoType objects.
	 */
	@Override
	public List getAttrinfo() {
		try {
			//<xsd:element name="attrinfo" maxOccurs="unbounded" type="controlattrs:attrinfoType">
			return (List)get("attrinfo");
		} catch(CategoryImplException ex) {
			return null;
		}
	}
	@Override
	public void setAttrinfo(List attrinfo) {
		try {
			//<xsd:element name="attrinfo" maxOccurs="unbounded" type="controlattrs:attrinfoType">
			set("attrinfo", attrinfo);
		} catch(CategoryImplException ex) {
		}
	}
	/**
	 * Creates an attrinfoType child and, per SDO, appends it to the attrinfo list; the cast relies
	 * on the new child implementing AttrinfoType.
	 */
	@Override
	public AttrinfoType createAttrinfo() {
		try {
			//<xsd:element name="attrinfo" maxOccurs="unbounded" type="controlattrs:attrinfoType">
			return (AttrinfoType)createDataObject("attrinfo");
		} catch(CategoryImplException ex) {
			return null;
		}
	}
	/**
	 * Per SDO, true only while the attrinfo list is non-empty.
	 */
	@Override
	public boolean isSetAttrinfo() {
		try {
			return isSet("attrinfo");
		} catch(CategoryImplException ex) {
			return false;
		}
	}
	@Override
	public void unsetAttrinfo() {
		try {
			unset("attrinfo");
		} catch(CategoryImplException ex) {
		}
	}
}
