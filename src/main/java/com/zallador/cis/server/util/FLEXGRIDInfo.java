package com.zallador.cis.server.util;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.util.UniqueIdMgmt;

import java.util.HashMap;

/**
 * This class is used to easily create the definition of a flexible grid. It keeps
 * a header FLEXLINE (GRIDCOLHEADERs) and a content FLEXLINE (controls) in sync
 * and rebuilds both when columns are moved.
 */
public class FLEXGRIDInfo implements IGRIDCOLHEADERChangeListener {

    /**
     * The type codes select which add method ColumnDefinition.addControlColumn calls when a column
     * is rebuilt; each value must stay distinct.
     */
    static final int TYPE_FIELD     = 0;
    static final int TYPE_CHECKBOX  = 1;
    static final int TYPE_BUTTON    = 2;
    static final int TYPE_COMBODYN  = 3;
    static final int TYPE_COMBODYN2 = 4;
    static final int TYPE_TOGGLE    = 5;

    /**
     * Adapter passed to every FLEXLINE add call, where the control properties are registered as
     * access path extensions.
     */
    Adapter m_owner;

    /**
     * Maps valueProp to its ColumnDefinition; adding a column twice with the same valueProp keeps
     * only the last definition, and reactOnMove finds definitions by the header propref, which
     * equals valueProp.
     */
    HashMap m_columnDefinitions = new HashMap();

    /**
     * Collection holding the grid lines
     */
    protected GRIDCollection m_lines;


    /**
     * Header line container
     */
    FLEXLINEInfo m_headerFL = new FLEXLINEInfo();

    /**
     * Content lines container
     */
    FLEXLINEInfo m_contentFL = new FLEXLINEInfo();




    //////////////////////////////////////////////////////////////
    ////////////////////////CONSTRUCTOR///////////////////////////
    //////////////////////////////////////////////////////////////

    public FLEXGRIDInfo(Adapter owner){
        // The owner is set before the lines collection is created, so an overriding
        // createLinesGridCollection can already read it.
        m_owner=owner;
        //create the structure
        m_lines=createLinesGridCollection();

        //listen for changes of the column headers
        m_lines.addGridColHeaderChangeListener(this);
    } // constructor


    //////////////////////////////////////////////////////////////
    ////////////////////////PROPERTIES/////////////////////////////
    //////////////////////////////////////////////////////////////

    /** return the GRIDCollection
     */
    public GRIDCollection getLines(){
        // The same collection is handed to every addGridColHeader call, so its sortStatusFor
        // properties are the ones reset there.
        return m_lines;
    }

    /** set the lines
     */
    public void setLines(GRIDCollection coll){
        // Replacing the collection does not move the header change listener from the constructor;
        // reactOnMove keeps listening on the first collection, and later headers write their sort
        // status into the new one.
        m_lines=coll;
    }

    /** returns the headers FLEXLINEInfo
     */
    public FLEXLINEInfo getHeaderFL(){
        return m_headerFL;
    }

    /** return the content lines FLEXLINEInfo
     */
    public FLEXLINEInfo getContentFL(){
        return m_contentFL;
    }

    //////////////////////////////////////////////////////////////
    ///////////////FACADE ADD FLEXLINE ELEMENTS METHODS//////////////
    //////////////////////////////////////////////////////////////

    //FIELD CONTROL
    //**********************************************************

    /**
     * This Method is a Facade to easily Add a FIELD Control at init time
     * on the structure
     *
     * @param valueProp Is the attribute of the control which represents the link to the
     *                  data Collection
     * @param width Is the width of the Title in the grid
     * @param gridColHeaderAddParams A CSV with additional params for the GRIDCOLHEADER
     * @param controlAddParams A CSV with additional params for the Field Control
     */
    public void addFieldColumn(
        String valueProp,
        String width,
        String gridColHeaderAddParams,
        String controlAddParams)
    {

        //NOTE: the gridcolheader params must be addition params, because valueprop and width
        //are added as propref and width automatically:)

        String headerFullParams = buildCompleteCSVForHeader(valueProp, width, gridColHeaderAddParams );
        // Both CSV builders throw an Error when valueProp or width is null, before anything is
        // added to either FLEXLINE.
        String controlFullParams = buildCompleteCSVForControl(valueProp, width, controlAddParams );

        // 1. register Header
        m_headerFL.addGridColHeader(m_owner, m_lines, headerFullParams );

        // 2. register Control
        m_contentFL.addField(m_owner, controlFullParams);


        //register
        m_columnDefinitions.put(
            valueProp,
            new ColumnDefinition(
                TYPE_FIELD,
                valueProp,
                width,
                gridColHeaderAddParams,
                controlAddParams
            )
        );

    }

