package com.zallador.cis.pers;

/**
 * One personalization aspect of a page: the aspect group, the statement
 * (access path) that it references, its edit status and its description.
 */
public class AspectInfo
{
  String m_aspect;
  String m_accessPath;
  int    m_dataType;
  String m_comment;

  /**
   * Construct.
   * @param aspect       name of aspect group
   * @param statement    statement which references the aspect
   * @param editStatus   0 = visibility value, 1 = status value
   * @param description  description of the aspect
   */
  public AspectInfo(String aspect,String statement,int editStatus,String description)
  {
    m_aspect = aspect;
    // The referencing statement is what getAccessPath returns.
    m_accessPath = statement;
    // The edit status is stored and returned as the data type: 0 for a visibility value, 1 for a
    // status value.
    m_dataType = editStatus;
    m_comment = description;
  }

  public String getAspect()
  {
    return m_aspect;
  }

  public String getAccessPath()
  {
    return m_accessPath;
  }

  public int getDataType()
  {
    return m_dataType;
  }

  public String getComment()
  {
    return m_comment;
  }
}
