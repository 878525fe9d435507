/*
 * Backs a formula-editing popup page. Each confirming step appends one piece to two parallel
 * strings: m_textProp in stored form, with tokens split by ';' and arguments by ',', and
 * m_textoutputProp in displayed form, with parentheses. Steps also push the exact piece they
 * appended onto intOutput and extOutput, and the current m_firstLink onto methodLinkOut, so undo
 * can cut the last piece off both strings and redo can put it back. An init method loads a stored
 * value such as X(;max,a,b;+;3;) into both forms, and onOk writes the stored form back to the
 * chosen target. Button and row states are set in groups by constructing ExecuteButton and
 * ExecuteRowVis, and row changes pass a new height to the popup.
 */
package com.zallador.cis.editor;

import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.popups.PopupWizardModel;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;

import java.util.Vector;

public class FormulaPageAdapter extends Adapter {

	/**
	 * The five ...btnvis flags hold the button states; handlers set all five at once by
	 * constructing an ExecuteButton, whose arguments run function, operator, constant, bracket,
	 * reset.
	 */
	boolean m_bracketbtnvis = true;

	public boolean getBracketbtnvis() {
		return m_bracketbtnvis;
	}

	public void setBracketbtnvis(boolean pm_bracketbtnvis) {
		try {
			this.m_bracketbtnvis = pm_bracketbtnvis;
		} catch (FormulaPageException e) {
		}
	}

	boolean m_constbtnvis = true;

	public boolean getConstbtnvis() {
		return m_constbtnvis;
	}

	public void setConstbtnvis(boolean pm_constbtnvis) {
		try {
			this.m_constbtnvis = pm_constbtnvis;
		} catch (FormulaPageException e) {
		}
	}

	boolean m_funcbtnvis = true;

	public boolean getFuncbtnvis() {
		return m_funcbtnvis;
	}

	public void setFuncbtnvis(boolean pm_funcbtnvis) {
		try {
			this.m_funcbtnvis = pm_funcbtnvis;
		} catch (FormulaPageException e) {
		}
	}

	boolean m_operatorbtnvis = true;

	public boolean getOperatorbtnvis() {
		return m_operatorbtnvis;
	}

	public void setOperatorbtnvis(boolean pm_operatorbtnvis) {
		try {
			this.m_operatorbtnvis = pm_operatorbtnvis;
		} catch (FormulaPageException e) {
		}
	}

	boolean m_resetbtnvis = true;

	public boolean getResetbtnvis() {
		return m_resetbtnvis;
	}

