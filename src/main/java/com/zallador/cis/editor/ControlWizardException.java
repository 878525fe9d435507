/*
 * Unchecked exception type with no fields or constructors of its own.
 */
package com.zallador.cis.editor;

public class ControlWizardException extends RuntimeException
{
}
