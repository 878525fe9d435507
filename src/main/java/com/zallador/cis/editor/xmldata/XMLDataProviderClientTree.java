package com.zallador.cis.editor.xmldata;

/**
 * Writes a client tree, as the editor maintains it (a TREECollection of XMLCLIENTTREENode), into
 * the XMLCLIENTTree property that reads it back: the same XML as for a TREENODE3, whose nodes
 * the client tree reader reads too.
 */
public class XMLDataProviderClientTree extends XMLDataProviderTreeNode3 {
}
