/*
 * Adapts the editor model for the Eclipse plugins by keeping UI state flags and by exchanging the
 * selected control's attributes as an XML string. getCistagAttributes builds that string from the
 * attribute categories of the last selected node through ControlAttributesXSDLoader.
 * setCistagAttributes parses such a string and passes the name/value pairs to setAttributeValues.
 * Undo and redo flags are copied from the base class callbacks and exposed as "true"/"false"
 * strings. At the end of each invoke phase the paste flag is refreshed from the session context,
 * and a pending marker position is turned into a control selection.
 */
package com.zallador.cis.editor;

import com.zallador.cis.editor.sdo.ControlAttributesXSDLoader;
import com.zallador.cis.editor.sdo.cis.controlattrs.AttrinfoType;
import com.zallador.cis.editor.sdo.cis.controlattrs.Category;
import com.zallador.cis.editor.sdo.cis.controlattrs.Controlattrs;
import com.zallador.cis.editor.sdo.cis.controlattrs.ValidvalueType;
import com.zallador.cis.server.util.TABSTRIPItem;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Editor model specialized for the eclipse plugins.
 * 
 */
public class EclipseEditorModel6 extends EditorModel6

{
	/**
	 * Pending selection index: a value above 0 is applied once at invoke phase end and then reset
	 * to 0, so 0 or below means nothing is pending.
	 */
	private int m_markerPos  = 0;
	private boolean m_hiddenFields  = false;
	/**
	 * Mirrors the last value passed to canExecuteUndo, or a value set through setCanUndo.
	 */
	private boolean m_canUndo  = false;
	private boolean m_canRedo  = false;
	private boolean m_canPaste = false;
	/**
	 * Becomes true only after createNewClassLoader returns normally, so a failed attempt is
	 * retried on the next serialization.
	 */
	private boolean m_classloaderOK  = false;



	public boolean getCanPaste() {
		return m_canPaste;
	}

			    public void setCanPaste(boolean canPaste) {
        try {
					    m_canPaste = canPaste;
        }
        catch  (EclipseEditorModelException ex) {
        }
			    }

			    public boolean getHiddenFields() {
				    return m_hiddenFields;
			    }

			    public int getMarkerPos() {
				    return m_markerPos;
			    }

			    public void setMarkerPos(int i) {
        try {
					    m_markerPos  = i;
        }
        catch  (EclipseEditorModelException ex) {
        }
			    }

			    /**
			     * Returns the text "true" or "false".
			     */
			    public String getCanUndo() {
        try {
			        return Boolean.toString(m_canUndo);
        }
        catch  (EclipseEditorModelException ex) {
            return null;
        }
			    }

			    public void setCanUndo(String canUndo) {
        try {
			        // Boolean.parseBoolean yields true only for "true" in any case; null or any
			        // other text gives false.
			        m_canUndo = Boolean.parseBoolean(canUndo);
        }
        catch  (EclipseEditorModelException ex) {
        }
			    }

			    public String getCanRedo() {
        try {
			        return Boolean.toString(m_canRedo);
        }
        catch  (EclipseEditorModelException ex) {
            return null;
        }
			    }

			    public void setCanRedo(String canRedo) {
        try {
			        m_canRedo = Boolean.parseBoolean(canRedo);
        }
        catch  (EclipseEditorModelException ex) {
        }
			    }

    /**
     * overrides upper class method
     */
    @Override
    public void canExecuteRedo(boolean b){
        // The flag is stored before delegating, so getCanRedo reflects the value even while the
        // base class reacts to it.
        try {
            this.m_canRedo = b;
            super.canExecuteRedo(b);
        }
        catch  (EclipseEditorModelException ex) {
        }
    }

    /**
     * overrides upper class method
     */
    @Override
    public void canExecuteUndo(boolean b){
        try {
            // Same order as canExecuteRedo: the local flag is updated first, then the base class
            // is told.
            this.m_canUndo = b;
            super.canExecuteUndo(b);
        }
        catch  (EclipseEditorModelException ex) {
        }
    }

	/**
	 * Shows code assistant
	 *
	 */
	public void onCodeAssistant()
	{
		// The code assistant is the base model's first tab.
		super.onTab1();
	}
	
