package com.zallador.cis.gui.protocol;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Control parser information: the groups of problems that the control parser reports.
 */
public interface Controlparser extends DataObject
{
  /**
   * @return the <code>Group</code> list.
   */
  List getGroup();
}
