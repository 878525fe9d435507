/*
 * Holds five fixed lists of relative paths to JavaScript libraries. Each list is a public array in
 * its written order, mirrored in a package-private HashSet for membership checks. Each static
 * block fills one array and then copies it into its set. The blocks run once, in source order,
 * when the class is initialized. Every path starts with ../HTMLBasedGUI/general/, so a set lookup
 * only matches a string written in exactly that form, with the same case.
 */
package com.zallador.cis.gui.generate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists of the JavaScript libraries used by the CIS controls, each kept as an
 * array and as a set for lookups.
 */
public class JSLibUtil
{
    /**
     * Only the reference is final: any caller can still replace an element, and the matching set
     * would not follow such a change because it is built once.
     */
    public static final String[] s_ciscentral;
    /**
     * Package-private and not final, assigned only in the static block below; it holds the same
     * nine paths as s_ciscentral.
     */
    static Set<String> m_ciscentral;

    static
    {
        try
        {
            s_ciscentral = new String[] {"../HTMLBasedGUI/general/central.js",
                    "../HTMLBasedGUI/general/FIELDCentral.js",
                    "../HTMLBasedGUI/general/DATATYPECentral.js",
                    "../HTMLBasedGUI/general/POPUPVALUESCentral.js",
                    "../HTMLBasedGUI/general/ROLLOVERCentral.js",
                    "../HTMLBasedGUI/general/STATUSBARCentral.js",
                    "../HTMLBasedGUI/general/CONTEXTMENUCentral.js",
                    "../HTMLBasedGUI/general/TRCentral.js",
                    "../HTMLBasedGUI/general/TITLEBARCentral.js"};
            // HashSet copies the elements out of the Arrays.asList view, so the set is a separate
            // collection from the array; with nine distinct paths it has nine entries, like the
            // array.
            m_ciscentral = new HashSet<String>(Arrays.asList(s_ciscentral));
        }
        catch (JSLibUtilException te)
        {
            throw te;
        }
    }

    /**
     * Twenty-two paths, beginning with csc.js and cscmoz.js ahead of the individual control
     * libraries.
     */
    public static final String[] s_cisbasic;
    static Set<String> m_cisbasic;

    static
    {
        try
        {
            s_cisbasic = new String[] {"../HTMLBasedGUI/general/csc.js",
                    "../HTMLBasedGUI/general/cscmoz.js",
                    "../HTMLBasedGUI/general/PAGEControls.js",
                    "../HTMLBasedGUI/general/INTPOPUPControls.js",
                    "../HTMLBasedGUI/general/SUBCISPAGEControls.js",
                    "../HTMLBasedGUI/general/HOTKEYControls.js",
                    "../HTMLBasedGUI/general/AREAControls.js",
                    "../HTMLBasedGUI/general/BREADCRUMBControls.js",
                    "../HTMLBasedGUI/general/LABELControls.js",
                    "../HTMLBasedGUI/general/FIELDControls.js",
                    "../HTMLBasedGUI/general/CHECKBOXControls.js",
                    "../HTMLBasedGUI/general/METHODLINKControls.js",
                    "../HTMLBasedGUI/general/HDISTControls.js",
                    "../HTMLBasedGUI/general/POPUPVALUESControls.js",
                    "../HTMLBasedGUI/general/VALIDATIONRules.js",
                    "../HTMLBasedGUI/general/ICONControls.js",
                    "../HTMLBasedGUI/general/HELPICONControls.js",
                    "../HTMLBasedGUI/general/BUTTONControls.js",
                    "../HTMLBasedGUI/general/TEXTOUTControls.js",
                    "../HTMLBasedGUI/general/TEXTGRIDControls.js",
                    "../HTMLBasedGUI/general/COLORSELECTIONControls.js",
                    "../HTMLBasedGUI/general/SCROLLControls.js"};
            // Built the same way as m_ciscentral; all 22 paths are distinct, so the set also has
            // 22 entries.
            m_cisbasic = new HashSet<String>(Arrays.asList(s_cisbasic));
        }
        catch (JSLibUtilException te)
        {
            throw te;
        }
    }

    /**
     * Thirty-six array entries for the advanced controls; the set below ends up smaller.
     */
    public static final String[] s_cisadvanced;
    static Set<String> m_cisadvanced;