	/**
	 * Shows content assistant
	 *
	 */
	public void onContentAssistant()
	{
		super.onTab2();
	}
	
	/**
	 * Opens all subnodes of the last selected node
	 *
	 */
	public void onOpenAllSubnodes()
	{
		// Only a selection that is a NodeInfo6 has its subtree opened; otherwise the call does
		// nothing.
		if (m_lastSelectedNode != null && m_lastSelectedNode instanceof NodeInfo6)
			super.openSubTree((NodeInfo6) m_lastSelectedNode);
	}
	
	/**
	 * Updates the paste state and applies a pending marker position at the end of the invoke phase
	 *
	 */
	 @Override
	 public void reactOnInvokePhaseEnd() { 
		// Check, whether we can paste
		Vector v =  (Vector) findSessionContext().lookup("compositeintegrator/layoutpainter/copypaste", false);
		// Pasting is allowed only when the copy/paste entry exists in the session context and
		// holds at least one element.
		m_canPaste = v != null && v.size() > 0;
		 // A pending marker position is used once: the selection is set to it and the
		 // selection handler runs; the position is cleared for later phases.
		 if (m_markerPos > 0){
		      super.setControlSelectionIndex(m_markerPos);
			    m_markerPos = 0;
		   super.onControlSelection(); 
		 }
	 	// The base phase handling runs after the paste flag and the selection have been updated.
	 	super.reactOnInvokePhaseEnd();
	 }      

    public String getCistagAttributes() {
        try {
            // Errors from serializing are swallowed; because serialization first resets the field
            // to null, a failure makes this return null.
            serializeAttributeCategories();
        } catch ( Error e ) {
        }
        return m_cistagAttributes;
    }

    /**
     * method onEditorClosed
     * Add the current instance of EclipseEditorModel6 for destroy and invalidate the subsession.
     */
    public void onEditorClosed() {

    try{
  	    // The adapter is marked before its subsession.
  	    markThisAdapterForDestroy();
  	    markThisSubsessionForDestroy();
    }
    catch  (EclipseEditorModelException ex) {
    }

   }



    public void setCistagAttributes(String cistagAttributes) {

        try {


        // A null or empty string leaves the current attribute values unchanged.
        if (cistagAttributes != null && cistagAttributes.length() > 0) {
            updateAttributeCategories(cistagAttributes);
        }

        } catch  (EclipseEditorModelException ex) {
        }
    }

    /**
     * method updateAttributeCategories
     *
     * @param cistagAttributes -
     */
    private void updateAttributeCategories(String cistagAttributes) {

        try {

        Controlattrs controlAttrs = deserializeAttributeCategories(cistagAttributes);
        List categories = controlAttrs.getCategory();

        int categoriesSize = categories.size();
        List attributes = new ArrayList();

        // All categories are flattened, in order, into one list of name/value pairs; category
        // grouping is dropped, and a name found in two categories is passed twice.
        for(int i=0; i < categoriesSize; i++) {
            Category cat = (Category)categories.get(i);
            List attrinfoList = cat.getAttrinfo();
            int attrInfoSize = attrinfoList.size();
            for(int h=0; h < attrInfoSize; h++) {
                AttrinfoType attr = (AttrinfoType)attrinfoList.get(h);
                ControlAttribute attribute = new ControlAttribute();
                attribute.setName( attr.getName() );
                attribute.setValue( attr.getValue() );
                attributes.add(attribute);
            }
        }

        // When no attribute was found, setAttributeValues is not called at all.
        if(attributes.size() <= 0)
            return;

        ControlAttribute[] atts = new ControlAttribute[attributes.size()];
        attributes.toArray(atts);
        super.setAttributeValues(atts);

        } catch  (EclipseEditorModelException ex) {
        }
    }


    private Controlattrs deserializeAttributeCategories(String cistagAttr) {

        try {
            return ControlAttributesXSDLoader.getInstance()
                    .loadControlattrs(cistagAttr);
        } catch  (EclipseEditorModelException ex) {
            return null;
        }
    }

    /**
     * method initClassLoader
     */
    private void initClassLoader() {
        // Skipped once a class loader was created; an Error leaves the flag false.
        if (!m_classloaderOK ) {
            try {
                createNewClassLoader();
                m_classloaderOK = true;
            } catch (Error e) {
            }
        }
    }




