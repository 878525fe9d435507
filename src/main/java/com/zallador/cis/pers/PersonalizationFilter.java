package com.zallador.cis.pers;

import com.zallador.cis.server.AdapterLine;
import com.zallador.cis.server.IFilterDataCollection;
import com.zallador.cis.server.SequenceLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Holds the filter and proposal values of a personalization scenario
 * for one page.
 */
public class PersonalizationFilter implements IFilterDataCollection, IPersonalizationFilterInfo
{
  String m_scenario;
  String m_application;
  String m_filterName;
  // Filter values grouped by object path
  HashMap m_replaceValues;
  // Filter values by complete property name
  HashMap m_replaceValuesDirect;
  // Proposal values
  HashMap m_proposalValues;
  
  /**
   * Construct.
   */
  public PersonalizationFilter(String scenario,
                               String application,
                               String filterName)
  {
    m_replaceValues     = new HashMap();
    m_replaceValuesDirect     = new HashMap();
    m_proposalValues    = new HashMap();
    m_scenario = scenario;
    m_application = application;
    m_filterName = filterName;
  }
  
  /**
   * Get scenario from which the filter is created.
   */
  public String getScenario()
  {
    return m_scenario;
  }

  /**
   * Get application from which the filter is created.
   */
  public String getApplication()
  {
    return m_application;
  }
  
  /**
   * Get filtername from which the filter is created.
   */
  public String getFilterName()
  {
    return m_filterName;
  }

  /**
   * Set new scenario.
   */
  protected void setScenario(String scenario)
  {
    try
    {
      m_scenario = scenario;
    }
    catch (PersonalizationFilterException exc)
    {
    }
  }
  
