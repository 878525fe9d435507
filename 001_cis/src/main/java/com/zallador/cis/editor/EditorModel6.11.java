package com.zallador.cis.editor;

import com.zallador.cis.editor.extension.IExtensionPoint;
import com.zallador.cis.gui.generate.SimpleAttributeList;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import java.util.Hashtable;
import java.util.List;

public class EditorModel6 extends Adapter implements IEditor, IEditorConfigListener, IControlWizardOpener,
        IEditorHistory, IExtensionPoint {
    static String MLAPP;
    TREECollection m_nodes = new TREECollection();
    boolean m_changeHappened = false;
    String m_xmlString;
    String m_logString;
    String m_project;
    String m_layout;
    String m_fileName;
    String m_subPageURL;
    String m_previewTempSessionId;
    EditorViewCoding6Adapter m_codeView;
    boolean m_showErrorReactionPage;
    MyTrabStripInfo m_attributeCategories = new MyTrabStripInfo();
    int m_generatorType = 0;
    IEditorValidValuesProvider m_validValuesProvider;
    Hashtable m_dynamicValueHelpIndicators = new Hashtable();
    Hashtable m_controlImages = new Hashtable();
    int m_selectedTabIndex;
    boolean m_isNewNode = false;
    int m_schemaPageWidth;
    String m_subHTMLPreviewURL;

    public int getSchemaPageWidth() {
        return m_schemaPageWidth;
    }

    public void setSchemaPageWidth(int schemaWidth) {
        m_schemaPageWidth = schemaWidth;
    }

    public String getSubPageURL() {
        return m_subPageURL;
    }

    public String getSubHTMLPreviewURL() {
        return m_subHTMLPreviewURL;
    }

    public void setSubHTMLPreviewURL(String url) {
        m_subHTMLPreviewURL = url;
    }

    /**
     * The preview session is used only on tab 0 and only when the error reaction page is not
     * shown; every other case uses the session from findSessionId().
     */
    public String getSubPageSessionId() {
        if (m_showErrorReactionPage)
            return findSessionId();
        if (m_selectedTabIndex == 0)
            return m_previewTempSessionId;
        else
            return findSessionId();
    }

    /**
     * Shows only the part after the last '/', for example "a/b/x.xml" gives "Layout: x.xml". A
     * name with no '/' gives lastIndexOf -1, so substring(0) keeps the whole name.
     */
    public String getTitlebar() {
        if (m_fileName != null) {
            int i = m_fileName.lastIndexOf('/');
            StringBuffer sb = new StringBuffer();
            sb.append("Layout: " + m_fileName.substring(i + 1));
            return sb.toString();
        } else
            return replaceLiteral(MLAPP, "titleEmpty");
    }

    public String getXMLString() {
        return m_xmlString;
    }

    public String getLogString() {
        return m_logString;
    }

    @Override
    public String getLanguage() {
        return m_sessionContext.getLanguage();
    }

    @Override
    public void setLanguage(String lang) {
        m_sessionContext.setLanguage(lang);
    }

    public void setLang(String lang) {
        m_sessionContext.setLanguage(lang);
    }

    public TEXTGRIDCollection getSourceCodeLines() {
        return m_codeView.getSourceCodeLines();
    }

    public String getProject() {
        return m_project;
    }

    public IEditorValidValuesProvider getValidValuesProvider() {
        return m_validValuesProvider;
    }

    /**
     * Answers whether dynamic value help exists for an attribute/control pair. The provider is
     * asked once per pair and the answer is cached in m_dynamicValueHelpIndicators under
     * "attName;controlName", for example "width;button". Without a provider the answer is always
     * false and nothing is cached.
     */
    public boolean checkIfDynamicHelpExists(String canonAttName, String canonControlName) {
        if (m_validValuesProvider == null)
            return false;
        String key = canonAttName + ";" + canonControlName;
        Boolean value = (Boolean) m_dynamicValueHelpIndicators.get(key);
        // A missing entry means the pair has not been asked about yet; a cached false is a real
        // answer and is not asked again.
        if (value == null) {
            value = new Boolean(m_validValuesProvider.checkIfDynamicHelpExists(m_project,
                m_layout,
                canonAttName,
                canonControlName));
            m_dynamicValueHelpIndicators.put(key, value);
        }
        return ((Boolean) value).booleanValue();
    }

    /**
     * Returns null when there is no provider or no dynamic help exists for the pair; otherwise it
     * returns the provider's valid values for that pair.
     */
    public ValidValueLine[] findDynamicValueHelp(String canonAttName, String canonControlName) {
        if (m_validValuesProvider != null) {
            if (checkIfDynamicHelpExists(canonAttName, canonControlName)) {
                // Create a SimpleAttributeList from the attributes and their
                // currently assigned values.
                SimpleAttributeList idx = new SimpleAttributeList();
                // The provider receives only attributes that currently hold a non-empty value, so
                // its answer can depend on the other settings of the control.
                AttributeInfo6[] attInfos = m_attributeCategories.findAllAttributes();
                for (int attCounter = 0; attCounter < attInfos.length; ++attCounter) {
                    AttributeInfo6 att = attInfos[attCounter];
                    // We need only those attributes which have values
                    if (att.m_value != null && att.m_value.length() != 0)
                        idx.addAttribute(att.m_attribute, att.m_value);
                }
                return m_validValuesProvider
                        .findValidValuesFor(m_project, m_layout, canonAttName, canonControlName, idx);
            }
        }
        return null;
    }

    /**
     * Builds the layout XML used for the preview. Nodes that need changes are cloned first, so
     * attributes set here never reach the nodes in m_nodes; nodes that need no change are passed
     * through unchanged. checkGeneratorType touches every page-like node, while handleNatpages
     * touches only "natpage" nodes.
     */
    private String createPreviewXML(boolean checkGeneratorType, boolean handleNatpages) {
        // The change flag is restored once the page nodes have been modified for the preview.
        boolean oldChangeHappened = m_changeHappened;
        TREECollection treeCol = m_nodes;

        // Retrieve an array of NodeInfos from the tree collection.
        List treeNodeList = treeCol.findListOfTreeNodes();
        NodeInfo6[] treeNodes = new NodeInfo6[treeNodeList.size()];
        for (int counter = 0; counter < treeNodeList.size(); ++counter) {
            treeNodes[counter] = (NodeInfo6) treeNodeList.get(counter);
            if (checkGeneratorType || (handleNatpages && treeNodes[counter].m_tagName.equals("natpage"))) {
                String attName = "model";
                // Only "page", "pgcontaineryyy" and "natpage" are rewritten; every other tag
                // passes through as the original node even when checkGeneratorType is true.
                if (treeNodes[counter].m_tagName.equals("page")
                        || treeNodes[counter].m_tagName.equals("pgcontaineryyy")
                        || treeNodes[counter].m_tagName.equals("natpage")) {
                    if (treeNodes[counter].m_tagName.equals("natpage"))
                        attName = "xmlns:njx";
                    // The clone must come before setAttribute and before the "DummyAdapter" write
                    // below, because att is taken from this clone's m_attributes; without the
                    // clone those writes would change the edited layout itself.
                    treeNodes[counter] = treeNodes[counter].cloneNodeInfo();
                    treeNodes[counter].setAttribute("visiblevalueifundefined", "true");
                    if (checkGeneratorType) {
                        for (int counter2 = 0; counter2 < treeNodes[counter].m_attributes.length; ++counter2) {
                            final AttributeInfo6 att = treeNodes[counter].m_attributes[counter2];
                            // Only the first attribute with the matching name is replaced. If the
                            // node has no such attribute, nothing is added and the node keeps only
                            // "visiblevalueifundefined".
                            if (att.m_attribute.equals(attName)) {
                                att.m_value = "DummyAdapter";
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Restores the flag saved at the start, so building a preview never marks the layout as
        // changed.
        m_changeHappened = oldChangeHappened;
        Logic6 cispLogic = new Logic6();
        final String ret = cispLogic.createXML(treeNodes);
        return ret;
    }

    public boolean getDummyPreviewVisible() {
        // The dummy preview is shown for every generator type except 2.
        return m_generatorType != 2;
    }

    /**
     * Only the presence of a key counts; the stored image itself is not looked at.
     */
    public boolean checkIfControlImageExists(String cispNodeName) {
        return m_controlImages.get(cispNodeName) != null;
    }

    // Fills in default attributes and sub nodes for a node that has just been added.
    public void setProposalAttributeValues(NodeInfo6 nodeInfo) {
        if (!m_isNewNode)
            return;
        m_isNewNode = false;
        // Tag names are compared ignoring case, and the checks are separate ifs rather than
        // else-ifs, so each tag name is tested against every branch.
        if (nodeInfo.getTagName().equalsIgnoreCase("button")) {
            nodeInfo.setAttributeIfNull("name", "Button");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("clienttree")) {
            nodeInfo.setAttributeIfNull("treecollectionprop", "treeCollection");
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("colarea")) {
            nodeInfo.setAttributeIfNull("name", "Colarea");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("coltable0")) {
            nodeInfo.setAttributeIfNull("width", "100");
            nodeInfo.setAttributeIfNull("takefullheight", "true");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("coldynavis")) {
            nodeInfo.setAttributeIfNull("width", "100");
            nodeInfo.setAttributeIfNull("takefullheight", "true");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("gridcolheader")) {
            nodeInfo.setAttributeIfNull("width", "100");
            nodeInfo.setAttributeIfNull("name", "colheader");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("hline")) {
            nodeInfo.setAttributeIfNull("height", "5");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("hsplit")) {
            // setOpened(1) on a node that receives generated sub nodes presumably shows them
            // expanded right away; the setOpened code is not visible here.
            nodeInfo.setOpened(1);
            // A split always gets two cells, one for each side.
            addSubnodeForProposal(nodeInfo, "splitcell");
            addSubnodeForProposal(nodeInfo, "splitcell");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("label")) {
            nodeInfo.setAttributeIfNull("name", "Label");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("menu")) {
            nodeInfo.setAttributeIfNull("width", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("methodlink")) {
            nodeInfo.setAttributeIfNull("width", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowabsarea")) {
            nodeInfo.setAttributeIfNull("height", "50");
            nodeInfo.setAttributeIfNull("width", "100%");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowarea")) {
            nodeInfo.setAttributeIfNull("name", "Rowarea");
        }
        // Builds a header row with an edit icon, a spacer and a remove icon, then a body with one
        // itr holding a label and a field. The header and the body are both direct children of the
        // new node.
        if (nodeInfo.getTagName().equalsIgnoreCase("rowareawithheader")) {
            nodeInfo.setOpened(1);
            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "rowareaheader");
            subNodeInfo1.setAttributeIfNull("name", "Rowarea");

            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "icon");
            subNodeInfo2.setAttributeIfNull("image", "../HTMLBasedGUI/images/edit.gif");
            subNodeInfo2.setAttributeIfNull("valign", "middle");

            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo1, "hdist");
            subNodeInfo3.setAttributeIfNull("width", "6");

            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(subNodeInfo1, "icon");
            subNodeInfo4.setAttributeIfNull("image", "../HTMLBasedGUI/images/remove.gif");
            subNodeInfo4.setAttributeIfNull("valign", "middle");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(nodeInfo, "rowareabody");
            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "itr");

            final NodeInfo6 subNodeInfo7 = addSubnodeForProposal(subNodeInfo6, "label");
            subNodeInfo7.setAttributeIfNull("name", "Label");
            subNodeInfo7.setAttributeIfNull("width", "100");

            final NodeInfo6 subNodeInfo8 = addSubnodeForProposal(subNodeInfo6, "field");
            subNodeInfo8.setAttributeIfNull("valueprop", "dummy");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowdiv")) {
            nodeInfo.setAttributeIfNull("height", "100");
            // The inner div sits 10/10 inside the row div with zindex 1, and its darker colour
            // sets it apart from the parent.
            nodeInfo.setAttributeIfNull("style", "background-color: #E0E0E0");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "innerdiv");
            subNodeInfo.setAttributeIfNull("width", "50");
            subNodeInfo.setAttributeIfNull("height", "50");
            subNodeInfo.setAttributeIfNull("left", "10");
            subNodeInfo.setAttributeIfNull("top", "10");
            subNodeInfo.setAttributeIfNull("zindex", "1");
            subNodeInfo.setAttributeIfNull("style", "background-color: #C0C0C0");

        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowdynavis")) {
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowscrollarea")) {
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("rowtable0")) {
            nodeInfo.setAttributeIfNull("height", "100");
        }
        // The header tr and the repeat/str row share the same column order: a selector column,
        // then an hdist. Adding a column to one without the other would misalign the grid.
        if (nodeInfo.getTagName().equalsIgnoreCase("rowtablearea2")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("rowcount", "5");
            nodeInfo.setAttributeIfNull("firstrowcolwidths", "true");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "tr");
            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo2.setAttributeIfNull("propref", "selected");
            subNodeInfo2.setAttributeIfNull("width", "30");
            // An empty name leaves the selector column without a header caption.
            subNodeInfo2.setAttributeIfNull("name", "");

            addSubnodeForProposal(subNodeInfo1, "hdist");

            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(nodeInfo, "repeat");
            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(subNodeInfo4, "str");
            subNodeInfo5.setAttributeIfNull("valueprop", "selected");

            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "selector");
            subNodeInfo6.setAttributeIfNull("valueprop", "selected");

            addSubnodeForProposal(subNodeInfo5, "hdist");
        }
        // Same structure as rowtablearea2, but uses the "3" variants, which add a gridcolheader3
        // column bound through widthprop/nameprop and a matching field3 in each row. The last
        // hdist takes "100%" to fill the remaining width.
        if (nodeInfo.getTagName().equalsIgnoreCase("rowtablearea3")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("rowcount", "5");
            nodeInfo.setAttributeIfNull("firstrowcolwidths", "true");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "tr3");
            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo2.setAttributeIfNull("propref", "selected");
            subNodeInfo2.setAttributeIfNull("width", "30");
            subNodeInfo2.setAttributeIfNull("name", "");

            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo1, "gridcolheader3");
            subNodeInfo3.setAttributeIfNull("widthprop", "colwidth");
            subNodeInfo3.setAttributeIfNull("nameprop", "colname");

            addSubnodeForProposal(subNodeInfo1, "hdist");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(nodeInfo, "repeat3");
            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "str3");
            subNodeInfo6.setAttributeIfNull("valueprop", "selected");

            final NodeInfo6 subNodeInfo7 = addSubnodeForProposal(subNodeInfo6, "selector");
            subNodeInfo7.setAttributeIfNull("valueprop", "selected");

            addSubnodeForProposal(subNodeInfo6, "field3");
            
            final NodeInfo6 subNodeInfo9 = addSubnodeForProposal(subNodeInfo6, "hdist");
            subNodeInfo9.setAttributeIfNull("width", "100%");
        }
        // Header columns and row cells must stay in the same order: selector, firstName, lastName,
        // copy, delete, hdist. Each propref in the header matches a valueprop or control in the
        // repeated str row.
        if (nodeInfo.getTagName().equalsIgnoreCase("mgdgrid")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("rowcount", "5");
            nodeInfo.setAttributeIfNull("firstrowcolwidths", "true");
            nodeInfo.setOpened(1);

            // The mgdfunctions node with rowinsert is added before the header row, so it comes
            // first among the grid's children.
            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "mgdfunctions");
            addSubnodeForProposal(subNodeInfo, "rowinsert");
            
            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "tr");
            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo2.setAttributeIfNull("width", "25");
            // A single blank name, unlike the empty name used in rowtablearea2, is kept as the
            // caption for the narrow icon columns.
            subNodeInfo2.setAttributeIfNull("name", " ");
            subNodeInfo2.setAttributeIfNull("propref", "selected");

            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo3.setAttributeIfNull("width", "50%");
            subNodeInfo3.setAttributeIfNull("name", "First Name");
            subNodeInfo3.setAttributeIfNull("propref", "firstName");

            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo4.setAttributeIfNull("width", "50%");
            subNodeInfo4.setAttributeIfNull("name", "Last Name");
            subNodeInfo4.setAttributeIfNull("propref", "lastName");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo5.setAttributeIfNull("width", "25");
            subNodeInfo5.setAttributeIfNull("name", " ");
            subNodeInfo5.setAttributeIfNull("propref", "copyable");

            final NodeInfo6 subNodeInfo7 = addSubnodeForProposal(subNodeInfo1, "gridcolheader");
            subNodeInfo7.setAttributeIfNull("width", "25");
            subNodeInfo7.setAttributeIfNull("name", " ");
            subNodeInfo7.setAttributeIfNull("propref", "deletable");

            addSubnodeForProposal(subNodeInfo1, "hdist");

            final NodeInfo6 subNodeInfo10 = addSubnodeForProposal(nodeInfo, "repeat");
            final NodeInfo6 subNodeInfo11 = addSubnodeForProposal(subNodeInfo10, "str");
            subNodeInfo11.setAttributeIfNull("valueprop", "selected");

            final NodeInfo6 subNodeInfo12 = addSubnodeForProposal(subNodeInfo11, "selector");
            subNodeInfo12.setAttributeIfNull("valueprop", "selected");

            final NodeInfo6 subNodeInfo13 = addSubnodeForProposal(subNodeInfo11, "field");
            subNodeInfo13.setAttributeIfNull("valueprop", "firstName");
            subNodeInfo13.setAttributeIfNull("width", "100%");
            subNodeInfo13.setAttributeIfNull("noborder", "true");
            subNodeInfo13.setAttributeIfNull("transparentbackground", "true");

            final NodeInfo6 subNodeInfo14 = addSubnodeForProposal(subNodeInfo11, "field");
            subNodeInfo14.setAttributeIfNull("valueprop", "lastName");
            subNodeInfo14.setAttributeIfNull("width", "100%");
            subNodeInfo14.setAttributeIfNull("noborder", "true");
            subNodeInfo14.setAttributeIfNull("transparentbackground", "true");

            addSubnodeForProposal(subNodeInfo11, "rowcopy");
            addSubnodeForProposal(subNodeInfo11, "rowdelete");
            addSubnodeForProposal(subNodeInfo11, "hdist");
        }

        if (nodeInfo.getTagName().equalsIgnoreCase("rowtabsubpages")) {
            nodeInfo.setAttributeIfNull("height", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("subcispage")) {
            nodeInfo.setAttributeIfNull("height", "50");
            nodeInfo.setAttributeIfNull("width", "100%");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("subpage")) {
            nodeInfo.setAttributeIfNull("height", "50");
            nodeInfo.setAttributeIfNull("width", "100%");
        }
        // The tab area and its first tabpage are linked by the id "idPage1": page1 on the area
        // must match id on the tabpage, or the tab would point at no page.
        if (nodeInfo.getTagName().equalsIgnoreCase("rowtabarea") || nodeInfo.getTagName().equalsIgnoreCase("coltabarea")) {
            nodeInfo.setAttributeIfNull("name1", "Page1");
            nodeInfo.setAttributeIfNull("page1", "idPage1");
            nodeInfo.setOpened(1);

            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "tabpage");
            subNodeInfo.setAttributeIfNull("takefullheight", "true");
            subNodeInfo.setAttributeIfNull("id", "idPage1");

        }
        // textgrid2 gets a fixed height of 150, while textgridsss2 is sized by rowcount 10
        // instead; each gets one sample column bound to "column".
        if (nodeInfo.getTagName().equalsIgnoreCase("textgrid2")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("width", "100%");
            nodeInfo.setAttributeIfNull("selectprop", "selected");
            nodeInfo.setAttributeIfNull("height", "150");
            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "column");
            subNodeInfo.setAttributeIfNull("name", "Column Text");
            subNodeInfo.setAttributeIfNull("width", "100");
            subNodeInfo.setAttributeIfNull("property", "column");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("textgridsss2")) {
            nodeInfo.setAttributeIfNull("griddataprop", "lines");
            nodeInfo.setAttributeIfNull("width", "100%");
            nodeInfo.setAttributeIfNull("selectprop", "selected");
            nodeInfo.setAttributeIfNull("rowcount", "10");
            final NodeInfo6 subNodeInfo = addSubnodeForProposal(nodeInfo, "column");
            subNodeInfo.setAttributeIfNull("name", "Column Text");
            subNodeInfo.setAttributeIfNull("width", "100");
            subNodeInfo.setAttributeIfNull("property", "column");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("treenode3")) {
            nodeInfo.setAttributeIfNull("width", "100");
        }
        if (nodeInfo.getTagName().equalsIgnoreCase("vsplit")) {
            nodeInfo.setOpened(1);
            addSubnodeForProposal(nodeInfo, "splitcell");
            addSubnodeForProposal(nodeInfo, "splitcell");
        }
        // endsWith matches any prefix, such as "bmobile:mediaupload", so prefixed tag names get
        // these defaults too. Unlike the other checks, this one is case-sensitive.
        if (nodeInfo.getTagName().endsWith("mediaupload")) {
            nodeInfo.setAttributeIfNull("valueprop", "mediaupload");

            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "bmobile:row");
            subNodeInfo1.setAttributeIfNull("style", "width:100%");

            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "bmobile:col");
            // The two bmobile:col nodes split the row: the narrow one holds the stacked buttons
            // and the wide one holds the preview.
            subNodeInfo2.setAttributeIfNull("styleclasses", "col-lg-2 col-md-2 col-xs-4 col-sm-2 btn-group-vertical");
            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo2, "bmobile:mediapreviewbutton");
            subNodeInfo3.setAttributeIfNull("type", "submit");
            subNodeInfo3.setAttributeIfNull("styleclasses", "btn btn-primary btn-responsive");
            subNodeInfo3.setAttributeIfNull("name", "Preview");

            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(subNodeInfo2, "bmobile:mediauploadbutton");
            subNodeInfo4.setAttributeIfNull("type", "submit");
            subNodeInfo4.setAttributeIfNull("styleclasses", "btn btn-primary btn-responsive");
            subNodeInfo4.setAttributeIfNull("name", "Upload");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(subNodeInfo1, "bmobile:col");
            subNodeInfo5.setAttributeIfNull("styleclasses", "col-lg-8 col-md-8 col-xs-8 col-sm-9");

            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "bmobile:row");
            final NodeInfo6 subNodeInfo7 = addSubnodeForProposal(subNodeInfo6, "bmobile:mediapreview");
            subNodeInfo7.setAttributeIfNull("aspectratio", "16by9");

            // The video row is a second child of the upload node, so it appears below the
            // button/preview row, not inside it.
            final NodeInfo6 subNodeInfo8 = addSubnodeForProposal(nodeInfo, "bmobile:row");
            final NodeInfo6 subNodeInfo9 = addSubnodeForProposal(subNodeInfo8, "bmobile:video");
            subNodeInfo9.setAttributeIfNull("aspectratio", "16by9");
            subNodeInfo9.setAttributeIfNull("videocontrols", "true");
        }
        // Same layout as mediaupload, minus the video row. The preview button here gets no "type"
        // attribute, unlike the upload button.
        if (nodeInfo.getTagName().endsWith("imagefileupload")) {
            nodeInfo.setAttributeIfNull("valueprop", "imagefileupload");

            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "bmobile:row");
            subNodeInfo1.setAttributeIfNull("style", "width:100%");

            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "bmobile:col");
            subNodeInfo2.setAttributeIfNull("styleclasses", "col-lg-2 col-md-2 col-xs-4 col-sm-2 btn-group-vertical");
            final NodeInfo6 subNodeInfo3 = addSubnodeForProposal(subNodeInfo2, "bmobile:imagepreviewbutton");
            subNodeInfo3.setAttributeIfNull("styleclasses", "btn btn-primary btn-responsive");
            subNodeInfo3.setAttributeIfNull("name", "Preview");
           
            final NodeInfo6 subNodeInfo4 = addSubnodeForProposal(subNodeInfo2, "bmobile:imageuploadbutton");
            subNodeInfo4.setAttributeIfNull("type", "submit");
            subNodeInfo4.setAttributeIfNull("styleclasses", "btn btn-primary btn-responsive");
            subNodeInfo4.setAttributeIfNull("name", "Upload");

            final NodeInfo6 subNodeInfo5 = addSubnodeForProposal(subNodeInfo1, "bmobile:col");
            subNodeInfo5.setAttributeIfNull("styleclasses", "col-lg-8 col-md-8 col-xs-8 col-sm-9");

            final NodeInfo6 subNodeInfo6 = addSubnodeForProposal(subNodeInfo5, "bmobile:row");
            addSubnodeForProposal(subNodeInfo6, "bmobile:imagepreview");
        }
        // The navigation tree and the content column use col-xs-4 and col-xs-8, which together
        // make the full twelve-column row.
        if(nodeInfo.getTagName().endsWith("sidenav")){
            final NodeInfo6 subNodeInfo1 = addSubnodeForProposal(nodeInfo, "bmobile:row");
            subNodeInfo1.setAttributeIfNull("style", "height:100%");
            final NodeInfo6 subNodeInfo2 = addSubnodeForProposal(subNodeInfo1, "bmobile:navtree");
            
            subNodeInfo2.setAttributeIfNull("valueprop", "navtree");
            subNodeInfo2.setAttributeIfNull("styleclasses", "col-xs-4");

            addSubnodeForProposal(subNodeInfo1, "bmobile:sidenavcontent").setAttributeIfNull("styleclasses", "col-xs-8");
        }
    }
}
