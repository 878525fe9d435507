/*
 * Holds the control wizard settings in memory as tags, each with ordered ranges of attributes.
 * They are parsed with SAX from the main file and then from each controlwizard_ file of the config
 * directory, and every tag remembers the bare file name it came from. One shared instance is kept:
 * getInstance builds it on first use and initSingleton replaces it with a freshly read one, both
 * under the class lock that the constructor also takes. Lookups walk the vectors by name and take
 * the first match, while set, create, remove and move calls change only memory. writeToFileSystem
 * then regroups the tags by file name and rewrites each such file whole.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.Params;
import com.zallador.cis.util.StringMgmt;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

/**
 * The control wizard configuration: for each tag its wizard (class and page) and its attributes
 * grouped in ranges, each with a description text id. It is read from controlwizard.xml and the
 * files controlwizard_*.xml of the config directory:
 *
 * <pre>
 * &lt;controlwizard&gt;
 *   &lt;tag name="field" wizardclass="com.zallador.cis.popups.PopupWizardModel" wizardpage="popupwizardtag.html"&gt;
 *     &lt;range name="Basic" descriptionid="_desc_basic"&gt;
 *       &lt;attribute name="valueprop" descriptionid="field_attr_valueprop"/&gt;
 *     &lt;/range&gt;
 *   &lt;/tag&gt;
 * &lt;/controlwizard&gt;
 * </pre>
 */
public class ControlWizard
{
  /**
   * Read before any controlwizard_ file, so its tags come first in m_tags and win over same-named
   * tags from those files, because findTag takes the first match. Its name has no underscore, so
   * read() does not read it a second time.
   */
  static final String MAINFILE = "controlwizard.xml";

  /**
   * The shared instance is read and replaced only under the ControlWizard.class monitor, which
   * both the static synchronized methods and the constructor's block use.
   */
  static ControlWizard s_instance;

  /** tags in the order they were read */
  Vector m_tags = new Vector();

  /**
   * Non-static inner class, so each instance belongs to a ControlWizard; getRangeAttributes hands
   * out the stored objects themselves, which callers can only read through these getters.
   */
  public class AttributeConfig
  {
    String m_name;
    String m_descriptionId;
    /**
     * Taken from the modus attribute and null when that attribute is absent; writeToFileSystem
     * then leaves the attribute out.
     */
    String m_modus;

    public String getAttributeName() { return m_name; }

    public String getAttributeDescriptionID() { return m_descriptionId; }

    public String getAttributeModus() { return m_modus; }
  }

  /**
   * One range of a tag; m_attributes holds AttributeConfig objects in file order, which
   * createNewAttribute and moveAttribute can change.
   */
  class RangeConfig
  {
    String m_name;
    String m_descriptionId;
    String m_image;
    Vector m_attributes = new Vector();
  }

  /**
   * m_file is the bare file name, without directory, that the tag was read from or created for;
   * writeToFileSystem writes the tag only into that file.
   */
  class TagConfig
  {
    String m_name;
    String m_file;
    String m_wizardClass;
    String m_wizardPage;
    String m_project;
    String m_multilanguageFile;
    String m_descriptionId;
    Vector m_ranges = new Vector();
  }

  /**
   * An empty wizard configuration; the first one created becomes the singleton, which
   * initSingleton fills from the files.
   */
  public ControlWizard()
  {
    // Same monitor as getInstance and initSingleton, so a construction can not interleave with
    // their check and reset of s_instance.
    synchronized (ControlWizard.class)
    {
      if (s_instance == null)
      {
        // Set before read(), which fills this instance's m_tags; if read() throws its Error, this
        // partly filled instance stays the singleton. A construction while a singleton exists
        // reads nothing, and the new object has no tags.
        s_instance = this;
        read();
      }
    }
  }

  /**
   * @return the singleton, read from the files on the first call
   */
  public static synchronized ControlWizard getInstance()
  {
    // The first call reads all configuration files; later calls return the same object until
    // initSingleton runs.
    if (s_instance == null)
    {
      initSingleton();
    }
    return s_instance;
  }

  /**
   * Reads the configuration files again into the singleton.
   */
  public static synchronized void initSingleton()
  {
    // Cleared so the constructor below accepts the new object as singleton; callers that kept the
    // old instance go on seeing its old data.
    s_instance = null;
    new ControlWizard();
  }

