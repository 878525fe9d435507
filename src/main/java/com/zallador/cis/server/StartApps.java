/*
 * Starts the application classes listed by each project and later stops them. initApps parses each
 * project's startapps XML with SAX, collects the classname attribute of every startapp element,
 * loads each class with the given loader, calls init with the servlet config and keeps each
 * instance whose init returned. destroyApps calls destroy on the kept instances in start order and
 * then forgets them. A failure in one config or class is logged and the others still run.
 */
package com.zallador.cis.server;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.zallador.cis.server.util.WebResourceReader;

/**
 * Starts and stops the applications of the projects of the web application. Each project names
 * them in its file cisconfig/startapps.xml (or user_startapps.xml), e.g.
 * &lt;startapps&gt;&lt;startapp classname="com.zallador.cis.test.StartDemo"/&gt;&lt;/startapps&gt;;
 * each class implements IServletInitHandler and is loaded by the class loader of the sessions.
 */
public class StartApps
{
	private ClassLoader m_loader;
	private ArrayList m_apps = new ArrayList();

	public StartApps(ClassLoader loader)
	{
		m_loader = loader;
	}

	public void initApps()
	{
		String[] configs = WebResourceReader.getProjectStartAppsAsXML(Connector.s_servletContext);
		for (int i = 0; i < configs.length; i++)
		{
			final ArrayList classNames = new ArrayList();
			try
			{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// With both external entity features off, the parser does not load external
				// entities named in a config string.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = factory.newSAXParser();
				parser.parse(new InputSource(new StringReader(configs[i])), new DefaultHandler()
				{
					public void startElement(String uri, String localName, String qName, Attributes attributes)
					{
						if (qName.equals("startapp") && attributes.getValue("classname") != null)
						{
							classNames.add(attributes.getValue("classname"));
						}
					}
				});
			}
			catch (Throwable t)
			{
				ServerLog.append("E", "StartApps.initApps(): could not read startapps.xml");
				ServerLog.appendException(t);
			}

			// This loop also runs after a parse error, so class names collected before the error
			// are still started.
			for (int j = 0; j < classNames.size(); j++)
			{
				try
				{
					// Passing true runs the class's static initializers at this point, inside the
					// session class loader.
					IServletInitHandler app = (IServletInitHandler) Class.forName((String) classNames.get(j), true,
							m_loader).newInstance();
					app.init(ConnectorAbstraction.getServletConfig());
					// Only instances whose init returned normally are kept, so destroyApps never
					// calls destroy on one that failed to start.
					m_apps.add(app);
				}
				catch (Throwable t)
				{
					ServerLog.appendException(t);
				}
			}
		}
	}

	public void destroyApps()
	{
		for (int i = 0; i < m_apps.size(); i++)
		{
			try
			{
				((IServletInitHandler) m_apps.get(i)).destroy();
			}
			catch (Throwable t)
			{
				ServerLog.appendException(t);
			}
		}
		// After clearing, a second destroyApps call finds nothing to destroy.
		m_apps.clear();
	}
}