    //**********************************************************
    //CHECKBOX CONTROL
    //**********************************************************

    /**
     * This Method is a Facade to easily Add a CHECKBOX Control at init time
     * on the structure
     *
     * @param valueProp Is the attribute of the control which represents the link to the
     *                  data Collection
     * @param width Is the width of the Title in the grid
     * @param gridCollHeaderAddParams A CSV with additional params for the GRIDCOLHEADER
     * @param controlAddParams A CSV with additional params for the Checkbox Control
     */
    public void addCheckboxColumn(
        String valueProp,
        String width,
        String gridCollHeaderAddParams,
        String controlAddParams)
    {
        //NOTE: the gridcolheader params must be addition params, because valueprop and width
        //are added as propref and width automatically:)
        String headerFullParams = buildCompleteCSVForHeader(valueProp, width, gridCollHeaderAddParams );
        String controlFullParams = buildCompleteCSVForControl(valueProp, width, controlAddParams );

        // 1. register Header
        m_headerFL.addGridColHeader(m_owner, m_lines, headerFullParams );

        // 2. register Control
        m_contentFL.addCheckbox(m_owner, controlFullParams);


        //register
        m_columnDefinitions.put(
            valueProp,
            new ColumnDefinition(
                TYPE_CHECKBOX,
                valueProp,
                width,
                gridCollHeaderAddParams,
                controlAddParams
            )
        );
    }


    //**********************************************************
    // BUTTON CONTROL
    //**********************************************************

    /** This method is a facade for easyliy Adding a Button Control at init
     * time to the structure.
     * <br>
     * It automatically generates the valueProp for the Button
     */
    public void addButtonColumn(
        String width,
        String methodName,
        String addparams)
    {
        //valueProp is generated as a pseudoGUID
        String valueProp="ID"+UniqueIdMgmt.createPseudoGUID();
        // Without a method name the header params are only "withsorticon;false"; with "sort" they
        // become "sort;withsorticon;false".
        String firstpart="";
        if (methodName!=null && methodName.length()!=0) {
            firstpart=methodName + ";";
        }
        String finalAdd = firstpart + "withsorticon;false";
        // Runs the private overload, which stores the generated valueProp in m_columnDefinitions
        // so the button column is rebuilt with the same id after a move.
        addButtonColumn(valueProp, width, finalAdd, addparams);
    }

    /**
     * This Method is a Facade to easily Add a Button Control at init time
     * on the structure
     *
     * @param valueProp Is the attribute of the control which represents the link to the
     *                  data Collection
     * @param width Is the width of the Title in the grid
     * @param gridColHeaderAddParams A CSV with additional params for the GRIDCOLHEADER
     * @param controlAddParams A CSV with additional params for the Button Control
     */
    private void addButtonColumn(
        String valueProp,
        String width,
        String gridColHeaderAddParams,
        String controlAddParams)
    {

        //NOTE: the gridcolheader params must be addition params, because valueprop and width
        //are added as propref and width automatically:)
        String headerFullParams = buildCompleteCSVForHeader(valueProp, width, gridColHeaderAddParams );
        // The header gets the real width, while the control always gets width 100% so that it
        // fills the header's column.
        String controlFullParams = buildCompleteCSVForControl(valueProp, width, controlAddParams );

        // 1. register Header
        m_headerFL.addGridColHeader(m_owner, m_lines, headerFullParams );

        // 2. register Control
        m_contentFL.addButton(m_owner, controlFullParams);


        //register
        m_columnDefinitions.put(
            valueProp,
            new ColumnDefinition(
                TYPE_BUTTON,
                valueProp,
                width,
                gridColHeaderAddParams,
                controlAddParams
            )
        );
    }



