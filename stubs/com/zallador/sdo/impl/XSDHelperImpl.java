/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl;

import com.zallador.sdo.impl.registry.TypeRegistry;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.writer.SchemaWriter;
import org.xml.sax.InputSource;

/**
 * The XSD helper of this SDO implementation: defines the types of a schema in its type
 * registry.
 */
public class XSDHelperImpl extends org.apache.tuscany.sdo.helper.XSDHelperImpl
{
  /** The registry that holds the types defined here. */
  private TypeRegistry m_typeRegistry;

  /** True when the types defined next are named in XML documents without regard to case. */
  private boolean      m_caseInsensitive;

  public XSDHelperImpl(TypeRegistry typeRegistry)
  {
    super(typeRegistry, null, false);
    m_typeRegistry = typeRegistry;
  }

  protected List define(InputSource inputSource, String schemaLocation)
  {
    List types = super.define(inputSource, schemaLocation);
    m_typeRegistry.registerTypes(types, m_caseInsensitive);
    return types;
  }

  /**
   * Defines the types of a schema read by Castor.
   * 
   * @param schema
   *          the schema.
   * @return the new types.
   */
  public List getTypes(Schema schema)
  {
    StringWriter xsd = new StringWriter();
    try
    {
      new SchemaWriter(xsd).write(schema);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    return define(new StringReader(xsd.toString()), schema.getSchemaLocation());
  }

  public void initCaseInsensitive(boolean caseInsensitive)
  {
    m_caseInsensitive = caseInsensitive;
  }
}
