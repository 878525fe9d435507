package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.adapter.IPageContext;
import com.zallador.cis.adapter.PageContext;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.workplace.IMFWorkplace;
import com.zallador.cis.workplace.WorkplaceUtil;

import commonj.sdo.DataObject;

import java.util.Date;
import java.util.List;

import org.apache.xml.utils.XMLChar;

/**
 * NDOUtil
 * 
 * Diverse methods that are used in several different adapters.
 */
public class NDOUtil 
{

	
  /** Prefix to indicate that an image must be looked up from the shipped-images directory. */
  static final String NAT_IMAGE_PREFIX = "nat:"; // Needs to start with lower case letters!
	
  
  /**
   * Get the value of the property even if property is not set (see isSetAndNotEmpty).
   * <p>
   * @param data where to look for the value
   * @param name name of data tree member which value is needed
   * @return value (null in error cases) 
   */
  public static String loadTrimmedNoNullValue(DataObject data, String name) {
    // Wraps getValueIfSetAndNotEmpty so the caller never sees null on the normal path: an unset or
    // empty property yields "", a set value is trimmed.
    try {
      // null if not set 
      return convert2NoNullStringTrimmed(getValueIfSetAndNotEmpty(data,name));
    } catch(NDOUtilException e) {
      return null;
    }
  }
  
  
  /**
   * Get the value of the property if it is set and has length greater zero.
   * <p>
   * @param data where to look for the value
   * @param name name of data tree member which value is needed
   * @return value (null in error cases) 
   */
  public static String getValueIfSetAndNotEmpty(DataObject data, String name) {
    try {
      // isSetAndNotEmpty is checked first so getString is only called for a set property; an empty
      // string is reported as null, like an unset one.
      return isSetAndNotEmpty(data,name) ? data.getString(name) : null; 
    } catch(NDOUtilException e) {
      return null;
    }
  }
    

  public static String getMLPath(IMFWorkplace workplace, DataObject data, 
                                   String name, String ml_name) {
    try {
      return getMLValue(workplace, data, name, ml_name, true);
    } catch(NDOUtilException e) {
      return null;
    }
  }
  

  public static String getMLValue(IMFWorkplace workplace, DataObject data, 
                                   String name, String ml_name) {
    try {
      return getMLValue(workplace, data, name, ml_name, false);
    } catch(NDOUtilException e) {
      return null;
    }
  }
  
  
  
  /**
   * Does get the ML string value.
   * <p>
   */
  private static String getMLValue(IMFWorkplace workplace, DataObject data, 
                                   String name, String ml_name, boolean file_path)  {
    
    

    String value_to_return = null;
    // The ml_name property holds the literal key; when it is unset or empty, the plain value under
    // name is used instead.
    String value = getValueIfSetAndNotEmpty(data, ml_name);
    if(value!=null) {
     
      // MULTILINGUALIZATION
      if(value.indexOf("/")>=0 && file_path) {
        // translate each path segment separately
        String[] splittedvalue = value.split("/");
        StringBuilder ml_value = new StringBuilder();
        for(int i=0; i<splittedvalue.length; i++) {
          if(i!=0) {
            ml_value.append("/");
          }
          // A segment with no translation is kept as it is, so "a/b" with only a resolved
          // becomes the text of a, then "/b".
          String replaced = WorkplaceUtil.replaceLiteral(workplace, null, splittedvalue[i]);
          if(replaced!=null) {
            ml_value.append(replaced); 
          } else {
            ml_value.append(splittedvalue[i]);
          }
        }
        value_to_return = ml_value.toString();
      
      } else {
        // When no translation is found this leaves null, and the fallback below uses the property
        // under name.
        value_to_return = WorkplaceUtil.replaceLiteral(workplace, null, value);
      }
      
    } 

    
    
    // Fallback for both an unset ml_name and a literal that did not resolve.
    if(value_to_return==null) {
      value_to_return = data.getString(name);
    }
    
    // Result is always trimmed, and "" rather than null when nothing is set.
    return convert2NoNullStringTrimmed(value_to_return);
    
  }
  
  
  
    
  public static boolean isNatpageUrl(String url)  {
    try {
      // Only the two exact spellings are matched, not mixed case such as "natlogon".
      return (url!=null && (url.indexOf("NatLogon")>=0 || url.indexOf("NATLOGON")>=0) );
    } catch(NDOUtilException e) {
      return false;
    }
  }
    
