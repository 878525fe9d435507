package com.zallador.cis.bmobile.gui;

/**
 * Handler of the STRAIGHTTAB tag: a tab that registers at its container (ITABSUBPAGESHandler),
 * which passes the selected tab to the container's VALUEPROP; see TabBase.
 */
public class STRAIGHTTABHandler extends TABHandler {
}
