/*
 * Writes the opening and closing page element for a natpage tag and prepares the tag's protocol
 * item. At the start tag it first reads the layout name from the item's XSD generation handler. It
 * registers configured notification handlers, unless the layout name is null or starts with
 * "ZZZZZZZ". It then switches on XSD generation and passes it the Natural settings from the tag's
 * attributes. Finally it writes the page element with a page model class and the merged adapter
 * listeners, and presets the Natural service adapter properties.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.XCIPageUtil;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgrFactory;

import org.xml.sax.AttributeList;

public class NATPAGEHandler implements IMacroTagHandler {

	private static final String NATPAGENAME = "natpagename";

	@Override
	public void generateXMLForStartTag(String s, AttributeList atts,
			StringBuffer stringbuffer, ProtocolItem item) {
		String layoutName = getLayoutName(item);
		if(layoutName != null && !layoutName.startsWith("ZZZZZZZ"))
		{
			registerNotificationHandlers(item);
		}
		generateXSD(item,atts);
		// The model is DummyAdapter when xmlns:njx equals "DummyAdapter" or when NatInvoker cannot
		// be loaded. Otherwise the model is a class name built from the XSD handler's project name
		// and the layout name.
		if ("DummyAdapter".equals(atts.getValue("xmlns:njx")) || !isNJX())
		{
			stringbuffer.append("\n<page model='DummyAdapter' ");
		}
		else
		{
			IXSDGenerationHandler handler = item.findXSDGenerationHandler();
			String projectName = null;
			if(handler != null)
			{
				projectName = handler.getProjectName();
			}
			stringbuffer.append("\n<page model='" + XCIPageUtil.buildJavaClassName(projectName,layoutName) + "' ");
		}
		
		String adapterListener = "com.zallador.cis.adapter.TriggerEventAdapterListener"; 
		boolean supportPopupEnd = false;
		
		// Every attribute except natpagename and adapterlisteners is written as name='value',
		// without escaping. Values here were already converted by the parser listener.
		for(int i = 0; i < atts.getLength(); i++) {
			String s2 = atts.getName(i);
			if(s2.equals(NATPAGENAME))
			{
				continue;
			}
			String value = atts.getValue(i);
			if("adapterlisteners".equals(s2))
			{
				if(value != null && value.length() > 0)
				{
					// Listeners are appended with ';' after the default listener. For example,
					// "a.B" gives "com.zallador.cis.adapter.TriggerEventAdapterListener;a.B".
					adapterListener += ";" + value;
				}
			}
			else
			{
				if("popupendmethod".equals(s2) && "true".equalsIgnoreCase(value))
				{
					supportPopupEnd = true;
				}
				stringbuffer.append(s2 + "='" + value + "' ");
			}
		}
		stringbuffer.append("adapterlisteners='" + adapterListener + "' ");
		// The same listener list that goes into the page element is also preset on the protocol
		// item.
		item.presetAdapterProperty("cit_adapterlisteners", adapterListener);
		if(item.checkIfIsNatUpperCase())
		{
			stringbuffer.append("natuppercase='true' ");
		}
		stringbuffer.append(">");
		
		// preset the adapter properties of the Natural service
		item.presetAdapterProperty("xciService.pagetype","JavaNDO");
		item.presetAdapterProperty("xciService.invokeclassname","com.zallador.natural.NatInvoker");
		// The popup-close method is preset only when the tag had popupendmethod="true" (the case
		// of "true" does not matter).
		if(supportPopupEnd)
		{
			item.presetAdapterProperty("xciService.popupendmethod","xciPopupClose");
		}
		
	}

	public void generateXMlForEndTag(String s, StringBuffer stringbuffer) {
		try
		{
			stringbuffer.append("\n</page>");
		}
		catch(NATPAGEHandlerArrayOutOfBoundsException _exception)
		{
			return;
		}
	}

	private void registerNotificationHandlers(ProtocolItem item)
	{
		// Each configured class that loads and instantiates is added if it implements
		// ITagNotificationHandler. Classes that fail to load or instantiate, and objects of other
		// types, are skipped.
		String handlers[] = CISConfig.getInstance().getTagNotificationHandlers("natpage");
		
		if(handlers.length > 0)
		{
			ClassLoader cl = getClass().getClassLoader();
			if(InteractionSessionMgrFactory.isAlive())
			{
				cl = InteractionSessionMgrFactory.getInteractionSessionMgr().
				findCurrentClassLoader();
			}
	
			for(int idx = 0; idx < handlers.length;idx++)
			{
				if(handlers[idx] != null && handlers[idx].length() > 0)
				{
					try
					{
						Object obj = Class.forName(handlers[idx],false,cl).newInstance();
						if(obj instanceof ITagNotificationHandler)
						{
							item.addTagNotificationHandler((ITagNotificationHandler) obj);
						}
					}
					catch(Throwable throwable)
					{
					}
				}
			}
		}
	}

	/**
	 * Checks only whether NatInvoker can be loaded through this class's own loader, not through
	 * the session loader.
	 */
	private boolean isNJX()
	{
		Class cls = null;
		try
		{
			cls = Class.forName("com.zallador.natural.NatInvoker",false, getClass().getClassLoader());
		}
		catch(Throwable _throwable)
		{
			
		}
		
		return cls != null;
	}
	
	private String getLayoutName(ProtocolItem item) {
		try
		{
			IXSDGenerationHandler handler = item.findXSDGenerationHandler();
			if(handler != null)
			{
				return handler.getLayoutName();
			}
			return null;
		}
		catch(NATPAGEHandlerArrayOutOfBoundsException _exception)
		{
			return null;
		}
	}

	/**
	 * Does nothing when the item has no XSD generation handler. Otherwise the handler is cast to
	 * XSDGenerationAddon. SSS is on only for natsss="true", and autotab is on unless
	 * autotab="false".
	 */
	private void generateXSD(ProtocolItem item, AttributeList atts) {
		try
		{
			IXSDGenerationHandler handler = item.findXSDGenerationHandler();
			if(handler != null)
			{
				handler.switchOn();
				XSDGenerationAddon addon = (XSDGenerationAddon) handler;
				addon.setPageTagName("natpage");
				addon.setSSS("true".equalsIgnoreCase(atts.getValue("natsss")));
				addon.setAutotab(!"false".equalsIgnoreCase(atts.getValue("autotab")));
				// natural specific information
				String source = atts.getValue("natsource");
				String cv = atts.getValue("natcv");
				String dc = atts.getValue("natdc");
				String rec = atts.getValue("natrecursion");
				String sb = atts.getValue("natsinglebyte");
				
				// Only the attributes that are present are added, as name;value; pairs. For
				// example, natsource="S" and natcv="X" give "natsource;S;natcv;X;".
				StringBuilder buff = new StringBuilder();
				if(source != null)
				{
					buff.append("natsource;");
					buff.append(source);
					buff.append(";");
				}
				
				if(cv != null)
				{
					buff.append("natcv;");
					buff.append(cv);
					buff.append(";");
				}
				
				if(dc != null)
				{
					buff.append("natdc;");
					buff.append(dc);
					buff.append(";");
				}
				
				if(rec != null)
				{
					buff.append("natrecursion;");
					buff.append(rec);
					buff.append(";");
				}
				
				if(sb != null)
				{
					buff.append("natsinglebyte;");
					buff.append(sb);
					buff.append(";");
				}
				addon.setNatInfo(buff.toString());
			}
		}
		catch(NATPAGEHandlerArrayOutOfBoundsException _exception)
		{
			
		}
	}

}
