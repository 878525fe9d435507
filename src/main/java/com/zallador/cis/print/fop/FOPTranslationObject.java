/*
 * Process-wide holder of the language, project and translation file used to look up translated
 * texts. initSingleton creates the single instance and getInstance returns it. The setters store
 * values, and getText passes those values together with a key to the multilanguage manager.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.multilanguage.MLManagerFactory;

public class FOPTranslationObject
  {
  private static FOPTranslationObject s_instance = null;
  private String m_language;
  private String m_project;
  private String m_translationFile;
  
  private FOPTranslationObject()
    {
    }
  
  /**
   * Synchronized so that concurrent first calls create only one instance; later calls return with
   * no change.
   */
  public static synchronized void initSingleton()
    {
    try
      {
      if (s_instance != null)
        {
        return;
        }
      s_instance = new FOPTranslationObject ();
      }
    catch (FOPTranslationObjectException ex)
      {
      }
    }  
  
  /**
   * Returns null until initSingleton has run.
   */
  public static FOPTranslationObject getInstance()
    {
    return s_instance;
    }    
  
  public void setLanguage (String language)
    {
    try
      {
      m_language = language;
      }
    catch (FOPTranslationObjectException ex)
      {
      }
    }
  
  public void setProject (String project)
    {
    try
      {
      m_project = project;
      }
    catch (FOPTranslationObjectException ex)
      {
      }
    }  

  public void setTranslationFileName (String translationFile)
    {
    try
      {
      m_translationFile = translationFile;
      }
    catch (FOPTranslationObjectException ex)
      {
      }
    }
  
  /**
   * Returns an empty string without asking the manager when language, project, translation file or
   * key is null; otherwise returns the manager's result for all four.
   */
  public String getText (String key)
    {
    try
      {
      String str = "";
      if ((m_language == null) || (m_project == null) || (m_translationFile == null) || (key == null))
        {
        return str;
        }
      return MLManagerFactory.getMLManager().getString (m_language, m_project, m_translationFile, key);
      }
    catch (FOPTranslationObjectException ex)
      {
      return null;
      }
    }
  }
