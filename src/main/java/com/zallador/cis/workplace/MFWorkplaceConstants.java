package com.zallador.cis.workplace;

/**
 * Marker of the classes that build the contents of the workplace.
 */
public interface MFWorkplaceConstants
{
}
