/*
 * Unchecked exception type caught by LooseDataModel around its methods.
 */
package com.zallador.cis.editor;

public class LooseDataModelException extends RuntimeException {

}