  public static boolean isSecureNatloginUrl(String url)  {
    try {
      // Only the two exact spellings are matched, not mixed case.
      return (url!=null && (url.indexOf("securelogin")>=0 || url.indexOf("SECURELOGIN")>=0));
    } catch(NDOUtilException e) {
      return false;
    }
  }
  
  public static boolean isNatpagePasswordField(String query)  {
    return (query!=null && query.equalsIgnoreCase("password"));
  }
   
  public static boolean isSecureNatloginPasswordField(String query)  {
    return (query!=null && query.equalsIgnoreCase("passwordProp"));
  }
   
  
  
  public static String cutoffNDOInternal(String _query)  {
    String query = _query;
    // Cuts at the last occurrence; a marker at position 0 is left in place because the check needs
    // a positive index.
    int length = query.lastIndexOf("__ZZZinternal");
    if(length>0) {
      query = query.substring(0, length);
    }
    return query;
  }

  
  
  
      
  public static void setPropertyValueInData(DataObject data, String name, String value) {
    // go down the tree
    DataObject dataobject = data;
    String name_to_set = name;
    int lastdotIndex = name.lastIndexOf(".");
    // A dotted name sets the last segment on the child object addressed by the part before the
    // last dot; a name without dots, or with a dot at position 0, is set directly on data.
    if(lastdotIndex>0) {
      name_to_set = name.substring(lastdotIndex+1);
      dataobject = data.getDataObject(name.substring(0, lastdotIndex));
    } 
    dataobject.setString(name_to_set, value);
  }
  
  
  
  public static String generateMethodName(String query)  {
    try {
      // pay attention to the case "rows[1]" !!!
      String value1 = StringMgmt.replaceInString("/xo:", ".", query.substring(19));
      int begin = value1.indexOf('[');
      int end = value1.indexOf(']');
      // cut away indices to get the method name
      if(begin>0 && end>begin) {
        value1 = value1.substring(0, begin) + value1.substring(end+1);
      }
      return value1;
    } catch(NDOUtilException e) {
      return null;
    }
  }

  
  
  
  
  
  /**
   * Converts the NDO path to the XPath.
   * <p>
   * <UL>
   * <LI>".items[n]" is shortened to "[n]"
   * <LI>all bracket indices (starting from 0) are increased by 1
   * <LI>internal suffixes "__ZZZinternal..." are cut off
   * <LI>dots are replaced by slashes, a trailing slash is removed
   * </UL>
   * 
   * @param cispath NDO path
   * @return adapter-independent XPath
   */ 
  public static String cispath2XPath(String cispath)  {
    
    // Null and empty input give null, not "".
    if(cispath==null || cispath.length()==0) {
      return null;
    }
    
    // 
    // Preprocessing step 1:
    // Pre: <abc>.items[<num>] -> <abc>[<num>]
    // 
    String xpath = cispath.replaceAll("\\.items\\[", "[");
    
    
    
    //
    // Step 2: analyze all indices, increase them by 1
    // NDO/JS: starts at 0
    // xpath: starts at 1!
    //
    int begin = 0;
    int end = 0;
    while(true) {
      if(begin<0 || begin>=xpath.length()) {
        break;
      }
      int open = xpath.indexOf("[", begin);
      if(open<0) { // bracket not found?
        break;
      }
      // Searches from begin, not from open, so the bracket pairs are expected to be balanced and
      // in order.
      end = xpath.indexOf("]", begin);
      String indexStr = xpath.substring(open+1, end);
      // Bracket content must be a plain integer; anything else throws NumberFormatException.
      int NDOindex = Integer.parseInt(indexStr);
      int XPindex = NDOindex+1;
      // index in xpath begins at 1
      xpath = xpath.substring(0,open) + "[" + XPindex + xpath.substring(end);
      // Skips past the rewritten "]" so a changed bracket is not processed again; an index that
      // gains a digit (9 to 10) is still handled because begin+2 lies inside the new index.
      begin = xpath.indexOf("]",begin+2);
      begin++;
    }
    
    
    
    // remove e.g. __ZZZinternal from column names
    xpath = cutoffNDOInternal(xpath);
    
  
    // replacing . by '/'
    xpath = xpath.replaceAll("\\.", "/");

    
    // cut off possible last slash
    if(xpath.endsWith("/")) {
      // For example "a.b[0]." gives "a/b[1]/" and then "a/b[1]".
      xpath = xpath.substring(0, xpath.length()-1);
    }

    return xpath;
  }  
  
  
  
  
  
