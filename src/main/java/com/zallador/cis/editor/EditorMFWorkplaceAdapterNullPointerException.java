/*
 * Unchecked exception type that adds nothing to RuntimeException itself.
 */
package com.zallador.cis.editor;

public class EditorMFWorkplaceAdapterNullPointerException extends RuntimeException
{
}