    //**********************************************************
    // COMBODYN
    //**********************************************************

    /**
     * This Method is a Facade to easily Add a Combodyn Control at init
     * time on the structure
     *
     * @param valueProp Is the attribute of the control which represents the link to the
     *                  data Collection
     * @param width Is the width of the Title in the grid
     * @param gridColHeaderAddParams A CSV with additional params for the GRIDCOLHEADER
     * @param controlAddParams A CSV which must contain at least the attributes<br>
     *                      optarrayprop<br>
     *                      opttextprop<br>
     *                      optidprop
     */
    public void addCombodynColumn(
        String valueProp,
        String width,
        String gridColHeaderAddParams,
        String controlAddParams)
    {

        //NOTE: the gridcolheader params must be addition params, because valueprop and width
        //are added as propref and width automatically:)
        String headerFullParams = buildCompleteCSVForHeader(valueProp, width, gridColHeaderAddParams );
        // controlAddParams must hold optarrayprop, opttextprop and optidprop, or addCombodyn
        // throws an Error after the header has already been added.
        String controlFullParams = buildCompleteCSVForControl(valueProp, width, controlAddParams );

        // 1. register Header
        m_headerFL.addGridColHeader(m_owner, m_lines, headerFullParams );

        // 2. register Control
        m_contentFL.addCombodyn(m_owner, controlFullParams);


        //register
        m_columnDefinitions.put(
            valueProp,
            new ColumnDefinition(
                TYPE_COMBODYN,
                valueProp,
                width,
                gridColHeaderAddParams,
                controlAddParams
            )
        );
    }


    //**********************************************************
    // COMBODYN2
    //**********************************************************

    /**
     * This Method is a Facade to easily Add a Combodyn2 Control at init
     * time on the structure. A combodyn2 control is a special combodyns in
     * which you just need to pass the
     * valueprop where the madatory dataStructure must be located
     *
     * @param valueProp Is the attribute of the control which represents the link to the
     *                  data Collection
     * @param width Is the width of the Title in the grid
     * @param gridColHeaderAddParams A CSV with additional params for the GRIDCOLHEADER
     * @param controlAddParams A CSV which must contain at least the attribute validvaluesprop<br>
     *
     * parameters:
     * validvaluesprop: the attribute name (fe. businessROLE) which will be used in the gridcollectiondata
     *                  to store an array of available values (id & name) and the currently selected value(s) (id's).
     * griddataprop: the prefix used to access the dataStructure (fe. aRISStateofMindFrom.radioButtons2)
     * renderasfield: us FieldCombobox for single select if this param is set to true
     *
     */
    public void addCombodyn2Column(
        String valueProp,
        String width,
        String gridColHeaderAddParams,
        String controlAddParams)
    {


        // controlAddParams must hold validvaluesprop, or addCombodyn2 throws an Error after the
        // header has already been added.
        String headerFullParams = buildCompleteCSVForHeader(valueProp, width, gridColHeaderAddParams );
        String controlFullParams = buildCompleteCSVForControl(valueProp, width, controlAddParams );

        // 1. register Header
        m_headerFL.addGridColHeader(m_owner, m_lines, headerFullParams );

        // 2. register Control
        m_contentFL.addCombodyn2(m_owner, controlFullParams);


        //register
        m_columnDefinitions.put(
            valueProp,
            new ColumnDefinition(
                TYPE_COMBODYN2,
                valueProp,
                width,
                gridColHeaderAddParams,
                controlAddParams
            )
        );
    }

    //**********************************************************
    //TOGGLE CONTROL
    //**********************************************************

