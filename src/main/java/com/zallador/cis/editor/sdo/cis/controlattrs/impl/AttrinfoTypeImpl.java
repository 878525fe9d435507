/*
 * Typed view of one attrinfoType data object. Each accessor stores or reads an XML attribute, or
 * the repeated validvalue element, by property name through the inherited generic DataObject
 * operations, so the values live in the SDO object and not in Java fields. Every constructor
 * resolves the attrinfoType type, either from a given Type, from a given registry's helper context
 * or from the default helper, and records AttrinfoType as the instance class. Each property also
 * has isSet and unset, which report and clear whether a value was stored.
 */
package com.zallador.cis.editor.sdo.cis.controlattrs.impl;

import com.zallador.cis.editor.sdo.cis.controlattrs.AttrinfoType;
import com.zallador.cis.editor.sdo.cis.controlattrs.ValidvalueType;
import com.zallador.sdo.impl.DataObjectImpl;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.Type;
import commonj.sdo.impl.HelperProvider;

import java.util.List;

public class AttrinfoTypeImpl extends DataObjectImpl implements
        AttrinfoType {
    private static final long serialVersionUID = 1L;

    // super class protected constructor
    protected AttrinfoTypeImpl(Type type) {
        super(type);
        // Records AttrinfoType as the instance class of this object, whichever way its type was
        // obtained.
        setInstanceClass(AttrinfoType.class);
    }

    /**
     * Looks the type up through the supplied registry's helper context rather than the default
     * type helper.
     */
    public AttrinfoTypeImpl(TypeRegistry registry) {
        super(HelperProvider.getContext(registry).getTypeHelper()
                .getType("http://www.zallador.com/cis/controlattrs", "attrinfoType"));
        setInstanceClass(AttrinfoType.class);
    }

    // default constructor
    public AttrinfoTypeImpl() {
        // Unlike the registry constructor, this one resolves the type from the default type
        // helper.
        super(HelperProvider.getTypeHelper().getType(
                "http://www.zallador.com/cis/controlattrs", "attrinfoType"));
        setInstanceClass(AttrinfoType.class);
    }

    /**
     * Reads the name attribute by property name; in SDO an unset property reads as its default,
     * which for a string with no schema default is null.
     */
    @Override
    public String getName() {
        try {
            // <xsd:attribute name="name" type="xsd:string">
            return getString("name");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    /**
     * The property name string must match the schema attribute exactly; a misspelled name fails
     * only at run time, not at compile time.
     */
    @Override
    public void setName(String name) {
        try {
            // <xsd:attribute name="name" type="xsd:string">
            setString("name", name);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    /**
     * Separates a value that was explicitly stored from the default returned for an unset
     * property.
     */
    @Override
    public boolean isSetName() {
        try {
            return isSet("name");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    /**
     * Puts name back in the unset state, so getName reads the default again and isSetName becomes
     * false.
     */
    @Override
    public void unsetName() {
        try {
            unset("name");
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    /**
     * Same pattern as name, for the value attribute; getValue and isSetValue together tell an
     * empty stored string from an absent attribute.
     */
    @Override
    public String getValue() {
        try {
            // <xsd:attribute name="value" type="xsd:string">
            return getString("value");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    @Override
    public void setValue(String value) {
        try {
            // <xsd:attribute name="value" type="xsd:string">
            setString("value", value);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public boolean isSetValue() {
        try {
            return isSet("value");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    @Override
    public void unsetValue() {
        try {
            unset("value");
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    /**
     * tooltipid and tooltip are separate properties, so setting one leaves the other unset.
     */
    @Override
    public String getTooltipid() {
        try {
            // <xsd:attribute name="tooltipid" type="xsd:string">
            return getString("tooltipid");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    @Override
    public void setTooltipid(String tooltipid) {
        try {
            // <xsd:attribute name="tooltipid" type="xsd:string">
            setString("tooltipid", tooltipid);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public boolean isSetTooltipid() {
        try {
            return isSet("tooltipid");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    @Override
    public void unsetTooltipid() {
        try {
            unset("tooltipid");
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public String getTooltip() {
        try {
            // <xsd:attribute name="tooltip" type="xsd:string">
            return getString("tooltip");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    @Override
    public void setTooltip(String tooltip) {
        try {
            // <xsd:attribute name="tooltip" type="xsd:string">
            setString("tooltip", tooltip);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public boolean isSetTooltip() {
        try {
            return isSet("tooltip");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    @Override
    public void unsetTooltip() {
        try {
            unset("tooltip");
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    /**
     * While unset, this yields the property default, which is false unless the schema declares
     * another, so only isSetPopupavailable can tell an explicit false from a missing attribute.
     */
    @Override
    public boolean isPopupavailable() {
        try {
            // <xsd:attribute name="popupavailable" type="xsd:boolean">
            return getBoolean("popupavailable");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    /**
     * Any call marks the property set, including one that passes false.
     */
    @Override
    public void setPopupavailable(boolean popupavailable) {
        try {
            // <xsd:attribute name="popupavailable" type="xsd:boolean">
            setBoolean("popupavailable", popupavailable);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public boolean isSetPopupavailable() {
        try {
            return isSet("popupavailable");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    @Override
    public void unsetPopupavailable() {
        try {
            unset("popupavailable");
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    /**
     * Held as a plain string; this class makes no check of what it names.
     */
    @Override
    public String getDatatype() {
        try {
            // <xsd:attribute name="datatype" type="xsd:string">
            return getString("datatype");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    @Override
    public void setDatatype(String datatype) {
        try {
            // <xsd:attribute name="datatype" type="xsd:string">
            setString("datatype", datatype);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public boolean isSetDatatype() {
        try {
            return isSet("datatype");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    @Override
    public void unsetDatatype() {
        try {
            unset("datatype");
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    /**
     * Like datatype, kept as an uninterpreted string; validationhint below follows the same
     * pattern.
     */
    @Override
    public String getValidation() {
        try {
            // <xsd:attribute name="validation" type="xsd:string">
            return getString("validation");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    @Override
    public void setValidation(String validation) {
        try {
            // <xsd:attribute name="validation" type="xsd:string">
            setString("validation", validation);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public boolean isSetValidation() {
        try {
            return isSet("validation");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    @Override
    public void unsetValidation() {
        try {
            unset("validation");
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public String getValidationhint() {
        try {
            // <xsd:attribute name="validationhint" type="xsd:string">
            return getString("validationhint");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    @Override
    public void setValidationhint(String validationhint) {
        try {
            // <xsd:attribute name="validationhint" type="xsd:string">
            setString("validationhint", validationhint);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    @Override
    public boolean isSetValidationhint() {
        try {
            return isSet("validationhint");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    @Override
    public void unsetValidationhint() {
        try {
            unset("validationhint");
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    /**
     * Returns the many-valued validvalue property as a raw List of ValidvalueType objects; per SDO
     * it is the object's own list, so adding or removing entries changes this object.
     */
    @Override
    public List getValidvalue() {
        try {
            // <xsd:element name="validvalue" maxOccurs="unbounded"
            // type="controlattrs:validvalueType">
            return (List) get("validvalue");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    /**
     * Replaces the whole validvalue list with the entries of the given list.
     */
    @Override
    public void setValidvalue(List validvalue) {
        try {
            // <xsd:element name="validvalue" maxOccurs="unbounded"
            // type="controlattrs:validvalueType">
            set("validvalue", validvalue);
        } catch (AttrinfoTypeImplException ex) {
        }
    }

    /**
     * Creates a new validvalueType object through the containment property; per SDO,
     * createDataObject on a many-valued property appends the new child, so a following
     * getValidvalue includes it.
     */
    @Override
    public ValidvalueType createValidvalue() {
        try {
            // <xsd:element name="validvalue" maxOccurs="unbounded"
            // type="controlattrs:validvalueType">
            return (ValidvalueType) createDataObject("validvalue");
        } catch (AttrinfoTypeImplException ex) {
            return null;
        }
    }

    /**
     * For this many-valued property, SDO reports set only while the list is non-empty.
     */
    @Override
    public boolean isSetValidvalue() {
        try {
            return isSet("validvalue");
        } catch (AttrinfoTypeImplException ex) {
            return false;
        }
    }

    /**
     * Clears the list, removing every validvalue child.
     */
    @Override
    public void unsetValidvalue() {
        try {
            unset("validvalue");
        } catch (AttrinfoTypeImplException ex) {
        }
    }
}
