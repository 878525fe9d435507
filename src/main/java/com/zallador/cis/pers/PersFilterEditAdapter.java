/*
 * Backs the page for editing a personalization filter. prepare loads the metadata aspects into a
 * tree, with one top node per service name and the aspects beneath it, fills the proposals grid
 * from the filter, marks the filter's scenario row and records a stamp string. Selecting a tree
 * node sets the current aspect, which the value, comment and visibility getters read.
 * onChangeScenario compares a fresh stamp with the stored one before opening the scenario popup,
 * whose choice comes back through reactOnScenarioChanged and re-runs prepare. Saving copies the
 * proposals into the filter and persists it, either directly or through a save page when several
 * scenarios exist.
 */
package com.zallador.cis.pers;

import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;

import java.util.List;
import java.util.Properties;

/**
 * Interaction logic adapter for page "persfilteredit.html".
 */
public class PersFilterEditAdapter extends Adapter implements IPersonalizationConstants
{
  /**
   * Meta data describing the personalization aspects and proposals.
   */
  private PersonalizationMetaData m_metaData;

  /**
   * Filter being edited: aspect values are read and written in it by access path, while proposals
   * are copied into it only on save.
   */
  private PersonalizationFilter m_filter;

  /**
   * Aspect selected in the tree through MyNODEInfo.reactOnSelect; null after each prepare, which
   * makes the aspect getters return null or false.
   */
  private AspectInfo m_currentAspectInfo;

  /**
   * Snapshot from stampCurrentScenario taken at the end of prepare; onChangeScenario compares
   * against it to detect edits.
   */
  private String m_scenarioStamp;

  /**
   * Scenario rows filled by init; prepare marks the row matching the filter, and
   * doSaveAndCloseWithNamedScenario reads the first marked row.
   */
  private TEXTGRIDCollection m_scenarios = new TEXTGRIDCollection();

  /**
   * Passed to Personalization.findPersonalizationFilter when the scenario changes; null in the
   * dummy setup.
   */
  private Adapter m_model;

  /////////////////////////////////////////////////
  // Getters/Setters
  /////////////////////////////////////////////////

  /**
   * Data of the proposals grid in page "Persfilteredit".
   */
  GRIDCollection m_proposals = new GRIDCollection();

  public GRIDCollection getProposals()
  {
    return m_proposals;
  }

  /**
   * Top nodes per service name with one child per aspect; its node list feeds the stamp.
   */
  TREECollection m_aspectTree = new TREECollection();

  public TEXTGRIDCollection getScenarios()
  {
    return m_scenarios;
  }

  public TREECollection getAspectTree()
  {
    return m_aspectTree;
  }

  /**
   * Returns true if the area for the visibility value of the current aspect is shown.
   */
  public boolean getVisibilityAreaVisible()
  {
    try
    {
      if (m_currentAspectInfo == null)
      {
        return false;
      }
      // Data type 0 shows this area, while the status getter below tests 1, so at most one of the
      // two areas is visible for an aspect.
      if (m_currentAspectInfo.getDataType() == 0)
      {
        return true;
      }
      return false;
    }
    catch (PersFilterEditAdapterException e)
    {
      return false;
    }
  }

  /**
   * Returns true if the area for the status value of the current aspect is shown.
   */
  public boolean getVisibilityStatusAreaVisible()
  {
    try
    {
      if (m_currentAspectInfo == null)
      {
        return false;
      }
      if (m_currentAspectInfo.getDataType() == 1)
      {
        return true;
      }
      return false;
    }
    catch (PersFilterEditAdapterException e)
    {
      return false;
    }
  }

  /**
   * Returns true if the button to delete the aspect value is visible.
   */
  public boolean getVisibilityRemoveValue()
  {
    try
    {
      if (m_currentAspectInfo == null)
      {
        return false;
      }
      // The button shows only while the filter holds a value for the selected aspect's access
      // path.
      String aspectValue = getAspectValue();
      if (aspectValue == null)
      {
        return false;
      }
      return true;
    }
    catch (PersFilterEditAdapterException e)
    {
      return false;
    }
  }

  /**
   * Field value for "AspectComment" in page "Persfilteredit".
   */
  public String getAspectComment()
  {
    try
    {
      if (m_currentAspectInfo == null)
      {
        return null;
      }
      return m_currentAspectInfo.getComment();
    }
    catch (PersFilterEditAdapterException e)
    {
      return null;
    }
  }

  /**
   * Field value for "AspectValue" in page "Persfilteredit".
   */
  public String getAspectValue()
  {
    try
    {
      if (m_currentAspectInfo == null)
      {
        return null;
      }
      // The value is read from the filter each time rather than cached, so onRemoveValue setting
      // null hides the remove button at once.
      return m_filter.getFilterValue(m_currentAspectInfo.getAccessPath());
    }
    catch (PersFilterEditAdapterException e)
    {
      return null;
    }
  }

