package com.zallador.cis.demo.hello;

/**
 * Unchecked exception for the hello model, so methods can throw it without declaring it.
 */
public class HelloWorldModelException extends RuntimeException
{
    // You can extend this class to store useful information
}
