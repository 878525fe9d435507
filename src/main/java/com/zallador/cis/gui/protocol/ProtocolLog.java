package com.zallador.cis.gui.protocol;

import com.zallador.cis.file.FileManager;

import commonj.sdo.DataObject;

/**
 * This class represents a protocol log.
 *
 */
public class ProtocolLog
{
   /**
    * Construct from given protocol.
    * 
    * @param _protocol
    * 
    */
   public ProtocolLog ( Protocol _protocol )
   {
      // The log starts empty; each append call adds one more block, and writeToFile writes all
      // blocks appended so far.
      m_log = new StringBuilder( );
      m_protocol = _protocol;
   }

   private Protocol m_protocol;

   /**
    * Append the protocol items as SDO.
    * 
    * @param _indentAndNewLine
    */
   public void appendProtocolItemsAsSDO( boolean _indentAndNewLine )
   {
      try
      {
         ProtocolLinesSDOLoader protocolLinesSDOLoader =
            ProtocolLinesSDOLoader.getInstance( );
         DataObject immidDataObject =
            protocolLinesSDOLoader.createProtocolLinesRoot( );
         ProtocolItem[] protocolItems = m_protocol.getProtocolItems( );
         for ( int i = 0; i < protocolItems.length; i++ )
         {
            DataObject lineitem =
               immidDataObject.createDataObject( "lineitem" );
            // Concatenating EMPTY turns the index into decimal text, e.g. index 3 becomes "3"; a
            // null tag becomes the text "null".
            lineitem.setString( "id", protocolItems[i].getIndex( ) + EMPTY );
            lineitem.setString( "tag", protocolItems[i].getTag( ) + EMPTY );
            Message[] messages = protocolItems[i].getMessages( );
            for ( int j = 0; j < messages.length; j++ )
            {
               DataObject message =
                  lineitem.createDataObject( "message" );
               message.setString( "severity", messages[j].getType( ) );
               message.setString( "mtext", messages[j].getText( ) );
            }
         }
         // The whole item tree is built first and serialized once, so one call appends one
         // complete document; with no items the root has no lineitem children.
         m_log.append( protocolLinesSDOLoader
            .saveProtocolLines( immidDataObject, _indentAndNewLine ) );
      }
      catch ( ProtocolLogException e )
      {
         // Do nothing
      }
   }

   /**
    * Append CSV for generated code.
    */
   public void appendProtocolItemsAsCSV( )
   {
      // Nothing here yet
   }

   /**
    * Writing protocol into file.
    * 
    * @param _filePath
    */
   public void writeToFile( String _filePath )
   {
      try
      {
         FileManager.writeStringIntoTextFileUTF8( _filePath, m_log.toString( ) );
      }
      catch ( ProtocolLogException e )
      {
         // Do nothing..
      }
   }

   /**
    * Discard.
    */
   public void discard( )
   {
      try
      {
         // prepare for gc
         m_protocol = null;
         // After discard both fields are null, so a later append or writeToFile raises
         // NullPointerException, which the ProtocolLogException handlers do not catch.
         m_log = null;
      }
      catch ( ProtocolLogException e )
      {
         // Do nothing..
      }
   }

   /**
    * Internal log content collected by the append methods.
    */
   private StringBuilder m_log;

   /**
    * Just an empty String.
    */
   private static final String EMPTY = "";
}
