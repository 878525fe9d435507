package com.zallador.cis.pers;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IFilterDataCollection;
import com.zallador.cis.server.util.ObjectAccessUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This is the executing personalization part on adapter level.
 * This class handles the personalization scenario sequence specified
 * via a call to Personalization.defineScenarioSequenceInContext().
 */
public class PersonalizationAdapterInfo implements IPersonalizationConstants, IFilterDataCollection
{
  Adapter             m_model;
  boolean             m_lookedForPersonalizationFilter;
  PersonalizationFilter m_filter;
  
  public PersonalizationAdapterInfo(Adapter model)
  {
    m_lookedForPersonalizationFilter = false;
    m_model = model;
    // Register itself in the adapter
    model.applyFilterDataCollection(this);
  }

  /**
   * Checks if the maintenance mode is active.
   * @return true = maintenance is active. 
   */
  public boolean getMaintenanceActive()
  {
    try
    {
      // findSessionContext is not checked for null here, unlike in
      // Personalization.findPersonalizationFilterInfo.
      Boolean isActive = (Boolean)m_model.findSessionContext().
                                         lookup("compositeintegrator/personalization/maintenanceactive",false);
      // No binding yet counts as maintenance off.
      if (isActive == null)
      {
        return false;
      }
      return isActive.booleanValue();
    }
    catch (PersonalizationAdapterInfoException lookupException)
    {
      // the lookup failed
    	return false;
    }
  }

  /**
   * Get the current personalization filter.
   * @return The current personalization filter object or null.
   */
  public PersonalizationFilter getPersonalizationFilterDC()
  {
    return m_filter;
  }
  
  public void onPersEdit()
  {
    // The filter is created on first edit if none exists, so maintenance always has a filter
    // object to edit, bound to the first scenario.
    if (m_filter == null)
    {
      m_filter = Personalization.findPersonalizationFilter(
                                                          Personalization.getScenarioSequence(m_model.findSessionContext()),
                                                m_model,
                                                true);
    }
    ((PersFilterEditAdapter)m_model.findAdapter(PersFilterEditAdapter.class)).prepare(
      Personalization.findPersonalizationMetaData(m_model),
      m_filter,
      m_model);
    // The edit adapter is prepared before the popup opens, so the page renders with the metadata
    // and filter already in place.
    m_model.openPopup("/HTMLBasedGUI/persfilteredit.html");
    String title = 
      m_model.replaceLiteralFromProject("HTMLBasedGUI",
                                        "persfilteredit",
                                        "title");
    m_model.setPopupTitle(title);
  }

  /**
   * Apply the proposals of the current filter to the given application document.
   * <p> If no proposals are maintained, nothing happens.
   * @param model       Application document.
   */
  public void applyProposals(Adapter model)
  {
    // The search runs once per instance; later calls reuse m_filter even if files change.
    determineFilter();
    if (m_filter == null)
    {
       return; 
    }
    Properties proposalProperties = m_filter.getAllProposalValues();
    Iterator proposalsIterator = proposalProperties.keySet().iterator(); 
    while (proposalsIterator.hasNext())
    {
      String key = (String)proposalsIterator.next();
      // Blank keys and values are skipped so empty proposals never overwrite model properties.
      if ((key == null) ||
          (key.trim().length() == 0))
      {
        continue;
      }
      String value = proposalProperties.getProperty(key);
      if ((value == null) ||
          (value.trim().length() == 0))
      {
        continue;
      }
      // Properties that cannot be written are skipped.
      try
      {
        // Each property is set on its own, so one failing write does not stop the rest.
        ObjectAccessUtil.setPropertyValue(model,key,value);
      }
      catch (Throwable writeException)
      {
         // we ignore any exception ...
      }
    }
  }

  /**
   * Get the current proposals object.
   * <p>If no personalization filter is available null is returned.
   * @return proposal Properties object with proposal values of this filter.
   */
  public Properties getAllProposalValues()
  {
    try
    {
      determineFilter();
      if (m_filter == null)
      {
        return null;
      }
      return m_filter.getAllProposalValues();
    }
    catch (PersonalizationAdapterInfoException lookupException)
    {
      // the lookup failed
      return null;
    }
  }


  @Override
  public void filterPropertyValues(List sequenceLines)
  {
    try
    {
      determineFilter();
      if (m_filter == null)
      {
        return;
      }
      m_filter.filterPropertyValues(sequenceLines);
    }
    catch (PersonalizationAdapterInfoException lookupException)
    {
      // the lookup failed
    }
  }

  /**
   * Determine the personalization filter of this page if it 
   * is not yet got and store into field.
   * Note that this method must not be called before the adapter
   * is registered in the session management.
   */
  private void determineFilter()
  {
    if (!m_lookedForPersonalizationFilter)
    {
      // The flag is set before the lookup, so a missing sequence is not searched again on later
      // calls.
      m_lookedForPersonalizationFilter = true;
  
      PersonalizationScenarioSequence sequence = 
      (PersonalizationScenarioSequence)m_model.findSessionContext().lookup(
        "compositeintegrator/personalization/scenariosequence",
        false);
      if (sequence == null)
      {
        return;
      }
      // With createIfNotExists false, m_filter stays null when no scenario has a file.
      m_filter = Personalization.findPersonalizationFilter(sequence,m_model,false);
    }
  }
}
