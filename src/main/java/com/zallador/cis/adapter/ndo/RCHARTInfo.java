package com.zallador.cis.adapter.ndo;

/**
 * Binding of the NDO list shown by an RCHART control: like the marker list, its items are
 * the children of the list, one per label with its data values.
 */
public class RCHARTInfo extends MARKERInfo
{
}
