package com.zallador.cis.test;

/**
 * Exception for PortletInfoAdapter.
 */
@SuppressWarnings("serial")
public class PortletInfoAdapterException extends java.lang.RuntimeException {}

/* END OF PortletInfoAdapterException */
