/*
 * Unchecked exception type named in this package's catch clauses; declares no members.
 */
package com.zallador.cis.config;

public class UserConfigFileManagerAdapterException extends
		RuntimeException {

}
