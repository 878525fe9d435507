package com.zallador.cis.editor;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.util.XCIPageUtil;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.IDynamicAccessMethods;
import com.zallador.cis.server.IErrorReactionAdapter;
import com.zallador.cis.server.InteractionModel;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.SUBCISPAGEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.VectorUtil;
import com.zallador.cis.workplace.ErrorReactionAdapter;
import java.util.List;
import java.util.Vector;

/**
 * This class controls the actions/subpages of the XCI editor and serves also
 * as data container.
 */
public class EditorModel6 extends Adapter
implements IEditor,
IEditorConfigListener,
IControlWizardOpener,
IEditorHistory,
IExtensionPoint
{
  // resource file for message catalog
  static String MLAPP;
  // DATA for the html view.
  TREECollection        m_headerMenu            = new TREECollection();   // the
                                                                          // history

  // DATA for the xml view.
  TREECollection        m_nodes                 = new TREECollection();   // NODEInfo6 nodes
  NODEInfo              m_lastSelectedNode;
  // The connection to the SourceVision protocol.
  Protocol m_protocol;
  // DATA needed for all views.
  // The project name.
  String                m_project;
  // The currently loaded layout name.
  String                m_layout;
  // the path to the src file
  String                m_sourceDirectory;
  String                m_topTagName;

  String m_subPageURL;
  boolean m_refreshSubPage;
  // Views.
  EditorViewMultiLanguage6Adapter   m_textView;
  EditorViewCoding6Adapter   m_codeView;

  boolean               m_showErrorReactionPage;

  int                   m_extensionPageWidth    = 0;
  SUBCISPAGEInfo        m_extensionPage         = new SUBCISPAGEInfo();

  boolean m_previewWithRealAdapter = true;
  String m_leftPartEditor6;
  SUBCISPAGEInfo m_schemaPage = new SUBCISPAGEInfo();

  public ValidValueLine[] findValidValuesForDataType(final AttributeInfo6 attribute, final String dataType)
  {
    String[] values = new String[0];

    if ("property".equals(dataType))
    {
      String javaClassFileName = findJavaClassFileName();
      if (javaClassFileName == null)
        return new ValidValueLine[0];

      try
      {
        // A natpage has no Java source to introspect, so this jumps straight to the warning
        // handler and the method returns an empty list.
        if (m_topTagName.equalsIgnoreCase("natpage"))
          throw new SourceNotJavaException();

        // Property lookup resolves a relative source directory against the application directory,
        // whereas the method lookup below passes m_sourceDirectory unchanged.
        final String absPath = getAbsoluteSourceDirectory();
        m_codeView.loadAndIntrospectFile(absPath, javaClassFileName);
        values = m_codeView.findGetter();

        final String oldApplication = findPageApplication();
        setApplication(m_project);
        final Adapter adapter = (Adapter) findAdapter(javaClassFileName);
        String[] dynProperties = null;
        if (adapter instanceof IDynamicAccess)
          dynProperties = ((IDynamicAccess) adapter).findDynamicAccessProperties();

        if (dynProperties != null)
        {
          // The merged array has room for every getter, but the getters "classForProperty" and
          // "propertyValue" leave null holes, so its length can exceed the number of real entries;
          // the final loop drops those nulls.
          final String[] allProperties = new String[values.length + dynProperties.length];
          for (int i = 0; i < allProperties.length; i++)
          {
            if (i < values.length)
            {
              if (!values[i].equals("classForProperty") && !values[i].equals("propertyValue"))
                allProperties[i] = values[i];
            }
            else
              allProperties[i] = dynProperties[i - values.length];
          }
          values = allProperties;
        }
        else if (adapter instanceof IDynamicAccess)
        {
          // An adapter that implements IDynamicAccess but returns no dynamic properties still
          // hides the two dynamic-access getters, by nulling them in place; the nulls are skipped
          // when the result is built.
          for (int i = 0; i < values.length; i++)
          {
            if (values[i].equals("classForProperty") || values[i].equals("propertyValue"))
              values[i] = null;
          }
        }

        // The application is switched to the project only while the adapter is looked up; if one
        // of the caught exceptions is thrown before this line, the old application is not
        // restored.
        setApplication(oldApplication);
      }
      catch (final SourceDirectoryNotSetException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirMissing"));
      }
      catch (final SourceDirectoryNotExistException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirNotExist"));
      }
      catch (final SourceNotJavaException ex)
      {
        // The exception's own message is shown as a warning, not as an error.
        outputMessage(Adapter.MT_WARNING, ex.getMessage());
      } // don't log this note as an error
    }
    else if ("method".equals(dataType))
    {
      String javaClassFileName = findJavaClassFileName();
      if (javaClassFileName == null)
        return new ValidValueLine[0];

      try
      {
        if (m_topTagName.equalsIgnoreCase("natpage"))
          throw new SourceNotJavaException();

        m_codeView.loadAndIntrospectFile(m_sourceDirectory, javaClassFileName);
        values = m_codeView.findMethods();

        final String oldApplication = findPageApplication();
        setApplication(m_project);
        final Adapter adapter = (Adapter) findAdapter(javaClassFileName);
        String[] dynMethods = null;
        if (adapter instanceof IDynamicAccessMethods)
          dynMethods = ((IDynamicAccessMethods) adapter).findDynamicAccessMethods();

        if (dynMethods != null)
        {
          // Dynamic methods are appended after the introspected methods; there is no filtering
          // here, so a name present in both appears twice in the result.
          final String[] allMethods = new String[values.length + dynMethods.length];
          for (int i = 0; i < allMethods.length; i++)
          {
            if (i < values.length)
              allMethods[i] = values[i];
            else
              allMethods[i] = dynMethods[i - values.length];
          }
          values = allMethods;
        }
        setApplication(oldApplication);
      }
      catch (final SourceDirectoryNotSetException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirMissing"));
      }
      catch (final SourceDirectoryNotExistException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorSourceDirNotExist"));
      }
      catch (final SourceNotJavaException ex)
      {
        outputMessage(Adapter.MT_WARNING, ex.getMessage());
      } // don't log this note as an error
    }
    else if ("textid".equals(dataType))
    {
      try
      {
        // The text IDs are loaded for the session's current language and for the translation
        // reference of the page node; the reference has any ".html" or ".csv" suffix removed.
        m_textView.loadTextIdsFromFile(m_project, m_sessionContext.getLanguage(), findTranslationReference());
        values = m_textView.findTextIds();
      }
      catch (final PageNameNotSetException ex)
      {
        outputMessage(Adapter.MT_ERROR, replaceLiteral(MLAPP, "errorAttrPagenameMissing"));
      }
    }
    else if ("hotkeys".equals(dataType))
    {
      ((HotkeyInputAdapter) findAdapter(HotkeyInputAdapter.class)).init(attribute);
      setPopupTitle("Hotkeys");
      openPopup("/HTMLBasedGUI/com.zallador.cis.editor.hotkeyinput.html");
    }

    // Every data type ends here, and an unknown type or any failure above yields an empty array,
    // never null. Null entries are skipped and the rest are sorted ascending by "id".
    final Vector valid = new Vector();
    for (int i = 0; i < values.length; i++)
    {
      if (values[i]!=null)
      valid.add(new ValidValueLine(values[i]));
    }
    VectorUtil.sortVector(valid, "id", true);

    final ValidValueLine[] validValues = new ValidValueLine[valid.size()];
    valid.copyInto(validValues);
    return validValues;
  }

  public void openIdValueCombo()
  {
    Object attributeCandidate = this;
    // A property containing '[' or '.' is an access path into nested objects, so the attribute is
    // resolved through it; otherwise the candidate is this model, which is not an AttributeInfo6,
    // so attribute stays null and the default combo opens.
    if (m_fieldProperty.indexOf('[') >= 0 || m_fieldProperty.indexOf('.') >= 0)
      attributeCandidate = InteractionModel.findAccessPathInfo(m_fieldProperty, this).m_object;

    AttributeInfo6  attribute=null;
    if(attributeCandidate instanceof AttributeInfo6)
        attribute=(AttributeInfo6)attributeCandidate;


    // The branches are checked in order, so an input type of "multiline" wins over any data type.
    // Property values starting with "XML:" must be tested before the plain "property" branch.
    if (attribute != null && attribute.m_inputType != null
        && attribute.m_inputType.equalsIgnoreCase("multiline"))
    {
      ((EditorMultiLineInputAdapter6) findAdapter(EditorMultiLineInputAdapter6.class)).init(attribute);
      setPopupTitle(replaceLiteral(MLAPP, "multilinePopupTitle") + " " + attribute.m_attribute);
      openPopup("/HTMLBasedGUI/com.zallador.cis.editor.editormultilinetextinput.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("hotkeys")))
    {
      ((HotkeyInputAdapter) findAdapter(HotkeyInputAdapter.class)).init(attribute);
      setPopupTitle("Hotkeys");
      openPopup("/HTMLBasedGUI/com.zallador.cis.editor.hotkeyinput.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("cssfilename")))
    {
      final EditorFileInputToolbarwithTreeAdapter adapter = (EditorFileInputToolbarwithTreeAdapter) findAdapter(
          EditorFileInputToolbarwithTreeAdapter.class);
      adapter.init(attribute, false, true);
      setPopupTitle(replaceLiteral(MLAPP, "fniPopupTitle"));
      openPopup("popupfilenameinputtree.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("imagefilename")))
    {
      final EditorFileInputToolbarwithTreeAdapter adapter = (EditorFileInputToolbarwithTreeAdapter) findAdapter(
          EditorFileInputToolbarwithTreeAdapter.class);
      adapter.init(attribute, true, true);
      setPopupTitle(replaceLiteral(MLAPP, "fniPopupTitle"));
      openPopup("popupfilenameinputtree.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("formula")))
    {
      // The formula editor needs the selected node's "valueprop" attribute, so nothing opens
      // without a selection.
      if (m_lastSelectedNode == null)
        return;

      final AttributeInfo6 valuePropertyAttribute = findAttributeForName((NodeInfo6) m_lastSelectedNode, "valueprop");
      if (valuePropertyAttribute.m_value != null)
      {
        // Without a SourceVision protocol connection, a preview is generated first so that one
        // exists before the popup is initialised.
        if (m_protocol == null)
          onPreviewHTML(!m_previewWithRealAdapter, false);

        ((FormulaPageAdapter) findAdapter(FormulaPageAdapter.class)).init(attribute);
        setPopupTitle(replaceLiteral(MLAPP, "fePopupTitle") + " " + StringMgmt.toUpperCase(valuePropertyAttribute.m_value));
        setPopupFeatures(-1, -1, 650, 239, "reziable:yes");
        openPopup("/HTMLBasedGUI/com.zallador.cis.editor.formulaPage.html");
      }
      else
        outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg8"));
    }
    else if (attribute != null && (attribute.m_dataType != null && (attribute.m_dataType.equalsIgnoreCase("property") && attribute.m_value != null && attribute.m_value
        .startsWith("XML:"))))
    {
      ((EditorXMLPropertyInputAdapter6) findAdapter(EditorXMLPropertyInputAdapter6.class)).init(this, attribute);
      setPopupTitle(replaceLiteral("CIS_XMLDATA", "xe.popupTitle"));
      setPopupFeatures(-1, -1, 920, 600, "reziable:yes");
      openPopup("/HTMLBasedGUI/popupxmlpropertyinput.html");
    }
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("property")))
      super.openIdValueCombo();
    else if (attribute != null && (attribute.m_dataType != null && attribute.m_dataType.equalsIgnoreCase("validationrules")))
    {
      if (m_lastSelectedNode == null)
        return;

      final AttributeInfo6 valuePropertyAttribute = findAttributeForName((NodeInfo6) m_lastSelectedNode, "valueprop");
      if (valuePropertyAttribute.m_value != null)
      {
        if (m_protocol == null)
          onPreviewHTML(!m_previewWithRealAdapter, false);

        ((ValidationRulesEditorAdapter) findAdapter(ValidationRulesEditorAdapter.class)).init(attribute, m_protocol);
        setPopupTitle(replaceLiteral(MLAPP, "vrePopupTitle") + " " + StringMgmt.toUpperCase(valuePropertyAttribute.m_value));
        setPopupFeatures(-1, -1, 600, 240, "reziable:yes");
        openPopup("/HTMLBasedGUI/com.zallador.cis.editor.validationruleseditor.html");
      }
      else
        outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG, "EditorModel6.msg8"));
    }
    else
      super.openIdValueCombo();
  }

  /**
   * Returns the Java class of the first page-like node that yields one. "model" or "objectclass"
   * is returned as it stands, while "xciname" is turned into a class name within the project.
   * Whichever of these attributes comes first wins. A natpage without them falls back to the
   * layout name if it is not empty. Returns null if nothing matches.
   */
  String findJavaClassFileName()
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      final NodeInfo6 node = (NodeInfo6) nodes.get(i);
      // The first three tag names are compared without regard to case, the two prefixed foppage2
      // tags only with exact case.
      if (node.getTagName() != null
          && (node.getTagName().equalsIgnoreCase("page")
              || node.getTagName().equalsIgnoreCase("pgcontaineryyy")
              || node.getTagName().equalsIgnoreCase("natpage")
              || node.getTagName().equals("cisfo:foppage2")
              || node.getTagName().equals("casafo:foppage2")))
      {
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_attribute != null
              && (attributes[a].m_attribute.equals("model")
                  || attributes[a].m_attribute.equals("objectclass")))
            return attributes[a].m_value;
          if (attributes[a].m_attribute != null && attributes[a].m_attribute.equals("xciname"))
            return XCIPageUtil.buildJavaClassName(m_project, attributes[a].m_value);
        }
        if (node.getTagName().equalsIgnoreCase("natpage") && (m_layout != null && m_layout.length() > 0))
          return XCIPageUtil.buildJavaClassName(m_project, m_layout);
      }
    }
    return null;
  }

  /**
   * Only the first "translationreference" or "pagename" attribute found counts; if its value is
   * null the search stops with null rather than trying later attributes. Example: " texts.csv "
   * becomes "texts".
   */
  private String findTranslationReference()
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      final NodeInfo6 node = (NodeInfo6) nodes.get(i);
      // Unlike findJavaClassFileName, this compares with exact case and leaves out natpage.
      if (node.getTagName() != null
          && (node.getTagName().equals("page")
              || node.getTagName().equals("pgcontaineryyy")
              || (node.getTagName().equals("cisfo:foppage2") || node.getTagName().equals("casafo:foppage2"))))
      {
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_attribute != null
              && (attributes[a].m_attribute.equals("translationreference") || attributes[a].m_attribute
                  .equals("pagename")))
          {
            if (attributes[a].m_value != null)
            {
              String reference = attributes[a].m_value.trim();
              if (reference.endsWith(".html")) { // lop off any string suffix
                // used in getting the resource.
                reference = reference.substring(0, reference.length()
                    - ".html".length());
              }
              if (reference.endsWith(".csv")) { // lop off any string suffix
                // used in getting the resource.
                reference = reference.substring(0, reference.length()
                    - ".csv".length());
              }
              return reference;
            }
            else
              return null;
          }
        }
      }
    }
    return null;
  }

  /**
   * A directory starting with "." is relative and is prefixed with the application directory name
   * of the project; any other value, including null, is returned as it stands.
   */
  private String getAbsoluteSourceDirectory()
  {
    try
    {
      if (m_sourceDirectory != null && m_sourceDirectory.startsWith("."))
        return Params.getApplicationDirectoryName(m_project) + m_sourceDirectory;
    }
    catch (final EditorModel6.IOException e)
    {
      return null;
    }
    return m_sourceDirectory;
  }

  /**
   * Selects the first page, natpage or pgcontaineryyy node in tree order; does nothing if there is
   * none.
   */
  public void selectPageTag()
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      final NodeInfo6 node = (NodeInfo6) nodes.get(i);
      if (node.getTagName() != null
          && (node.getTagName().equals("page") || node.getTagName().equals("natpage") || node.getTagName().equals("pgcontaineryyy")))
      {
        m_nodes.selectAndDisplayItem(node);
        selectNode(node);
        return;
      }
    }
  }

  public void selectNodeWithTextid(final String textId)
  {
    try
    {
      final List nodes = m_nodes.findListOfTreeNodes();
      for (int i = 0; i < nodes.size(); i++)
      {
        final NodeInfo6 node = (NodeInfo6) nodes.get(i);
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_dataType != null && attributes[a].m_dataType.equals("textid"))
          {
            if (attributes[a].m_value != null && attributes[a].m_value.equals(textId))
            {
              m_nodes.selectAndDisplayItem(node);
              selectNode(node);
              return;
            }
          }
        }
      }
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  public void selectNodeForProperty(final String property)
  {
    try
    {
      selectNode("property", property);
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  /**
   * Finds a row table or text grid node that has an attribute equal to the collection property.
   * The node itself is selected if one of its own attributes equals the property; otherwise its
   * descendants are searched. The tag name is assumed not to be null.
   */
  public void selectNodeForCollectionProperty(final String collectionProperty, final String property)
  {
    final List nodes = m_nodes.findListOfTreeNodes();
    for (int i = 0; i < nodes.size(); i++)
    {
      NodeInfo6 node = (NodeInfo6) nodes.get(i);
      final String tag = node.getTagName();
      if (tag.equals("rowtablearea2") || tag.equals("textgrid2") || tag.equals("textgridsss2")
          || tag.equals("casafo:rowtablearea2") || tag.equals("cisfo:rowtablearea2")
          || tag.equals("casafo:textgrid2") || tag.equals("cisfo:textgrid2"))
      {
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_value != null && attributes[a].m_value.equals(collectionProperty))
          {
            // the property may be an attribute of the collection node itself
            for (int attrCnt = 0; attrCnt < attributes.length; attrCnt++)

            {
              if (attributes[attrCnt].m_value != null && attributes[attrCnt].m_value.equals(property))
              {
                m_nodes.selectAndDisplayItem(node);
                selectNode(node);
                return;
              }
            }
            // otherwise search the child nodes of the collection node
            final NODEInfo[] childs = m_nodes.findChildNodes(node);
            // The loop variable is reassigned here, so after an unsuccessful child search the
            // remaining attributes of this node are checked against the search result, which may
            // be null.
            node = findNode(childs, property);
            if (node != null)
            {
              m_nodes.selectAndDisplayItem(node);
              selectNode(node);
              return;
            }
          }
        }
      }
    }
  }

  /**
   * Depth first: for each node, the children of its children are searched before the node's own
   * attribute values are checked. The first node with an attribute value equal to the search value
   * is returned.
   */
  private NodeInfo6 findNode(final NODEInfo[] nodes, final String value)
  {
    try
    {
      for (int c = 0; c < nodes.length; c++) {
        final NODEInfo[] childs = m_nodes.findChildNodes(nodes[c]);
        for (int i = 0; i < childs.length; i++)
        {
          final NodeInfo6 result = findNode(childs, value);
          if (result != null) {
            return result;
          }
        }
        final NodeInfo6 node = (NodeInfo6) nodes[c];
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_value != null && attributes[a].m_value.equals(value))
            return node;
        }
      }
    }
    catch (final EditorModel6.IOException e)
    {}
    return null;
  }

  public void selectNodeForMethod(final String method)
  {
    try
    {
      selectNode("method", method);
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  /**
   * Selects the first node, in tree order, with an attribute of the given data type whose value
   * equals the search value; nothing changes if there is none.
   */
  private void selectNode(final String dataType, final String value)
  {
    try
    {
      final List nodes = m_nodes.findListOfTreeNodes();
      for (int i = 0; i < nodes.size(); i++)
      {
        final NodeInfo6 node = (NodeInfo6) nodes.get(i);
        final AttributeInfo6[] attributes = node.findAttributes();
        for (int a = 0; a < attributes.length; a++)
        {
          if (attributes[a].m_dataType != null && attributes[a].m_dataType.equals(dataType))
          {
            if (attributes[a].m_value != null && attributes[a].m_value.equals(value))
            {
              m_nodes.selectAndDisplayItem(node);
              selectNode(node);
              return;
            }
          }
        }
      }
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  private IEditorPlugin createEditorPluginForPackage( final String editorPluginPackage)
  {
    try
    {
      // The plugin class is loaded through the session manager's current class loader when the
      // manager is alive, so classes on the application's classpath can be found; otherwise this
      // class's loader is used.
      ClassLoader classLoader =getClass().getClassLoader();
      	
      	
      if (InteractionSessionMgrFactory.isAlive())
      {
        classLoader = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader(); // find
        // correct
        // classpath
      }

        // The class is not initialised while loading. Any failure, including a wrong type or a
        // missing no-arg constructor, is rethrown as a DelegateError.
        return (IEditorPlugin) Class.forName(editorPluginPackage, false, classLoader).newInstance();
    }
    catch (final Exception ex)
    {
      throw new DelegateError(ex);
    }
  }

  /**
   * Returns the namespace prefix of the root tag, for example "cisfo" for "cisfo:foppage2". An
   * empty tree, an unprefixed tag, or a tag starting with ':' gives "".
   */
  private String findControlLibraryNameOfRootNode()
  {
    if (m_nodes.getSize() == 0)
      return "";
    final String tagName = ((NodeInfo6) m_nodes.getItems()[0]).m_tagName;
    if (tagName != null && tagName.indexOf(":") > 0)
      return tagName.substring(0, tagName.indexOf(":"));
    return "";
  }

  private void showErrorReactionPage(final Throwable t)
  {
    try
    {
      ServerLog.appendException(t);
      final IErrorReactionAdapter adapter = (IErrorReactionAdapter) findAdapter(ErrorReactionAdapter.class);
      adapter.initWithError(t);
      // The sub page is switched to the error reaction page after the exception has been logged.
      m_subPageURL = adapter.getErrorReactionPageURL();
      m_showErrorReactionPage = true;
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  public boolean getRefreshSubPage()
  {
    return m_refreshSubPage;
  }

  public String getSourceDirectory()
  {
      return m_sourceDirectory;
  }

  public void setSourceDirectory(final String dir)
  {
    try
    {
      m_sourceDirectory = dir;
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  // For mapping to JSP
  public void setSourcedir(final String dir)
  {
      try
    {
      m_sourceDirectory = dir;
    }
    catch (final EditorModel6.IOException e)
    {}
  }

  public NODEInfo[] getSelectedNodes()
  {
    try
    {
      return m_nodes.findSelectedItems();
    }
    catch (final EditorModel6.IOException e)
    {
      return null;
    }
  }

  public TREECollection getHeaderMenu()
  {
    return m_headerMenu;
  }

  public TREECollection getNodes()
  {
    return m_nodes;
  }

  // for WSDLPage
  public void setWSDLPageParameters(final String wsdlUrl, final String service, final String port,
      final String operation)
  {
    // Assumes the tree is not empty; only a wsdlpage root node receives the parameters.
    final List nodes = m_nodes.findListOfTreeNodes();
    final NodeInfo6 node = (NodeInfo6) nodes.get(0);
    if (node.m_tagName.equals("wsdlpage"))
    {
      node.setAttribute("wsdlurl", wsdlUrl);
      node.setAttribute("service", service);
      node.setAttribute("port", port);
      node.setAttribute("operation", operation);
    }
  }

  public String getLeftPartEditor6()
  {
    try
    {
      // The left part takes the full width whenever there is no extension page width.
      return (m_extensionPageWidth != 0) ? m_leftPartEditor6 : "100%";
    }
    catch (final EditorModel6.IOException ex)
    {
      return null;
    }
  }

  public void setLeftPartEditor6(final String leftPart)
  {
    try
    {
      // The given width is kept only while an extension page is set, so the editor cannot be
      // narrowed with no extension next to it.
      if (m_extensionPage.getPage() != null)
      {
        m_leftPartEditor6 = leftPart;
      }
      else
      {
        m_leftPartEditor6 = "100%";
      }
    }
    catch (final EditorModel6.IOException ex)
    {}
  }

  public SUBCISPAGEInfo getSchemaPage()
  {
    return m_schemaPage;
  }
}
