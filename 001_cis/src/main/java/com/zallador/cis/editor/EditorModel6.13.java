package com.zallador.cis.editor;

import com.zallador.cis.editor.extension.IEditorExtension;
import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.BUTTONLISTInfo;
import com.zallador.cis.server.util.BUTTONLISTItem;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.ICONLISTInfo;
import com.zallador.cis.server.util.ICONLISTItem;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.SUBCISPAGEInfo;
import com.zallador.cis.server.util.TABSTRIPInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class EditorModel6 extends Adapter
	implements IEditor, IEditorConfigListener, IControlWizardOpener,
	IEditorHistory, IExtensionPoint {

    public class MyBLItem extends BUTTONLISTItem {
	boolean m_citPage;

	ICONLISTInfo m_controlIcons = new ICONLISTInfo ();

	public MyBLItem (BUTTONLISTInfo info, String text, boolean citPage) {
	    super (info, text);
	    m_citPage = citPage;
	    prepareIconList ();
	}

	public ICONLISTInfo getControlIcons () {
	    return m_controlIcons;
	}


	// items up to and including this one go to the top list, the rest to the bottom list
	public void execute () {
	    // Items up to and including the clicked one across both lists form the top list; the rest
	    // form the bottom list. The combined order of top then bottom is preserved, so clicking
	    // the last item moves everything to the top.
	    Vector bottomVector = new Vector ();
	    Vector topVector = new Vector ();
	    boolean bottom = false;
	    Object[] top = m_topButtons.getItems ();
	    for (int i = 0; i < top.length; i++) {
		if (bottom) {
		    bottomVector.add (top[i]);
		} else {
		    topVector.add (top[i]);
		}
		if (top[i] == this) {
		    bottom = true;
		}
	    }

	    Object[] bottom2 = m_bottomButtons.getItems ();
	    for (int i = 0; i < bottom2.length; i++) {
		if (bottom) {
		    bottomVector.add (bottom2[i]);
		} else {
		    topVector.add (bottom2[i]);
		}
		if (bottom2[i] == this) {
		    bottom = true;
		}
	    }

	    // Both lists are rebuilt from fresh items rather than by moving the old ones, so each
	    // item's icon list is recomputed through prepareIconList. The rebuilt items take this
	    // item's m_citPage, not their own.
	    m_topButtons.clear ();
	    for (int i = 0; i < topVector.size (); i++) {
		MyBLItem item = (MyBLItem)topVector.get (i);
		new MyBLItem (m_topButtons, item.getText (), m_citPage);
	    }

	    m_bottomButtons.clear ();
	    for (int i = 0; i < bottomVector.size (); i++) {
		MyBLItem item = (MyBLItem)bottomVector.get (i);
		new MyBLItem (m_bottomButtons, item.getText (), m_citPage);
	    }

	    // This points at the clicked item, which is no longer in either list after the rebuild;
	    // only its text and icons remain valid.
	    m_selectedButtonListIem = this;
	}


	/**
	 * Fills m_controlIcons from the configuration's sub nodes for this item's text under
	 * m_topTagName. Any exception stops filling and leaves the icons built so far.
	 */
	protected void prepareIconList () {
	    try {
		String[] nodes = m_configuration.getSubNodesForTagGroup (getText (), m_topTagName);
		for (int i = 0; i < nodes.length; i++) {
		    String node = nodes[i];
		    if (node.startsWith ("xmlmenu")) {
			continue;
		    }
		    if (m_citPage) {
			if (isXCIControl (node)) {
			    continue;
			}
		    }
		    // A dashed node is a separator: it becomes a spacer icon, except in the first
		    // position, where it is dropped.
		    if (node.startsWith ("----------")) {
			if (i != 0) {
			    new MyICONLISTItem (m_controlIcons, "DISTANCE", null, null);
			}
			continue;
		    }
		    int cpos = node.indexOf (":");
		    // Names with a colon map to image files with the colon replaced by an underscore, e.g.
		    // "ab:cd" gives ctrlAB_CD.gif.
		    if (cpos >= 0) {
			String node2 = StringMgmt.toUpperCase (node);
			String filename = node2.replace (':', '_');
			if (node.indexOf ("casafo") >= 0
				|| node.indexOf ("cisfo") >= 0) {
			    String help = m_configuration.getHelpTextForTag (node);
			    String help2 = help + " (" + node2 +")";
			    MyICONLISTItem item = new MyICONLISTItem (m_controlIcons,
				    "../HTMLBasedGUI/images/ctrl"
				    + filename
				    + ".gif",
				    help2,
				    node);
			    item.setName (help);
			} else {
			    // For other prefixed controls, the icon comes from the config's controlimages
			    // folder when that file exists. Otherwise a shared extension icon is used, and the
			    // tooltip shows only the upper-case tag.
			    String s = null;
			    String help = m_configuration.getHelpTextForTag (node);
			    if (FileManager.checkIfFileExists (Params.getConfigDirectoryWS ()
				    + "controlimages/ctrl"
				    + filename
				    + ".gif")) {
				s = "../cis/config/controlimages/ctrl"
				    + filename
				    + ".gif";
			    } else {
				s = "../HTMLBasedGUI/images/ctrlEXTENSION.gif";
			    }
			    MyICONLISTItem item = new MyICONLISTItem (m_controlIcons,
				    s,
				    node2, node);
			    item.setName (help);
			}
		    } else {
			String help = m_configuration.getHelpTextForTag (node);
			String help2 = help + " (" + StringMgmt.toUpperCase (node)+ ")";
			MyICONLISTItem item = new MyICONLISTItem (m_controlIcons,
				"../HTMLBasedGUI/images/ctrl"
				    + StringMgmt.toUpperCase (node)
				    + ".gif",
				help2,
				node);

			item.setName (help);

		    }
		}
	    } catch (Exception e) {
	    }
	}
    }

    public class MyTrabStripInfo extends TABSTRIPInfo {
	Hashtable m_categoryAttributes = new Hashtable ();

	/**
	 * Each category gets its own grid, sized to m_attributesRowCount at creation time. Later
	 * changes to that count do not resize existing grids.
	 */
	public void addCategory (String category) {
	    try {
		super.addItem (category);
		GRIDCollection attributes = new GRIDCollection ();
		attributes.setRowCount (m_attributesRowCount);
		m_categoryAttributes.put (category, attributes);
	    } catch (Exception e) {
	    }
	}

	/**
	 * An unknown category throws an Error, which is not an Exception, so it escapes the catch
	 * below and reaches the caller. Categories must therefore be added before their attributes.
	 */
	public void addAttribute (AttributeInfo6 a, String category) {
	    try {
		GRIDCollection collection = (GRIDCollection)m_categoryAttributes.get (category);
		if (collection == null) {
		    throw new Error (category + " " + a.m_attribute);
		}
		collection.add (a);
	    } catch (Exception e) {
	    }
	}

	public GRIDCollection findAttributesForCategory (String category) {
	    try {
		return (GRIDCollection)m_categoryAttributes.get (category);
	    } catch (Exception e) {
	    }
	    return null;
	}

	public void reactOnTabSelection (int currentActiveTab) {
	    try {
		m_attributeCategory = findSelectedItem ().getName ();
	    } catch (Exception e) {
	    }
	}

	public void reactOnEditorConfigUpdate () {
	    for (Enumeration e = m_categoryAttributes.elements (); e.hasMoreElements ();) {
		GRIDCollection gc = (GRIDCollection)e.nextElement ();
		for (int i = 0; i < gc.size (); i++) {
		    AttributeInfo6 ai = (AttributeInfo6)gc.get (i);
		    ai.refreshEditorConfigSettings ();
		}
	    }
	}

	/**
	 * The order follows Hashtable enumeration, not the order in which categories were added.
	 * Returns null if anything fails.
	 */
	public AttributeInfo6[] findAllAttributes () {
	    try {
		Vector attributes = new Vector ();
		for (Enumeration e = m_categoryAttributes.elements (); e.hasMoreElements ();) {
		    GRIDCollection gc = (GRIDCollection)e.nextElement ();
		    for (int i = 0; i < gc.size (); i++) {
			attributes.add (gc.get (i));
		    }
		}
		AttributeInfo6[] array = new AttributeInfo6[attributes.size ()];
		attributes.copyInto (array);
		return array;
	    } catch (Exception e) {
	    }
	    return null;
	}
    }

    public class MyICONLISTItem extends com.zallador
	              .cis
	              .server
	              .util
		      .ICONLISTItem {
	public MyICONLISTItem (ICONLISTInfo iconListInfo, String iconResource,
		String text,
		String dragInfo) {
	    super (iconListInfo, iconResource, text);
	    setDragInfo (dragInfo);
	}

	public void execute () {
	}
    }

    boolean m_citPage = true;

    int m_extensionPageWidth = 0;
    SUBCISPAGEInfo m_extensionPage = new SUBCISPAGEInfo ();
    IEditorExtension[] m_extensionsRunning = new IEditorExtension[0];
    ExtensionStripInfo m_extensionStrip = new ExtensionStripInfo ();

    int m_selectedTabIndex;

    boolean m_previewWithRealAdapter = true;
    String m_attributeCategory = null;
    String m_leftPartEditor6;

    public class ExtensionStripInfo extends TABSTRIPInfo {
	/**
	 * The tab index i is used directly as an index into m_extensionsRunning. This relies on tabs
	 * being added in the same order as extensions are appended.
	 */
	public void reactOnTabSelection (int i) {
	    try {
		String url = m_extensionsRunning[i].buildPageURL ();
		m_extensionPage.showPage (url);
	    } catch (Exception e) {
	    }
	}
    }

    public class ExtensionICONLISTItem extends ICONLISTItem {
	IEditorExtension m_extension;

	public ExtensionICONLISTItem (ICONLISTInfo iconListInfo, IEditorExtension extension, String iconResource, String text) {
	    super (iconListInfo, iconResource, text);
	    setName (text);
	    m_extension = extension;
	}

	/**
	 * An extension that is already running only reopens the right area; no second tab or copy is
	 * made. When buildPageURL returns null, nothing is started.
	 */
	public void execute () {
	    for (int i = 0; i < m_extensionsRunning.length; i++) {
		if (m_extensionsRunning[i] == m_extension) {
		    openRightArea ();
		    return;
		}
	    }
	    String url = m_extension.buildPageURL ();
	    if (url == null) {
		return;
	    }
	    // The array is grown by one and replaced rather than modified in place, so the running
	    // list always matches the tab order.
	    IEditorExtension[] extensions = new IEditorExtension[m_extensionsRunning.length + 1];
	    for (int i = 0; i < extensions.length - 1; i++) {
		extensions[i] = m_extensionsRunning[i];
	    }
	    extensions[m_extensionsRunning.length] = m_extension;
	    openRightArea ();
	    m_extensionsRunning = extensions;
	    m_extensionPage.showPage (url);

	    m_extensionStrip.addItem (getText ());
	}

	private void openRightArea () {
	    try {
		// Opening the right area sets the extension page to 250 wide and the left editor part to
		// 80%.
		m_extensionPageWidth = 250;
		m_leftPartEditor6 = "80%";
	    } catch (Exception e) {
	    }
	}
    }

    Configuration m_configuration;
    Protocol m_protocol;
    String m_project;
    String m_layout;
    String m_fileName;
    String m_sourceDirectory;
    String m_topTagName;

    String m_subPageURL;

    int m_sourceChangeStatus;

    MyBLItem m_selectedButtonListIem;

    BUTTONLISTInfo m_topButtons = new BUTTONLISTInfo ();
    BUTTONLISTInfo m_bottomButtons = new BUTTONLISTInfo ();



    TREECollection m_nodes = new TREECollection ();

    int m_attributesRowCount = 8;

    // packs the editor schema files into a zip document and opens it
    public void viewXSD () {
	try {
	    new CreateEditorXSD ().writeXSD ();
	    byte[] buffer = new byte[1024];
	    String editorXSD = FileManager.readTextFileIntoStringWithLinebreak (Params.getConfigDirectoryWS () + "/xsd/editor.xsd");
	    // Text is encoded with the configured text encoding, so the bytes in the zip follow that
	    // setting, not the platform default.
	    ByteArrayInputStream editorIn = new ByteArrayInputStream (editorXSD.getBytes (CISConfig.getInstance ().getTextEncoding ()));
	    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream ();
	    ZipOutputStream zipOut = new ZipOutputStream (bytesOut);
	    zipOut.putNextEntry (new ZipEntry ("editor.xsd"));
	    int len;
	    while ((len = editorIn.read (buffer)) > 0) {
		zipOut.write (buffer, 0, len);
	    }
	    zipOut.closeEntry ();
	    editorIn.close ();

	    String datatypeXSD = FileManager.readTextFileIntoStringWithLinebreak (Params.getConfigDirectoryWS () + "/xsd/datatype.xsd");
	    ByteArrayInputStream datatypeIn = new ByteArrayInputStream (datatypeXSD.getBytes (CISConfig.getInstance ().getTextEncoding ()));
	    zipOut.putNextEntry (new ZipEntry ("datatype.xsd"));
	    int len1;
	    while ((len1 = datatypeIn.read (buffer)) > 0) {
		zipOut.write (buffer, 0, len1);
	    }
	    zipOut.closeEntry ();
	    datatypeIn.close ();

	    String demoXSD = FileManager.readTextFileIntoStringWithLinebreak (Params.getConfigDirectoryWS () + "/xsd/demo.xsd");
	    ByteArrayInputStream demoIn = new ByteArrayInputStream (demoXSD.getBytes (CISConfig.getInstance ().getTextEncoding ()));
	    zipOut.putNextEntry (new ZipEntry ("demo.xsd"));
	    int len2;
	    while ((len2 = demoIn.read (buffer)) > 0) {
		zipOut.write (buffer, 0, len2);
	    }
	    zipOut.closeEntry ();
	    demoIn.close ();

	    String pinXSD = FileManager.readTextFileIntoStringWithLinebreak (Params.getConfigDirectoryWS () + "/xsd/pin.xsd");
	    ByteArrayInputStream pinIn = new ByteArrayInputStream (pinXSD.getBytes (CISConfig.getInstance ().getTextEncoding ()));
	    zipOut.putNextEntry (new ZipEntry ("pin.xsd"));
	    int len3;
	    while ((len3 = pinIn.read (buffer)) > 0) {
		zipOut.write (buffer, 0, len3);
	    }
	    zipOut.closeEntry ();
	    pinIn.close ();
	    zipOut.close ();

	    byte[] zipBytes = bytesOut.toByteArray ();
	    // The zip is served from the session buffer and opened in the CISHELP target.
	    openPageInTarget (m_sessionContext.getSessionBuffer ().addDocument ("editor.xsd.zip", zipBytes, "application/zip"),
		    "CISHELP");
	} catch (Exception e) {
	}
    }

    /**
     * Builds the protocol on first use by running a preview. The flag is negated, so a
     * real-adapter preview is requested by passing false.
     */
    public Protocol buildProtocol () {
	if (m_protocol == null) {
	    onPreviewHTML (!m_previewWithRealAdapter, false);
	}
	return m_protocol;
    }

    public void openInNewBrowserWindow () {
	try {
	    openCISPageInNewWindow ("/" + m_project + "/" + m_layout + ".html", m_project + "/" + m_layout);
	} catch (Exception e) {
	}
    }

    protected NodeInfo6 findRootTag () {
	try {
	    // Returns null for an empty tree or on any error; otherwise it returns the first tree
	    // node.
	    if (m_nodes.getSize () == 0) {
		return null;
	    }
	    return (NodeInfo6)m_nodes.findListOfTreeNodes ().get (0);
	} catch (Exception e) {
	    return null;
	}
    }

    public class CommandMenuItem extends MENUNODEInfo {
	ICommand m_command;

	CommandMenuItem (String text, ICommand command) {
	    super (text);
	    m_command = command;
	}

	public void reactOnSelect () {
	    try {
		m_command.execute ();
	    } catch (Exception e) {
	    }
	}
    }

    public class TextMenuItem extends MENUNODEInfo {
	public TextMenuItem (String text) {
	    super (text);
	}

	public void reactOnSelect () {
	}
    }

    public class SOURCECHANGECommand implements ICommand {
	int m_commandType;
	boolean m_withSave;

	public SOURCECHANGECommand (int commandType, boolean withSave) {
	    m_commandType = commandType;
	    m_withSave = withSave;
	}

	/**
	 * m_sourceChangeStatus holds the command type only while generation runs, and is always reset
	 * to 0 at the end.
	 */
	public void execute () {
	    m_sourceChangeStatus = m_commandType;
	    if (m_withSave) {
		generateAndSave ();
	    } else {
		onPreview ();
	    }

	    // The code view is refreshed unless tab 1 is selected. m_subPageURL is saved and restored
	    // around that refresh, so updateCodeView cannot change it.
	    if (m_selectedTabIndex != 1) {
		String subPageURL = m_subPageURL;
		try {
		    updateCodeView (m_protocol);
		} catch (Exception e) {
		}
		m_subPageURL = subPageURL;
	    }
	    m_sourceChangeStatus = 0;
	}
    }
    public String getlayout () {
        return m_layout;
    }
    public String getfileName () {
        return m_fileName;
    }
    public String getsourceDirectory () {
        return m_sourceDirectory;
    }




    public class PassedParameters {
	String m_project;
	String m_layout;
	String m_xmlRoot;
    }

    public class GenerationResult {
	String html;
	String csc;
	String[] accessPaths;
	String generatedXML;
    }

    public class Tab {
        String m_name;
        public Tab (String name) {
            m_name = name;
        }
        public String getName () {
            return m_name;
        }
    }

    public class EditorExtensionInfo {
        int m_index;
        String m_name;

        /**
         * The index is accepted but not stored; m_index stays 0.
         */
        public EditorExtensionInfo (int index, String name) {
            m_name = name;
        }

        public String getName () {
            return m_name;
        }
    }


}
