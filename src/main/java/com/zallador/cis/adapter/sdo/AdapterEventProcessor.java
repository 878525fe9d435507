/*
 * Runs one named build action for a project's layouts. The actions are rendering layouts to HTML
 * with a protocol file per layout, regenerating style sheets through a StyleSheetCreatorAdapter,
 * publishing with a new class loader, or deleting the files generated for each layout. The
 * constructors only store names. processEvent resolves the project directories into fields, then
 * dispatches on the event name, ignoring case. generateHTMLWithProtocol, generateStyles and the
 * CLEAN branch read those fields, so they depend on processEvent having set them first.
 */
package com.zallador.cis.adapter.sdo;

import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.editor.StyleSheetCreatorAdapter;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.HTMLGenerator;
import com.zallador.cis.gui.generate.XCISettings;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolLog;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.zzz.ServerInfoModel;

import java.io.File;

/**
 * Processes a named event (generate, publish, clean, ...) for the layouts of a project.
 */
public class AdapterEventProcessor
{
    /**
     * Must be non-null for every event except REFRESHAJAXDEVELOPER, because the later comparisons
     * call equalsIgnoreCase on it.
     */
    private String m_eventname = null;
    private String m_projectname = null;
    private String m_layoutname = null;
    /**
     * Semicolon-separated layout file names that include their .xml suffix. When non-empty, it
     * takes precedence over m_layoutname for GENERATELIST and PUBLISH.
     */
    private String m_layoutnames = null;

    private String m_accesspathDir = null;
    /**
     * Set only by the CLEAN branch; processEvent resets it to null on every other run.
     */
    private String m_natdir = null;

    private String m_logDir = null;
    private String m_xmlDir = null;
    private String m_htmlDir = null;
    private String m_stylesDir = null;
    /**
     * generateStyles needs this to find the style sheet adapter, and it is handed to each
     * HTMLGenerator. It stays null when the four-argument constructor is used.
     */
    private Adapter m_adapter = null;

    public AdapterEventProcessor(String projectName, String layoutName, String layoutNames, String eventName)
	{
    	m_projectname = projectName;
    	m_layoutname = layoutName;
    	m_layoutnames = layoutNames;
    	m_eventname = eventName;
	}

    public AdapterEventProcessor(String projectName, String layoutName, String layoutNames, String eventName, Adapter adapter)
	{
		this(projectName, layoutName, layoutNames, eventName);
    	m_adapter = adapter;
	}
	    
    public void processEvent()
    {

    	// Handled before any directory lookup, so this event needs no project name.
    	if ("REFRESHAJAXDEVELOPER".equalsIgnoreCase(m_eventname))
    	{
            ServerInfoModel.executeRefreshAjaxDeveloper();
            return;    		
    	}
    	
    	// Directories are resolved again on every call, so each run sees the current Params
    	// values.
    	m_natdir = null;
    	m_accesspathDir = Params.getAccessPathDirectoryName(m_projectname);
    	m_logDir = Params.getLogDirectoryName();
    	m_xmlDir = Params.getLayoutDirectoryName(m_projectname, true);
    	m_stylesDir = Params.getStylesDirectoryName(m_projectname, true);
    	m_htmlDir = Params.getWebDirectoryNameWS(m_projectname);

        if (m_eventname.equalsIgnoreCase("GENERATEALL"))
        {
        	ServerInfoModel.refreshEditorsAndClassloader();
            generateHTMLWithProtocol(true);
            generateStyles();
            ServerInfoModel.refreshBuffersAndClassloader();
       }

        else if (m_eventname.equalsIgnoreCase("GENERATESTYLEANDREFRESH"))
        {
        	generateStyles();
            ServerInfoModel.refreshBuffersAndClassloader();
        }        	
        
        else if (m_eventname.equalsIgnoreCase("GENERATELIST"))
        {
            generateHTMLWithProtocol(false);
        }
        
        else if (m_eventname.equalsIgnoreCase("PUBLISH"))
        {
        	generateHTMLWithProtocol(false);
        	InteractionSessionMgr.s_singleton.createNewClassLoader();
        }

        else if (m_eventname.equalsIgnoreCase("CLEAN"))
        {
        	// Works from the .xml files now in the layout directory. For order.xml it deletes
        	// order.html, order_SWT.xml and order_JLIBS.html from the web directory, order.access
        	// from the access path directory, and the NJX files that ProjectManager ties to the
        	// layout.
        	m_natdir = XCISettings.getNatAdapterDirectoryName(m_projectname);
            String[] layoutFiles = getLayoutFileNamesWithExtension();
            for (int i = 0; i < layoutFiles.length; i++)
            {
                String layout = removeXmlExtension(layoutFiles[i]);
                FileManager.deleteFile(m_htmlDir + "/" + layout + ".html");
                FileManager.deleteFile(m_htmlDir + "/" + layout + "_SWT.xml");
                FileManager.deleteFile(m_htmlDir + "/" + layout + "_JLIBS.html");

                FileManager.deleteFile(m_accesspathDir + "/" + layout + ".access");
                ProjectManager.deleteNJXFiles4Layout(m_htmlDir, m_natdir, layout);
            }
        }
    }