  /**
   * Do the personalization filtering on a list of lines constructed
   * during an output mapping.
   */
  @Override
  public void filterPropertyValues(List list)
  {
  // Add new lines after current index having the given values.
    ArrayList indexedMoreLines = new ArrayList();
    
    // Level -1 means top level; mapStack keeps one more entry than nameStack, the root map at
    // position 0, hence the level + 1 indexing.
    int level = -1;
    List nameStack = new ArrayList();
    List nameStack2 = new ArrayList();
    List mapStack = new ArrayList();

    String absolutePath = "";

    HashMap filterProperties = null;
    // Root-level filter values are stored under the empty path, as setFilterValue puts keys
    // without a dot.
    filterProperties = (HashMap)m_replaceValues.get(absolutePath);
    if (filterProperties != null)
    {
      filterProperties = (HashMap)filterProperties.clone();
    }
    mapStack.add(filterProperties);
    
    int index = -1;
    Iterator lines = list.iterator();
    while (lines.hasNext())
    {
      index++;
      SequenceLine line = (SequenceLine)lines.next();

      // begin of a group
      if (line.getType() == 1) 
      {
        level++; 
        // nameStack holds names with indices replaced by "*", so one filter applies to every row;
        // nameStack2 keeps the real names for the inserted lines.
        nameStack.add(level,convertPropertyName(line.getName()));
        nameStack2.add(level,line.getName());
        // Filter values are looked up by the path with converted indices
        String filterPath = buildObjectPath(nameStack);
        absolutePath = buildObjectPath(nameStack2);
        filterProperties = (HashMap)m_replaceValues.get(filterPath);
        if (filterProperties != null)
        {
          // A copy is used so removing or changing entries during output cannot alter the stored
          // filter.
          filterProperties = (HashMap)filterProperties.clone();
        }
        mapStack.add(filterProperties);
        continue; 
      }
      // end of a group
      if (line.getType() == 2) 
      {
        // At group end, every filter value in the group is queued as a new line inserted before
        // the end line, for properties the output did not contain.
        if (filterProperties != null)
        {
          if (filterProperties.size() != 0)
          {
            Set keySet = filterProperties.keySet();
            Iterator keys = keySet.iterator();
            while (keys.hasNext())
            {
              String key = (String)keys.next();
              String value = (String)filterProperties.get(key);
              if (value == null)
              {
                 continue;
              }
              InsertInfo insertInfo = new InsertInfo();
              insertInfo.m_index = index;
              AdapterLine adapterLine = 
                new AdapterLine(absolutePath + '.' + key,value,key);
              adapterLine.wasChanged();
              insertInfo.m_object = 
                new SequenceLine(
                  0,
                  absolutePath + '.' + key,
                  adapterLine);
              indexedMoreLines.add(insertInfo);
            }
          }
        }
        nameStack.remove(level);
        nameStack2.remove(level);
        // The group's map is popped, and the enclosing group's map becomes current again.
        mapStack.remove(level + 1);
        level--;
        absolutePath = buildObjectPath(nameStack);
        // Only the nameStack2 path survives, since this line overwrites the previous one.
        absolutePath = buildObjectPath(nameStack2);
        filterProperties = (HashMap)mapStack.get(level + 1);
        continue; 
      }
      if (filterProperties == null)
      {
        continue;
      }
      // A property line only changes when the current group has a filter value for its end
      // property name.
      String filterValue = (String)filterProperties.get(line.getRefModelLine().getEndPropertyName());
      if (filterValue == null)
      {
        continue;
      }
      // Inform the model line about the changed value
      line.getRefModelLine().setValue(filterValue);
      filterProperties.remove(line.getRefModelLine().getEndPropertyName());
    }
    // Leftover root-level values are queued after the last line, outside of any group.
    if (filterProperties != null)
    {
      if (filterProperties.size() != 0)
      {
        Set keySet = filterProperties.keySet();
        Iterator keys = keySet.iterator();
        while (keys.hasNext())
        {
          String key = (String)keys.next();
          String value = (String)filterProperties.get(key);
          if (value == null)
          {
             continue;
          }
          InsertInfo insertInfo = new InsertInfo();
          insertInfo.m_index = index + 1;
          AdapterLine adapterLine = new AdapterLine(key,value,key);
          adapterLine.wasChanged();
          insertInfo.m_object = 
            new SequenceLine(
              0,
              key,
              adapterLine);
              indexedMoreLines.add(insertInfo);
        }
      }
    }
    // Insert the additional lines starting from the end in order to reflect the changed list.
    // We begin from the end having the highest indices.
    int runIndex;
    // Inserting from the last entry backwards keeps the earlier recorded indices valid;
    // front-first inserts would shift them.
    for (runIndex = indexedMoreLines.size() - 1; runIndex >= 0; runIndex--)
    {
      InsertInfo moreLines = (InsertInfo)indexedMoreLines.get(runIndex);
      list.add(moreLines.m_index,moreLines.m_object);
    }
  }

  /**
   * Set the value for the given statement.
   * @param working          the working part of the statement.
   * @param value            the filter value.
  */
  public void setFilterValue(String working,String value)
  {
    // The direct map keeps the full name for saving and lookup, while the grouped map serves
    // filterPropertyValues.
    m_replaceValuesDirect.put(working,value);
    // "a.b.c" splits into path "a.b" and property "c"; a name without a dot goes under the empty
    // path.
    int split = working.lastIndexOf('.');
    String absolutePath = null;
    String propertyName = null;
    if (split < 0)
    {
      absolutePath = "";
      propertyName = working;
    }
    else
    {
      absolutePath = working.substring(0,split);
      propertyName = working.substring(split + 1);
    }
    HashMap filterProperties;
    filterProperties = (HashMap)m_replaceValues.get(absolutePath);
    if (filterProperties == null)
    {
      filterProperties = new HashMap();
      m_replaceValues.put(absolutePath,filterProperties);
    }
    filterProperties.put(propertyName,value);
  }

  /**
   * Get the value for the statement <code>working</code>.
   * @param working          the working part of the statement.
   * @return String with replace or null.
   */
  @Override
  public String getFilterValue(String working)
  {
    try
    {
      return (String)m_replaceValuesDirect.get(working);
    }
    catch (PersonalizationFilterException exc)
    {
      return null;
    }
  }

