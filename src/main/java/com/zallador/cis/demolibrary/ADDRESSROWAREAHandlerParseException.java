package com.zallador.cis.demolibrary;

public class ADDRESSROWAREAHandlerParseException extends RuntimeException
{
    // You can extend this class to store useful information
}
