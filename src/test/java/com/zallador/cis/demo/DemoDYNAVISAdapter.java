package com.zallador.cis.demo;

import com.zallador.cis.demolibrary.ADDRESSInfo;

/**
 * Demo page of an application (the subclass that DemoModel is written for: its name gives the demo DEMO_DemoDYNAVIS),
 * with the address that the ADDRESSROWAREA control of the demo control library shows (addressprop "address").
 */
public class DemoDYNAVISAdapter extends DemoModel
{
	/**
	 * Exposed as the property address. The test sets and clears its fields, such as address.town.
	 */
	ADDRESSInfo m_address = new ADDRESSInfo();

	public ADDRESSInfo getAddress()
	{
		return m_address;
	}
}
