package com.zallador.cis.demo.address;

/**
*
* Adapter exception
*
*/
public  class     AddressListModelException
        extends   RuntimeException
{
}