  /**
   * Creates the column path to be used as XPath.
   * <p>
   * The path is converted by cispath2XPath; if it contains a column "col_n"
   * and a "rows" part, the column is addressed as "cols[n]" followed by the
   * given column name.
   * 
   * @param negpath normally negative path but may be any path that starts 
   *                into the table (rows.col_x...)
   * @param colname dimension path
   * @return 'logical' xpath
   * 
   * @see cispath2XPath
   */
  public static String dim2path2XPath(
                         String          negpath,
                         String          colname
                        ) {
    try {

      // negative path to the standard XPath
      String fromPath = cispath2XPath(negpath);
      if(fromPath==null) {
        return null;
      }
      
      //
      // sample:
      // fromPath = attributes/invalid/error_bits/radios/rows/col_0
      int colindex = fromPath.lastIndexOf("col_");
      if(colindex==-1) {
        return fromPath;
      }
      
      
      // extract column index from the path (sample: col_0)
      int columnIndex = new Integer(fromPath.substring(colindex+4)).intValue();
      int colIndex = fromPath.lastIndexOf("/");
      int rowsIndex = fromPath.lastIndexOf("rows");
      
      // rowsIndex must be above 0, so a path that starts with "rows" is returned unchanged.
      if(colIndex>0 && rowsIndex>0) {
        // rows have to be in the path!
        // the grid name: the part of the rows segment before "rows" ("x" of "a/xrows[1]")
        String pathBeforeRows = fromPath.substring(fromPath.lastIndexOf("/", rowsIndex)+1, rowsIndex);
        // Xpath - replace dots by slashes - columnName was parameter 
        String adapterIndependentColumnname = colname.replaceAll("\\.", "/");
      
        // For "a/grows[1]/col_2" with colname "x.y" this gives "a/grows[1]/" + "g" + "cols[2]/x/y".
        return fromPath.substring(0/*begin*/, colIndex+1) + pathBeforeRows + "cols[" + columnIndex  + "]/" + adapterIndependentColumnname;
      
      } else {
        return fromPath;
      }
      
      
    } catch(NDOUtilException e) {
      return null;
    }

  }  
  
  

  
  
  
  public static Object getPropertyValuesFromData(DataObject data, String property, boolean convert2Path) {
    String prop = property;
    if(convert2Path) {
      prop = property.replaceAll("\\.", "/");
    }
    // With convert2Path, dots become slashes so that SDO treats the property as an XPath-like
    // path.
    return data.get(prop);
  }


  
  /**
   * Checks if there is a focus-requesting value in the dropdown and dropdown array.
   *
   * @param path cispath
   */
  static public boolean hasFocusrequestingValue(DataObject data, String path, boolean cispath)  {
    try {
      
      // A single value is checked directly; for a list, any element that requests focus is enough.
      Object value = getPropertyValuesFromData(data, path, cispath);
      if(value instanceof String) {
        return isFocusRequestingValue((String)value);
        
      } else if(value instanceof List){
        List dropdown_array = (List) value;
        for(int i=0; i<dropdown_array.size(); i++) {
          Object st = dropdown_array.get(i);
          if(st!=null && isFocusRequestingValue(st.toString())) {
            return true;
          }
        }
      }
      return false;
      
    } catch(NDOUtilException e) {
      return false;
    }
  }
  
  


