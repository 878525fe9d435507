package com.zallador.cis.gui.protocol.impl;

import com.zallador.cis.gui.protocol.Controlparser;
import com.zallador.cis.gui.protocol.Group;
import com.zallador.sdo.impl.DataObjectImpl;
import com.zallador.sdo.impl.registry.TypeRegistry;

import commonj.sdo.Type;
import commonj.sdo.impl.HelperProvider;

import java.util.List;

/**
 * ControlparserImpl delegator class
 */
public class ControlparserImpl extends DataObjectImpl implements Controlparser
{

   private static final long serialVersionUID = 1L;

   /**
    * Constructor for a given type
    * @param type The Type
    */
   protected ControlparserImpl( Type type )
   {
      super( type );
      // The instance class tells the SDO runtime to present objects of this type as Controlparser.
      setInstanceClass( Controlparser.class );
   }

   /**
    * Constructor
    * @param typeRegistry The Type Registry
    */
   public ControlparserImpl( TypeRegistry typeRegistry )
   {
      // Uses the type helper of the given registry's context, whereas the no-argument constructor
      // uses the default helper.
      super(
         HelperProvider.getContext( typeRegistry ).getTypeHelper( )
            .getType( "http://www.zallador.com/protocol", "controlparser" ) ); //$NON-NLS-1$
      setInstanceClass( Controlparser.class );
   }

   /**
    * Constructor
    */
   public ControlparserImpl( )
   {
      super(
         HelperProvider.getTypeHelper( )
            .getType( "http://www.zallador.com/protocol", "controlparser" ) ); //$NON-NLS-1$
      setInstanceClass( Controlparser.class );
   }

   /**
    * @return List
    */
   public List getGroup( )
   {
      try
      {
         // The cast assumes "group" is a many-valued property of the controlparser type, whose
         // value is a list.
         return (List) get( "group" ); //$NON-NLS-1$
      }
      catch ( ControlparserImplException e )
      {
         // Nothing to be done
         return null;
      }
   }

   /**
    * @param group
    */
   public void setGroup( List group )
   {
      try
      {
         set( "group", group ); //$NON-NLS-1$
      }
      catch ( ControlparserImplException e )
      {
         // Nothing to be done
      }
   }

   /**
    * @return Group
    */
   public Group createGroup( )
   {
      try
      {
         // Creates a new group child attached to this object; the cast relies on the runtime
         // producing a Group for that property.
         return (Group) createDataObject( "group" ); //$NON-NLS-1$
      }
      catch ( ControlparserImplException e )
      {
         // Nothing to be done
         return null;
      }
   }

   /**
    * @return boolean
    */
   public boolean isSetGroup( )
   {
      try
      {
         // isSet tells an unset property apart from one explicitly set, even to its default value.
         return isSet( "group" ); //$NON-NLS-1$
      }
      catch ( ControlparserImplException e )
      {
         // Nothing to be done
         return false;
      }
   }

   /**
    * Unsets the group property.
    */
   public void unsetGroup( )
   {
      try
      {
         unset( "group" ); //$NON-NLS-1$
      }
      catch ( ControlparserImplException e )
      {
         // Nothing to be done
      }
   }

}
