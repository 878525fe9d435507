package com.zallador.cis.pers;

import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.PersFilterInfo;
import com.zallador.cis.gui.protocol.PersProposalInfo;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CheckAccessPath;
import com.zallador.cis.server.Params;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This static class is the interface to the personalization part of the product.
 * It provides methods to initialize personalization from the application code.
 */
public class Personalization implements IPersonalizationConstants
{
  /**
   * Switch maintenance mode on in the given session context.
   */
  public static void switchPersonalizationMaintenanceOn(ILookupContext context)
  {
    try
    {
      context.bind("compositeintegrator/personalization/maintenanceactive",new Boolean(true));
    }
    catch (PersonalizationException lookupException)
    {
      // PersonalizationException is unchecked.
    }
  }
  
  /**
   * Switch maintenance mode off in the given session context.
   */
  public static void switchPersonalizationMaintenanceOff(ILookupContext context)
  {
    try
    {
      context.bind("compositeintegrator/personalization/maintenanceactive",new Boolean(false));
    }
    catch (PersonalizationException lookupException)
    {
      // PersonalizationException is unchecked.
    }
  }

  /**
   * Write the scenario sequence into the given session context.
   * Personalization uses this scenario sequence to find the filter
   * of a page.
   */
  public static void defineScenarioSequenceInContext(ILookupContext context,
                                                     PersonalizationScenarioSequence scenarioSequence)
  {
    try
    {
      context.bind("compositeintegrator/personalization/scenariosequence",scenarioSequence);
    }
    catch (PersonalizationException lookupException)
    {
      // PersonalizationException is unchecked.
    }
  }

  /**
   * Get the scenario sequence from the context.
   * @param context    the current context in which the scenario sequence was stored.
   * @return the PersonalizationScenarioSequence in this context or null.
   */
  public static PersonalizationScenarioSequence getScenarioSequence(ILookupContext context)
  {
    try
    {
      return (PersonalizationScenarioSequence)context.lookup("compositeintegrator/personalization/scenariosequence",true);
    }
    catch (PersonalizationException lookupException)
    {
    	return null;
    }
  }

  /**
   * Find the personalization filter information for the given adapter
   * from the scenario sequence stored in its session context.
   * <p>
   * IF THERE IS NO PERSONALIZATION SCENARIO SEQUENCE STORED OR NO FILTER MAINTAINED
   * FOR THE SEQUENCE, NULL IS RETURNED.
   * @param adapter     an application document.
   * <br><br>
   * @return an IPersonalizationFilterInfo for the given page.
   */
  public static IPersonalizationFilterInfo findPersonalizationFilterInfo(Adapter adapter)
  {
    ILookupContext sessionContext = adapter.findSessionContext();
    // A null context means the adapter is not yet known to session management, so lookups cannot
    // run at all.
    if (sessionContext == null)
    {
      throw new Error("model is not yet registered in session management; "  +
                      "init() method not yet processed");
    }
    // The false flag is passed here, where getScenarioSequence passes true; a missing sequence
    // yields null and so a null result.
    PersonalizationScenarioSequence scenarioSequence = (PersonalizationScenarioSequence)
                                                       sessionContext.lookup(
                                                         "compositeintegrator/personalization/scenariosequence",
                                                         false);
    if (scenarioSequence == null)
    {
      return (IPersonalizationFilterInfo)null;
    }

    PersonalizationFilter filter =     
      findPersonalizationFilter(scenarioSequence,adapter,false);
    
    return filter;
  }
  
  /**
   * Collect the personalization meta data (filters and proposals) of the
   * page of the given adapter.
   * Only for internal use; therefor the method is not public.
   */
  protected static PersonalizationMetaData findPersonalizationMetaData(Adapter adapter)
  {
    String pageFileName = adapter.findPageFileName();
    // Strips the ".html" suffix, so "order.html" yields the page name "order"; a file name shorter
    // than five characters makes substring throw.
    String pageName = pageFileName.substring(0,pageFileName.length() - ".html".length());
    String application = adapter.findPageApplication();
     
    // Each filter becomes one aspect of metaData, in the order CheckAccessPath returns them.
    PersFilterInfo[] persFilterInfos = CheckAccessPath.getInstance().findPersonalizationFilters(application,pageName);
    PersonalizationMetaData metaData = new PersonalizationMetaData();
    int counter;
    for (counter = 0;counter < persFilterInfos.length;counter++)
    {
      PersFilterInfo persFilterInfo = persFilterInfos[counter];
      // Type 0 is the default for any filter whose type is null or not "EDITSTATUS".
      int type = 0;
      // filters of type EDITSTATUS are marked with 1
      if (persFilterInfo.getType() != null && persFilterInfo.getType().equals("EDITSTATUS"))
      {
        type = 1;
      }
      metaData.addPersonalizationAspect(persFilterInfo.getGroup(),
                                        persFilterInfo.getProperty(),
                                        type, 
                                        persFilterInfo.getComment());
    }
    PersProposalInfo[] persProposalInfos = CheckAccessPath.getInstance().findPersonalizationProposals(application,pageName);
    for (counter = 0;counter < persProposalInfos.length;counter++)
    {
      PersProposalInfo persProposalInfo = persProposalInfos[counter];
      metaData.addProposalInfo(persProposalInfo);
    }
    return metaData;
  }

  
  /**
   * Find the personalization filter for the given model
   * from the scenario sequence. 
   * Only for internal use; therefor the method is not public.
   * @param scenarioSequence
   * @param adapter
   * @param createIfNotExists  create a new filter for the first scenario if none is found.
   * @return the filter found or created, or null.
   */
  protected static PersonalizationFilter findPersonalizationFilter(PersonalizationScenarioSequence scenarioSequence,
                                                                   Adapter adapter,
                                                                   boolean createIfNotExists)
  {
    String application = adapter.findPageApplication();
    String pageFileName = adapter.findPageFileName();
    // Same page-name derivation as findPersonalizationMetaData; both must agree with the file name
    // readFilter builds.
    String pageName = pageFileName.substring(0,pageFileName.length() - ".html".length());
    PersonalizationFilter personalizationFilter = null;
    String[] scenarios = scenarioSequence.getScenarioSequence();

    int scenarioCounter;
    // Scenarios are tried in sequence order and the first one with a readable filter file wins, so
    // earlier entries override later ones.
    for (scenarioCounter = 0;
         scenarioCounter < scenarios.length;
         scenarioCounter++)
    {
      String scenario = scenarios[scenarioCounter];
      personalizationFilter = readFilter(scenario,application,pageName);
      if (personalizationFilter != null)
      {
        return personalizationFilter;
      }
    }
    // After the loop the variable is always null here, since any hit returned inside it.
    if (personalizationFilter != null)
    {
      return personalizationFilter;
    }
    if (createIfNotExists == false)
    {
      return null;
    }
    // A new filter is always bound to the first scenario, so saving it writes the most specific
    // file; an empty sequence makes scenarios[0] throw.
    personalizationFilter = new PersonalizationFilter(scenarios[0],application,pageName);
    
    return personalizationFilter;
  }

