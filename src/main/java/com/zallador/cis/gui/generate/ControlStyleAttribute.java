package com.zallador.cis.gui.generate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 *  This class is responsible to generate correct style property in HTML
 *  It automatically adds the 'px' to every integer value if no other unit is specified at the end of value string.
 *  So 12 gets 12px but 12% stays 12%.
 */
public class ControlStyleAttribute
{
    /**
     *  Accumulates style string in buffer
     */
    private StringBuilder m_sb = new StringBuilder();

    /**
     *   Attributes of this list get automatically the 'px' ending if just value is given without unit
     */
    private static final List<String> STYLE_PROP_LIST = Arrays.asList("width", "height",
            "font-size", "padding", "margin", "top", "left", "right", "bottom",
            "border", "border-top", "border-left", "border-right", "border-bottom",
            "margin-top", "margin-left", "margin-right", "margin-bottom",
            "padding-top", "padding-left", "padding-right", "padding-bottom",
            "text-indent", "background-position", "box-shadow", "text-shadow",
            "line-height", "letter-spacing", "max-height", "min-height", "max-width", "min-width");

    /**
     *  Append the entire string to internal buffer with or without CSS syntax checking
     * @param p_style Entire style string as ": ;" separated
     * @param p_checkAppend CSS Syntax check will be performed
     */
    private void append(String p_style, boolean p_checkAppend)
    {
        // Null or empty input adds nothing, so no lone ";" can appear in the buffer.
        if ((p_style == null) || (p_style.length() == 0))
        {
            return;
        }

        m_sb.append(p_style);

        // Only the checked path guarantees a trailing ";". Unchecked text is appended as given and
        // may run into the next entry.
        if (p_checkAppend)
        {
            if (!p_style.endsWith(";"))
            {
                m_sb.append(";");
            }
        }
    }

    /**
     * Append the entire string to internal buffer with CSS syntax checking
     * @param p_style Entire style string as ": ;" separated
     */
    public void append(String p_style)
    {
        try
        {
            this.append(p_style, true);

        }
        catch (ControlStyleAttributeException ex)
        {
        }
    }

    /**
     * Append the style in key:value style to internal string buffer
     * If checkAppend is set as true, than it performs a CSS syntax check and
     * append the value as 'key:value;'
     *
     * @param p_key   Name of the style
     * @param p_value Value of the style
     * @param p_checkAppend CSS Syntax check will be performed
     */
    public void append(String p_key, String p_value, boolean p_checkAppend)
    {
        // An empty or null value drops the whole pair, so no "key:" without a value is written;
        // the key itself is not checked.
        if ((p_value != null)&& (p_value.length() != 0))
        {
            append(p_key + ":" + p_value, p_checkAppend);
        }
    }

    /**
     * Append the style in key:value style to internal string buffer
     * Performs a CSS syntax check and append the value as 'key:value;'
     *
     * @param p_key   Name of the style
     * @param p_value Value of the style
     */
    public void append(String p_key, String p_value)
    {
        try
        {
            this.append(p_key, p_value, true);
        }
        catch (ControlStyleAttributeException ex)
        {
        }
    }

    /**
     *  Gets the full "style='...'" string with correct syntax
     * @return  Generated style('') string
     */
    public String getStyle()
    {
        try
        {
            // An empty buffer gives "" instead of "style=''", so callers can append the result
            // without adding an empty attribute.
            if (m_sb.length() == 0)
            {
                return m_sb.toString();
            }
            else
            {
                // Single quotes wrap the value, so the accumulated style text must not contain a
                // single quote.
                return "style='" + m_sb.toString() + "'";
            }
        }
        catch (ControlStyleAttributeException ex)
        {
            return null;
        }
    }

    /**
     * Appends the 'px' ending if it is necessary.
     * It is necessary when the input consists only of digits
     * and is different than '0'
     * @param p_widthproperty   String for check.
     * @param p_defaultValue    Value to return if p_widthproperty is null or empty
     * @return 'px' ending if necessary
     */
    public static String normalizePx(String p_widthproperty, String p_defaultValue)
    {
        // Null and "" both return the caller's default, which may itself be null, as in the width
        // handling of DATEINPUT2Handler.
        if ((p_widthproperty == null) || (p_widthproperty.length() == 0))
        {
            return p_defaultValue;
        }

        //Cover the 0 value
        if ("0".equals(p_widthproperty))
        {
            return p_widthproperty;
        }

        //Plain integer values get the 'px' unit
        if (p_widthproperty.matches("[0-9]+"))
        {
            return p_widthproperty + "px";
        }
        else
        {
            return p_widthproperty; //no change to 12em or 12%
        }
    }

    /**
     * Normalize attribute "style" for 'px' ending
     * Appends the 'px' ending if necessary for each value
     * @param p_style String as attribute "style" for HTML
     * @return With 'px', if necessary
     */
    public static String normalizePxInStyleString(String p_style)
    {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> tmpvalues;

        // Returns null rather than "" for empty input, so callers must handle null.
        if ((p_style == null) || (p_style.length() == 0))
        {
            return null;
        }

        // String.split drops trailing empty entries, so a trailing ";" leaves no empty item. The
        // result never ends with ";", for example "width:12;margin:0 5;" becomes
        // "width:12px;margin:0 5px".
        tmpvalues = new ArrayList<String>(Arrays.asList(p_style.split(";"))); //NOI18N

        for (String item : tmpvalues)
        {
            String values[];

            values = item.split(":"); //NOI18N

            if (sb.length() > 0)
            {
                sb.append(";"); //NOI18N
            }

            // Only items with exactly one colon are normalized. Items with no colon, or with more
            // than one, such as a value holding "url(http:...)", are copied unchanged.
            if (values.length == 2)
            {
                sb.append(ControlStyleAttribute.normalizeItemValuePair(values[0], values[1]));
            }
            else
            {
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Normalize a given item-value pair
     * @param p_item  Item key
     * @param p_value One value or value list
     * @return Normalized key:value string
     */
    private static String normalizeItemValuePair(String p_item, String p_value)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            // The key is trimmed only for the lookup. The original untrimmed key is written back,
            // and the match is case sensitive.
            if (ControlStyleAttribute.STYLE_PROP_LIST.contains(p_item.trim()))
            {
                // The value is split on single spaces, so double or leading spaces yield empty
                // tokens. These normalize to "" and add nothing.
                Iterator<String> iterator = new ArrayList<String>(Arrays.asList(p_value.split(" "))).iterator(); //NOI18N
                while (iterator.hasNext())
                {
                    // A separator is added only after non-empty output, so " 12  5" becomes "12px
                    // 5px" without extra blanks.
                    if ((sb.length() > 0) &&
                        (sb.charAt(sb.length() - 1) != ' ')) //not an empty value
                    {
                        sb.append(" ");
                    }
                    sb.append(ControlStyleAttribute.normalizePx(iterator.next().trim(), ""));
                }
            }
            else
            {
                sb.append(p_value);
            }

            return p_item + ":" + sb;
        }
        catch (ControlStyleAttributeException ex)
        {
            return null;
        }
    }
}