  /**
   * Returns true if value is a "focus-requesting" valute as used for dropdown inputfields.
   * 
   * @param value p.ex. dropdown value
   * @return boolean
   */
  private static boolean isFocusRequestingValue(String value) {
    // Comparison is case-insensitive, and null gives false.
    return "FOCUS".equalsIgnoreCase(value) ||
           "FOCUS_NO_SELECT".equalsIgnoreCase(value) || "ERROR".equalsIgnoreCase(value);
  }
  

  public static String getStringValueFromData(DataObject data, String property, boolean convert2Path)  {
    try {
      // A value that is not a String throws ClassCastException, because only NDOUtilException is
      // caught here.
      return (String)getPropertyValuesFromData(data, property, convert2Path);
    } catch(NDOUtilException e) {
      return null;
    }
  }
  
  
  
  /**
   * Returns the pagecontext.
   * 
   * @return IPageContext
   */
  public static IPageContext getPagecontext(INDOObject startNode) {
    try {
      return (PageContext)((AbstractNDOAdapter)startNode.getGraph().getAdapter()).getPageContext();
    } catch(NDOUtilException e) {
      return null;
    }
  }
  
  
  
  public static BlobManager getBlobManager(INDOObject startNode)  {
    try {
      return ((PageContext)getPagecontext(startNode)).getBlobManager();
    } catch(NDOUtilException e) {
      return null;
    }
  }
  


  /**
   * Purifies and returns a xml string by removing invalid chars.
   * <p>
   * Checks if a char is allowed in an XML file
   * and removes the not-allowed ones.
   * The normal char codes of 32, 9, 10 and 13 are allowed by the method.
   * 
   * @param inxml string that can contain values we refuse to store in the composed xml file
   * @return the string without inadmissible chars
   */
  public static String xmlPurifier(String inxml) {
    StringBuilder rc = new StringBuilder();
    // Removes characters that XMLChar rejects one char at a time; a null argument throws.
    for(int i=0; i<inxml.length(); i++) {
      char ch = inxml.charAt(i);
      if(XMLChar.isValid(ch)) {
        rc.append(ch);
      }
    }
    return rc.toString();
  }
  
  

  



  
  
  ///////////////////////////////////////////////////////////////////////////
  //   Methods depending on particular  NDO structure
  //
  
  
 
  static DataObject getDataFromNDO(INDOObject startNode) {
    try {
      // Expects the root object of the graph to hold a child named "data".
      return startNode.getDataObject().getRootObject().getDataObject("data");
    } catch(NDOUtilException e) {
      return null;
    }
  }

  
  
  
  
  /**
   * Stores the selected row of the dimension addressed by the query
   * (e.g. attributes/XML/XLinks/links/rows[5]/target) as zero-based
   * "selectedItem" in the data object named after the dimension plus "Info".
   * 
   */
  
  static void setSelectedItemInInfo(String query,  DataObject data) {
    
    String  newquery   = StringMgmt.replaceInString("/xo:", "/", query);
    newquery  = StringMgmt.replaceInString("/xdo/", "", newquery);
          

    // query:  attributes/XML/XLinks/links/rows[5]/target
    int begin = newquery.indexOf('[');
    int end = newquery.indexOf(']');
    // Only the first bracket pair is looked at.
    if(begin>0 && end>begin) {
      
        
      String strval =  newquery.substring(begin+1, end);
      int selItem = Integer.parseInt( strval );
      // Index 0 is skipped, so the stored value runs from 0 upwards only for queried rows 1 and
      // above; for rows[5] it stores 4.
      if(selItem>0) {
        selItem--;
        
          
        DataObject infoObject = null;
        // For "…/links/rows[5]/target" the info object is "…/links/rowsInfo".
        String infoObjectName = newquery.substring(0, begin) + "Info";
        infoObject = data.getDataObject(infoObjectName);
        
        if(infoObject!=null) {
          infoObject.setInt("selectedItem", selItem);
        }
      }
    }
  }
  
  
  
  static String  getPropertyValueFromData(DataObject data,String  cispath) {
    try {
      // 
      //  No exception - we also will use this method to check if the
      //  property is set
      //
      if(!data.isSet(cispath)) {
        return null;
      }
      return data.getString(cispath);
    } catch(NDOUtilException e) {
      return null;
    }
  }


    

  
  
  
  
