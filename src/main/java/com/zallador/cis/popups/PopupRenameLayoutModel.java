/*
 * Popup for entering a new layout file name. init shows the current name as the default and binds
 * the project name, old file name and tree node in the session context. onOk reads those values
 * back and passes them, with the new name, to the MFWorkplaceAdapter's renameOk, then closes. The
 * three-argument init must run before onOk so the session values exist.
 */
package com.zallador.cis.popups;

import com.zallador.cis.workplace.IWorkplace;
import com.zallador.cis.workplace.MFWorkplaceAdapter;
import com.zallador.cis.workplace.MFWorkplaceTreeNodeGeneral;

////////////////////////////////////////////////////////////////////

public class PopupRenameLayoutModel
  extends com.zallador.cis.server.Adapter
{
  String m_newFileName;
  IWorkplace workplace;
////////////////////////////////////////////////////////////////////
//Getter Setter  
  public String getNewFileName()
  {
    return this.m_newFileName;
  }
  public void setNewFileName(String newFN)
  {
  	try{
    m_newFileName=newFN;
  	}
   catch(PopupRenameLayoutModelIOException e)
   {
   
   }
  }
////////////////////////////////////////////////////////////////////  
//Buttons
  public void onCancel()
  {
    closePage();
  }
  public void onOk()
  {
    
  	MFWorkplaceAdapter mfwpAdapter = (MFWorkplaceAdapter)findAdapter(MFWorkplaceAdapter.class);
  	
  	// Reads back the three values that init bound under the same keys.
  	String project_name = (String)(findSessionContext().lookup("compositeintegrator/layoutpainter/renameproject", false));
  	String file_name = (String)(findSessionContext().lookup("compositeintegrator/layoutpainter/renameLayout", false));
  	MFWorkplaceTreeNodeGeneral temp_treeNodeGeneral = (MFWorkplaceTreeNodeGeneral)(findSessionContext().lookup("compositeintegrator/layoutpainter/renametreenode", false));
    // A null or empty name closes the popup without renaming. An unchanged default still calls
    // renameOk with the old name.
    if (m_newFileName!=null && !m_newFileName.equals(""))
	    mfwpAdapter.renameOk(project_name, file_name, m_newFileName, temp_treeNodeGeneral);

	  closePage ();
  }
////////////////////////////////////////////////////////////////////  
  @Override
  public void init()
  {
    
  }
////////////////////////////////////////////////////////////////////  
  //file holder für newLayoutName
  public void init(String selectedProjectName, String selectedLayoutFileName, MFWorkplaceTreeNodeGeneral treeNode_clicked)
  {
    try
    {
    // Starts the input with the current name so it can be edited.
    m_newFileName=selectedLayoutFileName;
    this.findSessionContext().bind("compositeintegrator/layoutpainter/renameLayout", selectedLayoutFileName);
    this.findSessionContext().bind("compositeintegrator/layoutpainter/renameproject", selectedProjectName);
    this.findSessionContext().bind("compositeintegrator/layoutpainter/renametreenode", treeNode_clicked);
    }
    catch(PopupRenameLayoutModelIOException ex)
    {  
    
    }
  }
////////////////////////////////////////////////////////////////////
  
  @Override
  public void reactOnDataTransferStart()
  {
    // These data transfer and collection overrides only call the superclass methods.
    super.reactOnDataTransferStart();
  }
  @Override
  public void reactOnDataTransferEnd()
  {
    super.reactOnDataTransferEnd();
  }
  @Override
  public void reactOnDataCollectionStart()
  {
    super.reactOnDataCollectionStart();
  }
  @Override
  public void reactOnDataCollectionEnd()
  {
    super.reactOnDataCollectionEnd();
  }
////////////////////////////////////////////////////////////////////
  
}
