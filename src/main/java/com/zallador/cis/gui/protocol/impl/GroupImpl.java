package com.zallador.cis.gui.protocol.impl;

import com.zallador.cis.gui.protocol.Group;
import com.zallador.cis.gui.protocol.ProblemType;
import com.zallador.sdo.impl.DataObjectImpl;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.Type;
import commonj.sdo.impl.HelperProvider;

import java.util.List;

/**
 * GroupImpl delegator class
 */
public class GroupImpl extends DataObjectImpl implements Group
{
   private static final long serialVersionUID = 1L;

   /**
     * Constructor for a given type
     * @param type The Type
     */
   protected GroupImpl( Type type )
   {
      super( type );
      // The instance class tells the SDO runtime to present objects of this type as Group.
      setInstanceClass( Group.class );
   }

   /**
     * Constructor
     * @param typeRegistry The Type Registry
     */
   public GroupImpl( TypeRegistry typeRegistry )
   {
      // Uses the type helper of the given registry's context, whereas the no-argument constructor
      // uses the default helper.
      super(
         HelperProvider.getContext( typeRegistry ).getTypeHelper( )
            .getType( "http://www.zallador.com/protocol", "group" ) ); //$NON-NLS-1$
      setInstanceClass( Group.class );
   }

   /**
     * Constructor
     */
   public GroupImpl( )
   {
      super(
         HelperProvider.getTypeHelper( )
            .getType( "http://www.zallador.com/protocol", "group" ) ); //$NON-NLS-1$
      setInstanceClass( Group.class );
   }

   /**
     * @return String
     */
   public String getName( )
   {
      try
      {
         // Property names here must match those of the group type exactly; a name the type lacks
         // is not caught by the GroupImplException handler.
         return getString( "name" );
      }
      catch ( GroupImplException e )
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
      catch ( GroupImplException e )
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
         return isSet( "name" );
      }
      catch ( GroupImplException e )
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
      catch ( GroupImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return List
     */
   public List getProblem( )
   {
      try
      {
         // The cast assumes "problem" is many-valued, so the value is a list of problem entries.
         return (List) get( "problem" );
      }
      catch ( GroupImplException e )
      {
         // Nothing to be done
         return null;
      }
   }

   /**
     * @param problem
     */
   public void setProblem( List problem )
   {
      try
      {
         set( "problem", problem );
      }
      catch ( GroupImplException e )
      {
         // Nothing to be done
      }
   }

   /**
     * @return ProblemType
     */
   public ProblemType createProblem( )
   {
      try
      {
         // Creates a new problem child attached to this group; the cast relies on the runtime
         // producing a ProblemType for that property.
         return (ProblemType) createDataObject( "problem" );
      }
      catch ( GroupImplException e )
      {
         // Nothing to be done
         return null;
      }
   }

   /**
     * @return boolean
     */
   public boolean isSetProblem( )
   {
      try
      {
         // isSet tells an unset property apart from one explicitly set, even to its default value.
         return isSet( "problem" );
      }
      catch ( GroupImplException e )
      {
         // Nothing to be done
         return false;
      }
   }

   /**
     * Unsets the problem property.
     */
   public void unsetProblem( )
   {
      try
      {
         unset( "problem" );
      }
      catch ( GroupImplException e )
      {
         // Nothing to be done
      }
   }

}
