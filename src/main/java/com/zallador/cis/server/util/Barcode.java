/*
 * Collects barcode settings, turns them into a barcode4j configuration tree and renders a message
 * as SVG text, EPS text or a BufferedImage. Setters only store values; each create method calls
 * createConfigurationTree, which maps the int codes to element names through the string tables by
 * index, then asks BarcodeUtil for a generator and draws onto the matching canvas provider. clear
 * resets every setting to an unset marker (empty string, -1 or a default code) that the tree
 * builder skips. With type BARCODE_NONE the create methods return an empty string or null without
 * rendering, and any failure while rendering yields the same empty result.
 */
package com.zallador.cis.server.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.krysalis.barcode4j.BarcodeGenerator;
import org.krysalis.barcode4j.BarcodeUtil;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.output.eps.EPSCanvasProvider;
import org.krysalis.barcode4j.output.svg.SVGCanvasProvider;
import org.w3c.dom.DocumentFragment;

public class Barcode {

    /**
     * Code 0 selects the empty name at index 0 of m_barcodeIdentifierString, and each create
     * method treats it as no barcode.
     */
    private static final int BARCODE_NONE = 0;
    /**
     * Type codes index m_barcodeIdentifierString; aliases share a code, e.g. BARCODE_3OF9 and
     * BARCODE_USD3 are both 2 and select "code39". A code outside 0 to 9 makes the array lookup
     * throw, and the create methods return their empty result.
     */
    public static final int BARCODE_INTERLEAVED2OF5 = 1;
    public static final int BARCODE_CODE39 = 2;
    public static final int BARCODE_USD3 = 2;
    public static final int BARCODE_3OF9 = 2;
    public static final int BARCODE_CODABAR = 3;
    public static final int BARCODE_USD4 = 3;
    public static final int BARCODE_NW7 = 3;
    public static final int BARCODE_2OF7 = 3;
    /**
     * Code 4 has no case in the switch of createConfigurationTree, so only the common nodes
     * (height, module width, quiet zone, human-readable) are written for it.
     */
    public static final int BARCODE_CODE128 = 4;
    public static final int BARCODE_EAN_UCC128 = 4;
    public static final int BARCODE_UPCA = 5;
    public static final int BARCODE_UPCE = 6;
    public static final int BARCODE_EAN13 = 7;
    public static final int BARCODE_EAN8 = 8;
    public static final int BARCODE_POSTNET = 9;
    
    /**
     * Checksum codes index m_checksumModeString: 0 auto, 1 add, 2 check, 3 ignore; IGNORE leaves
     * the checksum node out instead of writing "ignore".
     */
    public static final int BARCODE_CHECKSUM_ADD = 1;
    public static final int BARCODE_CHECKSUM_AUTO = 0;
    public static final int BARCODE_CHECKSUM_CHECK = 2;
    public static final int BARCODE_CHECKSUM_IGNORE = 3;

    /**
     * Indexes m_humanReadableString; NONE (1) leaves the node out, so "none" is never written.
     */
    public static final int BARCODE_HUMAN_READABLE_BOTTOM = 0;
    public static final int BARCODE_HUMAN_READABLE_NONE = 1;
    public static final int BARCODE_HUMAN_READABLE_TOP = 2;

    /**
     * Indexes m_baselineAlignmentString; BOTTOM leaves the node out, so only "top" is ever
     * written.
     */
    public static final int BARCODE_BASELINE_BOTTOM = 0;
    public static final int BARCODE_BASELINE_TOP = 1;

    /**
     * Order must match the type codes above, e.g. code 5 gives the element name "upc-a".
     */
    private String[] m_barcodeIdentifierString = {"", "intl2of5", "code39", "codabar", "code128", "upc-a", "upc-e",
            "ean-13", "ean-8", "postnet" };

    private String[] m_checksumModeString = {"auto", "add", "check", "ignore" };

    private String[] m_humanReadableString = {"bottom", "none", "top" };
    
    private String[] m_baselineAlignmentString = {"bottom", "top" };

