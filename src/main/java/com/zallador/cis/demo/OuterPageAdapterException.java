/*
 * An unchecked exception type with no members, named in OuterPageAdapter's catch clauses.
 */
package com.zallador.cis.demo;

public class  OuterPageAdapterException extends RuntimeException{}