  public void setAspectValue(String p_value)
  {
    try
    {
      if (m_currentAspectInfo == null)
      {
        return;
      }
      // Writes go straight into m_filter and change the stamp that onChangeScenario compares; they
      // are only stored when the filter is persisted.
      m_filter.setFilterValue(m_currentAspectInfo.getAccessPath(), p_value);
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  /**
   * Returns the scenario of the current filter.
   */
  public String getScenario()
  {
    try
    {
      return m_filter.getScenario();
    }
    catch (PersFilterEditAdapterException e)
    {
      return null;
    }
  }

  //////////////////////////////////
  // Standard methods: init, reactOn<x>, findAdapter, ...
  //////////////////////////////////

  /**
   * init is called first for every page. It fills the list of scenarios.
   */
  public void init()
  {
    try
    {
      String sessionId = m_interactionProcess.getSessionId();
      // Session ids starting with "TEMP" get dummy data; prepareDummy defines the scenario
      // sequence in the session context, so the lookup below finds it.
      if (sessionId.startsWith("TEMP"))
      {
        // Temporary session: use dummy data
        prepareDummy();
      }
      PersonalizationScenarioSequence scenarios = Personalization.getScenarioSequence(findSessionContext());
      // Each name becomes a ScenarioLine appended to m_scenarios; init appends without clearing
      // the list first.
      String[] al = scenarios.getScenarioSequence();
      for (int i = 0; i < al.length; i++)
      {
        ScenarioLine test = new ScenarioLine();
        test.m_scenario = al[i];
        m_scenarios.add(test);
      }
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  public void prepare(PersonalizationMetaData p_metaData,
                      PersonalizationFilter p_filter,
                      Adapter p_model)
  {
    // The current aspect is reset before the new filter is taken, so no getter reads an access
    // path against a filter it was not chosen for.
    m_currentAspectInfo = null;
    // Fill data
    m_metaData = p_metaData;
    m_filter = p_filter;
    m_model = p_model;
    // Configure the aspect tree
    m_aspectTree.clear();
    String[] serviceNames = m_metaData.getAspects();
    for (int i = 0; i < serviceNames.length; i++)
    {
      // Fill all aspect entries
      MyNODEInfo idn = new MyNODEInfo(serviceNames[i]);
      // The top node carries no AspectInfo, so selecting it is ignored and it adds only its text
      // to the stamp.
      m_aspectTree.addTopNode(idn, false);
      // Open the top node
      idn.setOpened(1);
      AspectInfo[] info = m_metaData.getPersonalizationAspects(serviceNames[i]);
      AspectInfo ti;
      for (int j = 0; j < info.length; j++)
      {
        ti = info[j];
        // Child nodes show the aspect comment and hold the AspectInfo that selecting them makes
        // current.
        MyNODEInfo idn2 = new MyNODEInfo(ti.getComment(), ti);
        m_aspectTree.addSubNode(idn2, idn, true, false);
      }
    }
    // Fill proposals
    m_proposals.clear();
    ProposalInfo[] proposals = m_metaData.getProposals();
    Properties props = p_filter.getAllProposalValues();
    // When the filter returns no proposal properties the grid stays empty even if the metadata
    // defines proposals; otherwise each row takes its value by access path, possibly null.
    if (props != null)
    {
      for (int i = 0; i < proposals.length; i++)
      {
        Proposal prop = new Proposal();
        prop.setName(proposals[i].getComment());
        prop.setValue(props.getProperty(proposals[i].getAccessPath()));
        prop.setAccessPath(proposals[i].getAccessPath());
        m_proposals.add(prop);
      }
    }
    // Determine selected scenario
    for (ScenarioLine i : (Iterable<ScenarioLine>) m_scenarios)
    {
      // Only rows whose name equals the filter's scenario are marked and all others are cleared,
      // so a selection from an earlier prepare does not carry over.
      if (i.getScenario().equals(p_filter.getScenario()))
      {
        i.setSelected(true);
      }
      else
      {
        i.setSelected(false);
      }
    }
    // Taken after the tree and grid are filled, so the stamp reflects the state just loaded.
    m_scenarioStamp = stampCurrentScenario();
  }

  private String stampCurrentScenario()
  {
    StringBuffer stamp = new StringBuffer();
    // Concatenates node texts, filter values and proposal paths and values in order: a top node
    // "Address - Data" with child "First Name" valued "true" and a proposal with path "p" and
    // value "x" give "Address - DataFirst Nametruepx", and a null value adds "null".
    List<MyNODEInfo> ni = (List<MyNODEInfo>) m_aspectTree.findListOfTreeNodes();
    for (MyNODEInfo node : ni)
    {
      stamp.append(node.getText());
      if (node.m_aspectInfo != null)
      {
        stamp.append(m_filter.getFilterValue(node.m_aspectInfo.getAccessPath()));
      }
    }
    for (int i = 0; i < m_proposals.size(); i++)
    {
      Proposal prop = (Proposal) m_proposals.get(i);
      stamp.append(prop.getAccessPath());
      stamp.append(prop.getValue());
    }
    return stamp.toString();
  }

  public void onSave()
  {
    // With one scenario there is nothing to choose, so the filter is saved under its own scenario;
    // otherwise the save page lets the user pick a row in m_scenarios.
    if (Personalization.getScenarioSequence(findSessionContext()).getScenarioSequence().length == 1)
    {
      doSaveAndClose();
    }
    else
    {
      switchToPage("persfiltereditsave.html");
    }
  }

  public void onSaveMultiScenarios()
  {
    doSaveAndCloseWithNamedScenario();
  }

  public void onBackToEdit()
  {
    try
    {
      switchToPage("persfilteredit.html");
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  public void onChangeScenario()
  {
    try
    {
      String newStamp = stampCurrentScenario();
      // A differing stamp means aspect values or proposals changed since the last prepare; the
      // yes/no popup then runs onChangeScenarioExecute only through its command, with null for the
      // other answer.
      if (!newStamp.equals(m_scenarioStamp))
      {
        ((PopupYesNoModel) findAdapter(PopupYesNoModel.class)).init(replaceLiteral("persfilteredit", "MsgUnsavedDataLost"),
          new ICommand()
          {
            public void execute ()
            {
              try
              {
                onChangeScenarioExecute();
              } catch (PersFilterEditAdapterException e) {
                return;
              }
            }
          },
          null);
        openPopup("/HTMLBasedGUI/popupyesno.html");
      }
      else
      {
        onChangeScenarioExecute();
      }
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  public void onChangeScenarioExecute()
  {
    try
    {
      ChangeScenarioAdapter csa = (ChangeScenarioAdapter) findAdapter(ChangeScenarioAdapter.class);
      // Handing this adapter to the popup lets its selection call back reactOnScenarioChanged.
      csa.prepare(this);
      openPopup("perschangescenario.html");
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  public void reactOnScenarioChanged(String p_newScenario)
  {
    try
    {
      // Builds a sequence holding only the chosen scenario and finds its filter for the current
      // model; prepare then reloads the tree, proposals, selection and stamp, dropping the
      // previous edits.
      PersonalizationScenarioSequence scenarioSequence = new PersonalizationScenarioSequence(p_newScenario);
      PersonalizationFilter filter = Personalization.findPersonalizationFilter(scenarioSequence,
                                                                               m_model,
                                                                               true);
      prepare(m_metaData, filter, m_model);
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  private void doSaveAndClose()
  {
    try
    {
      // Proposals
      m_filter.clearAllProposals();
      // Proposals are cleared and re-added from the grid, so rows removed with onRemoveProposal
      // are not kept; aspect values are already in the filter.
      for (int i = 0; i < m_proposals.size(); i++)
      {
        Proposal prop = (Proposal) m_proposals.get(i);
        m_filter.setPropsalValue(prop.getAccessPath(), prop.getValue());
      }
      // Persist filter data
      Personalization.persistFilter(m_filter);
      closePage();
    }
    catch (Throwable e)
    {
      // Any failure, including one from persistFilter, is logged and shown as an error message,
      // and the page stays open because closePage is not reached.
      ServerLog.appendException(e);
      String str = replaceLiteral(MLMSG, "PersFilterEditAdapter.msg1", e.toString());
      outputMessage(MT_ERROR, str);
    }
  }

  private void doSaveAndCloseWithNamedScenario()
  {
    // Determine the chosen scenario
    String selectedScenario = m_filter.getScenario();
    // The first selected row wins; with none selected the filter's own scenario is kept.
    for (ScenarioLine sl : (Iterable<ScenarioLine>) m_scenarios)
    {
      if (sl.getSelected())
      {
        selectedScenario = sl.getScenario();
        break;
      }
    }
    try
    {
      // Set the chosen scenario
      String oldScenario = m_filter.getScenario();
      // The filter is persisted under the selected scenario and then set back, so the in-memory
      // filter keeps the scenario it was loaded for.
      m_filter.setScenario(selectedScenario);
      // Proposals
      m_filter.clearAllProposals();
      for (int i = 0; i < m_proposals.size(); i++)
      {
        Proposal prop = (Proposal) m_proposals.get(i);
        m_filter.setPropsalValue(prop.getAccessPath(), prop.getValue());
      }
      // Persist filter data
      Personalization.persistFilter(m_filter);
      // Restore old scenario
      m_filter.setScenario(oldScenario);
      // Close page
      closePage();
    }
    catch (Throwable e)
    {
      ServerLog.appendException(e);
      String str = replaceLiteral(MLMSG, "PersFilterEditAdapter.msg2", e.toString());
      outputMessage(MT_ERROR, str);
    }
  }

  public void onNewProposal()
  {
    try
    {
      // The new row has null name, value and access path until the page fills it.
      m_proposals.add(new Proposal());
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  public void onRemoveProposal()
  {
    try
    {
      // Walking from the end keeps the indexes of rows not yet visited valid while selected rows
      // are removed.
      for (int i = m_proposals.size() - 1; i >= 0; i--)
      {
        Proposal prop = (Proposal) m_proposals.get(i);
        if (prop.getSelected())
        {
          m_proposals.remove(i);
        }
      }
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  public void onRemoveValue()
  {
    try
    {
      // Goes through setAspectValue, so nothing happens while no aspect is selected.
      setAspectValue(null);
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  private void prepareDummy()
  {
    try
    {
      PersonalizationScenarioSequence scenarioSequence = new PersonalizationScenarioSequence(new String[] {"A",
                                                                                                           "B",
                                                                                                           "C"},
                                                                                             true);
      Personalization.defineScenarioSequenceInContext(findSessionContext(), scenarioSequence);
      PersonalizationMetaData metaData = new PersonalizationMetaData();
      // The aspects fall under two service names, giving two top nodes; "Zip Code" has data type 1
      // and so shows the status area instead of the visibility area.
      metaData.addPersonalizationAspect("Address - Data", "firstNameVisible", 0, "First Name");
      metaData.addPersonalizationAspect("Address - Data", "lastNameVisible", 0, "Last Name");
      metaData.addPersonalizationAspect("Address - Data", "streetVisible", 0, "Street");
      metaData.addPersonalizationAspect("Address - Data", "street2Visible", 0, "Street (2)");
      metaData.addPersonalizationAspect("Address - Data", "zipCodeVisible", 1, "Zip Code");
      metaData.addPersonalizationAspect("Address - Data", "townVisible", 0, "Town");
      metaData.addPersonalizationAspect("Address - Function", "checkZipCodeVisible", 0, "Check ZIP Code");
      // prepare runs here before init has added any scenario rows, so no row is marked at this
      // point.
      prepare(metaData, new PersonalizationFilter("Dummy", "Dummy", "Dummy"), null);
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  //////////////////////////////////
  // Private methods
  //////////////////////////////////

  private void editAccessPath(AspectInfo p_ai)
  {
    try
    {
      // Besides the reset in prepare, this is the only place the current aspect is set.
      m_currentAspectInfo = p_ai;
    }
    catch (PersFilterEditAdapterException e)
    {
      return;
    }
  }

  //////////////////////////////////
  // Contained classes
  //////////////////////////////////

  public class MyNODEInfo extends NODEInfo
  {
    /**
     * Null for top nodes, which makes reactOnSelect ignore them and the stamp skip a filter value.
     */
    AspectInfo m_aspectInfo;

    public MyNODEInfo (String p_text)
    {
      super(p_text);
    }

    public MyNODEInfo (String p_text, AspectInfo p_aspectInfo)
    {
      super(p_text);
      m_aspectInfo = p_aspectInfo;
    }

    /**
     * Event method selected for "AspectTree" in page "Persfilteredit".
     */
    public void reactOnSelect()
    {
      try
      {
        if (m_aspectInfo == null)
        {
          return;
        }
        editAccessPath(m_aspectInfo);
      }
      catch (PersFilterEditAdapterException e)
      {
        return;
      }
    }

    /**
     * Toggle events are ignored.
     */
    public void reactOnToggle()
    {
    }
  }

  /**
   * Row of the proposals grid: the name is the metadata comment, the access path is the key for
   * the filter's proposal values and selected marks the row for onRemoveProposal.
   */
  public class Proposal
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
      catch (PersFilterEditAdapterException e)
      {
        return;
      }
    }

    String m_value;

    public String getValue()
    {
      return m_value;
    }

    public void setValue(String p_value)
    {
      try
      {
        m_value = p_value;
      }
      catch (PersFilterEditAdapterException e)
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
      catch (PersFilterEditAdapterException e)
      {
        return;
      }
    }

    String m_accessPath;

    public String getAccessPath()
    {
      return m_accessPath;
    }

    public void setAccessPath(String p_accessPath)
    {
      try
      {
        m_accessPath = p_accessPath;
      }
      catch (PersFilterEditAdapterException e)
      {
        return;
      }
    }
  }

  /**
   * Row of the scenario list; init sets the name through the field, and selected is set by prepare
   * and read when saving under a named scenario.
   */
  public class ScenarioLine
  {
    String m_scenario;

    public String getScenario()
    {
      return m_scenario;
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
      catch (PersFilterEditAdapterException e)
      {
        return;
      }
    }
  }
}
