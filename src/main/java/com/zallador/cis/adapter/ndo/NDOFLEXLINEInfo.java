package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.FLEXLINEInfo;
import com.zallador.cis.server.util.GRIDCOLHEADERInfo;
import com.zallador.cis.server.util.IGRIDCOLHEADERChangeListener;
import com.zallador.cis.server.util.ISSSARRAYInfo;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class implements the INDOBinding interface.
 * It is the binding class for a NDO of type FLEXLINE.
 *
 * @see INDOBinding
 * @see FLEXLINEInfo
 */

public class NDOFLEXLINEInfo extends FLEXLINEInfo implements INDOBinding,IGRIDCOLHEADERChangeListener {

  protected NDOList m_ndolist=null;
  protected INDOBinding m_ndogrid=null;
  protected INDOBinding m_flexcontent=null;

  protected String m_flexgridName=null;
  protected String m_flexcontentName=null;
  protected String m_flexitemName=null;

  protected String m_changesummary="";

  ////////////////////////////////////////////////////////////////////////
  /////////////////////////// Implementation of INDOBinding
  ////////////////////////////////////////////////////////////////////////

  /**
   * This method sets the NDO object which is attached to this binding.
   * This method will be called before loadFromDataSource, saveToDataSource is called.
   * Normally this method will only called once, exactly after the NDO has been initialized.
   *
   * @param ndo the attached NDO object
   */
  public void setNDO(INDOObject ndo) {
    try {
      super.setJavaNotationForSortprop(false);
      m_ndolist=(NDOList)ndo;
    } catch(NDOFLEXLINEInfoException e) {
    }
  }

  /**
   * This method returns null because this binding -- esp. the NDOList inside this binding --
   * should be black box.
   */
  public String[] findDynamicAccessProperties() {
    return null;
  }

  /**
   * This method returns null because this binding -- esp. the NDOList inside this binding --
   * should be black box.
   */
  public Class getClassForProperty(String name) {
    return null;
  }

  /**
   * This method returns null no property of this binding should be visible in query trace,
   * because this binding -- esp. the NDOList inside this binding -- should be black box.
   */
  public Object getPropertyValue(String name) {
    return null;
  }

  public void setPropertyValue(String name,Object value) {
    if("xciflexgrid".equalsIgnoreCase(name)) {
      m_flexgridName=(String)value;
    } else if("xciflexcontent".equalsIgnoreCase(name)) {
      m_flexcontentName=(String)value;
    } else if("xciflexitemname".equalsIgnoreCase(name)) {
      m_flexitemName=(String)value;
    }
  }

  /**This method does nothing, because this binding -- esp. the NDOList inside this binding --
   * should be black box.
   */
  public void invokeMethod(String methodName) {
  }

  /**
   * This method is called by the synchronization mechanism if the NDO this binding is attached to
   * has been initialised.
   * Normally this method will only called once, exactly after the NDO has been initialized.
   * Depending on the type of binding, the information of the NDO should be copied to this binding
   * or the other way round.
   */
  public void loadFromDataSource() {
    // The grid and content bindings are resolved once, on the first load with a grid name set.
    // Later loads skip this.
    if(m_flexgridName!=null&&m_ndogrid==null) {
      m_ndogrid=getNDOBindingFromGraph(m_flexgridName);
      if(m_flexcontentName!=null) {
        m_flexcontent=getNDOBindingFromGraph(m_flexcontentName);
        if(m_ndogrid!=null&&m_flexcontent!=null) {
          // The content binding receives the grid name as its flex item name.
          m_flexcontent.setPropertyValue("xciflexitemname",m_flexgridName);
        }
      }
      if(m_ndogrid instanceof NDOGRIDCollection) {
        if(m_ndogrid!=null) {
          ((NDOGRIDCollection)m_ndogrid).registerGridColHeaderChangeListener(this);
        }
      } else if(m_ndogrid instanceof NDOTREECollection) {
        if(m_ndogrid!=null) {
          ((NDOTREECollection)m_ndogrid).registerGridColHeaderChangeListener(this);
        }
      }
    }
    
    int size=m_ndolist.getChildren().size();
    if(size<=0) {
      return;
    }

    // ----- generating a columns-List -----
    List columns=new ArrayList();
    StringBuilder buffer=new StringBuilder();

    for(int i=0;i<size;i++) {
      INDOObject zeigerl2=m_ndolist.getChild(i);
      DataObject dobj=zeigerl2.getDataObject();
      // Rows with no control, or with an empty one, are skipped and produce no column.
      if(!dobj.isSet("control")) {
        continue;
      }
      String control=dobj.getString("control");
      if(control.length()==0) {
        continue;
      }

      String width=dobj.getString("width");
      String attributes=dobj.getString("attributes");
      String valueprop=dobj.getString("valueprop");
      if(width==null||width.length()==0) {
        // A missing width defaults to "100%" and is written back to the row.
        width="100%";
        zeigerl2.setAttributeValue("width",width);
      }

      MovableColumn nextCol=MovableColumn.createMovableColumn(m_ndolist,control,valueprop,width,attributes);
      columns.add(nextCol);
      buffer.append(nextCol.width);
      if(control!=null) {
        buffer.append(control);
      }
      if(attributes!=null) {
        buffer.append(attributes);
      }
      if(valueprop!=null) {
        buffer.append(valueprop);
      }
    }

    //if the changes occurred
    if(!m_changesummary.equalsIgnoreCase(buffer.toString())) {
      m_changesummary=buffer.toString();
      // clear flexline
      super.clear();

      // creating all entries
      int length=columns.size();
      for(int i=0;i<length;i++) {
        MovableColumn col=(MovableColumn)columns.get(i);

        // create the item
        doAddControl(col);
      }
    }
    columns.clear();
  }

