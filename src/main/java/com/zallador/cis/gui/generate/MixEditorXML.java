/*
 * Merges a base editor configuration with extension documents into one XML string. Construction
 * parses the base document with OriginalEditorXMLParser and then each extension with
 * ExtendedEditorXMLParser. Both SAX handlers write into the shared m_editorXML model of datatypes,
 * tags and tag groups, and EditorXML.toXML turns that model back into text. The base must be
 * parsed first, because the extension handler looks tags up by name and extends an existing tag
 * instead of redefining it. In file mode sources are read from the file system; otherwise they are
 * read through the servlet context.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.util.StringMgmt;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

public class MixEditorXML
{
   /**
    * Single model shared by both handler classes. Every handler instance, whichever document it
    * reads, adds to or looks up in this object, so later documents see what earlier ones built.
    */
   EditorXML m_editorXML = new EditorXML( );

   /**
    * Extension paths, parsed in array order. A tag defined by the base document or by an earlier
    * file wins over a later definition with the same name.
    */
   String[] m_extensionFiles;
   String m_editorSourceFile;

   /**
    * Parses eagerly, so after construction the merged model is complete and getMixedEditorXML only
    * serialises it. A failure in the base document stops before any extension is read, and the
    * extension loop stops at the first file that fails.
    */
   public MixEditorXML( String p_editorSourceFile, String[] p_extensionFiles ) throws MergeException
   {
      m_editorSourceFile = p_editorSourceFile;
      m_extensionFiles = p_extensionFiles;
      // ExtendedEditorXMLParser calls getTag to decide whether a tag is new or already defined,
      // which only works once the base tags are in the model.
      parseOriginalXMLFile( );
      parseExtendedXMLFile( );
   }
   /**
    * Builds the model from extension contents given as strings, with no base document. A tag is
    * therefore new unless an earlier string, or an earlier element in the same string, already
    * defined it. Checked exceptions are wrapped in DelegateError instead of MergeException.
    */
   public MixEditorXML( String[] p_extensionFilesContent )
   {
      for (int i = 0; i < p_extensionFilesContent.length; i++) 
      {
         try 
         {
            // A fresh factory and parser for each document, with external general and parameter
            // entities switched off so the parser does not pull them in while reading.
            SAXParserFactory lt_SAXFactory = SAXParserFactory.newInstance( );
            lt_SAXFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            lt_SAXFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            SAXParser lt_SAXParser = lt_SAXFactory.newSAXParser( );
            StringReader lt_stringReader = new StringReader(
                  p_extensionFilesContent[i] );
            // Each document gets its own handler, so per-document state such as the current tag
            // and the suspension flag starts fresh while the shared model keeps growing.
            lt_SAXParser.parse( new InputSource( lt_stringReader ),
                  new ExtendedEditorXMLParser( ) );
         }
         catch( Exception lt_e )
         {
            // Only Exception subclasses are wrapped here. The Error thrown for an unknown
            // extension control passes through unchanged.
            throw new DelegateError( lt_e );
         }        
      }
   }

   /**
    * Reads the configured base document and extension list, merges them and returns the XML text.
    * It returns null when the model raises MixEditorXMLException. Any other failure, including
    * MergeException, is logged and rethrown as DelegateError.
    */
   public static String readCombinedXML( )
   {
      try
      {
         ServerLog.append( "I",
            "MixEditorXML.readCombindeXML: read combined editor.xml" );
         String p_editorFile;
         String[] p_extensionFiles = null;
         // In file mode the base document comes from the configuration directory. Otherwise it is
         // a resource path that the parse step later resolves through the servlet context.
         if (Params.isInFileMode( ))
         {
            p_editorFile = Params.getConfigDirectoryWS( ) + "editor.xml";
            p_extensionFiles = com.zallador.cis.editor.EditorExtensionAccessUtil
               .readEditorExtensionFileNames( );
         }
         else
         {
            p_editorFile = Params.getConfigResourcePath( ) + "editor.xml";

            // A failure to read the extension names is logged with an extra error line and
            // rethrown. The outer handler then logs it again and wraps it a second time.
            try
            {
               p_extensionFiles = com.zallador.cis.editor.EditorExtensionAccessUtil
                  .readEditorExtensionFileNames( );
            }
            catch( Throwable ex )
            {
               ServerLog
                  .append(
                     "E",
                     "Could not read editor extension files!!!!!!! Your XML Macros will be ignored" );
               ServerLog.appendException( ex );
               p_extensionFiles = new String[0];
               throw new DelegateError( ex );
            }
         }
         return buildCombinedXML( p_editorFile, p_extensionFiles );
      }
      catch( Throwable t )
      {
         ServerLog.appendException( t );
         throw new DelegateError( t );
      }
   }

   /**
    * Entry point used by readCombinedXML and main. It constructs the merger, which parses
    * everything, and then serialises the result. MixEditorXMLException yields null, while
    * MergeException from parsing reaches the caller.
    */
   public static String buildCombinedXML( String p_editorFile,
      String[] p_extensionFiles ) throws MergeException
   {
      try
      {
         MixEditorXML lt_mixEditorXML = new MixEditorXML( p_editorFile,
            p_extensionFiles );
         return lt_mixEditorXML.getMixedEditorXML( );
      }
      catch( MixEditorXMLException ex )
      {
         return null;
      }
   }

   /**
    * Reads each extension path with the same mode rule as the base document and runs a new
    * ExtendedEditorXMLParser over it. When a later file fails, the files already parsed stay in
    * the model, and the MergeException names the failing path.
    */
   public void parseExtendedXMLFile( ) throws MergeException
   {
      for( int i = 0; i < m_extensionFiles.length; i++ )
      {
         try
         {
            String lt_xmlFile = null;
            // File mode reads from disk. Otherwise the path is resolved against the servlet
            // context obtained through the session manager.
            if (Params.isInFileMode( ))
               lt_xmlFile = com.zallador.cis.file.FileManager
                  .readTextFileIntoString( m_extensionFiles[i] );
            else
               lt_xmlFile = com.zallador.cis.server.util.WebResourceReader
                  .readTextFileIntoStringWithLinebreak( com.zallador.cis.server.InteractionSessionMgrFactory
                     .getInteractionSessionMgr( ).findServletContext( ),
                     m_extensionFiles[i] );

            SAXParserFactory lt_SAXFactory = SAXParserFactory.newInstance( );
            lt_SAXFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            lt_SAXFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            SAXParser lt_SAXParser = lt_SAXFactory.newSAXParser( );
            StringReader lt_stringReader = new StringReader( lt_xmlFile );
            lt_SAXParser.parse( new InputSource( lt_stringReader ),
               new ExtendedEditorXMLParser( ) );
         }
         catch( Exception lt_e )
         {
            throw new MergeException(
               "Could not read the elements from the extended editor.xml file: "
                  + m_extensionFiles[i] + " !", lt_e );
         }
      }
   }

   /**
    * Fills the model from the base document. Reading and parse failures are logged and rethrown as
    * MergeException. An exception inside a single element is caught by OriginalEditorXMLParser
    * itself and only logged, so parsing continues.
    */
   public void parseOriginalXMLFile( ) throws MergeException
   {
      try
      {
         String lt_xmlFile = null;
         if (Params.isInFileMode( ))
            lt_xmlFile = com.zallador.cis.file.FileManager
               .readTextFileIntoString( m_editorSourceFile );
         else
            lt_xmlFile = com.zallador.cis.server.util.WebResourceReader
               .readTextFileIntoStringWithLinebreak( InteractionSessionMgrFactory
                  .getInteractionSessionMgr( ).findServletContext( ),
                  m_editorSourceFile );

         SAXParserFactory lt_SAXFactory = SAXParserFactory.newInstance( );
         lt_SAXFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
         lt_SAXFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
         SAXParser lt_SAXParser = lt_SAXFactory.newSAXParser( );
         StringReader lt_stringReader = new StringReader( lt_xmlFile );
         lt_SAXParser.parse( new InputSource( lt_stringReader ),
            new OriginalEditorXMLParser( ) );
      }
      catch( Exception lt_e )
      {
         ServerLog.appendException( lt_e );         
         throw new MergeException(
            "Could not read the elements from theoriginal editor.xml file!",
            lt_e );
      }
   }

   /**
    * Only serialises the model built by the constructor, so it can be called repeatedly. It
    * returns null only on MixEditorXMLException.
    */
   public String getMixedEditorXML( )
   {
      try
      {
         return m_editorXML.toXML( );
      }
      catch( MixEditorXMLException t )
      {
         return null;
      }
   }

   /**
    * SAX handler for the base document. It keeps cursors to the most recent datatype, tag and tag
    * group, so value, attribute and subnode elements attach to their enclosing definition. Element
    * names match case-insensitively, and end events are ignored.
    */
   public class OriginalEditorXMLParser extends HandlerBase
   {
      private EditorDatatype m_currentDatatype;
      private EditorTag m_currentTag;
      // Special case : if was added TagSubNode befor any TAG was added
      private EditorTagGroup m_currentTagGroup;

      public void startDocument( )
      {
      }
      public void startElement( String name, AttributeList attrs )
      {
         try
         {
         ServerLog.append( "D", "OriginalEditorXMLParser.startElement: "+name );
         // The names tested are distinct, so at most one branch runs per element. Nesting is
         // tracked only through the cursor fields, never through endElement.
         if (name.equalsIgnoreCase( "datatype" ))
         {
            String lt_datatypename = StringMgmt
               .convertStringToProperXML( attrs.getValue( "name" ) );
            m_currentDatatype = m_editorXML.addDataType( lt_datatypename );
         }
         if (name.equalsIgnoreCase( "value" ))
         {
            String lt_id = StringMgmt.convertStringToProperXML( attrs
               .getValue( "id" ) );
            String lt_valuename = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            // Attaches to the most recently started datatype. A value element before any datatype
            // throws on the null cursor; the catch below logs that and parsing goes on.
            m_currentDatatype.addValue( lt_id, lt_valuename );
         }
         if (name.equalsIgnoreCase( "tag" ))
         {
            String lt_tagname = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            String lt_taghelptext = StringMgmt.convertStringToProperXML( attrs.getValue( "helptext" ) );
            // blacklist is stored without XML escaping, unlike the name and helptext.
            m_currentTag = m_editorXML.addTag( lt_tagname, lt_taghelptext,
               attrs.getValue( "blacklist" ) );
            // Starting a tag clears the group cursor, so the subnode elements that follow go to
            // this tag. The taggroup branch does the reverse.
            m_currentTagGroup = null;
            
         }
         if (name.equalsIgnoreCase( "taggroup" ))
         {
            String lt_taggroupname = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            m_currentTagGroup = m_editorXML.addTagGroup( lt_taggroupname );
            m_currentTag = null;
         }         
         if (name.equalsIgnoreCase( "attribute" ))
         {
            String lt_name = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            String lt_datatype = attrs.getValue( "datatype" );
            String lt_helptext = StringMgmt.convertStringToProperXML( attrs.getValue( "helptext" ) );
            if (lt_datatype != null)
               lt_datatype = StringMgmt.convertStringToProperXML( lt_datatype );
            // inputtype and mandatory are stored as read. name, helptext and defaultvalue go
            // through convertStringToProperXML, and datatype is converted only when present.
            String lt_inputtype = attrs.getValue( "inputtype" );
            String lt_defaultvalue = StringMgmt.convertStringToProperXML( attrs.getValue( "defaultvalue" ) );
            String lt_mandatory = attrs.getValue( "mandatory" );
            String lt_blacklist = attrs.getValue( "blacklist" );
            m_currentTag.addAttribute( lt_name, lt_datatype, lt_inputtype,
               lt_defaultvalue, lt_mandatory, lt_helptext, lt_blacklist );
         }
         if (name.equalsIgnoreCase( "subnode" ))
         {
            String lt_name = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            // A subnode goes to the current tag when one is open, otherwise to the current tag
            // group. With neither set, the call throws and the error is only logged.
            if (m_currentTag != null)
               m_currentTag.addSubnode( lt_name );
            else
               m_currentTagGroup.addSubnode( lt_name );               
         }
         }
         catch( Throwable t )
         {
            // Catching everything here keeps one bad element from aborting the whole base
            // document; that element's effect is simply lost.
            ServerLog.appendException( t );
         }
      }
      public void endElement( String name )
      {
      }
   }

   /**
    * SAX handler for extension documents. Besides the base elements, it extends existing tags and
    * groups, builds protocol items and copies taginstance subtrees as they are. A tag whose name
    * already exists is not redefined: m_suspended stays set until that tag ends. While it is set,
    * the tag's attribute, protocol and tag-instance content is skipped, but its subnodes are still
    * merged.
    */
   public class ExtendedEditorXMLParser extends HandlerBase
   {
      EditorDatatype m_currentDatatype;
      EditorTag m_currentTag;
      // Special case : if was added TagSubNode befor any TAG was added
      EditorTagGroup m_currentTagGroup;

      //
      // TagInstance Parsing
      //
      Stack m_tagInstanceStack = new Stack( );
      /**
       * True between a taginstance start and its end. While set, every start element becomes a
       * TagInstance, and every end element other than taginstance pops the stack.
       */
      boolean m_tagInstance;
      
      /**
       * Set while inside a tag that already existed in the model, and cleared by the next end of a
       * tag element.
       */
      boolean m_suspended = false;

      public void startElement( String name, AttributeList attrs )
      {
         try
         {
         ServerLog.append( "D", "ExtendedEditorXMLParser.startElement: "+name );
         if (name.equalsIgnoreCase( "datatype" ))
         {
            String lt_datatypename = StringMgmt
               .convertStringToProperXML( attrs.getValue( "name" ) );
            m_currentDatatype = m_editorXML.addDataType( lt_datatypename );
         }
         if (name.equalsIgnoreCase( "value" ))
         {
            String valueName = attrs.getValue( "id" );
            ServerLog.append( "D", "ExtendedEditorXMLParser.startElement: value "+valueName );
            String lt_id = StringMgmt.convertStringToProperXML( valueName );
            String lt_valuename = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            m_currentDatatype.addValue( lt_id, lt_valuename );
         }
         if (name.equalsIgnoreCase( "tag" ))
         {
            String lt_tagname = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            // The lookup uses the escaped name, which is the key addTag stored, so base and
            // extension spellings match only if they escape to the same string.
            m_currentTag = m_editorXML.getTag( lt_tagname );

            if (m_currentTag == null)
            {
               String lt_taghelptext = StringMgmt.convertStringToProperXML( attrs.getValue( "helptext" ) );
               m_currentTag = m_editorXML.addTag( lt_tagname,
                  lt_taghelptext, attrs.getValue( "blacklist" ) );
            }
            else
            {
               // Example: the base defines tag button and an extension declares button again with
               // one attribute and one subnode. The attribute is skipped while suspended, but the
               // subnode still reaches the existing button through m_currentTag, unless button
               // already has a subnode of that name.
               m_suspended = true;
            }
            
            m_currentTagGroup = null;
            
         }
         if (name.equalsIgnoreCase( "taggroup" ))
         {
            String lt_taggroupname = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            m_currentTagGroup = m_editorXML.addTagGroup( lt_taggroupname );
            m_currentTag = null;
         }         
         // Adds a subnode to a named group and creates the group if no group has that name yet.
         // The lookup uses the raw group name, while a new group is stored under its escaped name.
         // The subnode name is stored as given.
         if (name.equalsIgnoreCase("taggroupsubnodeextension"))
         {
            String lt_taggroup = attrs.getValue("group");
            String lt_newsubnode = attrs.getValue("newsubnode");
            if (lt_taggroup != null && lt_taggroup.length() != 0 &&
                lt_newsubnode != null && lt_newsubnode.length() != 0)
            {
               // search for taggroup
               EditorTagGroup tagGroup = m_editorXML.getTagGroup(lt_taggroup);
               if (tagGroup == null)
               {
                  String lt_taggroupname = StringMgmt.convertStringToProperXML( lt_taggroup );
                  m_editorXML.addTagGroup(lt_taggroupname);
                  tagGroup = m_editorXML.getTagGroup(lt_taggroupname);
               }
               
               tagGroup.addSubnode(lt_newsubnode);
            }
         }
         // Because of the suspension check, attributes are only added to tags that were new when
         // their tag element started.
         if (name.equalsIgnoreCase( "attribute" ) && !m_suspended)
         {
            String lt_name = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            String lt_datatype = attrs.getValue( "datatype" );
            if (lt_datatype != null)
               lt_datatype = StringMgmt.convertStringToProperXML( lt_datatype );
            String lt_inputtype = attrs.getValue( "inputtype" );
            String lt_defaultvalue = StringMgmt.convertStringToProperXML( attrs.getValue( "defaultvalue" ) );
            String lt_mandatory = attrs.getValue( "mandatory" );
            String lt_helptext = StringMgmt.convertStringToProperXML( attrs.getValue( "helptext" ) );
            String lt_blacklist = attrs.getValue( "blacklist" );
            m_currentTag.addAttribute( lt_name, lt_datatype, lt_inputtype,
               lt_defaultvalue, lt_mandatory, lt_helptext, lt_blacklist );
         }
         if (name.equalsIgnoreCase( "subnode" ))
         {
            String lt_name = StringMgmt.convertStringToProperXML( attrs
               .getValue( "name" ) );
            // Unlike the base handler, this one gives the group precedence. After a tag element
            // the group cursor is null, so subnodes then go to the tag, whether it is existing or
            // new.
            if (m_currentTagGroup != null)
               m_currentTagGroup.addSubnode( lt_name );               
            else
               m_currentTag.addSubnode( lt_name );
         }
         // Appends a separator subnode and then the new subnode to an existing tag. Both go
         // through addSubnode's duplicate check, so the separator appears once per tag however
         // many extensions are added. The Error thrown below escapes the Exception handlers around
         // the parse.
         if (name.equalsIgnoreCase( "tagsubnodeextension" ))
         {
            String lt_control = attrs.getValue( "control" );
            String lt_newsubnode = attrs.getValue( "newsubnode" );

            EditorTag lo_tag = m_editorXML.getTag( lt_control );
            if (lo_tag != null)
            {
               lo_tag.addSubnode( "------------------------ Extensions" );
               lo_tag.addSubnode( lt_newsubnode );
            }
            // only controls without a ':' must be defined in editor.xml
            else if( lt_control.indexOf(":") < 0 )
            {
               throw new Error("Control " + lt_control + " is not part of editor.xml");
            }
         }

         // If the earlier taggroupsubnodeextension block has already put this subnode into the
         // group found here, the duplicate check in addSubnode makes this call change nothing.
         if (name.equalsIgnoreCase( "taggroupsubnodeextension" ))
         {
            String lt_taggroup = attrs.getValue( "group" );
            String lt_newsubnode = attrs.getValue( "newsubnode" );

            EditorTagGroup lo_tagGroup = m_editorXML.getTagGroup( lt_taggroup );

            if (lo_tagGroup != null)
               lo_tagGroup.addSubnode( lt_newsubnode );
         }

         //
         // PROTOCOL ITEM !!!
         //
         if (name.equalsIgnoreCase( "protocolitem" ) && !m_suspended)
         {
            // Replaces any protocol item the current tag already had. The addproperty, addmethod
            // and addjslib elements that follow fill it.
            m_currentTag.pItem = new PItem( );
         }
         if (name.equalsIgnoreCase( "addproperty" ) && !m_suspended)
         {
            String lt_name = attrs.getValue( "name" );
            String lt_datatype = attrs.getValue( "datatype" );
            String lt_presetvalue = attrs.getValue( "presetvalue" );
            String lt_useincodegenerator = attrs
               .getValue( "useincodegenerator" );

            // These checks throw RuntimeException, which the catch at the end of this method does
            // not handle. The parse therefore aborts, and parseExtendedXMLFile reports a
            // MergeException for the file.
            if (lt_name == null || lt_name.length( ) == 0)
               throw new RuntimeException(
                  "Attribute NAME must be with the ADDPROPERTY tag");
            if (m_currentTag.pItem == null)
               throw new RuntimeException("Tag ADDPROPERTY ("+lt_name+") must be within a enclosing PROTOCOLITEM tag");

            m_currentTag.pItem.addProperty( lt_name, lt_datatype,
               lt_presetvalue, lt_useincodegenerator );
         }
         if (name.equalsIgnoreCase( "addmethod" ) && !m_suspended)
         {
            String lt_name = attrs.getValue( "name" );
            String lt_useincodegenerator = attrs
               .getValue( "useincodegenerator" );

            if (lt_name == null || lt_name.length( ) == 0)
               throw new RuntimeException(
               "Attribute NAME must be with the ADDMETHOD tag");
            if (m_currentTag.pItem == null)
               throw new RuntimeException("Tag ADDMETHOD ("+lt_name+") must be within a enclosing PROTOCOLITEM tag");

            m_currentTag.pItem.addMethod( lt_name, lt_useincodegenerator );
         }
         if (name.equalsIgnoreCase( "addjslib" ) && !m_suspended)
         {
            // The src value is stored unescaped and written back unchanged by PItem.toXML.
            String lt_jsLibName = attrs.getValue( "src" );
            if (lt_jsLibName == null || lt_jsLibName.length( ) == 0)
               throw new RuntimeException(
                  "Attribute SRC must be with the ADDJSLIB tag");
            if (m_currentTag.pItem == null)
               throw new RuntimeException("Tag ADDJSLIB ("+lt_jsLibName+") must be within a enclosing PROTOCOLITEM tag");
            m_currentTag.pItem.addJsLibs( lt_jsLibName );
         }

         //
         // TAG INSTANCE HANDLING
         //
         if (m_tagInstance)
         {
            // Inside a taginstance, every element is recorded with all its attributes, whatever
            // its name; names that match a branch above also run that branch. The stack top is the
            // open parent, and an empty stack means a top-level instance owned by the current tag.
            // Example: taginstance containing a with x=1, which contains b, attaches one instance
            // a to the tag, with b as its child.
            TagInstance lo_TagInstance = new TagInstance( );
            lo_TagInstance.name = name;
            for( int i = 0; i < attrs.getLength( ); i++ )
            {
               lo_TagInstance.addAttribute( attrs.getName( i ), attrs
                  .getValue( i ) );
            }
            if (!m_tagInstanceStack.empty( ))
            {
               TagInstance lo_PeekTagInstance = (TagInstance) m_tagInstanceStack
                  .peek( );
               lo_PeekTagInstance.addSubInstance( lo_TagInstance );
            }
            else
            {
               m_currentTag.addTagInstance( lo_TagInstance );
            }
            m_tagInstanceStack.push( lo_TagInstance );
         }
         else
         {
            // The taginstance element itself is not recorded; it only switches capture on. While
            // suspended it is ignored, so an existing tag's instances are not extended.
            if (name.equalsIgnoreCase( "taginstance" ) && !m_suspended)
            {
               m_tagInstance = true;
            }
         }

         }
         catch( MixEditorXMLException t )
         {
         }
      }
      /**
       * Mirrors the push in startElement: each recorded element is popped at its end, and the
       * taginstance end switches capture off. Nothing is popped while suspended, which matches the
       * fact that no capture starts then.
       */
      public void endElement( String name )
      {
         try
         {
         if (!m_suspended)
         {
         if (name.equalsIgnoreCase( "taginstance" ))
         {
            m_tagInstance = false;
         }
         else
         {
            if (m_tagInstance)
               m_tagInstanceStack.pop( );
         }
         }
         
         // This check sits outside the suspension test so that the end of the tag that caused
         // suspension clears it.
         if( name.equalsIgnoreCase("tag") )
         {
            m_suspended = false;
         }
         }
         catch( MixEditorXMLException t )
         {
         }
      }
   }

   /**
    * Failure type for reading or parsing the base or extension documents. As an inner class it
    * needs an enclosing MixEditorXML, which the parse methods supply through this.
    */
   public class MergeException extends ChainedException
   {
      public MergeException( )
      {
         super( );
      }
      public MergeException( String p_string )
      {
         super( p_string );
      };

      public MergeException( String p_string, Throwable p_reference )
      {
         super( p_string, p_reference );
      };
   }

   /**
    * Keeps the underlying cause in its own field instead of the standard cause mechanism, so
    * getCause returns null and only the two printStackTrace overrides show the cause.
    */
   public class ChainedException extends Exception
   {
      private Throwable m_reference = null;

      public ChainedException( )
      {
         super( );
      }
      public ChainedException( String p_string )
      {
         super( p_string );
      }

      public ChainedException( String p_string, Throwable p_reference )
      {
         super( p_string );
         m_reference = p_reference;
      }

      /**
       * Prints this trace through the superclass, then writes a Caused by line to standard output,
       * followed by the cause's own trace.
       */
      public void printStackTrace( )
      {
         super.printStackTrace( );
         if (m_reference != null)
         {
            System.out.println( "Caused by:" );
            m_reference.printStackTrace( );
         }
      }

      /**
       * With a cause, only the cause's trace is written to the stream and this exception's own
       * trace is left out. Without a cause, the normal trace is printed.
       */
      public void printStackTrace( java.io.PrintStream s )
      {
         if (m_reference != null)
         {
            m_reference.printStackTrace( s );
         }
         else
         {
            super.printStackTrace( s );
         }
      }
   }

   /**
    * Merged model. tags keeps definition order for output, and tagsH indexes the same tags by name
    * for getTag. Datatypes and tag groups are plain lists.
    */
   public class EditorXML
   {
      ArrayList datatypes = new ArrayList( );
      ArrayList tags = new ArrayList( );
      HashMap tagsH = new HashMap( );
      ArrayList taggroups = new ArrayList( );

      public EditorDatatype addDataType( String p_value )
      {
         try
         {
            EditorDatatype lt_datatype = new EditorDatatype( );
            lt_datatype.name = p_value;
            datatypes.add( lt_datatype );
            return lt_datatype;
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }

      /**
       * If the name is already present, a second entry is appended to tags while tagsH keeps only
       * the newest. getTag then returns the later tag, and toXML writes both.
       */
      public EditorTag addTag( String p_name, String p_helptext,
         String p_blacklist )
      {
         try
         {
            EditorTag lt_tag = new EditorTag( );
            lt_tag.name = p_name;
            lt_tag.helpText = p_helptext;
            lt_tag.blacklist = p_blacklist;
            tags.add( lt_tag );
            tagsH.put( p_name, lt_tag );
            return lt_tag;
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }

      /**
       * There is no duplicate check: a repeated group name adds another entry, and getTagGroup
       * returns the first one.
       */
      public EditorTagGroup addTagGroup( String p_name )
      {
         try
         {
            EditorTagGroup lt_taggroup = new EditorTagGroup( );
            lt_taggroup.name = p_name;
            taggroups.add( lt_taggroup );
            return lt_taggroup;
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }

      public EditorTag getTag( String p_name )
      {
         try
         {
            return (EditorTag) tagsH.get( p_name );
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }

      /**
       * Linear search in insertion order with exact, case-sensitive comparison.
       */
      public EditorTagGroup getTagGroup( String p_name )
      {
         try
         {
            for( int i = 0; i < taggroups.size( ); i++ )
            {
               EditorTagGroup lo_taggroup = (EditorTagGroup) taggroups.get( i );
               if (lo_taggroup.name.equals( p_name ))
                  return lo_taggroup;
            }
            return null;
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }

      /**
       * Writes all datatypes, then all tags, then all groups, each in insertion order, inside one
       * editorconfig root. Names and values are inserted as stored, so escaping depends on what
       * the parsers stored.
       */
      public String toXML( )
      {
         StringBuffer lt_buffer = new StringBuffer( );

         lt_buffer.append( "<editorconfig>\n\n" );

         Iterator i = datatypes.iterator( );
         while (i.hasNext( ))
         {
            EditorDatatype lo_editorDataType = (EditorDatatype) i.next( );
            lt_buffer.append( lo_editorDataType.toXML( ) );
         }

         i = tags.iterator( );
         while (i.hasNext( ))
         {
            EditorTag lo_editorTag = (EditorTag) i.next( );
            lt_buffer.append( lo_editorTag.toXML( ) );
         }

         i = taggroups.iterator( );
         while (i.hasNext( ))
         {
            EditorTagGroup lo_editorTagGroup = (EditorTagGroup) i.next( );
            lt_buffer.append( lo_editorTagGroup.toXML( ) );
         }

         lt_buffer.append( "</editorconfig>" );

         return lt_buffer.toString( );
      }
   }

   /**
    * Datatype with its values in document order; repeated ids are all kept.
    */
   public class EditorDatatype
   {
      String name;
      ArrayList values = new ArrayList( );

      public void addValue( String p_id, String p_value )
      {
         try
         {
            EditorDatatypeValue lt_datatypeValue = new EditorDatatypeValue( );
            lt_datatypeValue.id = p_id;
            lt_datatypeValue.value = p_value;
            values.add( lt_datatypeValue );
         }
         catch( MixEditorXMLException t )
         {
         }
      }

      /**
       * Example: name color with one value id red, name Red gives the datatype start line, one
       * indented value line, then the closing datatype tag followed by a blank line.
       */
      public String toXML( )
      {
         try
         {
            String lt_editorDatabaseXML = "<datatype name=\"" + name + "\">\n";
            Iterator i = values.iterator( );
            while (i.hasNext( ))
            {
               EditorDatatypeValue lo_value = (EditorDatatypeValue) i.next( );
               lt_editorDatabaseXML += lo_value.toXML( );
            }

            lt_editorDatabaseXML += "</datatype>\n\n";

            return lt_editorDatabaseXML;
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }
   }

   public class EditorDatatypeValue
   {
      String id;
      String value;

      public String toXML( )
      {
         try
         {
            return "  <value id=\"" + id + "\" name=\"" + value + "\"/>\n";
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }

   }

   /**
    * One captured attribute of a tag instance. Its value arrives already converted by
    * TagInstance.addAttribute.
    */
   public class AttributeInstance
   {
      String name;
      String value;

      public String toXML( )
      {
         try
         {
            String lt_instance = "";

            // A null value leaves the attribute out entirely. Example: name x with value 1 gives a
            // space followed by x="1"; the leading space separates it from the element name.
            if (value != null)
            {
               lt_instance = " " + name + "=\"" + value + "\"";
            }
            return lt_instance;
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }
   }

   /**
    * Copy of one element inside a taginstance block, keeping its attributes and child elements in
    * document order.
    */
   public class TagInstance
   {
      String name;
      ArrayList attributes = new ArrayList( );
      ArrayList tagInstances = new ArrayList( );

      public void addAttribute( String p_name, String p_value )
      {
         try
         {
            AttributeInstance lo_attributeInstance = new AttributeInstance( );
            lo_attributeInstance.name = p_name;
            // Instance values go through convertStringToProperXMLNumeric, not the
            // convertStringToProperXML used for the editor's own attributes, and only the
            // converted form is kept.
            lo_attributeInstance.value = StringMgmt
               .convertStringToProperXMLNumeric( p_value );
            attributes.add( lo_attributeInstance );
         }
         catch( MixEditorXMLException t )
         {
         }
      }

      public void addSubInstance( TagInstance p_tagInstance )
      {
         try
         {
            tagInstances.add( p_tagInstance );
         }
         catch( MixEditorXMLException t )
         {
         }
      }

      /**
       * Recursive: children are written inside their parent, and every element gets an explicit
       * end tag and is never self-closed. Example: a with x=1 containing b gives the lines '  <a
       * x="1">', '  <b>', '</b>', '</a>'.
       */
      public String toXML( )
      {
         try
         {
            String lt_instance = "  <" + name + "";

            Iterator i = attributes.iterator( );
            while (i.hasNext( ))
            {
               AttributeInstance lo_atInstance = (AttributeInstance) i.next( );
               lt_instance += lo_atInstance.toXML( );
            }
            lt_instance += ">\n";

            i = tagInstances.iterator( );
            while (i.hasNext( ))
            {
               TagInstance lo_tgInstance = (TagInstance) i.next( );
               lt_instance += lo_tgInstance.toXML( );
            }

            lt_instance += "</" + name + ">\n";

            return lt_instance;

         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }
   }

   /**
    * Named group of subnodes. subnodesH mirrors subnodes, so repeated names are dropped and the
    * first occurrence keeps its position.
    */
   public class EditorTagGroup
   {
      String name;
      ArrayList subnodes = new ArrayList( );
      HashMap subnodesH = new HashMap( );

      /**
       * The key is the exact string, so names that differ only in case are kept as separate
       * subnodes.
       */
      public void addSubnode( String p_name )
      {
         if (subnodesH.get( p_name ) == null)
         {
            EditorTagSubNode lt_tagSubNode = new EditorTagSubNode( );
            lt_tagSubNode.name = p_name;
            subnodes.add( lt_tagSubNode );
            subnodesH.put( p_name, lt_tagSubNode );
         }
      }

      public String toXML( )
      {
         try
         {
            String lt_editorDatabaseXML = "<taggroup name=\"" + name + "\">\n";
            Iterator i = subnodes.iterator( );
            while (i.hasNext( ))
            {
               EditorTagSubNode lo_value = (EditorTagSubNode) i.next( );
               lt_editorDatabaseXML += lo_value.toXML( );
            }
            lt_editorDatabaseXML += "</taggroup>\n\n";

            return lt_editorDatabaseXML;
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }

   }

   /**
    * Tag definition collected from the base and extension documents. It holds attribute
    * definitions, unique subnodes, captured tag instances and an optional protocol item.
    */
   public class EditorTag
   {
      String name;
      String helpText;
      String blacklist;
      ArrayList attributes = new ArrayList( );
      ArrayList subnodes = new ArrayList( );
      HashMap subnodesH = new HashMap( );
      Vector tagInstances = new Vector( );
      PItem pItem;

      /**
       * Attributes are appended without a duplicate check, so the same name from two elements is
       * written twice.
       */
      public void addAttribute( String p_name, String p_datatype,
         String p_inputtype, String p_defaultvalue, String p_mandatory,
         String p_helptext, String p_blacklist )
      {
         try
         {
            EditorTagAttribute lt_tagAttribute = new EditorTagAttribute( );
            lt_tagAttribute.name = p_name;
            lt_tagAttribute.datatype = p_datatype;
            lt_tagAttribute.inputtype = p_inputtype;
            lt_tagAttribute.defaultvalue = p_defaultvalue;
            lt_tagAttribute.mandatory = p_mandatory;
            lt_tagAttribute.helptext = p_helptext;
            lt_tagAttribute.blacklist = p_blacklist;
            attributes.add( lt_tagAttribute );
         }
         catch( MixEditorXMLException t )
         {
         }
      }

      /**
       * Same duplicate rule as EditorTagGroup.addSubnode. This rule is what keeps the extension
       * separator and repeated extension subnodes to one entry each.
       */
      public void addSubnode( String p_name )
      {
         if (subnodesH.get( p_name ) == null)
         {
            EditorTagSubNode lt_tagSubNode = new EditorTagSubNode( );
            lt_tagSubNode.name = p_name;
            subnodes.add( lt_tagSubNode );
            subnodesH.put( p_name, lt_tagSubNode );
         }
      }

      public void addTagInstance( TagInstance p_tagInstance )
      {
         try
         {
            tagInstances.add( p_tagInstance );
         }
         catch( MixEditorXMLException t )
         {
         }
      }

      /**
       * Output order is fixed: attributes, subnodes, the tag instances inside a single taginstance
       * wrapper, then the protocol item. helptext and blacklist are left out only when null, so an
       * empty value is still written.
       */
      public String toXML( )
      {
         String lt_editorDatabaseXML;
         
         lt_editorDatabaseXML = "<tag name=\"" + name + "\"";
         if (helpText != null)
            lt_editorDatabaseXML += " helptext=\"" + helpText + "\"";
         if (blacklist != null)
            lt_editorDatabaseXML += " blacklist=\"" + blacklist + "\"";
         lt_editorDatabaseXML += ">\n";

         Iterator i = attributes.iterator( );
         while (i.hasNext( ))
         {
            EditorTagAttribute lo_value = (EditorTagAttribute) i.next( );
            lt_editorDatabaseXML += lo_value.toXML( );
         }

         i = subnodes.iterator( );
         while (i.hasNext( ))
         {
            EditorTagSubNode lo_value = (EditorTagSubNode) i.next( );
            lt_editorDatabaseXML += lo_value.toXML( );
         }

         //
         // TagInstances
         //
         boolean lo_isX = false;
         
         // The wrapper is written only when at least one instance exists, so a tag without
         // instances has no empty taginstance element.
         i = tagInstances.iterator( );
         if (i.hasNext( ))
            lo_isX = true;
         if (lo_isX)
            lt_editorDatabaseXML += "<taginstance>\n";
         while (i.hasNext( ))
         {
            TagInstance lo_value = (TagInstance) i.next( );
            lt_editorDatabaseXML += lo_value.toXML( );
         }
         if (lo_isX)
            lt_editorDatabaseXML += "</taginstance>\n";

         if (pItem != null)
            lt_editorDatabaseXML += pItem.toXML( );

         lt_editorDatabaseXML += "</tag>\n\n";

         return lt_editorDatabaseXML;
      }
   }

   public class EditorTagAttribute
   {
      String name;
      String datatype;
      String inputtype;
      String defaultvalue;
      String mandatory;
      String helptext;
      String blacklist;

      /**
       * name is always written, and datatype and helptext are written whenever they are non-null,
       * even when empty. inputtype, defaultvalue, mandatory and blacklist are left out when null
       * or empty. Example: name size, datatype int and an empty mandatory give an attribute
       * element with only name and datatype.
       */
      public String toXML( )
      {
         String xml = "  <attribute name=\"" + name + "\"";
         if (datatype != null)
            xml += " datatype=\"" + datatype + "\"";
         if (inputtype != null && !inputtype.equals( "" ))
            xml += " inputtype=\"" + inputtype + "\"";
         if (defaultvalue != null && !defaultvalue.equals( "" ))
            xml += " defaultvalue=\"" + defaultvalue + "\"";
         if (mandatory != null && !mandatory.equals( "" ))
            xml += " mandatory=\"" + mandatory + "\"";
         if (helptext != null)
            xml += " helptext=\"" + helptext + "\"";
         if (blacklist != null && !blacklist.equals( "" ))
            xml += " blacklist=\"" + blacklist + "\"";
         xml += "/>\n";

         return xml;
      }
   }

   public class EditorTagSubNode
   {
      String name;

      public String toXML( )
      {
         try
         {
            return "  <subnode name=\"" + name + "\"/>\n";
         }
         catch( MixEditorXMLException t )
         {
            return null;
         }
      }
   }

   public class AddMethod
   {
      String name;
      String useincodegenerator;

      public String toXML( )
      {
         String xml;
         String lt_useincodegenerator = "";

         // A null or empty useincodegenerator produces no attribute at all, not an empty one.
         if (useincodegenerator != null && !useincodegenerator.equals( "" ))
            lt_useincodegenerator = " useincodegenerator=\""
               + useincodegenerator + "\"";

         xml = "  <addmethod name=\"" + name + "\"" + lt_useincodegenerator
            + "/>\n";
         return xml;
      }

   }

   public class AddProperty
   {
      String name;
      String datatype;
      String presetvalue;
      String useincodegenerator;

      public String toXML( )
      {

         String xml;
         String lt_datatype = "";
         String lt_presetvalue = "";
         String lt_useincodegenerator = "";

         // Each optional attribute becomes a fragment with a leading space, or an empty string
         // when the value is null or empty, so the concatenation below needs no further checks.
         // Example: name width with only datatype int gives an addproperty element with just name
         // and datatype.
         if (datatype != null && !datatype.equals( "" ))
            lt_datatype = " datatype=\"" + datatype + "\"";
         if (presetvalue != null && !presetvalue.equals( "" ))
            lt_presetvalue = " presetvalue=\"" + presetvalue + "\"";
         if (useincodegenerator != null && !useincodegenerator.equals( "" ))
            lt_useincodegenerator = " useincodegenerator=\""
               + useincodegenerator + "\"";

         xml = "  <addproperty name=\"" + name + "\"" + lt_datatype + ""
            + lt_presetvalue + "" + lt_useincodegenerator + "/>\n";
         return xml;
      }
   }

   /**
    * Protocol item of a tag, holding property, method and script library entries, each in its own
    * list in document order.
    */
   public class PItem
   {
      ArrayList properties = new ArrayList( );
      ArrayList methods = new ArrayList( );
      ArrayList jsLibs = new ArrayList( );

      public void addProperty( String p_name, String p_datatype,
         String p_presetvalue, String p_useincodegenerator )
      {
         try
         {
            AddProperty lo_addProperty = new AddProperty( );
            lo_addProperty.name = p_name;
            lo_addProperty.datatype = p_datatype;
            lo_addProperty.presetvalue = p_presetvalue;
            lo_addProperty.useincodegenerator = p_useincodegenerator;
            properties.add( lo_addProperty );
         }
         catch( MixEditorXMLException t )
         {
         }
      }

      public void addMethod( String p_name, String p_useincodegenerator )
      {
         try
         {
            AddMethod lo_addMethod = new AddMethod( );
            lo_addMethod.name = p_name;
            lo_addMethod.useincodegenerator = p_useincodegenerator;
            methods.add( lo_addMethod );
         }
         catch( MixEditorXMLException t )
         {
         }

      }

      public void addJsLibs( String p_jsLib )
      {
         try
         {
            jsLibs.add( p_jsLib );
         }
         catch( MixEditorXMLException t )
         {
         }

      }

      /**
       * Entries are grouped by kind, not by source order: all properties, then all methods, then
       * all script libraries. An addmethod written before an addproperty in the document therefore
       * comes out after it.
       */
      public String toXML( )
      {
         StringBuffer lt_editorDatabaseXML = new StringBuffer( );

         lt_editorDatabaseXML.append( "<protocolitem>\n" );

         for( int i = 0; i < properties.size( ); i++ )
         {
            AddProperty lo_addProperty = (AddProperty) properties.get( i );
            lt_editorDatabaseXML.append( lo_addProperty.toXML( ) );
         }
         for( int i = 0; i < methods.size( ); i++ )
         {
            AddMethod lo_addMethod = (AddMethod) methods.get( i );
            lt_editorDatabaseXML.append( lo_addMethod.toXML( ) );
         }
         for( int i = 0; i < jsLibs.size( ); i++ )
         {
            String lo_addJsLibs = (String) jsLibs.get( i );
            lt_editorDatabaseXML.append( "<addjslib src=\"" );
            lt_editorDatabaseXML.append( lo_addJsLibs );
            lt_editorDatabaseXML.append( "\"/>\n" );
         }

         lt_editorDatabaseXML.append( "</protocolitem>\n" );

         return lt_editorDatabaseXML.toString( );
      }
   }

   /**
    * Command-line entry point: the first argument is the base document and the remaining ones are
    * extension documents, read according to Params.isInFileMode. The merged XML is built and then
    * discarded, so a run only shows whether merging succeeds. With no arguments the array size is
    * negative, and the resulting exception is printed.
    */
   public static void main( String[] p_Args )
   {
      try
      {
         int l_ArgsLength = p_Args.length;
         String[] lti_ExAr = new String[l_ArgsLength - 1];
         for( int i = 0; i < l_ArgsLength - 1; i++ )
         {
            lti_ExAr[i] = p_Args[i + 1];
         }
         MixEditorXML.buildCombinedXML( p_Args[0], lti_ExAr );
      }
      catch( Exception ex )
      {
         ex.printStackTrace( );
      }

   }
}
