package com.zallador.cis.gui.protocol;

import java.util.List;

/**
 * A named group of control parser problems.
 */
public interface Group
{
  /**
   * Name of the group; its problems come separately from getProblem.
   */
  String getName();

  void setName(String name);

  /**
   * @return the <code>ProblemType</code> list.
   */
  List getProblem();
}
