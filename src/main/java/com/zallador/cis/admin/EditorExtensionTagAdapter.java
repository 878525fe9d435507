/*
 * Holds the editable state of one tag from an XMLConfig for a control editor screen: its
 * attributes, sub-nodes, sub-node extensions, macro XML with end tag, tag group and the protocol
 * extension's properties, methods and JS libraries, each list kept as row objects in a
 * GRIDCollection. init(XMLTag, ...) fills this state from a tag and clears m_modified, and the row
 * setters and the remove and move handlers edit it and set m_modified. update(XMLConfig) writes
 * the state back to the tag named at load time, and does so only while m_modified is true. The
 * no-argument init() loads the tab help pages and opens the help area. reset() clears the loaded
 * tag state.
 */
package com.zallador.cis.admin;

import com.zallador.cis.gui.util.XMLConfig;
import com.zallador.cis.gui.util.XMLConfig.XMLAddMethod;
import com.zallador.cis.gui.util.XMLConfig.XMLAddProperty;
import com.zallador.cis.gui.util.XMLConfig.XMLAttr;
import com.zallador.cis.gui.util.XMLConfig.XMLProtocolItem;
import com.zallador.cis.gui.util.XMLConfig.XMLTag;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.util.StringMgmt;

import java.util.Vector;

public class EditorExtensionTagAdapter extends com.zallador.cis.server.Adapter {
	
	/**
	 * name of the Tag being edited
	 */
	String m_tagName;
	
	/**
	 * true, if anything was modified
	 */
	boolean m_modified;
	
	/**
	 * All six collections are created here, so the getters, init(tag, ...), update and the row
	 * handlers can use them without null checks.
	 */
	public EditorExtensionTagAdapter() {
		m_properties = new com.zallador.cis.server.util.GRIDCollection();
		m_methods = new com.zallador.cis.server.util.GRIDCollection();
		m_jsLibs = new com.zallador.cis.server.util.GRIDCollection();
		m_attributes = new com.zallador.cis.server.util.GRIDCollection();
		m_subnodeExtensions = new com.zallador.cis.server.util.GRIDCollection();
		m_subNodes = new com.zallador.cis.server.util.GRIDCollection();
	}
	/**
	 * Returns the rows whose selection flag is set, in list order, skipping null entries; the move
	 * methods depend on this order, with the first selected row first.
	 */
	public AttributesItem[] findSelectedAttributes() {
		Vector v = new Vector();
		for (int i=0; i < m_attributes.size(); i++) {
			AttributesItem gi = (AttributesItem)m_attributes.get(i);
			if (gi != null && gi.getSelected()) v.add(gi);
		}
		AttributesItem sli[] = new AttributesItem[v.size()];
		v.copyInto(sli);
		return sli;
	}
	/**
	 * Reads five help pages for the current language from /HTMLBasedGUI/help/<language>/ through
	 * the servlet context. A page that cannot be read is replaced by a message naming its path, so
	 * one failed read never stops the others. It ends by opening the help area at width 250.
	 */
	public void init() {
		javax.servlet.ServletContext context = this.findServletContext();
		java.lang.String[] lines = null;
		try {
			m_tab1HTML = com.zallador.cis.server.util.WebResourceReader.readTextFileIntoStringWithLinebreak(context, "/HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tab1.html");
		} catch (Throwable t) {
			m_tab1HTML = "Could not read file /HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tab1.html";
		}
		try {
			m_tab2HTML = com.zallador.cis.server.util.WebResourceReader.readTextFileIntoStringWithLinebreak(context, "/HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tab2.html");
		} catch (Throwable t) {
			m_tab2HTML = "Could not read file /HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tab2.html";
		}
		try {
			m_tab3HTML = com.zallador.cis.server.util.WebResourceReader.readTextFileIntoStringWithLinebreak(context, "/HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tab3.html");
		} catch (Throwable t) {
			m_tab3HTML = "Could not read file /HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tab3.html";
		}
		try {
			m_tab4HTML = com.zallador.cis.server.util.WebResourceReader.readTextFileIntoStringWithLinebreak(context, "/HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tab4.html");
		} catch (Throwable t) {
			m_tab4HTML = "Could not read file /HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tab4.html";
		}
		try {
			m_tabXMLDefaultsHTML = com.zallador.cis.server.util.WebResourceReader.readTextFileIntoStringWithLinebreak(context, "/HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tabXMLDefaults.html");
		} catch (Throwable t) {
			m_tabXMLDefaultsHTML = "Could not read file /HTMLBasedGUI/help/" + this.getLanguage() + "/controleditor_control_tabXMLDefaults.html";
		}
		this.onShowHelp();
	}
	

