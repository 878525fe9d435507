/*
 * Wraps one SDO DataObject as a node in a tree of NDO objects that mirrors its container and list
 * properties, and converts attribute values between display strings and stored SDO values. The
 * constructor calls loadRefs, which builds a child NDO for each container or list property through
 * NDOObjectFactory, so the tree is built eagerly from this node down. Children live in m_children,
 * keyed by property name, and each child's full name and query extend the parent's with ".name"
 * and "/xo:name". Attribute reads and writes go through getAttributeValue and display2sdo, which
 * pick a format from the SDO type name and, for numbers, from the edit mask in the graph's
 * BindingInfo, using the session's separators. bind, reload and discard walk the children
 * recursively, and binding-related calls delegate to m_binding, which is set from outside through
 * setBinding.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.INDOAdapter;
import com.zallador.cis.gui.util.NumericEditMask;
import com.zallador.cis.server.IDynamicAccessFindValidValues;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.CDate;
import com.zallador.cis.util.CDayTime;
import com.zallador.cis.util.CTimeStamp;
import com.zallador.cis.util.StringMgmt;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.CopyHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NDOObject implements INDOObject, IDynamicAccessFindValidValues {

    private NDOGraph m_graph;
    private String   m_fullName;
    private String   m_query;
    private DataObject m_dataObject;
    /**
     * Keyed by property name when filled by createChild and loadChild, or by the key computed in
     * appendChild; a second registration under the same key replaces the first.
     */
    private Map <String, INDOObject>   m_children =new HashMap();
    /**
     * Built lazily by getDynamicProperties and reset to null by discard.
     */
    private List     m_dynprops = null;                   // List of DynamicProperties 

    /**
     * Null until setBinding is called; the delegating IDynamicAccess methods and bind dereference
     * it.
     */
    protected INDOBinding m_binding;

    /**
     * Children are loaded here, inside the constructor, so m_binding is still null for this object
     * while its subtree is built.
     */
    NDOObject(NDOGraph graph, String fullName, String query, DataObject dataObject) {
        m_graph 		= graph;             
        m_fullName 		= fullName;
        m_query 		= query;
        m_dataObject    = dataObject;
        loadRefs();
    }


    /**
     * @return the full name (including out container-names)
     */
    public String getFullName() {
        return m_fullName;
    }

    public String getQuery() {
        return m_query;
    }

    /**
     * Replaces oldQry with newQry inside this object's query, then hands each child this query as
     * it was before and as it is now, so the parent part of each child's "parent/xo:name" query is
     * rewritten in turn down the tree.
     */
    public void resetQuery(String oldQry, String newQry)
    {
        try {
            // Kept before the replacement because the children's queries still contain this query
            // in its old form.
            String rootQuery = m_query;
            m_query = StringMgmt.replaceInString(oldQry, newQry, m_query);

            for (String fqn : m_children.keySet())
            {
                INDOObject child = m_children.get(fqn);
                child.resetQuery(rootQuery, m_query);
            }
        } catch (NullGuardException e) {}
    }

    /**
     * @return the containing Graph
     */
    public NDOGraph getGraph() {
        return m_graph;
    }


    /**
     * @return the containing dataObject
     */
    public DataObject getDataObject() {
        return m_dataObject;
    }

    /**
     * if Property is Set, return true
     * @param property - Property name (not the Full Name!!)
     * @return false, if Property (Attribute) is not set.
     */
    public boolean isSet(String property) {
        try {
            return m_dataObject.isSet(property);
        } catch (NullGuardException e) { return false; }
    }

    //
    // Child handling 
    //          

    /**
     * Creates a new Child for the given propertyName and registers it.
     * if it's a multiple (maxcount=-1), then an empty list is set up in the child structure.
     * if it's a Container (maxcount=1), then an empty child Container is created
     * in the parent structure.
     * @param propertyName
     * @return Child, or null if the property does not exist
     */
    public INDOObject createChild(String propertyName) {
        INDOObject child=null;
        // An unknown property name gives null here, and the method returns null without
        // registering anything.
        Property property=m_dataObject.getType().getProperty(propertyName);
        if (property!=null){
            // A list child wraps this same DataObject, while a single child gets a newly created
            // contained DataObject.
            if (property.isMany()){
                child=this.createNDO(m_dataObject, propertyName, true);
            } else {
                DataObject childDataObject =m_dataObject.createDataObject (propertyName);
                child=this.createNDO(childDataObject, propertyName, false);
            }
            // Replaces any child already registered under this name without discarding it.
            m_children.put(propertyName, child);
        }
        return child;
    }

    /**
     * Returns null unless the binding implements IDynamicAccessFindValidValues, which includes the
     * case before setBinding.
     */
    public ValidValueLine[] findValidValuesFor(String propertyName) {
        try {
            if (m_binding instanceof IDynamicAccessFindValidValues)
            {
                IDynamicAccessFindValidValues dafv = (IDynamicAccessFindValidValues)m_binding;
                return dafv.findValidValuesFor(propertyName);
            }
        } catch (NullGuardException e) {}
        return null;
    }

    
    /**
     * For full name "xdo.data" and property "x", the child gets full name "xdo.data.x" and a query
     * equal to this query plus "/xo:x".
     */
    private INDOObject createNDO(DataObject dataObject, String propertyName, boolean isList) {
        try {
            INDOObject child = NDOObjectFactory.getInstance().
                    createObject(m_graph,m_fullName+'.'+propertyName,m_query+"/xo:"+propertyName,dataObject,isList);
            return child;
        } catch (NullGuardException e) { return null; }
    }
    
    /** Auxiliary method for loading References */
    private INDOObject createItem(INDOObject parent, int ix, DataObject oneDo) {
        // The parent must be an NDOList; otherwise the cast throws ClassCastException, which is
        // not caught here.
        try {
            return NDOObjectFactory.getInstance().createMultipleItem( (NDOList)parent, ix, oneDo);
        } catch (NullGuardException e) { return null; }
    }
    
    
    /**
     * Unsets the property in the data structure. Its part in the children list
     * (if exists) is discarded and removed as well.
     * @param propertyName
     */
    public void unset(String propertyName) {
        // The data is unset first; the child's discard then also deletes the child's own
        // DataObject.
        if (m_dataObject.isSet(propertyName)) {
            m_dataObject.unset(propertyName);
        }
        // Only a registered child is discarded; a property with no registered child only has its
        // data unset.
        if (m_children.containsKey(propertyName)) {
            INDOObject child=m_children.get(propertyName);
            child.discard();                       // when removing you have to discard first
            m_children.remove(propertyName);
        }
    }

    /**
     * if a Child object already exists, return that.
     * @param propertyName - Name of the Child
     * @return Child - the existing Child or null
     */
    public INDOObject getChild(String propertyName) {
        try {
            INDOObject child=m_children.get(propertyName);
            return child;
        } catch (NullGuardException e) { return null; }
    }


    /**
     * Creates a new Child for the property at index propertyIndex and registers it.
     * if it's a multiple (maxcount=-1) an empty list is set up in the child structure.
     * if it's a Container (maxcount=1), then an empty child Container is created
     * in the parent structure.
     * @param propertyIndex - Index of the property of the new Child
     * @return Child, or null
     */
    public INDOObject createChild(int propertyIndex) {
        INDOObject child=null;
        // Properties are indexed from zero in declaration order; an index outside that list throws
        // from get before the null check is reached.
        Property property=(Property)m_dataObject.getType().getProperties().get(propertyIndex);
        if (property!=null){
            if (property.isMany()){
                child=this.createNDO(m_dataObject, property.getName(), true);
            } else {
                DataObject childDataObject =m_dataObject.createDataObject (property.getName ());
                child=this.createNDO(childDataObject, property.getName(), false);
            }
            m_children.put(property.getName(), child);
        }
        return child;
    }

    /**
     * Same as unset, with NullGuardException swallowed.
     */
    public void deleteChild(String propertyName) {
        try {
            this.unset(propertyName);
        } catch (NullGuardException e) {}
    }

    public void deleteAllChildren() {
        try {
            // Unlike unset, the registered children are unset in the data but are not discarded
            // before the map is cleared.
            Set <String>children= m_children.keySet();

            // The key set is only read during the loop and the map is cleared after it, so the
            // iteration is not disturbed.
            for (String childName : children) {
                m_dataObject.unset(childName);
            }
            m_children.clear();
        } catch (NullGuardException e) {}
    }

    /**
     * @param propertyIndex
     */
    public void deleteChild(int propertyIndex) {
        try {
            // Maps the index to a property name, so deleting by index behaves like deleting by
            // name.
            Property property=(Property)m_dataObject.getType().getProperties().get(propertyIndex);
            this.unset(property.getName());
        } catch (NullGuardException e) {}
    }

    public INDOObject getChild(int propertyIndex) {
        try {
            Property property=(Property)m_dataObject.getType().getProperties().get(propertyIndex);
            return this.getChild(property.getName());
        } catch (NullGuardException e) { return null; }
    }

    public void setAttributeValue(String propertyName, Object value)
    {
        // Names with the dynamic-property prefix are values computed by getAttributeValue and are
        // never written back.
        if (propertyName.startsWith("__ZZZVal_"))
            return;

        // An empty string unsets the property instead of storing an empty value, so
        // hasAttributeValue then returns false.
        if (value instanceof String && ((String)value).length() == 0)
        {
            m_dataObject.unset(propertyName);
        }
        else
        {
            // If conversion fails, set is not reached, the stored value stays as it was, and no
            // error reaches the caller.
            try {
                Object nval = display2sdo (propertyName, value);
                m_dataObject.set(propertyName, nval);
            } catch (Throwable hr) { }
        }
    }

    /**
     * Reads the separator from the session parameters through the adapter's page context; the
     * adapter must be an INDOAdapter or the cast throws.
     */
    private String getCurrentThsepChar()
    {
        try {
            return ((INDOAdapter)m_graph.getAdapter()).getPageContext().getApplicationContext()
                    .getSessionParams().getThsepch();
        } catch (NullGuardException e) { return null; }
    }

    private boolean isCurrentEmfm()
    {
        try {
            return ((INDOAdapter)m_graph.getAdapter()).getPageContext().getApplicationContext()
                    .getSessionParams().isEmfm();
        } catch (NullGuardException e) { return false; }
    }

    /**
     * Unlike the thousands separator, the decimal separator comes straight from the graph's
     * adapter.
     */
    private String getCurrentDecsepChar()
    {
        try {
            return m_graph.getAdapter().getDecimalSeparator();
        } catch (NullGuardException e) { return null; }
    }

    private boolean isShowThsep()
    {
        // thousand separators are always shown
        return true;
    }

    /**
     * Keeps the two separators distinct: if both are "." the thousands separator becomes ","; if
     * both are "," it becomes "."; differing characters pass through unchanged.
     */
    private String adaptThsepChar(String decsepch, String thsepch)
    {
        try {
            if (thsepch.equals(decsepch))
            {
                if (decsepch.equals("."))
                    thsepch = ",";
                else
                    thsepch = ".";
            }
            return thsepch;
        } catch (NullGuardException e) { return null; }
    }

    /**
     * Converts a display value into the form stored in the SDO property, chosen from the
     * property's SDO type; values of unknown properties, non-data types or unmatched types come
     * back unchanged.
     */
    private Object display2sdo(String propName, Object value)
    {
        if (value == null)
            return null;

        Property prop = m_dataObject.getInstanceProperty(propName);
        if (prop == null)
            return value;

        Type ptyp = prop.getType();
        // Only data types are converted; properties holding DataObjects pass through.
        if (ptyp.isDataType())
        {
            // value is yyyyMMdd string
            if (ptyp.getName().equals("YearMonthDay") &&
                    ptyp.getURI().equals("commonj.sdo"))
            {
                // CDate parses the display string; the result is rebuilt with dashes as
                // "yyyy-MM-dd" only when getYYYYMMDD yields eight characters, otherwise the
                // original value is returned.
                CDate d = new CDate(value.toString());
                String yyyyMMdd = d.getYYYYMMDD();
                if (yyyyMMdd.length() == 8)
                {
                    StringBuilder dt = new StringBuilder();
                    dt.append(yyyyMMdd.substring(0, 4)).append("-");
                    dt.append(yyyyMMdd.substring(4, 6)).append("-");
                    dt.append(yyyyMMdd.substring(6, 8));
                    return dt.toString();
                }
            }
            // value is a timestamp string
            else if (ptyp.getName().equals("DateTime") && 
                     ptyp.getURI().equals("commonj.sdo"))
            {
                try
                {
                    // Requires a String; any failure here, including the cast, is wrapped in
                    // DelegateError and thrown.
                    CTimeStamp ts = new CTimeStamp((String)value);
                    String yyyyMMddHHmmssSSS = ts.getYYYYMMDDHHMMSSMMM();
                    StringBuilder dt = new StringBuilder();
                    dt.append(yyyyMMddHHmmssSSS.substring(0, 4)).append("-");
                    dt.append(yyyyMMddHHmmssSSS.substring(4, 6)).append("-");
                    dt.append(yyyyMMddHHmmssSSS.substring(6, 8));
                    dt.append("T");
                    dt.append(yyyyMMddHHmmssSSS.substring(8, 10)).append(":");
                    dt.append(yyyyMMddHHmmssSSS.substring(10, 12)).append(":");
                    dt.append(yyyyMMddHHmmssSSS.substring(12, 14));
                    // Only the first of the three millisecond digits is kept: a 17-character
                    // timestamp ending in "250" produces a result ending in ".2".
                    dt.append(".").append(yyyyMMddHHmmssSSS.substring(14, 15));
                    return dt.toString();
                }
                catch (Throwable e)
                {
                    throw new DelegateError(e);
                }
            }
            // value is HHmmss string (time-long)
            else if (ptyp.getName().equals("Time") &&
                     ptyp.getURI().equals("commonj.sdo"))
            {
                // Not guarded here: a non-String or unparsable value throws up to
                // setAttributeValue, which swallows it. For getHHMMSS "142530" the result is
                // "14:25:30".
                CDayTime dt = new CDayTime((String)value);
                String hhmmss = dt.getHHMMSS();
                StringBuilder sb = new StringBuilder();
                sb.append(hhmmss.substring(0, 2)).append(":");
                sb.append(hhmmss.substring(2, 4)).append(":");
                sb.append(hhmmss.substring(4, 6));
                return sb.toString();
            }
            // numeric value in display format, converted using the edit mask
            else if (
                        ptyp.getInstanceClass() == BigDecimal.class ||
                        ptyp.getInstanceClass() == Integer.class    ||
                        ptyp.getInstanceClass() == Float.class      ||
                        ptyp.getInstanceClass() == Short.class      ||
                        ptyp.getInstanceClass() == Double.class
                    )
            {
                // The mask is looked up by the attribute's relative name; if the name, binding
                // info or mask is missing, the value is stored as given.
                String relName = m_graph.fullName2relName(m_fullName + "." + propName);
                if (relName != null)
                {
                    BindingInfo bif = m_graph.getBindingInfo(relName);
                    if (bif != null)
                    {
                        NumericEditMask em = new NumericEditMask(bif.getEditmask(), 3);
                        if (em.getEm() != null)
                        {
                            String thsepch = this.getCurrentThsepChar();
                            String decsepch = this.getCurrentDecsepChar();
                            thsepch = adaptThsepChar(decsepch, thsepch);
                            // Parsing uses the session's decimal separator and the adapted
                            // thousands separator, the same pair getAttributeValue uses for
                            // formatting.
                            Object numObj = em.display2value(value.toString(), decsepch, thsepch);
                            return numObj;
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * returns list of all dynamic properties.
     * Their names start with __ZZZVal_.
     *
     * @return List of all dynamic properties
     */
    public List getDynamicProperties() {

        // Cached after the first call; discard resets the cache so it is rebuilt on the next call.
        if (m_dynprops == null)
        {
            initDynamicProperties();
        }
        return m_dynprops;
    }

    /**
     * Collects the binding keys directly under this object that carry an edit mask, each added
     * with the dynamic-property prefix.
     */
    private void initDynamicProperties()
    {
        m_dynprops = new ArrayList();
        int level = 0;
        // level is the length of this object's relative name, or 0 when it has none, in which case
        // every key is considered.
        String tmp = m_graph.fullName2relName(m_fullName);
        if (tmp != null)
            level = tmp.length();

        Map bindingInfo = m_graph.getBindingInfo();
        for (Iterator it = bindingInfo.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            String key = (String)me.getKey();

            if (key != null)
            {
                // With a relative name, keys outside that prefix are skipped; keys no longer than
                // level, such as this object's own key, are skipped below.
                if (level > 0 && !key.startsWith(tmp))
                    continue;
                
                if (key.length() > level) {
                    String ss = key.substring(level);
                    int lpi = ss.lastIndexOf(".");
                    // Trace: for relative name "a.b" (level 3), key "a.b.c" gives ss ".c" and lpi
                    // 0, so "__ZZZVal_.c" is added; with level 0, ss is the whole key, so "x.y"
                    // (lpi 1) is kept and "ab.c" (lpi 2) is skipped.
                    if (lpi > level + 1) 
                        continue;
                }
                else 
                    continue;

                BindingInfo value = (BindingInfo)me.getValue();
                if (value != null) {
                    String em = value.getEditmask();
                    // Only bindings with an edit mask become dynamic properties.
                    if (em != null) {

                        m_dynprops.add("__ZZZVal_" + key.substring(level));
                    }
                }
            }
        }
    }

    /**
     * return the attributeValue based on the Property Name (. seperated)
     * @param propertyName Attribute name
     * @return object - Attribute value (display NOT api)
     */
    public Object getAttributeValue(String propertyName) {
        try {
            Object value;

            // A dynamic property returns the mask's current validation for the attribute named
            // after the prefix, using the session separators and the isEmfm flag; if no mask
            // applies, the prefixed name is read from the DataObject like any other.
            if (propertyName.startsWith("__ZZZVal_")) {

                String attrName = propertyName.substring("__ZZZVal_".length());
                String relName = m_graph.fullName2relName(m_fullName + "." + attrName);
				if (relName != null) {
					BindingInfo bif = m_graph.getBindingInfo(relName);
					if (bif != null) {
						NumericEditMask em = new NumericEditMask(bif.getEditmask(), 3);
						if (em.getEm() != null) {
							String decsepch = this.getCurrentDecsepChar();
							String thsepch = this.getCurrentThsepChar();
							boolean emfm = isCurrentEmfm();
							return em.getCurrentValidation(decsepch, thsepch, emfm);
						}
					}
				}
            }

            // Null values skip all formatting and are returned as null.
            value = m_dataObject.get(propertyName);
            if (value != null)
            {
                Property prop = m_dataObject.getInstanceProperty(propertyName);
                if (prop == null)
                    return value;

                Type ptyp = prop.getType();
                if (ptyp.isDataType())
                {
                    // value is yyyyMMdd
                    if (ptyp.getName().equals("YearMonthDay") &&
                        ptyp.getURI().equals("commonj.sdo"))
                    {
                        // The stored value is parsed into a Date and formatted by CDate.toString;
                        // an empty stored string yields "".
                        Date dt = this.getDate(prop.getName());
                        if (dt == null)
                        {
                            return "";
                        }

                        CDate d = new CDate(dt);
                        return d.toString();
                    }
                    // value is dateTime
                    else if (ptyp.getName().equals("DateTime") && 
                             ptyp.getURI().equals("commonj.sdo"))
                    {
                        Date dt = this.getDateTime(prop.getName());
                        if (dt == null)
                        {
                            return "";
                        }
                        CTimeStamp ts = new CTimeStamp(dt);

                        // scale a single-digit milli value up by 100
                        int mil = ts.getMilli();
                        // For example, a stored milli value of 5 becomes 500, while values of 10
                        // and above are kept as read.
                        if (mil < 10)
                        {
                            ts = new CTimeStamp(ts.getYear(), ts.getMonth(), ts.getDay(),
                                                ts.getHour(), ts.getMinute(), ts.getSecond(), mil * 100);
                        }

                        return ts.toString();
                    }
                    // value is time
                    else if (ptyp.getName().equals("Time") &&
                             ptyp.getURI().equals("commonj.sdo"))
                    {
                        Date dt = this.getTime(prop.getName());
                        if (dt == null)
                        {
                            return "";
                        }
                        CDayTime dayt = new CDayTime(dt);
                        return dayt.toString();
                    }
                    // numeric value, converted to display format using the edit mask
                    else if (
                                ptyp.getInstanceClass() == BigDecimal.class ||
                                ptyp.getInstanceClass() == Integer.class    ||
                                ptyp.getInstanceClass() == Float.class      ||
                                ptyp.getInstanceClass() == Short.class      ||
                                ptyp.getInstanceClass() == Double.class
                            )
                    {
                        // The same mask lookup as in display2sdo, so a value shown here and
                        // written back through setAttributeValue is parsed with the same mask and
                        // separators.
                        String relName = m_graph.fullName2relName(m_fullName + "." + propertyName);
                        if (relName != null)
                        {
                            BindingInfo bif = m_graph.getBindingInfo(relName);
                            if (bif != null)
                            {
                                NumericEditMask em = new NumericEditMask(bif.getEditmask(), 3);
                                if (em.getEm() != null)
                                {
                                    String decsepch = this.getCurrentDecsepChar();
                                    String thsepch = this.getCurrentThsepChar();
                                    thsepch = adaptThsepChar(decsepch, thsepch);
                                    // Thousands separators are always included, since isShowThsep
                                    // returns true.
                                    String numStr = em.convertFloat2Display(value, decsepch, thsepch, isShowThsep()).toString();
                                    return numStr;
                                }
                            }
                        }
                    }
               }
            }
            return value;
        } 
        catch (NullGuardException e) { return null; }
    }

    /**
     * getTime, getDateTime and getDate share one pattern: an empty string gives null, otherwise
     * SDO's getDate is used; if that throws, the string is parsed with a fixed SimpleDateFormat
     * pattern and a ParseException becomes DelegateError.
     */
    private Date getTime(String propertyName)
    {
        Date dt = null;
        try
        {
            if (m_dataObject.getString(propertyName).length() == 0)
            {
                dt = null;
            }
            else
            {
                dt =  m_dataObject.getDate(propertyName);
            }
        } 
        catch (Throwable hr)
        {
            // support a simple "HH:mm:ss" string
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            try
            {
                // A value such as "14:25:30" is accepted by this fallback.
                dt = df.parse(m_dataObject.getString(propertyName));
            }
            catch (ParseException e)
            {
                throw new DelegateError(e);
            }
        }
        return dt;
    }

    private Date getDateTime(String propertyName)
    {
        Date dt = null;
        try
        {
            if (m_dataObject.getString(propertyName).length() == 0)
            {
                dt = null;
            }
            else
            {
                dt =  m_dataObject.getDate(propertyName);
            }
        }
        catch (Throwable hr)
        {
            // support a simple "yyyy-MM-dd'T'HH:mm:ss" string
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try
            {
                // parse(String) stops at the end of the pattern, so trailing text after the
                // seconds is ignored rather than rejected.
                dt = df.parse(m_dataObject.getString(propertyName));
            }
            catch (ParseException e)
            {
                throw new DelegateError(e);
            }
        }
        return dt;
    }

    private Date getDate(String propertyName)
    {
        Date dt = null;
        try
        {
            if (m_dataObject.getString(propertyName).length() == 0)
            {
                dt = null;
            }
            else
            {
                dt =  m_dataObject.getDate(propertyName);
            }
        }
        catch (Throwable hr)
        {
            // support a simple yyyy-MM-dd string
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                // As above, text after the day is ignored by parse(String).
                dt = df.parse(m_dataObject.getString(propertyName));
            }
            catch (ParseException e)
            {
                throw new DelegateError(e);
            }
        }
        return dt;
    }

    /**
     * @param propertyName - Attribute Name
     * @return false if Attribute not set
     */
    public boolean hasAttributeValue(String propertyName) {
        try {
            // Checks the data, not the type; hasAttribute checks only the type.
            return m_dataObject.isSet(propertyName);
        } catch (NullGuardException e) { return false; }
    }

    /**
     * Checks whether the attribute exists in the type, regardless of whether
     * its value is set or not.
     * @param propertyName - Attribute Name
     * @return false if the type has no such Attribute
     */
    public boolean hasAttribute(String propertyName) {
        return (m_dataObject.getType().getProperty(propertyName)!=null);
    }



    /** 
     * @param newChild - INDOObject as a child
     */
    public void appendChild(INDOObject newChild) {
        
        // the child is keyed by the part of its full name after the last 'i'
        String fullName = newChild.getFullName();
        // A name with no 'i', or whose only 'i' is its first character, is used whole as the key.
        int lastIndexi = newChild.getFullName().lastIndexOf("i");
        if (lastIndexi > 0) {
            fullName = newChild.getFullName().substring(lastIndexi + 1);
        }
        // A later child with the same key replaces the earlier one.
        m_children.put(fullName, newChild);
    }

    /**
     * Always throws UnsupportedOperationException; the catch below does not intercept it.
     */
    public void appendChild(INDOObject newChild, int idx) {
        try {
        throw new UnsupportedOperationException ("appendChild(INDOObject, int) not supported.");
        } catch (NullGuardException e) {}
    }

    /** Gets the static attributes of the xci objects
     * 
     * @return the static blobs, or null if there is no object binding
     */
    public Object getXciStaticBlobs() {
        try {
            Object statBlobs = null;

            // Only an NDOObjectBinding supplies blobs; any other binding, or none, gives null.
            if (m_binding instanceof NDOObjectBinding)
            {
                NDOObjectBinding nob = (NDOObjectBinding)m_binding;
                return nob.getXciStaticBlobs();
            }
            return statBlobs;
        } catch (NullGuardException e) { return null; }
    }
    
    // ************************************************************************ 
    //          IDynamicAccessAdapter methods 
    // ************************************************************************ 

    /** See IDynamicAccessAdapter
     */
    public String[] findDynamicAccessProperties()
    {
        try {
            // This method and the four delegating methods below dereference m_binding, so
            // setBinding must have been called first.
            return m_binding.findDynamicAccessProperties();
        } catch (NullGuardException e) { return null; }
    }

    /** See IDynamicAccessAdapter
     */
    public Class getClassForProperty(String propertyName)
    {
        try {
            return m_binding.getClassForProperty(propertyName);
        } catch (NullGuardException e) { return null; }
    }

    /** See IDynamicAccessAdapter
     */
    public void setPropertyValue(String propertyName, Object value)
    {
        try {
            m_binding.setPropertyValue(propertyName, value);
        } catch (NullGuardException e) {}
    }

    /** See IDynamicAccessAdapter
     */
    public Object getPropertyValue(String propertyName)
    {
        try {
            return m_binding.getPropertyValue(propertyName);
        } catch (NullGuardException e) { return null; }
    }

    /** See IDynamicAccessAdapter
     */
    public void invokeMethod(String methodName)
    {
        try {
            m_binding.invokeMethod(methodName);
        } catch (NullGuardException e) { }
    }

    /** Get a new item built from a deep copy of this object's DataObject.
     */
    public INDOObject copyAsItem()
    {
        try {
            // CopyHelper makes a deep copy, and the new item reuses this object's full name and
            // query.
            DataObject cp = CopyHelper.INSTANCE.copy(m_dataObject); // rekursiv and full
            INDOObject it = NDOObjectFactory.getInstance().
                            createObjectItem(m_graph, m_fullName, m_query, cp);
            return it;
        } catch (NullGuardException e) { return null; }
    }

    /**
     * Prints this node's full name, SDO type name and default toString, then each child with the
     * prefix widened by two spaces per level.
     */
    public String toString(String preStr) {
        
        try {
            StringBuilder sb=new StringBuilder();
            sb.append("\n");sb.append(preStr);sb.append("(m_fullName="+m_fullName+")\n");
            sb.append(preStr);sb.append("(SDOType="+m_dataObject.getType().getName() +")\n");
            sb.append(preStr);sb.append("("+this.toString()+")");
            Iterator <String> keys=m_children.keySet().iterator();
            while (keys.hasNext()){
                String key=keys.next();
                INDOObject child=m_children.get(key);
                sb.append(preStr+child.toString(preStr+"  ")+"");
            }
            return sb.toString();
        } catch (NullGuardException e) { return null; }
    }

    public void reload(Object obj) {
        try {
            // The new DataObject replaces the old one without deleting it, and existing children
            // are refreshed in place rather than rebuilt.
            DataObject dataObject=(DataObject)obj;
            m_dataObject=dataObject;
            List properties=m_dataObject.getType().getProperties();
            int size=properties.size();
            int i=0;
            for (i=0;i<size;i++){
                Property property=(Property)properties.get(i);
                // xciParameters is skipped here just as in loadRefs.
                if (property.getName().equals("xciParameters"))
                    continue;
                reloadProperty(property);
            }
        } catch (NullGuardException e) {}
    }

    /**
     * Only container and list properties are reloaded; plain attributes are read from m_dataObject
     * on demand.
     */
    private void reloadProperty(Property property) {
        String propertyName=property.getName();
        INDOObject child=null;
        if (property.isContainment()||property.isMany()){
            Object obj=m_children.get(propertyName);
            // An unset property of this object's own type is the recursive case and is left alone,
            // matching loadRefs.
            if (!m_dataObject.isSet(propertyName)&&(m_dataObject.getType().getName().equals(property.getType().getName())))
                return;                   
            
            if (obj==null){                                 // Create a Child if it doesn't exists
                // createChild registers the child and, for a single property, also creates its
                // DataObject.
                obj=this.createChild(propertyName);
            }

            if (property.isMany()){
                child=(INDOObject)obj;
                // A list child reloads from this parent DataObject, the one it wraps.
                child.reload(m_dataObject);
            } else {
                if (!m_dataObject.isSet(propertyName))
                    m_dataObject.createDataObject(propertyName);
                child=(INDOObject)obj;
                child.reload(m_dataObject.get(propertyName));
            }
        }
    }

    public void bind() {
        try {
            // the xciobjects of the root are bound before all other children
            if ("xdo.data".equals(m_fullName)) {
                // Only the root named "xdo.data" binds its "xciobjects" child; at other levels
                // that child is skipped by the loop below and not bound.
                if (m_children.containsKey("xciobjects"))
                    m_children.get("xciobjects").bind();
            }
            // Children are bound before this object's binding loads from its data source, so the
            // tree binds bottom-up.
            Iterator <String>childs=m_children.keySet().iterator();
            while (childs.hasNext()){
                String childName=childs.next();
                if ("xciobjects".equals(childName)) continue;
                m_children.get(childName).bind();
            }
            m_binding.loadFromDataSource();
        } catch (NullGuardException e) {}
    }

    /**
     * Entfernt das aktuelle Objekt und seine Sub-Objekte aus der Kette
     */
    public void discard() {
        
        // Children and the binding are discarded before the map is cleared and before this
        // DataObject is deleted.
        if (m_dynprops!=null){
            m_dynprops.clear();
        }
        m_dynprops=null;        
        
        Iterator <String>childs=m_children.keySet().iterator();
        while (childs.hasNext()){
            String childName=childs.next();
            m_children.get(childName).discard();
        }
        if (m_binding!=null){
            m_binding.discard();
        }
        m_children.clear();
        
        if (m_dataObject!=null){
            // Deleted last; a later reload can attach a new DataObject.
            m_dataObject.delete();
        }
    }
    
    /**
     * Loads or creates the children for all container and multiple properties.
     */
    private void loadRefs(){
        // Set properties are loaded from existing data, while unset ones get a fresh empty child,
        // except for properties of this object's own type.
        List properties=m_dataObject.getType().getProperties();
        int size=properties.size();
        int i=0;
        for (i=0;i<size;i++){
            Property property=(Property)properties.get(i);
            if (property.getName().equals("xciParameters"))
                continue;
            // Plain attributes get no child object.
            if (property.isContainment()||property.isMany()){
                // Load Child
                if (m_dataObject.isSet(property.getName()))
                    this.loadChild(property.getName());
                else { 
                    if (!property.getType().getName().equals(m_dataObject.getType().getName()))  // try to create a Child if it doesn't exists and not the recursive NDOTYPE
                        this.createChild(property.getName());
                }
            }
        }
    }
    
    /**
     * A single property gives one child wrapping its DataObject; a list property gives a list
     * child over this DataObject with one item per element, indexed from 0 in list order; any
     * other value registers nothing.
     */
    private void loadChild(String propertyName) {
        INDOObject child=null;
        Object obj=m_dataObject.get(propertyName);
        if (obj instanceof DataObject){
            // Property is a ContainerObject with a reference to the Child
            DataObject childDataObject=(DataObject)obj;
            child=this.createNDO(childDataObject, propertyName, false);
            m_children.put(propertyName, child);
        } else if (obj instanceof List){
            // Property is a MultipleObject with references to the Children in a List
            child=this.createNDO(m_dataObject, propertyName, true);
            List childDataObjects=(List)obj;
            for (int ii=0;ii<childDataObjects.size();ii++){
                DataObject oneDo=(DataObject)childDataObjects.get(ii);
                // createItem returns null if the factory throws NullGuardException, and that null
                // is appended as is.
                child.appendChild(createItem(child, ii, oneDo));
            }
            m_children.put(propertyName, child);
        }
    }    

    public INDOBinding getBinding() {
        return m_binding;
    }

    /**
     * Must be called before bind and before the delegating methods.
     */
    public void setBinding(INDOBinding binding) {
        try {
            m_binding=binding;
        } catch (NullGuardException e) {}
    }

    /**
     * A plain object is never a list.
     */
    public boolean isMultiple() {
        return false;
    }

    /**
     * Tests only whether a child is registered, not whether its data is set.
     */
    public boolean hasChild(String key) {
        try {
            return this.m_children.containsKey(key);
        } catch (NullGuardException e) { return false; }
    }

}
