package com.zallador.cis.gui.protocol;

/**
 * A problem that the control parser reports, with the level it is reported at.
 */
public interface ProblemType
{
  String getName();

  void setName(String name);

  String getId();

  void setId(String id);

  String getLevel();

  void setLevel(String level);
}
