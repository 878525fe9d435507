/*
 * Holds one element of a report as a type code plus optional payload: cell text, width and height
 * strings, a column span, an id, a REPORTCellFormat, a URL, raw bytes and a boolean flag.
 * Package-private constructors build an element from the type and whichever payload fields that
 * kind needs. The other string fields are set to "" and the format to null. Public getters and
 * setters then read or replace each field one at a time, with no checks between fields.
 */
package com.zallador.cis.server.util;

public class REPORTDataFormat
{
  /**
   * Codes stored in m_type to say which kind of element this is. The values are not contiguous, so
   * any code reading them must match exact values and not ranges.
   */
  static final int REPORT_HEADERCELL    = 1;
  static final int REPORT_CELL          = 2;
  static final int REPORT_NEWLINE       = 3;
  static final int REPORT_NEWTABLE      = 4;
  static final int REPORT_WRAP          = 5;
  static final int REPORT_ADDTEXT       = 6;

  static final int REPORT_PFDCOLUMS     = 9;
  static final int REPORT_INDENT        = 10;
  static final int REPORT_ADDVERTICALDISTANCE = 13;
  static final int REPORT_CELL_IMAGE    = 14;

  static final int REPORT_ADD_JPEG      = 20;
  static final int REPORT_ADD_GIF       = 21;
  static final int REPORT_ADD_SVG       = 22;
  static final int REPORT_ADD_JPEG_SOURCE = 30;
  static final int REPORT_ADD_GIF_SOURCE  = 31;
  static final int REPORT_ADD_SVG_SOURCE  = 32;

  static final int REPORT_START_PRINT_ONLY = 40;
  static final int REPORT_END_PRINT_ONLY = 41;
  static final int REPORT_START_SHOW_ONLY = 42;
  static final int REPORT_END_SHOW_ONLY = 43;

   static final int REPORT_STRAIGHTTEXT = 50;


  /**
   * One of the REPORT_* codes, though neither the constructors nor setType check the value against
   * them.
   */
  private int m_type;
  private String m_cellText;
  private String m_width;
  private String m_height;
  private int m_colspan;
  private String m_id;
  private REPORTCellFormat m_format;
  /**
   * Stays null until setByteData is called, since no constructor sets it.
   */
  private byte [] m_byteArray;
  /**
   * Only the single-argument type constructor sets this to "". Every other constructor leaves it
   * null, so getURL can return null unless setURL was called.
   */
  private String m_url;
  /**
   * No constructor assigns this, so it is false until setBoolParam is called.
   */
  private boolean m_boolParam;

  /**
   * Leaves every field at its Java default: strings and the format null, numbers 0, the flag
   * false. This differs from the other constructors, which use "" for unused strings.
   */
  REPORTDataFormat(){}

  REPORTDataFormat(int p_type)
  {
    // This is the only constructor that also sets m_url.
    m_type = p_type;
    m_cellText = "";
    m_width = "";
    m_height = "";
    m_colspan = 0;
    m_id = "";
    m_format = null;
    m_url = "";
  }

  REPORTDataFormat(int p_type,String p_text)
  {
    // Sets neither m_url nor m_byteArray, so both remain null.
    m_type = p_type;
    m_cellText = p_text;
    m_width = "";
    m_height = "";
    m_colspan = 0;
    m_id = "";
    m_format = null;
  }

  /**
   * Takes an id and a format but no text, so m_cellText is "" and m_colspan 0.
   */
  REPORTDataFormat(int p_type, String p_id, REPORTCellFormat p_format)
  {
    m_type = p_type;
    m_cellText = "";
    m_width = "";
    m_height = "";
    m_colspan = 0;
    m_id = p_id;
    m_format = p_format;
  }

  REPORTDataFormat(int p_type, String p_text, String p_width)
  {
    m_type = p_type;
    m_cellText = p_text;
    m_width = p_width;
    m_height = "";
    m_colspan = 0;
    m_id = "";
    m_format = null;
  }

  REPORTDataFormat(int p_type, String p_text, String p_width, REPORTCellFormat p_format)
  {
    m_type = p_type;
    m_cellText = p_text;
    m_width = p_width;
    m_height = "";
    m_colspan = 0;
    m_id = "";
    m_format = p_format;
  }

  REPORTDataFormat(int p_type, String p_text, String p_width, String p_height)
  {
    m_type = p_type;
    m_cellText = p_text;
    m_width = p_width;
    m_height = p_height;
    m_colspan = 0;
    m_id = "";
    m_format = null;
  }

