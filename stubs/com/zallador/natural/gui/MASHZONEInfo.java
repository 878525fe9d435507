/*
 * Stand-in for com.zallador.natural.gui.MASHZONEInfo of the natural (NJX) control library, which
 * is not part of this product and not served by a registry. The bmobile MASHZONE handler only
 * names the class as the control info class of the mash zone's data in the XSD.
 */
package com.zallador.natural.gui;

public class MASHZONEInfo
{
}
