package com.zallador.cis.server.util;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * This class holds the controls of a FLEXLINE definition. Each added control
 * is stored as a CSV parameter string and its properties are registered
 * as access path extensions at the adapter.
 */
public class FLEXLINEInfo {

    /**
     * This Index can be used to check if the structure has been altered.
     * It is renewed whenever a control is added or the structure is cleared.
     */
    private long m_changeIndex;

    /**
     * The Content to be rendered.
     * Do not use directly!
     */
    ArrayList m_controls;

    /**
     * Concatenation of the control types added since the last clear, and
     * the one before the last clear. Used to detect if the structure is stable.
     */
    private String m_stableString;
    /**
     * Starts as "" like m_stableString, so getStable returns true before anything is added.
     */
    private String m_prevStableString;

    /**
     * This boolean flag indicates if java notation must be applied to sort
     * property names.
     */
    private boolean m_javaNotationForSortprop;

    //////////////////////////////////////////////////////////////
    /////////////////////CONSTRUCTOR//////////////////////////////
    //////////////////////////////////////////////////////////////

    public FLEXLINEInfo() {

        // Every structural change sets a new session-unique id, so a different id means the
        // controls changed.
        m_changeIndex=UniqueIdMgmt.createSessionUniqueId();

        m_controls = new ArrayList();

        m_stableString="";
        m_prevStableString="";

        m_javaNotationForSortprop=true;
    }

    //////////////////////////////////////////////////////////////
    /////////////////////PROPERTIES///////////////////////////////
    //////////////////////////////////////////////////////////////

    /**
     * Returns the index which can be used to check if the structure has been altered.
     */
    public long getChangeIndex() {

        return m_changeIndex;
    }

    public void setChangeIndex(long changeIndex) {

        m_changeIndex=changeIndex;
    }

    //////////////////////////////////////////////////////////////

    /**
     * Returns an array of all the FLEXLINE controls
     */
    public Object[] getControls() {
        // The array is a new one; changes to it do not affect m_controls.
        return m_controls.toArray();
    }


    /**
     * Returns a FLEXLINE control at the given index.
     */
    public Object getControl(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size-1.
        return m_controls.get(i);
    }


    /**
     * Returns true if the current control types equal the ones before the last clear
     */
    public boolean getStable() {
        // Only the concatenated type names are compared: adding "field" then "button" gives
        // "fieldbutton", which does not equal "buttonfield".
        return m_stableString.equals(m_prevStableString) ? true : false;
    } // stable

    /**
     * This method can be used to use non-java notation for sort property names.
     * Which means that the property name is appended to the sort property name
     * as it is, without upper casing its first character.
     */
    public void setJavaNotationForSortprop(boolean value){
        m_javaNotationForSortprop=value;
    }

    //////////////////////////////////////////////////////////////

    /**
     * Clear the structure. The changeindex is renewed and the current
     * stable string is kept as the previous one.
     */
    public void clear() {
        //remove all controls
        m_controls.clear();

        //new:destroy changeindex
        m_changeIndex=UniqueIdMgmt.createSessionUniqueId();

        //reset stable flag
        m_prevStableString=m_stableString;
        // Clearing twice without any adds in between makes both strings empty, so the structure
        // then counts as stable.
        m_stableString="";
    }// clear


    //////////////////////////////////////////////////////////////
    ///////////////////ADD METHODS/////////////////////////////////
    //////////////////////////////////////////////////////////////

    /**
     * Add a Field control
     */
    public void addField(Adapter owner, String params) {


        // set a default contextmenu event, if it is not provided by users!
        //
        // if contextmenu==true and no specific contextmenu method specified,
        //    then the contextmenu method reactOnContextMenu<Valueprop> is used for the column
        String [] tokens = CSVManager.decodeString(params);
        // A trailing name with no value is ignored here; addControl later logs such input as an
        // error.
        HashMap h = new HashMap();
        for(int i=0; i<tokens.length; i+=2) {
            if ((i+1)< tokens.length)
                h.put(tokens[i], tokens[i+1]);
        }

        String valueProp = (String)h.get("valueprop");

        String thisControlCanDoContextMenu = (String)h.get("contextmenumethod");
        String doContext = (String)h.get("contextmenu");

        // The default method is added only if contextmenu is "true", ignoring case, and no
        // contextmenumethod is given.
        if (
            null != valueProp &&
            valueProp.length() > 0 &&
            ( null == thisControlCanDoContextMenu && "true".equalsIgnoreCase(doContext) )
            ) {

            // Example: valueProp "status" appends ";contextmenumethod;reactOnContextMenuStatus" to
            // the params.
            if (!params.endsWith(";"))
                params += ";";
            params += "contextmenumethod;reactOnContextMenu"+StringMgmt.firstCharToUpperCase(valueProp);
        }


        addControl(owner, "field", params);
    }