    private String m_message;
    
    private int m_barcodeType;

    /**
     * Dimension strings go to barcode4j unchanged; an empty string means unset and no node is
     * written. Passing null to a string setter makes the equals check in createConfigurationTree
     * throw, so the create methods return their empty result.
     */
    private String m_height;

    private String m_moduleWidth;

    /**
     * -1 means unset; any other value is written by float-to-string concatenation, e.g. 2.5f
     * becomes "2.5".
     */
    private float m_wideFactor;

    private String m_intercharGapWidth;

    private String m_quiteZoneLength;

    private int m_checksumMode;

    private int m_humanReadable;

    private String m_tallBarHeight;

    private String m_shortBarHeight;

    private int m_baselineAlignment;

    /**
     * Type stays BARCODE_NONE, so rendering yields empty results until setBarcode is called.
     */
    public Barcode() {
        clear();
    }

    public Barcode(int barcodeType, String height) {
        // clear runs first to put the unset markers in place; type and height then overwrite
        // theirs.
        clear();
        m_barcodeType = barcodeType;
        m_height = height;
    }

    /**
     * Defaults give no human-readable text, bottom baseline and checksum AUTO, which is still
     * written as "auto" for types that use checksums.
     */
    public void clear() {
        try {
            m_message = "";
            m_barcodeType = BARCODE_NONE;
            m_height = "";
            m_moduleWidth = "";
            m_wideFactor = -1;
            m_intercharGapWidth = "";
            m_quiteZoneLength = "";
            m_checksumMode = BARCODE_CHECKSUM_AUTO;
            m_humanReadable = BARCODE_HUMAN_READABLE_NONE;
            m_tallBarHeight = "";
            m_shortBarHeight = "";
            m_baselineAlignment = BARCODE_BASELINE_BOTTOM;
        } catch (BarcodeIOException ex) {
        }
    }

    /**
     * Other settings, including height, are kept as they are.
     */
    public void setBarcode(int barcodeType) {
        try {
            m_barcodeType = barcodeType;
        } catch (BarcodeIOException ex) {

        }
    }
    
    public void setBarcode(int barcodeType, String height) {
        try {
            m_barcodeType = barcodeType;
            m_height = height;
        } catch (BarcodeIOException ex) {

        }
    }

    public void setModuleWidth(String moduleWidth) {
        try {
            m_moduleWidth = moduleWidth;
        } catch (BarcodeIOException ex) {

        }
    }

    public void setWideFactor(float wideFactor) {
        try {
            m_wideFactor = wideFactor;
        } catch (BarcodeIOException ex) {

        }
    }

    /**
     * Stored in m_quiteZoneLength and written as a "quite-zone" node with attribute
     * enabled="true".
     */
    public void setQuitZoneLength(String quiteZoneLength) {
        try {
            m_quiteZoneLength = quiteZoneLength;
        } catch (BarcodeIOException ex) {

        }
    }

    public void setIntercharGapWidth(String intercharGapWidth) {
        try {
            m_intercharGapWidth = intercharGapWidth;
        } catch (BarcodeIOException ex) {

        }
    }

    /**
     * Read only for code 1, 2 and 5 to 9; code 3 (codabar) and code 4 (code128) write no checksum
     * node.
     */
    public void setChecksumMode(int checksumMode) {
        try {
            m_checksumMode = checksumMode;
        } catch (BarcodeIOException ex) {

        }
    }

    /**
     * The value is a position index, not text to print.
     */
    public void setHumanReadableMessage(int humanReadable) {
        try {
            m_humanReadable = humanReadable;
        } catch (BarcodeIOException ex) {

        }
    }

    /**
     * These values are read only when the type is BARCODE_POSTNET.
     */
    public void setPostnetParameter(String tallBarHeight, String shortBarHeight, int baselineAlignment) {
        try {
            m_tallBarHeight = tallBarHeight;
            m_shortBarHeight = shortBarHeight;
            m_baselineAlignment = baselineAlignment;
        } catch (BarcodeIOException ex) {

        }
    }