  /**
   * Persist the filter for the given scenario and page.
   * Only for internal use; therefor the method is not public.
   */
  protected static void persistFilter(PersonalizationFilter filter)
  {
    try
    {
      ArrayList accumulation = new ArrayList();
      
      // Both filters and proposals go into one file, each line tagged "FILTER" or "PROPOSAL" with
      // key and value, which is the three-column layout readFilter expects.
      Properties filterProperties = filter.getAllFilterValues();
      Enumeration filterPropertyNames = filterProperties.propertyNames();
      Object objectName;
      while (filterPropertyNames.hasMoreElements())
      {
        objectName = filterPropertyNames.nextElement();
        String key = (String)objectName;
        String value = filterProperties.getProperty(key);
        // Null values are skipped so each written line has exactly three columns.
        if (value == null)
        {
           continue;
        }
        accumulation.add(CSVManager.encodeString(new String[] {"FILTER",key,value}));
      }
      Properties proposalProperties = filter.getAllProposalValues();
      Enumeration proposalPropertyNames = proposalProperties.propertyNames();
      Object proposalName;
      while (proposalPropertyNames.hasMoreElements())
      {
        proposalName = proposalPropertyNames.nextElement();
        String key = (String)proposalName;
        String value = proposalProperties.getProperty(key);
        if (value == null)
        {
          continue;
        }
        accumulation.add(CSVManager.encodeString(new String[] {"PROPOSAL",key,value}));
      }
      String[] lines = new String[accumulation.size()];
      accumulation.toArray(lines);
      // The directory is created before writing so a first save for an application does not fail
      // on a missing folder.
      String directory = Params.getPersonalizationDirectoryName(filter.getApplication()); 
      FileManager.ensureThatDirectoryExists(directory);
      // The file name is scenario, underscore, page name and ".csv", e.g. "C_B_order.csv";
      // readFilter looks up exactly this pattern.
      FileManager.writeStringsIntoTextFile(
        directory + filter.getScenario() + "_" + filter.getFilterName() + ".csv",
        lines);
    }
    catch (PersonalizationException persistException)
    {
      // the filter is not persisted
    }
  }

  private static PersonalizationFilter readFilter(String scenario,
												                          String application,
																	        String pageName)
  {
    try
    {
      String directory = Params.getPersonalizationDirectoryName(application);
	    String fileName = directory + scenario + "_" + pageName + ".csv" ;
	    // A missing file means no filter for this scenario, so the caller moves on to the next
	    // scenario.
	    if (!FileManager.checkIfFileExists(fileName))
	    {
	      return null;
	    }
      String[] lines = FileManager.readTextFileIntoStrings(fileName,true);
      String[] lineElements;
      PersonalizationFilter filter = new PersonalizationFilter(scenario,application,pageName);
      int lineCounter;
      for (lineCounter = 0; lineCounter < lines.length; lineCounter++)
      {
        lineElements = CSVManager.decodeString(lines[lineCounter]);
        // Lines that do not split into exactly three columns are ignored rather than failing the
        // whole read.
        if (lineElements.length != 3)
        {
          continue;
        }
        // Lines whose first column is neither tag are dropped silently.
        if (lineElements[0].equals("FILTER"))
        {
          filter.setFilterValue(lineElements[1],lineElements[2]);
        }
        else if (lineElements[0].equals("PROPOSAL"))
        {
          filter.setPropsalValue(lineElements[1],lineElements[2]);
        }
      }
      return filter;
    }
    catch (PersonalizationException readException)
    {
      return null;
    }
  }

}