    /**
     * Add a DateInput control
     */
    public void addDateInput(Adapter owner, String params) {

        addControl(owner, "dateinput", params);
    }

    /**
     * Add a Textout control
     */
    public void addTextout(Adapter owner, String params) {

        addControl(owner, "textout", params);
    }

    /**
     * Add a Imageout control
     */
    public void addImageout(Adapter owner, String params) {

    	addControl(owner, "imageout", params);
    }

    /**
     * Add a Text or Description control.
     * Note: Only height instead of rows is allowed.
     */
    public void addText(Adapter owner, String params) {
    	// params is checked before the case-folding search, which would otherwise fail on null.
    	if(params == null)
    		throw new RuntimeException("ERROR: parameter params must not be null");
    	// The check is a substring search, so a value containing "height;" also passes.
    	if(StringMgmt.toLowerCase(params).indexOf("height;") < 0) // This attribute is mandatory!
    		throw new RuntimeException("ERROR: attribute height is not set. Pls specify a height.");
    	// "rows" is found either as the first name or after a separator; a name that only ends in
    	// "rows" also matches the second check.
    	if(StringMgmt.toLowerCase(params).indexOf("rows;") == 0 || StringMgmt.toLowerCase(params).indexOf(";rows;") > 0)
    		throw new RuntimeException("ERROR: attribute rows is not allowed in FLEXLINE. Pls use attribute height.");
    	addControl(owner, "text", params);
    }

    /**
     * Add a Tds control
     */
    public void addTds(Adapter owner, String params) {

        addControl(owner, "tds", params);
    }

    /**
     * Add a Button control
     */
    public void addButton(Adapter owner, String params) {

        addControl(owner, "button", params);
    }

    /**
     * Add a Methodlink control
     */
    public void addMethodlink(Adapter owner, String params) {

        addControl(owner, "methodlink", params);
    }

    /**
     * Add a Label control
     */
    public void addLabel(Adapter owner, String params) {

        addControl(owner, "label", params);
    }

    /**
     * Add a CheckBox control
     */
    public void addCheckbox(Adapter owner, String params) {

        addControl(owner, "checkbox", params);
    }


    /**
     * Add an Icon control. Either image or imageprop must be set.
     */
    public void addICON(Adapter owner, String params) {

        // Unlike addField, an odd token count makes tokens[i+1] throw
        // ArrayIndexOutOfBoundsException.
        String [] tokens = CSVManager.decodeString(params);
        HashMap h = new HashMap();
        for(int i=0; i<tokens.length; i+=2)
            h.put(tokens[i], tokens[i+1]);

        String image = (String)h.get("image");
        String imageprop = (String)h.get("imageprop");
        // At least one of image or imageprop must be present; giving both is allowed.
        if(image == null && imageprop == null)
            throw new Error("ERROR: Both image and imageprop attributes are null. Please, specify one of these attributes.");

        addControl(owner, "icon", params);
    }