  private static String findConfigDirectory()
  {
    // CISConfig is initialized first when no instance exists, before Params is asked for the
    // directory.
    if (CISConfig.getInstance() == null) CISConfig.initSingleton();
    // Callers append file names straight to this path without adding a separator.
    return Params.getConfigDirectoryWS();
  }

  private void read()
  {
    String dir = findConfigDirectory();
    // The main file is read first; readFile skips it when it is missing.
    readFile(dir, MAINFILE);
    // Only names with extension xml are listed; a null list ends the loop at once.
    String files[] = FileManager.getFileNamesOfDiretory(dir, "xml");
    for (int i = 0; files != null && i < files.length; i++)
    {
      // Files are read in the order the list gives them, and each appends its tags after those
      // read before.
      if (files[i].startsWith("controlwizard_"))
      {
        readFile(dir, files[i]);
      }
    }
  }

  private void readFile(String dir, final String fileName)
  {
    // A missing file is skipped silently, so a directory without these files yields a
    // configuration with no tags.
    if (!FileManager.checkIfFileExists(dir + fileName))
    {
      return;
    }
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // External general and parameter entities are turned off, so the parser does not load entity
      // content from other files or URLs.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      // The whole file is read into a string first; a new handler is made per file, so m_tag and
      // m_range start out null for each file.
      parser.parse(new InputSource(new StringReader(FileManager.readTextFileIntoString(dir + fileName))), new HandlerBase()
      {
        // The last tag and range opened; following range and attribute elements attach to them by
        // document order, not by nesting.
        TagConfig m_tag;
        RangeConfig m_range;

        public void startElement(String name, AttributeList a)
        {
          if (name.equals("tag"))
          {
            // Appended even when a tag of this name exists already; findTag then keeps returning
            // the earlier one.
            m_tag = new TagConfig();
            m_tag.m_name = a.getValue("name");
            // The bare file name is stored so writeToFileSystem writes the tag back into the same
            // file.
            m_tag.m_file = fileName;
            m_tag.m_wizardClass = a.getValue("wizardclass");
            m_tag.m_wizardPage = a.getValue("wizardpage");
            m_tag.m_project = a.getValue("project");
            m_tag.m_multilanguageFile = a.getValue("multilanguagefile");
            m_tag.m_descriptionId = a.getValue("descriptionid");
            m_tags.addElement(m_tag);
          }
          if (name.equals("range"))
          {
            m_range = new RangeConfig();
            m_range.m_name = a.getValue("name");
            m_range.m_descriptionId = a.getValue("descriptionid");
            m_range.m_image = a.getValue("image");
            // Attaches to the last tag opened; a range before any tag finds m_tag null and throws
            // NullPointerException, which becomes the Error below.
            m_tag.m_ranges.addElement(m_range);
          }
          if (name.equals("attribute"))
          {
            AttributeConfig attribute = new AttributeConfig();
            attribute.m_name = a.getValue("name");
            attribute.m_descriptionId = a.getValue("descriptionid");
            attribute.m_modus = a.getValue("modus");
            // Attaches to the last range opened in this file; an attribute before any range throws
            // NullPointerException in the same way.
            m_range.m_attributes.addElement(attribute);
          }
        }
      });
    }
    catch (Exception e)
    {
      // Parser, I/O and handler failures all end here as an Error naming the full path, with the
      // cause kept.
      throw new Error("ControlWizard: " + dir + fileName + " can not be read: " + e.getMessage(), e);
    }
  }

  /**
   * Writes every configuration file back, each with the tags read from it or created for it.
   */
  public void writeToFileSystem()
  {
    // Distinct file names in order of first use; files that were read but held no tag are not
    // listed and so are not rewritten.
    Vector files = new Vector();
    for (int i = 0; i < m_tags.size(); i++)
    {
      String file = ((TagConfig) m_tags.elementAt(i)).m_file;
      // contains compares with equals, so each file name appears once.
      if (!files.contains(file))
      {
        files.addElement(file);
      }
    }
    String dir = findConfigDirectory();
    for (int f = 0; f < files.size(); f++)
    {
      // Each file is rebuilt from scratch out of the tags that carry its name, replacing whatever
      // it held before.
      StringBuffer sb = new StringBuffer("<controlwizard>\n");
      for (int i = 0; i < m_tags.size(); i++)
      {
        TagConfig tag = (TagConfig) m_tags.elementAt(i);
        if (!tag.m_file.equals(files.elementAt(f)))
        {
          continue;
        }
        // append leaves out null values, so a tag without a project is written without that
        // attribute.
        sb.append("    <tag");
        append(sb, "name", tag.m_name);
        append(sb, "wizardclass", tag.m_wizardClass);
        append(sb, "wizardpage", tag.m_wizardPage);
        append(sb, "project", tag.m_project);
        append(sb, "multilanguagefile", tag.m_multilanguageFile);
        append(sb, "descriptionid", tag.m_descriptionId);
        sb.append(">\n");
        for (int r = 0; r < tag.m_ranges.size(); r++)
        {
          RangeConfig range = (RangeConfig) tag.m_ranges.elementAt(r);
          sb.append("        <range");
          append(sb, "name", range.m_name);
          append(sb, "descriptionid", range.m_descriptionId);
          append(sb, "image", range.m_image);
          sb.append(">\n");
          for (int k = 0; k < range.m_attributes.size(); k++)
          {
            AttributeConfig attribute = (AttributeConfig) range.m_attributes.elementAt(k);
            sb.append("            <attribute");
            append(sb, "name", attribute.m_name);
            append(sb, "descriptionid", attribute.m_descriptionId);
            append(sb, "modus", attribute.m_modus);
            sb.append("/>\n");
          }
          sb.append("        </range>\n");
        }
        sb.append("    </tag>\n");
      }
      sb.append("</controlwizard>\n");
      // Written into the same directory that read() reads from, under the tag's stored file name.
      FileManager.writeStringIntoTextFile(dir + files.elementAt(f), sb.toString());
    }
  }

  /**
   * Writes nothing for null; otherwise it adds a leading space and the XML-encoded value, so name
   * and field give name="field".
   */
  private static void append(StringBuffer sb, String name, String value)
  {
    if (value != null)
    {
      sb.append(" " + name + "=\"" + StringMgmt.encodeXMLAttributeValue(value) + "\"");
    }
  }

  // ----- lookups

  private TagConfig findTag(String tagName)
  {
    // Linear search in read and creation order; the first tag with the name wins, and null comes
    // back when none matches.
    for (int i = 0; i < m_tags.size(); i++)
    {
      TagConfig tag = (TagConfig) m_tags.elementAt(i);
      if (tag.m_name.equals(tagName))
      {
        return tag;
      }
    }
    return null;
  }

  private RangeConfig findRange(String tagName, String rangeName)
  {
    // Null when either the tag or the range is unknown; within the tag, the first range of that
    // name is taken.
    TagConfig tag = findTag(tagName);
    if (tag == null)
    {
      return null;
    }
    for (int i = 0; i < tag.m_ranges.size(); i++)
    {
      RangeConfig range = (RangeConfig) tag.m_ranges.elementAt(i);
      if (range.m_name.equals(rangeName))
      {
        return range;
      }
    }
    return null;
  }

  private AttributeConfig findAttribute(String tagName, String rangeName, String attributeName)
  {
    // Null when the tag, the range or the attribute is unknown.
    RangeConfig range = findRange(tagName, rangeName);
    if (range == null)
    {
      return null;
    }
    for (int i = 0; i < range.m_attributes.size(); i++)
    {
      AttributeConfig attribute = (AttributeConfig) range.m_attributes.elementAt(i);
      if (attribute.m_name.equals(attributeName))
      {
        return attribute;
      }
    }
    return null;
  }

  public String[] getTags()
  {
    // Names in read and creation order; duplicate names appear as often as they occur.
    String result[] = new String[m_tags.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = ((TagConfig) m_tags.elementAt(i)).m_name;
    }
    return result;
  }

  public boolean hasWizardTag(String tagName)
  {
    return findTag(tagName) != null;
  }

  public String getWizardClass(String tagName)
  {
    TagConfig tag = findTag(tagName);
    return tag == null ? null : tag.m_wizardClass;
  }

  public String getWizardPage(String tagName)
  {
    TagConfig tag = findTag(tagName);
    return tag == null ? null : tag.m_wizardPage;
  }

  public String getWizardFile(String tagName)
  {
    TagConfig tag = findTag(tagName);
    return tag == null ? null : tag.m_file;
  }

  /**
   * Same result as getProject.
   */
  public String getTagProject(String tagName)
  {
    return getProject(tagName);
  }

  public String getProject(String tagName)
  {
    TagConfig tag = findTag(tagName);
    return tag == null ? null : tag.m_project;
  }

  public void setProject(String tagName, String project)
  {
    TagConfig tag = findTag(tagName);
    // An unknown tag is ignored without error.
    if (tag != null) tag.m_project = project;
  }

  /**
   * Same result as getMultilanguageFile.
   */
  public String getTagMultilanguageFile(String tagName)
  {
    return getMultilanguageFile(tagName);
  }

  public String getMultilanguageFile(String tagName)
  {
    TagConfig tag = findTag(tagName);
    return tag == null ? null : tag.m_multilanguageFile;
  }

  public void setMultilanguageFile(String tagName, String multilanguageFile)
  {
    TagConfig tag = findTag(tagName);
    if (tag != null) tag.m_multilanguageFile = multilanguageFile;
  }

  public String getTagDescriptionID(String tagName)
  {
    TagConfig tag = findTag(tagName);
    return tag == null ? null : tag.m_descriptionId;
  }

  public String[] getTagRanges(String tagName)
  {
    TagConfig tag = findTag(tagName);
    if (tag == null)
    {
      // An unknown tag gives an empty array, never null, so callers can loop over the result
      // directly.
      return new String[0];
    }
    String result[] = new String[tag.m_ranges.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = ((RangeConfig) tag.m_ranges.elementAt(i)).m_name;
    }
    return result;
  }

  public AttributeConfig[] getRangeAttributes(String tagName, String rangeName)
  {
    RangeConfig range = findRange(tagName, rangeName);
    if (range == null)
    {
      return new AttributeConfig[0];
    }
    AttributeConfig result[] = new AttributeConfig[range.m_attributes.size()];
    // A new array over the stored objects: reordering the array leaves the range as is, while
    // later setModus or setDescriptionId calls show up in its elements.
    range.m_attributes.copyInto(result);
    return result;
  }

  /**
   * @return name of the first range of the tag that holds the attribute, null if none does
   */
  public String getRangeName(String tagName, String attributeName)
  {
    // Ranges are tried in order, so an attribute listed in two ranges is reported in the first;
    // each try searches the tag and range again.
    String ranges[] = getTagRanges(tagName);
    for (int i = 0; i < ranges.length; i++)
    {
      if (findAttribute(tagName, ranges[i], attributeName) != null)
      {
        return ranges[i];
      }
    }
    return null;
  }

  public String getRangeDescriptionId(String tagName, String rangeName)
  {
    RangeConfig range = findRange(tagName, rangeName);
    return range == null ? null : range.m_descriptionId;
  }

  public void exchangeRangeDescriptionId(String tagName, String rangeName, String descriptionId)
  {
    RangeConfig range = findRange(tagName, rangeName);
    // Does nothing when the tag or range is unknown.
    if (range != null) range.m_descriptionId = descriptionId;
  }

  public String getRangeImage(String tagName, String rangeName)
  {
    RangeConfig range = findRange(tagName, rangeName);
    return range == null ? null : range.m_image;
  }

  public String getAttributeDescriptionId(String tagName, String rangeName, String attributeName)
  {
    AttributeConfig attribute = findAttribute(tagName, rangeName, attributeName);
    return attribute == null ? null : attribute.m_descriptionId;
  }

  public void setDescriptionId(String tagName, String rangeName, String attributeName, String descriptionId)
  {
    AttributeConfig attribute = findAttribute(tagName, rangeName, attributeName);
    if (attribute != null) attribute.m_descriptionId = descriptionId;
  }

  public String getAttributeModus(String tagName, String rangeName, String attributeName)
  {
    AttributeConfig attribute = findAttribute(tagName, rangeName, attributeName);
    return attribute == null ? null : attribute.m_modus;
  }

  public void setModus(String tagName, String rangeName, String attributeName, String modus)
  {
    AttributeConfig attribute = findAttribute(tagName, rangeName, attributeName);
    if (attribute != null) attribute.m_modus = modus;
  }

  // ----- changes

  /**
   * Adds a tag to the given configuration file.
   */
  public void createNewTag(String tagName, String fileName)
  {
    // No check for an existing tag of this name, so a duplicate stays hidden from lookups behind
    // the earlier one. fileName is joined to the config directory when written, so it is a bare
    // name.
    TagConfig tag = new TagConfig();
    tag.m_name = tagName;
    tag.m_file = fileName;
    // Default wizard class and page; project, multilanguage file and description id stay null and
    // are omitted when written.
    tag.m_wizardClass = "com.zallador.cis.popups.PopupWizardModel";
    tag.m_wizardPage = "popupwizardtag.html";
    m_tags.addElement(tag);
  }

  public void createNewRange(String tagName, String rangeName, String descriptionId, String image, boolean asFirst)
  {
    TagConfig tag = findTag(tagName);
    if (tag == null)
    {
      // For an unknown tag nothing is created.
      return;
    }
    RangeConfig range = new RangeConfig();
    range.m_name = rangeName;
    range.m_descriptionId = descriptionId;
    range.m_image = image;
    // asFirst puts the range at index 0; otherwise it goes last.
    if (asFirst)
      tag.m_ranges.insertElementAt(range, 0);
    else
      tag.m_ranges.addElement(range);
  }

  public void createNewAttribute(String tagName, String rangeName, String attributeName, String descriptionId, String modus, boolean asFirst)
  {
    RangeConfig range = findRange(tagName, rangeName);
    if (range == null)
    {
      return;
    }
    AttributeConfig attribute = new AttributeConfig();
    attribute.m_name = attributeName;
    attribute.m_descriptionId = descriptionId;
    attribute.m_modus = modus;
    // Same placement rule as for ranges: index 0 or the end.
    if (asFirst)
      range.m_attributes.insertElementAt(attribute, 0);
    else
      range.m_attributes.addElement(attribute);
  }

  public void removeRange(String tagName, String rangeName)
  {
    TagConfig tag = findTag(tagName);
    RangeConfig range = findRange(tagName, rangeName);
    // tag is not null here, since findRange found the range through findTag.
    if (range != null) tag.m_ranges.removeElement(range);
  }

  public void removeAttribute(String tagName, String rangeName, String attributeName)
  {
    RangeConfig range = findRange(tagName, rangeName);
    AttributeConfig attribute = findAttribute(tagName, rangeName, attributeName);
    // range is not null whenever the attribute was found, for the same reason.
    if (attribute != null) range.m_attributes.removeElement(attribute);
  }

  /** position: 10 = to top, 11 = up, 12 = down, 13 = to bottom */
  private static void move(Vector v, Object item, int position)
  {
    // indexOf compares with equals, which these config classes do not override, so it finds the
    // very object; an item not in v leaves v unchanged.
    int index = v.indexOf(item);
    if (index < 0)
    {
      return;
    }
    // Removed first, so the new index counts in the shortened vector. Moving B down in [A,B,C]
    // gives index 1, then [A,C], then min(2,2)=2, giving [A,C,B].
    v.removeElementAt(index);
    switch (position)
    {
      case 10: index = 0; break;
      // Moving up from index 0 stays at 0.
      case 11: index = Math.max(index - 1, 0); break;
      // Capped at size, so moving the last item down keeps it last.
      case 12: index = Math.min(index + 1, v.size()); break;
      // 13 and any other value not handled above move the item to the end.
      default: index = v.size();
    }
    v.insertElementAt(item, index);
  }

  public void moveRange(String tagName, String rangeName, int position)
  {
    RangeConfig range = findRange(tagName, rangeName);
    // findTag can not return null here because the range was found.
    if (range != null) move(findTag(tagName).m_ranges, range, position);
  }

  public void moveAttribute(String tagName, String rangeName, String attributeName, int position)
  {
    AttributeConfig attribute = findAttribute(tagName, rangeName, attributeName);
    // findRange finds the same range again, so it is not null.
    if (attribute != null) move(findRange(tagName, rangeName).m_attributes, attribute, position);
  }
}
