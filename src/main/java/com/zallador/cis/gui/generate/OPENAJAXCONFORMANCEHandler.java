/*
 * Writes a fixed block of HTML for the OpenAjax Hub basic conformance test page. The block holds
 * an inline script that registers a load check, the external test script, and a table row with a
 * banner, a five-row results table and notes. The id, attributes, content handlers and protocol
 * item are ignored, so every call appends the same text. Because the block opens with <tr><td>, it
 * must be placed where a table row is allowed.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class OPENAJAXCONFORMANCEHandler implements ITagHandler {

    @Override
    public void generateHTMLForStartTag(int id, String tagName, AttributeList attributes, ITagHandler[] contentHandler, StringBuffer sb, ProtocolItem protocolItem) {
        try {
            sb.append("<!-- OPENAJAXCONFORMANCE begin -->\n");

            sb.append("<script type='text/javascript'>\n");
            // Defined as a page global before the HubTest-BasicConformance.js tag below, so it
            // already exists when that script runs.
            sb.append("var HubTest_BasicConformance_MyPrefix = 'ZallaDor.Ajax';\n");
            sb.append("function HubTest_BasicConformance_Verify_Load()\n");
            sb.append("{\n");
            // The generated check sets loadHandlerWorking to true only when OpenAjax holds at
            // least one load callback in its library or component list.
            sb.append("if ((OpenAjax._callbacks.load.library && OpenAjax._callbacks.load.library.length) || (OpenAjax._callbacks.load.component && OpenAjax._callbacks.load.component.length))\n");
            sb.append("{\n");
            sb.append("loadHandlerWorking = true;\n");
            sb.append("}\n");
            sb.append("}\n");
            // Registers the check by name through OpenAjax.addOnLoad, in the 'library' group.
            sb.append("OpenAjax.addOnLoad('HubTest_BasicConformance_Verify_Load', null, 'library');\n");
            sb.append("</script>\n");

            sb.append("<script type='text/javascript' src='../cis/openajax/HubTest-BasicConformance.js'></script>\n");
            // Comes after the external script tag, so whatever that script defines is on the page
            // before this registration runs.
            sb.append("<script type='text/javascript'>OpenAjax.addOnLoad('ConformanceChecks');</script>\n");
            sb.append("<tr>\n");
            sb.append("<td>\n");
            sb.append("<div id='HubTest_BasicConformance'>\n");
            sb.append("<p id='OpenAjaxBanner' class='imageContainer'>\n");
            sb.append("<a href='http://www.openajax.org'>\n");
            sb.append("<img id='OpenAjaxBanner' src='../cis/openajax/OpenAjaxAllianceBanner.jpg' width='846px' alt='OpenAjax Alliance banner'/>\n");
            sb.append("</a>\n");
            sb.append("</p>\n");
            sb.append("<h1 class='HubTestTitle'>OpenAjax Hub Basic Conformance Test</h1>\n");
            sb.append("<p id='LibraryName'>For library: (unknown)</p>\n");

            sb.append("<table id='HubTestResults' class='HubTestResults'>\n");
            sb.append("<tbody>\n");

            // Every result cell starts in its failing state except test 3, which starts as blue
            // TEST NOT APPLICABLE to match the notes below. Each cell carries a fixed id such as
            // registerLibraryResult.
            sb.append("<tr>\n");
            sb.append("<td class='HubTestNumber'>1</td>\n");
            sb.append("<td class='HubTestLabel'>OpenAjax Conformance Requirement (Libraries): Library Registration</td>\n");
            sb.append("<td class='HubTestResult' id='registerLibraryResult'><span style='color:red'>TEST NOT SUCCESSFUL</span></td>\n");
            sb.append("</tr>\n");

            sb.append("<tr>\n");
            sb.append("<td class='HubTestNumber'>2</td>\n");
            sb.append("<td class='HubTestLabel'>OpenAjax Conformance Requirement (Libraries): Globals Registration</td>\n");
            sb.append("<td class='HubTestResult' id='registerGlobalsResult'><span style='color:red'>TEST NOT SUCCESSFUL</span></td>\n");
            sb.append("</tr>\n");

            sb.append("<tr>\n");
            sb.append("<td class='HubTestNumber'>3</td>\n");
            sb.append("<td class='HubTestLabel'>OpenAjax Conformance Requirement (Libraries): Load/Unload Handlers Registered Indirectly Through the Hub</td>\n");
            sb.append("<td class='HubTestResult' id='addOnLoadResult'><span style='color:blue'>TEST NOT APPLICABLE</span></td>\n");
            sb.append("</tr>\n");

            sb.append("<tr>\n");
            sb.append("<td class='HubTestNumber'>4</td>\n");
            sb.append("<td class='HubTestLabel'>OpenAjax Hub Publish/Subscribe Test</td>\n");
            sb.append("<td class='HubTestResult' id='PublishSubscribeResult'><span style='color:red'>TEST NOT SUCCESSFUL</span></td>\n");
            sb.append("</tr>\n");

            sb.append("<tr>\n");
            sb.append("<td class='HubTestNumber'>5</td>\n");
            sb.append("<td class='HubTestLabel'>OpenAjax Hub Markup Scanner Test</td>\n");
            sb.append("<td class='HubTestResult' id='MarkupScannerResult'><span style='color:red'>TEST NOT SUCCESSFUL</span></td>\n");
            sb.append("</tr>\n");

            sb.append("</tbody>\n");
            sb.append("</table>\n");
            // Tells the reader that a full pass means every row reads TEST SUCCEEDED, and that
            // test 3 may stay not applicable.
            sb.append("<p>Notes:</p>\n");
            sb.append("<ul>\n");
            sb.append("<li>A library completely passes this test if all boxes say TEST SUCCEEDED.</li>\n");
            sb.append("<li>Some toolkits do not initialize themselves during 'load' event processing.\n");
            sb.append("Because of these situations, it is OK if the load/unload test case says TEST NOT APPLICABLE.</li>\n");
            sb.append("</ul>\n");
            sb.append("</div>\n");
            sb.append("</td>\n");
            sb.append("</tr>\n");
            sb.append("<!-- OPENAJAXCONFORMANCE end -->\n");
        } catch (IOException e) {
        }
    }

    /**
     * Nothing to close, because the start tag writes the whole block including its closing tags.
     */
    @Override
    public void generateHTMLForEndTag(String tagName, StringBuffer sb) {
    }

    /**
     * No init script is emitted; every script the test page uses is written inline by the start
     * tag.
     */
    @Override
    public void generateJavaScriptForInit(int id, String actionName, StringBuffer sb) {
    }

    /**
     * Inside this class the name IOException means this unchecked type, not java.io.IOException,
     * so the catch in generateHTMLForStartTag matches only this one.
     */
    static class IOException extends RuntimeException {
    }
}