    /**
     * Add a Combodyn control and register its option properties.
     */
    public void addCombodyn(Adapter owner, String params) {

        String [] tokens = CSVManager.decodeString(params);
        HashMap h = new HashMap();
        for(int i=0; i<tokens.length; i+=2)
            h.put(tokens[i], tokens[i+1]);

        String optarrayprop = (String)h.get("optarrayprop");
        if(optarrayprop == null)
            throw new Error("Attribute optarrayprop is not set");
        // Every option path is registered at the adapter before the control is stored.
        owner.addAccessPathExtension(optarrayprop);

        String opttextprop  = (String)h.get("opttextprop");
        if(opttextprop == null)
            throw new Error("Attribute opttextprop is not set");
        owner.addAccessPathExtension(optarrayprop+"."+opttextprop);

        String optidprop    = (String)h.get("optidprop");
        if(optidprop == null)
            throw new Error("Attribute optidprop is not set");
        owner.addAccessPathExtension(optarrayprop+"."+optidprop);

        // The fixed id and name paths are registered in addition to the configured optidprop and
        // opttextprop.
        owner.addAccessPathExtension(optarrayprop+".id");
        owner.addAccessPathExtension(optarrayprop+".name");

        addControl(owner, "combodyn", params);
    }

    /**
     * Add a Combo Box control.
     * This Combobox is based on special dataStructure.
     *
     * parameters:
     * validvaluesprop: the attribute name (fe. businessROLE) which will be used in the gridcollectiondata
     *                  to store an array of available values and the currently selected value(s).
     * griddataprop: the prefix used to access the dataStructure (fe. aRISStateofMindFrom.radioButtons2)
     * renderasfield: us FieldCombobox for single select if this param is set to true
     */
    public void  addCombodyn2(Adapter owner, String params) {

        String [] tokens = CSVManager.decodeString(params);
        HashMap h = new HashMap();
        for(int i=0; i<tokens.length; i+=2)
            h.put(tokens[i], tokens[i+1]);


        //
        // attribute names
        //
        //the validvalues are always stored in the griddata attributes
        String validvaluesname = (String)h.get("validvaluesprop");
        // Throws an Error before any access path is registered or a control is added.
        if(validvaluesname == null)
            throw new Error("Attribute validvaluesprop is not set");

        // Example: griddataprop "a.b" with validvaluesprop "role" registers "a.b.items.role",
        // "a.b.items.role.items.id" and "a.b.items.role.items.name".
        String griddataroot = (String)h.get("griddataprop");
        if(griddataroot == null)
            griddataroot = "";
        else {
            //automatically build of the assumed structure
            griddataroot += ".items.";

        }

        owner.addAccessPathExtension(griddataroot + validvaluesname);
        owner.addAccessPathExtension(griddataroot + validvaluesname + ".items.id");
        owner.addAccessPathExtension(griddataroot + validvaluesname + ".items.name");

        //
        // add attributes to params
        //

        //adding the attribute that defines the currently selected items
        String newparams;
        // optarrayprop is appended twice; the control thus receives both the selected value path
        // and the ".items" path in this order.
        newparams = params + ";optarrayprop;"   + validvaluesname;
        //adding the attribute that defines all possible items
        newparams = newparams + ";optarrayprop;" + validvaluesname + ".items";
        //add the idprop
        newparams = newparams + ";optidprop;"    + "id";
        // Example: validvaluesprop "role" adds "changeindexprop;role.changeIndex".
        newparams = newparams + ";changeindexprop;" + validvaluesname + ".changeIndex";
        //add the textprop
        newparams = newparams + ";opttextprop;"  + "name";

        String new_params2 = (String)h.get("renderasfield");
        // Only the exact lower-case string "true" switches to the field rendering.
        if(new_params2 != null && new_params2.equals("true")){
            boolean takeoutIcon = false;
            // The popup icon flag is read from the global CISConfig each time a control is added.
            if (CISConfig.getInstance().getTakeoutFieldPopupIcon()){
                takeoutIcon = true;
            }
            // Goes through addField, so the control is stored as type "field" and a default
            // context menu method can also be added.
            addField(owner, newparams + ";popupmethod;openIdValueCombo;popupinputonly;true;textidmode;2;takeoutfieldpopupicon;"+takeoutIcon+"");
        } else {
            addControl(owner, "combodyn", newparams);
        }
    }


    /**
     * Add a GridColHeader control, overwriting the sort status.
     */
    public void addGridColHeader(Adapter owner, Object collection, String params) {

        // Always resets the sort status, even when a value is set already.
        addGridColHeader(owner, collection, params, true);
    }


