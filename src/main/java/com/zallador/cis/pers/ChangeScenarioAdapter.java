package com.zallador.cis.pers;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.TEXTGRIDCollection;

/**
 * Interaction logic adapter for page "perschangescenario.html".
 */
public class ChangeScenarioAdapter extends Adapter
{
  /**
   * Data of "Scenario" in page "Perschangescenario".
   */
  TEXTGRIDCollection m_scenarios = new TEXTGRIDCollection();

  /**
   * Adapter that is informed about the selected scenario.
   */
  PersFilterEditAdapter m_persFilterEditAdapter;

  /////////////////////////////////////////////////
  // Getters/Setters
  /////////////////////////////////////////////////

  public TEXTGRIDCollection getScenarios()
  {
    return m_scenarios;
  }

  /////////////////////////////////////////////////
  // Events
  /////////////////////////////////////////////////

  public void onScenarioSelected()
  {
    // Every selected item is reported and each one closes the page, so the grid is expected to
    // allow a single selection.
    for (ScenariosItem i : (Iterable<ScenariosItem>) m_scenarios)
    {
      if (i.getSelected())
      {
        // The scenario is handed back to the editing adapter before this page closes.
        m_persFilterEditAdapter.reactOnScenarioChanged(i.getName());
        closePage();
      }
    }
  }

  //////////////////////////////////
  // Public Methods
  //////////////////////////////////

  public void prepare(PersFilterEditAdapter p_persFilterEditAdapter)
  {
    // The editing adapter must be set here before onScenarioSelected runs, otherwise that call
    // fails with a null reference.
    m_persFilterEditAdapter = p_persFilterEditAdapter;
    // The grid is cleared first so that calling prepare again does not repeat entries.
    m_scenarios.clear();
    PersonalizationScenarioSequence scenarios = Personalization.getScenarioSequence(findSessionContext());
    // Without a scenario sequence in the session context there is nothing to choose from, so this
    // is treated as a hard error.
    if (scenarios == null)
    {
      throw new Error("No personalization sequence accessible");
    }
    String[] al = scenarios.getScenarioSequence();
    for (int i = 0; i < al.length; i++)
    {
      // One grid line per scenario, in the order the sequence returns them.
      ScenariosItem test = new ScenariosItem();
      test.setName(al[i]);
      m_scenarios.add(test);
    }
  }

  //////////////////////////////////
  // Standard methods: init, reactOn<x>, findAdapter, ...
  //////////////////////////////////

  /**
   * init is called first for every page. The method is empty to show its availibility.
   */
  public void init()
  {
  }

  /**
   * Called once at the beginning of an interaction process if the slider replaces a
   * parent slider. This means that the content of the region is replaced.
   * It will not be called if the slider is page-dependent.
   * This method can be used to initialize the domain model or to utilize the
   * the time when the content of the region changes to execute timed tasks.
   */
  public void reactOnDataTransferStart()
  {
    super.reactOnDataTransferStart();
  }

  /**
   * Called once at the end of an interaction process if the slider replaces a
   * parent slider. This means that the content of the region is replaced.
   * It will not be called if the slider is page-dependent.
   */
  public void reactOnDataTransferEnd()
  {
    super.reactOnDataTransferEnd();
  }

  /**
   * This method will only be called in main slider. Main slider means a slider
   * that has no parent slider.
   */
  public void reactOnDataCollectionStart()
  {
    super.reactOnDataCollectionStart();
  }

  /**
   * This method will only be called in main slider. Main slider means a slider
   * that has no parent slider.
   */
  public void reactOnDataCollectionEnd()
  {
    super.reactOnDataCollectionEnd();
  }

  //////////////////////////////////
  // Contained classes
  //////////////////////////////////

  public class ScenariosItem
  {
    String m_name;

    public String getName()
    {
      return m_name;
    }

    public void setName(String p_name)
    {
      try
      {
        m_name = p_name;
      }
      catch (ChangeScenarioAdapterException e)
      {
        return;
      }
    }

    boolean m_selected;

    public boolean getSelected()
    {
      return m_selected;
    }

    public void setSelected(boolean p_selected)
    {
      try
      {
        m_selected = p_selected;
      }
      catch (ChangeScenarioAdapterException e)
      {
        return;
      }
    }
  }
}