  /**
   * Resolves a dotted path such as "a.b.c" from the graph root and returns the binding of the last
   * child. An unknown segment leads to a NullPointerException, which is not caught here.
   */
  private INDOBinding getNDOBindingFromGraph(String name) {
    try {
      INDOObject ndo_st=null;
      ndo_st=m_ndolist.getGraph().getData();

      // walk down the dotted path to the named child
      String subquery=name;
      int pointpos=subquery.indexOf(".");
      String instname=subquery;
      while(pointpos>0) {
        instname=subquery.substring(0,pointpos);
        ndo_st=ndo_st.getChild(instname);

        subquery=subquery.substring(pointpos+1);
        pointpos=subquery.indexOf(".");
        instname=subquery;
      }
      return ndo_st.getChild(instname).getBinding();
    } catch(NDOFLEXLINEInfoException e) {
    }
    return null;
  }

  /**
   * This method is called before the NDO gets disposed.
   * So this binding can do some clean up and release the reference to the NDO.
   * Normally this method will only called once, exactly before the NDO gets disposed.
   */
  public void discard() {
    if(m_ndolist!=null) {
      m_ndolist.discard();
    }
  }

  NDOList getNDOList() {
    return m_ndolist;
  }

  /**
   * This method does nothing.
   *
   * @param array the grid array
   * @param gridCellInfo information on the header being requested
   */
  public void reactOnContextMenuRequest(ISSSARRAYInfo array,GRIDCOLHEADERInfo gridCellInfo) {
    // do nothing
  }

  /**
   * Rebuilds the flexline and the flexcontent in the new column order.
   *
   * @param originalArray the grid array
   * @param newArray header infos of all columns after drag'n'drop processed
   */
  public void reactOnMove(ISSSARRAYInfo originalArray,GRIDCOLHEADERInfo[] newArray) {
    int size=m_ndolist.getChildren().size();
    List columns=new ArrayList();

    for(int i=0;i<newArray.length;i++) {
      String valueprop=newArray[i].getPropref();
      if(valueprop==null) {
        continue;
      }

      for(int j=0;j<size;j++) {
        INDOObject zeigerl2=m_ndolist.getChild(j);
        DataObject dobj=zeigerl2.getDataObject();
        String control=dobj.getString("control");
        if(!"gridcolheader".equalsIgnoreCase(control)) {
          continue; // only "changepos" the FLEXline's GRIDCOLHEADER controls
        }

        String prop=dobj.getString("valueprop");
        if(!valueprop.equalsIgnoreCase(prop)) {
          continue; // not this property's control => not yet found
        }

        NDOList targetNdoList=m_ndolist;

        // changepos this cell/column
        String targetControl="gridcolheader";
        String width=newArray[i].getWidth();
        String attributes=dobj.getString("attributes");
        MovableColumn col=MovableColumn.createMovableColumn(targetNdoList,targetControl,prop,width,attributes);
        columns.add(col);
        break;
      }
    }

    // create PropRef --> column map
    HashMap map=new HashMap();
    NDOList flexlContent=null;
    int contentLength=0;
    // Without flexcontent, both lists are left untouched and only a reload happens.
    if(m_flexcontent!=null) {
      flexlContent=((NDOFLEXLINEInfo)m_flexcontent).getNDOList();
      contentLength=flexlContent.getChildren().size();
      for(int j=0;j<contentLength;j++) {
        INDOObject zeigerl2=flexlContent.getChild(j);
        MovableColumn col2=MovableColumn.createMovableColumn(m_ndolist,
          (String)zeigerl2.getAttributeValue("control"),
          (String)zeigerl2.getAttributeValue("valueprop"),
          (String)zeigerl2.getAttributeValue("width"),
          (String)zeigerl2.getAttributeValue("attributes"));
        map.put(col2.valueprop,col2);
      }

      // clear flexline and flexcontent
      m_ndolist.deleteAllChildren();
      flexlContent.deleteAllChildren();

      // rebuild both lists in the new column order
      for(int i=0;i<columns.size();i++) {
        MovableColumn col=(MovableColumn)columns.get(i);
        MovableColumn col2=(MovableColumn)map.get(col.valueprop);
        // A column with no matching content row is omitted from both lists.
        if(col2!=null) {
          INDOObject zeigerl2=m_ndolist.createChild(m_ndolist.getName());
          DataObject dobj=zeigerl2.getDataObject();
          dobj.setString("control",col.control);
          dobj.setString("width",col.width);
          dobj.setString("valueprop",col.valueprop);
          dobj.setString("attributes",col.encodeAttributes());

          INDOObject zeigerl2_2=flexlContent.createChild(flexlContent.getName());
          DataObject dobj2=zeigerl2_2.getDataObject();
          dobj2.setString("control",col2.control);
          dobj2.setString("width",col2.width);
          dobj2.setString("valueprop",col2.valueprop);
          dobj2.setString("attributes",col2.encodeAttributes());
        }
      }
    }
    map.clear();
    columns.clear();

    // refresh the flexline and flexcontent
    this.loadFromDataSource();
    if(m_flexcontent!=null) {
      m_flexcontent.loadFromDataSource();
    }

    NDOGridUtil.suppressProcessAsDefault(m_ndolist);
  }