    /**
     * With onlyAll true, every .xml file in the layout directory is rendered and the protocol
     * directory is emptied first. Otherwise only the names in m_layoutnames, or m_layoutname with
     * .xml appended, are rendered, and protocol files of other layouts are kept.
     */
    private void generateHTMLWithProtocol(boolean onlyAll)
    {
        try
        {
            String[] layouts;
            if (onlyAll)
            {
                layouts = getLayoutFileNamesWithExtension();
            }
            else
            {
                if ( (m_layoutnames != null) && (m_layoutnames.length() > 0) )
                {
                    // Example: "a.xml;b.xml" yields two entries. Each entry must keep its .xml
                    // suffix, because removeXmlExtension cuts the last four characters.
                    layouts = m_layoutnames.split(";");
                }

                else
                {
                    layouts = new String[1];
                    layouts[0] = m_layoutname + ".xml";
                }
            }

            FileManager.ensureThatDirectoryExists(m_htmlDir+"protocol/");

            if (onlyAll)
            {
                File[] files = FileManager.getFilesOfDirectory(m_htmlDir+"protocol/",null);
                for(int t = 0; t < files.length; t++)
                    if (files[t] != null)
                        files[t].delete();
            }

            for (int i = 0; i < layouts.length; i++)
            {
                // A fresh generator is used per layout, so the protocol read below belongs to that
                // layout alone.
                HTMLGenerator genr = new HTMLGenerator();
                genr.setProject(m_projectname);
                genr.setFlagShrink(true);
                genr.setControlCheck(true);

                String layout = removeXmlExtension(layouts[i]);
                genr.setLayout(layout);
                genr.generateHTMLorValidateBootstrapinfoFile(m_xmlDir + layouts[i],
                                               m_htmlDir+layout+".html",
                                               m_logDir + layout + ".log",
                                               m_accesspathDir + layout
                                               + ".access",
											   null,
                                               m_adapter);

                Protocol protocol = genr.getProtocol();
                // A layout whose generator reports no protocol gets no .protocol file.
                if (null != protocol)
                {
                    ProtocolLog exporter = new ProtocolLog(protocol);
                    exporter.appendProtocolItemsAsSDO(true);
                    exporter.writeToFile(m_htmlDir + "protocol/" + layout + ".protocol");
                    exporter.discard();
                }
            }

        }
        catch (AdapterEventProcessorParseException e)
        {    	
        }
    }

	private void generateStyles()
	{
		try
		{
			// The cast assumes that the adapter found under StyleSheetCreatorAdapter's class name
			// is of that type.
			StyleSheetCreatorAdapter stylecreator = (StyleSheetCreatorAdapter) this.m_adapter.findAdapter(StyleSheetCreatorAdapter.class.getName());
			stylecreator.setStyleSheetDirectory(this.m_stylesDir);
			stylecreator.onRefreshAllVariants();
		}
		catch (AdapterEventProcessorParseException e)
		{
		}
	}


    private String[] getLayoutFileNamesWithExtension()
    {
        try
        {
            // Returns null if listing the layout directory throws
            // AdapterEventProcessorParseException.
            return FileManager.getFileNamesOfDiretory(m_xmlDir, "xml", true);
        }
        catch (AdapterEventProcessorParseException e)
        {		
        }
        return null;
    }

    private String removeXmlExtension(String filename)
    {
        try
        {
            // Cuts the last four characters whatever they are, so "order.xml" becomes "order".
            return filename.substring(0, filename.length() - 4);
        }
        catch (AdapterEventProcessorParseException e)
        {		
        }
        return null;
    }
}
