package com.zallador.cis.editor;

/**
 * Application error of the editor: a literal of a literal file (application) with up to three
 * parameters, which the page shows as its error message.
 */
public class CIAppException extends Exception
{
  String m_application;
  String m_literal;
  String m_param1;
  String m_param2;
  String m_param3;

  public CIAppException(String application, String literal)
  {
    // Shorter constructors fill the missing parameters with null, so getParam1 to getParam3 may
    // return null.
    this(application, literal, null, null, null);
  }

  public CIAppException(String application, String literal, String param1)
  {
    this(application, literal, param1, null, null);
  }

  public CIAppException(String application, String literal, String param1, String param2)
  {
    this(application, literal, param1, param2, null);
  }

  public CIAppException(String application, String literal, String param1, String param2, String param3)
  {
    // The message joins application and literal with "/", so "ed" and "E1" give "ed/E1"; a null
    // part shows as "null" in the message.
    super(application + "/" + literal);
    m_application = application;
    m_literal = literal;
    m_param1 = param1;
    m_param2 = param2;
    m_param3 = param3;
  }

  public String getApplication() { return m_application; }

  public String getLiteral() { return m_literal; }

  public String getParam1() { return m_param1; }

  public String getParam2() { return m_param2; }

  public String getParam3() { return m_param3; }
}
