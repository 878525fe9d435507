/*
 * Unchecked exception without members, caught around MFFRAMESETHandler's start and end tag output.
 */
package com.zallador.cis.gui.generate;

public class MFFRAMESETHandlerException extends RuntimeException
 {
 }