    /**
     * This Method is a Facade to easily Add a TOGGLE Control at init time
     * on the structure
     *
     * @param valueProp Is the attribute of the control which represents the link to the
     *                  data Collection
     * @param width Is the width of the Title in the grid
     * @param gridCollHeaderAddParams A CSV with additional params for the GRIDCOLHEADER
     * @param controlAddParams A CSV with additional params for the Toggle Control
     */
    public void addToggleColumn(
        String valueProp,
        String width,
        String gridCollHeaderAddParams,
        String controlAddParams)
    {
        //NOTE: the gridcolheader params must be addition params, because valueprop and width
        //are added as propref and width automatically:)
        String headerFullParams = buildCompleteCSVForHeader(valueProp, width, gridCollHeaderAddParams );
        // Header and control are added in the same order for every column, so position i in the
        // header FLEXLINE matches position i in the content FLEXLINE.
        String controlFullParams = buildCompleteCSVForControl(valueProp, width, controlAddParams );

        // 1. register Header
        m_headerFL.addGridColHeader(m_owner, m_lines, headerFullParams );

        // 2. register Control
        m_contentFL.addToggle(m_owner, controlFullParams);

        //register
        m_columnDefinitions.put(
            valueProp,
            new ColumnDefinition(
                TYPE_TOGGLE,
                valueProp,
                width,
                gridCollHeaderAddParams,
                controlAddParams
            )
        );
    }


    //////////////////////////////////////////////////////////////
    /////////////////////ADDITIONAL METHOD///////////////////////
    //////////////////////////////////////////////////////////////

   /**
    * This method clears the structure, including all saved column definitions.
    */
    public void clearColumnStructure(){
        //clear Columns/Rows
        m_headerFL.clear();
        // Both FLEXLINEs renew their change index here and keep their current control type string
        // as the previous one, so getStable compares with this structure.
        m_contentFL.clear();

        //clear all saved columnDefinitions
        m_columnDefinitions.clear();

    }


    //////////////////////////////////////////////////////////////
    ////////////GRIDCOLHEADER LISTENER IMPLEMENTATION//////////////
    //////////////////////////////////////////////////////////////

    /**
     * Context menu requests are not handled.
     */
    @Override
    public void reactOnContextMenuRequest(ISSSARRAYInfo array, GRIDCOLHEADERInfo columnheader){
        //do nothing
    }

    /**
     * This method updates the whole column structure (columnheader +
     * columns) so that width eventually changed are set the right way.
     */
    @Override
    public void reactOnMove(ISSSARRAYInfo array, GRIDCOLHEADERInfo[] columnheaders){
        //clear Content and Headerfield lines
        m_headerFL.clear();
        // Both lines are emptied first because addControlColumn appends; without this each column
        // would appear twice.
        m_contentFL.clear();

        //re-add
        for (int i=0; i<columnheaders.length; i++){
            // Headers without a propref are skipped, so they vanish from the rebuilt structure.
            if  (columnheaders[i].getPropref() != null){
                // Only columns added through this class have a definition; any other header is
                // dropped during the rebuild.
                ColumnDefinition cd=(ColumnDefinition)m_columnDefinitions.get(columnheaders[i].getPropref());

                // The rebuild goes through the public add methods, so it also calls put again on
                // m_columnDefinitions with the same valueProp key.
                if (cd!=null){
                    //set the new width
                    cd.setWidth(columnheaders[i].getWidth());
                    //now add taking the readded width
                    cd.addControlColumn();
                }
            }
        }
    }

    /**
     * Resizing is not handled.
     */
    @Override
    public void reactOnResize(ISSSARRAYInfo array, GRIDCOLHEADERInfo[] columnheaders){
        //do nothing
    }

    /**
     * This method is the method which is called when the doubleClick Event is
     * fired. Nothing is done here.
     */
    @Override
    public void reactOnDoubleClick(ISSSARRAYInfo array, GRIDCOLHEADERInfo colHeader, GRIDCOLHEADERInfo[] array2){
        //do nothing
    }



    //////////////////////////////////////////////////////////////
    /////////////CUSTOMIZABLE STRUCTURE CREATION METHODS///////////
    //////////////////////////////////////////////////////////////


    /**
     * Overwrite this in the derived class to customize the lines collection
     */
    protected GRIDCollection createLinesGridCollection () {
        // Called from the constructor before a subclass's fields are initialised, so an override
        // must not depend on them.
        return (new GRIDCollection());
    }
    //////////////////////////////////////////////////////////////
    ////////////CSV format Conversion methods////////////
    //////////////////////////////////////////////////////////////

