/*
 * Backs an editor screen for a user-defined language: the user picks or types an abbreviation, its
 * label and message texts are loaded from a CSV in the config directory's languages folder, edited
 * through bean-style getters and setters, and saved back. Saving also generates per-language HTML
 * files from templates by placeholder substitution, ensures a directory for the language in each
 * project, and rewrites this language's entries in a shared ClientSideMessages.js. The
 * abbreviation field is shared state: onOpen validates and trims it, and loadLanguage and
 * saveLanguage both build file names from it. m_detailsVisible switches between the headline and
 * detail views; onOpen sets it and onAbort and onSave clear it.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServletIntegration;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;

import java.util.ArrayList;
import java.util.Vector;

public class LanguageManagementAdapter extends Adapter
  {

  /**
   * Application key passed to every replaceLiteral call in this class to look up the user-facing
   * message texts.
   */
  final String ML_APP = "CIS_EDIT";

  /**
   * Keys under which the nine editable messages are written to ClientSideMessages.js; index i is
   * paired with message number i+1, so "labelNoValidInputNoHint" gets m_message1 and "nomatch"
   * gets m_message9. Reordering this array changes which text lands under which key.
   */
  public static final String[] TXTIDS_MESSAGES;
  
  static
  {
    // Holds nine entries to match m_message1 to m_message9; any entry past the ninth would get
    // null from findMessageText and be skipped when saving.
    TXTIDS_MESSAGES = new String[] {
        "labelNoValidInputNoHint"
        ,"labelNoValidInputDateBeforeFrom"
        ,"labelNoValidInputDateAfterTo"
        ,"labelNoValidInput"
        ,"labelNoValidPage"
        
        ,"CTRL"
        ,"ALT"
        ,"SHIFT" 

        , "nomatch"
    };
  }
  
  /**
   * Each String field from here through m_message9 holds one text of the language and is stored in
   * the CSV under the field name without the m_ prefix, for example m_upload under key "upload";
   * loadLanguage and saveLanguage must use the same key spelling.
   */
  String m_upload;
  
  public String getUpload()
    {
    return m_upload;
    }

  public void setUpload(String p_upload)
    {
    try
      {
      m_upload = p_upload;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_fileUpload;
  
  public String getFileUpload()
    {
    return m_fileUpload;
    }

  public void setFileUpload(String p_fileUpload)
    {
    try
      {
      m_fileUpload = p_fileUpload;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_today;
  
  public String getToday()
    {
    return m_today;
    }

  public void setToday(String p_today)
    {
    try
      {
      m_today = p_today;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_ok;
  
  public String getOk()
    {
    return m_ok;
    }

  public void setOk(String p_ok)
    {
    try
      {
      m_ok = p_ok;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_cancel;
  
  public String getCancel()
    {
    return m_cancel;
    }

  public void setCancel(String p_cancel)
    {
    try
      {
      m_cancel = p_cancel;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_hour;
  
  public String getHour()
    {
    return m_hour;
    }

  public void setHour(String p_hour)
    {
    try
      {
      m_hour = p_hour;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_minute;
  
  public String getMinute()
    {
    return m_minute;
    }

  public void setMinute(String p_minute)
    {
    try
      {
      m_minute = p_minute;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_second;
  
  public String getSecond()
    {
    return m_second;
    }

  public void setSecond(String p_second)
    {
    try
      {
      m_second = p_second;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  /**
   * Language abbreviation entered or chosen by the user; it becomes the CSV base name, the
   * replacement for TEMPLATE in generated HTML names, the project subdirectory name and the prefix
   * of the script entries.
   */
  String m_abbreviation;
  
  public String getAbbreviation()
    {
    return m_abbreviation;
    }

  public void setAbbreviation(String p_abbreviation)
    {
    try
      {
      m_abbreviation = p_abbreviation;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_dateInput;
  
  public String getDateInput()
    {
    return m_dateInput;
    }

  public void setDateInput(String p_dateInput)
    {
    try
      {
      m_dateInput = p_dateInput;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_day1;
  
  public String getDay1()
    {
    return m_day1;
    }

  public void setDay1(String p_day1)
    {
    try
      {
      m_day1 = p_day1;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_day2;
  
  public String getDay2()
    {
    return m_day2;
    }

  public void setDay2(String p_day2)
    {
    try
      {
      m_day2 = p_day2;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_day3;
  
  public String getDay3()
    {
    return m_day3;
    }

  public void setDay3(String p_day3)
    {
    try
      {
      m_day3 = p_day3;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_day4;
  
  public String getDay4()
    {
    return m_day4;
    }

  public void setDay4(String p_day4)
    {
    try
      {
      m_day4 = p_day4;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_day5;
  
  public String getDay5()
    {
    return m_day5;
    }

  public void setDay5(String p_day5)
    {
    try
      {
      m_day5 = p_day5;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_day6;
  
  public String getDay6()
    {
    return m_day6;
    }

  public void setDay6(String p_day6)
    {
    try
      {
      m_day6 = p_day6;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_day7;
  
  public String getDay7()
    {
    return m_day7;
    }

  public void setDay7(String p_day7)
    {
    try
      {
      m_day7 = p_day7;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
 
  /**
   * Starts false so the headline view shows first; becomes true only after onOpen passes
   * validation and loads the file.
   */
  boolean m_detailsVisible = false;
 
  public boolean getDetailsVisible()
    {
    return m_detailsVisible;
    }

  public void setDetailsVisible(boolean p_detailsVisible)
    {
    try
      {
      m_detailsVisible = p_detailsVisible;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  /**
   * Always the inverse of m_detailsVisible, so exactly one of the headline and detail views is
   * visible at a time.
   */
  public boolean getHeadlineVisible()
    {
    return !m_detailsVisible;
    }
 
  String m_month1;

  public String getMonth1()
    {
    return m_month1;
    }

  public void setMonth1(String p_month1)
    {
    try
      {
      m_month1 = p_month1;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month10;

  public String getMonth10()
    {
    return m_month10;
    }

  public void setMonth10(String p_month10)
    {
    try
      {
      m_month10 = p_month10;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month11;

  public String getMonth11()
    {
    return m_month11;
    }

  public void setMonth11(String p_month11)
    {
    try
      {
      m_month11 = p_month11;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month12;

  public String getMonth12()
    {
    return m_month12;
    }

  public void setMonth12(String p_month12)
    {
    try
      {
      m_month12 = p_month12;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
 
  String m_month2;

  public String getMonth2()
    {
    return m_month2;
    }

  public void setMonth2(String p_month2)
    {
    try
      {
      m_month2 = p_month2;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month3;

  public String getMonth3()
    {
    return m_month3;
    }

  public void setMonth3(String p_month3)
    {
    try
      {
      m_month3 = p_month3;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month4;

  public String getMonth4()
    {
    return m_month4;
    }

  public void setMonth4(String p_month4)
    {
    try
      {
      m_month4 = p_month4;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month5;

  public String getMonth5()
    {
    return m_month5;
    }

  public void setMonth5(String p_month5)
    {
    try
      {
      m_month5 = p_month5;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month6;

  public String getMonth6()
    {
    return m_month6;
    }

  public void setMonth6(String p_month6)
    {
    try
      {
      m_month6 = p_month6;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month7;

  public String getMonth7()
    {
    return m_month7;
    }

  public void setMonth7(String p_month7)
    {
    try
      {
      m_month7 = p_month7;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_month8;

  public String getMonth8()
    {
    return m_month8;
    }

  public void setMonth8(String p_month8)
    {
    try
      {
      m_month8 = p_month8;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_month9;

  public String getMonth9()
    {
    return m_month9;
    }

  public void setMonth9(String p_month9)
    {
    try
      {
      m_month9 = p_month9;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_numberInput;
  
  public String getNumberInput()
    {
    return m_numberInput;
    }

  public void setNumberInput(String p_numberInput)
    {
    try
      {
      m_numberInput = p_numberInput;
      }
    catch(ArrayOutOfBoundsException e) {};
    }  
  
  String m_textInput;
  
  public String getTextInput()
    {
    return m_textInput;
    }

  public void setTextInput(String p_textInput)
    {
    try
      {
      m_textInput = p_textInput;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_timeInput;
  
  public String getTimeInput()
    {
    return m_timeInput;
    }

  public void setTimeInput(String p_timeInput)
    {
    try
      {
      m_timeInput = p_timeInput;
      }
    catch(ArrayOutOfBoundsException e) {};
    }  

  
  
  public ValidValueLine[] findValidValuesForAbbreviation()
    {
    try
      {
      // Lists the existing languages as choices for the abbreviation: each .csv file in the
      // languages folder becomes one entry.
      String dirConfig = Params.getConfigDirectoryWS();
      
      // The config path is joined without a separator here, so it is expected to end with one, as
      // loadLanguage and saveLanguage also assume with "languages/".
      String dir = dirConfig + "languages" ;
    
      String[] files = FileManager.getFileNamesOfDiretory(dir,".csv");
      
      ValidValueLine[] ret = new ValidValueLine [files.length]; 
  
      // strip the ".csv" extension
      for( int i=0; i<ret.length; i++)
        {
        // Cuts the last four characters, which the ".csv" filter guarantees are the extension, so
        // "fr.csv" yields the entry "fr".
        ret[i] = new ValidValueLine(files[i].substring(0, files[i].length() - 4));
        }
  
      return ret;
      }
    catch(ArrayOutOfBoundsException e)
      {
      return null;
      }
    } // findValidValuesForAbbreviation
  
  //---------
  
  String m_message1;

  /**
   * Messages 1 to 9 are not substituted into the HTML templates; saveLanguage writes them only
   * into ClientSideMessages.js, paired by number with TXTIDS_MESSAGES.
   */
  public String getMessage1()
    {
    return m_message1;
    }

  public void setMessage1(String p_message1)
    {
    try
      {
      m_message1 = p_message1;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_message2;

  public String getMessage2()
    {
    return m_message2;
    }

  public void setMessage2(String p_message2)
    {
    try
      {
      m_message2 = p_message2;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_message3;

  public String getMessage3()
    {
    return m_message3;
    }

  public void setMessage3(String p_message3)
    {
    try
      {
      m_message3 = p_message3;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_message4;

  public String getMessage4()
    {
    return m_message4;
    }

  public void setMessage4(String p_message4)
    {
    try
      {
      m_message4 = p_message4;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  String m_message5;

  public String getMessage5()
    {
    return m_message5;
    }

  public void setMessage5(String p_message5)
    {
    try
      {
      m_message5 = p_message5;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_message6;

  public String getMessage6()
    {
    return m_message6;
    }

  public void setMessage6(String p_message6)
    {
    try
      {
      m_message6 = p_message6;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_message7;

  public String getMessage7()
    {
    return m_message7;
    }

  public void setMessage7(String p_message7)
    {
    try
      {
      m_message7 = p_message7;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_message8;

  public String getMessage8()
    {
    return m_message8;
    }

  public void setMessage8(String p_message8)
    {
    try
      {
      m_message8 = p_message8;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  String m_message9;

  public String getMessage9()
    {
    return m_message9;
    }

  public void setMessage9(String p_message9)
    {
    try
      {
      m_message9 = p_message9;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  
  // ACTION ----------------------------------------------------------------
  
  public void onAbort()
    {
    try
      {
      // Returns to the headline view without saving; edited field values remain in the adapter
      // until the next load overwrites them.
      m_detailsVisible = false;
      }
    catch(ArrayOutOfBoundsException e) {};
    }

  // --------------------------------------------------------------------------
    
  public void onSave()
    {
    try
      {  
      // saveLanguage catches its own failures and reports them, so control always returns here.
      saveLanguage();
      // The detail view is closed after every save attempt, including one that stopped on
      // validation or reported an error.
      m_detailsVisible = false;
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  // ONOPEN  -------------------------------------------------------------

  
  public void onOpen()
    {
    
    try
      {
      // The checks run in order: null, then empty after trimming, then reserved names, then
      // file-name shape; the first failure shows an error and leaves the detail view closed.
      if(m_abbreviation == null)
        {
        outputMessage(MT_ERROR,replaceLiteral(ML_APP,"lm.pleasedefinelanguage"));
              
        return;
        }
  
      // The trimmed value is stored back, so loading and a later save both use the name without
      // surrounding blanks, for example " fr " becomes "fr".
      m_abbreviation = m_abbreviation.trim();
  
      if(m_abbreviation.length() == 0)
        {
        outputMessage(MT_ERROR,replaceLiteral(ML_APP,"lm.pleasedefinelanguage"));
  
        return;
        }
    
      // Compared case-insensitively, so "DE" and "En" are rejected as well.
      if(m_abbreviation.equalsIgnoreCase("d") || m_abbreviation.equalsIgnoreCase("de")
         || m_abbreviation.equalsIgnoreCase("en") || m_abbreviation.equalsIgnoreCase("e"))
        {
        outputMessage(MT_ERROR,replaceLiteral(ML_APP,"lm.reservedforcis"));
  
        return;
        }
  
      // Keeps the abbreviation a single name inside the languages folder; "../x" or "a/b" would
      // otherwise reach the file paths built from it.
      if(!isPlainFileName(m_abbreviation))
        {
        outputMessage(MT_ERROR,replaceLiteral(ML_APP,"lm.pleasedefinelanguage"));
  
        return;
        }
  
    
      // Loaded before the view switches, so the detail view opens showing the file's texts.
      loadLanguage();
      
      m_detailsVisible = true;
      }
    catch(ArrayOutOfBoundsException ex) {};
    
    } // onOpen
  
  
  //--------------------------------------------------------------------

  @Override
  public void init()
    {
    try
      {    
      // Checks the package for the current session before anything else runs on this adapter.
      InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
  
      // Creates the languages folder up front so that listing it in findValidValuesForAbbreviation
      // has a directory to read.
      FileManager.ensureThatDirectoryExists(Params.getConfigDirectoryWS() + "languages" );
      }
    catch(ArrayOutOfBoundsException e) {};
    }
  
  // -----------------------------------------------------------------------------
  
  @Override
  public void reactOnDataTransferStart(  )
    {
    // This hook and the three after it only delegate to Adapter, so their behaviour is that of the
    // base class.
    super.reactOnDataTransferStart();
    }

  // -----------------------------------------------------------------------------

  @Override
  public void reactOnDataTransferEnd(  )
    {
    super.reactOnDataTransferEnd();
    }

  // -----------------------------------------------------------------------------

  @Override
  public void reactOnDataCollectionStart(  )
    {
    super.reactOnDataCollectionStart();
    }

  // -----------------------------------------------------------------------------

  @Override
  public void reactOnDataCollectionEnd(  )
    {
    super.reactOnDataCollectionEnd();
    }
  
  
  
  
  // -----------------------------------------------------------------------------

  private void loadLanguage()
    {
    // Reads the CSV for the current abbreviation; callers must have validated m_abbreviation
    // first, since it goes straight into the path.
    String[] lines = FileManager.readTextFileIntoStrings(Params.getConfigDirectoryWS() + "languages/" + m_abbreviation + ".csv", false);
    
    for( int i=0; i<lines.length; i++)
      {
      String[] data = CSVManager.decodeString(lines[i]);
      
      // Only lines that decode to exactly a key and a value are used; lines with any other field
      // count and keys that match no field are ignored.
      if( data.length == 2)
        {
        // The fields are not cleared first, so a key missing from the file leaves that field with
        // its previous value; a key that appears twice ends with its last value.
        if( data[0].equals("month1") ) m_month1 = data[1];
        if( data[0].equals("month2") ) m_month2 = data[1];
        if( data[0].equals("month3") ) m_month3 = data[1];
        if( data[0].equals("month4") ) m_month4 = data[1];
        if( data[0].equals("month5") ) m_month5 = data[1];
        if( data[0].equals("month6") ) m_month6 = data[1];
        if( data[0].equals("month7") ) m_month7 = data[1];
        if( data[0].equals("month8") ) m_month8 = data[1];
        if( data[0].equals("month9") ) m_month9 = data[1];
        if( data[0].equals("month10") ) m_month10 = data[1];
        if( data[0].equals("month11") ) m_month11 = data[1];
        if( data[0].equals("month12") ) m_month12 = data[1];

        if( data[0].equals("day1") ) m_day1 = data[1];
        if( data[0].equals("day2") ) m_day2 = data[1];
        if( data[0].equals("day3") ) m_day3 = data[1];
        if( data[0].equals("day4") ) m_day4 = data[1];
        if( data[0].equals("day5") ) m_day5 = data[1];
        if( data[0].equals("day6") ) m_day6 = data[1];
        if( data[0].equals("day7") ) m_day7 = data[1];
        
        if( data[0].equals("dateInput") ) m_dateInput = data[1];
        if( data[0].equals("timeInput") ) m_timeInput = data[1];
        if( data[0].equals("textInput") ) m_textInput = data[1];
        if( data[0].equals("numberInput") ) m_numberInput = data[1];

        if( data[0].equals("hour") ) m_hour = data[1];
        if( data[0].equals("minute") ) m_minute = data[1];
        if( data[0].equals("second") ) m_second = data[1];

        if( data[0].equals("today") ) m_today = data[1];
        if( data[0].equals("ok") ) m_ok = data[1];
        if( data[0].equals("cancel") ) m_cancel = data[1];
        if( data[0].equals("fileUpload") ) m_fileUpload = data[1];
        if( data[0].equals("upload") ) m_upload = data[1];
        
        if( data[0].equals("message1") ) m_message1 = data[1];
        if( data[0].equals("message2") ) m_message2 = data[1];
        if( data[0].equals("message3") ) m_message3 = data[1];
        if( data[0].equals("message4") ) m_message4 = data[1];
        if( data[0].equals("message5") ) m_message5 = data[1];
        if( data[0].equals("message6") ) m_message6 = data[1];
        if( data[0].equals("message7") ) m_message7 = data[1];
        if( data[0].equals("message8") ) m_message8 = data[1];
        if( data[0].equals("message9") ) m_message9 = data[1];
        
        
        }
      }
    
    } // loadLanguage
  
  
  // -----------------------------------------------------------------------------
  
  private void saveLanguage()
    {
    // Collects one line per file written or directory checked; it is shown as the detail of the
    // final success or error message.
    StringBuffer log = new StringBuffer();
    
    // A null abbreviation skips this check, because isPlainFileName needs a non-null name; any
    // other invalid name stops the save before any file is touched.
    if(m_abbreviation != null && !isPlainFileName(m_abbreviation))
      {
      outputMessage(MT_ERROR,replaceLiteral(ML_APP,"lm.pleasedefinelanguage"));
      
      return;
      }
    
    try
      {
      // The same path loadLanguage reads, so a saved language reopens with these values.
      String file = Params.getConfigDirectoryWS() + "languages/" + m_abbreviation + ".csv";
      
      ArrayList al = new ArrayList();
      
      // Writes all forty keys in a fixed order (12 months, 7 days, 4 input labels, hour, minute
      // and second, 5 button and upload texts, 9 messages), including fields that are still null,
      // so the file always lists every key.
      al.add(CSVManager.encodeString(new String[]{"month1",m_month1}));
      al.add(CSVManager.encodeString(new String[]{"month2",m_month2}));
      al.add(CSVManager.encodeString(new String[]{"month3",m_month3}));
      al.add(CSVManager.encodeString(new String[]{"month4",m_month4}));
      al.add(CSVManager.encodeString(new String[]{"month5",m_month5}));
      al.add(CSVManager.encodeString(new String[]{"month6",m_month6}));
      al.add(CSVManager.encodeString(new String[]{"month7",m_month7}));
      al.add(CSVManager.encodeString(new String[]{"month8",m_month8}));
      al.add(CSVManager.encodeString(new String[]{"month9",m_month9}));
      al.add(CSVManager.encodeString(new String[]{"month10",m_month10}));
      al.add(CSVManager.encodeString(new String[]{"month11",m_month11}));
      al.add(CSVManager.encodeString(new String[]{"month12",m_month12}));
      
      al.add(CSVManager.encodeString(new String[]{"day1",m_day1}));
      al.add(CSVManager.encodeString(new String[]{"day2",m_day2}));
      al.add(CSVManager.encodeString(new String[]{"day3",m_day3}));
      al.add(CSVManager.encodeString(new String[]{"day4",m_day4}));
      al.add(CSVManager.encodeString(new String[]{"day5",m_day5}));
      al.add(CSVManager.encodeString(new String[]{"day6",m_day6}));
      al.add(CSVManager.encodeString(new String[]{"day7",m_day7}));

      al.add(CSVManager.encodeString(new String[]{"dateInput",m_dateInput}));
      al.add(CSVManager.encodeString(new String[]{"timeInput",m_timeInput}));
      al.add(CSVManager.encodeString(new String[]{"textInput",m_textInput}));
      al.add(CSVManager.encodeString(new String[]{"numberInput",m_numberInput}));
      
      al.add(CSVManager.encodeString(new String[]{"hour",m_hour}));
      al.add(CSVManager.encodeString(new String[]{"minute",m_minute}));
      al.add(CSVManager.encodeString(new String[]{"second",m_second}));

      al.add(CSVManager.encodeString(new String[]{"today",m_today}));
      al.add(CSVManager.encodeString(new String[]{"ok",m_ok}));
      al.add(CSVManager.encodeString(new String[]{"cancel",m_cancel}));
      al.add(CSVManager.encodeString(new String[]{"fileUpload",m_fileUpload}));
      al.add(CSVManager.encodeString(new String[]{"upload",m_upload}));
      
      al.add(CSVManager.encodeString(new String[]{"message1",m_message1}));
      al.add(CSVManager.encodeString(new String[]{"message2",m_message2}));
      al.add(CSVManager.encodeString(new String[]{"message3",m_message3}));
      al.add(CSVManager.encodeString(new String[]{"message4",m_message4}));
      al.add(CSVManager.encodeString(new String[]{"message5",m_message5}));
      al.add(CSVManager.encodeString(new String[]{"message6",m_message6}));
      al.add(CSVManager.encodeString(new String[]{"message7",m_message7}));
      al.add(CSVManager.encodeString(new String[]{"message8",m_message8}));
      al.add(CSVManager.encodeString(new String[]{"message9",m_message9}));

      
      String[] lines = new String[al.size()]; 
      al.toArray(lines);
      
      // The CSV is written first; if a later step throws, this file is already saved and the log
      // shows how far the save got.
      FileManager.writeStringsIntoTextFile(file, lines);
      
      log.append("Wrote file: " + file + "\n");
      
      // OUTPUT HTML
      
      String dir = Params.getApplicationDirectoryName("HTMLBasedGUI") + "general/";
      
      // Every file ending in _TEMPLATE.html in the general folder of HTMLBasedGUI serves as a
      // template for one generated per-language file.
      String[] fileNames = FileManager.getFileNamesOfDiretory(dir,"_TEMPLATE.html");
      
      for( int i=0; i<fileNames.length; i++)
        {
        file = dir + fileNames[i];
        
        String html = FileManager.readTextFileIntoStringWithLinebreak(file);
        
        // Each $$key$$ placeholder is replaced with the matching field; the message fields have no
        // placeholders here.
        html = StringMgmt.replaceInString("$$month1$$",m_month1,html);
        html = StringMgmt.replaceInString("$$month2$$",m_month2,html);
        html = StringMgmt.replaceInString("$$month3$$",m_month3,html);
        html = StringMgmt.replaceInString("$$month4$$",m_month4,html);
        html = StringMgmt.replaceInString("$$month5$$",m_month5,html);
        html = StringMgmt.replaceInString("$$month6$$",m_month6,html);
        html = StringMgmt.replaceInString("$$month7$$",m_month7,html);
        html = StringMgmt.replaceInString("$$month8$$",m_month8,html);
        html = StringMgmt.replaceInString("$$month9$$",m_month9,html);
        html = StringMgmt.replaceInString("$$month10$$",m_month10,html);
        html = StringMgmt.replaceInString("$$month11$$",m_month11,html);
        html = StringMgmt.replaceInString("$$month12$$",m_month12,html);

        html = StringMgmt.replaceInString("$$day1$$",m_day1,html);
        html = StringMgmt.replaceInString("$$day2$$",m_day2,html);
        html = StringMgmt.replaceInString("$$day3$$",m_day3,html);
        html = StringMgmt.replaceInString("$$day4$$",m_day4,html);
        html = StringMgmt.replaceInString("$$day5$$",m_day5,html);
        html = StringMgmt.replaceInString("$$day6$$",m_day6,html);
        html = StringMgmt.replaceInString("$$day7$$",m_day7,html);

        html = StringMgmt.replaceInString("$$dateInput$$",m_dateInput,html);
        html = StringMgmt.replaceInString("$$timeInput$$",m_timeInput,html);
        html = StringMgmt.replaceInString("$$numberInput$$",m_numberInput,html);
        html = StringMgmt.replaceInString("$$textInput$$",m_textInput,html);
        
        html = StringMgmt.replaceInString("$$hour$$",m_hour,html);
        html = StringMgmt.replaceInString("$$minute$$",m_minute,html);
        html = StringMgmt.replaceInString("$$second$$",m_second,html);
        
        html = StringMgmt.replaceInString("$$today$$",m_today,html);
        html = StringMgmt.replaceInString("$$ok$$",m_ok,html);
        html = StringMgmt.replaceInString("$$cancel$$",m_cancel,html);
        html = StringMgmt.replaceInString("$$fileUpload$$",m_fileUpload,html);
        html = StringMgmt.replaceInString("$$upload$$",m_upload,html);
 

        // The output name comes from the template name with TEMPLATE replaced by the abbreviation,
        // so with "fr" the template "calendar_TEMPLATE.html" produces "calendar_fr.html" in the
        // same folder.
        file = dir + StringMgmt.replaceInString("TEMPLATE",m_abbreviation,fileNames[i]);
        
        FileManager.writeStringIntoTextFile(file, html);
        
        log.append("Wrote file: " + file + "\n");
        
        }
      
      
      // Makes sure each known project has a subdirectory named after the abbreviation in its
      // multi-language directory.
      ValidValueLine[] projects = ProjectManager.findValidProjects();
      
      for(int i=0; i<projects.length; i++)
        {
        String directory = Params.getMultiLanguageDirectoryWS(projects[i].getId()) + m_abbreviation;
      
        FileManager.ensureThatDirectoryExists(directory);
        
        log.append("Checked directory: " + directory + "\n");
        }
      
      
      // The script lives in the same general folder as the templates and holds entries for every
      // language.
      file = dir + "ClientSideMessages.js";
      
      if( FileManager.checkIfFileExists(file) == false )
        {
        // A new file gets the function header, an opening brace line and a closing brace, so the
        // search below finds the header at index 0 and inserts before the closing brace.
        FileManager.writeStringIntoTextFile(file, "function initCLientSideMessages(param)\n{\n}");
        }
      
      
      Vector lines2 = new Vector();
      
      lines = FileManager.readTextFileIntoStrings(file,true);
      
      // drop the previous entries of this language
      for( int i=0; i<lines.length; i++)
        {
        // Removes every line holding this language's key prefix; with "fr" the pattern is
        // param["fr; which matches param["fr;CTRL"]=... but not the entries of other
        // abbreviations.
        String pattern = "param[\"" + m_abbreviation + ";";
        
        if( lines[i].indexOf(pattern) < 0 )
          {
          lines2.add(lines[i]);
          }
        
        }
     
      // FIND "function initCLientSideMessages"
      
      int start = -1;
      
      for( int i=0; i<lines2.size(); i++)
        {
        if( ((String)lines2.get(i) ).startsWith("function initCLientSideMessages") )
          {
          // Entries go two lines after the header, skipping the header and the line after it,
          // which is expected to hold the opening brace.
          start = i + 2;
          
          break;
          }
        }

      // start is -1 when no header line is found; then the old entries of this language are still
      // removed but no new ones are added.
      if( start > 0 )
        {
        // Walks the keys backwards and inserts each one at the same index, so each insert pushes
        // the previous ones down and the file ends up in array order, message1 first.
        for( int i= TXTIDS_MESSAGES.length-1; i>=0; i--)
          {
          String text = findMessageText(i+1);
          
          // A message that was never set is left out of the script rather than written as null.
          if( text != null )
            {
            // Double quotes become single quotes before JavaScript escaping, so the value cannot
            // end the double-quoted string it is placed in.
            text = StringMgmt.replaceInString("\"" , "'" , text);
            
            text = ServletIntegration.escapeJS(text);
            
            // Produces lines such as param["fr;CTRL"]="Strg"; for abbreviation "fr" and message 6
            // "Strg".
            lines2.insertElementAt("param[\"" + m_abbreviation + ";" + TXTIDS_MESSAGES[i] + "\"]=\"" + text + "\";" , start );
            }
          }
        
        
        }
      
      
      // Rebuilds the whole file from the kept and inserted lines, each ending in a newline, and
      // overwrites the old file.
      StringBuffer sb = new StringBuffer();
      
      for( int i=0; i<lines2.size(); i++)
        {
        sb.append( (String)lines2.get(i));
        sb.append("\n");
        }
      
      FileManager.writeStringIntoTextFile(file, sb.toString());
      
      log.append("Wrote file: " + file + "\n");
      
      
      // Reports success with the abbreviation filled into the message and the file log as detail.
      outputMessage(MT_SUCCESS,replaceLiteral(ML_APP,"lm.savedclickdetails",m_abbreviation), log.toString());  
      
      
      }
    catch(Throwable th)
      {
      // Any exception or error after validation lands here; the log up to that point shows which
      // files were already written.
      log.append("ERROR: " + th.toString());
      
      outputMessage(MT_ERROR,th.toString(), log.toString());  
      
      th.printStackTrace();
      }
    
    } // saveLanguage
  
  // -----------------------------------------------------------------------------
 
  private String findMessageText(int number)
    {
    try
      {
      // Maps message numbers 1 to 9 to their fields; any other number, such as 0 or 10, gives
      // null.
      switch(number)
        {
        case 1 : return m_message1;
        case 2 : return m_message2;
        case 3 : return m_message3;
        case 4 : return m_message4;
        case 5 : return m_message5;
        case 6 : return m_message6;
        case 7 : return m_message7;
        case 8 : return m_message8;
        case 9 : return m_message9;
        }
      
      return null;
      }
    catch(ArrayOutOfBoundsException e)
      {
      return null;
      }
    
    } // findMessageText

  // -----------------------------------------------------------------------------

  private static boolean isPlainFileName(String name)
    {
    // Needs a non-null name; rejects empty names, "." and "..", and any name holding a slash,
    // backslash, colon or NUL character, so "fr" passes while "..", "c:x" and "a\\b" fail.
    return name.length() > 0
        && !name.equals(".") && !name.equals("..")
        && name.indexOf('/') < 0 && name.indexOf('\\') < 0
        && name.indexOf(':') < 0 && name.indexOf('\0') < 0;
    }

  // -----------------------------------------------------------------------------

  public static class ArrayOutOfBoundsException extends RuntimeException
    {
    }
  
  }