  /**
   * This is the only constructor that sets a nonzero column span. All the others fix m_colspan at
   * 0.
   */
  REPORTDataFormat(int p_type, String p_text, int p_colspan, REPORTCellFormat p_format)
  {
    m_type = p_type;
    m_cellText = p_text;
    m_width = "";
    m_height = "";
    m_colspan = p_colspan;
    m_id = "";
    m_format = p_format;
  }

  /**
   * Takes text, both sizes and an id, with no format, so m_format is null.
   */
  REPORTDataFormat(int p_type, String p_text, String p_width, String p_height, String p_id)
  {
    m_type = p_type;
    m_cellText = p_text;
    m_width = p_width;
    m_height = p_height;
    m_colspan = 0;
    m_id = p_id;
    m_format = null;
  }

  /**
        Retrieve type.   
    */
    public int getType ()
    {
        return m_type;
    }

  /**
    Retrieve cell text.   
    */
    public String getText ()
    {
        return m_cellText;
    }

  /**
        Retrieve width.   
    */
    public String getWidth ()
    {
        return m_width;
    }


    /**
        Retrieve height.
    */
    public String getHeight ()
    {
        return m_height;
    }

   /**
       Retrieve colspan.   
   */
    public int getColSpan ()
    {
        return m_colspan;
    }

    /**
        Retrieve (picture) id.   
    */
    public String getId ()
    {
        return m_id;
    }

    /**
        Retrieve REPORTCellFormat.   
    */
    public REPORTCellFormat getFormat ()
    {
        return m_format;
    }

    /**
        Retrieve URL.   
     */
    public String getURL ()
    {
        // May be null for objects made by any constructor other than the single-argument one.
        return m_url;
    }

    /**
        Get byte data.
    */
    public byte[] getByteData()
    {
      // Returns the stored array itself, so a caller writing into it changes this element's data.
      return m_byteArray;
    }

     /**
        Get bool PARAM.
    */
    public boolean getBoolParam()
    {
      return m_boolParam;
    }



    // SETTERS


    /**
        Set type.
    */
    public void setType (int p_type)
    {
        try
        {
            this.m_type = p_type;
        }
        catch (ParseException e)
        {}
    }

    /**
        Set cell text.
    */
    public void setText (String p_text)
    {
        try
        {
            this.m_cellText = p_text;
        }
        catch (ParseException e)
        {}
    }

    /**
        Set width.
    */
    public void setWidth (String p_width)
    {
        try
        {
            this.m_width = p_width;
        }
        catch (ParseException e)
        {}
    }


    /**
        Set height.
    */
    public void setHeight (String p_height)
    {
        try
        {
            this.m_height = p_height;
        }
        catch (ParseException e)
        {}
    }

   /**
       Set colspan.   
    */
    public void setColSpan (int p_colspan)
    {
        try
        {
            this.m_colspan = p_colspan;
        }
        catch (ParseException e)
        {}
    }

    /**
        Set (picture) id.   
    */
    public void setId (String p_id)
    {
        try
        {
            this.m_id = p_id;
        }
        catch (ParseException e)
        {}
    }

    /**
        Set REPORTCellFormat.   
    */
    public void setFormat (REPORTCellFormat p_format)
    {
        try
        {
            this.m_format = p_format;
        }
        catch (ParseException e)
        {}
    }

     /**
        Set URL.
    */
    public void setURL (String p_URL)
    {
        try
        {
            this.m_url = p_URL;
        }
        catch (ParseException e)
        {}
    }

    /**
        Set byte data.
    */
    public void setByteData(byte[] p_array)
    {
       // Copies element by element into a fresh array, so later changes to the caller's array do
       // not reach this object. p_array must not be null, since reading its length would throw a
       // NullPointerException.
       m_byteArray = new byte[p_array.length];
        for (int i=0; i<p_array.length;i++)
        {
          m_byteArray[i] = p_array[i];
        }
    }

    /**
        Set bool PARAM.
    */
    public void setBoolParam(boolean boolParam)
    {
      try
        {
            this.m_boolParam= boolParam;
        }
        catch (ParseException e)
        {}
    }


     /**
      * Extends RuntimeException, so it is unchecked and methods need no throws clause for it.
      */
     public static class ParseException extends RuntimeException
    {}
}
