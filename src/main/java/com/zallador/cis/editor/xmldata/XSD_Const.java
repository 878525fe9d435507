/*
 * Collects the fixed strings used to write XML schema text and to name related configuration
 * files. Most tag constants are fragments rather than whole tags. Those ending in an open quote
 * expect the caller to append a name and a closing quote, then END_tag or END_tag_slash, and the
 * matching *_end value closes the element. The xs prefix in every schema tag matches XMLNS and the
 * namespace declared in XSD_StartTag_start.
 */
package com.zallador.cis.editor.xmldata;

public class XSD_Const {
	
	public static final String FNAME_USER_PREFIX = "user_";

    /* xml file names */
	public static final String FNAME_CISCONFIG = "cisconfig.xml"; 
    public static final String FNAME_CONTROLLIB = "controllibraries.xml";
    public static final String FNAME_EDITORTEMPLATES = "editortemplates.xml";
    public static final String FNAME_STARTAPPS = "startapps.xml";
        
    public static final String XMLNS = "xs";
    
    /**
     * Ends with a newline so the next tag starts on its own line.
     */
    public static final String XML_header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    
    /* resource types */
    
    public static final String RT_page = "page";
    public static final String RT_mfpage = "mfpage";
    public static final String RT_natpage = "natpage";
    public static final String RT_mfwpbsinfo = "mfwpbootstrapinfo";
    
    /**
     * Groups the four page resource types, with mfpage first rather than in declaration order.
     */
    public static final String[] RT_pages = new String[] {RT_mfpage,
        RT_page, RT_natpage, RT_mfwpbsinfo};

    /* schema tags */
    
	public static final String XSD_StartTag_start = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" ";
	
	/**
	 * XSD_StartTag_start ends in a space so extra namespace attributes can go between it and this
	 * value, which closes the schema start tag.
	 */
	public static final String XSD_StartTag_end = "elementFormDefault=\"qualified\">\n";	
	
	public static final String XSD_EndTag = "</xs:schema>\n";				
	
	// declare name spaces 
	public static final String XSD_NS_sag = "http://www.zallador.com/cis/schema/";
    public static final String XSD_NS_DATATYPE = "datatype";
    public static final String XSD_NS_sdt = "sdt";
	
	/* some generic tags */
	
	public static final String END_tag = ">\n";
	
	/**
	 * Closes an element with no content, in place of END_tag plus a matching *_end constant.
	 */
	public static final String END_tag_slash = "/>\n";
	
	/* sequence tags */
	
	public static final String SEQ_start = "<xs:sequence>\n";
	
	public static final String SEQ_end = "</xs:sequence>\n";
	
	/* element tags */
	
	public static final String Elem_name_start = "<xs:element name=\"";
	
	public static final String Elem_ref_start = "<xs:element ref=\"";
	
	public static final String Elem_end = "</xs:element>\n";
	
	/* attribute tags */
	
	public static final String ATTR_name_start = "<xs:attribute name=\"";
	
	public static final String ATTR_ref_start = "<xs:attribute ref=\"";
	
	public static final String ATTR_end = "</xs:attribute>\n";
	
	public static final String ATTRIBUTE = "attribute";
	
	/* complex type tags */
	
	public static final String CType_start = "<xs:complexType name=\"";
	
	/**
	 * Anonymous form: unlike CType_start it has no name attribute and is already closed with >.
	 */
	public static final String CTypeA_start = "<xs:complexType>\n";
	
	public static final String CType_end = "</xs:complexType>\n";
	
	/* simple type tags*/
	
	public static final String SType_start = "<xs:simpleType name=\"";
	
	public static final String STypeA_start = "<xs:simpleType>\n";
	
	public static final String SType_end = "</xs:simpleType>\n";
	
	/* restrictions */
	
	public static final String RESTRIC_start = "<xs:restriction base=\"";
	
	public static final String RESTRIC_end = "</xs:restriction>\n";
	
	/* types */
	
	public static final String XSD_str = "xs:string";
	
	public static final String XSD_bool = "xs:boolean";
	
	/**
	 * Complete type attributes, whereas XSD_str and XSD_bool hold only the type name.
	 */
	public static final String TYP_XSDstr = "type=\"xs:string\"";
	
	public static final String TYP_XSDbool = "type=\"xs:boolean\"";
	
	/**
	 * Only the opening of a type attribute; the caller adds the type name and the closing quote.
	 */
	public static final String TYP_A = "type=\"";
	
	/* enumeration */
	
	public static final String ENUM_start = "<xs:enumeration value=\"";
	
	/* some shortcuts for attributes */
	
	public static final String MAXOCC_Unb = "maxOccurs=\"unbounded\"";
	
	/**
	 * Carries no value, so the caller appends a quoted one, for example "5" to get maxOccurs="5".
	 */
	public static final String MAXOCC = "maxOccurs=";
	
	public static final String MINOCC = "minOccurs=\"0\"";
	
	public static final String USE_OPT = "use=\"optional\"";
	
	public static final String USE_REQ = "use=\"required\"";
	
	public static final String TYPE = "type";
	
	/* choice tags */
	
	public static final String CHOICE_MAXOCC_start = "<xs:choice maxOccurs=\"unbounded\">\n";

	public static final String CHOICE_end = "</xs:choice>\n";
	
	/**
	 * Same as CHOICE_MAXOCC_start, but it also lets the choice occur zero times.
	 */
	public static final String CHOICE_MINMAXOCC_start = "<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n";
	
}
