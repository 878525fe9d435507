/*
 * Supplies fixed code/label lists for the country, phone type and mail type choice fields. Each
 * call builds a new Vector, copies it into a new array and returns that array, so a caller that
 * changes its array does not affect later calls.
 */
package com.zallador.cis.demo.address;

import com.zallador.cis.server.util.ValidValueLine;

import java.util.Vector;

public class Logic
{
  /**
   * Seven countries in the order shown; both AddressListModel and AddressModel call this, so
   * search criteria and detail values use the same codes.
   */
  public static ValidValueLine [] findValidValuesForCountry ()
  {
    try
    {
      Vector vector = new Vector ();

      vector.addElement ( new ValidValueLine ( "B",  "Belgium" ) );
      vector.addElement ( new ValidValueLine ( "BG", "Bulgaria" ) );
      vector.addElement ( new ValidValueLine ( "D",  "Germany" ) );
      vector.addElement ( new ValidValueLine ( "E",  "Spain" ) );
      vector.addElement ( new ValidValueLine ( "F",  "France" ) );
      vector.addElement ( new ValidValueLine ( "UK", "United Kingdom" ) );
      vector.addElement ( new ValidValueLine ( "US", "United States" ) );
      
      ValidValueLine [] lines = new ValidValueLine [ vector.size () ];
      vector.copyInto ( lines );

      return ( lines );
    }
    catch ( LogicParseException e )
    {
      return ( null );
    }
  }

  /**
   * Five phone types; each Phone row in AddressModel offers this list.
   */
  public static ValidValueLine [] findValidValuesForPhoneType ()
  {
    try
    {
      Vector vector = new Vector ();

      vector.addElement ( new ValidValueLine ( "Home",    "Home" ) );
      vector.addElement ( new ValidValueLine ( "HomeFax", "Home Facsimile" ) );
      vector.addElement ( new ValidValueLine ( "Bus",     "Business" ) );
      vector.addElement ( new ValidValueLine ( "BusFax",  "Business Facsimile" ) );
      vector.addElement ( new ValidValueLine ( "Mobile",  "Mobile" ) );

      ValidValueLine [] lines = new ValidValueLine [ vector.size () ];
      vector.copyInto ( lines );

      return ( lines );
    }
    catch ( LogicParseException e )
    {
      return ( null );
    }
  }


  /**
   * Three mail types; each Mail row in AddressModel offers this list.
   */
  public static ValidValueLine [] findValidValuesForMailType ()
  {
    try
    {
      Vector vector = new Vector ();

      vector.addElement ( new ValidValueLine ( "Bus",     "Business" ) );
      vector.addElement ( new ValidValueLine ( "Priv",    "Private" ) );
      vector.addElement ( new ValidValueLine ( "Temp",    "Temporary" ) );

      ValidValueLine [] lines = new ValidValueLine [ vector.size () ];
      vector.copyInto ( lines );

      return ( lines );
    }
    catch ( LogicParseException e )
    {
      return ( null );
    }
  }
   

}
