package com.zallador.cis.print.fop;

import org.xml.sax.AttributeList;

/**
 * This class gets the list of attributes corresponding to the list of
 * properties from the apache FOP version of a tag.
 * 
 */
public class BuildFOPStyleProperties {
    private AttributeList m_attributes = null;

    private FOP2Style m_styles = null;

    private String m_styleName = null;

    /**
     * Passed to the style lookup only when a style name is set.
     */
    private int m_styleTypes = FOP2Style.NONESTYLE;

	public BuildFOPStyleProperties() {
	}

	public BuildFOPStyleProperties(AttributeList attlist) {
		m_attributes = attlist;
	}

	public BuildFOPStyleProperties(AttributeList attlist, FOP2Style styles,
			String stylename) {
		m_attributes = attlist;
		m_styles = styles;
		m_styleName = stylename;
	}

	public void setStyleTypes(int types) {
		m_styleTypes = types;
	}

	/**
	 * Get the list of the apache FOP inline atributes corresponding to the list
	 * of atributes in the Server version
	 * 
	 * @return A string with the inline attribute list
	 */
	public String getInlineAttributes() {
		StringBuffer styleAttributes = new StringBuffer();

		// Without an attribute list nothing is generated, even if a style name is set.
		if (m_attributes == null)
			return "";

		// Get the style attributes
		if (m_styleName != null) {
			m_attributes = m_styles.getAttributes(m_styleName, m_attributes,
					m_styleTypes);
		}

		// Text decoration
		String textDecoration = m_attributes.getValue("textdecoration");
		if (textDecoration != null)
			styleAttributes.append(" text-decoration=\"" + textDecoration
					+ "\"");

		if (styleAttributes.length() == 0)
			return "";
		else
			return styleAttributes.toString();
	}

