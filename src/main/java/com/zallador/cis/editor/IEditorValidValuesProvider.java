package com.zallador.cis.editor;

import com.zallador.cis.gui.generate.SimpleAttributeList;
import com.zallador.cis.server.util.ValidValueLine;

/**
 * Provides valid values for control attributes of the layout editor; its class is named in the
 * editor configuration of the project.
 */
public interface IEditorValidValuesProvider
{
  public boolean checkIfDynamicHelpExists(String project, String layout, String attributeName, String controlName);

  /**
   * Gets project, layout and control as well as the attribute name, so the values can depend on
   * where the attribute is used.
   */
  public ValidValueLine[] findValidValuesFor(String project, String layout, String attributeName, String controlName, SimpleAttributeList attributes);
}