	public void setResetbtnvis(boolean pm_resetbtnvis) {
		try {
			this.m_resetbtnvis = pm_resetbtnvis;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Undo stacks for the stored and displayed strings: each step pushes the exact text it
	 * appended, so undo can cut that text off the string's end. initInternally and onNewFormula
	 * seed each with one base piece.
	 */
	Vector intOutput = new Vector();
	Vector extOutput = new Vector();

	/**
	 * Redo stacks. Undo pushes the popped pieces onto these, and each new step empties them. They
	 * are created in initInternally, so an init method must run before undo, redo or a new formula.
	 */
	Vector reint;
	Vector reext;

	/**
	 * methodLinkOut records m_firstLink as it stood after each step, one entry per piece, so undo
	 * and redo can restore whether a function is waiting for field arguments; methodLinkIn is its
	 * redo stack.
	 */
	Vector methodLinkOut = new Vector();
	Vector methodLinkIn = new Vector();

	boolean m_closeVisisbleProp = true;

	public boolean getCloseVisisbleProp() {
		return m_closeVisisbleProp;
	}

	public void setCloseVisisbleProp(boolean pm_closeVisisbleProp) {
		try {
			this.m_closeVisisbleProp = pm_closeVisisbleProp;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Field tree shown in the field row; onInsertField fills it and several row changes clear it.
	 */
	TREECollection m_lines = new TREECollection();

	public TREECollection getLines() {
		return m_lines;
	}

	/**
	 * Holds "insert field )" while an opened function is waiting for field arguments and ""
	 * otherwise; onInsertFunction refuses a new function while it is set.
	 */
	String m_firstLink;

	public String getFirstLink() {
		return m_firstLink;
	}

	public void setFirstLink(String pm_firstLink) {
		try {
			this.m_firstLink = pm_firstLink;
		} catch (FormulaPageException e) {
		}
	}

	String m_secondLink;

	public String getSecondLink() {
		return m_secondLink;
	}

	public void setSecondLink(String pm_secondLink) {
		try {
			this.m_secondLink = pm_secondLink;
		} catch (FormulaPageException e) {
		}
	}

	String m_textoutProp;

	public String getTextoutProp() {
		return m_textoutProp;
	}

	public void setTextoutProp(String pm_textoutProp) {
		try {
			this.m_textoutProp = pm_textoutProp;
		} catch (FormulaPageException e) {
		}
	}

	String m_bracketProp;

	public String getBracketProp() {
		return m_bracketProp;
	}

	/**
	 * Appends the chosen bracket as one step: in the stored form after a ';' unless the text is
	 * empty, in the displayed form with no separator. Example: stored "3" and display "3" with "("
	 * give "3;(" and "3(".
	 */
	public void setBracketProp(String pm_bracketProp) {
		this.m_bracketProp = pm_bracketProp;
		if (getBracketProp() != null) {
			new ExecuteButton(true, true, true, true, true);
			clearRedo();
			if (m_textProp != null && !m_textProp.equals("")) {
				intOutput.addElement(";" + getBracketProp());
				m_textProp = m_textProp + ";" + getBracketProp();
			} else {
				intOutput.addElement(getBracketProp());
				m_textProp = getBracketProp();
			}
			if (m_textoutputProp == "") {
				extOutput.addElement(getBracketProp());
				m_textoutputProp = getBracketProp();
				methodLinkOut.addElement(m_firstLink);
			} else {
				extOutput.addElement(getBracketProp());
				methodLinkOut.addElement(m_firstLink);
				m_textoutputProp = m_textoutputProp + getBracketProp();
			}
			m_closeVisisbleProp = true;
			m_bracketVis = false;
			findFunctionsLivingPopup().setPopupSize(652, 272);
		}
	}

	/**
	 * The five row flags (function, operator, constant, bracket, field group) decide which input
	 * row is open; ExecuteRowVis sets them together.
	 */
	boolean m_bracketVis;

	public boolean getBracketVis() {
		return m_bracketVis;
	}

	public void setBracketVis(boolean pm_bracketVis) {
		try {
			this.m_bracketVis = pm_bracketVis;
		} catch (FormulaPageException e) {
		}
	}

	int m_constProp;

	public int getConstProp() {
		return m_constProp;
	}

	public void setConstProp(int pm_constProp) {
		try {
			this.m_constProp = pm_constProp;
		} catch (FormulaPageException e) {
		}
	}

	boolean m_consatantVis;

	public boolean getConsatantVis() {
		return m_consatantVis;
	}

	public void setConsatantVis(boolean pm_consatantVis) {
		try {
			this.m_consatantVis = pm_consatantVis;
		} catch (FormulaPageException e) {
		}
	}

	boolean m_fieldGroupVis;

	public boolean getFieldGroupVis() {
		return m_fieldGroupVis;
	}

	public void setFieldGroupVis(boolean pm_fieldGroupVis) {
		try {
			this.m_fieldGroupVis = pm_fieldGroupVis;
		} catch (FormulaPageException e) {
		}
	}

	String m_operatorProp;

	public String getOperatorProp() {
		return m_operatorProp;
	}

	public void setOperatorProp(String pm_operatorProp) {
		try {
			this.m_operatorProp = pm_operatorProp;
		} catch (FormulaPageException e) {
		}
	}

	String m_textProp;

	public String getTextProp() {
		return m_textProp;
	}

	public void setTextProp(String pm_textProp) {
		try {
			this.m_textProp = pm_textProp;
		} catch (FormulaPageException e) {
		}
	}

	boolean m_operatorVis;

	public boolean getOperatorVis() {
		return m_operatorVis;
	}

	public void setOperatorVis(boolean pm_operatorVis) {
		try {
			this.m_operatorVis = pm_operatorVis;
		} catch (FormulaPageException e) {
		}
	}

	String m_textoutputProp;

	public String getTextoutputProp() {
		return m_textoutputProp;
	}

	public void setTextoutputProp(String pm_textoutputProp) {
		try {
			this.m_textoutputProp = pm_textoutputProp;
		} catch (FormulaPageException e) {
		}
	}

	boolean m_functionVis = false;

	public boolean getFunctionVis() {
		return m_functionVis;
	}

	public void setFunctionVis(boolean pm_functionVis) {
		try {
			this.m_functionVis = pm_functionVis;
		} catch (FormulaPageException e) {
		}
	}

	String m_functions;

	public String getFunctions() {
		return m_functions;
	}

	public void setFunctions(String pm_functions) {
		try {
			this.m_functions = pm_functions;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Tree node for one field offered as a function argument; selecting it appends the field's
	 * text to the open function.
	 */
	public class LinesItem extends NODEInfo {

		public LinesItem(String attributeString) {
			super(attributeString);
		}

		Vector treeTexts = new Vector();

		public void reactOnToggle() {
		}

		boolean m_selected;

		public boolean getSelected() {
			return m_selected;
		}

		public void setSelected(boolean pm_selected) {
			try {
				this.m_selected = pm_selected;
			} catch (FormulaPageException e) {
			}
		}

		/**
		 * Adds the node's text as one argument piece: always ',' plus text in the stored form, and
		 * in the display without the comma when it directly follows the opening '('. Example:
		 * after max, stored "max" and display "max("; picking a gives "max,a" and "max(a", then b
		 * gives "max,a,b" and "max(a,b".
		 */
		public void reactOnSelect() {
			try {
				clearRedo();
				treeTexts.add(getText());
				for (int i = 0; i < treeTexts.size(); i++) {
					intOutput.addElement("," + treeTexts.get(i));
					setTextProp(getTextProp() + "," + treeTexts.get(i));
					if (getTextoutputProp().endsWith("(")) {
						extOutput.addElement(treeTexts.get(i));
						methodLinkOut.addElement(m_firstLink);
						setTextoutputProp(getTextoutputProp()
								+ treeTexts.get(i));
					} else {
						extOutput.addElement("," + treeTexts.get(i));
						methodLinkOut.addElement(m_firstLink);
						setTextoutputProp(getTextoutputProp() + ","
								+ treeTexts.get(i));
					}
				}
				treeTexts.clear();
				m_funct = false;
			} catch (FormulaPageException e) {
			}
		}

	}

	/**
	 * Offers only + and - after a trailing today, because operatorOk glues the operator straight
	 * onto today to form today+ or today-; otherwise six operators. m_textProp must already be set
	 * by an init method.
	 */
	public ValidValueLine[] findValidValuesForOperatorProp() {
		try {
			String[] validValues = null;
			if (!m_textProp.endsWith("today") && !m_textProp.endsWith("today")) {
				 validValues = new String[] { "+", "-", "*",
						"/", "=", "!=" };
			} else {
				 validValues = new String[] { "+", "-" };
			}
			ValidValueLine ret[] = new ValidValueLine[validValues.length];
			for (int i = 0; i < validValues.length; i++) {
				ret[i] = new ValidValueLine(validValues[i]);
			}
			return ret;
		} catch (FormulaPageException e) {
			return null;
		}
	}

	boolean m_funct = false;

	/**
	 * Opens the function row with all buttons off, unless a function is still waiting for field
	 * arguments: then it reports msg1, keeps the smaller popup and re-enables every button but the
	 * function one.
	 */
	public void onInsertFunction() {
		try {
			new ExecuteButton(false, false, false, false, false);
			m_fieldGroupVis = m_operatorVis = m_consatantVis = m_bracketVis = false;
			m_lines.clear();
			m_functions = null;
			m_closeVisisbleProp = false;
			if (m_firstLink != null && m_firstLink.equals("insert field )")) {
				m_functionVis = false;
				findFunctionsLivingPopup().setPopupSize(652, 239);
				m_closeVisisbleProp = true;
				outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG,
						"FormulaPageAdapter.msg1"));
				new ExecuteButton(false, true, true, true, true);
			} else {
				m_functionVis = true;
				findFunctionsLivingPopup().setPopupSize(652, 340);
			}
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Also used as prefixes in onOperator and onBracket to tell whether the last stored token is a
	 * function call that still needs its ')'.
	 */
	String[] functionNames = { "square", "square-root", "max", "min",
			"avg-sum", "now", "today", "concat", "sum", "subtract", "multiply",
			"divide" };

	public ValidValueLine[] findValidValuesForFunctions() {
		try {
			String[] validValues = null;
			ValidValueLine ret[] = new ValidValueLine[functionNames.length];
			for (int i = 0; i < functionNames.length; i++) {
				ret[i] = new ValidValueLine(functionNames[i]);
			}
			return ret;
		} catch (FormulaPageException e) {
			return null;
		}
	}

	/**
	 * Fills m_lines with one node per protocol item tagged field, skipping items whose text is
	 * empty or equals the first attribute value of the last selected node, then opens the tall
	 * field row.
	 */
	public void onInsertField() {
		try {
			m_functionVis = false;
			m_fieldGroupVis = true;
			// Uses the EditorModel6 adapter when one exists and otherwise the EclipseEditorModel6
			// one; both are read through EditorModel6 fields.
			m_em6 = (EditorModel6) findAdapter(checkIfAdapterExists(EditorModel6.class) ? EditorModel6.class
					: EclipseEditorModel6.class);
			Protocol protocol = m_em6.m_protocol;
			protocol.getPropertyUsage();
			String attributeValue = "";
			ProtocolItem[] fieldPtoc = protocol.getProtocolItems();
			for (int i = 0; i < fieldPtoc.length; i++) {
				if (fieldPtoc[i].getTag().equals("field")) {
					NodeInfo6 lastSelect = (NodeInfo6) m_em6.m_lastSelectedNode;
					if (lastSelect != null)
						attributeValue = lastSelect.m_attributes[0].m_value;
					LinesItem treeItem = new LinesItem(valueProp(fieldPtoc[i]
							.getAttributes()));
					if (attributeValue != null && !treeItem.getText().equals(attributeValue)
							&& !treeItem.getText().equals("")) {
						m_lines.addTopNode(treeItem, false);
					}
				}
			}
			findFunctionsLivingPopup().setPopupSize(652, 468);
			m_closeVisisbleProp = false;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Opens the constant row and clears m_firstLink, so the constant step records an empty link.
	 */
	public void onConsatant() {
		try {
			new ExecuteButton(false, false, false, false, false);
			new ExecuteRowVis(false, false, true, false, false);
			m_firstLink = "";
			findFunctionsLivingPopup().setPopupSize(652, 337);
			m_closeVisisbleProp = false;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Before opening the operator row, closes a still-open function call in the display by adding
	 * ')', unless the last stored token is today or now, which take no parentheses.
	 */
	public void onOperator() {
		try {
			new ExecuteButton(false, false, false, false, false);
			new ExecuteRowVis(false, true, false, false, false);

			// Stored tokens are split on ';', so the last element is the latest function,
			// operator, constant or bracket together with its ',' arguments.
			String[] textProp = m_textProp.split(";");
			if (m_textoutputProp != null && m_textoutputProp != "") {
				for (int i = 0; i < functionNames.length; i++) {
					if (textProp[textProp.length - 1]
							.startsWith(functionNames[i])) {
						// This check also stops a second matching prefix, such as square for
						// square-root, from adding another ')'.
						if (!m_textoutputProp.endsWith(")")) {
							if (!textProp[textProp.length - 1]
									.equalsIgnoreCase("today")
									&& !textProp[textProp.length - 1]
											.equalsIgnoreCase("now")) {
								setTextoutputProp(m_textoutputProp + ")");
								clearRedo();
								// No arguments were picked, so the ')' becomes a piece of its own,
								// with an empty stored piece and link to keep the three stacks in
								// step.
								if (m_textoutputProp.endsWith("()")) {
									extOutput.addElement(")");
									intOutput.addElement("");
									methodLinkOut.addElement("");
								} else {
									// Otherwise the ')' is folded into the last displayed piece
									// and its link entry set to "", as the call is now closed.
									// Example: display "max(a,b" with top piece ",b" becomes
									// "max(a,b)" with top piece ",b)".
									String tmp;
									tmp = extOutput.lastElement() + ")";
									this.extOutput
											.remove(extOutput.size() - 1);
									this.extOutput.addElement(tmp);
									methodLinkOut.remove(methodLinkOut.size() - 1);
									methodLinkOut.addElement("");
								}
							} else {
								setTextoutputProp(m_textoutputProp);
							}
						}
					}
				}
			}
			m_firstLink = "";
			findFunctionsLivingPopup().setPopupSize(652, 337);
			m_closeVisisbleProp = false;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Same closing of an open function call as onOperator, then opens the bracket row instead.
	 */
	public void onBracket() {
		try {
			new ExecuteButton(false, false, false, false, false);
			new ExecuteRowVis(false, false, false, true, false);
			if (m_textoutputProp != null && m_textoutputProp != "") {
				String[] textProp = m_textProp.split(";");
				for (int i = 0; i < functionNames.length; i++) {
					if (textProp[textProp.length - 1]
							.startsWith(functionNames[i])) {
						if (!m_textoutputProp.endsWith(")")) {
							if (!textProp[textProp.length - 1]
									.equalsIgnoreCase("today")
									&& !textProp[textProp.length - 1]
											.equalsIgnoreCase("now")) {
								setTextoutputProp(m_textoutputProp + ")");
								clearRedo();
								if (m_textoutputProp.endsWith("()")) {
									extOutput.addElement(")");
									intOutput.addElement("");
									methodLinkOut.addElement("");
								} else {
									String tmp;
									tmp = extOutput.lastElement() + ")";
									this.extOutput
											.remove(extOutput.size() - 1);
									this.extOutput.addElement(tmp);
									methodLinkOut.remove(methodLinkOut.size() - 1);
									methodLinkOut.addElement("");
								}
							} else {
								setTextoutputProp(m_textoutputProp);
							}
						}
					}
				}
			}
			m_firstLink = "";
			findFunctionsLivingPopup().setPopupSize(652, 337);
			m_closeVisisbleProp = false;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Appends the chosen function as one step: stored after ';' when text exists, displayed with
	 * '(' except for today and now. Only the operator and reset buttons stay on.
	 */
	public void onFunctionOk() {
		if (getFunctions() != null) {
			new ExecuteButton(false, true, false, false, true);
			clearRedo();
			m_functionVis = false;
			if (m_textProp != null && !m_textProp.equals("")) {
				intOutput.addElement(";" + getFunctions());
				m_textProp = m_textProp + ";" + getFunctions();
			} else {
				intOutput.addElement(getFunctions());
				m_textProp = getFunctions();
			}
			if (getFunctions().equalsIgnoreCase("today")
					|| getFunctions().equalsIgnoreCase("now")) {
				extOutput.addElement(getFunctions());
				m_textoutputProp = m_textoutputProp + getFunctions();
			} else {
				extOutput.addElement(getFunctions() + "(");
				m_textoutputProp = m_textoutputProp + getFunctions() + "(";
			}
			// Marks the call as waiting for field arguments unless the name is one of the today or
			// now forms; the mark is then pushed onto methodLinkOut as this step's link.
			m_firstLink = "insert field )";
			String[] test = { "today", "now", "today+", "today-" };
			for (int i = 0; i < test.length; i++) {
				if (getFunctions().equalsIgnoreCase(test[i]))
					m_firstLink = "";
			}
			m_funct = true;
			m_lines.clear();
			findFunctionsLivingPopup().setPopupSize(652, 239);
			m_closeVisisbleProp = true;
			methodLinkOut.addElement(m_firstLink);
		}
	}

	public void onFunctionCancel() {
		try {
			m_functionVis = false;
			findFunctionsLivingPopup().setPopupSize(652, 269);
			m_closeVisisbleProp = true;
			new ExecuteButton(true, true, true, true, true);
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Appends the chosen operator as one step, then re-enables every button except the operator
	 * one.
	 */
	public void operatorOk() {
		try {
			if (getOperatorProp() != null) {
				clearRedo();
				if (m_textProp != null && !m_textProp.equals("")) {
					// After today the operator is stored with no separator, giving today+ or
					// today-, which onConsatantOk and executeFunc handle specially.
					if (m_textProp.endsWith("today")) {
						intOutput.addElement(getOperatorProp());
						m_textProp = m_textProp + getOperatorProp();
					} else {
						// "!=" is stored as a bare "!"; executeFunc turns a leading ! back into !=
						// when a saved formula is loaded.
						if (getOperatorProp().equals("!=")) {
							intOutput.addElement(";!");
							m_textProp = m_textProp + ";!";
						} else {
							intOutput.addElement(";" + getOperatorProp());
							m_textProp = m_textProp + ";" + getOperatorProp();
						}
					}
				} else {
					intOutput.addElement(getOperatorProp());
					m_textProp = getOperatorProp();
				}
				if (m_textoutputProp == null) {
					extOutput.addElement(getOperatorProp());
					m_textoutputProp = getOperatorProp();
					methodLinkOut.addElement(m_firstLink);
				} else {
					extOutput.addElement(getOperatorProp());
					m_textoutputProp = m_textoutputProp + getOperatorProp();
					methodLinkOut.addElement(m_firstLink);
				}
				m_operatorVis = false;
				m_closeVisisbleProp = true;
				findFunctionsLivingPopup().setPopupSize(652, 239);
				new ExecuteButton(true, false, true, true, true);
			}
		} catch (FormulaPageException e) {
		}
	}

	public void onOperatorCancel() {
		try {
			m_operatorVis = false;
			findFunctionsLivingPopup().setPopupSize(652, 239);
			m_closeVisisbleProp = true;
			new ExecuteButton(true, true, true, true, true);
		} catch (FormulaPageException e) {
		}
	}

	public ValidValueLine[] findValidValuesForBracketProp() {
		try {
			String[] validValues = new String[] { "(", ")" };
			ValidValueLine ret[] = new ValidValueLine[validValues.length];
			for (int i = 0; i < validValues.length; i++) {
				ret[i] = new ValidValueLine(validValues[i]);
			}
			return ret;
		} catch (FormulaPageException e) {
			return null;
		}
	}

	public void onBracketOk() {
	}

	public void onBracketCancel() {
		try {
			m_bracketVis = false;
			findFunctionsLivingPopup().setPopupSize(652, 239);
			m_closeVisisbleProp = true;
			new ExecuteButton(true, true, true, true, true);
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Appends the constant as one step and leaves the function and constant buttons off. Example:
	 * stored "today+" with constant 5 becomes "today+,5", which executeFunc later shows as
	 * today+5; other nonempty text gets ";5".
	 */
	public void onConsatantOk() {
		new ExecuteButton(false, true, false, true, true);
		clearRedo();
		if (m_textProp.endsWith("today+") || m_textProp.endsWith("today-")) {
			intOutput.addElement("," + getConstProp());
			m_textProp = m_textProp + "," + getConstProp();
		} else if (m_textProp != null && !m_textProp.equals("")) {
			intOutput.addElement(";" + getConstProp());
			m_textProp = m_textProp + ";" + getConstProp();
		} else {
			intOutput.addElement("" + getConstProp());
			m_textProp = "" + getConstProp();
		}
		// On the display the constant is appended with no separator, e.g. "max(a,b)+" becomes
		// "max(a,b)+5".
		if (m_textoutputProp == null) {
			extOutput.addElement("" + getConstProp());
			m_textoutputProp = "" + getConstProp();
			methodLinkOut.addElement(m_firstLink);
		} else {
			if (m_textoutputProp.endsWith("today+") || m_textoutputProp.endsWith("today-")) {
				// In this branch the displayed piece pushed for undo holds only the constant.
				extOutput.addElement("" + getConstProp());
				m_textoutputProp = m_textoutputProp + "" + getConstProp();
				methodLinkOut.addElement(m_firstLink);
			} else {
				String prop = "" + getConstProp();
				extOutput.addElement(prop.trim());
				m_textoutputProp = m_textoutputProp + getConstProp();
				methodLinkOut.addElement(m_firstLink);
			}
		}
		m_consatantVis = false;
		findFunctionsLivingPopup().setPopupSize(652, 239);
		m_closeVisisbleProp = true;
	}

	public void onConsatantCancel() {
		try {
			m_consatantVis = false;
			findFunctionsLivingPopup().setPopupSize(652, 239);
			m_closeVisisbleProp = true;
			new ExecuteButton(true, true, true, true, true);
		} catch (FormulaPageException e) {
		}
	}

	public void onFirstLink() {
		try {
			new ExecuteButton(false, false, false, false, false);
			m_fieldGroupVis = true;
			m_lines.clear();
			onInsertField();
		} catch (FormulaPageException e) {
		}
	}

	public void onFieldGroupOk() {
	}

	/**
	 * Closes the field tree without adding anything; the button states match those after a
	 * constant, so only operator, bracket and reset are on.
	 */
	public void onFieldGroupCancel() {
		try {
			new ExecuteButton(false, true, false, true, true);
			m_lines.clear();
			m_fieldGroupVis = false;
			findFunctionsLivingPopup().setPopupSize(652, 239);
			m_closeVisisbleProp = true;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Starts an empty formula: resets both strings and every stack and seeds each undo stack with
	 * one empty base piece, as initInternally does for a null value.
	 */
	public void onNewFormula() {
		try {
			new ExecuteButton(true, false, true, true, false);
			setTextProp("");
			setTextoutputProp("");
			m_firstLink = "";
			intOutput.clear();
			extOutput.clear();
			reext.clear();
			reint.clear();
			methodLinkOut.clear();
			intOutput.addElement("");
			extOutput.addElement("");
			methodLinkOut.addElement("");
			methodLinkIn.clear();
		} catch (FormulaPageException e) {
		}
	}

	public void init(PopupWizardModel.AttrLinesItem ali) {
		try {
			m_ali = ali;
			m_attributeInfo6 = null;
			initInternally(ali.getValue());
		} catch (FormulaPageException e) {
		}
	}

	public void init(AttributeInfo6 attrInfo) {
		try {
			m_ali = null;
			m_attributeInfo6 = attrInfo;
			initInternally(attrInfo.m_value);
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * After either init method exactly one of m_attributeInfo6 and m_ali is set, and onOk writes
	 * the result to that one.
	 */
	AttributeInfo6 m_attributeInfo6;

	PopupWizardModel.AttrLinesItem m_ali;

	EditorModel6 m_em6;

	/**
	 * Resets all stacks and rows, then loads the stored value as a single base piece, so undo
	 * removes a loaded formula only as a whole.
	 */
	public void initInternally(String pv_value) {

		methodLinkOut = new Vector();
		methodLinkIn = new Vector();
		new ExecuteRowVis(false, false, false, false, false);
		reint = new Vector();
		reext = new Vector();
		m_lines.clear();
		m_functions = null;
		m_closeVisisbleProp = true;
		intOutput = new Vector();
		extOutput = new Vector();
		if (pv_value != null) {
			String output = "";
			// Example: for "X(;max,a,b;+;3;)" the text between the first '(' and the last ')'
			// splits into "", "max,a,b", "+", "3", and executeFunc joins them to "max(a,b)+3".
			int startindex = pv_value.indexOf("(");
			int endindex = pv_value.lastIndexOf(")");
			String[] string = pv_value.substring(startindex + 1, endindex)
					.split(";");
			for (int i = 0; i < string.length; i++) {
				output = output + executeFunc(string[i]);
				output = output.trim();
			}
			extOutput.addElement(output);
			setTextoutputProp(output);
			methodLinkOut.addElement("");
			// The +2 skips the "(;" written by onOk and the cut stops before the final ';', so the
			// same example gives stored text "max,a,b;+;3".
			intOutput.addElement(pv_value.substring(pv_value.indexOf("(") + 2,
					pv_value.lastIndexOf(";")));
			setTextProp(pv_value.substring(pv_value.indexOf("(") + 2, pv_value
					.lastIndexOf(";")));
			new ExecuteButton(true, true, true, true, true);
		} else {
			extOutput.addElement("");
			setTextoutputProp("");
			methodLinkOut.addElement("");
			intOutput.addElement("");
			setTextProp("");
			new ExecuteButton(true, false, true, true, true);
		}
		m_firstLink = "";
	}

	public void init() {
		try {
			new ExecuteButton(true, true, true, true, true);
			m_functionVis = m_fieldGroupVis = false;
			m_lines.clear();
			m_functions = null;
		} catch (FormulaPageException e) {
		}
	}

	/**
	 * Reads the last selected node's valueprop attribute (case ignored, last match wins), wraps
	 * the stored text as valueprop + "(;" + text + ";)", sets it on the init target and refreshes
	 * the preview; with no selected node or no such attribute nothing is written.
	 */
	public void onOk() {
		String selectedNodeFormula = null;
		String formula = null;
		m_em6 = (EditorModel6) findAdapter(checkIfAdapterExists(EditorModel6.class) ? EditorModel6.class
				: EclipseEditorModel6.class);
		if (m_em6.m_lastSelectedNode != null) {
			AttributeInfo6[] infos = ((NodeInfo6) m_em6.m_lastSelectedNode).findAttributes();
			for (int i = 0; i < infos.length; i++) {
				AttributeInfo6 info = infos[i];
				if (info.m_attribute.equalsIgnoreCase("valueprop")) {
					selectedNodeFormula = info.m_value;
				}
			}
		}
		
		if (selectedNodeFormula != null) {
			// A blank formula leaves formula null, so null is written to the target.
			if (!getTextProp().trim().equals("")) {
				formula = selectedNodeFormula + "(;" + getTextProp() + ";)";
			}
			if (m_attributeInfo6 != null) {
				m_attributeInfo6.setValue(formula, true);
			} else if (m_ali != null) {
				m_ali.setValue(formula);
			}
			m_em6.onPreview();
		}
		closePage();
	}

	public void onCancel() {
		closePage();
	}

	/**
	 * Converts one stored token to display form. Examples: "max,a,b" becomes "max(a,b)",
	 * "today+,5" becomes "today+5" and "!" becomes "!="; a token with no comma after its first
	 * character changes only under the ! rule.
	 */
	public String executeFunc(String funcString) {
		if (funcString.indexOf(",") > 0 && !funcString.startsWith("today")
				&& !funcString.startsWith("now")) {
			String tmpString = funcString.replaceFirst(",", "(").replaceAll(",",
					",");
			funcString = tmpString + ")";
		}
		if (funcString.startsWith("today+") || funcString.startsWith("today-")) {
			funcString = funcString.replaceFirst(",", "");
		}
		if (funcString.startsWith("!")) {
			funcString = funcString.replaceFirst("!", "!=");
		}
		return funcString;
	}

	/**
	 * Returns the first space-separated word with everything up to its first '/' removed, e.g.
	 * "a/b c" gives "b"; with no '/' the whole word is returned.
	 */
	public String valueProp(String info) {
		try {
			String tmpArray[] = info.split(" ");
			return tmpArray[0].substring(tmpArray[0].indexOf("/") + 1);
		} catch (FormulaPageException e) {
			return null;
		}
	}

	/**
	 * A new step makes the undone pieces void, so the redo stacks are emptied.
	 */
	void clearRedo() {
		reint.clear();
		reext.clear();
		methodLinkIn.clear();
	}

	/**
	 * Puts back the most recently undone step: appends the tops of reint and reext to the two
	 * strings and returns them to the undo stacks, then restores methodLinkOut and m_firstLink
	 * from methodLinkIn. Reports msg3 when reext is empty.
	 */
	public void onRedo() {
		new ExecuteButton(true, true, true, true, true);
		if (reint.size() != 0) {
			String view = (String) reext.lastElement();
			if (reint.lastElement() == null && reint.lastElement() == ""
					&& view.endsWith(")")) {

			} else {
				setTextProp(m_textProp + reint.lastElement());
				intOutput.addElement(reint.lastElement());
				reint.remove(reint.size() - 1);
			}
		}
		if (reext.size() != 0) {
			if (reext.lastElement() != null || reext.lastElement() != "") {
				setTextoutputProp(m_textoutputProp
						+ reext.lastElement());
				extOutput.addElement(reext.lastElement());
				reext.remove(reext.size() - 1);
			}
		} else {
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG,
					"FormulaPageAdapter.msg3"));// There are no steps to redo
		}
		if (methodLinkIn.size() != 0) {
			methodLinkOut.addElement(methodLinkIn.lastElement());
			if (methodLinkIn.lastElement().toString()
					.equals("insert field )")) {
				m_firstLink = "insert field )";
			} else {
				m_firstLink = "";
			}
			methodLinkIn.remove(methodLinkIn.size() - 1);
		}
	}

	/**
	 * Removes the latest step, moving its pieces onto the redo stacks; refused with msg2 when
	 * either string is blank, so the empty base piece is never popped.
	 */
	public void onUndo() {
		new ExecuteButton(true, true, true, true, true);
		if (getTextProp().trim().equals("") || getTextoutputProp().trim().equals("")) {
			outputMessage(Adapter.MT_ERROR, replaceLiteral(Adapter.MLMSG,
					"FormulaPageAdapter.msg2"));// There are no steps to undo
		}else {
		if (intOutput.size() != 0) {
			String view = (String) extOutput.lastElement();
			if (intOutput.lastElement() == null
					&& intOutput.lastElement() == ""
					&& view.endsWith(")")) {

			} else {
				reint.addElement(intOutput.lastElement());
				// Cuts the string at the last occurrence of the piece. Example: "max,a,b" with top
				// piece ",b" becomes "max,a", and display "max(a,b)" with ",b)" becomes "max(a";
				// an empty piece leaves the string unchanged.
				setTextProp(m_textProp.substring(0, m_textProp
						.lastIndexOf((String) intOutput.lastElement())));
				intOutput.remove(intOutput.size() - 1);
			}
		}

		if (extOutput.size() != 0) {
			if (extOutput.lastElement() != null
					|| extOutput.lastElement() != "") {
				reext.addElement(extOutput.lastElement());
				setTextoutputProp(m_textoutputProp.substring(0, m_textoutputProp
						.lastIndexOf((String) extOutput
								.lastElement())));
				extOutput.remove(extOutput.size() - 1);
			}
		}
		// m_firstLink is reset from the new top link, so a function that was waiting for fields at
		// that step waits again.
		if (methodLinkOut.size() != 0) {
			methodLinkIn.addElement(methodLinkOut.lastElement());
			methodLinkOut.remove(methodLinkOut.size() - 1);
			if (methodLinkOut.size() != 0) {
				if (methodLinkOut.lastElement().toString().equals(
						"insert field )")) {
					m_firstLink = "insert field )";
				} else {
					m_firstLink = "";
				}
			}
		}
		}
	}

	/**
	 * Constructed only for its side effect: sets the five button flags of the enclosing adapter in
	 * one call.
	 */
	public class ExecuteButton {
		public ExecuteButton(boolean funcbtn, boolean operatorbtn,
				boolean constbtn, boolean bracketbtn, boolean resetbtn) {
			m_funcbtnvis = funcbtn;
			m_operatorbtnvis = operatorbtn;
			m_constbtnvis = constbtn;
			m_bracketbtnvis = bracketbtn;
			m_resetbtnvis = resetbtn;
		}
	}

	/**
	 * Likewise sets the five row flags in one call; passing all false closes every row.
	 */
	public class ExecuteRowVis {
		public ExecuteRowVis(boolean funcvis, boolean operatorvis,
				boolean constvis, boolean bracketvis, boolean fieldvis) {
			m_functionVis = funcvis;
			m_operatorVis = operatorvis;
			m_consatantVis = constvis;
			m_bracketVis = bracketvis;
			m_fieldGroupVis = fieldvis;
		}
	}

	/**
	 * These four callbacks pass straight to Adapter's handling.
	 */
	public void reactOnDataTransferStart() {
		super.reactOnDataTransferStart();
	}

	public void reactOnDataTransferEnd() {
		super.reactOnDataTransferEnd();
	}

	public void reactOnDataCollectionStart() {
		super.reactOnDataCollectionStart();
	}

	public void reactOnDataCollectionEnd() {
		super.reactOnDataCollectionEnd();
	}
}
