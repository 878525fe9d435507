/*
 * Stand-in for the SDO implementation of the product's maker (com.zallador.sdo), which no registry
 * serves. It holds only the members that the project calls and hands the work on to Tuscany SDO.
 */
package com.zallador.sdo.impl.registry;

import com.zallador.sdo.impl.DataObjectImpl;
import com.zallador.sdo.impl.XMLHelperImpl;
import com.zallador.sdo.impl.XSDHelperImpl;

import commonj.sdo.Type;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.tuscany.sdo.helper.HelperContextImpl;
import org.apache.tuscany.sdo.helper.SDOExtendedMetaDataImpl;
import org.apache.tuscany.sdo.impl.DynamicDataObjectImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;

/**
 * Holds the SDO types defined from schemas and is the helper context that works on them.
 * Data objects of its types are created as instances of the generated classes below the
 * package prefix, unless the registry is dynamic only or no such class exists.
 */
public class TypeRegistry extends HelperContextImpl
{
  /** True when every data object is created as a dynamic data object. */
  private boolean     m_dynamicOnly;

  /** The package below which the generated classes lie. */
  private String      m_packagePrefix;

  /** The class loader of the generated classes. */
  private ClassLoader m_instanceLoader;

  /**
   * Creates an empty registry.
   */
  public TypeRegistry()
  {
    super(new NameMetaData(), false);
    xmlHelper = new XMLHelperImpl(this);
    xsdHelper = new XSDHelperImpl(this);
  }

  public void setDynamicOnly(boolean dynamicOnly)
  {
    m_dynamicOnly = dynamicOnly;
  }

  public void setPackagePrefix(String packagePrefix)
  {
    m_packagePrefix = packagePrefix;
  }

  public void setInstanceLoader(ClassLoader instanceLoader)
  {
    m_instanceLoader = instanceLoader;
  }

  /**
   * @return the type of the given namespace and name, or null.
   */
  public Type getType(String uri, String typeName)
  {
    return getTypeHelper().getType(uri, typeName);
  }

  /**
   * @return the types of the given namespace, or null when none is defined.
   */
  public TypeCollection getTypes(String namespace)
  {
    EPackage ePackage = extendedMetaData.getPackage(namespace);
    if (ePackage == null)
      return null;
    return new TypeCollection(ePackage);
  }

  /**
   * Forgets all types, so that their schemas can be defined again.
   */
  public void removeAllTypes()
  {
    ((SDOExtendedMetaDataImpl) extendedMetaData).getRegistry().clear();
  }

  /**
   * Lets this registry create the data objects of the given new types.
   * 
   * @param types
   *          the types just defined in this registry.
   * @param caseInsensitive
   *          true if XML documents name the elements and attributes of these types without
   *          regard to case.
   */
  public void registerTypes(List types, boolean caseInsensitive)
  {
    for (Iterator iter = types.iterator(); iter.hasNext();)
    {
      EPackage ePackage = ((EClassifier) iter.next()).getEPackage();
      if (!(ePackage.getEFactoryInstance() instanceof InstanceFactory))
        ePackage.setEFactoryInstance(new InstanceFactory());
      if (caseInsensitive)
        ((NameMetaData) extendedMetaData).m_caseInsensitivePackages.add(ePackage);
    }
  }

  /**
   * Returns the package of the generated interface of a type: the package prefix followed by
   * the path of the type's namespace, e.g. "http://www.zallador.com/cis/controlattrs" below
   * "com.zallador.cis.editor.sdo" gives "com.zallador.cis.editor.sdo.cis.controlattrs". The
   * implementation class lies in its subpackage "impl".
   */
  public String getPackageName(Type type)
  {
    String path = URI.create(type.getURI()).getPath();
    if (path == null || path.length() <= 1)
      return m_packagePrefix;
    return m_packagePrefix + path.replace('/', '.');
  }

  /**
   * The XML names of this registry's types; the elements and attributes of case-insensitive
   * packages are also found by a name that differs in case.
   */
  private static class NameMetaData extends SDOExtendedMetaDataImpl
  {
    private Set m_caseInsensitivePackages = new HashSet();

    NameMetaData()
    {
      super(new EPackageRegistryImpl(getBuiltInModelRegistry()));
    }

    public EStructuralFeature getElement(EClass eClass, String namespace, String name)
    {
      EStructuralFeature feature = super.getElement(eClass, namespace, name);
      if (feature == null && m_caseInsensitivePackages.contains(eClass.getEPackage()))
        feature = findIgnoringCase(getAllElements(eClass), name);
      return feature;
    }

    public EStructuralFeature getAttribute(EClass eClass, String namespace, String name)
    {
      EStructuralFeature feature = super.getAttribute(eClass, namespace, name);
      if (feature == null && m_caseInsensitivePackages.contains(eClass.getEPackage()))
        feature = findIgnoringCase(getAllAttributes(eClass), name);
      return feature;
    }

    private EStructuralFeature findIgnoringCase(List features, String name)
    {
      for (Iterator iter = features.iterator(); iter.hasNext();)
      {
        EStructuralFeature feature = (EStructuralFeature) iter.next();
        if (getName(feature).equalsIgnoreCase(name))
          return feature;
      }
      return null;
    }
  }

  /**
   * Creates the data objects of this registry's types.
   */
  private class InstanceFactory extends DynamicDataObjectImpl.FactoryImpl
  {
    public EObject basicCreate(EClass eClass)
    {
      if (!m_dynamicOnly && m_packagePrefix != null)
      {
        String name = eClass.getName();
        String className = getPackageName((Type) eClass) + ".impl." + Character.toUpperCase(name.charAt(0))
            + name.substring(1) + "Impl";
        ClassLoader loader = (m_instanceLoader != null) ? m_instanceLoader : TypeRegistry.class.getClassLoader();
        try
        {
          Constructor constructor = Class.forName(className, true, loader).getDeclaredConstructor(
              new Class[] { Type.class });
          constructor.setAccessible(true);
          return (EObject) constructor.newInstance(new Object[] { eClass });
        }
        catch (ClassNotFoundException e)
        {
          // no generated class for this type: dynamic data object
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
      return new DataObjectImpl((Type) eClass);
    }
  }
}
