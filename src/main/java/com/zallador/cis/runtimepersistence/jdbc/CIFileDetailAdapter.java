package com.zallador.cis.runtimepersistence.jdbc;

import com.zallador.cis.server.Adapter;

/**
 * CIFileDetailAdapter is the adapter class for the dialog to view the details of a file.
 */
public class CIFileDetailAdapter extends Adapter
{
  /**
   * Set by CIFileAdapter.onShowDetail before the popup opens; null until then.
   */
  String   m_fileContent;

  /**
   * getFileContent
   * @return The value of the FileContent property
   */  
  public String getFileContent()
  {
    return m_fileContent;
  }

  /**
   * setFileContent
   * @param fileContent is the value for the FileContent property
   */    
  public void setFileContent( String fileContent )
  {
    try
    {
      // Holds the concatenated chunks exactly as received, "" when the key has no rows.
      m_fileContent = fileContent;
    }
    catch(CIFileDetailAdapterException e)
    {
      // ignored
    }
  }

  @Override
  public void init()
  {
  }

  @Override
  public void reactOnDataTransferStart()
  {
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
}
