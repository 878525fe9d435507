package com.zallador.cis.demo.address;

/**
*
* Adapter exception
*
*/
public  class     AddressModelException
        extends   RuntimeException
{
}
