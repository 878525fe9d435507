package com.zallador.cis.editor;

/**
 * Basic Exception for application errors, it is Runtime Exception so methods do not require explicit
 * exception handling for this exception!
**/
public class LayoutCheckException extends RuntimeException
{
}