    /**
     * Add a GridColHeader control
     * @param overwriteSortStatus if true, the sort status property is reset even if it already has a value
     */
    public void addGridColHeader(Adapter owner, Object collection, String params, boolean overwriteSortStatus) {

        // decode params
        String [] tokens = CSVManager.decodeString(params);

        // get values into hash
        HashMap h = new HashMap();
        // An odd number of tokens throws ArrayIndexOutOfBoundsException here.
        for(int i=0; i<tokens.length; i+=2)
            h.put(tokens[i], tokens[i+1]);

        // get propref
        String propref = (String)h.get("propref");
        // An empty propref passes this check, but substring(0, 1) below then throws.
        if(propref == null)
            throw new Error("Attribute PROPREF is not set");

        //add the sortpropery
        String sortstatusprefix = "sortStatusFor";
        String sortstatusprop;
        if (m_javaNotationForSortprop) {
            // Example: propref "name" gives "sortStatusForName" in java notation, and
            // "sortStatusForname" without it.
            sortstatusprop = sortstatusprefix + StringMgmt.toUpperCase(propref.substring(0, 1)) + propref.substring(1, propref.length());
        } else {
            sortstatusprop = sortstatusprefix + propref;
        }

        // The sort status is set to "" only on GRIDCollection or TREECollection; other collections
        // and null are skipped.
        if (collection!=null && collection instanceof GRIDCollection) {
            Object sortstatusvalue = ((GRIDCollection)collection).getPropertyValue(sortstatusprop);
            // Without overwrite, an existing non-empty sort status is kept, so the current sort
            // survives a rebuild.
            if ( sortstatusvalue==null ||
                    sortstatusvalue.equals("") || overwriteSortStatus) {
                ((GRIDCollection)collection).setPropertyValue(sortstatusprop, "");
            }//if
        }
        if (collection!=null && collection instanceof TREECollection) {
            Object sortstatusvalue = ((TREECollection)collection).getPropertyValue(sortstatusprop);
            if ( sortstatusvalue==null ||
                    sortstatusvalue.equals("") || overwriteSortStatus) {
                ((TREECollection)collection).setPropertyValue(sortstatusprop, "");
            }//if
        }
        // The header is added as a control like any other, so it also changes the stable string
        // and the change index.
        addControl(owner, "gridcolheader", params);
    }

    /**
     * Add a Toggle control
     */
    public void addToggle(Adapter owner, String params) {

        addControl(owner, "toggle", params);
    }




    /**
     * Workhorse for the Add-FormInputStructures
     */
    private void addControl(Adapter owner, String fitype, String params) {


        // Every add method ends here, so every control changes the stable string and the change
        // index.
        FLEXLINEControlInfo slci = new FLEXLINEControlInfo(fitype, params);
        m_controls.add(slci);

        //sum controls to create stable string
        m_stableString+=fitype;

        //new:destroy changeindex
        m_changeIndex=UniqueIdMgmt.createSessionUniqueId();

        //parse params if any is a valueprop and add it
        String[]previous;
        String name,value;
        // Pairs are parsed again here so that each value whose name ends in "prop" becomes an
        // access path extension.
        previous = CSVManager.decodeString(params);

        // With an odd token count the last index fails, the error is logged, and the control stays
        // added.
        for (int i=0; i<previous.length; i=i+2){
            try {
                name = previous[i];
                value = previous[i+1];
                // This matches every name ending in "prop", including propref, optarrayprop and
                // validvaluesprop.
                if(name.endsWith("prop")) {

                    //register extension
                    owner.addAccessPathExtension(value);
                }//if
            } catch (Throwable t){
                ServerLog.append("E","FLEXLINEInfo.addControl(): Wrong number of parameter passed: "+params);
            }
        }

    }

    /**
     * A single control of the FLEXLINE, kept as its CSV parameter string.
     */
    public class FLEXLINEControlInfo {
        private String m_params;
        public String getParams() { return m_params; }
        public FLEXLINEControlInfo(String fitype, String params) {
            // Example: type "field" with "valueprop;x" is stored as "CONTROL;field;valueprop;x".
            m_params = "CONTROL;"+fitype+";"+params;
        }
    }



}
