/*
 * Unchecked exception with no members, named in the catch clauses of NDOFLEXLINE2Info.
 */
package com.zallador.cis.adapter.ndo;

public class NDOFLEXLINE2InfoException extends RuntimeException {
}
