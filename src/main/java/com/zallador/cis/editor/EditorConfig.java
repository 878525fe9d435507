/*
 * Keeps the editor settings of each project in a static table keyed by project name, and fills one
 * instance per project from a single XML element in the project's directory. findInstance creates
 * and reads an instance on first request or when asked to reread. The SAX listener copies only the
 * attributes present onto the defaults set by the field initializers. Setters change memory only,
 * and update writes every non-null setting back, replacing the file.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.Params;
import com.zallador.cis.util.StringMgmt;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

/**
 * Editor settings of a project (code generation, directories, preview), kept in the file
 * ciseditorconfig.xml of the project directory. One instance per project.
 */
public class EditorConfig
{
  /** member qualifiers of generated code */
  public static final String MQ_PACKAGEVIS = "";
  /**
   * These values are stored in m_memberQualifier and written unchanged into the memberqualifier
   * attribute.
   */
  public static final String MQ_PRIVATE = "private";
  public static final String MQ_PROTECTED = "protected";
  public static final String MQ_PUBLIC = "public";

  /**
   * findFilePath joins this name to the project directory, and getFileName joins it to the project
   * name.
   */
  static final String FILENAME = "ciseditorconfig.xml";

  /**
   * Maps project name to EditorConfig and is filled by findInstance; Hashtable rejects a null key,
   * so a null project throws NullPointerException.
   */
  static Hashtable s_instances = new Hashtable();

  String m_project;
  String m_sourceDir;
  /**
   * The initial values here are the defaults: read() overwrites only attributes the file contains,
   * so a missing file keeps all of them.
   */
  String m_prefix = "m_";
  boolean m_oneLine = true;
  /**
   * Holds whatever the tabwidth attribute parses to; no range is checked.
   */
  int m_tabWidth = 4;
  String m_layoutDir;
  String m_memberQualifier = MQ_PACKAGEVIS;
  boolean m_disablePropNameValidation = false;
  String m_propNameValidation;
  String m_validValuesProvider;
  String m_projectTreeView = "flat";
  String m_packageSeparator = ".";
  boolean m_showQuickPreview = false;
  boolean m_previewWithDummyAdapter = false;
  String m_previewDirection = "ltr";

  /**
   * Builds an unread, unregistered instance; findInstance reads and registers it.
   */
  EditorConfig(String project)
  {
    m_project = project;
  }

  /**
   * @return the settings of the project, read from its file on the first call
   */
  public static EditorConfig findInstance(String project)
  {
    return findInstance(project, false);
  }

  /**
   * @param reread  true: read the file again instead of taking the settings already read
   */
  public static synchronized EditorConfig findInstance(String project, boolean reread)
  {
    // Lookup and store happen under the class lock, so two threads asking for one project get the
    // same object.
    EditorConfig config = (EditorConfig) s_instances.get(project);
    if (config == null || reread)
    {
      // A reread builds a new object instead of refilling the old one; holders of the old one keep
      // its values, and its unsaved changes are not carried over.
      config = new EditorConfig(project);
      config.read();
      // Replaces any cached instance of the project.
      s_instances.put(project, config);
    }
    return config;
  }

  /**
   * @return file name relative to the CIS directory: project/ciseditorconfig.xml
   */
  public String getFileName()
  {
    // A slash-joined relative name, unlike findFilePath, which gives the full path.
    return m_project + "/" + FILENAME;
  }

  private String findFilePath()
  {
    // CISConfig is initialized first when no instance exists yet.
    if (CISConfig.getInstance() == null) CISConfig.initSingleton();
    // The file name is appended straight to the returned directory name.
    return Params.getApplicationDirectoryName(m_project) + FILENAME;
  }

