package com.zallador.cis.pers;

import com.zallador.cis.gui.protocol.PersProposalInfo;

/**
 * One proposal of a page: the property that receives the proposal value
 * and its description.
 */
public class ProposalInfo
{
  String m_accessPath;
  String m_comment;

  /**
   * Construct from the proposal information of the page's access path.
   */
  public ProposalInfo(PersProposalInfo proposalInfo)
  {
    // The access path is the proposal's property, the full name of the parameter that receives the
    // proposal value.
    m_accessPath = proposalInfo.getProperty();
    m_comment = proposalInfo.getComment();
  }

  public String getAccessPath()
  {
    return m_accessPath;
  }

  public String getComment()
  {
    return m_comment;
  }
}