  public void reactOnDoubleClick(ISSSARRAYInfo array,GRIDCOLHEADERInfo gridCellInfo,GRIDCOLHEADERInfo[] headInfos) {
    // do nothing
  }

  public void reactOnResize(ISSSARRAYInfo originalArray,GRIDCOLHEADERInfo[] newArray) {
    int size=m_ndolist.getChildren().size();
    NDOList flexlContent=null;
    if(m_flexcontent!=null) {
      flexlContent=((NDOFLEXLINEInfo)m_flexcontent).getNDOList();
    }

    // change width in flexline and flexcontent DOs
    for(int i=0;i<newArray.length;i++) {
      String valueprop=newArray[i].getPropref();

      for(int j=0;j<size;j++) {
        INDOObject zeigerl2=m_ndolist.getChild(j);
        DataObject dobj=zeigerl2.getDataObject();
        String prop=dobj.getString("valueprop");
        if(prop==null||prop.length()==0) {
          continue;
        }

        // don't change width of 0!
        String width=dobj.getString("width");
        // Columns whose width starts with "0" are hidden and keep their width.
        if(width!=null&&!width.startsWith("0")) {
          if(prop.equalsIgnoreCase(valueprop)) {
            // resizing the flexline DO
            zeigerl2.setAttributeValue("width",newArray[i].getWidth());

            try {
              if(flexlContent!=null) {
                // resizing the flexcontent DOs
                flexlContent.getChild(j).setAttributeValue("width",newArray[i].getWidth());
              }
            } catch(Throwable t) {
              ServerLog.append("E","NDOFLEXLINEInfo.reactOnResize() cannot set the content width.");
            }
            break;
          }
        }
      }
    }

    // refresh FlexLine, FlexContent
    this.loadFromDataSource();
    if(flexlContent!=null) {
      m_flexcontent.loadFromDataSource();
    }

    NDOGridUtil.suppressProcessAsDefault(m_ndolist);
  }

  /**
   * Appends one control for the column. A width starting with "0" hides the column, and unknown
   * control names add nothing.
   */
  private void doAddControl(MovableColumn col) {
    try {
      Adapter adapter=m_ndolist.getGraph().getAdapter();
      if(col.width.startsWith("0")) {
        return;
      }
      if(col.valueprop==null) {
        col.valueprop="";
      }

      if("button".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addButton(adapter,col.encodeAttributes());
      } else if("checkbox".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addCheckbox(adapter,col.encodeAttributes());
      } else if("combodyn2".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addCombodyn2(adapter,col.encodeAttributes());
      } else if("dateinput".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addDateInput(adapter,col.encodeAttributes());
      } else if("field".equalsIgnoreCase(col.control)) {
        col.compileAndBindDatatypeField(m_ndolist,m_flexitemName);
        col.appendWidthAndValueprop();
        super.addField(adapter,col.encodeAttributes());
      } else if("icon".equalsIgnoreCase(col.control)) {
        col.bindImageProp(m_ndolist,m_flexitemName);
        col.appendWidthAndValueprop();
        super.addICON(adapter,col.encodeAttributes());
      } else if("imageout".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addImageout(adapter,col.encodeAttributes());
      } else if("label".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addLabel(adapter,col.encodeAttributes());
      } else if("methodlink".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addMethodlink(adapter,col.encodeAttributes());
      } else if("text".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addText(adapter,col.encodeAttributes());
      } else if("textout".equalsIgnoreCase(col.control)) {
        col.compileAndBindDatatypeTextout();
        col.appendWidthAndValueprop();
        super.addTextout(adapter,col.encodeAttributes());
      } else if("toggle".equalsIgnoreCase(col.control)) {
        col.appendWidthAndValueprop();
        super.addToggle(adapter,col.encodeAttributes());
      } else if("gridcolheader".equalsIgnoreCase(col.control)) {
        if(m_ndogrid!=null) {
          // Grid column headers use propref instead of valueprop and need a resolved grid.
          col.appendWidthAndPropref();
          super.addGridColHeader(adapter,m_ndogrid,col.encodeAttributes(),false);
        }
      }
    } catch(NDOFLEXLINEInfoException e) {
    }
  }
}
