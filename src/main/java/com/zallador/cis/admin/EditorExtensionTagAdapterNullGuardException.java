/*
 * Unchecked exception that the adapter's guarded methods catch before returning quietly.
 */
package com.zallador.cis.admin;

public class EditorExtensionTagAdapterNullGuardException extends RuntimeException {
	public EditorExtensionTagAdapterNullGuardException() {
		super();
	}
}
