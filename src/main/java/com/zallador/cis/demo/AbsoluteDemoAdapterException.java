/*
 * An unchecked exception type with no members, named in AbsoluteDemoAdapter's catch clauses.
 */
package com.zallador.cis.demo;

public class AbsoluteDemoAdapterException extends RuntimeException {

}
