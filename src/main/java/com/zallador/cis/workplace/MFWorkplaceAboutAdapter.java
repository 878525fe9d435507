/*
 * Backs an about page that uses a five-tab strip to choose what appears in one shared text field,
 * m_readme. Selecting a tab makes the inner tab-strip class call tabDisplayInfo, which rebuilds
 * that text from a fixed notice, the config list, the licence reader or the readme file. The
 * visibility getters read the strip's selected index, so they depend on the tab order set in init.
 * init must run first to add the tabs and load the info text. onSave writes a separate XML
 * diagnostic file to the temp directory.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISCommunity;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.CISVersion;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.TABSTRIPInfo;
import com.zallador.cis.util.StringMgmt;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Vector;

/** Declaration/views for the "About XXX" frame. */
public class MFWorkplaceAboutAdapter extends Adapter
{
	/**
	 * Tabs are added in init in the order basic, licence, config, legal aspects, readme, so
	 * indices 3 and 4 used by the visibility getters mean legal aspects and readme.
	 */
	MyTrabStripInfo  m_cisInfo = new MyTrabStripInfo();	
	String           m_versionField;
	String           m_copyrightText;
	String           m_adField;
	String           m_info;
	String           m_legacyText = "Example Vendor Legal Notices";
	String           m_privacyText = "Privacy Policy";
	String           m_copyText   = "Copyright 2005-2018 Example Vendor";
	/**
	 * Holds the text for the current tab; tabDisplayInfo replaces it whole on each tab selection
	 * that matches a known tab name.
	 */
	String			 m_readme;
	
	public MyTrabStripInfo getCisInfo()
	{
		return m_cisInfo;
	}
	
	public void setCisInfo(MyTrabStripInfo cisInfo)
	{
		m_cisInfo = cisInfo;
	}

	public String getVersionField()
	{
		return m_versionField;
	}

	public void setVersionField(String versionField)
	{
		m_versionField = versionField;
	}		
	
	public String getCopyrightText()
	{
		return m_copyrightText;
	}
	
	public void setCopyrightText(String copyrightText)
	{
		m_copyrightText = copyrightText;
	}
	
	public String getAdField()
	{
		return m_adField;
	}
	
	public void setAdField(String adField)
	{
		m_adField = adField;
	}

	public String getInfo()
	{
		return m_info;
	}

	public void setInfo(String info)
	{
		m_info = info;
	}

	public String getLegacyText()
	{
		return m_legacyText;
	}
	
	public void setLegacyText(String legacyText)
	{
		m_legacyText = legacyText;
	}	
	
	public String getPrivacyText()
	{
		return m_privacyText;
	}
	
	public void setPrivacyText(String privacyText)
	{
		m_privacyText = privacyText;
	}	
		
	public String getCopyText()
	{
		return m_copyText;
	}

	public void setCopyText(String copyText)
	{
		m_copyText = copyText;
	}
	
	public void onLegacy()
	{
		openPageInTarget("http://docs.vendor.example/legal/", "_blank");
		// Each link handler opens its page in a "_blank" target and then sets the
		// suppress-focus-management flag on the addons.
		getCISAddons().setSuppressFocusManagement(true);
	}	
	
	public void onPrivacy()
	{
		openPageInTarget("http://www.vendor.example", "_blank");
		getCISAddons().setSuppressFocusManagement(true);
	}
	
	public void onCopyRight()
	{
		openPageInTarget("http://www.vendor.example", "_blank");
		getCISAddons().setSuppressFocusManagement(true);
	}

