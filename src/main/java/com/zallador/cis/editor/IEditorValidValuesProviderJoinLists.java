package com.zallador.cis.editor;

/**
 * A valid values provider whose values are shown together with the values of the attribute's
 * data type.
 */
public interface IEditorValidValuesProviderJoinLists extends IEditorValidValuesProvider
{
}
