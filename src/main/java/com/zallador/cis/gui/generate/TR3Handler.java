package com.zallador.cis.gui.generate;

/**
 * Handler of the TR3 tag: the header row of a ROWTABLEAREA3 grid. It is generated like a TR;
 * controls inside (e.g. FLEXLINE) ask for it to know that they are part of the header.
 */
public class TR3Handler extends TRHandler {
}
