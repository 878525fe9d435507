package com.zallador.cis.editor;

import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.util.ValidValueLine;

/**
 * The page that opened a control wizard; the wizard reads and writes the control's attributes
 * through it.
 */
public interface IControlWizardOpener
{
  public Protocol buildProtocol();

  public ValidValueLine[] findValidValuesFor(String tagName, String attributeName);

  /**
   * The wizard hands the changed attribute values back to its opener through this call.
   */
  public void setAttributeValues(ControlAttribute[] controlAttributes);

  public void onControlWizardExit();
}
