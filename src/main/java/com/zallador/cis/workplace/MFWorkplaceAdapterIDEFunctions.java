/*
 * Implements the layout commands of the workplace tree: removing after a yes/no confirmation, copy
 * and paste, and renaming. The session context from the adapter carries state between requests.
 * remove binds the project, layout, tree collection and node and then opens a popup whose ok
 * callback, isOk, reads them back. copyLayout binds a clipboard that pasteLayout reads, so a copy
 * must come before a paste. After destroy clears the adapter, every method that uses it returns
 * early.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.editor.ProjectManager;
import com.zallador.cis.popups.PopupRenameLayoutModel;
import com.zallador.cis.popups.PopupYesNoModel;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.TREECollection;

import java.util.Vector;

//##################################################################
class MFWorkplaceAdapterIDEFunctions {

    private MFWorkplaceAdapter m_adapter;

    /**
     * Keeps the adapter that gives access to the session context, popups, adapters and open tabs.
     */
    MFWorkplaceAdapterIDEFunctions(MFWorkplaceAdapter a_adapter) {
	m_adapter = a_adapter;
    }

    /**
     * Once this runs, the null checks in the other methods turn them into no-ops, and pasteLayout
     * returns null.
     */
    void destroy() {
	try {
	    m_adapter = null;
	} catch (MFWorkplaceAdapterIDEFunctionsException e) {
	    // nothing
	}
    }

    void remove(String a_project, String a_layout, TREECollection a_nodes,
		MFWorkplaceTreeNodeGeneral a_node) {
	try {
	    if (m_adapter == null) {
		return;
	    }
	    // The values are bound before the popup opens so that isOk, run later from the
	    // confirmation, can read them; a later remove overwrites them, so a confirmation acts on
	    // the most recent call.
	    m_adapter.findSessionContext().bind("compositeintegrator/layoutpainter/removeprojectdata", a_project);
	    m_adapter.findSessionContext().bind("compositeintegrator/layoutpainter/removelayoutdata", a_layout);
	    m_adapter.findSessionContext().bind("compositeintegrator/layoutpainter/removeNodedata", a_nodes);
	    m_adapter.findSessionContext().bind("compositeintegrator/layoutpainter/removeNode", a_node);
	    openYesNoPopup();
	} catch (MFWorkplaceAdapterIDEFunctionsException e) {
	}
    }

    //***************************************************************

    void copyLayout(String a_project, MFWorkplaceTreeNodeGeneral a_node, String a_layout) {
	try {
	    if (m_adapter == null) {
		return;
	    }
	    // Only the clipboard is stored here; no files are copied until pasteLayout.
	    m_adapter.findSessionContext().bind("compositeintegrator/layoutpainter/copypasteLayout", a_node);
	    m_adapter.findSessionContext().bind("compositeintegrator/layoutpainter/copypastecontent", a_layout);
	    m_adapter.findSessionContext().bind("compositeintegrator/layoutpainter/copypasteprojcet", a_project);
	} catch (MFWorkplaceAdapterIDEFunctionsException e) {
	}

    }

    MFWorkplaceTreeNodeGeneral pasteLayout(String a_project, String a_target) {
	if (m_adapter == null) {
	    return null;
	}
	Vector v = new Vector();
	String s = "";
	// With no node bound, nothing has been copied, and the method returns null.
	MFWorkplaceTreeNodeGeneral node = (MFWorkplaceTreeNodeGeneral)m_adapter.findSessionContext().lookup("compositeintegrator/layoutpainter/copypasteLayout", false);
	if (node != null) {
	    String content = (String)m_adapter.findSessionContext().lookup("compositeintegrator/layoutpainter/copypastecontent", false);
	    String sproject = (String)m_adapter.findSessionContext().lookup("compositeintegrator/layoutpainter/copypasteprojcet", false);
	    // Removes the suffix and the one character before it, so "Main&previewonload=true" becomes
	    // "Main".
	    if (content.endsWith("previewonload=true")) {
		content = content.substring(0, content.lastIndexOf("previewonload=true") - 1);
	    }
	    String newLayout;
	    try {
		if (sproject.equals(a_project)) {
		    String[] arr = ProjectManager.findLayouts(a_project);
		    for (int i = 0; i < arr.length; i++) {
			v.add(arr[i]);
		    }
		    // On a name collision, checkLayout picks the first free "Copy (n) of" name; otherwise
		    // the layout keeps its name in the target project.
		    if (v.contains(content)) {
			newLayout = checkLayout(v, content, 1, s);
			ProjectManager.copyXMLHTMLLayout(sproject, content, a_project, newLayout);
		    } else {
			newLayout = content;
			ProjectManager.copyXMLHTMLLayout(sproject, content, a_project, newLayout);
		    }
		} // if
		else {
		    String[] arr = ProjectManager.findLayouts(a_project);
		    for (int i = 0; i < arr.length; i++) {
			v.add(arr[i]);
		    }
		    if (v.contains(content)) {
			newLayout = checkLayout(v, content, 1, s);
			ProjectManager.copyXMLHTMLLayout(sproject, content, a_project, newLayout);
		    } else {
			newLayout = content;
			ProjectManager.copyXMLHTMLLayout(sproject, content, a_project, content);
		    }
		} // else
	    } catch (Exception ex) {
		// Any failure while listing or copying layouts gives null, and no tree node is created.
		return null;
	    }
	    if (newLayout.endsWith("previewonload=true")) {
		newLayout = newLayout.substring(0, newLayout.lastIndexOf("previewonload=true") - 1);
	    }
	    MFWorkplaceTreeNodeGeneral genNode = null;
	    // layout was pasted under a new name
	    if (!content.equals(newLayout)) {
		// Text after "layout" plus one character; for a URL ending "project=P1&layout=Main" this
		// gives "Main", and oldProject at the next step gives "P1".
		String oldLayoutName = node.m_activityURL.substring(node.m_activityURL.indexOf("layout") + 7, node.m_activityURL.length());
		// String.replace swaps every occurrence of the old layout name in the URL, not just the
		// parameter value.
		String newURL = node.m_activityURL.replace(oldLayoutName, newLayout);
		String oldProject = node.m_activityURL.substring(node.m_activityURL.indexOf("project") + 8, node.m_activityURL.indexOf("layout") - 1);
		newURL = newURL.replace(oldProject, a_project);
		genNode = new MFWorkplaceTreeNodeGeneral(node.m_type,
							 newLayout, node.m_openIconURL, node.m_closedIconURL,
							 newURL, true, true, false);
		// The tab text has the form "project/layout", which is the key that renameNodeWithTabText
		// and removeNodeWithTabText use to find open tabs.
		genNode.setTabText(a_project + "/" + newLayout);

	    } else {
		String oldLayoutName = node.m_activityURL.substring(node.m_activityURL.indexOf("layout") + 7, node.m_activityURL.length());
		String oldProject = node.m_activityURL.substring(node.m_activityURL.indexOf("project") + 8, node.m_activityURL.indexOf("layout") - 1);
		// Only the project part changes here, because the layout keeps its name.
		String newURL = node.m_activityURL.replace(oldProject, a_project);
		genNode = new MFWorkplaceTreeNodeGeneral(node.m_type,
							 newLayout, node.m_openIconURL, node.m_closedIconURL,
							 newURL, true, true, false);
		genNode.setTabText(a_project + "/" + newLayout);
	    }
	    return genNode;
	} // if node
	return null;
    }

    /**
     * Recurses once for each taken number: if v holds "Report" and "Copy (1) of Report", the call
     * with in=1 returns "Copy (2) of Report".
     */
    String checkLayout(Vector v, String project, int in, String s) {
	try {
	    if (v.contains("Copy (" + in + ") of " + project)) {
		in++;
		return checkLayout(v, project, in, s);

	    } else {
		return "Copy (" + in + ") of " + project;
	    }
	} // try
	catch (MFWorkplaceAdapterIDEFunctionsException ex) {
	    return null;
	}
    }

    //***************************************************************
    void rename(String projectname, String layoutname, MFWorkplaceTreeNodeGeneral node) {
	try {
	    renamePopup(projectname, layoutname, node);
	} catch (MFWorkplaceAdapterIDEFunctionsException e) {
	}
    }

    void renameOk(String projectname, String layoutname, String newlayoutname, MFWorkplaceTreeNodeGeneral node) {
	if (m_adapter == null) {
	    return;
	}

	// The name is rejected if it already exists in the project or fails the name rules; in that
	// case the error popup is shown and nothing is renamed.
	boolean b1 = ProjectManager.existsLayout(projectname, newlayoutname);
	boolean b2 = ProjectManager.isValidProjectOrLayoutName(newlayoutname);

	if (b1 || !b2) {
	    m_adapter.openPopupInDiv("popupnovalidinput.html", "");
	} else {
	    ProjectManager.renameXMLHTMLLayout(projectname, layoutname, newlayoutname);
	    // The old tab text is captured before the update so the open tab can still be found under
	    // its former name.
	    String oldTabText = node.m_tabText;
	    String newTabText = projectname + "/" + newlayoutname;
	    node.setTabText(newTabText);
	    node.setText(newlayoutname);
	    // Keeps the URL up to and including "layout=" and appends the new name; anything after the
	    // old layout value is dropped.
	    String newURL = node.m_activityURL.substring(0, node.m_activityURL.indexOf("layout=") + 7);
	    newURL += newlayoutname;
	    node.m_activityURL = newURL;
	    
	    // The node is only re-selected when an open tab with the old text was found and renamed.
	    if (m_adapter.renameNodeWithTabText(oldTabText, newTabText)) {
		node.reactOnSelect();
	    }
	}
    }

    private void renamePopup(String projectname, String layoutname, MFWorkplaceTreeNodeGeneral node) {
	try {
	    if (m_adapter == null) {
		return;
	    }
	    // The model is initialised before the popup opens so the page shows this project, layout
	    // and node.
	    PopupRenameLayoutModel model = (PopupRenameLayoutModel) m_adapter.findAdapter(PopupRenameLayoutModel.class);
	    model.init(projectname, layoutname, node);
	    m_adapter.openPopupInDiv("popupRenameLayout.html", "");
	    m_adapter.setPopupTitle(m_adapter.replaceLiteralFromProject("HTMLBasedGUI", "workplace", "mfwrkplace.rename"));
	} catch (MFWorkplaceAdapterIDEFunctionsException ex) {
	}
    }

    //***************************************************************
    private void openYesNoPopup() {
	try {
	    if (m_adapter == null) {
		return;
	    }
	    PopupYesNoModel model = (PopupYesNoModel) m_adapter.findAdapter(PopupYesNoModel.class);
	    // These callbacks are stored in the popup model and run later, when the user answers.
	    ICommand ok = new ICommand() {
		    public void execute() {
			try {
			    isOk();
			} catch (MFWorkplaceAdapterIDEFunctionsException e) {
			    // nothing
			}
		    }
		};
	    ICommand cancel = new ICommand() {
		    public void execute() {
			try {
			    isCancel();
			} catch (MFWorkplaceAdapterIDEFunctionsException e) {
			    // nothing
			}
		    }
		};
	    // The message and the title come from project literals, so their wording depends on the
	    // project's language resources.
	    model.init(m_adapter.replaceLiteralFromProject("HTMLBasedGUI", "workplace", "mess.removeyesno"), ok, cancel, m_adapter.getStyle());
	    m_adapter.openPopupInDiv("popupyesno.html", "");
	    m_adapter.setPopupTitle(m_adapter.replaceLiteralFromProject("HTMLBasedGUI", "workplace", "mfwrkplace.remove"));
	} catch (MFWorkplaceAdapterIDEFunctionsException e) {
	    // nothing
	}
    }

    /**
     * Cancelling needs no undo, because remove only bound session values; those stay bound until
     * the next remove.
     */
    void isCancel() {
    }

    private void isOk() {
	try {
	    if (m_adapter == null) {
		return;
	    }
	    // Reads the values bound by remove.
	    String a_project = (String)m_adapter.findSessionContext().lookup("compositeintegrator/layoutpainter/removeprojectdata", false);
	    String a_layout = (String)m_adapter.findSessionContext().lookup("compositeintegrator/layoutpainter/removelayoutdata", false);
	    TREECollection a_nodes = (TREECollection)m_adapter.findSessionContext().lookup("compositeintegrator/layoutpainter/removeNodedata", false);
	    MFWorkplaceTreeNodeGeneral a_node = (MFWorkplaceTreeNodeGeneral)m_adapter.findSessionContext().lookup("compositeintegrator/layoutpainter/removeNode", false);

	    // The layout is deleted from the project first, then from the tree, then its open tab is
	    // closed using the node's tab text.
	    ProjectManager.removeXMLHTMLLayout(a_project, a_layout);
	    a_nodes.removeNode(a_node);
	    m_adapter.removeNodeWithTabText(a_node.m_tabText);
	} catch (MFWorkplaceAdapterIDEFunctionsException e) {
	}
    }
}
