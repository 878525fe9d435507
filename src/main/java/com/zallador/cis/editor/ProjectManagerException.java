/*
 * Unchecked exception that ProjectManager methods catch before returning null, false or nothing.
 */
package com.zallador.cis.editor;

public class ProjectManagerException extends RuntimeException {}