	private String m_cistagAttributes;

    /**
     * method serializeAttributeCategories
     */
    private void serializeAttributeCategories() {

       // Cleared first, so any failure below leaves the field null instead of stale XML.
       m_cistagAttributes = null; // reset the value to null
       initClassLoader();

       // With no selected node, the tag name is written as an empty string.
       String name = "";
       if ( m_lastSelectedNode != null ) {
           name = ((NodeInfo6)m_lastSelectedNode).getTagName();
       }

        // Each tab strip item becomes one Category labelled with the item's name, and that label
        // is used to look up the category's attributes.
        TABSTRIPItem[] categories = m_attributeCategories.getItems();
        ControlAttributesXSDLoader loader = ControlAttributesXSDLoader.getInstance();
        Controlattrs controlAttrs = loader.createConrolattrs();

        for (int i=0; i < categories.length; i++ ) {

            controlAttrs.setTagname( name );
            Category cis_category = controlAttrs.createCategory();
            cis_category.setLabel( categories[i].getName() );
            String categoryName = cis_category.getLabel();
            Object[] attrs = m_attributeCategories.findAttributesForCategory(categoryName).getAllItems();
            for (int k=0; k < attrs.length; k++) {
                // Empty slots in the category's attribute list are skipped.
                if ( attrs[k] == null ) {
                    continue;
                }
                AttributeInfo6 aWI = (AttributeInfo6) attrs[k];
                AttrinfoType att_attr = cis_category.createAttrinfo();
                String attrname = aWI.getAttribute();
                att_attr.setName(attrname);

                String cvalue = aWI.getCvalue();
                // Value, validation and validation hint are written only when they are not null.
                if(cvalue != null) att_attr.setValue(cvalue);

                String validation = aWI.getRegExp();
                if(validation != null) att_attr.setValidation(validation);

                String validationhint = aWI.getRegExpFailureUserHint();
                if( validationhint != null )   att_attr.setValidationhint( validationhint );

                String tooltipid = aWI.findTooltipTextid();
                att_attr.setTooltipid(tooltipid);

                String tooltip = aWI.getTooltip();
                // Long tooltips are shortened: a 150-character tooltip keeps its first 100
                // characters plus "...Press <F1>", 113 characters in all.
                if ( tooltip != null && tooltip.length() > 100) {
                    tooltip = tooltip.substring(0,100) + "...Press <F1>";
                }
                if(tooltip != null) att_attr.setTooltip( tooltip );

                boolean popupavailable = aWI.getPopupAvailable();
                att_attr.setPopupavailable( popupavailable );

                // Valid values are skipped for hotkeys and multiline attributes
                if( (aWI.m_dataType == null || !"hotkeys".equals(aWI.m_dataType)) &&
                        (aWI.m_inputType == null || !aWI.m_inputType.equalsIgnoreCase("multiline"))) {

                    // Starts empty, so an Error while looking up valid values leaves the attribute
                    // with none.
                    ValidValueLine[] vvalues = new ValidValueLine[0];
                    try {
                        vvalues = aWI.findValidValuesForValue();
                    } catch  (Error ex) {
                    }
                    for ( int g=0; g < vvalues.length; g++) {
                        ValidValueLine vline = vvalues[g];
                        // prop and method attributes get an empty first value
                        if ( g == 0 && (attrname.endsWith("prop") || attrname.endsWith("method"))) {
                            ValidvalueType v = att_attr.createValidvalue();
                            v.setValue("");
                            v.setValuetext("");
                        }
                        ValidvalueType valid_value = att_attr.createValidvalue();
                        String id= vline.getId();
                        valid_value.setValue(id);
                        String vname = vline.getName();
                        // A missing display name becomes empty text.
                        if ( vname == null ) vname = "";
                        valid_value.setValuetext(vname);
                    }
                }
            }
        }

        // The XML is stored only after every category has been built.
        m_cistagAttributes = loader.saveConrolattrs(controlAttrs);
    }

    /**
     * method selectPageTag
     */
    @Override
    public void selectPageTag() {
        super.selectPageTag();
    }
    
}
