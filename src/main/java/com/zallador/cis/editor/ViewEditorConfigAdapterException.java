/*
 * Unchecked exception with no members, named in the editor config adapter's catch clauses.
 */
package com.zallador.cis.editor;

public class ViewEditorConfigAdapterException extends RuntimeException {
}
