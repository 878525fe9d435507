package com.zallador.cis.pers;

import com.zallador.cis.gui.protocol.PersProposalInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Objects of this class collect the personalization aspects and proposals
 * of a page for the maintenance mode.
 * 
 */
public class PersonalizationMetaData implements IPersonalizationConstants
{
  ArrayList m_aspects;
  ArrayList m_proposals;
  
  /**
   * Construct a metadata object with no aspects and proposals.
   */
  public PersonalizationMetaData()
  {
    m_aspects = new ArrayList();
    m_proposals = new ArrayList();
  }

  /**
   * Get a list of all aspects defined in this meta data.
   * @return list of all aspects defined
   */
  public String[] getAspects()
  {
    // The set removes duplicates while the list keeps first-seen order of aspect names.
    ArrayList aspects = new ArrayList();
    HashSet   aspectsSet = new HashSet();
    
    Iterator metaDataAspectIterator = m_aspects.iterator();
    while (metaDataAspectIterator.hasNext())
    {
      AspectInfo metaDataAspect = (AspectInfo)metaDataAspectIterator.next();
      String aspect = metaDataAspect.getAspect();
      if (!aspectsSet.contains(aspect))
      {
        aspectsSet.add(aspect);
        aspects.add(aspect);
      }
    }
    String[] aspectArray = new String[aspects.size()];
    aspects.toArray(aspectArray);
    return aspectArray;
  }

  /**
   * Get aspect information for the given aspect.
   * @return the aspect infos belonging to the given aspect
   */
  public AspectInfo[] getPersonalizationAspects(String aspectName)
  {
    ArrayList matchingAspects = new ArrayList();
    Iterator metaDataAspectIterator = m_aspects.iterator();
    while (metaDataAspectIterator.hasNext())
    {
      AspectInfo metaDataAspect = (AspectInfo)metaDataAspectIterator.next();
      // getAspect() is assumed non-null; a null aspect name throws here.
      if (metaDataAspect.getAspect().equals(aspectName))
      {
        matchingAspects.add(metaDataAspect);
      }
    }
    AspectInfo[] matchingAspectArray = new AspectInfo[matchingAspects.size()];
    matchingAspects.toArray(matchingAspectArray);
    return matchingAspectArray;
  }

  /**
   * Returns a snapshot array of the proposals in the order they were added.
   */
  public ProposalInfo[] getProposals()
  {
    try
    {
      ProposalInfo[] proposals = new ProposalInfo[m_proposals.size()];
      m_proposals.toArray(proposals);
      return proposals;
    }
    catch (PersonalizationMetaDataException exc)
    {
      return null;
    }
  }

  /**
   * Add proposal information.
   * @param proposalInfo  the proposal information to add
   */
  public void addProposalInfo(PersProposalInfo proposalInfo)
  {
    try
    {
      ProposalInfo proposal = new ProposalInfo(proposalInfo);
      m_proposals.add(proposal);
    }
    catch (PersonalizationMetaDataException exc)
    {
    }
  }
  
  /**
   * Add personalization aspect .
   * @param aspect       name of aspect group
   * @param statement    statement which references the aspect
   * @param editStatus   open for editing or only readable
   * @param description  description of the aspect
   * <br><br>
   */
  protected void addPersonalizationAspect(String aspect,String statement,int editStatus,String description)
  {
    try
    {
      AspectInfo aspectInfo = new AspectInfo(aspect,statement,editStatus,description);
      m_aspects.add(aspectInfo);
    }
    catch (PersonalizationMetaDataException exc)
    {
    }
  }

 }
