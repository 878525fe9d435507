/*
 * An empty unchecked exception; RPFileManager's save and load catch it and carry on.
 */
package com.zallador.cis.runtimepersistence.file;

public class RPFileManagerException extends RuntimeException
{
  
}
