package com.zallador.cis.adapter;

public class XCIStaticBlobs$ArrayOutOfBoundsException extends RuntimeException 
{
}
