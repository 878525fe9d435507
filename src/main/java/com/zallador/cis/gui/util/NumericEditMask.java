/*
 * Parses a numeric edit mask made of 9, Z, comma, dot and sign characters, checks its shape, and
 * derives digit counts, sign placement and regular expressions for checking input. The constructor
 * normalises the mask text, then runs validate and, only if the mask is still valid, parse, which
 * fills every derived field that the getters later read. display2value turns user text into a
 * plain dot-decimal string clipped to the mask's digit counts. convertFloat2Display formats a
 * value and applies the mask's sign placement, and getCurrentValidation picks the static or
 * dynamic pattern and fills in the separators.
 */
package com.zallador.cis.gui.util;

import com.zallador.cis.util.DataFormatter;
import com.zallador.cis.util.NumericEditMaskValue;
import com.zallador.cis.util.StringMgmt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericEditMask {

    /**
     * Set when the mask text ended with DYNAMIC; parse then also builds the separator-aware
     * dynamic pattern.
     */
    private boolean m_dynamic = false;

    /**
     * Count of 9 and Z positions before the decimal point; for "ZZ9.99" this is 3.
     */
    private int m_digits = 0;

    /**
     * Count of 9 positions before the decimal point (1 for "ZZ9.99"); when above zero, the static
     * pattern requires at least one digit.
     */
    private int m_nonullDigits = 0;

    private static final boolean NINE_REQUIRED = false;

    /**
     * Count of 9 positions after the last dot (2 for "ZZ9.99").
     */
    private int m_decDigits = 0;

    /**
     * initSigning sets at most one of the four sign flags, based on the mask's first or last
     * character.
     */
    private boolean m_preSign = false;

    private boolean m_preNegSign = false;

    private boolean m_postSign = false;

    private boolean m_postNegSign = false;

    private boolean m_thSep = false;

    /**
     * Starts true, so a null or empty mask, or a type other than TYPE_INT and TYPE_DECIMAL, counts
     * as valid without any check.
     */
    private boolean m_valid = true;

    private String m_em;

    /**
     * Built by createValidation; stays null when the mask is invalid or empty.
     */
    private String m_validation = null;

    /**
     * Equals m_validation unless the mask is dynamic; then it holds a pattern with the placeholder
     * letters D and T, which getCurrentValidation replaces.
     */
    private String m_dynamicValidation = null;


    /**
     * Selects which shape checks validate runs.
     */
    private int m_type = TYPE_DECIMAL;

    /**
     * Full mask length including signs and separators, set at the end of parse.
     */
    private int m_maxLength = 0;

    public static final int TYPE_INT = 1;
    public static final int TYPE_DECIMAL = 3;

    public static final String DYNPROP_PREFIX = "__ZZZVal_";


    public NumericEditMask () {
        super ();
    }

    /**
     * Normalises the mask to trimmed upper case and strips a trailing DYNAMIC keyword plus one
     * optional ';', so "zz9.99; dynamic" becomes "ZZ9.99" with m_dynamic true. parse must come
     * after validate because it relies on the shape checks having passed.
     */
    public NumericEditMask (String em, int type) {
        super ();
        m_em = em;
        m_type = type;
        if (m_em != null)
            m_em = m_em.trim ();

        m_em = StringMgmt.toUpperCase (m_em);
        if (m_em != null && m_em.endsWith ("DYNAMIC")) {
            m_dynamic = true;
            m_em = m_em.substring (0, (m_em.length () - 7)).trim ();
            if (m_em.charAt (m_em.length () - 1) == ';') {
                m_em = m_em.substring (0, m_em.length () - 1).trim ();
            }
        }
        validate ();

        if (isValid ())
            parse ();
    }

    public boolean isDynamic () {
        return m_dynamic;
    }

    public int getMaxLength () {
        return m_maxLength;
    }

    public int getNonullDigits () {
        return m_nonullDigits;
    }

    public boolean isPreSign () {
        return m_preSign;
    }

    public boolean isPreNegSign () {
        return m_preNegSign;
    }

    public boolean isPostSign () {
        return m_postSign;
    }

    public boolean isPostNegSign () {
        return m_postNegSign;
    }


    public boolean isValid () {
        return m_valid;
    }

    public String getValidation () {
        return m_validation;
    }

    public String getDynamicValidation () {
        return m_dynamicValidation;
    }

    public int getDigits () {
        return m_digits;
    }

    public int getDecDigits () {
        return m_decDigits;
    }

    public boolean isThSep () {
        return m_thSep;
    }


    public String getEm () {
        return m_em;
    }

    /**
     * Uses the dynamic pattern unless isStatic is true, then replaces every letter D with decSep
     * and every T with thSep. Patterns from createValidation contain neither letter, so they come
     * back unchanged, and null stays null.
     */
    public String getCurrentValidation (String decSep, String thSep, boolean isStatic) {
        String validation = null;
        if (isStatic)
            validation = m_validation;
        else
            validation = m_dynamicValidation;


        if (validation != null) {
            String decSepRegex = decSep;
            String thSepRegex = thSep;
            if (decSep.startsWith ("."))
                decSepRegex = "\\" + decSep;
            if (thSep.startsWith (","))
                thSepRegex = "\\" + thSep;

            validation = validation.replaceAll ("D", decSepRegex);
            validation = validation.replaceAll ("T", thSepRegex);
        }

        return validation;
    }


    /**
     * Produces a number string with '.' as the only decimal point: it removes '+', moves a
     * trailing '-' to the front and maps empty input or a lone '-' to "0". The integer part keeps
     * its rightmost m_digits characters and the fraction its leftmost m_decDigits, so mask "Z9.9"
     * turns "1,123.45" into "23.4". A null mask returns the input unchanged.
     */
    public String display2value (String display, String thSep, String decSep) {
        if (m_em == null) {
            return display;
        }

        String ret = null;
        int thSepPos = display.lastIndexOf (thSep);
        int decSepPos = display.lastIndexOf (decSep);

        String thSepMatcher = "\\" + thSep;
        String decSepMatcher = "\\" + decSep;
        // If both separators occur and decSep comes last, the matchers swap, so the last-occurring
        // separator becomes the point and the other is dropped. Otherwise decSep characters are
        // dropped and thSep characters become '.'.
        if (decSepPos >= 0) {
            if (thSepPos >= 0) {
                if (decSepPos > thSepPos) {
                    thSepMatcher = "\\" + decSep;
                    decSepMatcher = "\\" + thSep;
                }
            }
        }
        ret = display.replaceAll (decSepMatcher, "");
        ret = ret.replaceAll (thSepMatcher, ".");

        // only the last dot is kept as decimal point
        int lastDotPos = ret.lastIndexOf (".");
        if (lastDotPos > 0) {
            ret = ret.substring (0, lastDotPos).replaceAll ("\\.", "") + ret.substring (lastDotPos);
        }

        ret = ret.replaceAll ("\\+", "");
        // A trailing minus, as written for masks with a trailing sign, is moved to the front.
        if (ret.endsWith ("-")) {
            ret = "-" + ret.substring (0, ret.length () - 1);
        }

        int decPos = -1;
        if (ret.length () == 0 || ret.equals ("-")) {
            ret = "0";
        }

        StringBuilder sb = new StringBuilder ();
        if (ret.startsWith ("-")) {
            sb.append ("-");
            ret = ret.substring (1);
        }
        decPos = ret.indexOf (".");
        if (decPos < 0) {
            // An overlong integer part loses its leading digits, not its trailing ones.
            if (ret.length () > m_digits) {
                sb.append (ret.substring (ret.length () - m_digits));
            } else {
                sb.append (ret);
            }
        } else {
            String firstPart = ret.substring (0, decPos);
            String lastPart = ret.substring (decPos + 1);
            if (firstPart.length () > m_digits) {
                firstPart = firstPart.substring (firstPart.length () - m_digits);
            }
            if (lastPart.length () > m_decDigits) {
                lastPart = lastPart.substring (0, m_decDigits);
            }

            sb.append (firstPart);
            sb.append (".");
            sb.append (lastPart);
        }

        return sb.toString ();
    }



    /**
     * DataFormatter does the formatting, using the mask's digit counts; grouping is requested only
     * when the mask has a separator and isTexfield is true.
     */
    public NumericEditMaskValue convertFloat2Display (Object value, String decSep, String thSep, boolean isTexfield) {
        String s = DataFormatter.convertFloat2Display (value, decSep, thSep, m_decDigits , m_digits , m_nonullDigits, m_thSep && isTexfield);

        if (s == "") {
            return new NumericEditMaskValue (value, s);
        }

        // A negative value keeps its leading '-' only under a leading sign and gains a trailing
        // '-' under a trailing sign. A mask with no sign position shows no minus, so "-12" under
        // "ZZ9-" becomes "12-".
        if (s.startsWith ("-")) {
            if (!isPreNegSign () && !isPreSign ()) {
                s = s.substring (1, s.length ());
            }
            if (isPostNegSign () || isPostSign ()) {
                s = s + "-";
            }
        } else {
            // Positive values get an explicit '+' only under '+' masks; masks signed with '-' show
            // them without a sign.
            if (isPreSign ()) {
                s = "+" + s;
            } else if (isPostSign ()) {
                s = s + "+";
            }
        }
        return new NumericEditMaskValue (value, s);
    }

    /**
     * An empty mask becomes null, so parse and display2value treat it like no mask.
     */
    private void validate () {
        if (m_em != null && m_em.length () < 1) {
            m_em = null;
        }

        if (m_em == null) {
            return;
        }

        switch (m_type) {
            case TYPE_INT :
                validateIntEM ();
                break;
            case TYPE_DECIMAL :
                validateNumericEM ();
                break;
        }
    }

    /**
     * Integer masks may hold only 9, Z and commas between an optional leading and trailing sign.
     * Each check stops at the first failure and leaves m_valid false.
     */
    private void validateIntEM () {

        validateEM_Regex ("[\\+\\-]{0,1}[9Z\\,]++[\\+\\-]{0,1}");
        if (!m_valid) {
            return;
        }

        validateEM_ZBefore9 ();
        if (!m_valid) {
            return;
        }

        int commaPos = m_em.lastIndexOf (",");
        validateEM_Thsep (commaPos);
        if (!m_valid) {
            return;
        }
        return;

    }

    private void validateEM_Regex (String regEx) {
        m_valid = Pattern.compile (regEx).matcher (m_em).matches ();
    }

    /**
     * Every Z must come before every 9, so "ZZ9" passes and "9Z9" fails; if only one kind is
     * present, nothing changes.
     */
    private void validateEM_ZBefore9 () {
        int pos9 = m_em.indexOf ("9");
        int posZ = m_em.lastIndexOf ("Z");
        if (pos9 >= 0 && posZ >= 0) {
            m_valid =  pos9 > posZ;
        }
    }
    /**
     * At least three characters must follow the last comma, and those three must all be 9 or Z, so
     * "Z,ZZ9" passes and "Z,Z9" fails.
     */
    private void validateEM_Thsep (int commaPos) {

        if (commaPos >= 0) {
            if (m_em.length () > commaPos + 3) {
                String restStr = m_em.substring (commaPos + 1, commaPos + 4);
                Matcher matcher = Pattern.compile ("[9Z]*").matcher (restStr);
                m_valid = matcher.matches ();
            } else {
                m_valid = false;
            }
        }

    }

    /**
     * Adds to the integer rules: at most one dot, a 9 or Z right before it, only 9s after it, and
     * the last comma before the dot. "Z,ZZ9.99" passes and "ZZ9.Z9" fails.
     */
    private void validateNumericEM () {

        validateEM_Regex ("[\\+\\-]{0,1}[9Z\\.,]++[\\+\\-]{0,1}");
        if (!m_valid) {
            return;
        }
        validateEM_ZBefore9 ();
        if (!m_valid) {
            return;
        }
        int dotPos = m_em.indexOf (".");
        int dotPos2 = m_em.lastIndexOf (".");
        m_valid = dotPos == dotPos2;
        if (!m_valid) {
            return;
        }
        if (dotPos >= 0) {
            validateEM_Regex ("[\\+\\-]{0,1}[9Z,]*[9Z]+[\\.]{1}[9]+[\\+\\-]{0,1}");
            if (!m_valid) {
                return;
            }
        }
        int commaPos = m_em.lastIndexOf (",");
        validateEM_Thsep (commaPos);
        if (!m_valid) {
            return;
        }

        if (commaPos >= 0 && dotPos  >= 0) {
            m_valid = commaPos < dotPos;
        }
        if (!m_valid) {
            return;
        }
        return;

    }

    /**
     * Sign flags and digit counts must be set before createValidation reads them, and
     * createDynamicValidation runs last so it replaces the copy that createValidation stored.
     */
    private void parse() {
        if (m_em == null ||m_em.length () < 1) {
            return;
        }

        // A comma at index 0 does not turn on thousands grouping.
        m_thSep = m_em.indexOf (',') > 0;
        initSigning ();
        countDigits ();
        countDecDigits ();
        createValidation ();

        if(m_dynamic) {
            createDynamicValidation();
        }

        m_maxLength = m_em.length ();
    }

    /**
     * The checks run in a fixed order, so a mask like "+ZZ9-" sets only m_preSign.
     */
    private void initSigning () {
        if (m_em.startsWith ("+")) {
            m_preSign = true;
        } else if (m_em.startsWith ("-")) {
            m_preNegSign = true;
        } else if (m_em.endsWith ("+")) {
            m_postSign = true;
        } else if (m_em.endsWith ("-")) {
            m_postNegSign = true;
        }
    }

    /**
     * When the mask groups thousands, the digit class also admits ',' and '.', and the length
     * bound adds one for every three digits: "Z,ZZ9.99" gives "[0-9,.]{1,5}[.,]{1}[0-9]{1,2}".
     * With no 9 before the point the minimum is zero; with no 9 or Z at all the count is
     * unbounded.
     */
    private void createValidation () {
        m_validation = null;
        if (m_em == null || m_em.length () < 1) {
            return;
        }

        StringBuilder reValidation = new StringBuilder ();
        if (m_preSign || m_preNegSign) {
            reValidation.append ("[\\+\\-]{0,1}");
        }
        reValidation.append ("[0-9");
        if (m_thSep) {
            reValidation.append (',');
            reValidation.append ('.');
        }
        reValidation.append ("]");

        if (m_digits > 0) {
            if (m_nonullDigits > 0) {
                reValidation.append ("{1,");
            } else {
                reValidation.append ("{0,");
            }
            int _l = 0;
            if (m_thSep) {
                _l = m_digits / 3;
            }
            reValidation.append (m_digits + _l);
            reValidation.append ("}");
        } else {
            reValidation.append ("*");
        }

        if (m_decDigits > 0) {
            reValidation.append ("[.,]{1}");
            reValidation.append ("[0-9]{1,");
            reValidation.append (m_decDigits);
            reValidation.append ("}");
        }
        if (m_postSign || m_postNegSign) {
            reValidation.append ("[\\+\\-]{0,1}");
        }
        m_validation = reValidation.toString ();
        m_dynamicValidation = m_validation;
    }

    /**
     * Walks the mask from comma to comma, emitting for each segment an optional group of up to
     * that segment's width of digits followed by T. It then bounds the last integer segment by the
     * remaining width minus any trailing sign and the fraction with its dot. "Z,ZZ9.99" yields
     * "([0-9]{0,1}[T]){0,1}[0-9]{0,3}[D][0-9]{2}", where the fraction needs exactly m_decDigits
     * digits.
     */
    public void createDynamicValidation() {
        m_dynamicValidation = null;
        if (m_em == null || m_em.length () < 1) {
            return;
        }

        StringBuilder reValidation = new StringBuilder ();
        int offset = 0;

        // A '+' mask requires a sign here; a '-' mask allows only an optional minus.
        if (m_preSign || m_preNegSign) {
            offset++;
            reValidation.append(m_preSign ? "[\\+\\-]{1}" : "[\\-]{0,1}");
        }

        int minValue = 0;
        int maxValue = 0;
        int pos = m_em.indexOf(",", offset);
        // A comma at index 0 ends the loop without emitting a group.
        while(pos >= 0 && pos > 0) {
            maxValue = pos-offset;
            minValue = countNines(offset, pos);
           if(minValue > 0) {
               reValidation.append("([0-9]{"+minValue+","+maxValue+"}[T]){1,1}");
           }
           else {
               reValidation.append("([0-9]{"+minValue+","+maxValue+"}[T]){0,1}");
           }
           offset = pos + 1;
           pos = m_em.indexOf(",", offset);
        }

        maxValue = m_em.length()-offset;

        if(m_postNegSign || m_postSign) {
            maxValue--;
        }

        if(m_decDigits > 0) {
            maxValue = maxValue - m_decDigits-1;
        }
        minValue = countNines(offset, offset + maxValue);

        reValidation.append("[0-9]{"+minValue+","+maxValue+"}");

        if (m_decDigits > 0) {
            reValidation.append("[D][0-9]{"+m_decDigits+"}");
        }

        if (m_postSign) {
            reValidation.append("[\\+\\-]{1}");
        } else if (m_postNegSign) {
            reValidation.append("[\\-]{0,1}");
        }
        m_dynamicValidation = reValidation.toString ();
    }

    // no minimum digit count is enforced in the dynamic validation
    private int countNines(int from, int to) {
        return 0;
    }

    /**
     * Scans only up to the first dot, so "ZZ9.99" gives m_digits 3 and m_nonullDigits 1.
     */
    private void countDigits () {
        char[] ems = m_em.toCharArray ();
        m_digits=0;
        m_nonullDigits = 0;
        for (int pos = 0; pos < ems.length; pos++) {
            if (ems [pos] == 'Z' || ems [pos] == '9') {
                m_digits++;
            }
            if (ems [pos]== '9') {
                m_nonullDigits++;
            } else if (ems [pos]== '.') {
                break;
            }
        }
    }

    /**
     * Counts only the 9s after the last dot.
     */
    private void countDecDigits () {
        m_decDigits = 0;
        int pos = m_em.lastIndexOf ('.');
        if (pos >= 0) {
            char[] ems = m_em.toCharArray ();
            for (int _pos = pos+1; _pos < ems.length; _pos++) {
                if (ems [_pos]== '9') {
                    m_decDigits++;
                }
            }
        }
    }

}
