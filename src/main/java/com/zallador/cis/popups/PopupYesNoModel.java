package com.zallador.cis.popups;

import com.zallador.cis.server.Adapter;

/**
 * Popup model asking a yes/no question; each answer runs its optional command and then closes the
 * page.
 */
public class PopupYesNoModel extends Adapter {
	String m_question = "Do you really want to answer this question?";

	String m_popupStyle = null;

	com.zallador.cis.server.util.ICommand m_executeOnYes;

	com.zallador.cis.server.util.ICommand m_executeOnNo;

	public void init() {
		super.init();
		// Replaces the built-in default question with the "question" literal of the "popupyesno"
		// text set.
		m_question = replaceLiteral("popupyesno", "question");
	}

	/**
	 * @param question
	 *            the question shown in the popup
	 * @param executeOnYes
	 *            command executed when the user answers "yes"; null means no
	 *            action
	 * @param executeOnNo
	 *            command executed when the user answers "no"; null means no
	 *            action
	 */
	public void init(String question,
			com.zallador.cis.server.util.ICommand executeOnYes,
			com.zallador.cis.server.util.ICommand executeOnNo
	) {
		m_question = question;
		m_executeOnYes = executeOnYes;
		m_executeOnNo = executeOnNo;
	}

	/**
	 * @param popupStyle
	 *            style overriding the default style; an empty string means
	 *            the default style
	 */
	public void init(
			String question,
			com.zallador.cis.server.util.ICommand executeOnYes,
			com.zallador.cis.server.util.ICommand executeOnNo,
			String popupStyle
	) {
		// An empty style is stored as null so that getStyle falls back to the adapter's default
		// style.
		m_popupStyle = popupStyle;
		if (m_popupStyle != null && m_popupStyle.length() == 0)
			m_popupStyle = null;
		// Delegates after setting the style, so the three-argument init never touches the style.
		this.init(question, executeOnYes, executeOnNo);

	}

	public String getQuestion() {
		return m_question;
	}

	public String getStyle() {
		if (m_popupStyle != null)
			return m_popupStyle;
		return super.getStyle();
	}

	public void reactOnYes() {
		// The command runs before the page closes; if it throws, closePage is not reached and the
		// popup stays open.
		if (m_executeOnYes != null)
			m_executeOnYes.execute();
		closePage();
	}

	public void reactOnNo() {
		if (m_executeOnNo != null)
			m_executeOnNo.execute();
		closePage();
	}
}
