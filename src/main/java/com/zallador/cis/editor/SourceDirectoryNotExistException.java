package com.zallador.cis.editor;

/**
 * Thrown when the source directory of the project does not exist.
 */
public class SourceDirectoryNotExistException extends Exception
{
  /**
   * The directory name becomes the exception message, so handlers can show which directory is
   * missing.
   */
  public SourceDirectoryNotExistException(String sourceDirectory)
  {
    super(sourceDirectory);
  }
}
