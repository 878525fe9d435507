/*
 * Extends the tree-node handler so that a node also supports ctrl-click and shift-click selection.
 * readAttributes lets the superclass read the tag, rereads singleselect, and then builds every
 * property and method path from the array property of the nearest enclosing provider and the
 * repeat index. generateJavaScriptForInit adds the ctrl and shift paths to the superclass init
 * script. fillProtocol reports a missing array property and marks the derived properties so that
 * code generation skips them. Both of these read the strings that readAttributes sets.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * An implementation for the tag TREENODE2.
 *
 */
public class TREENODE2Handler extends TREENODEHandler{

  	/**
  	 * Paths of the selected-index properties for ctrl and shift selection, derived in
  	 * readAttributes from the array property with ".items" stripped.
  	 */
  	String m_ctrlindexprop,m_shiftindexprop;

  	/**
  	 * Per-item method paths, e.g. "tree.items[i].shiftKeySelect" for array property "tree.items"
  	 * and repeat index "i".
  	 */
  	String m_shiftkeyselectmethod,m_ctrlkeyselectmethod;

  	/**
  	 * Array property taken from an enclosing provider; it stays null when none is found, and
  	 * fillProtocol then reports the problem.
  	 */
  	String m_arrayProperty;

    /**
     * Main Generation routine.
     * @param sb - target stringbuffer.
     *
     */
  	public void generateJavaScriptForInit(int id,String tagName,StringBuffer sb)
  	{
  		super.generateJavaScriptForInit(id, tagName, sb);
  		// Sets the values as quoted string fields on the control variable C_<id>, e.g. C_7 for id
  		// 7, after the superclass has written its own init lines.
  		sb.append("C_"+id+".CASA_ctrlindexprop = '"+m_ctrlindexprop+"';\n");
  		sb.append("C_"+id+".CASA_ctrlkeyselectmethod = '"+m_ctrlkeyselectmethod+"';\n");

  		sb.append("C_"+id+".CASA_shiftindexprop = '"+m_shiftindexprop+"';\n");
  		sb.append("C_"+id+".CASA_shiftkeyselectmethod = '"+m_shiftkeyselectmethod+"';\n");
  	}


    /**
     * Main attributes reading routine.
     *
     */
    protected void readAttributes(AttributeList al)
    {
      super.readAttributes(al);
      int length = al.getLength();
      for (int i = 0; i < length; i++)
      {
    	  // Only the first singleselect attribute counts, and it replaces whatever the superclass
    	  // stored.
    	  if (al.getName(i).equals("singleselect"))
    	  {
    		  m_singleselect = al.getValue(i);
    		  break;
    	  }
      }
      //It must be defined above the current element.
      m_arrayProperty = null;
      // Scans from the end of the handler array, so the provider with the highest index wins.
      for (int i = m_handlersAbove.length-1;i >= 0;i--)
      {
        if (m_handlersAbove[i] instanceof IArrayPropertyProvider)
        {
          IArrayPropertyProvider ai = (IArrayPropertyProvider)m_handlersAbove[i];
          m_arrayProperty = ai.getArrayProperty();
          break;
        }
      }
      // When no provider exists, all path fields keep their earlier values.
      if (m_arrayProperty != null)
      {
        // E.g. "tree.items" with repeat index "i" gives "tree.items[i].opened".
        m_openedprop = m_arrayProperty+"["+m_repeatindex+"].opened";
        m_levelprop = m_arrayProperty+"["+m_repeatindex+"].level";
        m_textprop = m_arrayProperty+"["+m_repeatindex+"].text";

        m_lineinfoprop = m_arrayProperty+"["+m_repeatindex+"].lineInfo";
        m_childinfoprop = m_arrayProperty+"["+m_repeatindex+"].childInfo";

        // ".items" is six characters long, so "tree.items" gives "tree.selectedIndex",
        // "tree.ctrlSelectedIndex" and the collection path "tree".
        if (m_arrayProperty.endsWith(".items"))
        {
          m_indexprop = m_arrayProperty.substring(0,m_arrayProperty.length()-6)+".selectedIndex";
          m_ctrlindexprop = m_arrayProperty.substring(0,m_arrayProperty.length()-6)+".ctrlSelectedIndex";
          m_shiftindexprop = m_arrayProperty.substring(0,m_arrayProperty.length()-6)+".shiftSelectedIndex";
          m_arrayprop = m_arrayProperty.substring(0,m_arrayProperty.length()-6);
        }
        else
        {
          // Without the suffix the names are appended directly, e.g. "nodes" gives
          // "nodes.selectedIndex".
          m_indexprop = m_arrayProperty+".selectedIndex";
          m_ctrlindexprop = m_arrayProperty+".ctrlSelectedIndex";
          m_shiftindexprop = m_arrayProperty+".shiftSelectedIndex";
          m_arrayprop = m_arrayProperty;
        }
        m_method = m_arrayProperty+"["+m_repeatindex+"].toggleWithAutoScroll";
        m_selectmethod = m_arrayProperty+"["+m_repeatindex+"].select";
        m_contextselectmethod = m_arrayProperty+"["+m_repeatindex+"].reactOnContextMenuRequest";
	m_reactondropmethod = m_arrayProperty+"["+m_repeatindex+"].reactOnDrop";

		m_shiftkeyselectmethod = m_arrayProperty+"["+m_repeatindex+"].shiftKeySelect";
		m_ctrlkeyselectmethod = m_arrayProperty+"["+m_repeatindex+"].ctrlKeySelect";
      }
    }


    /**
     * Method for filling the control protocol.
     *
     */
    protected void fillProtocol(ProtocolItem pi)
    {
    	super.fillProtocol(pi);

    	// The same text is reported as an admin layout warning or as an error message, depending
    	// on the protocol setting.
    	if (m_arrayProperty == null)
    	{
    		if (pi.isAdminLayoutWarnings())
    		{
    			pi.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, 
    								  "There is now array propperty defined above the tree node");    			
    		}
    		else
    		{
    			pi.addMessage(new Message(Message.TYPE_ERROR,
    					"There is now array propperty defined above the tree node"));
    		}
    	}

		// The per-item and index properties are flagged so that no code is generated for them.
		pi.updateSuppressCodeGenForProperty(m_levelprop,true);
		pi.updateSuppressCodeGenForProperty(m_openedprop,true);
		pi.updateSuppressCodeGenForProperty(m_textprop,true);
		pi.updateSuppressCodeGenForProperty(m_indexprop,true);

		pi.updateSuppressCodeGenForProperty(m_lineinfoprop,true);
		pi.updateSuppressCodeGenForProperty(m_childinfoprop,true);

		// The collection is typed TREECollection, with items deriving from NODEInfo.
		pi.updatePropertyType(m_arrayprop,"TREECollection");
		pi.updateItemSuperClass(m_arrayprop,"NODEInfo");
    }


}
