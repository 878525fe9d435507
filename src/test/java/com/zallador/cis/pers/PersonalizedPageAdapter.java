package com.zallador.cis.pers;

import com.zallador.cis.server.Adapter;

/**
 * Page of an application that uses personalization (the host application's side, as the personalization classes
 * describe it): its user's scenario sequence is put into the session context and the page registers its
 * PersonalizationAdapterInfo, which filters the page's values and opens the filter maintenance.
 */
public class PersonalizedPageAdapter extends Adapter
{
	String m_town = "Heidelberg";
	PersonalizationAdapterInfo m_personalization;

	@Override
	public void init()
	{
		// The scenario sequence for the user "ada" goes into the session context before the
		// PersonalizationAdapterInfo is created for this page.
		Personalization.defineScenarioSequenceInContext(findSessionContext(), new PersonalizationScenarioSequence("ada"));
		m_personalization = new PersonalizationAdapterInfo(this);
	}

	public String getTown()
	{
		return m_town;
	}

	public void setTown(String town)
	{
		m_town = town;
	}

	/**
	 * This depends on init having run; before that m_personalization is null.
	 */
	public void onPersEdit()
	{
		m_personalization.onPersEdit();
	}
}
