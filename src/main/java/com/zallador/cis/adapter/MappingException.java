/*
 * Unchecked exception with only the default constructor; IdentityMapper catches it.
 */
package com.zallador.cis.adapter;

public class MappingException extends RuntimeException {
}
