/*
 * Translates a macro page, read through SAX callbacks, into XML collected in one buffer. For each
 * start tag it cleans up the attributes and picks a protocol item and a handler class. It pushes
 * that handler on a stack so the matching end tag can pop it. After each handler writes output,
 * the new text gets the protocol item's casaindex. While a handler that takes sub-tags is open,
 * the nested tags go to that handler and not onto the stack. Inside a repeaaaaaaaat tag, property
 * and method attributes are rewritten as indexed array paths.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.protocol.ProtocolUtil;
import com.zallador.cis.gui.util.ControlLibrariesConfig;
import com.zallador.cis.gui.util.XMLConfig;
import com.zallador.cis.log.ILog;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class MacroParserListener extends HandlerBase {

	Protocol m_protocol;
	
	ILog m_log;
	
	StringBuffer m_buffer;
	
	/**
	 * Set when a handler other than a property handler or the default handler is created.
	 */
	boolean m_macroFound = false;

	/**
	 * While non-null, nested start and end tags go to this handler and are not pushed on the
	 * handler stack.
	 */
	IMacroHandlerWithSubTags m_macroHandlerWaitingForSubtags;
	String m_tagOfMacroHandlerWaitingForSubtags;

	Stack m_tagHandlerStack = new Stack();
	/**
	 * Maps each created handler to its protocol item, so checkGeneratedXML can find the casaindex
	 * for that handler's output.
	 */
	Hashtable m_protItems = new Hashtable();
	
	XMLConfig m_config;

	ProtocolItem m_lastProtocolItem;
	
	/**
	 * -1 outside a repeaaaaaaaat element and 0 inside one. It is the number that replaces "$i$" in
	 * attribute values.
	 */
	int m_repeatIndex   = -1;
	/**
	 * Set from a griddataprop attribute as value + ".items", for example "orders" becomes
	 * "orders.items". It is the prefix that addArrayPrefix adds to property paths.
	 */
	String m_arrayProperty = null;

	public String getArrayProperty()
	{
		return m_arrayProperty;
	}
	
	public MacroParserListener(ILog log, Protocol protocol, XMLConfig config) {
		m_buffer = new StringBuffer();
		// The XML declaration goes in first, so all generated markup follows it.
		m_buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		m_log = log;
		m_protocol = protocol;
		m_config = config;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		try {
			String s = new String(ch, start, length);
			// Text content is copied as it is. Unlike attribute values, it is not converted by
			// convertStringToProperXML.
			m_buffer.append(s);
		} catch (MacroParserListenerArrayOutOfBoundsException listenerException) {
		}
	}

	public void startElement(String tagname, AttributeList atts)
			throws SAXException {
		try {
			// Attributes are dropped when the name is null or the value is null or empty after
			// removing line feeds. A value of exactly one space is kept untrimmed, and every kept
			// value is converted by StringMgmt.convertStringToProperXML.
			org.xml.sax.AttributeList newAtts = new SimpleAttributeList();
			for (int i = 0; i < atts.getLength(); i++) {
				String name = atts.getName(i);
				String value = atts.getValue(i);
				value = StringMgmt.removeLineFeed(value);
				if (name == null || value == null || value.length() == 0)
				{
					continue;
				}
				name = name.trim();

				if (value != null && !" ".equals(value))
				{
					value = value.trim();
				}
				
				value = StringMgmt.convertStringToProperXML(value);
				
				((SimpleAttributeList)newAtts).addAttribute(name, value);
				// griddataprop is read during the attribute scan, so it applies to this tag's own
				// array rewrite and to any tag after it until the repeaaaaaaaat end tag clears it.
				if (name.equals("griddataprop"))
				{
					m_arrayProperty = value + ".items";
				}
			}
			atts = newAtts;

			if(tagname.equalsIgnoreCase("repeaaaaaaaat"))
			{
				m_repeatIndex = 0;
			}
			
			// Sub-tags are not pushed on the handler stack. The open sub-tag handler writes their
			// output, and its own protocol item supplies the casaindex.
			if (m_macroHandlerWaitingForSubtags != null) {
				int length = m_buffer.length();
				m_macroHandlerWaitingForSubtags.generateXMLForStartSubTag(
						tagname, atts, m_buffer);
				checkGeneratedXML(m_macroHandlerWaitingForSubtags, length);
			} else {

				String _index = ProtocolUtil.findTagIndex(atts);
				ProtocolItem item;
				// If the lookup fails, the item is the one after the last item found (index + 1),
				// or item "0" when nothing has been found yet.
				try {
					item = m_protocol.findProtocolItemFor(_index);
					m_lastProtocolItem = item;
				} catch (Throwable _throwable) {
					if(m_lastProtocolItem != null)
					{
						item = m_protocol.findProtocolItemFor(""+(m_lastProtocolItem.getIndex()  + 1));
					}
					else
					{
						item = m_protocol.findProtocolItemFor("0");						
					}
				}

				IMacroTagHandler macroTagHandler = createTagHandlerForStartTag(tagname);
				m_tagHandlerStack.push(macroTagHandler);
				m_protItems.put(macroTagHandler, item);

				// The buffer length is recorded before the handler writes, so checkGeneratedXML
				// can tell which text is new.
				int length = m_buffer.toString().length();

				// Example inside a repeat with griddataprop="orders": valueprop="name" becomes
				// "orders.items[$i$].name" and then "orders.items[0].name", and repeatindex
				// becomes "0".
				if(m_repeatIndex != -1 && macroTagHandler instanceof XMLBasedMacroHandler)
				{
					atts = replaceIndexInAttributes(addArrayPrefix(tagname, atts));
				}
				macroTagHandler.generateXMLForStartTag(tagname, atts, m_buffer, item);

				checkGeneratedXML(macroTagHandler, length);

				// The handler is remembered together with its tag name, so only the end tag with
				// the same name, ignoring case, closes sub-tag mode.
				if (macroTagHandler instanceof IMacroHandlerWithSubTags) {
					m_macroHandlerWaitingForSubtags = (IMacroHandlerWithSubTags) macroTagHandler;
					m_tagOfMacroHandlerWaitingForSubtags = tagname;
				}
			}
		} catch (Throwable throwable) {
			m_log.appendException(throwable);
			// Any failure is logged and then rethrown as an Error, which stops the SAX parse.
			throw new Error("Error occured");
		}
	}

	public void endElement(String tagname)
			throws SAXException {
		try {
			m_log.appendString("</" + tagname + "> ");
			
			if(tagname.equalsIgnoreCase("repeaaaaaaaat"))
			{
				m_repeatIndex = -1;
				m_arrayProperty = null;
			}
				
			// The waiting handler is cleared before the branch below. Its own end tag therefore
			// pops it from the stack and calls generateXMlForEndTag. Only nested end tags reach
			// generateXMLForEndSubTag.
			if (m_macroHandlerWaitingForSubtags != null &&
				tagname.equalsIgnoreCase(m_tagOfMacroHandlerWaitingForSubtags))
			{
				m_tagOfMacroHandlerWaitingForSubtags = null;
				m_macroHandlerWaitingForSubtags = null;
			}

			if(m_macroHandlerWaitingForSubtags == null) {

				int length = m_buffer.length();
				IMacroTagHandler macroTagHandler = (IMacroTagHandler) m_tagHandlerStack
						.pop();
				macroTagHandler.generateXMlForEndTag(tagname, m_buffer);
				checkGeneratedXML(macroTagHandler, length);
			} else {
				int length = m_buffer.length();
				m_macroHandlerWaitingForSubtags.generateXMLForEndSubTag(
						tagname, m_buffer);
				checkGeneratedXML(m_macroHandlerWaitingForSubtags, length);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			m_log.appendException(e);
			throw new Error("Error occured");
		}
	}

	/**
	 * Rewrites the text written after length so that each start element carries the casaindex of
	 * the handler's protocol item. Output from DefaultMacroHandler is left as it is. The buffer is
	 * rebuilt as a new StringBuffer, and any failure is logged, not thrown.
	 */
	private void checkGeneratedXML(IMacroTagHandler macroTagHandler, int length) {
		if (macroTagHandler instanceof DefaultMacroHandler) {
			return;
		}

		ProtocolItem protItem = (ProtocolItem) m_protItems.get(macroTagHandler);
		String start = m_buffer.substring(0, length);
		String end = m_buffer.substring(length, m_buffer.length());
		try
		{
			if(end != null && end.length() != 0)
			{
				end = ensureCasaIndexInGeneratedXML(end, protItem.getIndex());

				m_buffer = new StringBuffer();
				m_buffer.append(start);
				m_buffer.append(end);
			}
		}
		catch(Throwable throwable)
		{
			//we don't throw an exception here, only log the problem
			ServerLog.append("E",
			"ERROR: Problems with generated XML of macro handler");
			ServerLog.append("E", "Class="+macroTagHandler.getClass());
			ServerLog.append("E", "Generated XML="+end);
			ServerLog.appendException(throwable);
		}
	}

	
	
	/**
	 * Scans each "<...>" element in the new text. Start and empty-element tags go through
	 * insertCasaIndex, and tags beginning with "</" are copied unchanged.
	 */
	private String ensureCasaIndexInGeneratedXML(String end, int index) {
		StringBuffer newString = new StringBuffer();
		int startElem = end.indexOf("<");
		while(startElem >= 0)
		{
			int endElem = end.indexOf(">",startElem);
			String elem = end.substring(startElem, endElem+1);
			if(end.charAt(startElem + 1) == '/')
			{
				// end tag
				newString.append(elem);
			}
			else
			{
				newString.append(insertCasaIndex(elem, index));
			}
			// The search continues after the current element's closing '>'.
			startElem = end.indexOf("<",endElem);
		}
		
		return newString.toString();
	}

	private String insertCasaIndex(String elem, int index) {
		if(elem == null || elem.length() == 0)
		{
			return "";
		}
		
		// Elements that already contain "casaindex" after their first character are returned
		// unchanged.
		if(elem.indexOf("casaindex") > 0)
		{
			return elem;
		}
		
		// The attribute goes in front of '>' or '/>'. For example, "<x a='1'/>" with index 5
		// becomes "<x a='1' casaindex=\"5\"/>".
		int idx = elem.length() -1;
		
		if(elem.charAt(elem.length() - 2) == '/')
		{
			idx--;
		}
		String add = " casaindex=\""+index+"\"";
		
		String newString = elem.substring(0, idx) + add + elem.substring(idx, elem.length());
		
		return newString;
	}

	/**
	 * The class loader is the current session's loader when a session manager is alive, and
	 * otherwise this class's loader. If loading, instantiating or casting fails, an
	 * XMLBasedMacroHandler is tried. If that constructor also throws, a DefaultMacroHandler is
	 * used. Both fallbacks get the current stack depth.
	 */
	private IMacroTagHandler createTagHandlerForStartTag(String tagname) {
		try {
			ClassLoader cl = getClass().getClassLoader();
			if(InteractionSessionMgrFactory.isAlive())
			{
				cl = InteractionSessionMgrFactory.getInteractionSessionMgr().
				findCurrentClassLoader();
			}
			
			
			// Unprefixed tags map to com.zallador.cis.gui.generate.<TAG>Handler; "p:x" maps to
			// <package of p>.XHandler.
			int separatorIndex = tagname.indexOf(':');
			if(separatorIndex < 0)
			{
				String className = StringMgmt.toUpperCase(tagname);
				IMacroTagHandler tagHandler = (IMacroTagHandler) Class
				.forName("com.zallador.cis.gui.generate." + className + "Handler",false,cl)
				.newInstance();
				if (!(tagHandler instanceof IPropertyMacroTagHandler))
				{
					m_macroFound = true;
				}
				return tagHandler;
			}
			else
			{
				// The prefix before ':' is resolved to a package through ControlLibrariesConfig.
				// The part after ':' becomes the class name.
				String prefix = tagname.substring(0, separatorIndex);
				String pack = ControlLibrariesConfig.getInstance().findPackageForPrefix(prefix);
				String className = StringMgmt.toUpperCase(tagname.substring(separatorIndex +1, tagname.length()));
				IMacroTagHandler tagHandler = (IMacroTagHandler) Class
				.forName(pack + "." + className + "Handler",false,cl)
				.newInstance();
				if (!(tagHandler instanceof IPropertyMacroTagHandler))
				{
					m_macroFound = true;
				}
				return tagHandler;
			}
		} catch (Throwable _throwable) {
			try {
				XMLBasedMacroHandler tagHandler = 
					new XMLBasedMacroHandler(tagname, m_config, m_tagHandlerStack.size());
				m_macroFound = true;
				return tagHandler;
			} catch (Throwable _throwable2) {
				DefaultMacroHandler tagHandler = new DefaultMacroHandler(
						m_tagHandlerStack.size());
				return tagHandler;
			}
		}
	}

	/**
	 * Only used inside a repeat. Attributes whose names end in "prop" get the array prefix, except
	 * selscheduleprop, seltypeprop and indexprop. Attributes whose names end in "method" get it
	 * too. Every attribute is kept, and repeatindex="$i$" is added.
	 */
	private AttributeList addArrayPrefix(String tagname, AttributeList atts) {
		if(getArrayProperty() == null || getArrayProperty().length() == 0)
		{
			return atts;
		}
		
		SimpleAttributeList newAtts = new SimpleAttributeList();
		for (int i = 0; i < atts.getLength(); i++) 
		{
			String name = atts.getName(i);
			String value = atts.getValue(i);
			
			if(name == null)
			{
				continue;
			}

			if ((name.endsWith("prop") && 
						( 
							!name.equals("selscheduleprop") &&
							!name.equals("seltypeprop")&&
							!name.equals("indexprop")
						)
				) ||
				name.endsWith("method"))
			{
				newAtts.addAttribute(name, getArrayProperty() + "[$i$]." + value);
			}
			else
			{
				newAtts.addAttribute(name, value);
			}
		}

		//add index
		newAtts.addAttribute("repeatindex", "$i$");
		
		return newAtts;
	}
	
	/**
	 * Copies the attributes with "$i$" replaced in every non-null value. Attributes with a null
	 * value are kept as null.
	 */
	private AttributeList replaceIndexInAttributes(AttributeList atts) {
		try {
			SimpleAttributeList newAtts = new SimpleAttributeList();

			for (int i = 0; i < atts.getLength(); i++) {
				String name = atts.getName(i);
				String value = atts.getValue(i);
				if (name != null) {
					if (value != null) {
						value = replaceIndexInString(value);
					}
					newAtts.addAttribute(name, value);
				}
			}

			return newAtts;
		} catch (MacroParserListenerArrayOutOfBoundsException _exception) {
		}

		return null;
	}

	/**
	 * Replaces only the first "$i$" with m_repeatIndex. For example, with index 0, "a[$i$].b[$i$]"
	 * becomes "a[0].b[$i$]".
	 */
	private String replaceIndexInString(String value) {
		for(int i = 0; i <= value.length()-3; i++)
		{
			if((value.charAt(i) == '$') && 
				(
					value.charAt(i+1) == 'i' && 
					value.charAt(i+2) == '$'
				)
			)
			{
				String before = value.substring(0,i);
				String after = value.substring(i+3, value.length());
				return before+m_repeatIndex+after;
			}
		}
		
		return value;
	}
}
