/*
 * Builds and backs an editor page for the documentation texts of one control. init asks the
 * ControlWizard for the control's project, multilanguage file, ranges and attributes. It then
 * emits an XML page with one row per range and attribute, registers it as a dynamic page, and
 * fills three shared maps keyed by generated property names. The page reads and writes values
 * through getPropertyValue and setPropertyValue, which edit TagAttribute entries and push id and
 * modus changes to the wizard. onSave writes the wizard and the changed texts to the English CSV
 * file, then clears the maps, so init must run before any property access.
 */
package com.zallador.cis.editor;

import com.zallador.cis.admin.CSVFile;
import com.zallador.cis.multilanguage.MLManagerFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IDynamicAccessFindValidValues;
import com.zallador.cis.server.IDynamicPageMgmt;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements the dynamic-access interface so that every valueprop in the generated page resolves
 * to a key held in the maps below.
 */
public class DocumentationEditor extends Adapter implements IDynamicAccessFindValidValues
{
/**
 * Every generated property key in page order, including the id, text and modus keys;
 * findDynamicAccessProperties returns it as an array.
 */
private Vector m_dynamicProperties=new Vector();
/**
 * Maps each rangetxtidN and txtidN key to the description id shown in its id field.
 */
private Hashtable m_txtidProps=new Hashtable();
/**
 * Maps each rangetextN and textN key to its TagAttribute; modus keys reach the same entry by
 * dropping their "modus" suffix.
 */
private Hashtable m_textProps=new Hashtable();
private ControlWizard m_controlWizard;
private String m_controlName, m_pageURL, m_project, m_mlFile;
/**
 * Set by setPropertyValue and TagAttribute.setText; onSave writes only while it is true.
 */
private boolean m_isModified;
/**
 * Sorted text keys of the English CSV file, offered as choices for txt-prefixed fields.
 */
private ValidValueLine[] m_preparedTextkeys;


public DocumentationEditor()
{

}


/**
 * Bound to the page's Save and Close button. It writes back only when something changed, but it
 * clears all three maps and closes the page in either case.
 */
public void onSave()
  {
  if (m_isModified)
    {
    m_controlWizard.writeToFileSystem();
    boolean textModified=false;
    // Path of the English CSV file; when m_mlFile already ends in ".csv" the doubled extension is
    // cut, so "help.csv" and "help" both give .../en/help.csv.
    String fullName=Params.getMultiLanguageDirectoryWS(m_project)+"en/"+m_mlFile+".csv";
    if (fullName.endsWith(".csv.csv")) fullName=fullName.substring(0,fullName.length()-".csv".length());

    CSVFile csvFile=new CSVFile();
    csvFile.readFromFileSystem(fullName);

    Enumeration e=m_textProps.elements();
    while (e.hasMoreElements())
      {
      TagAttribute attribute=(TagAttribute)e.nextElement();
      // Only entries touched by setText carry a change, so unchanged texts keep their CSV lines as
      // they are.
      if (attribute.m_modified)
        {
        // The line is addressed by the entry's description id, so entries that share an id all
        // write to the same line.
        csvFile.modifyLine(attribute.m_descriptionId,attribute.m_text);
        textModified=true;
        }
      }
    // The CSV file is rewritten only when at least one text changed; an id or modus change alone
    // needs only the wizard write above.
    if (textModified) csvFile.writeToFileSystem();
    m_isModified=false;
    // Buffers are refreshed after the write so the adapter's subpage shows the new texts.
    MLManagerFactory.getMLManager().refreshBuffers();
    ((DocumentationAdapter)findAdapter(DocumentationAdapter.class)).refreshSubPage();
    }

  // Cleared after every save, so a reopened editor needs init again to rebuild its keys and
  // entries.
  m_textProps.clear();
  m_txtidProps.clear();
  m_dynamicProperties.clear();
  closePage();
  }


@Override
public String[] findDynamicAccessProperties()
  {
  try
    {
    // The array keeps the vector's order, which is the order in which the fields appear on the
    // page.
    String[] arr=new String[m_dynamicProperties.size()];
    m_dynamicProperties.copyInto(arr);
    return arr;
    }
  catch (DocumentationEditorNullPointerException npe)
    {
    return null;
    }
  }


@Override
public Class getClassForProperty(String propertyName)
  {
  return null;
  }


/**
 * Dispatches on the key's shape: a key containing "txtid" (rangetxtidN too) returns the stored id,
 * a key ending in "modus" returns that entry's modus, and any other key returns the entry's text;
 * for example, text2modus reads the modus of text2.
 */
@Override
public Object getPropertyValue(String propertyName)
  {
  try
    {
    if (propertyName.indexOf("txtid")>=0)
      {
      return m_txtidProps.get(propertyName);
      }
    else if (propertyName.endsWith("modus"))
      {
      String propName=propertyName.substring(0,propertyName.length()-"modus".length());
      TagAttribute attribute=(TagAttribute) m_textProps.get(propName);
      return attribute.m_modus;
      }

    else
      {
      TagAttribute attribute=(TagAttribute) m_textProps.get(propertyName);
      return attribute.m_text;
      }
    }
  catch(DocumentationEditorNullPointerException npe)
    {
    return null;
    }
  }


@Override
public void invokeMethod(String methodName)
  {
  }


/**
 * Marks the editor modified before any branch runs, even for a key that changes nothing.
 */
@Override
public void setPropertyValue(String propertyName, Object propertyValue)
  {
  try
    {
    m_isModified=true;
    // A null value becomes an empty string and line breaks become <br>; CRLF is replaced first so
    // it yields one <br> rather than leaving a stray carriage return.
    if (propertyValue==null) propertyValue="";
    propertyValue=StringMgmt.replaceInString("\r\n","<br>",(String)propertyValue);
    propertyValue=StringMgmt.replaceInString("\n","<br>",(String)propertyValue);


    // An id change re-resolves the description: rangetxtid3 maps to rangetext3 by dropping the
    // 10-character prefix.
    if (propertyName.startsWith("rangetxtid"))
      {
      String resolvedDesc=replaceLiteralFromProject(m_project,m_mlFile,(String)propertyValue);

      String textPropName="rangetext"+propertyName.substring(10,propertyName.length());
      TagAttribute oldAttribute=(TagAttribute) m_textProps.get(textPropName);
      TagAttribute attribute;

      // a result still in $...$ form means the id could not be resolved
      if (resolvedDesc.startsWith("$") && resolvedDesc.endsWith("$"))
        {
        // An unresolved id gets a new entry with an empty text, copied from the old entry's tag,
        // range, attribute and modus and flagged modified, so onSave writes the empty text for
        // that id.
        String literalDescription="";
        attribute=new TagAttribute(oldAttribute.m_tag,oldAttribute.m_range,oldAttribute.m_attribute,
              (String)propertyValue,literalDescription,oldAttribute.m_modus);
        attribute.setText(literalDescription);
        attribute.m_descriptionId=(String) propertyValue;
        m_textProps.put(textPropName,attribute);
        }
      else
        {
        // A resolved id updates the existing entry in place and shows the text already stored for
        // that id.
        attribute=(TagAttribute) m_textProps.get(textPropName);
        attribute.m_descriptionId=(String) propertyValue;
        attribute.setText(resolvedDesc);
        }
        // The wizard receives the new id for the whole range, with no attribute.
        m_controlWizard.exchangeRangeDescriptionId(m_controlName,attribute.m_range,(String) propertyValue);
        // The id map is updated last, so getPropertyValue returns what the user entered, resolved
        // or not.
        m_txtidProps.put(propertyName,propertyValue);
      }


    else if (propertyName.startsWith("txtid"))
      {
      String resolvedDesc=replaceLiteralFromProject(m_project,m_mlFile,(String)propertyValue);

      // txtid5 maps to text5 by dropping the 5-character prefix; the steps mirror the range branch
      // above.
      String textPropName="text"+propertyName.substring(5,propertyName.length());
      TagAttribute oldAttribute=(TagAttribute) m_textProps.get(textPropName);
      TagAttribute attribute;

      if (resolvedDesc.startsWith("$") && resolvedDesc.endsWith("$"))
        {
        String literalDescription="";
        attribute=new TagAttribute(oldAttribute.m_tag,oldAttribute.m_range,oldAttribute.m_attribute,
              (String)propertyValue,literalDescription,oldAttribute.m_modus);
        attribute.setText(literalDescription);
        attribute.m_descriptionId=(String) propertyValue;
        m_textProps.put(textPropName,attribute);
        }
      else
        {
        attribute=(TagAttribute) m_textProps.get(textPropName);
        attribute.m_descriptionId=(String) propertyValue;
        attribute.setText(resolvedDesc);
        }
        // Unlike the range case, the id is stored for the specific attribute within its range.
        m_controlWizard.setDescriptionId(m_controlName,attribute.m_range,attribute.m_attribute,(String) propertyValue);
        m_txtidProps.put(propertyName,propertyValue);
      }

    else if (propertyName.endsWith("modus"))
      {
      // text4modus gives text4; the chosen radio value is stored on the entry and passed straight
      // to the wizard.
      String propName=propertyName.substring(0,propertyName.length()-"modus".length());
      TagAttribute attribute=(TagAttribute) m_textProps.get(propName);
      attribute.m_modus=(String) propertyValue;
      m_controlWizard.setModus(m_controlName,attribute.m_range,attribute.m_attribute,attribute.m_modus);
      }
    else
      {
      // a changed text is applied to every entry sharing the same description id
      TagAttribute originalAttribute=(TagAttribute) m_textProps.get(propertyName);
      // The loop also visits the edited entry, so its own text is set with the rest; when the
      // edited entry's id is null, no entry matches.
      TagAttribute currentAttribute;
      Enumeration e=m_textProps.elements();
      while (e.hasMoreElements())
        {
        currentAttribute=(TagAttribute)e.nextElement();
        // Rows with a null description id are skipped, since equals is called on each row's
        // id.
        if (currentAttribute.m_descriptionId!=null && currentAttribute.m_descriptionId.equals(originalAttribute.m_descriptionId))
          {
          // setText flags each matched entry, so onSave writes that id's line.
          currentAttribute.setText((String) propertyValue);
          }
        }
      }
    }
  catch(DocumentationEditorNullPointerException npe)
    {
    return;
    }
  }


/**
 * Returns the URL set by init, or null before init has run.
 */
public String createURL()
  {
  return m_pageURL;
  }


/**
 * Resolves the shared ControlWizard, creating the singleton when none exists yet. It then reads
 * the control's project and multilanguage file, which every later lookup and the save path use.
 */
public void init(String controlName)
  {
  ControlWizard dummy=new ControlWizard();
  m_controlWizard=ControlWizard.getInstance();
  if (m_controlWizard==null)
    {
    ControlWizard.initSingleton();
    m_controlWizard=ControlWizard.getInstance();
    }
  m_controlName=controlName;
  m_project=m_controlWizard.getTagProject(m_controlName);
  m_mlFile=m_controlWizard.getTagMultilanguageFile(m_controlName);
  m_isModified=false;

  // Page header: a title bar with the Save and Close button bound to onSave, then the Attributes
  // heading.
  StringBuffer buffer=new StringBuffer();
  buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  buffer.append("<page model=\"com.zallador.cis.editor.DocumentationEditor\" popupwidth=\"900\" popupheight=\"800\">\n");

  buffer.append("        <titlebar name=\""+StringMgmt.toUpperCase(m_controlName)+"\" withclose=\"false\">\n");
  buffer.append("            <button name=\"Save and Close\" image=\"../HTMLBasedGUI/images/save.gif\" method=\"onSave\">\n");
  buffer.append("            </button>\n");
  buffer.append("            <hdist width=\"5\">\n");
  buffer.append("            </hdist>\n");

  buffer.append("        </titlebar>\n");
  buffer.append("    <pagebody paddingleft=\"10\" paddingbottom=\"10\" paddingright=\"10\" paddingtop=\"10\">\n");
  buffer.append("        <vdist height=\"8\">\n");
  buffer.append("        </vdist>\n");


  buffer.append("        <itr width=\"100%\">\n");
  buffer.append("            <label name=\"Attributes\" asplaintext=\"true\" labelstyle=\"font-size: 14px; font-weight: bold\">\n");
  buffer.append("            </label>\n");
  buffer.append("        </itr>\n");
  buffer.append("        <vdist height=\"8\">\n");
  buffer.append("        </vdist>\n");


  // The maps are reset so a repeated init does not keep keys from an earlier control.
  m_dynamicProperties.clear();
  m_txtidProps.clear();
  m_textProps.clear();

  // One counter numbers all keys on the page, so range and attribute keys never share a number; a
  // range A with attribute valueprop gives rangetxtid1, rangetext1, txtid2, text2 and text2modus,
  // then txtid3 to text4modus for the two extra rows.
  int keyInt=0;

  String [] ranges=m_controlWizard.getTagRanges(m_controlName);
  for (int i=0; i<ranges.length; i++)
    {
    // Yellow row per range: its name, the range's description id field and the range text.
    buffer.append("        <itr width=\"100%\" itrstyle=\"background-color: #FFFF99;\">\n");
    buffer.append("            <coltable0 width=\"150\" takefullheight=\"true\" tablestyle=\"border-style: solid; border-width: 1 1 0 1; border-color: #000000\">\n");
    buffer.append("               <tr>");
    buffer.append("                    <hdist width=\"5\">\n");
    buffer.append("                    </hdist>\n");
    buffer.append("                    <label name=\""+ranges[i]+"\" asplaintext=\"true\" labelstyle=\"font-weight:bold;\">\n");
    buffer.append("                    </label>\n");
    buffer.append("               </tr>");
    buffer.append("               <vdist height=\"100%\"></vdist>");
    buffer.append("            </coltable0>\n");


    keyInt++;
    String key="rangetxtid"+keyInt;
    String descriptionId=m_controlWizard.getRangeDescriptionId(m_controlName,ranges[i]);
    buffer.append("            <coltable0 width=\"150\" takefullheight=\"true\" tablestyle=\"border-style: solid; border-width: 1 1 0 0; border-color: #000000\">\n");
    buffer.append("               <tr>");
    buffer.append("                    <hdist width=\"5\">\n");
    buffer.append("                    </hdist>\n");
    // The range id field has no popupmethod, unlike the attribute id fields below.
    buffer.append("                    <field valueprop=\""+key+"\" width=\"150\" flush=\"server\" transparentbackground=\"true\" noborder=\"true\">\n");
    buffer.append("                    </field>\n");
    buffer.append("               </tr>");
    buffer.append("               <vdist height=\"100%\">");
    buffer.append("               </vdist>");
    buffer.append("            </coltable0>\n");

    m_dynamicProperties.add(key);
    m_txtidProps.put(key,descriptionId);

    String resolvedDescription=null;
    // Without an id the range text stays null and the text area starts empty.
    if (descriptionId!=null && !descriptionId.equals("")) resolvedDescription=replaceLiteralFromProject(m_project,m_mlFile,descriptionId);

    String textPropName="rangetext"+keyInt;
    buffer.append("            <coltable0 width=\"100%\" takefullheight=\"true\" tablestyle=\"border-style: solid; border-width: 1 1 0 0; border-color: #000000\">\n");
    buffer.append("               <tr>");
    buffer.append("                    <hdist width=\"5\">\n");
    buffer.append("                    </hdist>\n");
    buffer.append("                    <text valueprop=\""+textPropName+"\" width=\"100%\" flush=\"server\" rows=\"3\" textareastyle=\"border:0; background-color:transparent\">\n");
    buffer.append("                    </text>\n");
    buffer.append("               </tr>");
    buffer.append("            </coltable0>\n");

    m_dynamicProperties.add(textPropName);
    // Range entries have no attribute and no modus; the constructor also nulls a text still in
    // $...$ form.
    TagAttribute attribute=new TagAttribute(m_controlName,ranges[i],null,descriptionId,resolvedDescription,null);
    m_textProps.put(textPropName,attribute);

    buffer.append("        </itr>\n");






    // Each attribute of the range gets a grey row with its upper-cased name, an id field with a
    // popup, a text area and three modus radio buttons.
    ControlWizard.AttributeConfig[] attributes=m_controlWizard.getRangeAttributes(m_controlName,ranges[i]);

    for (int j=0; j<attributes.length; j++)
      {
      String attName=attributes[j].getAttributeName();
      String attributeName=StringMgmt.toUpperCase(attName);

      buffer.append("        <itr width=\"100%\">\n");
      buffer.append("            <coltable0 width=\"150\" takefullheight=\"true\" tablestyle=\"background-color: #CCCCCC; border-style: solid; border-width: 1 1 0 1; border-color: #000000\">\n");
      buffer.append("               <tr>");
      buffer.append("                    <hdist width=\"5\">\n");
      buffer.append("                    </hdist>\n");
      buffer.append("                    <label name=\""+attributeName+"\" asplaintext=\"true\" width=\"100%\" labelstyle=\"vertical-align:top;\">\n");
      buffer.append("                    </label>\n");
      buffer.append("               </tr>");
      buffer.append("            </coltable0>\n");


      keyInt++;
      key="txtid"+keyInt;
      descriptionId=attributes[j].getAttributeDescriptionID();
      buffer.append("            <coltable0 width=\"150\" takefullheight=\"true\" tablestyle=\"border-style: solid; border-width: 1 1 0 0; border-color: #000000\">\n");
      buffer.append("               <tr>");
      buffer.append("                    <hdist width=\"5\">\n");
      buffer.append("                    </hdist>\n");
      buffer.append("                    <field valueprop=\""+key+"\" width=\"150\" flush=\"server\" noborder=\"true\" popupmethod=\"openIdValueCombo\">\n");
      buffer.append("                    </field>\n");
      buffer.append("               </tr>");
      buffer.append("               <vdist height=\"100%\">");
      buffer.append("               </vdist>");
      buffer.append("            </coltable0>\n");

      m_dynamicProperties.add(key);
      m_txtidProps.put(key,descriptionId);

      // Without a description id, the text defaults to the upper-cased attribute name.
      resolvedDescription=attributeName;
      if (descriptionId!=null && !descriptionId.equals("")) resolvedDescription=replaceLiteralFromProject(m_project,m_mlFile,descriptionId);

      int length=resolvedDescription.length();

      // text area height grows with the length of the description
      int rows=11;
      // Example: a 450-character text gets 6 rows, and one of 850 characters gets 11.
      if (length<400) rows=5;
      else if (length<500) rows=6;
      else if (length<600) rows=8;
      else if (length<700) rows=9;
      else if (length<800) rows=10;

      textPropName="text"+keyInt;
      buffer.append("            <coltable0 width=\"100%\" tablestyle=\"border-style: solid; border-width: 1 1 0 0; border-color: #000000\">\n");
      buffer.append("               <tr>");
      buffer.append("                    <hdist width=\"5\">\n");
      buffer.append("                    </hdist>\n");
      buffer.append("                    <text valueprop=\""+textPropName+"\" width=\"100%\" flush=\"server\" rows=\""+rows+"\" textareastyle=\"border:0\">\n");
      buffer.append("                    </text>\n");
      buffer.append("               </tr>");
      buffer.append("            </coltable0>\n");

      m_dynamicProperties.add(textPropName);
      // The entry keeps the attribute name as returned, not the upper-cased label, and
      // setDescriptionId and setModus later pass this name to the wizard.
      attribute=new TagAttribute(m_controlName,ranges[i],attributes[j].getAttributeName(),descriptionId,resolvedDescription,
            attributes[j].getAttributeModus());
      m_textProps.put(textPropName,attribute);
      
      String modus=attributes[j].getAttributeModus();
      // An empty or missing modus is shown as optional; the wizard learns of a modus only when the
      // user picks a radio button.
      if (modus==null || modus.equals("")) attribute.m_modus="optional";

      // The three radio buttons share this key, so the page marks the one whose value equals the
      // entry's modus.
      String modusKey=textPropName+"modus";
      buffer.append("            <coltable0 width=\"130\" takefullheight=\"true\"  tablestyle=\"border-style: solid; border-width: 1 1 0 0; border-color: #000000\">\n");
      buffer.append("               <tr>");
      buffer.append("                     <hdist width=\"5\">");
      buffer.append("                     </hdist>");
      buffer.append("                     <radiobutton valueprop=\""+modusKey+"\" value=\"obligatory\" width=\"20\">");
      buffer.append("                     </radiobutton>");
      buffer.append("                     <hdist width=\"5\">");
      buffer.append("                     </hdist>");
      buffer.append("                     <label name=\"Obligatory\" asplaintext=\"true\" width=\"100%\">\n");
      buffer.append("                     </label>\n");
      buffer.append("               </tr>");
      buffer.append("               <tr>");
      buffer.append("                     <hdist>");
      buffer.append("                     </hdist>");
      buffer.append("                     <radiobutton valueprop=\""+modusKey+"\" value=\"sometimesobligatory\">");
      buffer.append("                     </radiobutton>");
      buffer.append("                     <hdist>");
      buffer.append("                     </hdist>");
      buffer.append("                     <label name=\"Sometimes obligatory\" asplaintext=\"true\">\n");
      buffer.append("                     </label>\n");
      buffer.append("               </tr>");
      buffer.append("               <tr>");
      buffer.append("                     <hdist>");
      buffer.append("                     </hdist>");
      buffer.append("                     <radiobutton valueprop=\""+modusKey+"\" value=\"optional\">");
      buffer.append("                     </radiobutton>");
      buffer.append("                     <hdist>");
      buffer.append("                     </hdist>");
      buffer.append("                     <label name=\"Optional\" asplaintext=\"true\">\n");
      buffer.append("                     </label>\n");
      buffer.append("               </tr>");

      buffer.append("               <vdist height=\"100%\">");
      buffer.append("               </vdist>");
      buffer.append("            </coltable0>\n");
      m_dynamicProperties.add(modusKey);



      buffer.append("        </itr>\n");
      
      
      
      // property and method attributes get two extra rows with "xci_" and "njx_" prefixed description ids
      if (m_controlName.indexOf(":")<0)
        {
        // Extra rows appear only for controls whose name has no colon, and continue skips to the
        // next attribute unless its name ends in prop or method.
        if (!attName.endsWith("prop") && !attName.endsWith("method")) continue;
        for (int l=0; l<2; l++)
          {
          attributeName=StringMgmt.toUpperCase(attName);
          buffer.append("        <itr width=\"100%\">\n");
          buffer.append("            <coltable0 width=\"150\" takefullheight=\"true\" tablestyle=\"background-color: #CCCCCC; border-style: solid; border-width: 1 1 0 1; border-color: #000000\">\n");
          buffer.append("               <tr>");
          buffer.append("                    <hdist width=\"5\">\n");
          buffer.append("                    </hdist>\n");
          buffer.append("                    <label name=\""+attributeName+"\" asplaintext=\"true\" width=\"100%\" labelstyle=\"vertical-align:top;\">\n");
          buffer.append("                    </label>\n");
          buffer.append("               </tr>");
          buffer.append("            </coltable0>\n");


          keyInt++;
          key="txtid"+keyInt;
          // Row 0 uses the "xci_" id and row 1 the "njx_" id, both built by prefixing the
          // attribute's own id.
          if (l==0) descriptionId="xci_"+attributes[j].getAttributeDescriptionID();
          if (l==1) descriptionId="njx_"+attributes[j].getAttributeDescriptionID();
          buffer.append("            <coltable0 width=\"150\" takefullheight=\"true\" tablestyle=\"border-style: solid; border-width: 1 1 0 0; border-color: #000000\">\n");
          buffer.append("               <tr>");
          buffer.append("                    <hdist width=\"5\">\n");
          buffer.append("                    </hdist>\n");
          if (l==0 || l==1)
            {
            // The extra id fields are display-only, so their ids come only from the prefixes
            // above.
            buffer.append("                    <field valueprop=\""+key+"\" width=\"150\" flush=\"server\" noborder=\"true\" displayonly=\"true\">\n");
            }
          else
            {
            buffer.append("                    <field valueprop=\""+key+"\" width=\"150\" flush=\"server\" noborder=\"true\" popupmethod=\"openIdValueCombo\">\n");
            }
          buffer.append("                    </field>\n");
          buffer.append("               </tr>");
          buffer.append("               <vdist height=\"100%\">");
          buffer.append("               </vdist>");
          buffer.append("            </coltable0>\n");

          m_dynamicProperties.add(key);
          m_txtidProps.put(key,descriptionId);

          resolvedDescription=attributeName;
          if (descriptionId!=null && !descriptionId.equals("")) resolvedDescription=replaceLiteralFromProject(m_project,m_mlFile,descriptionId);
          // When the njx_ text still contains "njx_", it is taken as unresolved and the base id's
          // description is shown instead; the xci_ row has no such fallback.
          if (l==1 && resolvedDescription.indexOf("njx_")!=-1)  resolvedDescription=replaceLiteralFromProject(m_project,m_mlFile,
                attributes[j].getAttributeDescriptionID());

          length=resolvedDescription.length();

          rows=11;
          if (length<400) rows=5;
          else if (length<500) rows=6;
          else if (length<600) rows=8;
          else if (length<700) rows=9;
          else if (length<800) rows=10;

          textPropName="text"+keyInt;
          buffer.append("            <coltable0 width=\"100%\" tablestyle=\"border-style: solid; border-width: 1 1 0 0; border-color: #000000\">\n");
          buffer.append("               <tr>");
          buffer.append("                    <hdist width=\"5\">\n");
          buffer.append("                    </hdist>\n");
          buffer.append("                    <text valueprop=\""+textPropName+"\" width=\"100%\" flush=\"server\" rows=\""+rows+"\" textareastyle=\"border:0\">\n");
          buffer.append("                    </text>\n");
          buffer.append("               </tr>");
          buffer.append("            </coltable0>\n");

          m_dynamicProperties.add(textPropName);
          // These entries carry the prefixed id, so a text edit here reaches only entries with
          // that same prefixed id.
          attribute=new TagAttribute(m_controlName,ranges[i],attributes[j].getAttributeName(),descriptionId,resolvedDescription,
                attributes[j].getAttributeModus());
          m_textProps.put(textPropName,attribute);

          modus=attributes[j].getAttributeModus();
          if (modus==null || modus.equals("")) attribute.m_modus="optional";

          modusKey=textPropName+"modus";
          buffer.append("            <coltable0 width=\"130\" takefullheight=\"true\"  tablestyle=\"border-style: solid; border-width: 1 1 0 0; border-color: #000000\">\n");
          buffer.append("               <tr>");
          buffer.append("                     <hdist width=\"5\">");
          buffer.append("                     </hdist>");
          buffer.append("                     <radiobutton valueprop=\""+modusKey+"\" value=\"obligatory\" width=\"20\">");
          buffer.append("                     </radiobutton>");
          buffer.append("                     <hdist width=\"5\">");
          buffer.append("                     </hdist>");
          buffer.append("                     <label name=\"Obligatory\" asplaintext=\"true\" width=\"100%\">\n");
          buffer.append("                     </label>\n");
          buffer.append("               </tr>");
          buffer.append("               <tr>");
          buffer.append("                     <hdist>");
          buffer.append("                     </hdist>");
          buffer.append("                     <radiobutton valueprop=\""+modusKey+"\" value=\"sometimesobligatory\">");
          buffer.append("                     </radiobutton>");
          buffer.append("                     <hdist>");
          buffer.append("                     </hdist>");
          buffer.append("                     <label name=\"Sometimes obligatory\" asplaintext=\"true\">\n");
          buffer.append("                     </label>\n");
          buffer.append("               </tr>");
          buffer.append("               <tr>");
          buffer.append("                     <hdist>");
          buffer.append("                     </hdist>");
          buffer.append("                     <radiobutton valueprop=\""+modusKey+"\" value=\"optional\">");
          buffer.append("                     </radiobutton>");
          buffer.append("                     <hdist>");
          buffer.append("                     </hdist>");
          buffer.append("                     <label name=\"Optional\" asplaintext=\"true\">\n");
          buffer.append("                     </label>\n");
          buffer.append("               </tr>");

          buffer.append("               <vdist height=\"100%\">");
          buffer.append("               </vdist>");
          buffer.append("            </coltable0>\n");
          m_dynamicProperties.add(modusKey);

          buffer.append("        </itr>\n");
          }
        }
       
        
        }
  }
  // The footer rule and closing tags end the page XML.
  buffer.append("        <hline color=\"#000000\" height=\"1\">\n");
  buffer.append("        </hline>\n");
  buffer.append("    </pagebody>\n");
  buffer.append("</page>\n");


  // The page is registered under a fixed key, and createURL returns the URL built from that key.
  String pageKey="com.zallador.cis.editor.documentationeditor";
  IDynamicPageMgmt dymMgmt=m_sessionContext.getDynamicPageMgmt();
  dymMgmt.addDynamicPage(buffer.toString(),pageKey,findPageApplication());
  m_pageURL=dymMgmt.createURLString(pageKey);

  // The English CSV is read from the same path onSave uses, without the doubled-extension trim, to
  // collect its sorted text keys.
  String fullName=Params.getMultiLanguageDirectoryWS(m_project)+"en/"+m_mlFile+".csv";
  CSVFile csvFile=new CSVFile();
  csvFile.readFromFileSystem(fullName);

  Object[] objArr=csvFile.getSortedTextKeys();
  m_preparedTextkeys=new ValidValueLine[objArr.length];
  for (int i=0; i<objArr.length; i++)
    {
    // Each key becomes one choice line for the id popups served by findValidValuesFor.
    m_preparedTextkeys[i]=new ValidValueLine(objArr[i].toString());
    }

  }


/**
 * One documented item holds the control (tag), its range, an attribute name (null for the range
 * itself), the description id, the shown text and the modus.
 */
public class TagAttribute
{
String m_tag,m_range,m_attribute,m_descriptionId,m_text,m_modus;
boolean m_modified;

public TagAttribute(String tag, String range, String attribute, String descriptionId, String text, String modus)
  {
  m_tag=tag;
  m_range=range;
  m_attribute=attribute;
  m_descriptionId=descriptionId;
  m_text=text;
  // A text still wrapped in $ signs counts as unresolved and is stored as null.
  if (m_text!=null && m_text.startsWith("$") && m_text.endsWith("$")) m_text=null;
  m_modus=modus;
  }

/**
 * Marks both this entry and the outer editor as modified, so onSave writes the wizard and this
 * entry's CSV line.
 */
public void setText(String text)
  {
  try
    {
    m_isModified=true;
    m_modified=true;
    m_text=text;
    }
  catch (DocumentationEditorNullPointerException npe)
    {
    return;
    }
  }
}

/**
 * Only keys starting with "txt", such as txtid2, get the CSV keys; rangetxtidN and textN keys get
 * an empty list.
 */
@Override
public ValidValueLine[] findValidValuesFor(String propName)
  {
  try
    {
    if (propName.startsWith("txt")) return m_preparedTextkeys;
    else return new ValidValueLine[0];
    }
  catch (DocumentationEditorNullPointerException npe)
    {
    return null;
    }
  }

}
