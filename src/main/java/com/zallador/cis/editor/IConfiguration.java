package com.zallador.cis.editor;

/**
 * The control configuration of the editor (tags, attributes, data types).
 */
public interface IConfiguration
{
}
