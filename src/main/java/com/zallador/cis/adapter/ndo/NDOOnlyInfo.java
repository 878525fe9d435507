package com.zallador.cis.adapter.ndo;

/**
 * Properties preset for an NDO node by the page (e.g. "NDO_ONLY" values of a control);
 * they are held like the properties of an NDOItem and passed to the node's binding.
 */
public class NDOOnlyInfo extends NDOItem
{
}
