/*
 * Unchecked exception that the merger's model methods catch, returning null or skipping the
 * operation.
 */
package com.zallador.cis.gui.generate;

public class MixEditorXMLException extends RuntimeException
{
   public MixEditorXMLException( )
   {
      super( );
   }
}