    /**
     * This method composes the CSV string which will be used to define
     * the FLEXLINE Control to use inside of a GRIDCOLHEADER
     */
    private String buildCompleteCSVForControl(
        String valueprop,
        String width,
        String addparams)
    {
        //two compulsory params
        if (valueprop == null) throw new Error ("VALUEPROP is not set");
        //-----
        if (width == null) throw new Error ("WIDTH is not set");

        // Example: valueprop "name" with addparams "maxlength;10" gives
        // "valueprop;name;width;100%;noborder;true;maxlength;10".
        StringBuffer prepared = new StringBuffer();
        prepared.append("valueprop;"+valueprop);
        // The width argument is ignored here; it is checked for null only. The column width is set
        // on the header.
        prepared.append(";width;100%");     //width are set to 100%
        prepared.append(";noborder;true");  //noborder is always true

        //add Additional params if any, at the end
        if (addparams != null && addparams.trim().length() != 0){
            // Additional params made only of blanks are dropped, so no empty trailing pair is
            // appended.
            prepared.append(";");
            prepared.append(addparams);
        }


        return prepared.toString();
    }

    /**
     * This method composes the CSV string which will be used to define
     * the Grid Header (propref, width, ...).
     */
    private String buildCompleteCSVForHeader(
        String valueprop,
        String width,
        String addparams)
    {
        //two compulsory params
        if (valueprop == null) throw new Error ("VALUEPROP is not set");
        //-----
        if (width == null) throw new Error ("WIDTH is not set");

        // Example: valueprop "name", width "120" and no addparams gives "propref;name;width;120".
        StringBuffer prepared = new StringBuffer();
        //mapping stuff on the buffer
        prepared.append("propref;"+valueprop);
        // The propref equals the control's valueprop; reactOnMove uses it to find the
        // ColumnDefinition again.
        prepared.append(";width;"+width);

        //add Additional params if any, at the end
        if (addparams != null && addparams.trim().length() != 0){
            prepared.append(";");
            prepared.append(addparams);
        }

        return prepared.toString();

    }



    //////////////////////////////////////////////////////////////
    ///////////////////PRIVATE INNER CLASSES//////////////////////
    //////////////////////////////////////////////////////////////

    private class ColumnDefinition{

        /**
         * Holds the arguments of the public add call, with the header and control params as
         * passed, so the column can be added again with a new width.
         */
        int m_type;
        String m_valueprop;
        String m_width;
        String m_gridcolheaderAddParams;
        String m_controlAddParams;


        /**
         * For button columns headerAddParams already contains the method name and
         * "withsorticon;false".
         */
        public ColumnDefinition(
            int type,
            String valueProp,
            String width,
            String headerAddParams,
            String controlAddParams)
        {
            m_type=type;
            m_valueprop=valueProp;
            m_width=width;
            m_gridcolheaderAddParams=headerAddParams;
            m_controlAddParams=controlAddParams;
        }//constructor

        public void setWidth(String newWidth){
            // Only the width changes on a move; type, properties and params stay the same.
            m_width=newWidth;
        }

        public void addControlColumn(){
            // A type with no matching case adds nothing, so that column is dropped from the
            // rebuilt structure.
            switch (m_type){
                case(TYPE_FIELD):
                    addFieldColumn(m_valueprop, m_width, m_gridcolheaderAddParams, m_controlAddParams);
                    break;
                case(TYPE_CHECKBOX):
                    addCheckboxColumn(m_valueprop, m_width, m_gridcolheaderAddParams, m_controlAddParams);
                    break;
                case(TYPE_BUTTON):
                    addButtonColumn(m_valueprop, m_width, m_gridcolheaderAddParams, m_controlAddParams);
                    break;
                case(TYPE_COMBODYN):
                    addCombodynColumn(m_valueprop, m_width, m_gridcolheaderAddParams, m_controlAddParams);
                    break;
                case(TYPE_COMBODYN2):
                    addCombodyn2Column(m_valueprop, m_width, m_gridcolheaderAddParams, m_controlAddParams);
                    break;
                case(TYPE_TOGGLE):
                    addToggleColumn(m_valueprop, m_width, m_gridcolheaderAddParams, m_controlAddParams);
                    break;
            }
        }
    }//inner class

}
