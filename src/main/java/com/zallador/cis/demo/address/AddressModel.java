/*
 * Holds one address for the detail screen: its fields and its phone and mail lists, loaded from
 * and saved to a text file with one encoded line per field. readFromFile decodes each line into a
 * key and values and fills the matching field, and writeToFile encodes the fields back under the
 * same keys. Validation is deferred: Check objects are pushed onto m_checkStack when a data
 * transfer starts and whenever town or zip code is set. save runs them before writing, so a
 * failing check blocks the write and stays queued. The phone and mail tables are paged through top
 * index and row count values set from the table controls.
 */
package com.zallador.cis.demo.address;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.CDate;
import com.zallador.cis.util.VectorUtil;

import java.util.Stack;
import java.util.Vector;

public class AddressModel  extends    Adapter
{
  /**
   * Full path of the data file, set by readFromFile or setFileName and used by writeToFile;
   * clearData does not reset it.
   */
  String   m_fileName;
  String   m_title;
  String   m_firstName;
  String   m_lastName;
  String   m_street;
  String   m_town;
  String   m_poBox;
  String   m_zipCode;
  String   m_country;
  /**
   * Plain int, written as decimal text and read back with Integer.parseInt; 0 after clearData.
   */
  int      m_sex;
  CDate    m_birthday;
  String   m_birthTown;
  /**
   * Phone entries for the table control; getPhones passes this vector with m_phonesTopIndex and
   * m_phonesRowCount, which are 0 and 6 until set, to VectorUtil.getObjectArray.
   */
  Vector   m_phones       = new Vector ();
  int      m_phonesTopIndex;
  int      m_phonesRowCount = 6;
  /**
   * Mail entries, handled like the phones with their own top index and row count.
   */
  Vector   m_mails = new Vector ();
  int      m_mailsTopIndex;
  int      m_mailsRowCount  = 6;

  /**
   * Pending validations, each a Check; executeChecks runs them newest first and pops each one only
   * after it passes.
   */
  Stack    m_checkStack = new Stack ();
  