  static String  getPropertyValueFromGraph(INDOObject logicalObject,String  cispath){
    try {
      return getPropertyValueFromData(getDataFromNDO(logicalObject),cispath);
    } catch(NDOUtilException e) {
      return null;
    }
	}
  
  
  
  
  static Date  getDateFromGraph(INDOObject logicalObject,String  cispath){
    try {
      return getDataFromNDO(logicalObject).getDate(cispath);
    } catch(NDOUtilException e) {
      return null;
    }
  }
  
  
  
  static List  getListFromGraph(INDOObject logicalObject,String  cispath){
    try {
      return getDataFromNDO(logicalObject).getList(cispath);
    } catch(NDOUtilException e) {
      return null;
    }
  }
  
  
    
  
    
  
  static void setPropertyValueInGraph(INDOObject logicalObject,String  cispath,
                                           String  value){
    try {
      setPropertyValueInData(getDataFromNDO(logicalObject),cispath,value);
    } catch(NDOUtilException e) {
      return;
    }
  }
  
  
    
  public static String  generateMethodName(INDOObject logicalObject,String  value){
    
    String query = logicalObject.getQuery();
			
    // pay attention to the case "rows[1]" !!!   
    String  query2   = StringMgmt.replaceInString("/xo:", ".", query.substring(19));
    int begin = query2.indexOf('[');
    int end = query2.indexOf(']');
    // cut away indices to get the method name
    if(begin>0 && end>begin) {
      query2 = query2.substring(0, begin) + query2.substring(end+1);
    }
      
    
    // If the query holds only the prefix, the bare value is returned without a leading dot.
    if(query2.length()==0) {
      return value;
    } else {
      return query2 + "." + value;
    }
  }

    
  
  
  
  /**
   * Removes possible array indexes [x] from the method call.
   * 
   * <p>
   * @param methodname
   * @return methodname without [] indexes
   */
  public static String  removeArrayIndexesFromMethodName(String methodname) {
    if(methodname==null || methodname.length()==0) {
      return null;
    }

    int begin = methodname.indexOf('[');
    if(begin<0) {
      return methodname;
    }
    int end = methodname.indexOf(']');
    // Keeps the brackets but drops their contents, for example "a.items[3].b" becomes
    // "a.items[].b"; only the first pair is emptied.
    String methodname_method_name = methodname.substring(0, begin+1) + methodname.substring(end);
    // 
    // a ".items[]" part is removed completely,
    // any other remaining "[]" afterwards
    //
    String methodname1 = StringMgmt.replaceInString(".items[]", "", methodname_method_name);
    return StringMgmt.replaceInString("[]", "", methodname1);
  }

  
  
  
  
  /**
   * Check if the value is an URI to read a shipped image.
   * 
   * @param value setValue argument
   * @return true if starts with word "nat:" (case-insensitive) p.ex. nat:myimages/mouse.gif
   */
  static boolean isNatImage(String value) {
    try {
      // Lower-casing the value makes the prefix match case-insensitive, which is why the constant
      // has to be lower case.
      return (value!=null && value.toLowerCase().startsWith(NAT_IMAGE_PREFIX));
    } catch(NDOUtilException e) {
      return false;
    }
  }
  
  
  
  
  /**
   * Checks if the value exists and is not zero-length.
   * 
   * <p>
   * @param name        name of property
   * @return true if set and has lengtth > 0
   */
  private static boolean isSetAndNotEmpty(DataObject data, String name) {
    try {
      // A set property with a null string throws NullPointerException, which is not caught here.
      return data.isSet(name) && data.getString(name).length()>0;
    } catch(NDOUtilException e) {
      return false;
    }
  }
  


  
  /**
   * Creates empty or copy of trimmed string.
   * 
   * <p>
   * @param str string that can be null
   * @return "" or copy of str
   */
  private static String convert2NoNullStringTrimmed(String str) {
    try {
      if(str==null) { 
        return "";
      } else {
        return str.trim();
      }
    } catch(NDOUtilException e) {
      return null;
    }
  }
  
  
 
}
