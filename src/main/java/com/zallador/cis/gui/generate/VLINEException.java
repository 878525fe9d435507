/*
 * Unchecked exception that VLINEHandler's end-tag and init methods catch and ignore.
 */
package com.zallador.cis.gui.generate;

public class VLINEException extends RuntimeException
{
}
