/*
 * Shows an online help page and lets it be edited as HTML text. onStartEditor reads the file for
 * the current project, help id and language into m_html and switches to the editor page.
 * onSaveEditor replaces the file with m_html, while onCloseEditor discards the text; both return
 * to the display page. m_isPageInEditor records which page is active. buildHelpFileName rejects
 * any file whose canonical path leaves the home directory.
 */
package com.zallador.cis.popups;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;

import java.io.File;
import java.io.IOException;

public class PopupOnlineHelpModel extends Adapter
{
  private String m_project;
  private String m_helpId;
  private String m_language;
  /**
   * The page the display popup shows; setOnlineHelpURL and onCloseEditor set it to
   * m_onlineHelpURL.
   */
  private String m_subPageURL;
  private boolean m_isPageInEditor=false;
/////////////////////////////////////////////////////	
  private String m_onlineHelpURL;
  private	String m_html;  
	private String URL_POPUP_DISPLAY="/HTMLBasedGUI/popuponlinehelp.html";
  private	String URL_POPUP_EDITOR="/HTMLBasedGUI/popuponlinehelpeditor.html";
/////////////////////////////////////////////////////  
//Getter & Setter
  public String getProject()
  {
    return m_project;
  }
  public void setProject(String newProject)
  {
  	try{
    m_project=newProject;
  	}
    catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
    {
    
    }
  }
  public String getHelpId()
  {
    return m_helpId;
  }
  public void setHelpId(String newHelpId)
  {
  	try{
    m_helpId=newHelpId;
  	}
    catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
    {
    
    }
  }
  @Override
  public String getLanguage()
  {
    return m_language;
  }
  @Override
  public void setLanguage(String newLanguage)
  {
  	try{
    m_language=newLanguage;
    }
    catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
    {
    
    }
  }
  public String getSubPageURL()
  {
    return m_subPageURL;
  }
  public void setSubPageURL(String newSubPageURL)
  {
  	try{
    m_subPageURL=newSubPageURL;
  	}
    catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
    {
    
    }
  }
  public String getOnlineHelpURL()
  {
    return this.m_onlineHelpURL;
  }
  /**
   * Sets both URLs, so the display starts at the help URL.
   */
  public void setOnlineHelpURL(String onlineHelpURL)
  {
    try{
    m_onlineHelpURL=onlineHelpURL;
    m_subPageURL=onlineHelpURL;
	  }
	    catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
	    {
	    
	    }
  }
  public boolean getIsPageInEditor()
  {
    return m_isPageInEditor;
  }
  public String getHtml()
  {
    return this.m_html;
  }
  public void setHtml(String newHtml)
  {
  	try{
    m_html=newHtml;
  	}
    catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
    {
    
    }
  }
/////////////////////////////////////////////////////
//Button onOK
 public void onOK()
 {
  	try{
	  	m_isPageInEditor=false;
	 	  closePage();
  	}
   catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
   {
   
   }
 } //close onOK
  
//Button onStartEditor  
 public void onStartEditor()
 {
 	try{
		// When the name is rejected, nothing is read and the page does not change.
		String fileName=buildHelpFileName();
		if (fileName==null)
		  return;
		m_html=FileManager.readTextFileIntoString(fileName);
		 m_isPageInEditor=true;
		 	
		 this.switchToPage(URL_POPUP_EDITOR);
 	}
  catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
  {
  
  }
 } //close onStartEditor
  
//Button onCloseEditor
 public void onCloseEditor()
 {
 	try{
    m_isPageInEditor=false;
    // Returns the display to the help start URL and drops the edited text without saving it.
    m_subPageURL=this.m_onlineHelpURL;
    m_html=null;
    switchToPage(URL_POPUP_DISPLAY);
 	}
  catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
  {
  
  }
 } //close onCloseEditor
 
//Button onSaveEditor
 public void onSaveEditor()
 {
 	try{
 		 String fileName=buildHelpFileName();
 		 if (fileName==null)
 		   return;
 		 // The old file is deleted before writing, so the new text replaces it completely.
 		 FileManager.deleteFile(fileName);
     FileManager.writeStringIntoTextFile(fileName, m_html);
     m_isPageInEditor=false;
     m_html=null;

     switchToPage(URL_POPUP_DISPLAY);
 	}
  catch(PopupOnlineHelpModelArrayOutOfBoundsException e)
  {
  
  }
 } //close onSaveEditor

 /**
  * Builds home/project/helpId_language.html; project "p", id "intro" and language "en" give
  * home/p/intro_en.html. Returns null when the canonical path does not start with the canonical
  * home path plus a separator, or when resolving either path fails.
  */
 private String buildHelpFileName()
 {
   String cisHome=Params.getCISDirectoryName();
   String fileName=cisHome+"/"+m_project+"/"+m_helpId+"_"+this.m_language+".html";
   try
   {
     String base=new File(cisHome+"/").getCanonicalPath();
     // The appended separator stops a sibling directory such as "homeX" from passing the prefix
     // check against "home".
     if (!base.endsWith(File.separator))
       base=base+File.separator;
     String target=new File(fileName).getCanonicalPath();
     if (!target.startsWith(base))
       return null;
   }
   catch(IOException e)
   {
     return null;
   }
   return fileName;
 }

}


///////////////////////////////////////////////////////////////////////
//PopupOnlineHelp
/////////////////////////////////////////////////////////////////////
