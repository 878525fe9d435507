package com.zallador.cis.adapter.sdo;

/**
 * Interface of the trailer type data object.
 */
public interface TrailerType {



}