    static
    {
        try
        {
            s_cisadvanced = new String[] {"../HTMLBasedGUI/general/BUTTONLISTControls.js",
                    "../HTMLBasedGUI/general/RADIOBUTTONControls.js",
                    "../HTMLBasedGUI/general/SPLITControls.js",
                    "../HTMLBasedGUI/general/COMBOControls.js",
                    "../HTMLBasedGUI/general/DATEINPUTControls.js",
                    "../HTMLBasedGUI/general/GRIDCOLHEADERControls.js",
                    "../HTMLBasedGUI/general/IMAGEOUTControls.js",
                    "../HTMLBasedGUI/general/ICONLISTControls.js",
                    "../HTMLBasedGUI/general/RESIZABLEControls.js",
                    "../HTMLBasedGUI/general/SELECTORControls.js",
                    "../HTMLBasedGUI/general/SLIDERControls.js",
                    "../HTMLBasedGUI/general/STRControls.js",
                    "../HTMLBasedGUI/general/TABLEAREAControls.js",
                    "../HTMLBasedGUI/general/FLEXLINEControls.js",
                    "../HTMLBasedGUI/general/FILEUPLOADControls.js",
                    "../HTMLBasedGUI/general/TOGGLEControls.js",
                    "../HTMLBasedGUI/general/SUBPAGEControls.js",
                    "../HTMLBasedGUI/general/TREEControls.js",
                    "../HTMLBasedGUI/general/TABSTRIPControls.js",
                    "../HTMLBasedGUI/general/HEADERControls.js",
                    "../HTMLBasedGUI/general/MENUControls.js",
                    "../HTMLBasedGUI/general/MENUControls.js",
                    "../HTMLBasedGUI/general/DLMENUControls.js",
                    "../HTMLBasedGUI/general/TABLE0Controls.js",
                    "../HTMLBasedGUI/general/TEXTControls.js",
                    "../HTMLBasedGUI/general/CELLSPANControls.js",
                    "../HTMLBasedGUI/general/EDITMASKConverter.js",
                    "../HTMLBasedGUI/general/TABSUBPAGESControls.js",
                    "../HTMLBasedGUI/general/MULTISELECTControls.js",
                    "../HTMLBasedGUI/general/TAGCLOUDControls.js",
                    "../HTMLBasedGUI/general/SCHEDULEControls.js",
                    "../HTMLBasedGUI/general/REPORTControls.js",
                    "../HTMLBasedGUI/general/IMAGEVIEWERControls.js",
                    "../HTMLBasedGUI/general/IMAGEVIEWERScrollbars.js",
                    "../HTMLBasedGUI/general/DYNAVISControls.js",
                    "../HTMLBasedGUI/general/TABAREAControls.js"};
            // MENUControls.js occurs twice in the array, so this set holds 35 entries while the
            // array keeps both copies and has 36; counting or iterating the array sees that file
            // twice.
            m_cisadvanced = new HashSet<String>(Arrays.asList(s_cisadvanced));
        }
        catch (JSLibUtilException te)
        {
            throw te;
        }
    }

    /**
     * Seven further libraries, none of which occurs in the basic or advanced lists.
     */
    public static final String[] s_cisspecial;
    static Set<String> m_cisspecial;

    static
    {
        try
        {
            s_cisspecial = new String[] {"../HTMLBasedGUI/general/DATEINPUT2Controls.js",
                    "../HTMLBasedGUI/general/AUTOCOMPLETEControls.js",
                    "../HTMLBasedGUI/general/RCHARTControls.js",
                    "../HTMLBasedGUI/general/OPENSTREETMAPControls.js",
                    "../HTMLBasedGUI/general/MARKERControls.js",
                    "../HTMLBasedGUI/general/MAPLAYERControls.js",
                    "../HTMLBasedGUI/general/ANIMATIONControls.js"};
            // Seven distinct paths, so the set has seven entries.
            m_cisspecial = new HashSet<String>(Arrays.asList(s_cisspecial));

        }
        catch (JSLibUtilException te)
        {
            throw te;
        }

    }

    /**
     * Twenty-two paths: the BM_ libraries plus csc.js, PAGEControls.js, HOTKEYControls.js and
     * SUBCISPAGEControls.js, which also occur in s_cisbasic.
     */
    public static final String[] s_cisbmobile;
    static Set<String> m_cisbmobile;

    static
    {
        try
        {
            s_cisbmobile = new String[] {"../HTMLBasedGUI/general/csc.js",
                    "../HTMLBasedGUI/general/PAGEControls.js",
                    "../HTMLBasedGUI/general/HOTKEYControls.js",
                    "../HTMLBasedGUI/general/BM_ALERTControls.js",
                    "../HTMLBasedGUI/general/BM_BUTTONControls.js",
                    "../HTMLBasedGUI/general/BM_CHECKBOXControls.js",
                    "../HTMLBasedGUI/general/BM_RADIOBUTTONControls.js",
                    "../HTMLBasedGUI/general/BM_FIELDControls.js",
                    "../HTMLBasedGUI/general/BM_ICONControls.js",
                    "../HTMLBasedGUI/general/BM_IMAGEOUTControls.js",
                    "../HTMLBasedGUI/general/BM_IHTMLControls.js",
                    "../HTMLBasedGUI/general/BM_LABELControls.js",
                    "../HTMLBasedGUI/general/BM_MEDIAControls.js",
                    "../HTMLBasedGUI/general/BM_NAVBARControls.js",
                    "../HTMLBasedGUI/general/BM_PAGEHEADERControls.js",
                    "../HTMLBasedGUI/general/BM_PANELControls.js",
                    "../HTMLBasedGUI/general/BM_FORMControls.js",
                    "../HTMLBasedGUI/general/BM_TABControls.js",
                    "../HTMLBasedGUI/general/BM_SIMPLEGRIDControls.js",
                    "../HTMLBasedGUI/general/SUBCISPAGEControls.js",
                    "../HTMLBasedGUI/general/BM_SUBPAGEControls.js",
                    "../HTMLBasedGUI/general/BM_TEXTControls.js"};
            // This set is separate from m_cisbasic, so a shared path such as csc.js is found in
            // both sets.
            m_cisbmobile = new HashSet<String>(Arrays.asList(s_cisbmobile));
        }
        catch (JSLibUtilException te)
        {
            throw te;
        }
    }
}
