/*
 * Keeps named print style definitions and merges a chosen style's attributes into an element's own
 * attribute list. setStyle builds a styleData from an attribute list the first time a name is seen
 * and stores it in m_styles. getAttributes copies the element's attributes, looks the style up by
 * name, and for each category bit set in the mask asks styleData to fill in only the names the
 * element did not set itself. A style therefore contributes only after setStyle has registered it;
 * before that getAttributes returns the plain copy.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.generate.SimpleAttributeList;
import com.zallador.cis.gui.protocol.ProtocolItem;

import java.util.Hashtable;

import org.xml.sax.AttributeList;

public class FOP2Style {

  /**
   * Each category is its own bit so callers can OR them into one mask, e.g. COLORSTYLE | FONTSTYLE
   * = 0x3 selects colour and font attributes in getAttributes.
   */
  public static int NONESTYLE          = 0x0;
  public static int COLORSTYLE         = 0x1;
  public static int FONTSTYLE          = 0x2;
  public static int BORDERSTYLE        = 0x4;
  public static int PADDINGSTYLE       = 0x8;
  public static int MARGINSTYLE        = 0x10;
  public static int TEXTSTYLE          = 0x20;
  public static int SPANNINGSTYLE      = 0x40;
  /**
   * ALLSTYLE ORs every category bit to 0x7F; ALLWITHOUTSPANNING leaves out SPANNINGSTYLE (0x40)
   * and comes to 0x3F, so row and column spans are not passed on.
   */
  public static int ALLSTYLE           = COLORSTYLE | FONTSTYLE | BORDERSTYLE |
                                         PADDINGSTYLE | MARGINSTYLE |
                                         TEXTSTYLE | SPANNINGSTYLE;
  public static int ALLWITHOUTSPANNING = COLORSTYLE | FONTSTYLE | BORDERSTYLE |
                                         PADDINGSTYLE | MARGINSTYLE |
                                         TEXTSTYLE;

  /**
   * Within this class the name IOException means this unchecked type, so the catch clauses in
   * styleData catch it and not java.io.IOException.
   */
  public static class IOException extends RuntimeException {}

  //
  // the styles - implemented as Hashtable
  // key = name of the style; value = styleData
  //
  Hashtable m_styles = new Hashtable();

  /**
   * only a new style will set the attributes
   */
  public boolean setStyle (String style, ProtocolItem item,
                           AttributeList attributes) {
    // Returns true only when a new style was created and stored; false means the name was already
    // defined.
    boolean result = false;
    styleData isStyle = (styleData) m_styles.get (style);
    // The first definition of a name wins: a later call with the same name leaves the stored
    // attributes as they were.
    if (isStyle == null) {
      isStyle = new styleData(style);
      isStyle.setStyle (attributes);
      m_styles.put (style, isStyle);
      result = true;
    }
    return result;
  }

  public AttributeList getAttributes (String styleName, AttributeList attrs,
                                      int style) {

    // Copies into a new list so the filling-in done by copyAttribute changes this copy and never
    // the caller's attrs.
    SimpleAttributeList effective = new SimpleAttributeList();
    for (int i=0; i<attrs.getLength(); i++) {
      effective.addAttribute (attrs.getName(i), attrs.getValue(i));
    }

    styleData isStyle = (styleData) m_styles.get (styleName);
    // An undefined style name yields the element's attributes unchanged, whatever mask was given.
    if (isStyle == null) {
      return effective;
    }
    // The categories use disjoint attribute names and each only adds missing names, so the order
    // of these checks does not change the result.
    if ((style & COLORSTYLE) != 0) {
      // get all color attributes
      effective = isStyle.getColorAttributes (effective);
    }
    if ((style & FONTSTYLE) != 0) {
      effective = isStyle.getFontAttributes (effective);
    }
    if ((style & BORDERSTYLE) != 0) {
      effective = isStyle.getBorderAttributes (effective);
    }
    if ((style & PADDINGSTYLE) != 0) {
      effective = isStyle.getPaddingAttributes (effective);
    }
    if ((style & MARGINSTYLE) != 0) {
      effective = isStyle.getMarginAttributes (effective);
    }
    if ((style & TEXTSTYLE) != 0) {
      effective = isStyle.getTextStyleAttributes (effective);
    }
    if ((style & SPANNINGSTYLE) != 0) {
      effective = isStyle.getSpanningAttributes (effective);
    }

    return effective;
  }

  /**
   * True once setStyle has stored the name; the lookup alone decides, the stored attributes are
   * not inspected.
   */
  public boolean isDefinedStyle (String style) {
    try {
      return (m_styles.get(style) != null);
    } catch (IOException e) {
      return false;
    }
  }

  //
  // one style of the styles
  //
  public class styleData {

    // name of the style
    private String m_styleName;

    // attributes of the style
    // the key of the table defines an attribute name
    // the value of table contains the value for the attribute name
    Hashtable m_styleAttributes = new Hashtable();

    /**
     * Holds the attribute values of one named style, filled once by setStyle and read by the
     * get*Attributes methods through copyAttribute.
     */
    public styleData (String name) {
      m_styleName = name;
    }

    /**
     * Stores only the fixed set of attribute names read below; any other attribute in the list is
     * ignored, and names absent from the list are not stored, so copyAttribute will not add them
     * later.
     */
    public void setStyle (AttributeList attributes) {
      String value;

      // font attributes
      value = attributes.getValue("fontfamily");
      if (value != null) {
        m_styleAttributes.put ("fontfamily", value);
      }

      value = attributes.getValue("fontsize");
      if (value != null) {
        m_styleAttributes.put ("fontsize", value);
      }

      value = attributes.getValue("fontweight");
      if (value != null) {
        m_styleAttributes.put ("fontweight", value);
      }

      value = attributes.getValue("fontstyle");
      if (value != null) {
        m_styleAttributes.put ("fontstyle", value);
      }

      value = attributes.getValue("fontvariant");
      if (value != null) {
        m_styleAttributes.put ("fontvariant", value);
      }

      // text alignment
      value = attributes.getValue("textalign");
      if (value != null) {
        m_styleAttributes.put ("textalign", value);
      }

      // text formatting
      value = attributes.getValue("textdecoration");
      if (value != null) {
        m_styleAttributes.put ("textdecoration", value);
      }

      // color
      value = attributes.getValue("color");
      if (value != null) {
        m_styleAttributes.put ("color", value);
      }

      value = attributes.getValue("backgroundcolor");
      if (value != null) {
        m_styleAttributes.put ("backgroundcolor", value);
      }

      // border attributes
      value = attributes.getValue("bordercolor");
      if (value != null) {
        m_styleAttributes.put ("bordercolor", value);
      }

      value = attributes.getValue("borderstyle");
      if (value != null) {
        m_styleAttributes.put ("borderstyle", value);
      }

      value = attributes.getValue("borderwidth");
      if (value != null) {
        m_styleAttributes.put ("borderwidth", value);
      }

      value = attributes.getValue("bordertopcolor");
      if (value != null) {
        m_styleAttributes.put ("bordertopcolor", value);
      }

      value = attributes.getValue("bordertopstyle");
      if (value != null) {
        m_styleAttributes.put ("bordertopstyle", value);
      }

      value = attributes.getValue("bordertopwidth");
      if (value != null) {
        m_styleAttributes.put ("bordertopwidth", value);
      }

      value = attributes.getValue("borderleftcolor");
      if (value != null) {
        m_styleAttributes.put ("borderleftcolor", value);
      }

      value = attributes.getValue("borderleftstyle");
      if (value != null) {
        m_styleAttributes.put ("borderleftstyle", value);
      }

      value = attributes.getValue("borderleftwidth");
      if (value != null) {
        m_styleAttributes.put ("borderleftwidth", value);
      }

      value = attributes.getValue("borderbottomcolor");
      if (value != null) {
        m_styleAttributes.put ("borderbottomcolor", value);
      }

      value = attributes.getValue("borderbottomstyle");
      if (value != null) {
        m_styleAttributes.put ("borderbottomstyle", value);
      }

      value = attributes.getValue("borderbottomwidth");
      if (value != null) {
        m_styleAttributes.put ("borderbottomwidth", value);
      }

      value = attributes.getValue("borderrightcolor");
      if (value != null) {
        m_styleAttributes.put ("borderrightcolor", value);
      }

      value = attributes.getValue("borderrightstyle");
      if (value != null) {
        m_styleAttributes.put ("borderrightstyle", value);
      }

      value = attributes.getValue("borderrightwidth");
      if (value != null) {
        m_styleAttributes.put ("borderrightwidth", value);
      }

      // padding attributes
      value = attributes.getValue("padding");
      if (value != null) {
        m_styleAttributes.put ("padding", value);
      }

      value = attributes.getValue("paddingtop");
      if (value != null) {
        m_styleAttributes.put ("paddingtop", value);
      }

      value = attributes.getValue("paddingleft");
      if (value != null) {
        m_styleAttributes.put ("paddingleft", value);
      }

      value = attributes.getValue("paddingbottom");
      if (value != null) {
        m_styleAttributes.put ("paddingbottom", value);
      }

      value = attributes.getValue("paddingright");
      if (value != null) {
        m_styleAttributes.put ("paddingright", value);
      }

      // marging attributes
      value = attributes.getValue("marging");
      if (value != null) {
        m_styleAttributes.put ("marging", value);
      }

      value = attributes.getValue("margingtop");
      if (value != null) {
        m_styleAttributes.put ("margingtop", value);
      }

      value = attributes.getValue("margingleft");
      if (value != null) {
        m_styleAttributes.put ("margingleft", value);
      }

      value = attributes.getValue("margingbottom");
      if (value != null) {
        m_styleAttributes.put ("margingbottom", value);
      }

      value = attributes.getValue("margingright");
      if (value != null) {
        m_styleAttributes.put ("margingright", value);
      }

      // Span values are stored like the others but are only passed on when the mask includes
      // SPANNINGSTYLE.
      value = attributes.getValue ("columnsspanned");
      if (value != null) {
        m_styleAttributes.put ("columnsspanned", value);
      }

      value = attributes.getValue ("rowsspanned");
      if (value != null) {
        m_styleAttributes.put ("rowsspanned", value);
      }
    }

    /**
     * Fills in color and backgroundcolor where the element has none and returns the same list
     * object it was given.
     */
    public SimpleAttributeList getColorAttributes (SimpleAttributeList
                                                   attributes) {
      try {
        attributes = copyAttribute ("color", attributes);
        attributes = copyAttribute ("backgroundcolor", attributes);
      }
      catch (IOException e) {
        return null;
      }
      return attributes;
    }

    /**
     * Fills in the five font attribute names that the element does not already set, returning the
     * same list.
     */
    public SimpleAttributeList getFontAttributes (SimpleAttributeList
                                                  attributes) {
      try {
        attributes = copyAttribute ("fontfamily", attributes);
        attributes = copyAttribute ("fontsize", attributes);
        attributes = copyAttribute ("fontweight", attributes);
        attributes = copyAttribute ("fontstyle", attributes);
        attributes = copyAttribute ("fontvariant", attributes);
      }
      catch (IOException e) {
        return null;
      }
      return attributes;
    }

    /**
     * Fills in the general border attributes and the per-side ones for top, left, bottom and
     * right; each name is copied on its own, so an element that sets only bordertopcolor still
     * receives the style's bordercolor.
     */
    public SimpleAttributeList getBorderAttributes (SimpleAttributeList
                                                    attributes) {
      try {
        attributes = copyAttribute ("bordercolor", attributes);
        attributes = copyAttribute ("borderstyle", attributes);
        attributes = copyAttribute ("borderwidth", attributes);
        attributes = copyAttribute ("bordertopcolor", attributes);
        attributes = copyAttribute ("bordertopstyle", attributes);
        attributes = copyAttribute ("bordertopwidth", attributes);
        attributes = copyAttribute ("borderleftcolor", attributes);
        attributes = copyAttribute ("borderleftstyle", attributes);
        attributes = copyAttribute ("borderleftwidth", attributes);
        attributes = copyAttribute ("borderbottomcolor", attributes);
        attributes = copyAttribute ("borderbottomstyle", attributes);
        attributes = copyAttribute ("borderbottomwidth", attributes);
        attributes = copyAttribute ("borderrightcolor", attributes);
        attributes = copyAttribute ("borderrightstyle", attributes);
        attributes = copyAttribute ("borderrightwidth", attributes);
      }
      catch (IOException e) {
        return null;
      }
      return attributes;
    }

    /**
     * Fills in padding and its four per-side names when the element lacks them.
     */
    public SimpleAttributeList getPaddingAttributes (SimpleAttributeList
                                                     attributes) {
      try {
        attributes = copyAttribute ("padding", attributes);
        attributes = copyAttribute ("paddingtop", attributes);
        attributes = copyAttribute ("paddingleft", attributes);
        attributes = copyAttribute ("paddingbottom", attributes);
        attributes = copyAttribute ("paddingright", attributes);
      }
      catch (IOException e) {
        return null;
      }
      return attributes;
    }

    /**
     * Fills in the margin names in the "marging" spelling used by setStyle.
     */
    public SimpleAttributeList getMarginAttributes (SimpleAttributeList
                                                    attributes) {
      try {
        attributes = copyAttribute ("marging", attributes);
        attributes = copyAttribute ("margingtop", attributes);
        attributes = copyAttribute ("margingleft", attributes);
        attributes = copyAttribute ("margingbottom", attributes);
        attributes = copyAttribute ("margingright", attributes);
      }
      catch (IOException e) {
        return null;
      }
      return attributes;
    }

    /**
     * Fills in textalign and textdecoration when the element lacks them.
     */
    public SimpleAttributeList getTextStyleAttributes (SimpleAttributeList
                                                       attributes) {
      try {
        attributes = copyAttribute ("textalign", attributes);
        attributes = copyAttribute ("textdecoration", attributes);
      }
      catch (IOException e) {
        return null;
      }
      return attributes;
    }

    /**
     * Fills in columnsspanned and rowsspanned; only reached when the mask has SPANNINGSTYLE.
     */
    public SimpleAttributeList getSpanningAttributes (SimpleAttributeList
                                                       attributes) {
      try {
        attributes = copyAttribute ("columnsspanned", attributes);
        attributes = copyAttribute ("rowsspanned", attributes);
      }
      catch (IOException e) {
        return null;
      }
      return attributes;
    }

    //
    // copy the attribute value from styleAttribute into attributes
    //
    private SimpleAttributeList copyAttribute (String attribute,
                                               SimpleAttributeList attributes) {
      // The element's own value wins: e.g. element color=red with style color=blue,
      // backgroundcolor=grey gives color=red plus backgroundcolor=grey.
      String value = attributes.getValue (attribute);
      if (value == null) {
        value = (String) m_styleAttributes.get (attribute);
        // If neither the element nor the style has the name, the list is returned untouched.
        if (value != null)
          attributes.addAttribute (attribute, value);
      }
      return attributes;
    }

  }
}
