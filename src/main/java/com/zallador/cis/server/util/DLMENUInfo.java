package com.zallador.cis.server.util;

/**
 * Data of a DLMENU control; the same as a DLMenu.
 */
public class DLMENUInfo extends DLMenu
{
}
