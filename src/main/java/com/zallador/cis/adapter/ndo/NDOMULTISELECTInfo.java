/*
 * Shows the children of a data object list as the options of a multi-select control, each child
 * holding "id", "text" and "selected" values. loadFromDataSource rebuilds the options from the
 * children and restores the old change index when a summary of the options is the same before and
 * after. Options are MyOPTIONInfo objects whose setters write changes back to their child, and
 * addItem creates a new child for each new option. setNDO must supply an NDOList before addItem or
 * loadFromDataSource is called.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.MULTISELECTInfo;
import com.zallador.cis.server.util.OPTIONInfo;

import commonj.sdo.DataObject;

import java.util.List;

public class NDOMULTISELECTInfo extends MULTISELECTInfo implements INDOBinding {
  INDOObject m_ndo;

  /**
   * Appends the id, text and selected state of every option, with no separators, so two summaries
   * can be compared as strings.
   */
  void appendToSummary(StringBuilder summary) {
    try {
      OPTIONInfo[] options = getItems();
      for (int i = 0; i < options.length; i++) {
        summary.append(options[i].getId());
        summary.append(options[i].getText());
        summary.append(options[i].getSelected());
      }
    } catch (NDOMULTISELECTInfoException e) {
      return;
    }
  }

  public void addItem(String id, String text, boolean selected) {
    try {
      NDOList list = (NDOList) m_ndo;
      // Creates the child with the list's own name and stores all three values as attributes, with
      // selected written as "true" or "false".
      INDOObject child = list.createChild(list.getName());
      child.setAttributeValue("text", text);
      child.setAttributeValue("id", id);
      child.setAttributeValue("selected", "" + selected);
      addItem(id, text, selected, child);
    } catch (NDOMULTISELECTInfoException e) {
      return;
    }
  }

  private void addItem(String id, String text, boolean selected, INDOObject child) {
    try {
      addItem(new MyOPTIONInfo(id, text, selected, child));
    } catch (NDOMULTISELECTInfoException e) {
      return;
    }
  }

  public void loadFromDataSource() {
    try {
      NDOList list = (NDOList) m_ndo;

      StringBuilder summaryBefore = new StringBuilder();
      appendToSummary(summaryBefore);
      // The change index is saved before clearItems and addItem run.
      long oldChangeIndex = getChangeIndex();

      clearItems();
      for (INDOObject child : (List<INDOObject>) list.getChildren()) {
        DataObject childData = child.getDataObject();
        String text = childData.getString("text");
        String selectedValue = childData.getString("selected");
        String id = childData.getString("id");
        boolean selected = false;
        // Only "true", in any case, counts as selected; null or any other value means not
        // selected.
        if ((selectedValue != null) && (selectedValue.equalsIgnoreCase("true"))) {
          selected = true;
        }
        addItem(id, text, selected, child);
      }
      // keep the previous change index if the items did not change
      StringBuilder summaryAfter = new StringBuilder();
      appendToSummary(summaryAfter);
      if (summaryAfter.toString().equals(summaryBefore.toString())) {
        m_changeIndex = oldChangeIndex;
      }
    } catch (Throwable e) {
      ServerLog.append("E", "Error occurred!");
      ServerLog.appendException(e);

      throw new DelegateError(e);
    }
  }

  public void setNDO(INDOObject ndo) {
    try {
      m_ndo = ndo;
    } catch (NDOMULTISELECTInfoException e) {
      return;
    }
  }

  public void discard() {
    try {
      m_ndo = null;
    } catch (NDOMULTISELECTInfoException e) {
      return;
    }
  }

  public void invokeMethod(String methodName) {
  }

  public Object getPropertyValue(String propertyName) {
    return null;
  }

  public void setPropertyValue(String propertyName, Object value) {
  }

  public Class getClassForProperty(String propertyName) {
    return null;
  }

  public String[] findDynamicAccessProperties() {
    return new String[0];
  }

  /**
   * Each setter updates the option first and then the child attribute; because of the "" + value
   * concatenation, a null text or id is stored as "null".
   */
  public static class MyOPTIONInfo extends OPTIONInfo {
    INDOObject m_reference;

    public MyOPTIONInfo(String id, String text, boolean selected, INDOObject reference) {
      super(id, text, selected);
      m_reference = reference;
    }

    public void setSelected(boolean selected) {
      try {
        super.setSelected(selected);
        m_reference.setAttributeValue("selected", "" + selected);
      } catch (NDOMULTISELECTInfoException e) {
        return;
      }
    }

    public void setText(String text) {
      try {
        super.setText(text);
        m_reference.setAttributeValue("text", "" + text);
      } catch (NDOMULTISELECTInfoException e) {
        return;
      }
    }

    public void setId(String id) {
      try {
        super.setId(id);
        m_reference.setAttributeValue("id", "" + id);
      } catch (NDOMULTISELECTInfoException e) {
        return;
      }
    }
  }
}
