/*
 * Stand-in for com.zallador.natural.gui.NDONJXFILEDOWNLOADInfo of the natural (NJX) control
 * library, which is not part of this product and not served by a registry. The bmobile
 * NJXFILEDOWNLOAD handler only names the class as the control info class in the XSD.
 */
package com.zallador.natural.gui;

public class NDONJXFILEDOWNLOADInfo
{
}
