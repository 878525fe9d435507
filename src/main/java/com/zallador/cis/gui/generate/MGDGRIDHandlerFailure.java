/*
 * Unchecked exception that MGDGRIDHandler catches and discards when registering functions and
 * writing its start tag.
 */
package com.zallador.cis.gui.generate;

public class MGDGRIDHandlerFailure extends RuntimeException {
}
