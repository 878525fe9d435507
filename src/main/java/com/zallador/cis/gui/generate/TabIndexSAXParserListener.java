package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.protocol.ProtocolUtil;
import com.zallador.cis.log.ILog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * SAX handler of step 2 of the HTML generation: collects the controls with a TABINDEX attribute
 * (by their casaidxexpand and, inside a repeat, by the repeat index) and numbers them in the
 * order of their tab indices. The casa tab index of a control is its position in this order,
 * starting with 1; 0 means that the control has no tab index.
 */
public class TabIndexSAXParserListener extends HandlerBase
{
	ILog m_log;
	Protocol m_protocol;

	// the "to" values of the open repeats
	Stack m_repeatTos = new Stack();

	// the controls with a tab index, in document order
	ArrayList m_entries = new ArrayList();

	// casaidxexpand + "/" + repeat index -> casa tab index
	Hashtable m_casaTabIndexes = new Hashtable();

	public TabIndexSAXParserListener(ILog log, Protocol protocol)
	{
		m_log = log;
		m_protocol = protocol;
	}

	public void startElement(String tag, AttributeList al) throws SAXException
	{
		if (tag.equalsIgnoreCase("repeat") || tag.equalsIgnoreCase("repeat3"))
		{
			// without "to" the count is known only during the generation: the rows are not numbered
			int to = -1;
			try
			{
				// A missing "to" makes parseInt fail just like a non-numeric one, so both leave
				// -1.
				to = Integer.parseInt(al.getValue("to"));
			}
			catch (NumberFormatException ex)
			{
			}
			// Pushed for every repeat, numbered or not, so the pop in endElement stays balanced.
			m_repeatTos.push(new Integer(to));
			return;
		}

		String tabindex = al.getValue("tabindex");
		String casaidxexpand = al.getValue(ProtocolUtil.ATTRNAME_TAGINDEX_EXPAND);
		// Controls lacking either attribute get no entry, so getCasaTabIndex returns 0 for them.
		if (tabindex == null || casaidxexpand == null)
			return;

		int value;
		try
		{
			// trim accepts surrounding blanks, e.g. " 5 " is read as 5.
			value = Integer.parseInt(tabindex.trim());
		}
		catch (NumberFormatException ex)
		{
			ProtocolItem pi = m_protocol.findProtocolItemFor(ProtocolUtil.findTagIndex(al));
			if (pi.isAdminLayoutWarnings())
				pi.addMessage4Problem(Protocol.CIS_TABINDEX, "Property TABINDEX is not an integer value: " + tabindex);
			else
				pi.addMessage(new Message(Message.TYPE_ERROR, "Attribute TABINDEX is not an integer value: " + tabindex));
			return;
		}

		if (m_repeatTos.isEmpty())
		{
			// -1 marks a control outside any repeat; its key ends in "/-1".
			m_entries.add(new Entry(casaidxexpand, -1, value, m_entries.size()));
			return;
		}
		// inside a repeat each row is a control of its own; the inner repeat of nested repeats counts
		int rows = ((Integer) m_repeatTos.peek()).intValue() + 1;
		// For example, "to" 4 gives rows 0 to 4, five entries; "to" -1 gives no entries, so such
		// controls get 0.
		for (int i = 0; i < rows; i++)
		{
			// The list size before adding gives each entry a unique, rising document order.
			m_entries.add(new Entry(casaidxexpand, i, value, m_entries.size()));
		}
	}

	public void endElement(String tag) throws SAXException
	{
		if (tag.equalsIgnoreCase("repeat") || tag.equalsIgnoreCase("repeat3"))
			m_repeatTos.pop();
	}

	/**
	 * Numbers the collected controls: by tab index, then by row, then in document order.
	 */
	public void generateCasaTabIndexes()
	{
		Collections.sort(m_entries, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Entry e1 = (Entry) o1;
				Entry e2 = (Entry) o2;
				if (e1.m_tabindex != e2.m_tabindex)
					return e1.m_tabindex < e2.m_tabindex ? -1 : 1;
				if (e1.m_repeatIndex != e2.m_repeatIndex)
					return e1.m_repeatIndex < e2.m_repeatIndex ? -1 : 1;
				return e1.m_order - e2.m_order;
			}
		});
		for (int i = 0; i < m_entries.size(); i++)
		{
			Entry e = (Entry) m_entries.get(i);
			// If the same key occurs twice, the later, higher number replaces the earlier one.
			m_casaTabIndexes.put(e.m_casaidxexpand + "/" + e.m_repeatIndex, new Integer(i + 1));
		}
		m_log.appendString("Casa tab indexes: " + m_casaTabIndexes);
	}

	/**
	 * @return the casa tab index of the control, 0 if it has none
	 */
	public int getCasaTabIndex(String casaidxexpand, int repeatIndex)
	{
		// The key must be built exactly as in generateCasaTabIndexes.
		Integer cti = (Integer) m_casaTabIndexes.get(casaidxexpand + "/" + repeatIndex);
		if (cti == null)
			return 0;
		return cti.intValue();
	}

	static class Entry
	{
		String m_casaidxexpand;
		int m_repeatIndex;
		int m_tabindex;
		int m_order;

		Entry(String casaidxexpand, int repeatIndex, int tabindex, int order)
		{
			m_casaidxexpand = casaidxexpand;
			m_repeatIndex = repeatIndex;
			m_tabindex = tabindex;
			m_order = order;
		}
	}
}
