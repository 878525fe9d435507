package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.MULTISELECTInfo;
import com.zallador.cis.server.util.OPTIONInfo;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Multi-select info whose options are backed by children of an NDOList; option changes are written
 * to the child attributes.
 */
public class NDOMULTISELECTInfo extends MULTISELECTInfo implements INDOBinding {
  INDOObject m_ndo;

  /**
   * Concatenates id, text and selected of each option; used only to tell whether a reload changed
   * anything.
   */
  void appendToSummary(StringBuilder paramStringBuilder) {
    try {
      OPTIONInfo[] arrayOfOPTIONInfo = getItems();
      for (int i = 0; i < arrayOfOPTIONInfo.length; i++) {
        paramStringBuilder.append(arrayOfOPTIONInfo[i].getId());
        paramStringBuilder.append(arrayOfOPTIONInfo[i].getText());
        paramStringBuilder.append(arrayOfOPTIONInfo[i].getSelected());
      }
    } catch (NDOMULTISELECTInfo$Exception e) {
      return;
    }
  }

  public void addItem(String paramString1, String paramString2, boolean paramBoolean) {
    try {
      NDOList localNDOList = (NDOList) m_ndo;
      // A new list child is created per option, named after the list.
      INDOObject localINDOObject = localNDOList.createChild(localNDOList.getName());
      localINDOObject.setAttributeValue("text", paramString2);
      localINDOObject.setAttributeValue("id", paramString1);
      localINDOObject.setAttributeValue("selected", "" + paramBoolean);
      addItem(paramString1, paramString2, paramBoolean, localINDOObject);
    } catch (NDOMULTISELECTInfo$Exception e) {
      return;
    }
  }

  private void addItem(String paramString1, String paramString2, boolean paramBoolean, INDOObject paramINDOObject) {
    try {
      addItem(new MyOPTIONInfo(paramString1, paramString2, paramBoolean, paramINDOObject));
    } catch (NDOMULTISELECTInfo$Exception e) {
      return;
    }
  }

  public void loadFromDataSource() {
    try {
      NDOList localNDOList = (NDOList) m_ndo;

      StringBuilder localStringBuilder1 = new StringBuilder();
      appendToSummary(localStringBuilder1);
      // The change index is saved before reloading, since clearing and adding items may change it.
      long l1 = getChangeIndex();

      clearItems();
      for (INDOObject localINDOObject : (List<INDOObject>) localNDOList.getChildren()) {
        DataObject localDataObject = localINDOObject.getDataObject();
        String str1 = localDataObject.getString("text");
        String str2 = localDataObject.getString("selected");
        String str3 = localDataObject.getString("id");
        boolean bool = false;
        // Only "true" in any case selects an option; null or any other value means not selected.
        if ((str2 != null) && (str2.equalsIgnoreCase("true"))) {
          bool = true;
        }
        addItem(str3, str1, bool, localINDOObject);
      }
      // keep the previous change index if the items did not change
      StringBuilder localStringBuilder2 = new StringBuilder();
      appendToSummary(localStringBuilder2);
      if (localStringBuilder2.toString().equals(localStringBuilder1.toString())) {
        // Restoring the old index keeps an unchanged reload from counting as a change.
        m_changeIndex = l1;
      }
    } catch (Throwable localThrowable) {
      ServerLog.append("E", "Error occurred!");
      ServerLog.appendException(localThrowable);

      // Errors are logged and passed on wrapped in DelegateError.
      throw new DelegateError(localThrowable);
    }
  }

  public void setNDO(INDOObject paramINDOObject) {
    try {
      m_ndo = paramINDOObject;
    } catch (NDOMULTISELECTInfo$Exception e) {
      return;
    }
  }

  public void discard() {
    try {
      m_ndo = null;
    } catch (NDOMULTISELECTInfo$Exception e) {
      return;
    }
  }

  public void invokeMethod(String paramString) {
  }

  public Object getPropertyValue(String paramString) {
    Object localObject = null;

    return localObject;
  }

  public void setPropertyValue(String paramString, Object paramObject) {
  }

  public Class getClassForProperty(String paramString) {
    Class localObject = null;

    return localObject;
  }

  public String[] findDynamicAccessProperties() {
    Object localObject = new String[0];

    return (String[]) localObject;
  }

  /**
   * Option that writes each change of selected, text or id back to its list child as a string
   * attribute.
   */
  public static class MyOPTIONInfo extends OPTIONInfo {
    INDOObject m_reference;

    public MyOPTIONInfo(String paramString1, String paramString2, boolean paramBoolean, INDOObject paramINDOObject) {
      super(paramString1, paramString2, paramBoolean);
      m_reference = paramINDOObject;
    }

    public void setSelected(boolean paramBoolean) {
      try {
        super.setSelected(paramBoolean);
        m_reference.setAttributeValue("selected", "" + paramBoolean);
      } catch (NDOMULTISELECTInfo$Exception e) {
        return;
      }
    }

    public void setText(String paramString) {
      try {
        super.setText(paramString);
        // A null text is written as the string "null".
        m_reference.setAttributeValue("text", "" + paramString);
      } catch (NDOMULTISELECTInfo$Exception e) {
        return;
      }
    }

    public void setId(String paramString) {
      try {
        super.setId(paramString);
        m_reference.setAttributeValue("id", "" + paramString);
      } catch (NDOMULTISELECTInfo$Exception e) {
        return;
      }
    }
  }
}
