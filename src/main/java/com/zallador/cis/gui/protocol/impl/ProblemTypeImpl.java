package com.zallador.cis.gui.protocol.impl;

import com.zallador.cis.gui.protocol.ProblemType;
import com.zallador.sdo.impl.DataObjectImpl;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.Type;
import commonj.sdo.impl.HelperProvider;

/**
 * ProblemTypeImpl delegator class
 */
public class ProblemTypeImpl extends DataObjectImpl implements ProblemType
{
   private static final long serialVersionUID = 1L;

   /**
    * Constructor for a given type
    * @param type The Type
    */
   protected ProblemTypeImpl( Type type )
   {
      super( type );
      // The instance class tells the SDO runtime to present objects of this type as ProblemType.
      setInstanceClass( ProblemType.class );
   }

   /**
     * Constructor
     * @param typeRegistry The Type Registry
     */
   public ProblemTypeImpl( TypeRegistry typeRegistry )
   {
      // Uses the type helper of the given registry's context, whereas the no-argument constructor
      // uses the default helper.
      super(
         HelperProvider.getContext( typeRegistry ).getTypeHelper( )
            .getType( "http://www.zallador.com/protocol", "problemType" ) ); //$NON-NLS-1$
      setInstanceClass( ProblemType.class );
   }

   /**
     * Constructor
     */
   public ProblemTypeImpl( )
   {
      super(
         HelperProvider.getTypeHelper( )
            .getType( "http://www.zallador.com/protocol", "problemType" ) ); //$NON-NLS-1$
      setInstanceClass( ProblemType.class );
   }

   /**
     * @return String
     */
   public String getName( )
   {
      try
      {
         // Property names here must match those of the problemType type exactly; a name the type
         // lacks is not caught by the ProblemTypeImplException handler.
         return getString( "name" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
         return null;
      }
   }

   /**
     * @param name
     */
   public void setName( String name )
   {
      try
      {
         setString( "name", name );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return boolean
     */
   public boolean isSetName( )
   {
      try
      {
         // isSet tells an unset property apart from one explicitly set, even to its default value.
         return isSet( "name" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
         return false;
      }
   }

   /**
     * Unsets the name property.
     */
   public void unsetName( )
   {
      try
      {
         unset( "name" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return String
     */
   public String getId( )
   {
      try
      {
         // The id is kept as a string, so numeric ids arrive as text.
         return getString( "id" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
         return null;
      }
   }

   /**
     * @param id
     */
   public void setId( String id )
   {
      try
      {
         setString( "id", id );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return boolean
     */
   public boolean isSetId( )
   {
      try
      {
         return isSet( "id" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
         return false;
      }
   }

   /**
     * Unsets the id property.
     */
   public void unsetId( )
   {
      try
      {
         unset( "id" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return String
     */
   public String getLevel( )
   {
      try
      {
         // The level is kept as a plain string; no set of allowed values is checked here.
         return getString( "level" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
         return null;
      }
   }

   /**
     * @param level
     */
   public void setLevel( String level )
   {
      try
      {
         setString( "level", level );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return boolean
     */
   public boolean isSetLevel( )
   {
      try
      {
         return isSet( "level" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
         return false;
      }
   }

   /**
     * Unsets the level property.
     */
   public void unsetLevel( )
   {
      try
      {
         unset( "level" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return String
     */
   public String getMeesage( )
   {
      try
      {
         // The property is named "meesage" in all four accessors, and that spelling must match the
         // type definition for get and set to find it.
         return getString( "meesage" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
         return null;
      }
   }

   /**
     * @param meesage
     */
   public void setMeesage( String meesage )
   {
      try
      {
         setString( "meesage", meesage );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return boolean
     */
   public boolean isSetMeesage( )
   {
      try
      {
         return isSet( "meesage" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
         return false;
      }
   }

   /**
     * Unsets the meesage property.
     */
   public void unsetMeesage( )
   {
      try
      {
         // After unset, isSetMeesage returns false and getMeesage yields the property's default.
         unset( "meesage" );
      }
      catch ( ProblemTypeImplException e )
      {
         // Nothing to be done
      }
   }

}