  //**************************************************************************
  //                                                                          
  //  set up checks                                                           
  //                                                                          
  //**************************************************************************
  public void reactOnDataTransferStart ()
  {
    try
    {
      // The base adapter's start handling runs first, then a mandatory-name check is queued. Each
      // transfer adds one more CheckMandatoryInput, which stays until a save runs it and it
      // passes.
      super.reactOnDataTransferStart ();
      
      m_checkStack.push ( new CheckMandatoryInput () );
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
    

   
  //**************************************************************************
  //                                                                          
  //  getter and setter for UI fields                                         
  //                                                                          
  //**************************************************************************
  public void setTitle ( String title )
  {
    try
    {
      m_title = title;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
  
  
  public String getTitle ()
  {
    return ( m_title );
  }
  
  
  /**
   * Title choices as code/label pairs; each call builds a new array of five entries.
   */
  public ValidValueLine [] findValidValuesForTitle ()
  {
    try
    {
      Vector vector = new Vector ();

      vector.addElement ( new ValidValueLine ( "Dr.",   "Doctor" ) );
      vector.addElement ( new ValidValueLine ( "Mr.",   "Mister" ) );
      vector.addElement ( new ValidValueLine ( "Mrs.",  "Misses" ) );
      vector.addElement ( new ValidValueLine ( "Prof.", "Professor" ) );
      vector.addElement ( new ValidValueLine ( "Sir",   "Sir" ) );
      
      ValidValueLine [] lines = new ValidValueLine [ vector.size () ];
      vector.copyInto ( lines );

      return ( lines );
    }
    catch ( AddressModelException e )
    {
      return ( null );
    }
  }  
  
  
  public void setFirstName ( String firstName )
  {
    try
    {
      m_firstName = firstName;
    }
    catch ( AddressModelException e )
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
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
  

  public String getLastName ()
  {
    return ( m_lastName );
  }
  
  
  public void setStreet ( String street )
  {
    try
    {
      m_street = street;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
  

  public String getStreet ()
  {
    return ( m_street );
  }
  

  public void setTown ( String town )
  {
    try
    {
      // Each town change queues a zip/town check. The check reads m_town and m_zipCode when save
      // runs it, not at push time, so it tests the final pair; setting both town and zip code
      // queues two such checks, and both run.
      m_checkStack.push ( new CheckZipCodeToTown () );
      m_town = town;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  

  public String getTown ()
  {
    return ( m_town );
  }
  

  
	//**************************************************************************
  //                                                                          
  //  read demo data from a file                                              
  //                                                                          
  //**************************************************************************
  public void readFromFile ( String fileName )
  {
    // The file name is stored before clearData, which leaves it alone, so a later save writes back
    // to the same file.
    m_fileName = fileName;
    clearData ();
    
    // Each text line of the file carries one field or one phone or mail entry; false is passed as
    // the reader's second argument.
    String [] strings = FileManager.readTextFileIntoStrings ( m_fileName, false );
    
    for ( int i = 0; i < strings.length; i++ )
    {
      // Decodes one line into strings and turns the literal text "null" into a real null. For
      // example, a decoded {"town","null"} sets m_town to null, and {"zipCode","12345"} sets
      // m_zipCode to "12345".
      String [] values = adjustCSVData ( CSVManager.decodeString ( strings [ i ] ) );
      
      // Lines with fewer than two values carry no data and are skipped.
      if ( values.length > 1 ) 
      {
        try
        {
          // Single-value keys replace their field; unknown keys match nothing and are ignored.
          if ( values [ 0 ].equals ( "title" ) )
          {
            m_title = values [ 1 ];
          }
          else if ( values [ 0 ].equals ( "firstName" ) )
          {
            m_firstName =values [ 1 ];
          }
          else if ( values [ 0 ].equals ( "lastName" ) )
          {
            m_lastName = values [ 1 ];
          }
          else if ( values [ 0 ].equals ( "street" ) )
          {
            m_street = values [ 1 ];
          }
          else if ( values [ 0 ].equals ( "town" ) )
          {
            m_town = values [ 1 ];
          }
          else if ( values [ 0 ].equals ( "poBox" ) )
          {
            m_poBox = values [ 1 ];
          }
          else if ( values [ 0 ].equals ( "zipCode" ) )
          {
            m_zipCode = values [ 1 ];
          }
          else if ( values [ 0 ].equals ( "country" ) )
          {
            m_country = values [ 1 ];
          }
          else if ( values [ 0 ].equals ( "sex" ) )
          {
            // A non-numeric value makes parseInt throw; the catch below skips that line, and m_sex
            // keeps the 0 set by clearData.
            m_sex = Integer.parseInt ( values [ 1 ] );
          }
          else if ( values [ 0 ].equals ( "birthday" ) )
          {
            m_birthday = new CDate ( values [ 1 ] );
          }
          else if ( values [ 0 ].equals ( "birthTown" ) )
          {
            m_birthTown = values [ 1 ];
          }
          // Repeatable keys sit in a separate chain and add an entry instead of replacing a field.
          // They need a third value, so a phones or mails line with only two values makes
          // values[2] throw, and the catch skips that entry.
          if ( values [ 0 ].equals ( "phones" ) )
          {
            m_phones.addElement ( new Phone ( values [ 1 ], values [ 2 ] ) );
          }
          else if ( values [ 0 ].equals ( "mails" ) )
          {
            m_mails.addElement ( new Mail ( values [ 1 ], values [ 2 ] ) );
          }
        }
        catch ( Exception e )
        {
          // nothing todo yet
        }
      }
    }
  }
  

  /**
   * Replaces, in place, each element equal to the text "null" with a Java null and returns the
   * same array. A null key then makes the equals calls in readFromFile throw, so that line is
   * skipped.
   */
  private String []  adjustCSVData ( String [] strings )
  {
    for ( int i = 0; i < strings.length; i++ )
    {
      if ( strings [ i ].equals ( "null" ) )
      {
        strings [ i ] = null;
      }
    }
    
    return ( strings );
  }
  
  
	//**************************************************************************
  //                                                                          
  //  clear data in this adapter                                              
  //                                                                          
  //**************************************************************************
  public void clearData ()
  {
    try
    {
      // Resets every data field and both lists to an empty state; m_fileName, the paging values
      // and the queued checks are kept.
      m_title      = null;
      m_firstName  = null;
      m_lastName   = null;
      m_street     = null;
      m_town       = null;
      m_poBox      = null;
      m_zipCode    = null;
      m_country    = null;
      m_sex        = 0;
      m_birthday   = null;
      m_birthTown  = null;
      m_phones     = new Vector ();
      m_mails      = new Vector ();
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  
  
	//**************************************************************************
  //                                                                          
  //  set file name to be used                                                
  //                                                                          
  //**************************************************************************
  public void setFileName ( String fileName )
  {
    try
    {
      m_fileName  = fileName;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  
  
	//**************************************************************************
  //                                                                          
  //  save demo data to file                                                  
  //                                                                          
  //**************************************************************************
  public void save ()
  {
    try
    {
      // Checks run before any write. A failing check throws a plain Exception, which the
      // AddressModelException catch does not take, so the second catch shows its text as an error
      // and both writeToFile and the success message are skipped.
      executeChecks ();
      writeToFile ();
      
      // Success message of type "S" from the literal AddressModel.msg1, filled with the file path.
      outputMessage ( "S", replaceLiteral ( MLMSG, "AddressModel.msg1", m_fileName ), "" );
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
    catch ( Exception e )
    {
      // a failed check: nothing is written
      outputMessage ( MT_ERROR, e.getMessage (), "" );
    }
  }
  
  
	//**************************************************************************
  //                                                                          
  //  leave the detail screen without saving the data                         
  //                                                                          
  //**************************************************************************
  public void cancelScreen ()
  {
    try
    {
      // Switches to the overview page without writing; the field values and any queued checks stay
      // in this adapter until the next clearData or readFromFile.
      switchToPage ( "com.zallador.cis.demo.demooverview.html" );
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
  
  
	//**************************************************************************
  //                                                                          
  //  getter and setter for UI fields                                         
  //                                                                          
  //**************************************************************************
  public void setPoBox ( String poBox )
  {
    try
    {
      m_poBox = poBox;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  

  public String getPoBox ()
  {
    return ( m_poBox );
  }
  
  
  public void setZipCode ( String zipCode )
  {
    try
    {
      // Same deferred zip/town check as setTown, so either change is validated at the next save.
      m_checkStack.push ( new CheckZipCodeToTown () );
      m_zipCode = zipCode;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  

  public String getZipCode ()
  {
    return ( m_zipCode );
  }
  
  
  public void setCountry ( String country )
  {
    try
    {
      m_country = country;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  

  public String getCountry ()
  {
    return ( m_country );
  }
  
  
  public ValidValueLine [] findValidValuesForCountry ()
  {
    // Same Logic list as the search screen's country criterion.
    return ( Logic.findValidValuesForCountry () );
  }
  
  
  public void setSex ( int sex )
  {
    try
    {
      m_sex = sex;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  

  public int getSex ()
  {
    return ( m_sex );
  }
  
  
  public void setBirthday ( CDate birthday )
  {
    try
    {
      m_birthday = birthday;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  
  
  public CDate getBirthday ()
  {
    return ( m_birthday );
  }


  public void setBirthTown ( String birthTown )
  {
    try
    {
      m_birthTown = birthTown;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }  
  

  public String getBirthTown ()
  {
    return ( m_birthTown );
  }
  
  
	//**************************************************************************
  //                                                                          
  //  getter and setter for phones tablecontrol                               
  //  .... view and methodlist                                                
  //                                                                          
  //**************************************************************************
  public Object [] getPhones ()
  {
    try
    {
      // Passes the whole vector with the current top index and row count to VectorUtil; the
      // control gets the total count separately from getPhonesSize.
      return ( VectorUtil.getObjectArray ( m_phones, m_phonesTopIndex, m_phonesRowCount ) );
    }
    catch ( AddressModelException e )
    {
      return ( null );
    }
  }
  
  
	//**************************************************************************
  //                                                                          
  //  getter and setter for phones tablecontrol                               
  //  .... view and methodlist                                                
  //                                                                          
  //**************************************************************************
  public void setPhonesTopIndex ( int topIndex )
  {
    try
    {
      // Top row from the table control; the value is stored as given, with no range check here.
      m_phonesTopIndex = topIndex;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
    
  }

    
  public void setPhonesRowCount ( int rowCount )
  {
    try
    {
      m_phonesRowCount = rowCount;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
    
  }
  
  
	//**************************************************************************
  //                                                                          
  //  getter for phones tablecontrol                                          
  //  .... vector size                                                        
  //                                                                          
  //**************************************************************************
  public int getPhonesSize ()
  {
    try
    {
      // Total number of phone entries, independent of the paging values.
      return ( m_phones.size () );
    }
    catch ( AddressModelException e )
    {
      return ( 0 );
    }
  }

    
	//**************************************************************************
  //                                                                          
  //  getter and setter for mails tablecontrol                                
  //  .... view and methodlist                                                
  //                                                                          
  //**************************************************************************
  public Object [] getMails ()
  {
    try
    {
      // Same paging call as getPhones, with the mail vector and the mail top index and row count.
      return ( VectorUtil.getObjectArray ( m_mails, m_mailsTopIndex, m_mailsRowCount ) );
    }
    catch ( AddressModelException e )
    {
      return ( null );
    }
  }
  
  
	//**************************************************************************
  //                                                                          
  //  getter and setter for mails tablecontrol                                
  //  .... view and methodlist                                                
  //                                                                          
  //**************************************************************************
  public void setMailsTopIndex ( int topIndex )
  {
    try
    {
      m_mailsTopIndex = topIndex;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
    
  }

    
  public void setMailsRowCount ( int rowCount )
  {
    try
    {
      m_mailsRowCount = rowCount;
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
    
  }

    
  public int getMailsSize ()
  {
    try
    {
      return ( m_mails.size () );
    }
    catch ( AddressModelException e )
    {
      return ( 0 );
    }
  }


	//**************************************************************************
  //                                                                          
  //  add a new phone entry                                                   
  //                                                                          
  //**************************************************************************
  public void createPhone ()
  {
    try
    {
      // Appends a Phone whose type and number are null; it is saved with the rest unless removed
      // first.
      m_phones.addElement ( new Phone () );
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
  
  
	//**************************************************************************
  //                                                                          
  //  remove the selected phone entries                                       
  //                                                                          
  //**************************************************************************
  public void removePhones ()
  {
    // Walks backwards so that removing index i does not shift entries not yet visited. With three
    // entries and 1 and 2 selected, i=2 and then i=1 are removed and entry 0 stays; a forward loop
    // would skip the entry after each removal.
    for ( int i = m_phones.size () - 1; i >= 0; i-- )
    {
      if ( ( ( Phone ) m_phones.elementAt ( i ) ).getSelected () ) m_phones.removeElementAt ( i );
    }
  }
  
  
	//**************************************************************************
  //                                                                          
  //  add a new mail entry                                                    
  //                                                                          
  //**************************************************************************
  public void createMail ()
  {
    try
    {
      m_mails.addElement ( new Mail () );
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
  
  
	//**************************************************************************
  //                                                                          
  //  remove the selected mail entries                                        
  //                                                                          
  //**************************************************************************
  public void removeMails ()
  {
    try
    {
      // Same reverse walk as removePhones, for the selected mail entries.
      for ( int i = m_mails.size () - 1; i >= 0; i-- )
      {
        if ( ( ( Mail ) m_mails.elementAt ( i ) ).getSelected () ) m_mails.removeElementAt ( i );
      }
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
  
  
	//**************************************************************************
  //                                                                          
  //  write demo data to the file as CSV lines                                
  //                                                                          
  //**************************************************************************
  private void writeToFile ()
  {
    try
    {
      Vector vector = new Vector ();
      
      // Each field becomes one encoded line of key and value, using the key names readFromFile
      // tests, so a saved file reads back into the same fields.
      vector.addElement ( CSVManager.encodeString ( new String [] { "title",      m_title } ) );
      vector.addElement ( CSVManager.encodeString ( new String [] { "firstName",  m_firstName } ) );
      vector.addElement ( CSVManager.encodeString ( new String [] { "lastName",   m_lastName } ) );
      vector.addElement ( CSVManager.encodeString ( new String [] { "street",     m_street } ) );
      vector.addElement ( CSVManager.encodeString ( new String [] { "town",       m_town } ) );
      vector.addElement ( CSVManager.encodeString ( new String [] { "poBox",      m_poBox } ) );
      vector.addElement ( CSVManager.encodeString ( new String [] { "zipCode",    m_zipCode } ) );
      vector.addElement ( CSVManager.encodeString ( new String [] { "country",    m_country } ) );
      // The int is written as decimal text, for example 2 becomes "2", which parseInt reads back
      // on loading.
      vector.addElement ( CSVManager.encodeString ( new String [] { "sex",        new Integer ( m_sex ).toString () } ) );
      
      // Birthday is written only when set, through CDate.toString; on reading, the CDate string
      // constructor rebuilds it, and a missing line leaves it null after clearData.
      if ( m_birthday != null ) vector.addElement  ( CSVManager.encodeString ( new String [] { "birthday",   m_birthday.toString () } ) );
      
      vector.addElement ( CSVManager.encodeString ( new String [] { "birthTown",  m_birthTown } ) );
      
      // One line per entry holding the key, then type, then number; readFromFile rebuilds the
      // entries in this file order.
      for ( int i = 0; i < m_phones.size (); i++ )
      {
        Phone phone = ( Phone ) m_phones.elementAt ( i );
        
        vector.addElement ( CSVManager.encodeString ( new String [] { "phones", phone.getType (), phone.getNumber () } ) );
      }
      
      for ( int i = 0; i < m_mails.size (); i++ )
      {
        Mail mail = ( Mail ) m_mails.elementAt ( i );
        
        vector.addElement ( CSVManager.encodeString ( new String [] { "mails", mail.getType (), mail.getAccount () } ) );
      }
      
      String [] strings = new String [ vector.size () ];
      vector.copyInto ( strings );
      
      // All lines go to m_fileName in one call; save has already run the checks by this point.
      FileManager.writeStringsIntoTextFile ( m_fileName, strings );
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }
  
  
  private void executeChecks () throws Exception
  {
    try
    {
      // Peeks instead of popping, so a check that throws stays on the stack; the exception leaves
      // the loop for save, and the next save starts again with that check. The loop ends when
      // every check has passed and the stack is empty.
      while ( true )
      {
        // The stack is last in, first out: after a transfer start followed by setTown, the
        // zip/town check runs before the mandatory-input check.
        Object entry  = m_checkStack.empty () ? null : m_checkStack.peek ();
        
        if ( entry == null ) break;
        
        ( ( Check ) entry ).check ();
        m_checkStack.pop ();
      }
    }
    catch ( AddressModelException e )
    {
      // Add exception handling code
    }
  }


  //**************************************************************************
  //                                                                          
  //  inner classes - data classes                                            
  //                                                                          
  //**************************************************************************
  public class Phone
  {
    boolean m_selected;
    String  m_type;
    String  m_number;
    

    public Phone ()
    {
    }
    
    
    /**
     * Used by readFromFile for stored entries; createPhone uses the empty constructor.
     */
    public Phone ( String type, String number )
    {
      m_type   = type;
      m_number = number;
    }
    
    
    public void setSelected ( boolean selected )
    {
      try
      {
        m_selected = selected;
      }
      catch ( AddressModelException e )
      {
        // Add exception handling code
      }
    }
    
    
    public boolean getSelected ()
    {
      return ( m_selected );
    }
    
    
    public void setType ( String type )
    {
      try
      {
        m_type = type;
      }
      catch ( AddressModelException e )
      {
        // Add exception handling code
      }
    }
    
    
    public String getType ()
    {
      return ( m_type );
    }
    
    
    public void setNumber ( String number )
    {
      try
      {
        m_number = number;
      }
      catch ( AddressModelException e )
      {
        // Add exception handling code
      }
    }
    
    
    public String getNumber ()
    {
      return ( m_number );
    }
    
    
    
    /**
     * Each phone row offers the phone type choices from Logic.
     */
    public ValidValueLine [] findValidValuesForType ()
    {
      return ( Logic.findValidValuesForPhoneType () );
    }
    
  }
  
  
	//**************************************************************************
  //                                                                          
  //  inner classes - data classes                                            
  //                                                                          
  //**************************************************************************
  public class Mail
  {
    boolean m_selected;
    String  m_type;
    String  m_account;
    

    public Mail ()
    {
    }
    
    
    /**
     * Used by readFromFile for stored entries; createMail uses the empty constructor.
     */
    public Mail ( String type, String account )
    {
      m_type    = type;
      m_account = account;
    }
    
    
    public void setSelected ( boolean selected )
    {
      try
      {
        m_selected = selected;
      }
      catch ( AddressModelException e )
      {
        // Add exception handling code
      }
    }
    
    
    public boolean getSelected ()
    {
      return ( m_selected );
    }
    
    
    public void setType ( String type )
    {
      try
      {
        m_type = type;
      }
      catch ( AddressModelException e )
      {
        // Add exception handling code
      }
    }
    
    
    public String getType ()
    {
      return ( m_type );
    }
    
    
    public void setAccount ( String account )
    {
      try
      {
        m_account = account;
      }
      catch ( AddressModelException e )
      {
        // Add exception handling code
      }
    }
    
    
    public String getAccount ()
    {
      return ( m_account );
    }
    
    
    
    /**
     * Each mail row offers the mail type choices from Logic.
     */
    public ValidValueLine [] findValidValuesForType ()
    {
      return ( Logic.findValidValuesForMailType () );
    }
  
  }
  

  /**
   * Base of the deferred validations; a check that fails throws an Exception whose message save
   * shows as the error text.
   */
  private abstract class Check
  {
    public abstract void check () throws Exception;
  }
  
  private class CheckMandatoryInput
                extends   Check
  {
    /**
     * Fails when the first or last name is null or empty; no other field is tested.
     */
    public void check () throws Exception
    {
      if  (     ( m_firstName == null )
             || ( m_firstName.length () == 0 )
             || ( m_lastName == null )
             || ( m_lastName.length () == 0 )
          )
      {
        throw new Exception ( "Bitte alle Felder eingeben" );
      }
      
    }
  }
      
  private class CheckZipCodeToTown 
                extends   Check
  {
    /**
     * Only one fixed zip code is tied to a town: when m_zipCode equals it, m_town must equal the
     * fixed town name or the check fails. Any other zip code, including null, passes.
     */
    public void check () throws Exception
    {
      if ( "69245".equals ( m_zipCode ) )
      {
        if ( !"Bammental".equals ( m_town ) )
        {
          throw new Exception ( "Alles falsch" );
        }
      }
    }
  }
  
}