  private void read()
  {
    String path = findFilePath();
    // Without a file the defaults stay.
    if (!FileManager.checkIfFileExists(path))
    {
      return;
    }
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // External entities are not resolved while parsing.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      // The whole file is read into a string and parsed; ParserListener writes straight into this
      // instance's fields.
      parser.parse(new InputSource(new StringReader(FileManager.readTextFileIntoString(path))), new ParserListener());
    }
    catch (Exception e)
    {
      // Any parse, read or number-format failure ends here as an Error carrying the path and the
      // cause.
      throw new Error("EditorConfig: " + path + " can not be read: " + e.getMessage(), e);
    }
  }

  /**
   * Writes the settings into the file of the project.
   */
  public void update()
  {
    // Builds one self-closing element; booleans and the tab width are written as text, so 4
    // becomes tabwidth="4".
    StringBuffer sb = new StringBuffer();
    sb.append("<editorconfig");
    // Null strings are left out, so after the next read such a field gets its default back: a
    // prefix set to null reads back as m_.
    append(sb, "sourcedir", m_sourceDir);
    append(sb, "prefix", m_prefix);
    append(sb, "oneline", String.valueOf(m_oneLine));
    append(sb, "tabwidth", String.valueOf(m_tabWidth));
    append(sb, "layoutdir", m_layoutDir);
    append(sb, "memberqualifier", m_memberQualifier);
    append(sb, "disablepropnamevalidation", String.valueOf(m_disablePropNameValidation));
    append(sb, "propnamevalidation", m_propNameValidation);
    append(sb, "validvaluesprovider", m_validValuesProvider);
    append(sb, "projecttreeview", m_projectTreeView);
    append(sb, "packageseparator", m_packageSeparator);
    append(sb, "showquickpreview", String.valueOf(m_showQuickPreview));
    append(sb, "previewwithdummyadapter", String.valueOf(m_previewWithDummyAdapter));
    append(sb, "previewdirection", m_previewDirection);
    sb.append("/>\n");
    // The whole file is overwritten with this one element.
    FileManager.writeStringIntoTextFile(findFilePath(), sb.toString());
  }

  private static void append(StringBuffer sb, String name, String value)
  {
    if (value != null)
    {
      sb.append(" " + name + "=\"" + StringMgmt.encodeXMLAttributeValue(value) + "\"");
    }
  }

  class ParserListener extends HandlerBase
  {
    public void startElement(String name, AttributeList a)
    {
      // Other elements are ignored; attributes absent from the element leave the field as it is.
      if (!name.equals("editorconfig"))
      {
        return;
      }
      String value;
      if ((value = a.getValue("sourcedir")) != null) m_sourceDir = value;
      if ((value = a.getValue("prefix")) != null) m_prefix = value;
      // Only the exact text true gives true; TRUE or yes read as false.
      if ((value = a.getValue("oneline")) != null) m_oneLine = "true".equals(value);
      // A non-numeric value throws NumberFormatException, which read() turns into an Error.
      if ((value = a.getValue("tabwidth")) != null) m_tabWidth = Integer.parseInt(value);
      if ((value = a.getValue("layoutdir")) != null) m_layoutDir = value;
      if ((value = a.getValue("memberqualifier")) != null) m_memberQualifier = value;
      if ((value = a.getValue("disablepropnamevalidation")) != null) m_disablePropNameValidation = "true".equals(value);
      if ((value = a.getValue("propnamevalidation")) != null) m_propNameValidation = value;
      if ((value = a.getValue("validvaluesprovider")) != null) m_validValuesProvider = value;
      if ((value = a.getValue("projecttreeview")) != null) m_projectTreeView = value;
      if ((value = a.getValue("packageseparator")) != null) m_packageSeparator = value;
      if ((value = a.getValue("showquickpreview")) != null) m_showQuickPreview = "true".equals(value);
      if ((value = a.getValue("previewwithdummyadapter")) != null) m_previewWithDummyAdapter = "true".equals(value);
      if ((value = a.getValue("previewdirection")) != null) m_previewDirection = value;
    }
  }

  public String getSourceDir() { return m_sourceDir; }
  public void setSourceDir(String sourceDir) { m_sourceDir = sourceDir; }

  public String getPrefix() { return m_prefix; }
  public void setPrefix(String prefix) { m_prefix = prefix; }

  public boolean getOneLine() { return m_oneLine; }
  public void setOneLine(boolean oneLine) { m_oneLine = oneLine; }

  public int getTabWidth() { return m_tabWidth; }
  public void setTabWidth(int tabWidth) { m_tabWidth = tabWidth; }

  public String getLayoutDir() { return m_layoutDir; }
  public void setLayoutDir(String layoutDir) { m_layoutDir = layoutDir; }

  public String getMemberQualifier() { return m_memberQualifier; }
  public void setMemberQualifier(String memberQualifier) { m_memberQualifier = memberQualifier; }

  public boolean getDisablePropNameValidation() { return m_disablePropNameValidation; }
  public void setDisablePropNameValidation(boolean disable) { m_disablePropNameValidation = disable; }

  public String getPropNameValidation() { return m_propNameValidation; }
  public void setPropNameValidation(String propNameValidation) { m_propNameValidation = propNameValidation; }

  public String getValidValuesProvider() { return m_validValuesProvider; }
  public void setValidValuesProvider(String validValuesProvider) { m_validValuesProvider = validValuesProvider; }

  public String getProjectTreeView() { return m_projectTreeView; }
  public void setProjectTreeView(String projectTreeView) { m_projectTreeView = projectTreeView; }

  public String getPackageSeparator() { return m_packageSeparator; }
  public void setPackageSeparator(String packageSeparator) { m_packageSeparator = packageSeparator; }

  public boolean getShowQuickPreview() { return m_showQuickPreview; }
  public void setShowQuickPreview(boolean showQuickPreview) { m_showQuickPreview = showQuickPreview; }

  public boolean getPreviewWithDummyAdapter() { return m_previewWithDummyAdapter; }
  public void setPreviewWithDummyAdapter(boolean previewWithDummyAdapter) { m_previewWithDummyAdapter = previewWithDummyAdapter; }

  /**
   * Set only by read(); update() writes the value back as it was read.
   */
  public String getPreviewDirection() { return m_previewDirection; }
}
