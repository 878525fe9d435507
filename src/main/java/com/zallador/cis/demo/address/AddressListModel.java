/*
 * Backs the address search list: the four criteria fields come from the screen, and search scans
 * the address data files in the temporary directory. Each file whose first name, last name, town
 * and country start with the criteria becomes a Line in m_lines. editSelected and createAddress
 * prepare the shared AddressModel adapter found through findAdapter and switch to the detail page.
 * removeSelected deletes a file and runs search again with the same criteria. A Line is picked by
 * its selected flag, and only the first selected Line is used, while endProcess asks in a yes/no
 * popup before the adapter ends.
 */
package com.zallador.cis.demo.address;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class AddressListModel  extends    Adapter
{
  /**
   * Criteria start empty, and an empty criterion matches every value, because any string starts
   * with "".
   */
  String m_firstName = "";
  String m_lastName  = "";
  String m_town      = "";
  String m_country   = "";
  /**
   * Result lines of the last search, each a Line. search replaces the whole vector rather than
   * clearing it, so selection flags set on earlier lines are lost.
   */
  Vector m_lines     = new Vector ();
  
  
  //**************************************************************************
  //                                                                          
  //  getter and setter for criteria variables (UI fields)                    
  //  .... and getter and setter for lines vector                             
  //                                                                          
  //**************************************************************************
  
  public void setFirstName ( String firstName )
  {
    try
    {
      m_firstName = firstName;
    }
    catch ( AddressListModelException e )
    {
      // Add exception handling code
    }
  }
  
  
  public String getFirstName ()
  {
    return ( m_firstName );
  }
  
  
  public void setLastName ( String lastName )
  {
    try
    {
      m_lastName = lastName;
    }
    catch ( AddressListModelException e )
    {
      // Add exception handling code
    }
  }
  
  
  public String getLastName ()
  {
    return ( m_lastName );
  }
  
  
  public void setTown ( String town )
  {
    try
    {
      m_town = town;
    }
    catch ( AddressListModelException e )
    {
      // Add exception handling code
    }
  }
  
  
  public String getTown ()
  {
    return ( m_town );
  }
  
  
  public void setCountry ( String country )
  {
    try
    {
      m_country = country;
    }
    catch ( AddressListModelException e )
    {
      // Add exception handling code
    } 
  }
  
  
  public String getCountry ()
  {
    return ( m_country );
  }
  
  
  /**
   * Delegates to Logic, so this criteria field and the detail screen offer the same country codes.
   */
  public ValidValueLine [] findValidValuesForCountry ()
  {
    return ( Logic.findValidValuesForCountry () );
  }


  public Object [] getLines ()
  {
    try
    {
      // Copies the vector into a new array of the same size, so callers get a snapshot of the
      // current lines; after a search with no hits the array has length 0.
      Object [] lines = new Object [ m_lines.size () ];
      m_lines.copyInto ( lines );
      return ( lines );
    }
    catch ( AddressListModelException e )
    {
      return ( null );
    }
  }
  
	
  //**************************************************************************
  //                                                                          
  //  search for file names matching criteria (UI fields)                     
  //                                                                          
  //**************************************************************************

  public void search ()
  {
    // Lists the .data files in the addresses subfolder of the temporary directory; this folder and
    // extension must match the path createAddress builds, or new addresses are not found.
    String fileNamesOfDiretory [] = FileManager.getFileNamesOfDiretory ( Params.getTempDirectoryName () + "addresses/", ".data" );
    
    m_lines = new Vector ();
    // One private AddressModel is reused as a reader for every file; readFromFile clears its
    // fields first, so values from the previous file do not carry over. It is not the adapter that
    // editSelected and createAddress fill.
    AddressModel model = new AddressModel ();  // use demo detail screen part model for easy access
    
    // Matching is a case-sensitive prefix test on four fields: criteria lastName "Sch" with an
    // empty town keep a file with lastName "Schmidt" in any town, but not one with "schmidt".
    // Street is copied into the Line but never tested.
    for ( int i = 0; i < fileNamesOfDiretory.length; i++ )
    {
      // read each file
      model.readFromFile ( Params.getTempDirectoryName () + "addresses/" + fileNamesOfDiretory [ i ] );
      
      // adjust nulls to empty string
      if ( model.getFirstName () == null ) model.setFirstName ( "" );
      // Fields missing from the file, or stored as null, are still null after readFromFile;
      // without these replacements the startsWith tests below would throw a NullPointerException.
      if ( model.getLastName () == null )  model.setLastName  ( "" );
      if ( model.getStreet () == null )    model.setStreet    ( "" );
      if ( model.getTown () == null )      model.setTown      ( "" );
      if ( model.getCountry () == null )   model.setCountry   ( "" );
      
      // check criteria
      if (  model.getFirstName ().startsWith ( m_firstName ) 
         && model.getLastName ().startsWith  ( m_lastName ) 
         && model.getTown ().startsWith      ( m_town ) 
         && model.getCountry ().startsWith   ( m_country ) 
         )
      {
        // found matching file .... create a list element (line)
        m_lines.addElement ( new Line ( fileNamesOfDiretory [ i ], model.getFirstName (), model.getLastName (), model.getStreet (), model.getTown (), model.getCountry () ) );
      }
    }
  }

  
	//**************************************************************************
  //                                                                          
  //  edit a selected address                                                 
  //                                                                          
  //**************************************************************************
  public void editSelected ()
  {
    try
    {
      // find out which element is selected
      Line line               = null;
      // Finds the first Line whose selected flag is set; line is reset to null after each
      // unselected element, so after the loop it is non-null only if the loop ended by break.
      Enumeration enumeration = m_lines.elements ();
      
      while ( enumeration.hasMoreElements () )
      {
        line = ( Line ) enumeration.nextElement ();
       
        if ( line.getSelected () ) break;
         
        line = null;
      }
      
      // With no lines at all, or none selected, an error built from the literal
      // AddressListModel.msg1 is shown and nothing else changes.
      if ( line == null )
      {
        // no selection --> output error message
        outputMessage ( Adapter.MT_ERROR, replaceLiteral ( Adapter.MLMSG, "AddressListModel.msg1" ), "" );
        return;
      }
      
      // Unlike the private reader in search, this is the shared adapter, so the record read into
      // it is still there after the page switch.
      AddressModel model = ( AddressModel ) findAdapter ( AddressModel.class );
      
      // clear address model data
      model.clearData ();
      // read selected address
      model.readFromFile ( Params.getTempDirectoryName () + "addresses/" + line.getFileName () );
      // show detail screen
      switchToPage ( "com.zallador.cis.demo.demodetail.html" );
    }
    catch ( AddressListModelException e )
    {
      // Add exception handling code
    } 
  }
  
	//**************************************************************************
  //                                                                          
  //  remove a selected address                                               
  //                                                                          
  //**************************************************************************
  public void removeSelected ()
  {
    // find out which element is selected
    Line line               = null;
    // Same first-selected search as in editSelected, so only one file is deleted even when several
    // lines are selected.
    Enumeration enumeration = m_lines.elements ();

    while ( enumeration.hasMoreElements () )
    {
      line = ( Line ) enumeration.nextElement ();
      
      if ( line.getSelected () ) break;
      
      line = null;
    }
    
    // No selection shows msg2 and deletes nothing. Otherwise the file is deleted and search runs
    // again with the unchanged criteria, so the removed line drops out of the list.
    if ( line == null )
    {
      // no selection --> output error message
      outputMessage ( Adapter.MT_ERROR, replaceLiteral ( Adapter.MLMSG, "AddressListModel.msg2" ), "" );
      return;
    }
    
    // delete the file through FileManager
    FileManager.deleteFile ( Params.getTempDirectoryName () + "addresses/" + line.getFileName () );
    // refresh the search screen
    search ();
  }
  
	//**************************************************************************
  //                                                                          
  //  create a new address                                                    
  //                                                                          
  //**************************************************************************
  public void createAddress ()
  {
    try
    {
      // clearData leaves the adapter's file name untouched, so the setFileName below is what keeps
      // a later save from overwriting the previously edited file. The new name is the current time
      // in milliseconds plus .data in the addresses folder, which search picks up once the record
      // is saved.
      AddressModel model = ( AddressModel ) findAdapter ( AddressModel.class );
      // clear current adapter data to start with clean values
      model.clearData ();
      // set auto-generated file name to avoid conflicts
      model.setFileName ( Params.getTempDirectoryName () + "addresses/" + ( new Date () ).getTime () + ".data" );
      // show detail screen
      switchToPage ( "com.zallador.cis.demo.demodetail.html" );
    }
    catch ( AddressListModelException e )
    {
      // Add exception handling code
    } 
  }
  
  
	//**************************************************************************
  //                                                                          
  //  leave the list screen without prompting the user                        
  //                                                                          
  //**************************************************************************
  public void exit ()
  {
    try
    {
      // Leaves the list for an empty page at once, with no confirmation popup, unlike endProcess.
      switchToPage ( "../HTMLBasedGUI/empty.html" );
    } 
    catch ( AddressListModelException e )
    {
      // Add exception handling code
    } 
  }
  
  
  public void endProcess ()
  {
    try
    {
      // Hands the shared yes/no popup adapter the question and a command that runs
      // reallyEndProcess; null is passed as the last argument.
      PopupYesNoModel model = ( PopupYesNoModel ) findAdapter ( PopupYesNoModel.class  );
      
      model.init ( "Do you really want to leave the address management?", new ICommand () 
                                                                         {
                                                                           public void execute ()
                                                                           {
                                                                             try
                                                                             {
                                                                               reallyEndProcess ();
                                                                             }
                                                                             catch ( AddressListModelException e )
                                                                             {
                                                                               // Add exception handling code
                                                                             }
                                                                           }
                                                                         },
                                                                         null
                 );
      
      // Opening the popup only shows the question; the adapter ends later, and only if the popup
      // runs the command.
      openPopup ( "popupyesno.html" );
    }
    catch ( AddressListModelException e )
    {
      // Add exception handling code
    }
  }


  public void reallyEndProcess ()
  {
    // Calls the Adapter implementation directly; calling endProcess here would reach the override
    // above and open the popup again instead of ending.
    super.endProcess ();
  }

   
  //**************************************************************************
  //                                                                          
  //  inner classes                                                           
  //                                                                          
  //**************************************************************************
  public class Line
  {
    /**
     * Set through setSelected and read by editSelected and removeSelected to pick the line; false
     * for every new Line.
     */
    boolean m_selected;
    String  m_fileName;
    String  m_firstName;
    String  m_lastName;
    String  m_street;
    String  m_country;
    String  m_town;
    
    
    /**
     * Values come from search and are already null-free. fileName is the bare name without a
     * directory, which callers prefix with the addresses path; note the parameter order street,
     * town, country.
     */
    public Line ( String fileName, String firstName, String lastName, String street, String town, String country )
    {
      m_fileName  = fileName;
      m_firstName = firstName;
      m_lastName  = lastName;
      m_street    = street;
      m_town      = town;
      m_country   = country;
    }
    
    
    public void setSelected ( boolean selected )
    {
      try
      {
        m_selected = selected;
      }
      catch ( AddressListModelException e )
      {
        // Add exception handling code
      }
    }
    
    
    public boolean getSelected ()
    {
      return ( m_selected );
    }
    
   
    public String getFileName ()
    {
      return ( m_fileName );
    }
    
    
    public String getFirstName ()
    {
      return ( m_firstName );
    }
    
    
    public String getLastName ()
    {
      return ( m_lastName );
    }
    
    
    public String getStreet ()
    {
      return ( m_street );
    }
    
    
    public String getTown ()
    {
      return ( m_town );
    }
    
    
    public String getCountry ()
    {
      return ( m_country );
    }
    

  }

}
