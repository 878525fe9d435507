package com.zallador.cis.pers;

import java.util.ArrayList;

/**
 * Objects of this class define the personalization scenario sequence.
 * 
 */
public class PersonalizationScenarioSequence implements IPersonalizationConstants
{
  ArrayList m_sequence;
  
  /**
   * Construct scenario sequence consisting of one scenario step.
   * @param scenario name of the root scenario.
   */
  public PersonalizationScenarioSequence(String scenario)
  {
    m_sequence  = new ArrayList();
    m_sequence.add(scenario);
  }

  /**
   * Construct scenario sequence consisting of several scenario steps.
   * @param  scenarios array with strings of scenario sequence. The
   *         scenarios are searched for a filter in this order.
   */
  public PersonalizationScenarioSequence(String[] scenarios)
  {
    m_sequence  = new ArrayList();
    for (int scenarioCounter = 0; scenarioCounter < scenarios.length; scenarioCounter++)
    {
      m_sequence.add(scenarios[scenarioCounter]);
    }
  }

  /**
   * Build the scenario sequence from combined scenario names.
   * <br><br><code>
   * values = {A, B, C} results in<br>
   * ["C_B_A", "C_B", "C"]<br>
   * </code>
   * @param  scenarios array with strings of scenario sequence.
   * @param  reverse not evaluated
   */
  public PersonalizationScenarioSequence(String[] scenarios, boolean reverse)
  {
    // For {A, B, C}: index 0 joins C_B_A, index 1 C_B, index 2 C, most specific first, so
    // findPersonalizationFilter tries the combined scenario before its parts.
    String[] sequences = new String[scenarios.length];
    for (int sequenceCounter = 0;
         sequenceCounter < sequences.length;
         sequenceCounter ++)
    {
      sequences[sequenceCounter] = ""; 
      // The inner loop runs from the last scenario down to the current index, adding "_" between
      // names but not after the last one.
      for (int scenarioCounter = scenarios.length - 1;
           scenarioCounter >= sequenceCounter;
           scenarioCounter --)
      {
        sequences[sequenceCounter] += scenarios[scenarioCounter];
        if (scenarioCounter != sequenceCounter)
        {
		      sequences[sequenceCounter] += "_";
        }
      }
    }
    m_sequence  = new ArrayList();
    for (int sequenceCounter = 0;
         sequenceCounter < sequences.length;
         sequenceCounter ++)
    {
      m_sequence.add(sequences[sequenceCounter]);    
    }
  }
  
  /**
   * Get scenario string for the complete sequence.
   * @return array with scenario values.
   */
  public String[] getScenarioSequence()
  {
    try
    {
      // A new array is returned on each call, so callers can change it without altering the
      // sequence.
      String[] stringArray = new String[m_sequence.size()];
      m_sequence.toArray(stringArray);
      return stringArray;
    }
    catch (PersonalizationScenarioSequenceException getException)
    {
      return null;
    }
    
  }
}
