/*
 * Backs a popup that edits the validation rules stored in one attribute value, either an
 * AttributeInfo6 or a wizard attribute line, chosen by the init overloads. init(String) splits the
 * stored value into encoded rule strings kept in rules. Beside them sits the grid
 * m_validationRules, whose rows each hold a ruleIndex pointing into rules. onAddRules or
 * onModifyRule fill m_rulescontent with editable condition lines, and onOkLine encodes them back
 * into one rule string, which it stores as a new rule or as a replacement. onOk joins all rules
 * with the event and writes the result to the target, while m_showrulesdetail and the popup size
 * switch between the rule list and the detail form.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.popups.PopupWizardModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ValidationRulesEditorAdapter extends Adapter {
    /**
     * Free-text message of the rule being edited; onOkLine escapes it and writes it after the last
     * '-' of the rule string.
     */
    String m_message;
    /**
     * Optional text id of the message; when set, it is written after a '$', becomes the grid label
     * and requires a translation reference.
     */
    String m_messageTextId;
    /**
     * Trigger stored as the last '_' segment of the value; init overwrites it from that segment.
     */
    String m_event = "onchange";
    /**
     * True while the detail form for one rule is shown; onAddRules and onModifyRule set it,
     * onOkLine and onCancelLine clear it.
     */
    boolean m_showrulesdetail;
    /**
     * Display rows, one per entry in rules and at the same position.
     */
    TEXTGRIDCollection m_validationRules = new TEXTGRIDCollection();
    /**
     * Whether a further condition line may be added; onAddLine clears it when the form reaches
     * five lines.
     */
    boolean m_addSelectable = true;
    /**
     * Condition lines of the rule currently being edited.
     */
    GRIDCollection m_rulescontent=new GRIDCollection();
    /**
     * Set when a text id is given without a translation reference, so the form shows that field.
     */
    boolean m_showtransalationref;
    /**
     * Read from the first tree node's translationreference attribute in init, and written back to
     * it by onOk when non-empty.
     */
    String m_translationReference=null;

    /**
     * Found in the init overloads; supplies the tree nodes and the preview refresh used by onOk.
     */
    EditorModel6 editorModel;
    /**
     * Each init overload sets one of m_ai6 and m_ali and clears the other; onOk writes the result
     * to whichever is non-null.
     */
    AttributeInfo6 m_ai6;
    /**
     * Supplies the field names offered as left operands.
     */
    Protocol protocol;
    PopupWizardModel.AttrLinesItem m_ali;
    /**
     * Encoded rule strings of the form 'line-line-...-message', without the event; positions match
     * m_validationRules.
     */
    Vector rules = new Vector();
    /**
     * Row chosen by onModifyRule; onOkLine uses its ruleIndex to replace the edited rule.
     */
    ViewvalidationruleItem selectedRule;
    /**
     * True after onModifyRule, so onOkLine replaces the selected rule instead of appending one;
     * onAddRules and a replacing onOkLine reset it.
     */
    boolean rulemodified=false;

    public String getMessage() {
        return m_message;
    }
    public void setMessage(String x_message) {
        try{
        m_message =x_message;
        }catch (ValidationRulesEditorException ex) {
        }
    }
    public String getMessageTextId() {
        return m_messageTextId;
    }
    public void setMessageTextId(String x_messageTextId) {
        try{
        m_messageTextId =x_messageTextId;
        }catch (ValidationRulesEditorException ex) {
        }
    }
    public String getEvent() {
        return m_event;
    }
    public void setEvent(String x_event) {
        try{
        m_event =x_event;
        }catch (ValidationRulesEditorException ex) {
        }
    }
    public boolean getShowrulesdetail() {
        return m_showrulesdetail;
    }
    public void setShowrulesdetail(boolean x_showrulesdetail) {
        try{
        m_showrulesdetail =x_showrulesdetail;
        }catch (ValidationRulesEditorException ex) {
        }
    }
    public TEXTGRIDCollection getValidationRules() {
        return m_validationRules;
    }
    public boolean getAddSelectable() {
        return m_addSelectable;
    }
    public void setAddSelectable(boolean x_win) {
        try{
        m_addSelectable =x_win;
        }catch (ValidationRulesEditorException ex) {
        }
    }
    public GRIDCollection getRulescontent() {
        return m_rulescontent;
    }
    public boolean getShowtransalationref() {
        return m_showtransalationref;
    }
    public void setShowtransalationref(boolean x_showtransalationref) {
        try{
        m_showtransalationref =x_showtransalationref;
        }catch (ValidationRulesEditorException ex) {
        }
    }
    public String getTranslationReference() {
        return m_translationReference;
    }
    public void setTranslationReference(String x_translationReference) {
        try{
        m_translationReference =x_translationReference;
        }catch (ValidationRulesEditorException ex) {
        }
    }
    /**
     * Options for the trigger stored at the end of the value.
     */
    public ValidValueLine[] findValidValuesForEvent() {
        try{
        return new ValidValueLine[]{new ValidValueLine("onchange"),new ValidValueLine("onsubmit")};
        }catch (ValidationRulesEditorException ex) {
            return null;
        }
    }
    /**
     * Resets the form to one blank line and an empty message; rulemodified false makes onOkLine
     * append the result as a new rule, and the popup is enlarged to fit the detail form.
     */
    public void onAddRules() {
        try{
        m_rulescontent.clear();
        m_rulescontent.add(new RulescontentItem());
        m_message = "";
        m_messageTextId = "";
        rulemodified = false;
        m_showrulesdetail = true;
        m_showtransalationref=false;
        findFunctionsLivingPopup().setPopupSize(600,520);
        }catch (ValidationRulesEditorException ex) {
        }
    }
    /**
     * Loads the selected stored rule into the form for editing; if several rows are selected, the
     * last one in grid order wins because the loop keeps overwriting selectedRule.
     */
    public void onModifyRule() {
        int ruleIndex;
        selectedRule=null;
        for(int i=0;i<m_validationRules.size();i++){
            ViewvalidationruleItem view = (ViewvalidationruleItem)m_validationRules.get(i);
            if(view.m_selected){
                selectedRule=view;
            }
        }
        if(selectedRule==null){
            // With no selected row, an error is shown and the form stays hidden.
            outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg1"));
            return;
        }
        ruleIndex=selectedRule.getRuleIndex();
        m_rulescontent.clear();
        RulescontentItem item;
        // The row's ruleIndex must match its position in rules; the renumbering in onRemoveRule
        // keeps this true.
        String ruleString = (String) rules.get(ruleIndex);
        if(ruleString!=null&&!ruleString.equals("")){
        // Split on '-': every element but the last is one condition line, and the last is the
        // message part. Example: 'a;gt;3;And-b;lt;9-Too high' gives two lines and the message 'Too
        // high'.
        String[] s = CSVManager.decodeString(ruleString,"-");
        for (int i = 0; i < s.length - 1; i++) {
            item = new RulescontentItem();
            // Fields of one line in the order onOkLine writes them: left operand, operator code,
            // right operand, optional join.
            String ss[] = CSVManager.decodeString(s[i]);
            String leftoperand = ss[0];
            // Reverses the escaping from onOkLine: "*usf*" becomes "_" and "*dsf*" becomes "-".
            // Every occurrence is undone.
            if(leftoperand.indexOf("*usf*") >= 0){
                leftoperand = leftoperand.replace("*usf*","_");
            }
            if(leftoperand.indexOf("*dsf*") >= 0){
                leftoperand = leftoperand.replace("*dsf*","-");
            }
            item.m_leftoperand = leftoperand;
            // Maps the stored operator code back to the label offered by
            // findValidValuesForCondition; an unknown code leaves m_condition null.
            if (ss[1].equals("!=")) {
                item.m_condition = "not equal to";
            } else if (ss[1].equals("==")) {
                item.m_condition = "equal to";
            } else if (ss[1].equals("lt")) {
                item.m_condition = "less than";
            } else if (ss[1].equals("gt")) {
                item.m_condition = "greater than";
            } else if (ss[1].equals("ltet")) {
                item.m_condition = "less than or equal to";
            } else if (ss[1].equals("gtet")) {
                item.m_condition = "greater than or equal to";
            } else if (ss[1].equals("null")){
                item.m_condition = "null";
            } else if (ss[1].equals("not null")){
                item.m_condition = "not null";
            } else if (ss[1].equals("cnts")){
                item.m_condition = "contains";
            } else if (ss[1].equals("dncnts")){
                item.m_condition = "does not contain";
            } else if (ss[1].equals("sw")) {
                item.m_condition = "starts with";
            } else if (ss[1].equals("dnsw")){
                item.m_condition = "does not start with";
            } else if (ss[1].equals("mp")) {
                item.m_condition = "matches pattern";
            } else if (ss[1].equals("dnmp")){
                item.m_condition = "does not match pattern";
            }
            // onOkLine writes the word null as the right operand for these two operators, so it is
            // blanked here rather than shown.
            if(ss[1].equals("null") || ss[1].equals("not null")){
                 item.m_rightoperand = "";
            }else{
                item.m_rightoperand = ruleStringToString(ss[2]);
            }
            // A fourth field exists only when onOkLine stored a non-empty join.
            if (ss.length == 4) {
                item.m_joincondition = ss[3];
            }
            m_rulescontent.add(item);
        }
        // A '$' separates message and text id, as onOkLine writes them; e.g. 'Too high$MSGundscr1'
        // gives message 'Too high' and text id 'MSG_1'.
        if(s[s.length - 1].indexOf("$")>= 0){
            String s2[] = CSVManager.decodeString(s[s.length - 1],"$");
            m_message = ruleStringToString(s2[0]);
            m_messageTextId = ruleStringToString(s2[1]);
        } else{
            m_message = ruleStringToString(s[s.length - 1]);
            m_messageTextId = "";
        }
    }
    // Reached even when the stored string is empty, so the form then opens with no lines.
    m_showrulesdetail = true;
    // Marks the next onOkLine as a replacement of selectedRule.
    rulemodified=true;
    m_showtransalationref=false;
    findFunctionsLivingPopup().setPopupSize(600,520);
    }
    /**
     * Removes the selected display row(s) and their encoded rules. The indices stored in the
     * remaining rows are renumbered to match their positions in rules.
     */
    public void onRemoveRule() {
        try{
        int ruleIndex;
        ViewvalidationruleItem viewitem = null;
        // Walks backwards so that removing by index from rules leaves the lower indices still
        // pointing at their strings; this relies on each row's ruleIndex equalling its position
        // before the call.
        for(int i=m_validationRules.size()-1;i>=0;i--){
            ViewvalidationruleItem view = (ViewvalidationruleItem)m_validationRules.get(i);
            if(view.m_selected){
                viewitem=view;
                m_validationRules.remove(viewitem);
                rules.remove(viewitem.getRuleIndex());
            }
        }
        // viewitem stays null only when no row was selected.
        if(viewitem==null){
            outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg2"));
            return;
        }
        // The renumbering matters because onModifyRule and onOkLine index rules with these values.
        for(ruleIndex=0;ruleIndex<m_validationRules.size();ruleIndex++){
            ((ViewvalidationruleItem)m_validationRules.get(ruleIndex)).setRuleIndex(ruleIndex);
        }
        }catch (ValidationRulesEditorException ex) {
        }
    }
    /**
     * Builds the stored value as all rule strings joined by '_', followed by '_' and the event;
     * e.g. rules 'a;==;5-Msg' and 'b;gt;3-Err' with onsubmit give
     * 'a;==;5-Msg_b;gt;3-Err_onsubmit'. With no rules, the value is empty and the event is
     * dropped. The value goes to the target set by init, the translation reference goes to the
     * first tree node when given, then the preview is refreshed and the popup closed.
     */
    public void onOk() {
        String returnString="";
        if (rules.size() != 0) {
            String ruleString = rules.get(0).toString();
            for (int i = 1; i < rules.size(); i++) {
                ruleString = ruleString + "_" + rules.get(i).toString();
            }
             returnString = ruleString+"_"+m_event;
        }
        if(m_ai6!=null){
            m_ai6.setValue(returnString,true);
        }
        if(m_ali!=null){
            m_ali.setValue(returnString);
        }
        if (m_translationReference != null && !m_translationReference.equals(""))
            setTranslationReference();
        editorModel.checkPreview(false);
        closePage();
    }
    public void onCancel() {
        closePage();
    }
    /**
     * Appends a blank condition line. A new line may follow the last one only if its join is
     * non-null; an empty join string, the first option of findValidValuesForJoincondition, passes
     * this check.
     */
    public void onAddLine() {
        if (m_rulescontent.size() > 0) {
            RulescontentItem itempos = (RulescontentItem) m_rulescontent.get(m_rulescontent.size() - 1);
            if (itempos.getJoincondition() == null) {
                outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg3"));
                return;
            } else {
                RulescontentItem jc = new RulescontentItem();
                m_rulescontent.add(jc);
                if (!m_addSelectable) {
                    m_addSelectable = true;
                }
            }
        } else {
            RulescontentItem jc = new RulescontentItem();
            m_rulescontent.add(jc);
            if (!m_addSelectable) {
                m_addSelectable = true;
            }
        }
        // Five lines is the limit; at that size the add action is disabled.
        if(m_rulescontent.size()==5)
            m_addSelectable=false;
    }
    /**
     * Collects the selected lines first and removes them afterwards, so positions do not shift
     * while the collection is still being scanned; below five lines, adding is allowed again.
     */
    public void onDeleteLine() {
        Vector itemtomove =new Vector();
        for(int i=0;i<m_rulescontent.size();i++){
            RulescontentItem jc = (RulescontentItem)m_rulescontent.get(i);
            if(jc.m_selected){
                itemtomove.add(jc);
            }
        }
        if(itemtomove.size()==0){
            outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg4"));
            return;
        }
        for(int i=0;i<itemtomove.size();i++){
            m_rulescontent.remove(itemtomove.get(i));
        }
        if(m_rulescontent.size()<5)
            m_addSelectable=true;
    }
    /**
     * Validates and encodes the form into one rule string, then stores it. Each line becomes
     * 'left;code;right' plus ';join' when a join is set, lines are joined by '-', and '-message'
     * or '-message$textId' is appended. Example: left 'first_name', 'starts with', right 'A-B',
     * join 'And' and message 'Bad' give 'first*usf*name;sw;AhfnB;And-Bad'. Any failed check shows
     * an error and returns without storing anything.
     */
    public void onOkLine() {
        // Lines whose four fields are all null are collected here and skipped below; the table is
        // keyed by the item itself.
        Hashtable t = new Hashtable();
        for (int i = 0; i < m_rulescontent.size(); i++) {
            RulescontentItem itempos = (RulescontentItem) m_rulescontent.get(i);
            if ((itempos.m_leftoperand == null)&&(itempos.m_condition ==  null)
                &&(itempos.m_rightoperand ==  null)&&(itempos.m_joincondition ==  null)) {
                t.put(itempos, itempos);
            }
        }
        String ruleString="";
        for (int i = 0; i < m_rulescontent.size(); i++) {
            // The '-' separator is added for every position after the first, blank lines included.
            if (i != 0) {
                ruleString=ruleString+"-";
            }
                RulescontentItem itempos = (RulescontentItem) m_rulescontent.get(i);
                if (t.get(itempos) == null) {
                    // A left operand is required on every non-blank line.
                    if (itempos.m_leftoperand == null || itempos.m_leftoperand.equals("")) {
                        outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg5"));
                        return;
                    }

                    // Escapes the separators in the field name with the markers that onModifyRule
                    // undoes; the escaped text is stored back into the line item itself.
                    if(itempos.m_leftoperand.indexOf("_") > 0){
                        itempos.m_leftoperand = itempos.m_leftoperand.replaceAll("_","*usf*");
                    }
                    if(itempos.m_leftoperand.indexOf("-") > 0){
                        itempos.m_leftoperand = itempos.m_leftoperand.replaceAll("-","*dsf*");
                    }
                    ruleString = ruleString + itempos.m_leftoperand;
                    ruleString = ruleString + ";";
                    // Maps the label, ignoring case, to the short code stored in the rule; a
                    // missing or unknown condition stops with an error.
                    if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("equal to")) {
                        ruleString = ruleString + "==";
                    } else {
                        if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("not equal to")) {
                            ruleString = ruleString + "!=";
                        } else {
                            if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("less than")) {
                                ruleString = ruleString + "lt";
                            } else {
                                if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("greater than")) {
                                    ruleString = ruleString + "gt";
                                } else {
                                    if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("less than or equal to")) {
                                        ruleString = ruleString + "ltet";
                                    } else {
                                        if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("greater than or equal to")) {
                                            ruleString = ruleString + "gtet";
                                        } else {
                                                if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("null")) {
                                                    ruleString = ruleString + "null";
                                                } else {
                                                    if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("not null")) {
                                                        ruleString = ruleString + "not null";
                                                    } else {
                                                        if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("contains")) {
                                                            ruleString = ruleString + "cnts";
                                                        } else {
                                                            if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("does not contain")) {
                                                                ruleString = ruleString + "dncnts";
                                                            } else {
                                                                if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("starts with")) {
                                                                    ruleString = ruleString + "sw";
                                                                } else {
                                                                    if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("does not start with")) {
                                                                        ruleString = ruleString + "dnsw";
                                                                    } else {
                                                                        if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("matches pattern")) {
                                                                            ruleString = ruleString + "mp";
                                                                        } else {
                                                                            if ((itempos.m_condition != null) && itempos.m_condition.equalsIgnoreCase("does not match pattern")) {
                                                                                ruleString = ruleString + "dnmp";
                                                                            } else {
                                                                                outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg6"));
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    }
                        // Reached only with a known condition, so m_condition is non-null here.
                        ruleString = ruleString + ";";
                        // null and not null take no operand; the word null is stored in its place.
                        if(itempos.m_condition.equalsIgnoreCase("null")||itempos.m_condition.equalsIgnoreCase("not null")){
                            ruleString = ruleString + "null";
                        } else{
                            if (itempos.m_rightoperand== null|| itempos.m_rightoperand.equals("")) {
                                outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg7"));
                                return;
                            }else{
                                // Right operands go through stringToRuleString, so ';', '-' and
                                // '_' inside them cannot split the encoded string.
                                ruleString = ruleString + stringToRuleString(itempos.m_rightoperand);
                            }
                         }
                         // An empty join adds nothing, which is why onModifyRule checks for a
                         // fourth field.
                         if (itempos.m_joincondition != null &&  !itempos.m_joincondition.equals("")) {
                             ruleString = ruleString + ";";
                             ruleString = ruleString + itempos.m_joincondition;
                         }
                 }
        }
        String message;
        String messageTextId;
        // Either a message or a text id must be given; both are escaped the same way as right
        // operands.
        if(m_message!=null && !m_message.equals("") || m_messageTextId!=null && !m_messageTextId.equals("")){
            message=stringToRuleString(m_message);
            messageTextId=stringToRuleString(m_messageTextId);
        }else{
            outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg8"));
            return;
        }
        // A text id needs a translation reference: the form reveals the reference field, enlarges
        // the popup and waits for another OK.
        if(m_translationReference==null || m_translationReference.equals("")) {
            if(m_messageTextId!=null && !m_messageTextId.equals("")){
            outputMessage(MT_ERROR,replaceLiteral(MLMSG,"ValidationRulesEditorAdapter.msg9"));
            m_showtransalationref=true;
            findFunctionsLivingPopup().setPopupSize(600,550);
            return;
            }
        }
        // u is the label shown in the grid: the text id when present, else the message, matching
        // what init shows for stored rules.
        String u = "";
        if (m_messageTextId != null&&!m_messageTextId.equals("")) {
            ruleString = ruleString + "-" + message + "$" + messageTextId;
            u = m_messageTextId;
        } else {
            ruleString = ruleString + "-" + message;
            u = m_message;
        }
        /* Append this new rule to the validation rules grid below the popup*/
        if (rulemodified) {
            // Replacing at selectedRule's index keeps the grid and rules aligned; a new rule goes
            // at the end, with its index equal to the current grid size.
            m_validationRules.set(selectedRule.getRuleIndex(),new ViewvalidationruleItem(u,selectedRule.getRuleIndex()));
            rules.set(selectedRule.getRuleIndex(),ruleString);
            rulemodified = false ;
        } else {
            m_validationRules.add(new ViewvalidationruleItem(u,m_validationRules.size()));
            rules.add(ruleString);
        }
        /*Hide the detail rule part of the popup*/
        m_showrulesdetail=false;
        // Shrinks the popup back to the list-only size also used by onCancelLine.
        findFunctionsLivingPopup().setPopupSize(600, 240);
    }
    /**
     * Writes m_translationReference to the translationreference attribute of the first tree node;
     * with no nodes or a null first node, nothing is written.
     */
    public void setTranslationReference() {
        try{
           List nodes = editorModel.m_nodes.findListOfTreeNodes();
           if(nodes.size() != 0){
              NodeInfo6 ni = (NodeInfo6)nodes.get(0);
              if(ni != null){
                   ni.setAttribute("translationreference",m_translationReference);
              }else{
                  return;
              }
          }
        }catch (ValidationRulesEditorException ex) {
        }
    }
    /**
     * Leaves the form without storing and returns to the list view; the lines stay in
     * m_rulescontent until the next onAddRules or onModifyRule clears them.
     */
    public void onCancelLine() {
        try{
        findFunctionsLivingPopup().setPopupSize(600,240);
        m_showrulesdetail = false;
        }catch (ValidationRulesEditorException ex) {
        }
    }
    /**
     * Only hides the detail form; the stored rules are loaded by the overloads below.
     */
    @Override
    public void init() {
        try{
        m_showrulesdetail = false;
        }catch (ValidationRulesEditorException ex) {
        }
    }

    /**
     * Edits the value of an attribute. editorModel is found before init(String) runs, because that
     * method reads the tree nodes from it, and protocol must be set before the left-operand list
     * is built.
     */
    public void init(final AttributeInfo6 ai6 ,Protocol protocol) {
        m_showrulesdetail=false;
        m_showtransalationref=false;
        m_ai6 = ai6;
        m_ali = null;
        this.protocol = protocol ;
        // Uses the EditorModel6 adapter when one exists, else the EclipseEditorModel6 one, cast to
        // EditorModel6.
        editorModel = (EditorModel6)findAdapter(checkIfAdapterExists(EditorModel6.class)?EditorModel6.class : EclipseEditorModel6.class);
        init(ai6.m_value);
    }

    /**
     * Same as the attribute overload, but the value is read from, and later written to, a wizard
     * attribute line.
     */
    public void init(final PopupWizardModel.AttrLinesItem ali,final Protocol protocol) {
        try{
        m_showrulesdetail=false;
        m_showtransalationref=false;
        m_ai6 = null;
        m_ali = ali;
        this.protocol = protocol ;
        editorModel = (EditorModel6)findAdapter(checkIfAdapterExists(EditorModel6.class)?EditorModel6.class : EclipseEditorModel6.class);
        init(ali.getValue());
        }catch (ValidationRulesEditorException ex) {
        }
    }

    /**
     * Resets all editor state, then loads the translation reference and the rules from value.
     */
    private void init(String value){
        m_validationRules.clear();
        rules.clear();
        m_message="";
        m_messageTextId="";
        m_translationReference=null;
        List nodes = editorModel.m_nodes.findListOfTreeNodes();
        if(nodes.size() != 0) {
            NodeInfo6 ni = (NodeInfo6)nodes.get(0);
            if (ni != null) {
                AttributeInfo6 tai[] = ni.findAttributes();
                AttributeInfo6 tgt=null;
                // Attribute names are compared ignoring case, and the first match is taken.
                for (int ii = 0; ii < tai.length; ii++) {
                    AttributeInfo6 ai = tai[ii];
                    if (ai != null && ai.m_attribute!=null) {
                        if (ai.m_attribute.equalsIgnoreCase("translationreference")) {
                            tgt = ai;
                            break;
                        }
                    }
                }
                if (tgt != null && tgt.m_value!=null) {
                    m_translationReference=tgt.m_value;
                }
            }
        }
        // value has the form 'rule_rule_..._event'; every '_' segment but the last is one rule.
        // Example: 'a;==;5-Msg_b;gt;3-Err$TXT_onchange' gives rows 'Msg' and 'TXT' and the event
        // onchange. A value without '_' yields no rules and becomes the event.
        if (value != null && !value.equals("")) {
            String rule = value;
            String s[] = CSVManager.decodeString(rule,"_");
            ViewvalidationruleItem viewitem;
            for (int i = 0; i <= s.length - 2; i++) {
                String ss[] = CSVManager.decodeString(s[i].toString(), "-");
                // The last '-' element of a rule is its message part; the row label is the text id
                // after '$' when present, else the message.
                String r= ss[ss.length - 1];
                r=ruleStringToString(r);
                if(r.indexOf("$")>=0){
                    String ss2[]=CSVManager.decodeString(r,"$");
                    viewitem= new ViewvalidationruleItem(ss2[1],i);
                }else{
                    viewitem= new ViewvalidationruleItem(r,i);
                }
                m_validationRules.add(viewitem);
                // The raw encoded string is kept so onModifyRule can decode it later; its position
                // i matches the row's index.
                rules.add(s[i]);
            }
            m_event=s[s.length - 1];
        }
    }
    /**
     * Escapes the separators in free text, so ";" becomes "scln", "-" becomes "hfn" and "_"
     * becomes "undscr". Also turns ' into ". A quote at index 0 is not turned, because that
     * test uses > 0.
     */
    private String stringToRuleString(String w){
        if(w.indexOf(";") >= 0){
            String tmp = w.replaceAll(";","scln");
            w = tmp;
        }
        if(w.indexOf("-") >= 0){
            String tmp = w.replaceAll("-","hfn");
            w = tmp;
        }
        if(w.indexOf("_") >= 0){
            String tmp = w.replaceAll("_","undscr");
            w = tmp;
        }
        if(w.indexOf("'") > 0){
            String tmp = w.replaceAll("'","\"");
            w = tmp;
        }
        return w;
    }
    /**
     * Reverses stringToRuleString except for the quote mapping.
     */
    private String ruleStringToString(String w){
        if(w.indexOf("scln") >= 0){
            String tmp = w.replaceAll("scln",";");
            w = tmp;
        }
        if(w.indexOf("hfn") >= 0){
            String tmp = w.replaceAll("hfn","-");
            w = tmp;
        }
        if(w.indexOf("undscr") >= 0){
            String tmp = w.replaceAll("undscr","_");
            w = tmp;
        }
        return w;
    }
    /**
     * Grid row for one stored rule: its label and the position of its encoded string in rules,
     * which must stay equal to the row's own position.
     */
    public class ViewvalidationruleItem {
        String m_validationRuleMsg;
        boolean m_selected;
        private int ruleIndex;
        public ViewvalidationruleItem(String msg,int index) {
            m_validationRuleMsg=msg;
            this.ruleIndex=index;
        }
        public boolean getSelected() {
        return m_selected;
        }
        public void setSelected(boolean x_selected) {
            try{
            m_selected =x_selected;
            }catch (ValidationRulesEditorException ex) {
            }
        }
        public String getValidationRuleMsg() {
        return m_validationRuleMsg;
        }
        public void setValidationRuleMsg(String x_validationRuleMsg) {
            try{
            m_validationRuleMsg =x_validationRuleMsg;
            }catch (ValidationRulesEditorException ex) {
            }
        }
        public int getRuleIndex() {
            return ruleIndex;
        }
        public void setRuleIndex(int ruleIndex) {
            try{
                this.ruleIndex = ruleIndex;
            }
            catch (ValidationRulesEditorException ex) {
            }
    }
    }
    /**
     * One editable condition line of the rule form; a line with all four fields null counts as
     * blank and is left out by onOkLine.
     */
    public class RulescontentItem {
        String m_leftoperand;
        String m_condition;
        String m_joincondition;
        String m_rightoperand;
        boolean m_selected;

        public RulescontentItem() {
        }
        public String getLeftoperand() {
        return m_leftoperand;
        }
        public void setLeftoperand(String x_leftoperand) {
            try{
            m_leftoperand =x_leftoperand;
            }catch (ValidationRulesEditorException ex) {
            }
        }
        public String getCondition() {
        return m_condition;
        }
        public void setCondition(String x_condition) {
            try{
            m_condition =x_condition;
            }catch (ValidationRulesEditorException ex) {
            }
        }
        public String getJoincondition() {
        return m_joincondition;
        }
        public void setJoincondition(String x_joincondition) {
            try{
            m_joincondition =x_joincondition;
            }catch (ValidationRulesEditorException ex) {
            }
        }
        public String getRigthoperand() {
        return m_rightoperand;
        }
        public void setRigthoperand(String x_rigthoperand) {
            try{
            m_rightoperand =x_rigthoperand;
            }catch (ValidationRulesEditorException ex) {
            }
        }
        public boolean getSelected() {
        return m_selected;
        }
        public void setSelected(boolean x_selected) {
            try{
            m_selected =x_selected;
            }catch (ValidationRulesEditorException ex) {
            }
        }
        /**
         * Offers the fields named by the protocol's 'field' items, with the tag compared ignoring
         * case. From the first space-separated token of each item's attributes it takes the text
         * after the first '/', or the whole token when there is no '/'; e.g. 'form/name size'
         * gives 'name'. It reads the outer protocol, so an init overload must have run.
         */
        public ValidValueLine[] findValidValuesForLeftoperand() {
            try{
            ProtocolItem[] protocolitems = protocol.getProtocolItems();
            Vector fields = new Vector();
            String target = "";
            for (int i = 0; i < protocolitems.length; i++) {
                if (protocolitems[i].getTag().equalsIgnoreCase("field")) {
                    String s[] = protocolitems[i].getAttributes().split(" ");
                    target = s[0].substring(s[0].indexOf("/") + 1);
                    fields.add(target);
                }
            }
            ValidValueLine[] result = new ValidValueLine[fields.size()];
            for (int i = 0; i < fields.size(); i++) {
                result[i] = new ValidValueLine(fields.get(i).toString());
            }
            return result;
            }catch (ValidationRulesEditorException ex) {
                return null;
            }
        }
        /**
         * These labels must match the ones onOkLine maps to codes and onModifyRule maps back.
         */
        public ValidValueLine[] findValidValuesForCondition() {
            try{
            return new ValidValueLine[]{
                new ValidValueLine("equal to"),
                new ValidValueLine("not equal to"),
                new ValidValueLine("less than"),
                new ValidValueLine("greater than"),
                new ValidValueLine("less than or equal to"),
                new ValidValueLine("greater than or equal to"),
                new ValidValueLine("null"),
                new ValidValueLine("not null"),
                new ValidValueLine("contains"),
                new ValidValueLine("does not contain"),
                new ValidValueLine("starts with"),
                new ValidValueLine("does not start with"),
                new ValidValueLine("matches pattern"),
                new ValidValueLine("does not match pattern")
            };
            }catch (ValidationRulesEditorException ex) {
                return null;
            }
        }
        /**
         * The empty option lets a line end without a join; onOkLine then writes no join field.
         */
        public ValidValueLine[] findValidValuesForJoincondition() {
            try{
            return new ValidValueLine[]{
                new ValidValueLine(""),
                new ValidValueLine("And"),
                new ValidValueLine("Or")
            };
            }catch (ValidationRulesEditorException ex) {
                return null;
            }
        }
    }
    /**
     * These four hooks only pass the event on to Adapter.
     */
    @Override
    public void reactOnDataTransferStart() {
        super.reactOnDataTransferStart();
    }
    @Override
    public void reactOnDataTransferEnd() {
        super.reactOnDataTransferEnd();
    }
    @Override
    public void reactOnDataCollectionStart() {
        super.reactOnDataCollectionStart();
    }
    @Override
    public void reactOnDataCollectionEnd() {
        super.reactOnDataCollectionEnd();
    }
}
