package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.SelectableLine;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;

import java.util.List;

/**
 * Popup with an overview of the formulas or of the validation rules of all field controls of the
 * layout in the editor.
 */
public class FormulaandRulesOverviewAdapter extends Adapter
{
	TEXTGRIDCollection m_lines = new TEXTGRIDCollection();
	boolean m_validationRules;

	/**
	 * One field control: its value property and its formula or validation rules.
	 */
	public class Line extends SelectableLine
	{
		String m_valueProp;
		String m_value;

		public Line(String valueProp, String value)
		{
			m_valueProp = valueProp;
			m_value = value;
		}

		public String getValueProp() { return m_valueProp; }

		public String getValue() { return m_value; }
	}

	/**
	 * @param nodes            the nodes of the layout
	 * @param validationRules  true: validation rules, false: formulas
	 */
	public void initOverview(TREECollection nodes, boolean validationRules)
	{
		m_validationRules = validationRules;
		// The list is cleared on every call, so calling this again replaces the overview instead
		// of adding to it.
		m_lines.clear();
		String attribute = validationRules ? "validationrules" : "formula";
		List list = nodes.findListOfTreeNodes();
		for (int i = 0; i < list.size(); i++)
		{
			NodeInfo6 node = (NodeInfo6) list.get(i);
			// Only nodes whose tag is "field", in any letter case, are listed. Other nodes are
			// skipped even if they carry the attribute.
			if (!node.getTagName().equalsIgnoreCase("field"))
			{
				continue;
			}
			String value = node.getAttribute(attribute);
			// A field with a missing or empty attribute gets no line.
			if (value != null && value.length() > 0)
			{
				m_lines.add(new Line(node.getAttribute("valueprop"), value));
			}
		}
	}

	public boolean getValidationRules() { return m_validationRules; }

	public TEXTGRIDCollection getLines() { return m_lines; }

	public void onClose()
	{
		closePage();
	}
}
