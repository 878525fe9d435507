/*
 * Picks a test-tool identifier for a generated element from its tag attributes and renders it as
 * an HTML attribute whose name depends on configuration. buildTestToolIdAttribute gets the value
 * from determineTestToolId, which searches a fixed list of attribute names.
 */
package com.zallador.cis.gui.util;

import com.zallador.cis.gui.generate.ITagHandler;
import com.zallador.cis.server.CISConfig;

import org.xml.sax.AttributeList;

public class TESTTOOLIDUtil {

    private static final String HTMT5_TESTTOOLID = "data-testtoolid";
    private static final String HTMT4_TESTTOOLID = "testtoolid";
    private static final String TESTTOOLID = "testtoolid";

    private static final String VALUEPROP = "valueprop";
    private static final String GRIDDATAPROP = "griddataprop";
    private static final String METHOD = "method";

    private static final String ICONLISTPROP = "iconlistprop";

    private static final String BUTTONLISTPROP = "buttonlistprop";

    private static final String PAGESPROP = "pagesprop";

    private static final String ARRAYPROP = "arrayprop";

    private static final String MENUPROP = "menuprop";

    private static final String STATUSBARPROP = "shorttextprop";

    private static final String DATAPROP = "dataprop";

    private static final String NOTHING = "";

    /**
     * Uses "testtoolid" when the configuration asks for HTML4 style, otherwise "data-testtoolid".
     */
    public static String getHtmlTesttoolidName() {
        return CISConfig.getInstance().isTesttoolidhtml4() ? HTMT4_TESTTOOLID : HTMT5_TESTTOOLID;
    }

    /**
     * Returns an empty string when no identifier is found, otherwise something like
     * data-testtoolid='btn1', with the value placed between single quotes as is.
     */
    public static String buildTestToolIdAttribute(ITagHandler tagHandler, AttributeList dcisAtts) {
        String testToolId = determineTestToolId(tagHandler, dcisAtts);
        if (testToolId == null)
            return NOTHING;

        return getHtmlTesttoolidName() + "='" + testToolId + "'";
    }

    /**
     * The first non-null value wins, in this order: testtoolid, valueprop, iconlistprop,
     * buttonlistprop, pagesprop, arrayprop, method, griddataprop, menuprop, shorttextprop,
     * dataprop. An empty value counts as found, and a null attribute list gives null.
     */
    public static String determineTestToolId(ITagHandler tagHandler, AttributeList dcisAtts) {
        if (dcisAtts == null)
            return null;

        String testToolId = dcisAtts.getValue(TESTTOOLID);


        if (testToolId == null) {
            testToolId = dcisAtts.getValue(VALUEPROP);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(ICONLISTPROP);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(BUTTONLISTPROP);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(PAGESPROP);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(ARRAYPROP);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(METHOD);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(GRIDDATAPROP);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(MENUPROP);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(STATUSBARPROP);
        }

        if (testToolId == null) {
            testToolId = dcisAtts.getValue(DATAPROP);
        }
        return testToolId;
    }
}
