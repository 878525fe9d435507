package com.zallador.cis.editor.extension;

/**
 * The layout editor as seen by its extensions.
 */
public interface IExtensionPoint
{
}