    public String createSVG(String message) {
    	String svg = "";
        // Literal 0 is BARCODE_NONE.
        if (m_barcodeType == 0) {
            return svg;
        }
        try {
            DefaultConfiguration cfg = createConfigurationTree();
            BarcodeGenerator createBarcodeGenerator = BarcodeUtil.getInstance().createBarcodeGenerator(cfg);
            // Builds a DOM fragment rather than writing to a stream; the last argument is the
            // orientation, 0 meaning unrotated.
            SVGCanvasProvider svgc = new SVGCanvasProvider(false, 0);
            createBarcodeGenerator.generateBarcode(svgc, message);
            DocumentFragment df = svgc.getDOMFragment();
            // A Transformer without a stylesheet copies the DOM fragment to the byte stream as XML
            // text; toString decodes it with the platform default charset.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            DOMSource domsrc = new DOMSource(df);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            t.transform(domsrc, new StreamResult(os));
            svg = os.toString();
        } catch (Throwable ex) {
        }
        return svg;
    }
    
    public String createEPS(String message) {
        String eps = "";
        if (m_barcodeType == BARCODE_NONE) {
            return eps;
        }
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            DefaultConfiguration cfg = createConfigurationTree();
            BarcodeGenerator createBarcodeGenerator = BarcodeUtil.getInstance().createBarcodeGenerator(cfg);
            // EPS is written straight into os; orientation 0.
            EPSCanvasProvider epsc = new EPSCanvasProvider(os, 0);
            createBarcodeGenerator.generateBarcode(epsc, message);
            // finish completes the EPS output before os is turned into a string.
            epsc.finish();
            eps = os.toString();
        } catch (Throwable ex) {
        }
        return eps;
    }

    public BufferedImage createBitmaps(String message, int dpi, int imageType, boolean antiAliasing) {
        BufferedImage bim = null;
        if (m_barcodeType == BARCODE_NONE) {
            return bim;
        }
        try {
            DefaultConfiguration cfg = createConfigurationTree();
            BarcodeGenerator createBarcodeGenerator = BarcodeUtil.getInstance().createBarcodeGenerator(cfg);
            // Arguments are resolution, a BufferedImage type constant, anti-aliasing and
            // orientation 0.
            BitmapCanvasProvider bmp = new BitmapCanvasProvider(dpi, imageType, antiAliasing, 0);
            createBarcodeGenerator.generateBarcode(bmp, message);
            // finish completes the image before getBufferedImage reads it.
            bmp.finish();
            bim = bmp.getBufferedImage();
        } catch (Throwable ex) {
        }
        // Null means either no type was set or rendering failed.
        return bim;
    }

    // Builds the barcode4j configuration; only values that were set are added as child nodes.
    private DefaultConfiguration createConfigurationTree() {
        // The result is a root "barcode" node with one child named for the type, whose children
        // hold the settings. E.g. setBarcode(BARCODE_CODE39, "15mm") and setWideFactor(3) give
        // barcode/code39 with height "15mm", wide-factor "3.0" and checksum "auto", the last
        // coming from the default mode.
        try {
            DefaultConfiguration cfg = new DefaultConfiguration("barcode");
            // An out-of-range type throws ArrayIndexOutOfBoundsException here, which the catch
            // below does not handle, so it reaches the create methods.
            DefaultConfiguration barcode = addNode(cfg, m_barcodeIdentifierString[m_barcodeType], "");
            if (!m_height.equals("")) {
                addNode(barcode, "height", m_height);
            }
            if (!m_moduleWidth.equals("")) {
                addNode(barcode, "module-width", m_moduleWidth);
            }
            if (!m_quiteZoneLength.equals("")) {
                addNode(barcode, "quite-zone", m_quiteZoneLength, "enabled", "true");
            }
            if (m_humanReadable != BARCODE_HUMAN_READABLE_NONE) {
                addNode(barcode, "human-readable", m_humanReadableString[m_humanReadable]);
            }
            // Each case writes only the settings its symbology reads; code 4 falls to the default
            // and gets none.
            switch (m_barcodeType) {
            case BARCODE_INTERLEAVED2OF5:
                // Wide factor is written only for codes 1, 2 and 3.
                if (m_wideFactor != -1) {
                    addNode(barcode, "wide-factor", m_wideFactor + "");
                }
                if (m_checksumMode != BARCODE_CHECKSUM_IGNORE) {
                    addNode(barcode, "checksum", m_checksumModeString[m_checksumMode]);
                }
                break;
            case BARCODE_CODE39:
                if (m_wideFactor != -1) {
                    addNode(barcode, "wide-factor", m_wideFactor + "");
                }
                if (!m_intercharGapWidth.equals("")) {
                    addNode(barcode, "interchar-gap-width", m_intercharGapWidth);
                }
                if (m_checksumMode != BARCODE_CHECKSUM_IGNORE) {
                    addNode(barcode, "checksum", m_checksumModeString[m_checksumMode]);
                }
                break;
            case BARCODE_CODABAR:
                if (m_wideFactor != -1) {
                    addNode(barcode, "wide-factor", m_wideFactor + "");
                }
                break;
            case BARCODE_UPCA:
                if (m_checksumMode != BARCODE_CHECKSUM_IGNORE) {
                    addNode(barcode, "checksum", m_checksumModeString[m_checksumMode]);
                }
                break;
            case BARCODE_UPCE:
                if (m_checksumMode != BARCODE_CHECKSUM_IGNORE) {
                    addNode(barcode, "checksum", m_checksumModeString[m_checksumMode]);
                }
                break;
            case BARCODE_EAN13:
                if (m_checksumMode != BARCODE_CHECKSUM_IGNORE) {
                    addNode(barcode, "checksum", m_checksumModeString[m_checksumMode]);
                }
                break;
            case BARCODE_EAN8:
                if (m_checksumMode != BARCODE_CHECKSUM_IGNORE) {
                    addNode(barcode, "checksum", m_checksumModeString[m_checksumMode]);
                }
                break;
            case BARCODE_POSTNET:
                if (m_checksumMode != BARCODE_CHECKSUM_IGNORE) {
                    addNode(barcode, "checksum", m_checksumModeString[m_checksumMode]);
                }
                if (!m_intercharGapWidth.equals("")) {
                    addNode(barcode, "interchar-gap-width", m_intercharGapWidth);
                }
                if (!m_tallBarHeight.equals("")) {
                    addNode(barcode, "tall-bar-height", m_tallBarHeight);
                }
                if (!m_shortBarHeight.equals("")) {
                    addNode(barcode, "short-bar-height", m_shortBarHeight);
                }
                // Only a non-default alignment is written, so BOTTOM relies on barcode4j's own
                // default.
                if (m_baselineAlignment != BARCODE_BASELINE_BOTTOM) {
                    addNode(barcode, "baseline-alignment", m_baselineAlignmentString[m_baselineAlignment]);
                }
                break;
            default:
            }
            return cfg;
        } catch (BarcodeIOException ex) {
            return null;
        }
    }
    
    /**
     * Returns the child so a caller can nest further nodes under it; only the type node built in
     * createConfigurationTree uses that.
     */
    private DefaultConfiguration addNode(DefaultConfiguration parent, String nodeName, String value) {
    	try {
            DefaultConfiguration child = new DefaultConfiguration(nodeName);
            child.setValue(value);
            parent.addChild(child);
            return child;
    	} catch (BarcodeIOException ex) {
    		return null;
    	}
    }

    /**
     * Same as the three-argument form plus one attribute; used only for the quiet-zone node.
     */
    private DefaultConfiguration addNode(DefaultConfiguration parent, String nodeName, String value, String attributeName, String attributeValue) {
    	try {
            DefaultConfiguration child = new DefaultConfiguration(nodeName);
            child.setValue(value);
            child.setAttribute(attributeName, attributeValue);
            parent.addChild(child);
            return child;
    	} catch (BarcodeIOException ex) {
    		return null;
    	}
    }

}
