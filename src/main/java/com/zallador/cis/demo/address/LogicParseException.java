package com.zallador.cis.demo.address;

/**
*
* Logic exception
*
*/
public  class     LogicParseException
        extends   RuntimeException
{
}
