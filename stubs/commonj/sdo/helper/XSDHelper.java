/*
 * Stand-in for commonj.sdo.helper.XSDHelper of the SDO 2.1 API (served as
 * org.apache.tuscany.sdo:tuscany-sdo-api-r2.1), which it replaces on the class path. It adds
 * initCaseInsensitive(boolean), which the code calls and no served version has, and keeps the
 * served members that the code and the served SDO implementation call.
 */
package commonj.sdo.helper;

import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.impl.HelperProvider;

import java.io.InputStream;
import java.util.List;

/**
 * Defines SDO types from XML schemas and answers the XML names of types and properties.
 */
public interface XSDHelper
{
  /** The helper of the default context. */
  XSDHelper INSTANCE = HelperProvider.getXSDHelper();

  String getLocalName(Type type);

  String getLocalName(Property property);

  String getNamespaceURI(Property property);

  boolean isAttribute(Property property);

  boolean isXSD(Type type);

  Property getGlobalProperty(String uri, String propertyName, boolean isElement);

  /**
   * Unlike the SDO API, this stub declares no define(Reader, String) or define(String).
   */
  List define(InputStream xsdInputStream, String schemaLocation);

  /**
   * Sets whether XML documents name the elements and attributes of the types defined next
   * without regard to case.
   */
  void initCaseInsensitive(boolean caseInsensitive);
}