  /**
   * Get all filter values collected in this object.
   * @return Properties with the filter values.
   */
  @Override
  public Properties getAllFilterValues()
  {
    Properties filterProperties = new Properties();
    Iterator keys = m_replaceValuesDirect.keySet().iterator();

    while (keys.hasNext())
    {
      String key = (String)keys.next();
      String value = getFilterValue(key);
      if (value != null)
      {
        filterProperties.put(key,value);
      }
    }
    return filterProperties;
  }


  /**
   * Set the value for the given proposal
   * @param property         the full name of the parameter of model document.
   * @param value            the constructed string value.
   * <br><br>
   */
  public void setPropsalValue(String property,String value)
  {
    try
    {
      m_proposalValues.put(property,value);
    }
    catch (PersonalizationFilterException exc)
    {
    }
  }

  /**
   * Get the proposal value for the given property of the application document.
   * @param property         the full name of the parameter of any scalar
   *                         of the application document.
   * <br><br>
   * @return constructed proposal string value.
   */
  @Override
  public String getProposalValue(String property)
  {
    try
    {
      return (String)m_proposalValues.get(property);
    }
    catch (PersonalizationFilterException exc)
    {
      return null;
    }
  }

  /**
   * Get all proposal values collected in this filter.
   * @return Properties with the proposal values.
   */
  @Override
  public Properties getAllProposalValues()
  {
    Properties proposalProperties = new Properties();
    Iterator keys = m_proposalValues.keySet().iterator();

    while (keys.hasNext())
    {
      String key = (String)keys.next();
      String value = getProposalValue(key);
      if (value != null)
      {
        proposalProperties.put(key,value);
      }
    }
    return proposalProperties;
  }

  /**
   * Clear all proposals constructed or used in this filter.
   */
  public void clearAllProposals()
  {
    try
    {
      m_proposalValues.clear();
    }
    catch (PersonalizationFilterException exc)
    {
    }
  }


  private String convertPropertyName(String propertyName)
  {
    try
    {
      String newname = propertyName;
      int currentPos = 0;
      int openBracketPos;
      int closeBracketPos;
      while (true)
      {
        // "rows[3].x" becomes "rows[*].x", which matches the grouped filter paths.
        openBracketPos = newname.indexOf('[',currentPos);
        if (openBracketPos < 0) break;
        // The search for ']' starts at currentPos, not after '[', so a ']' before '[' ends the
        // loop.
        closeBracketPos = newname.indexOf(']',currentPos);
        if (closeBracketPos < openBracketPos) break;
        newname = 
          newname.substring(0,openBracketPos + 1) + "*" +
          newname.substring(closeBracketPos);
        currentPos = closeBracketPos + 1;
      }
      return newname;
    }
    catch (PersonalizationFilterException exc)
    {
      return null;
    }
  }
  
  private void outputNameStack(List nameStack)
  {
    try
    {
      int index;
      for (index = 0;index < nameStack.size();index++)
      {
        System.out.print(nameStack.get(index));
      }
      System.out.println();
    }
    catch (PersonalizationFilterException exc)
    {
    }
  }
  
  private String buildObjectPath(List uspIds)
  {
    try
    {
      String absolutePath = "";
      // Names are joined with dots and no trailing dot, e.g. ["a","b"] gives "a.b"; an empty list
      // gives "".
      int poolSize = uspIds.size();
      int index;
      for (index = 0;index < poolSize;index++)
      {
        absolutePath += (String)uspIds.get(index);
        if (index == poolSize - 1)
        {
          continue;
        }
        absolutePath += '.';
      }
      return absolutePath;
    }
    catch (PersonalizationFilterException exc)
    {
      return null;
    }
  }

/**
 * Element for collecting sequence lines to be inserted into
 * the current sequence.
 *
 */
public class InsertInfo
{
  int          m_index;
  SequenceLine m_object;
}

}
