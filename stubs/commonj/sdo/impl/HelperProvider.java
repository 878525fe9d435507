/*
 * Stand-in for commonj.sdo.impl.HelperProvider of the SDO 2.1 API (served as
 * org.apache.tuscany.sdo:tuscany-sdo-api-r2.1), which it replaces on the class path. It adds
 * getContext(TypeRegistry), which the code calls and no served version has, and otherwise keeps
 * the served members that the code and the served SDO implementation call: the provider named
 * in META-INF/services/commonj.sdo.impl.HelperProvider supplies the helpers.
 */
package commonj.sdo.impl;

import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.helper.CopyHelper;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.DataHelper;
import commonj.sdo.helper.EqualityHelper;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Gives access to the default helpers of the SDO implementation.
 */
public abstract class HelperProvider
{
  /** The default context; the provider sets it when it is created. */
  protected static HelperContext defaultContext;

  /** The provider named in the service resource, or null when there is none. */
  public static HelperProvider INSTANCE = loadImplementation(HelperProvider.class.getClassLoader());

  public abstract CopyHelper copyHelper();

  public abstract DataFactory dataFactory();

  public abstract DataHelper dataHelper();

  public abstract EqualityHelper equalityHelper();

  public abstract TypeHelper typeHelper();

  public abstract XMLHelper xmlHelper();

  public abstract XSDHelper xsdHelper();

  public abstract ExternalizableDelegator.Resolvable resolvable();

  public abstract ExternalizableDelegator.Resolvable resolvable(Object target);

  public static CopyHelper getCopyHelper()
  {
    return INSTANCE.copyHelper();
  }

  public static DataFactory getDataFactory()
  {
    return INSTANCE.dataFactory();
  }

  public static DataHelper getDataHelper()
  {
    return INSTANCE.dataHelper();
  }

  public static EqualityHelper getEqualityHelper()
  {
    return INSTANCE.equalityHelper();
  }

  public static TypeHelper getTypeHelper()
  {
    return INSTANCE.typeHelper();
  }

  public static XMLHelper getXMLHelper()
  {
    return INSTANCE.xmlHelper();
  }

  public static XSDHelper getXSDHelper()
  {
    return INSTANCE.xsdHelper();
  }

  public static ExternalizableDelegator.Resolvable createResolvable()
  {
    return INSTANCE.resolvable();
  }

  public static ExternalizableDelegator.Resolvable createResolvable(Object target)
  {
    return INSTANCE.resolvable(target);
  }

  public static HelperContext getDefaultContext()
  {
    return defaultContext;
  }

  /**
   * Returns the context whose helpers work on the types of the given registry.
   */
  public static HelperContext getContext(TypeRegistry registry)
  {
    // The registry itself is returned as the context, with no wrapping; this method exists only in
    // this stub, not in the served SDO API.
    return registry;
  }

  /**
   * Creates the provider whose class name is the first entry of the service resource.
   */
  private static HelperProvider loadImplementation(ClassLoader loader)
  {
    try
    {
      InputStream in = loader.getResourceAsStream("META-INF/services/commonj.sdo.impl.HelperProvider");
      if (in == null)
        return null;
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      try
      {
        String line;
        while ((line = reader.readLine()) != null)
        {
          int comment = line.indexOf('#');
          if (comment != -1)
            line = line.substring(0, comment);
          line = line.trim();
          if (line.length() > 0)
            return (HelperProvider) loader.loadClass(line).getDeclaredConstructor().newInstance();
        }
      }
      finally
      {
        reader.close();
      }
    }
    catch (Exception e)
    {
      throw new NoHelperProviderException(e.toString(), e);
    }
    return null;
  }
}
