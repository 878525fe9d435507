/*
 * Unchecked exception type caught by LooseCodingAdapter around its methods.
 */
package com.zallador.cis.editor;

public class LooseCodingAdapterException extends RuntimeException {

}
