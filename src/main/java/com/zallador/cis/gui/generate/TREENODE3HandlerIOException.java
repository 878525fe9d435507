/*
 * Unchecked exception type with no members of its own.
 */
package com.zallador.cis.gui.generate;

public class TREENODE3HandlerIOException extends RuntimeException
{

}
