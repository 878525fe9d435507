/*
 * Builds an in-memory model of editor controls from an XML string and answers lookups on it. init
 * runs a SAX parser whose listener calls the add methods in document order, remembering the
 * current tag, tag group and data type so that attribute, subnode and value elements attach to the
 * latest one. Tags and data types live in hashtables keyed by name, and tag groups in an ordered
 * vector searched linearly. Queries that take a page name drop tags and attributes whose blacklist
 * holds that name, ignoring case, and filterDatatypes narrows each data type's valid values to one
 * product code.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.VectorUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Configuration implements IConfiguration
{
	
	/**
	 * Data type names, matched ignoring case, that mark an attribute as a file name input in
	 * isFileNameInput and findFileExtensionsForDataType.
	 */
	final String DT_IMAGENAME = "imagefilename";
	final String DT_CSSNAME = "cssfilename";
	
	/**
	 * Maps tag name to TagConfig; a later tag with the same name replaces the earlier one.
	 */
	private Hashtable m_tags; //all nodes
	private Hashtable m_dataTypes; //all datatypes saved here
	/**
	 * Kept in insertion order; duplicate names are allowed and lookups by name use the first
	 * match.
	 */
	private Vector m_tagGroups; //all tag groups saved here
	/**
	 * Product code from the last filterDatatypes call; DataType.applyFilter compares separator
	 * names with this field, so it must be set before that method runs.
	 */
	private String m_procuctCode;

	
	/**
	 * Sets the product code first, then refilters every data type present; data types added later
	 * stay unfiltered and return all their values.
	 */
	public void filterDatatypes(String productCode)
	{
		try
		{
			m_procuctCode = productCode;
			Enumeration enm = m_dataTypes.elements();
			while(enm.hasMoreElements())
			{
				DataType element = (DataType)enm.nextElement();
				element.applyFilter(productCode);
			}
		}
		catch (ConfigurationException e)
		{
			return;
		}
	}

	/**
	 * Named group of tag names; the sub node strings are not checked against m_tags.
	 */
	class TagGroupConfig
	{
		String m_tagName;
		Vector m_subNodes;
		
		public TagGroupConfig()
		{
			m_subNodes = new Vector();
			
		}
	};
	
	/**
	 * m_attributes holds AttributeConfig entries in declaration order and m_subNodes holds tag
	 * names; addTag always sets m_blacklists, to an empty array when there is no blacklist.
	 */
	class TagConfig
	{
		String m_tagName;
		String m_helpText;
		Vector m_attributes;
		Vector m_subNodes;
		String[] m_blacklists;
		
		public TagConfig()
		{
			m_attributes = new Vector();
			m_subNodes = new Vector();
		}
		
	};
	
	/**
	 * m_blacklists stays null when the attribute element has no blacklist, which the blacklist
	 * check treats as not blacklisted.
	 */
	class AttributeConfig
	{
		String m_name;
		String m_dataTypeName;
		String m_inputtype;
		String m_helptext;
		String[] m_blacklists = null;
	};

	
	/**
	 * m_validValues keeps every ValidValueLine in XML order, separator lines included;
	 * m_validValuesFiltered stays null until applyFilter runs.
	 */
	public class DataType
	{
		String m_name;
		Vector m_validValues;
		Vector m_validValuesFiltered;
		
		public String getName()
		{
			return m_name;
		}
		
		public DataType()
		{
			m_validValues = new Vector();
			m_validValuesFiltered = null;
		}
		
		/**
		 * Walks the values in order, tracking the product named by the most recent separator line;
		 * values before any separator belong to every product. Example with code P1: [A, sep P1,
		 * B, sep P2, C] yields [A, B]; separators are never copied.
		 */
		public void applyFilter(String productCode)
		{
			Vector validValuesTmp = new Vector();
			String productName = null;
			for (int i = 0; i < m_validValues.size(); i++)
			{
				ValidValueLine val = (ValidValueLine)m_validValues.get(i);
				// a separator line starts the values of the product named in it
				if (val.getId().equals("------------------------"))
				{
					productName = val.getName();
				}
				else
				{
					if (productName == null || productName.equals(m_procuctCode))
					{
						validValuesTmp.add(val);
					}
				}
			}

			m_validValuesFiltered = validValuesTmp;
		}
		
		/**
		 * Returns the filtered list once applyFilter has run, otherwise the full list with
		 * separator lines; either way the internal Vector itself is returned.
		 */
		public Vector findValidValues()
		{
			try
			{
				if (m_validValuesFiltered != null)
				{
					return m_validValuesFiltered;
				}
				else
				{
					return m_validValues;
				}
			}
			catch (ConfigurationException e)
			{
				return null;
			}
		}
	};


	
	/**
	 * True exactly when a tag with this name was registered; a null name makes Hashtable.get throw
	 * NullPointerException, which is not caught.
	 */
	public boolean isCISControl(String tagName)
	{
		try
		{
			TagConfig ctl = (TagConfig) m_tags.get(tagName);
			return ctl != null;
		}
		catch (ConfigurationException e)
		{
			return false;
		}
	}

	
	/**
	 * Unknown tags are controls for no page; a null page name matches no blacklist, so a known tag
	 * then yields true.
	 */
	public boolean isControlForPage(String tagName, String cisPageName)
	{
		TagConfig ctl = (TagConfig) m_tags.get(tagName);
		if (ctl == null)
		{
			return false;
		}

		return !checkIfBlackListedTag(cisPageName, ctl);
	}

	/**
	 * Hashtable order is unspecified, so the values are gathered into a Vector and sorted through
	 * VectorUtil.sortVector with the key name before being copied out.
	 */
	public DataType[] getAllDataTypes()
	{
		try
		{
			Vector datatypes = new Vector();
			Enumeration enm = m_dataTypes.elements();
			while(enm.hasMoreElements())
			{
				DataType element = (DataType)enm.nextElement();
				datatypes.add(element);
			}
            VectorUtil.sortVector(datatypes, "name", true);

			DataType[] datatypearray = new DataType[datatypes.size()];
            datatypes.copyInto(datatypearray);
			return datatypearray;
		}
		catch (ConfigurationException e)
		{
			return null;
		}
	}

	public Configuration()
	{
		m_tags = new Hashtable();
		m_dataTypes = new Hashtable();
		m_tagGroups = new Vector();
	}
	
	/**
	 * Any exception from parsing or from the add methods is printed and rethrown as an Error;
	 * elements handled before the failure stay registered.
	 */
	public void init(String configXml)
	{
		try
		{
			SAXParserFactory configParserFactory = SAXParserFactory.newInstance();
			// do not resolve external entities
			configParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			configParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser configParser = configParserFactory.newSAXParser();
			StringReader strReader = new StringReader(configXml);
			InputSource is = new InputSource(strReader);
			ConfigurationParserListener listener = new ConfigurationParserListener();
			// The listener writes into this instance, so every add call lands in these maps.
			listener.m_configuration = this;
			configParser.parse(is, listener);
			
			makeExtensionTagGroup();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new Error();
		}
	}

	

	/**
	 * Missing help text falls back to the tag name passed through StringMgmt.firstCharToUpperCase;
	 * the blacklist string is decoded by CSVManager into page names.
	 */
	public void addTag(String tagName, String helpText, String cisBlacklist)
	{
		TagConfig tc = new TagConfig();
		tc.m_tagName = tagName;
		tc.m_helpText = helpText;
		tc.m_blacklists = new String[0];
		if(cisBlacklist != null)
		{
			tc.m_blacklists = CSVManager.decodeString(cisBlacklist);
		}
		if(helpText == null)
		{
			tc.m_helpText = StringMgmt.firstCharToUpperCase(tagName);
		}

		// put replaces any earlier tag of the same name, discarding its attributes and sub nodes.
		m_tags.put(tagName,  tc);
	}

	public void addTagGroup(String tagGroupName)
	{
	try
	{
		TagGroupConfig tc = new TagGroupConfig();
		tc.m_tagName = tagGroupName;
		m_tagGroups.add(tc);
	}
	catch (ConfigurationException e)
	{
		return;
	}
	}
	
	

	/**
	 * The tag must already exist: an unknown or null tagName ends in a NullPointerException that
	 * is not caught here and aborts init.
	 */
	public void addAttribute(String tagName, String attributeName,
			String datatypeName,  String inputtype, String helptext, String blacklists)
	{
		AttributeConfig ac = new AttributeConfig();
		ac.m_name = attributeName;
		ac.m_dataTypeName = datatypeName;
		ac.m_inputtype = inputtype;
		ac.m_helptext = ac.m_name;

		if(blacklists != null)
		{
			ac.m_blacklists = CSVManager.decodeString(blacklists);
		}
		((TagConfig) m_tags.get(tagName)).m_attributes.addElement(ac);
	}

	/**
	 * An unknown parent throws NullPointerException, which this catch does not handle.
	 */
	public void addSubNode(String parentTagName, String subNodeTagName)
	{
		try
		{
			((TagConfig) m_tags.get(parentTagName)).m_subNodes.addElement(subNodeTagName);
		}
		catch (ConfigurationException e)
		{
			return;
		}
	}
	
	/**
	 * Adds to the first group with that name; if none matches, including a null group name, the
	 * sub node is dropped without error.
	 */
	public void addSubNodeTagGroup(String parentTagGroupName, String subNodeTagName)
	{
	int i;
	for(i=0; i < m_tagGroups.size(); i++)
	{
		TagGroupConfig tgc = (TagGroupConfig) m_tagGroups.get(i);
		if(tgc.m_tagName.equals(parentTagGroupName))
		{
			tgc.m_subNodes.addElement(subNodeTagName);
			return;
		}
	}
	}

	/**
	 * Keys come out in Hashtable order, which is unspecified, so callers get no stable ordering.
	 */
	public String[] getAllTags()
	{
		try
		{
			String[] result = new String[m_tags.size()];
			int i = 0;
			Enumeration key = m_tags.keys();
			while (key.hasMoreElements())
			{
				result[i] = (String) key.nextElement();
				i++;
			}
			return result;
		}
		catch (ConfigurationException e)
		{
			return null;
		}
	}

	/**
	 * Names come back in the order the taggroup elements were parsed.
	 */
	public String[] getAllTagGroups()
	{
		try
		{
			String[] result = new String[m_tagGroups.size()];
			int i;
			
			for(i=0; i<m_tagGroups.size(); i++)
			{
				TagGroupConfig tgc = (TagGroupConfig) m_tagGroups.get(i);
				result[i] = tgc.m_tagName;
			}
			return result;
		}
		catch (ConfigurationException e)
		{
			return null;
		}
	}

	
	/**
	 * Returns all attributes of a tag without blacklist filtering.
	 */
	 public String[] getAttributesForTag(String tagName)
	{
		try
		{
			// A null page name makes every blacklist check false, so all attributes are returned.
			return getAttributesForTag(tagName, null);
		}
				 
				 
		catch (ConfigurationException e)
		{
			return null;
		}

	}
	/**
	 * Returns the attributes of a tag that are not blacklisted for the given page.
	 */
	public String[] getAttributesForTag(String tagName, String cisPageName)
	{
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			if (tc == null)
			{
				return new String[0];
			}
			else
			{
				// Only the attribute's own blacklist is consulted, not the tag's; an attribute
				// blacklisted for pageA is skipped for pageA or PAGEA and kept for pageB.
				List li = new ArrayList();

				for (AttributeConfig ac : (Vector<AttributeConfig>)tc.m_attributes)
				{
					 //blacklist check for all Attributes
					if(checkIfBlackListedTagAttribute(cisPageName, ac))
						continue;
					li.add(ac.m_name);
				}
				String[] result = new String[li.size()];
				li.toArray(result);
				return result;
			}
		}
		catch (ConfigurationException e)
		{
			return null;
		}
	}
	
	/**
	 * Known tags never yield null here, because addTag fills in a default help text.
	 */
	public String getHelpTextForTag(String tagName)
	{
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			if (tc == null)
			{
				return null;
			}
			return tc.m_helpText;
		}
		catch (ConfigurationException e)
		{
			return null;
		}
	}

	/**
	 * Returns the sub nodes of a tag that are not blacklisted for the given page.
	 */

	public String[] getSubNodesForTag(String tagName, String cisPageName)
	{
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			if (tc == null)
			{
				return new String[0];
			}
			else
			{
				// Sub node names that are not declared tags have no TagConfig, so the blacklist
				// check receives null and keeps them.
				List li = new ArrayList();
				for (String subTag : (Vector<String>)tc.m_subNodes)
				{
					// blacklist check for sub tag
					 if(checkIfBlackListedTag(cisPageName,( TagConfig)m_tags.get(subTag)))
							continue;
					li.add(subTag);
				}
				String[] result = new String[li.size()];
				li.toArray(result);
				return result;
			}
		}
		catch (ConfigurationException e)
		{
			return null;
		}
	}
	
	 /**
	  * Case-insensitive search for the page name in the attribute's blacklist; a null page name,
	  * attribute or blacklist means not blacklisted.
	  */
	 private boolean checkIfBlackListedTagAttribute(String listType, AttributeConfig attributeConfig)
	 {
		try
		{
			if (listType != null && attributeConfig != null && attributeConfig.m_blacklists != null)
			{
				for (int i = 0; i < attributeConfig.m_blacklists.length; i++)
				{
					if (attributeConfig.m_blacklists[i].equalsIgnoreCase(listType))
					{
						return true;
					}
				}
			}
			return false;
			
		}
		catch (ConfigurationException e)
		{
			return false;
		}
		 
	 }
	
	
	/**
	 * Same test on a tag's blacklist, used by isControlForPage and for sub nodes and tag group
	 * members.
	 */
	private boolean checkIfBlackListedTag(String type, TagConfig tagNodeType)
	{
		try
		{
			if (type != null && tagNodeType != null && tagNodeType.m_blacklists != null)
			{
				for (int i = 0; i < tagNodeType.m_blacklists.length; i++)
				{
					if (tagNodeType.m_blacklists[i].equalsIgnoreCase(type))
					{
						return true;
					}
				}
			}
			return false;
			
		}
		catch (ConfigurationException e)
		{
			return false;
		}
	}

	/**
	 * Returns all sub nodes of a tag group without blacklist filtering.
	 */
	 public String[] getSubNodesForTagGroup(String tagGroupName)
		{
			try
			{
				int i;
				for(i=0; i < m_tagGroups.size(); i++)
				{
					TagGroupConfig tgc = (TagGroupConfig) m_tagGroups.get(i);
					if(tgc.m_tagName.equals(tagGroupName))
					{
						// The group's names are copied into a new array; a group that is never
						// found falls through to an empty array.
						String[] ret = new String[tgc.m_subNodes.size()];
						tgc.m_subNodes.copyInto(ret);
						return ret;
					}
				}
				return new String[0];
			}
			catch (ConfigurationException e)
			{
				return null;
			}
		}

	  /**
	   * Starts from the unfiltered members and drops each one whose tag blacklist holds the page
	   * name; members that are not declared tags are kept.
	   */
	  public String[] getSubNodesForTagGroup(String tagGroupName, String cisPageName)
	  {
				String[] xx =  getSubNodesForTagGroup(tagGroupName);
				
				List li = new ArrayList();
				int i;
				for(i = 0; i<xx.length; i++)
				{
					// blacklist for each tag
					if(checkIfBlackListedTag(cisPageName,(TagConfig)m_tags.get(xx[i])))
							continue;
					li.add(xx[i]);
				}
				String[] result = new String[li.size()];
				li.toArray(result);
				return result;
			}
		

	
	/**
	 * A repeated name replaces the earlier DataType together with its values.
	 */
	public void addDataType(String name)
	{
	try
	{
		DataType dt = new DataType();
		dt.m_name = name;
		m_dataTypes.put(name, dt);
	}
	catch (ConfigurationException e)
	{
		return;
	}
	}
	
	/**
	 * A null or unknown data type name throws NullPointerException, which is not caught, so a
	 * value element before any datatype element aborts init.
	 */
	public void addValidValueForDataType(String dataTypeName, String value, String desc)
	{
	try
	{
		DataType dt = (DataType) m_dataTypes.get(dataTypeName);
		dt.m_validValues.addElement(new ValidValueLine(value, desc));
	}
	catch (ConfigurationException e)
	{
		return;
	}
	}
	
	/**
	 * Finds the attribute's data type by linear search, then copies its valid values, filtered if
	 * filterDatatypes ran; an unknown tag, attribute or data type ends in the catch and yields an
	 * empty array.
	 */
	public ValidValueLine[] findValidValuesForTagAttribute(String tagName, String attribName)
	{
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			Enumeration enm = tc.m_attributes.elements();
			String dataTypeName = null;
			while(enm.hasMoreElements())
			{
				AttributeConfig ac = (AttributeConfig)enm.nextElement();
				if (ac.m_name.equals(attribName))
				{
					dataTypeName = ac.m_dataTypeName;
					break;
				}
			}
	
			DataType datatype = (DataType) m_dataTypes.get(dataTypeName);
			Vector result = datatype.findValidValues();
			ValidValueLine[] ret = new ValidValueLine[result.size()];
			result.copyInto(ret);
			return ret;
		}
		catch (Exception e)
		{
			return new ValidValueLine[0];
		}
	}
		
	/**
	 * Returns null when the tag is unknown, through the caught NullPointerException, or when no
	 * attribute has that name.
	 */
	public String findDataTypeForTagAttribute(String tagName, String attribName)
	{
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			Enumeration enm = tc.m_attributes.elements();
			AttributeConfig hitAc = null;
			while(enm.hasMoreElements())
			{
				AttributeConfig ac = (AttributeConfig)enm.nextElement();
				if (ac.m_name.equals(attribName))
				{
					hitAc = ac;
					break;
				}
			}
		
			if (hitAc == null) return null;
			return hitAc.m_dataTypeName;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * Same search as findDataTypeForTagAttribute, returning the inputtype attribute as read from
	 * the XML, which may be null.
	 */
	public String findInputTypeForTagAttribute(String tagName, String attribName)
	{
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			Enumeration enm = tc.m_attributes.elements();
			AttributeConfig hitAc = null;
			while(enm.hasMoreElements())
			{
				AttributeConfig ac = (AttributeConfig)enm.nextElement();
				if (ac.m_name.equals(attribName))
				{
					hitAc = ac;
					break;
				}
			}
		
			if (hitAc == null) return null;
			return hitAc.m_inputtype;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	/**
	 * True only when the attribute exists and its data type is one of the two file name types;
	 * every failure returns false.
	 */
	public boolean isFileNameInput(String tagName, String attribName)
	{
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			Enumeration enm = tc.m_attributes.elements();
			AttributeConfig hitAc = null;
			while(enm.hasMoreElements())
			{
				AttributeConfig ac = (AttributeConfig)enm.nextElement();
				if (ac.m_name.equals(attribName))
				{
					hitAc = ac;
					break;
				}
			}
		
			if (hitAc == null) return false;
			
			if ( !DT_IMAGENAME.equalsIgnoreCase(hitAc.m_dataTypeName)
						&& !DT_CSSNAME.equalsIgnoreCase(hitAc.m_dataTypeName))
			{
				return false;
			}
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * For file name attributes, returns the ids of the data type's valid values in order,
	 * otherwise null; an imagefilename attribute whose values have ids x and y yields [x, y].
	 */
	public String[] findFileExtensionsForDataType(String tagName, String attribName)
	{
		String[] result = null;
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			Enumeration enm = tc.m_attributes.elements();
			AttributeConfig hitAc = null;
			while(enm.hasMoreElements())
			{
				AttributeConfig ac = (AttributeConfig)enm.nextElement();
				if (ac.m_name.equals(attribName))
				{
					hitAc = ac;
					break;
				}
			}
		
			if (hitAc == null) return result;
			
			if ( !DT_IMAGENAME.equalsIgnoreCase(hitAc.m_dataTypeName)
				&& !DT_CSSNAME.equalsIgnoreCase(hitAc.m_dataTypeName))
			{
				return result;
			}
			
			ValidValueLine[] res = findValidValuesForTagAttribute(tagName, attribName);
			result = new String[res.length];
			for (int i = 0; i < res.length; i++)
			{
				result[i] = res[i].getId();
			}
			
			return result;
		}
		catch(Exception ex)
		{
			return result;
		}
	}
	
	public boolean checkIfDynamicValueHelpExists(String dataTypeName )
	{
		//Special Treatment for dynamic DataTypes (Property, textid, filenameinput, hotkeys and method)
		try
		{
			// A null name returns false; the match ignores case, so PROPERTY also counts.
			if ( dataTypeName != null 
					&& (
					dataTypeName.equalsIgnoreCase("property") || 
					dataTypeName.equalsIgnoreCase("method") || 
					dataTypeName.equalsIgnoreCase("textid") || 
					dataTypeName.equalsIgnoreCase("filenameinput") ||
					dataTypeName.equalsIgnoreCase("hotkeys")
					))
			{
				return true;
			}
			return false;
		}
		catch (ConfigurationException ex)
		{
			return false;
		}
		
	}
	
	/**
	 * An unknown attribute falls back to the attribute name itself, and an unknown tag gives null
	 * through the caught exception.
	 */
	public String findHelpTextForTagAttribute(String tagName, String attribName)
	{
		try
		{
			TagConfig tc = (TagConfig) m_tags.get(tagName);
			Enumeration enm = tc.m_attributes.elements();
			AttributeConfig hitAc = null;
			while(enm.hasMoreElements())
			{
				AttributeConfig ac = (AttributeConfig)enm.nextElement();
				if (ac.m_name.equals(attribName))
				{
					hitAc = ac;
					break;
				}
			}
		
			if (hitAc == null) return attribName;
			return hitAc.m_helptext;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	// currently does nothing
	private void makeExtensionTagGroup()
	{
	}

	/**
	 * Only start tags are handled, so nesting is never checked; context comes from the most recent
	 * tag, taggroup and datatype elements.
	 */
	class ConfigurationParserListener extends HandlerBase
	{
		/**
		 * A tag element clears m_currentTagGroup and a taggroup element clears m_currentTag, so a
		 * subnode attaches to whichever came last.
		 */
		String m_currentTag;
		String m_currentTagGroup;
		/**
		 * Never reset, so value elements keep going to the last datatype even after other
		 * elements.
		 */
		String m_currentDataType;
		Configuration m_configuration;

		
		/**
		 * Element names match ignoring case and unknown elements are skipped; exceptions other
		 * than ConfigurationException escape parse and make init throw an Error.
		 */
		public void startElement(String name, AttributeList atts) throws SAXException
		{
			try
			{
				if (name.equalsIgnoreCase("tag"))
				{
					String tagName = atts.getValue("name");
					String helpText = atts.getValue("helptext");
					String cisBlacklist = atts.getValue("blacklist");
					m_currentTag = tagName;
					m_currentTagGroup = null;
					m_configuration.addTag(tagName, helpText, cisBlacklist);
				}
				else if (name.equalsIgnoreCase("taggroup"))
				{
					String tagName = atts.getValue("name");
					
					m_currentTagGroup = tagName;
					m_currentTag = null;
					m_configuration.addTagGroup(tagName);
				}
				else if (name.equalsIgnoreCase("attribute"))
				{
					String attrName = atts.getValue("name");
					String dataTypeName = atts.getValue("datatype");
					String inputtype = atts.getValue("inputtype");
					String helptext = atts.getValue("helptext");
					String cisBlacklists = atts.getValue("blacklist");
					// Attribute elements without a name are skipped; one before any tag element
					// has a null current tag and aborts the parse.
					if (attrName != null)
					{
						m_configuration.addAttribute(m_currentTag, attrName, dataTypeName, inputtype, helptext, cisBlacklists);
					}
				}
				else if (name.equalsIgnoreCase("subnode"))
				{
					String tagName = atts.getValue("name");
					if (tagName != null)
					{
						// Inside a tag the name goes to that tag's sub nodes, otherwise to the
						// current tag group.
						if( m_currentTag!=null)
					      m_configuration.addSubNode(m_currentTag, tagName);
						else
						  m_configuration.addSubNodeTagGroup(m_currentTagGroup, tagName);
					}
				}
				else if (name.equalsIgnoreCase("datatype"))
				{
					String dataTypeName = atts.getValue("name");
					m_currentDataType = dataTypeName;
					m_configuration.addDataType(dataTypeName);
				}
				else if (name.equalsIgnoreCase("value"))
				{
					String value =  atts.getValue("id");
					String desc =  atts.getValue("name");
					m_configuration.addValidValueForDataType(m_currentDataType, value, desc);
				}
			}
			catch (ConfigurationException e)
			{
				return;
			}
		}
	}
}