	public void onSave()
	{				
		// The file name is fixed, so each save overwrites the previous diagnostic file in the temp
		// directory.
		String sagDiagPath = Params.getTempDirectoryName() + "/cisinfo.xml";
		
		StringBuffer sb = new StringBuffer();
		
		// Write header
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<sagdiag>\n");
		sb.append("\t<cuData>\n");
		sb.append("\t\t<cuID/>\n");
		sb.append("\t\t<cuName/>\n");
		sb.append("\t\t<cuEmail/>\n");		
		
		java.util.Date date = Calendar.getInstance().getTime();
		// The date is written with Date.toString, which uses the JVM's default time zone and
		// format.
		sb.append("\t\t<creationDate> " + date + " </creationDate>\n");
		sb.append("\t\t<lastModified/>\n");
		
		sb.append("\t</cuData>\n");
		sb.append("\t<cisinfo-info version='" + getVersion() + "'>\n");
		sb.append("\t\t<javaruntime version='" + System.getProperty("java.version") + "'/>\n");
		
		try
		{
			InetAddress localHost = InetAddress.getLocalHost();
			sb.append("\t\t<server ipaddress='" + localHost.getHostAddress() + "'/>\n");			
		}
		catch(UnknownHostException e)
		{
			// If the local host cannot be resolved, the server element is left out and the file is
			// still written.
			e.printStackTrace();
		}

		// Configuration...		
		String[] configValues = StringMgmt.separateIntoLines(CISConfig.getInstance().convertToXML());
		for(int i = 0; i < configValues.length; ++i)
		{
			sb.append("\t\t" + configValues[i] + "\n");
		}
		
		// The licence file sits in the licence key directory under the file name constant from the
		// community class.
		String licInfo = FileManager.readTextFileIntoStringWithLinebreak(Params.getLisenceKeyPath() + CISCommunity.FN_LIC);
		
		// Licence...					
		String[] licValues = StringMgmt.separateIntoLines(licInfo);
		
		// A first line ending in "?>" is taken as a bare XML declaration and skipped. Otherwise
		// the text from the "?>" position onward is appended with no indent or newline.
		if( ( licValues[0].trim().endsWith("?>") == false ) )
		{
			sb.append(licValues[0].substring(licValues[0].indexOf("?>"), licValues[0].length()));
		}

		// Starts at index 1 because the first line was handled above.
		for(int i = 1; i < licValues.length; ++i)
		{
			sb.append("\t\t" + licValues[i] + "\n");
		}
								
		sb.append("\t</cisinfo-info>\n");
		sb.append("</sagdiag>");

		FileManager.writeStringIntoTextFile(sagDiagPath, sb.toString());
		
		// Reports success with the temp directory name filled into the localized message.
		outputMessage(Adapter.MT_SUCCESS, replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.msg1", Params.getTempDirectoryName()));
	}

	/** Format the right side if selected tab has changed.
	 * @param name Items name.
	 * @param forPrinting Not used.
	 */
	private void tabDisplayInfo(String name, boolean forPrinting)
	{
		// Each branch compares the tab name with the same localized literal used in init, ignoring
		// case. A name that matches no branch leaves m_readme unchanged.
		if(name.equalsIgnoreCase(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.basic")) == true)
		{
			StringBuffer sbtResult = new StringBuffer();
			
			sbtResult.append("Example Vendor Application Designer\n");
			sbtResult.append("Build: " + getVersion() + "\n");  
			sbtResult.append("(c) Copyright 2005-2018 Example Vendor. All rights reserved\n"); 
			sbtResult.append("Java Version :" + System.getProperty("java.version") + "\n");
			InetAddress localHost;
			
			try
			{
				localHost = InetAddress.getLocalHost();
				// No trailing newline is added. If host lookup fails, this line is simply missing
				// from the basic text.
				sbtResult.append("Host Address :" + localHost.getHostAddress());
			}
			catch (UnknownHostException e){}
			
			m_readme = sbtResult.toString();
		}

		if(name.equalsIgnoreCase(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.config")) == true)
		{
			StringBuffer sb = new StringBuffer();
			// Each entry of the singleton's config list becomes one line of the displayed text.
			Vector       v = CISConfig.getInstance().configList;  
			for(int i = 0; i < v.size(); ++i)
			{
				sb.append( (String) v.get(i) + "\n");
			}

			m_readme = sb.toString();
		}	
		
		if(name.equalsIgnoreCase(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.Licence")) == true)
		{
			StringBuffer sb = new StringBuffer();
			
			// A new reader is built on each selection, so the shown licence lines come from its
			// state at that moment.
			LicenseKeyReader key = new LicenseKeyReader();	
		 
			Vector v = key.lisence;
			for(int i = 0; i < v.size(); ++i)
			{
				sb.append( (String) v.get(i) + "\n");
			}

			m_readme = sb.toString();
		}	
		
		if(name.equalsIgnoreCase(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.legalaspects")) == true)
		{
			StringBuffer sbtResult = new StringBuffer();
			
			sbtResult.append("(c) Copyright 2005-2018 Example Vendor, Sampleville,\n");
			sbtResult.append("Countryland and/or Example Vendor Sub, Ltd., Demotown, ST,\n");
			sbtResult.append("Countryland, and/or its subsidiaries and/or its affiliates\n");
			sbtResult.append("and/or their licensors.\n");
			sbtResult.append("\n\n");
			sbtResult.append("The name Example Vendor, ExampleSuite and all Example Vendor\n");
			sbtResult.append("product names are either trademarks or registered\n");
			sbtResult.append("trademarks of Example Vendor and/or Example Vendor Sub, Ltd.\n");
			sbtResult.append("and/or its subsidiaries and/or its affiliates\n");
			sbtResult.append("and/or their licensors. Other company and product names\n");
			sbtResult.append("mentioned herein may be trademarks of their respective\n");
			sbtResult.append("owners. Detailed information on trademarks and patents\n");
			sbtResult.append("owned by Example Vendor and/or its subsidiaries\n");
			sbtResult.append("is located at http://docs.vendor.example/legal/.");
			sbtResult.append("\n\n");
			sbtResult.append("This software may include portions of third-party products.\n");
			sbtResult.append("For third-party copyright notices and license terms,\n");
			sbtResult.append("please refer to \"License Texts, Copyright Notices and\n");
			sbtResult.append("Disclaimers of Third Party Products\". This document is part\n");
			sbtResult.append("of the product documentation, located at\n");
			sbtResult.append("http://docs.vendor.example/legal and/or in the root\n");
			sbtResult.append("installation directory of the licensed product(s).\n");
			m_readme = sbtResult.toString();
		}	
		
		if(name.equalsIgnoreCase(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.readme")) == true)
		{
			// The readme file is read again each time its tab is selected.
			m_readme = FileManager.readTextFileIntoStringWithLinebreak(Params.getReadmePath() + "readme.txt");
		}
	}

	public String getVersion()
	{
		return CISVersion.getInstance().getVersion();
	}
	
	/** Links are only visible in the legal aspects tab. */
	public boolean getLinksVisible()
	{
		// Index 3 is the legal aspects tab, given the order in init.
		if(m_cisInfo.getSelectedIndex() == 3)
		{
			return true;
		}
		return false;
	}
	
	public String getReadme()
	{
		return m_readme;
	}
	
	public void setReadme(String readme)
	{
		m_readme = readme;
	}
	
	public boolean getReadmeVisible()
	{
		// Index 4 is the readme tab. getRowTabVisible returns the exact opposite, so only one of
		// the two areas is visible at a time.
		if(m_cisInfo.getSelectedIndex() == 4)
		{
			return true;
		}
		return false;
	}
	
	public boolean getRowTabVisible()
	{
		if(m_cisInfo.getSelectedIndex() != 4)
		{
			return true;
		}
		return false;
	}

	/** Initializes the tabs and the info text. */
	public void init()
	{	
		// The order of these calls sets the tab indices that the visibility getters test.
		m_cisInfo.addItem(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.basic"));
		m_cisInfo.addItem(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.Licence"));
		m_cisInfo.addItem(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.config"));
		m_cisInfo.addItem(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.legalaspects"));
		m_cisInfo.addItem(replaceLiteral(Adapter.MLMSG, "MFWorkplaceAboutAdapter.readme"));

		m_cisInfo.selectTab(0);		
	
		// Looks up the community object for this adapter's session, passing null as the second
		// argument.
		CISCommunity cisco = InteractionSessionMgr.s_singleton.getCISCommunity(findSessionId(), null);
		
		// Content...
		m_info = cisco.getText2();
		if(m_info == null)
		{
			// Falls back to the third text when the second is null. m_info can still end up null
			// if both are.
			m_info = cisco.getText3();
		}		
	}

	/**
	 * As a non-static inner class, it can call the outer tabDisplayInfo and so update the outer
	 * m_readme.
	 */
	public class MyTrabStripInfo extends TABSTRIPInfo
	{
		public void reactOnTabSelection(int action)
		{
		   	// The action argument is ignored; only the selected item's name decides which text is
		   	// built.
		   	String name = findSelectedItem().getName();
		   	tabDisplayInfo(name, false);
		}

		public int getSelectedIndex()
		{
			return getSelIndex();
		} 
	}

	public void reactOnDataTransferStart()
	{
		super.reactOnDataTransferStart();  // Do not delete or remark out this line
	}

	public void reactOnDataTransferEnd()
	{
		super.reactOnDataTransferEnd();  // Do not delete or remark out this line
	}

	public void reactOnDataCollectionStart()
	{
		super.reactOnDataCollectionStart();  // Do not delete or remark out this line
	}

	public void reactOnDataCollectionEnd()
	{
		super.reactOnDataCollectionEnd();  // Do not delete or remark out this line
		
	}
	// END OF THE EVENTS
}