	/**
	 * Get the list of the apache FOP attributes corresponding to the list of
	 * atributes in the server version
	 * 
	 * @return String with attribute list
	 */
	public String getStyleAttributes() {
		// Each present attribute adds a leading space and a quoted value, e.g. fontsize "10pt"
		// gives ' font-size="10pt"'. Values are not escaped.
		StringBuffer styleAttributes = new StringBuffer();

		if (m_attributes == null)
			return "";

		// Get the style attributes
		if (m_styleName != null) {
			m_attributes = m_styles.getAttributes(m_styleName, m_attributes,
					m_styleTypes);
		}

		// Font family
		String fontFamily = m_attributes.getValue("fontfamily");
		if (fontFamily != null)
			styleAttributes.append(" font-family=\"" + fontFamily + "\"");

		// Font Size
		String fontSize = m_attributes.getValue("fontsize");
		if (fontSize != null)
			styleAttributes.append(" font-size=\"" + fontSize + "\"");

		// Font weight
		String fontWeight = m_attributes.getValue("fontweight");
		if (fontWeight != null)
			styleAttributes.append(" font-weight=\"" + fontWeight + "\"");

		// Font style
		String fontStyle = m_attributes.getValue("fontstyle");
		if (fontStyle != null)
			styleAttributes.append(" font-style=\"" + fontStyle + "\"");

		// Font Variant
		String fontVariant = m_attributes.getValue("fontvariant");
		if (fontVariant != null)
			styleAttributes.append(" font-variant=\"" + fontVariant + "\"");

		// Text align
		String textAlign = m_attributes.getValue("textalign");
		if (textAlign != null)
			styleAttributes.append(" text-align=\"" + textAlign + "\"");

		// Color
		String color = m_attributes.getValue("color");
		if (color != null)
			styleAttributes.append(" color=\"" + color + "\"");

		// Back ground color
		String backgroundColor = m_attributes.getValue("backgroundcolor");
		if (backgroundColor != null)
			styleAttributes.append(" background-color=\"" + backgroundColor
					+ "\"");

		// Border color
		String borderColor = m_attributes.getValue("bordercolor");
		if (borderColor != null)
			styleAttributes.append(" border-color=\"" + borderColor + "\"");

		// Border style
		String borderStyle = m_attributes.getValue("borderstyle");
		if (borderStyle != null)
			styleAttributes.append(" border-style=\"" + borderStyle + "\"");

		// Border width
		String borderWidth = m_attributes.getValue("borderwidth");
		if (borderWidth != null)
			styleAttributes.append(" border-width=\"" + borderWidth + "\"");

		// Border top color
		String borderTopColor = m_attributes.getValue("bordertopcolor");
		if (borderTopColor != null)
			styleAttributes.append(" border-top-color=\"" + borderTopColor
					+ "\"");

		// Border top style
		String borderTopStyle = m_attributes.getValue("bordertopstyle");
		if (borderTopStyle != null)
			styleAttributes.append(" border-top-style=\"" + borderTopStyle
					+ "\"");

		// Border top width
		String borderTopWidth = m_attributes.getValue("bordertopwidth");
		if (borderTopWidth != null)
			styleAttributes.append(" border-top-width=\"" + borderTopWidth
					+ "\"");

		// Border left color
		String borderLeftColor = m_attributes.getValue("borderleftcolor");
		if (borderLeftColor != null)
			styleAttributes.append(" border-left-color=\"" + borderLeftColor
					+ "\"");

		// Border left style
		String borderLeftStyle = m_attributes.getValue("borderleftstyle");
		if (borderLeftStyle != null)
			styleAttributes.append(" border-left-style=\"" + borderLeftStyle
					+ "\"");

		// Border left width
		String borderLeftWidth = m_attributes.getValue("borderleftwidth");
		if (borderLeftWidth != null)
			styleAttributes.append(" border-left-width=\"" + borderLeftWidth
					+ "\"");

		// Border bottom color
		String borderBottomColor = m_attributes.getValue("borderbottomcolor");
		if (borderBottomColor != null)
			styleAttributes.append(" border-bottom-color=\"" + borderBottomColor
					+ "\"");

		// Border bottom style
		String borderBottomStyle = m_attributes.getValue("borderbottomstyle");
		if (borderBottomStyle != null)
			styleAttributes.append(" border-bottom-style=\""
					+ borderBottomStyle + "\"");

		// Border bottom width
		String borderBottomWidth = m_attributes.getValue("borderbottomwidth");
		if (borderBottomWidth != null)
			styleAttributes.append(" border-bottom-width=\"" + borderBottomWidth
					+ "\""); 

		// Border right color
		String borderRightColor = m_attributes.getValue("borderrightcolor");
		if (borderRightColor != null)
			styleAttributes.append(" border-right-color=\"" + borderRightColor
					+ "\"");

		// Border right style
		String borderRightStyle = m_attributes.getValue("borderrightstyle");
		if (borderRightStyle != null)
			styleAttributes.append(" border-right-style=\"" + borderRightStyle
					+ "\"");

		// Border right width
		String borderRightWidth = m_attributes.getValue("borderrightwidth");
		if (borderRightWidth != null)
			styleAttributes.append(" border-right-width=\"" + borderRightWidth
					+ "\"");

		// Padding
		String padding = m_attributes.getValue("padding");
		if (padding != null)
			styleAttributes.append(" padding=\"" + padding + "\"");

		// Padding top
		String paddingTop = m_attributes.getValue("paddingtop");
		if (paddingTop != null)
			styleAttributes.append(" padding-top=\"" + paddingTop + "\"");

		// Padding left 
		String paddingLeft = m_attributes.getValue("paddingleft");
		if (paddingLeft != null)
			styleAttributes.append(" padding-left=\"" + paddingLeft + "\"");

		// Padding bottom
		String paddingBottom = m_attributes.getValue("paddingbottom");
		if (paddingBottom != null)
			styleAttributes.append(" padding-bottom=\"" + paddingBottom + "\"");

		// Padding right
		String paddingRight = m_attributes.getValue("paddingright");
		if (paddingRight != null)
			styleAttributes.append(" padding-right=\"" + paddingRight + "\"");

		// Margin
		String margin = m_attributes.getValue("margin");
		if (margin != null)
			styleAttributes.append(" margin=\"" + margin + "\"");

		// Margin top
		String marginTop = m_attributes.getValue("margintop");
		if (marginTop != null)
			styleAttributes.append(" margin-top=\"" + marginTop + "\"");

		// Margin left 
		String marginLeft = m_attributes.getValue("marginleft");
		if (marginLeft != null)
			styleAttributes.append(" margin-left=\"" + marginLeft + "\"");

		// Margin bottom
		String marginBottom = m_attributes.getValue("marginbottom");
		if (marginBottom != null)
			styleAttributes.append(" margin-bottom=\"" + marginBottom + "\"");

		// Margin right
		String marginRight = m_attributes.getValue("marginright");
		if (marginRight != null)
			styleAttributes.append(" margin-right=\"" + marginRight + "\"");

		// Columns spanned
		String columnSpanned = m_attributes.getValue("columnsspanned");
		if (columnSpanned != null)
			styleAttributes.append(" number-columns-spanned=\"" + columnSpanned
					+ "\"");

		// Rows spanned
		String rowsSpanned = m_attributes.getValue("rowsspanned");
		if (rowsSpanned != null)
			styleAttributes.append(" number-rows-spanned=\"" + rowsSpanned
					+ "\"");

		if (styleAttributes.length() == 0)
			return "";
		else
			return styleAttributes.toString();
	}

}