    /**
     * what happens before the field data transfer starts
     */
    public void reactOnDataTransferStart() {
    	super.reactOnDataTransferStart();
    }

    /**
     * what happens after the field data transfer ends
     */
    public void reactOnDataTransferEnd() {
    	super.reactOnDataTransferEnd();
    }

    /**
     * what happens before the data collection and validation begins
     */
    public void reactOnDataCollectionStart() {
		// The superclass hook runs first, then focus management is suppressed for the collection
		// phase; an EditorExtensionTagAdapterNullGuardException from either step ends the method
		// quietly.
		try {
		super.reactOnDataCollectionStart();
		this.getCISAddons().setSuppressFocusManagement(true);
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
    }

    /**
     * what happens after the data collection and validation has ended
     */
    public void reactOnDataCollectionEnd() {
    	super.reactOnDataCollectionEnd();
    }

	
	/**
	 * One row of the attribute grid. It is an inner, non-static class so that its setters can set
	 * the enclosing adapter's m_modified, which every setter does even when the value is
	 * unchanged. The selection flag comes from SelectableLine.
	 */
	public class AttributesItem extends com.zallador.cis.server.util.SelectableLine {
		String m_name;
		String m_datatype;
		String m_defaultvalue;
		boolean m_mandatory;
		String m_inputtype;
		public String getName() {
			return this.m_name;
		}
		public void setName(String value) {
			try {
				m_modified = true;
				m_name = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		public String getDatatype() {
			return this.m_datatype;
		}
		public void setDatatype(String value) {
			try {
				m_modified = true;
				m_datatype = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		public java.lang.String getDefaultValue() {
			return this.m_defaultvalue;
		}
		public void setDefaultValue(java.lang.String value) {
			try {
				m_modified = true;
				m_defaultvalue = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		/**
		 * The result depends on the adapter's m_macroXML, not on this row: "DISPLAY" when the
		 * macro XML is null or empty, otherwise "EDIT", so every row gives the same answer.
		 */
		public java.lang.String getDefaultValueStatus() {
			try {
				//if this should be disabled at the GUI side the value should be
				// return "DISPLAY";
				// otherwise value should be
				// return "EDIT";
				if (m_macroXML == null || m_macroXML.length() == 0) return "DISPLAY";
				return "EDIT";
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return null;
			}
		}
		public boolean getMandatory() {
			return this.m_mandatory;
		}
		public void setMandatory(boolean value) {
			try {
				m_modified = true;
				this.m_mandatory = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		public String getInputtype() {
			return this.m_inputtype;
		}
		public void setInputtype(String value) {
			try {
				m_modified = true;
				m_inputtype = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
	};
	/**
	 * One row of the protocol extension's property grid; update passes its four fields to
	 * addProperty.
	 */
	public class PropertiesItem extends com.zallador.cis.server.util.SelectableLine {
		String m_datatype;
		String m_name;
		String m_presetvalue;
		boolean m_useincodegenerator;
		public java.lang.String getDatatype() {
			return this.m_datatype;
		}
		public void setDatatype(java.lang.String value) {
			try {
				m_modified = true;
				m_datatype = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		public java.lang.String getName() {
			return this.m_name;
		}
		public void setName(java.lang.String value) {
			try {
				m_modified = true;
				m_name = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		public java.lang.String getPresetvalue() {
			return this.m_presetvalue;
		}
		public void setPresetvalue(java.lang.String value) {
			try {
				m_modified = true;
				m_presetvalue = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		public boolean getUseincodegenerator() {
			return this.m_useincodegenerator;
		}
		public void setUseincodegenerator(boolean value) {
			try {
				m_modified = true;
				m_useincodegenerator = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
	};
	/**
	 * One row of the protocol extension's method grid; update passes its name and code generator
	 * flag to addMethod.
	 */
	public class MethodsItem extends com.zallador.cis.server.util.SelectableLine {
		String m_name;
		boolean m_useincodegenerator;
		public java.lang.String getName() {
			return this.m_name;
		}
		public void setName(java.lang.String value) {
			try {
				m_modified = true;
				m_name = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		public boolean getUseincodegenerator() {
			return this.m_useincodegenerator;
		}
		public void setUseincodegenerator(boolean value) {
			try {
				m_modified = true;
				m_useincodegenerator = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
	};
	/**
	 * One row of the JS library grid, holding only a name that update passes to addJsLibs.
	 */
	public class JsLibsItem extends com.zallador.cis.server.util.SelectableLine
	{
		String m_name;
		public java.lang.String getName() {
			return this.m_name;
		}
		public void setName(java.lang.String value) {
			try {
				m_modified = true;
				m_name = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
	};
	
	
	/**
	 * A row that names one control, used for both the sub-node and the sub-node extension grids.
	 * It keeps its own selection flag instead of extending SelectableLine. setSelected does not
	 * set m_modified, so ticking a row on its own never causes update to write.
	 */
	public class ControlItem {
		String m_control;
		boolean m_selected;
		public java.lang.String getControl() {
			return this.m_control;
		}
		public void setControl(java.lang.String value) {
			try {
				m_modified = true;
				m_control = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
		public boolean getSelected() {
			return this.m_selected;
		}
		public void setSelected(boolean value) {
			try {
				m_selected = value;
			} catch (EditorExtensionTagAdapterNullGuardException __ex) {
				return;
			}
		}
	};
	
	/**
	 * Each getter returns the collection object itself, so the GUI edits the live list that update
	 * later reads.
	 */
	GRIDCollection m_properties;
	public GRIDCollection getProperties() {
		return this.m_properties;
	}
	GRIDCollection m_methods;
	public GRIDCollection getMethods() {
		return this.m_methods;
	}
	GRIDCollection m_jsLibs;
	public GRIDCollection getJsLibs() {
		return this.m_jsLibs;
	}
	GRIDCollection m_attributes;
	public GRIDCollection getAttributes() {
		return this.m_attributes;
	}
	GRIDCollection m_subnodeExtensions;
	public GRIDCollection getSubnodeExtensions() {
		return this.m_subnodeExtensions;
	}
	GRIDCollection m_subNodes;
	public GRIDCollection getSubNodes() {
		return this.m_subNodes;
	}
	/**
	 * Filled from the tag group sub-node extension in init(tag, ...) and passed to
	 * addTagGroupSubnodeExtension in update.
	 */
	String m_tagGroup;
	public String getTagGroup() {
		return this.m_tagGroup;
	}
	public void setTagGroup(String value) {
		try {
			m_modified = true;
			m_tagGroup = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	String m_macroXML;
	public String getMacroXML() {
		return this.m_macroXML;
	}
	/**
	 * A null or blank value clears the default value of every attribute row and is stored as
	 * given. Otherwise the text between each pair of double quotes is run through
	 * StringMgmt.convertStringToProperXMLNumeric, while text outside quotes and empty quoted parts
	 * are copied unchanged. For example, <a b="x" c=""> becomes <a b=" + converted x + " c=""> .
	 * If a quote has no partner, the Error below goes to the catch and the value is stored exactly
	 * as passed in, because value is only replaced once the whole loop finishes. m_modified is set
	 * in every case.
	 */
	public void setMacroXML(String value) {
		//Make sure that the text between each pair of double quotes is encoded properly.
		//We need to loop over all substrings return by searching for quotes.
		if (value == null || value.trim().length() == 0) {
			for (int i = 0; i < m_attributes.size(); i++) {
				((AttributesItem)m_attributes.get(i)).m_defaultvalue = null;
			}
		} else {
			try {
				String res = "";
				String quote = "\"";
				int idx = 0, qIdx1, qIdx2;
				qIdx1 = 0;
				qIdx2 = 0;
				// idx marks the start of the text not yet copied; each pass copies up to the
				// opening quote, then converts the quoted part.
				qIdx1 = value.indexOf(quote, idx);
				while (qIdx1 >= 0) {
					qIdx2 = value.indexOf(quote, qIdx1 + 1);
					if (qIdx2 < 0) {
						// An opening quote with no closing quote; the catch below turns this into
						// keeping the unconverted value.
						throw new Error("Should never happen");
					}
					res += value.substring(idx, qIdx1);
					res += quote;
					String s = value.substring(qIdx1 + 1, qIdx2);
					if (s != null && s.length() != 0) {
						String ns = StringMgmt.convertStringToProperXMLNumeric(s);
						res += ns;
					}
					res += quote;
					idx = qIdx2 + 1;
					qIdx1 = value.indexOf(quote, idx);
				}
				// Copies whatever follows the last closing quote, or the whole value when it holds
				// no quotes.
				res += value.substring(idx, value.length());
				value = res;
			} catch (Throwable t) {
				//we "swallow" it
			}
		}
		m_modified=true;
		m_macroXML = value;
	}
	String m_macroXMLEndTag;
	public String getMacroXMLEndTag() {
		return this.m_macroXMLEndTag;
	}
	public void setMacroXMLEndTag(String value) {
		try {
			m_modified = true;
			m_macroXMLEndTag = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	String m_tab1HTML;
	public String getTab1HTML() {
		return this.m_tab1HTML;
	}
	public void setTab1HTML(String value) {
		try {
			m_tab1HTML = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	String m_tab2HTML;
	public String getTab2HTML() {
		return this.m_tab2HTML;
	}
	public void setTab2HTML(String value) {
		try {
			m_tab2HTML = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	String m_tab3HTML;
	public String getTab3HTML() {
		return this.m_tab3HTML;
	}
	public void setTab3HTML(String value) {
		try {
			m_tab3HTML = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	String m_tab4HTML;
	public String getTab4HTML() {
		return this.m_tab4HTML;
	}
	public void setTab4HTML(String value) {
		try {
			m_tab4HTML = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	String m_tabXMLDefaultsHTML;
	public String getTabXMLDefaultsHTML() {
		return this.m_tabXMLDefaultsHTML;
	}
	public void setTabXMLDefaultsHTML(String value) {
		try {
			m_tabXMLDefaultsHTML = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	boolean m_jsFolded=true;
	public boolean getJsFolded() {
		return this.m_jsFolded;
	}
	public void setJsFolded(boolean value) {
		try {
			m_jsFolded = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	/**
	 * Set to 250 by onShowHelp and to 0 by onHidelHelp.
	 */
	int m_helpAreaWidth;
	/**
	 * Control the width of the help area.
	 * 
	 * @return the (stored) width
	 */
	public int getHelpAreaWidth() {
		return this.m_helpAreaWidth;
	}
	public void setHelpAreaWidth(int value) {
		try {
			m_helpAreaWidth = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	boolean m_helpAreaVis;
	public boolean getHelpAreaVis() {
		return this.m_helpAreaVis;
	}
	public void setHelpAreaVis(boolean value) {
		try {
			m_helpAreaVis = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	String m_controlType;
	public String getControlType() {
		return this.m_controlType;
	}
	/**
	 * Changing the control type also drops the end tag, so the end tag has to be set after the
	 * type. Otherwise update writes "" as the end tag.
	 */
	public void setControlType(String value) {
		try {
			m_modified = true;
			m_macroXMLEndTag = null;
			m_controlType = value;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	/**
	 * The exact opposite of getContainerXMLVis; a null type counts as not "container", so this
	 * returns true.
	 */
	public boolean getContainerXMLNotVis() {
		try {
			return !(m_controlType != null && m_controlType.equals("container"));
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return false;
		}
	}
	public boolean getContainerXMLVis() {
		try {
			return m_controlType != null && m_controlType.equals("container");
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return false;
		}
	}
	
	/**
	 * Appends an empty row. The add does not set m_modified; that happens once one of the new
	 * row's fields is set.
	 */
	public void onAttributeAdd() {
		try {
			AttributesItem i = new AttributesItem();
			m_attributes.add(i);
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	/**
	 * Selected rows are collected first and removed in a second pass, because removing rows during
	 * the index loop would skip the row after each one removed. m_modified is set only if at least
	 * one row is removed.
	 */
	public void onAttributeRemove() {
		try {
			Vector v = new Vector();
			AttributesItem i;
			for (int ii=0; ii < m_attributes.size(); ii++) {
				i = (AttributesItem)m_attributes.get(ii);
				if (i.getSelected()) v.add(i);
			}
			for (int ii=0; ii < v.size(); ii++) {
				i = (AttributesItem)v.get(ii);
				m_attributes.remove(i);
				m_modified = true;
			}
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	public void onSubnodeAdd() {
		try {
			ControlItem i = new ControlItem();
			m_subNodes.add(i);
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	/**
	 * Same two-pass removal as onAttributeRemove, but it reads ControlItem's own m_selected field.
	 */
	public void onSubnodeRemove() {
		Vector v = new Vector();
		ControlItem i;
		for (int ii=0; ii < m_subNodes.size(); ii++) {
			i = (ControlItem)m_subNodes.get(ii);
			if (i.m_selected) v.add(i);
		}
		for (int ii=0; ii < v.size(); ii++) {
			i = (ControlItem)v.get(ii);
			m_subNodes.remove(i);
			m_modified = true;
		}
	}
	public void onSubnodeExtensionAdd() {
		try {
			ControlItem i = new ControlItem();
			m_subnodeExtensions.add(i);
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	public void onSubnodeExtensionRemove() {
		try {
			Vector v = new Vector();
			ControlItem i;
			for (int ii=0; ii < m_subnodeExtensions.size(); ii++) {
				i = (ControlItem)m_subnodeExtensions.get(ii);
				if (i.m_selected) v.add(i);
			}
			for (int ii=0; ii < v.size(); ii++) {
				i = (ControlItem)v.get(ii);
				m_subnodeExtensions.remove(i);
				m_modified = true;
			}
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	/**
	 * tag and subnodeextensions are dereferenced, so they must not be null; tgsne may be null,
	 * which leaves no tag group. Fields are assigned directly instead of through the setters, so
	 * loading leaves m_modified false. Properties, methods and JS libraries are cleared later,
	 * after the macro XML is settled, and stay empty when the tag has no protocol extension.
	 */
	public void init(XMLTag tag, XMLConfig.XMLTagsubnodeextension[] subnodeextensions, XMLConfig.XMLTagGroupsubnodeextension tgsne) {
		try {
			m_tagName = tag.name;
			m_attributes.clear();
			m_subnodeExtensions.clear();
			m_subNodes.clear();	
			m_modified = false;
			m_tagGroup = null;
			if (tgsne != null)
				m_tagGroup = tgsne.m_control;
			XMLAttr attrs[] = tag.findAttributes();
			for (int ii = 0; ii < attrs.length; ii++) {
					// Writing the row fields directly skips the setters, which would set
					// m_modified during loading.
					AttributesItem it = new AttributesItem();
					it.m_name = attrs[ii].name;
					it.m_datatype = attrs[ii].datatype;
					it.m_defaultvalue = attrs[ii].defauftvalue;
					it.m_mandatory = attrs[ii].mandatory;
					it.m_inputtype = attrs[ii].inputtype;
					m_attributes.add(it);
				}
			for (int ii = 0; ii < subnodeextensions.length; ii++) {
					ControlItem it = new ControlItem();
					it.m_control = subnodeextensions[ii].m_control;
					m_subnodeExtensions.add(it);
				}
			String[] subcontrols = tag.findSubtags();
			for (int ii = 0; ii < subcontrols.length; ii++) {
				ControlItem it = new ControlItem();
				it.m_control = subcontrols[ii];
				m_subNodes.add(it);
			}
			
			// A stored macroXML wins over a built one. In that case a stored end tag is used only
			// if present, otherwise the end tag is cleared.
			if (tag.macroXML != null) {
				m_macroXML = tag.macroXML;
				// no end tag is made up here
				if (tag.macroXMLEndTag != null) {
					m_macroXMLEndTag = tag.macroXMLEndTag;
				} else {
					m_macroXMLEndTag = null;
				}
			} else {
				// With no stored macro XML, both the start and the end text are built from the
				// tag's own definition.
				m_macroXML = tag.buildMacroXML();
				m_macroXMLEndTag = tag.buildMacroXMLEnd();
			}
			// The macro XML is normalized to "" so that getDefaultValueStatus and update see a
			// string.
			if (m_macroXML == null)
				m_macroXML = "";
			// The control type follows from the end tag: a non-empty end tag gives "container",
			// while a null or empty one gives "control" with the end tag set to "". For example, a
			// stored macroXML with no stored end tag loads as "control".
			m_controlType = "container";
			if (m_macroXMLEndTag==null || m_macroXMLEndTag.length() == 0) {
				m_controlType = "control";
				m_macroXMLEndTag = "";
			}
			m_properties.clear();
			m_methods.clear();
			m_jsLibs.clear();
			XMLProtocolItem ext = tag.getProtocolItemExtension();
			// With no protocol extension the three grids stay empty from the clears above, and the
			// method ends here.
			if (ext == null) return;
			XMLAddProperty props[] = ext.findProperties();
			for (int ii = 0; ii < props.length; ii++) {
					PropertiesItem it = new PropertiesItem();
					it.m_name = props[ii].name;
					it.m_datatype = props[ii].datatype;
					it.m_presetvalue = props[ii].presetvalue;
					it.m_useincodegenerator = props[ii].useincodegenerator;
					m_properties.add(it);
				}
			XMLAddMethod methods[] = ext.findMethods();
			for (int ii = 0; ii < methods.length; ii++) {
					MethodsItem it = new MethodsItem();
					it.m_name = methods[ii].name;
					it.m_useincodegenerator = methods[ii].useincodegenerator;
					m_methods.add(it);
				}
			String jsLibs[] = ext.findJsLibs();
			for (int ii = 0; ii < jsLibs.length; ii++) {
					JsLibsItem it = new JsLibsItem();
					it.m_name = jsLibs[ii];
					m_jsLibs.add(it);
				}
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	
	/**
	 * This is called to update a potentially changed XMLConfig 
	 * based on the contents of this Adapter
	 * @param xmlConfig
	 */
	public void update(XMLConfig xmlConfig) {
		// Nothing is written unless m_modified is set. The tag is looked up by the name captured
		// in init(tag, ...), and if it is missing the method returns without changing anything.
		// m_modified is not cleared here, so a second call writes the same state again.
		XMLTag tag = null;
		if (m_modified) {
			String oldTagName = m_tagName;
			tag = xmlConfig.getTag(oldTagName);
			if (tag == null) return;
			// The tag's attributes are replaced outright by the grid, in grid order, so rows
			// deleted in the editor disappear from the tag.
			tag.attributes.clear();
			for (int ii = 0;  ii < m_attributes.size(); ii++) {
				AttributesItem it = (AttributesItem)m_attributes.get(ii);
				tag.addAttr(it.m_name, it.m_datatype, it.m_inputtype, it.m_defaultvalue, it.m_mandatory);
			}
			// All existing sub-node extensions for this tag are removed, then one is added for
			// every grid row, so the configuration ends up matching the grid. Unlike the sub-nodes
			// below, rows with an empty control are not skipped here.
			XMLConfig.XMLTagsubnodeextension[] ext = xmlConfig.getTagsubnodeextensionsForNewSubNode(oldTagName);
			for (int ii = 0; ii < ext.length; ii++) {
				xmlConfig.removeSubnodeExtension(ext[ii]);
			}
			for (int ii = 0; ii < m_subnodeExtensions.size(); ii++) {
				ControlItem src = (ControlItem)m_subnodeExtensions.get(ii);
				xmlConfig.addSubnodeExtension(src.m_control, oldTagName);
			}
			tag.clearSubNodes();
			for (int ii= 0; ii < m_subNodes.size(); ii++) {
				ControlItem src = (ControlItem)m_subNodes.get(ii);
				// Rows with a null or empty control name are skipped, so freshly added blank rows
				// do not become sub-tags.
				if (src.m_control != null && !src.m_control.equals("")) {
					tag.addSubtag(src.m_control);
				}
			}
			// Null macro fields are normalized to "" in both the adapter and the tag.
			if (m_macroXML == null) m_macroXML = "";
			
			tag.macroXML = m_macroXML;
			if (m_macroXMLEndTag == null) m_macroXMLEndTag = "";
			tag.macroXMLEndTag = m_macroXMLEndTag;
			xmlConfig.addTagGroupSubnodeExtension(m_tagGroup, oldTagName);
			XMLProtocolItem ext1;
			ext1 = tag.getProtocolItemExtension();
			// A tag without a protocol extension gets one created, so the grids below always have
			// a target.
			if (ext1==null) {
				tag.createProtocolItemExtension();
				ext1 = tag.getProtocolItemExtension();
			}
			// Properties, methods and JS libraries are each cleared and rebuilt in grid order.
			ext1.properties.clear();
			for (int ii=0;ii<m_properties.size();ii++) {
				PropertiesItem sel = (PropertiesItem)m_properties.get(ii);
				ext1.addProperty(sel.m_name, sel.m_datatype, sel.m_presetvalue, sel.m_useincodegenerator);
			}
			ext1.methods.clear();
			for (int ii=0;ii<m_methods.size();ii++) {
				MethodsItem sel = (MethodsItem)m_methods.get(ii);
				ext1.addMethod(sel.m_name, sel.m_useincodegenerator);
			}
			ext1.jsLibs.clear();
			for (int ii=0;ii<m_jsLibs.size();ii++) {
				JsLibsItem src = (JsLibsItem)m_jsLibs.get(ii);
				ext1.addJsLibs(src.m_name);
			}
		}
	}
	
	/**
	 * This deletes the stored tag values (attributes, subnodes, macro XML and tag name)
	 */
	public void reset() {
		// Only the attributes, sub-nodes, sub-node extensions, macro XML, end tag, tag name and
		// modified flag are reset. Properties, methods, JS libraries, tag group and control type
		// keep their values until the next init(tag, ...).
		try {
			m_attributes.clear();
			m_subnodeExtensions.clear();
			m_subNodes.clear();
			m_macroXML = null;
			m_macroXMLEndTag = null;
			m_tagName = null;
			m_modified = false;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	public void onJsLibAdd() {	
		try {
			JsLibsItem i = new JsLibsItem();
			m_jsLibs.add(i);	
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	/**
	 * Uses the same two-pass removal as onAttributeRemove.
	 */
	public void onJsLibRemove() {
		Vector v = new Vector();
		JsLibsItem i;
		for (int ii=0; ii<m_jsLibs.size(); ii++) {
			i = (JsLibsItem)m_jsLibs.get(ii);
			if (i.getSelected()) v.add(i);
		}
		for (int ii=0; ii<v.size(); ii++) {
			i = (JsLibsItem)v.get(ii);
			m_jsLibs.remove(i);
			m_modified=true;
		}
	}
	
	public void onMethodAdd() {
		try {
			MethodsItem i = new MethodsItem();
			m_methods.add(i);
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	/**
	 * Uses the same two-pass removal as onAttributeRemove.
	 */
	public void onMethodRemove() {
		Vector v = new Vector();
		MethodsItem i;
		for (int ii=0; ii<m_methods.size(); ii++) {
			i = (MethodsItem)m_methods.get(ii);
			if (i.getSelected()) v.add(i);
		}
		for (int ii=0; ii<v.size(); ii++) {
			i = (MethodsItem)v.get(ii);
			m_methods.remove(i);
			m_modified=true;
		}
	}
	
	public void onPropertyAdd() {
		try {
			PropertiesItem i = new PropertiesItem();
			m_properties.add(i);
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	
	/**
	 * Uses the same two-pass removal as onAttributeRemove.
	 */
	public void onPropertyRemove() {
		Vector v = new Vector();
		PropertiesItem i;
		for (int ii=0; ii<m_properties.size(); ii++) {
			i = (PropertiesItem)m_properties.get(ii);
			if (i.getSelected()) v.add(i);
		}
		for (int ii=0; ii<v.size(); ii++) {
			i = (PropertiesItem)v.get(ii);
			m_properties.remove(i);
			m_modified=true;
		}
	}
	
	public void onHidelHelp() {
		try {
			m_helpAreaWidth = 0;
			m_helpAreaVis = false;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	public void onShowHelp() {
		try {
			m_helpAreaWidth = 250;
			m_helpAreaVis = true;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	/**
	 * Each selected row is removed and then appended, in list order, so the selected rows move to
	 * the bottom and keep their relative order. For example, [A, B*, C, D*] becomes [A, C, B, D].
	 * m_modified is set even when nothing is selected.
	 */
	public void moveDownToLastPos() {
		try {
			AttributesItem sl[];
			sl = findSelectedAttributes();
			for (int ii = 0; ii < sl.length; ii++) {
				m_attributes.remove(sl[ii]);
				m_attributes.add(sl[ii]);
			}
			m_modified = true;
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	/**
	 * Rows are walked from the last selected one backwards, so each row moves into a slot the loop
	 * has already handled. A row at the end stays where it is. If the row below is also selected,
	 * the whole method returns. For example, [A*, B, C*] leaves C in place and then swaps A down,
	 * giving [B, A, C], while [A, B*, C*] keeps C at the end and then stops at B because C is
	 * selected.
	 */
	public void moveNodeDown() {
		AttributesItem sl[];
		sl = findSelectedAttributes();
		int pos;
		AttributesItem found;
		for (int ii = sl.length-1; ii >= 0; ii--) {
			pos = m_attributes.indexOf(sl[ii]);
			if (pos == m_attributes.size()-1)
				;
			else {
				found = (AttributesItem)m_attributes.get(pos+1);
				if (found.getSelected()) return;
				m_attributes.remove(sl[ii]);
				m_attributes.add(pos+1, sl[ii]);
				m_modified = true;
			}
		}
	}
	/**
	 * Rows are walked forwards and each moves up by one; a row already at position 0 stays. For
	 * example, [A, B*, C*] becomes [B, A, C] and then [B, C, A].
	 */
	public void moveNodeUp() {
		try {
			AttributesItem sl[];
			sl = findSelectedAttributes();
			int pos;
			for (int ii = 0; ii < sl.length; ii++) {
				pos = m_attributes.indexOf(sl[ii]);
				if (pos == 0) 
					;
				else {
					m_attributes.remove(sl[ii]);
					m_attributes.add(pos-1, sl[ii]);
					m_modified = true;
				}
			}
		} catch (EditorExtensionTagAdapterNullGuardException __ex) {
			return;
		}
	}
	/**
	 * Rows are walked backwards and each is inserted at position 0, so the selected rows end up
	 * first in their original order. For example, [A, B*, C, D*] becomes [B, D, A, C].
	 */
	public void moveUpTo1Pos() {
		AttributesItem sl[];
		sl = findSelectedAttributes();
		for (int ii = sl.length-1; ii >= 0 ; ii--) {
			m_attributes.remove(sl[ii]);
			m_attributes.add(0, sl[ii]);
			m_modified = true;
		}
	}
}
