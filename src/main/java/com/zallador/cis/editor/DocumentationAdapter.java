/*
 * Backs a documentation page that shows the wizard's controls as a tree grouped by project and
 * renders each control's attribute documentation as an HTML page, as one XML entity file per
 * control, or as one combined contexts file. init parses the combined editor XML into a
 * Configuration, gets the ControlWizard singleton, builds the tree and sets the template and
 * output paths that the publish methods read later. TreeItem.reactOnSelect, run for the selected
 * node (for instance through refreshSubPage), builds an HTML table from the wizard's ranges and
 * attributes, stores it in the session buffer and sets the fields the page reads back through the
 * getters. publish and publishForEclipseHelp walk the selected tree items, ranges and attributes
 * in the same order to fill templates. m_printedAttributes is shared by all three paths and is
 * cleared for each control, so an attribute repeated within one control is described only once.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.generate.MixEditorXML;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;
import com.zallador.cis.util.VectorUtil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Uses inherited helpers for the session id, other adapters, popups, the session context and
 * replaceLiteralFromProject, which turns a description id into text.
 */
public class DocumentationAdapter extends Adapter
{

	// this pattern has to be found in order to be replaced
	private static final String EXCEPTION_HANDLING_01 = "[a-zA-Z0-9_.-]{1,}\\\\@[a-zA-Z0-9_.-]{1,}\\\\.\\\\w{2,}";
	/**
	 * Written in place of a matching id, with each <br> first swapped for the caller's linefeed.
	 */
	private static final String EXCEPTION_HANDLING_01_REPLACE = "[a-zA-Z0-9_.-]<br>  {1,}\\\\@[a-zA-Z0-9_.-]<br>  {1,}\\\\.\\\\w{2,}";

	/**
	 * Keys of attributes already written for the current control: reactOnSelect keys by attribute
	 * name alone, publish by name plus project, so in publish one name can still get a full entry
	 * once per project. Cleared at the start of each control; the stored values are not read.
	 */
	private Hashtable m_printedAttributes = new Hashtable(); 
	
	/**
	 * Text of the tree node whose editor popup onEdit last opened.
	 */
	private String m_selectedControl;
	
	/**
	 * Output directory for the first publish run of onPublish and base for the reseclipse
	 * directory; init sets it below the CIS directory.
	 */
	String m_pathToRessources;
	
	/**
	 * Set to "30%" by init and otherwise only read through its getter.
	 */
	String m_widthLeft;
	
	/**
	 * Project filter for reactOnSelect: 2 adds the xci_ prefix and 3 the njx_ prefix to prop and
	 * method description ids, and only 3 shows attributes whose names start with njx:.
	 * setSelectedProj rerenders the selected node after changing it.
	 */
	int m_selectedProj = 1;
	
	// this are the variables for eclipse fileds
	private String 		m_eclipseTemplate;
	/**
	 * Placeholders in the context template: the id one is replaced at every occurrence, title and
	 * description only at their first; all three are passed to replaceAll or replaceFirst as
	 * regular expressions.
	 */
	private final static String ECLIPSE_ID = "XX_ID_XX";
	private final static String ECLIPSE_TITLE = "XX_TITLE_XX";
	private final static String ECLIPSE_DESCRIPTION = "XX_DESCRIPTION_XX";
	
	/**
	 * Template for the second publish run in onPublish; its rows are <row> elements, which turns
	 * on the per-product handling in publish.
	 */
	String m_sagTemplate;
	
	/**
	 * Output directory for the .ent files made from m_sagTemplate.
	 */
	String m_sagRessources;
	
	/**
	 * Template for the first publish run in onPublish, whose rows are <w:tr> elements.
	 */
	String m_clientFileName;
	
	/**
	 * init points this at the same file as m_clientFileName; onPublish reads only
	 * m_clientFileName.
	 */
	String m_serverFileName;
	
	/**
	 * Name under which the current HTML page sits in the session buffer; setSessionBuffer removes
	 * the entry under the old name before choosing a new one.
	 */
	private String m_sessionName = null;
	/**
	 * Set in init from the ControlWizard singleton and asked for tags, their projects, language
	 * files, ranges and range attributes; it stays null until init gets an instance, so the render
	 * and publish paths depend on init having run.
	 */
	private ControlWizard  m_controlWizard;
	/**
	 * Parsed combined editor XML, asked for valid values, for the attributes allowed on a page and
	 * for whether a control is for a page.
	 */
	private Configuration m_configuration;
	
	/**
	 * Value returned by the session buffer's addDocument for the latest page built by
	 * reactOnSelect.
	 */
	String m_tagDescription;
	/**
	 * Set true after a node is rendered and reset to false in reactOnDataCollectionEnd.
	 */
	boolean m_subPageRegresh;
	
	/**
	 * Project nodes at level 0 with control nodes below them, filled once by init.
	 */
	TREECollection m_tree = new TREECollection();
	
	/**
	 * Set true once a control has been rendered.
	 */
	protected boolean m_editVis;
	/**
	 * Set to "Edit " plus the upper-cased control text when a control is rendered.
	 */
	protected String m_editButtonText;
	
	
	/**
	 * Like the other getters here, rethrows DocumentationAdapterException unchanged, while the
	 * setters swallow it.
	 */
	public String getPathToRessources()
	{
		try
		{
		return m_pathToRessources;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setPathToRessources(String pathToRessources)
	{
		try
		{
		m_pathToRessources = pathToRessources;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	public String getWidthLeft()
	{
		try
		{
		return m_widthLeft;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setWidthLeft(String widthLeft)
	{
		try
		{
		m_widthLeft = widthLeft;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	public int getSelectedProj()
	{
		try
		{
		return m_selectedProj;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	/**
	 * The selected control is rendered again with the new project filter; with no selection only
	 * the field changes.
	 */
	public void setSelectedProj(int selectedProj)
	{
		try
		{
		m_selectedProj = selectedProj;
		refreshSubPage();
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	/**
	 * Writes one .ent file per selected control from each template in turn: the <w:tr> template
	 * into the resources directory, then the <row> template into m_sagRessources.
	 */
	public void onPublish()
	{
		try
		{
		// first publish client template
		publish("<w:tr>", "</w:tr>", "<w:br/>", "", "",  getPathToRessources(), getClientFileName());
		// This run wraps descriptions and valid values in <p> and </p> and breaks lines by closing
		// and reopening a paragraph; the first run uses <w:br/> and no cell delimiters.
		publish("<row>", "</row>", "</p><p>", "<p>", "</p>", getSagRessources(), getSagTemplate());
		} catch(DocumentationAdapterException e)
		{
			// ignore
		}
	}
	
	/**
	 * Builds contexts.xml for the selected controls in a reseclipse directory beside the resources
	 * directory.
	 */
	public void onEclipsePublish()
	{
		try
		{
		publishForEclipseHelp( "<p>",  "</p>", getPathToRessources());
		} catch(DocumentationAdapterException e)
		{
			// ignore
		}
	}
	
	
	/**
	 * For each selected control, each of its ranges and each attribute, fills a copy of the
	 * context template and appends it inside one <contexts> element, then writes the whole result
	 * to a single file.
	 */
	void publishForEclipseHelp(String rowStart, String  rowEnd, String directory) 
	{
		// create the directory if the directory is not existent
		String outputPath = directory;
		FileManager.ensureThatDirectoryExists(outputPath);
		
		// The template is read once and copied for every entry, so it has to contain the three
		// placeholders.
		String entire = FileManager.readTextFileIntoStringDEFENCODING(m_eclipseTemplate);
		
		// ---------------------------
		// get path to selected item 
		// ---------------------------
		TREECollection.ItemIndex[] selectedItemIndices = getTree().getSelectedItemIndices();
		TreeItem item;
		StringBuilder newTemplate = new StringBuilder();
		newTemplate.append("<contexts>");
		for (int i = 0; i < selectedItemIndices.length; i++)
		{
			// clear the printed attributes hashtable
			m_printedAttributes.clear();
			
			item = (TreeItem) getTree().getItems()[selectedItemIndices[i].getIndex()];
						
			// only publish for controls not for projects
			if (item.getLevel()==0)
			{
				// Returning here ends the whole method, so no contexts file is written for this
				// selection, including controls handled before the project node.
				return;
			}
				
				// Project id and language file go with each description id to
				// replaceLiteralFromProject to fetch the description text.
				String projectId = m_controlWizard.getTagProject(item.getText());
				String languageFile = m_controlWizard.getTagMultilanguageFile(item.getText());
				String[] sets = m_controlWizard.getTagRanges(item.getText());
				// now create the context entries for every range of the control
				for(int k = 0; k < sets.length; k++)
				{
					int attributeCounterInt = 1;
					ControlWizard.AttributeConfig[] rangeAttributes =  m_controlWizard.getRangeAttributes(item.getText(), sets[k]);
					for (int tt = 0; tt < rangeAttributes.length; tt++)
					{
						String lowerCaseDescription = StringMgmt.toLowerCase(rangeAttributes[tt].getAttributeName());
						int lastIterator=1;
						boolean serverEvent = false;
						// handle method and events
						if (lowerCaseDescription.endsWith("prop") || lowerCaseDescription.endsWith("method"))
						{
							// Attribute names ending in prop or method get three entries, one each
							// for cit, xci and njx; any other attribute gets one.
							lastIterator = 3;
						}
						
						if (lowerCaseDescription.startsWith("njx:"))
						{
							// Names starting with njx: are put under njx on every pass, which
							// overrides the per-pass choice below.
							serverEvent	= true;
						}
						
						// this loop is started for the proj
						for (int sl=1; sl<=lastIterator;sl++)
						{
	
							// Read again on each pass so a prefix added on an earlier pass does
							// not carry over.
							String dd = rangeAttributes[tt].getAttributeDescriptionID();
							
							StringBuilder sb = new StringBuilder();
							String project = "";
							// Pass 1 of three keeps dd unprefixed, pass 2 prefixes xci_ and pass 3
							// njx_, unless dd is empty or already starts with njx:.
							if ( (sl == 1 && lastIterator == 3) && serverEvent == false)
							{
								project = "cit";
							}
							
							if ( (sl == 2) && serverEvent == false)
							{
								project = "xci";
								if (!(dd == null || dd.equals("")))
								{
									dd = "xci_"+dd;
								}
								
							}
							
							if ( (sl == 3) && serverEvent == false)
							{
								project = "njx";
								if (!(dd == null || dd.equals("") || dd.startsWith("njx:")))
								{
									dd = "njx_"+dd;
								}
							}
							
							if (serverEvent)
							{
								project="njx";
								
								if (!(dd == null || dd.equals("") || dd.startsWith("njx_") || dd.startsWith("njx:")))
								{
									dd = "njx_"+dd;
								}
							}						
							
								// check if we have description
								String ddText = rangeAttributes[tt].getAttributeName();
								// Without a description id the attribute name itself becomes the
								// description.
								if (!(dd == null || dd.equals("")))
								{
									ddText = replaceLiteralFromProject( projectId, languageFile, dd);
								}
								
								// remove the markup from the description
								ddText = ddText.replaceAll("<br>", "");
								// Only these exact tag spellings are removed; other markup passes
								// through into the template.
								ddText = ddText.replaceAll("</br>", "");
								ddText = ddText.replaceAll("<br/>", "");
								ddText = ddText.replaceAll("<b>","");
								ddText = ddText.replaceAll("</b>","");
								// Every & becomes "and", including those in entities: "A & B"
								// turns into "A and B" and "&amp;" into "andamp;".
								ddText = ddText.replaceAll("&","and");
								ddText = ddText.replaceAll("</p>","");
								ddText = ddText.replaceAll("<p>","");
								ddText = ddText.replaceAll("<p/>","");
								
								// A failure while filling one entry only drops that entry: the
								// stack trace is printed and the loops go on.
								try
								{
									// Colons become underscores and the description id is
									// appended: control a:b with description id c gives the
									// context id a_b_c.
									String id = item.getText().replaceAll(":", "_");
									String entireSnipp = entire.replaceAll(ECLIPSE_ID, id+"_"+dd);
									entireSnipp = entireSnipp.replaceFirst(ECLIPSE_TITLE, id);
									// $ has group-reference meaning in a replaceFirst replacement,
									// so every dollar sign is stripped before the text is
									// inserted.
									String descriptionRegExpr = ddText.replaceAll("\\$", "");
									if (descriptionRegExpr.startsWith("$"))
									{
										descriptionRegExpr = "TODO: Description not found in Message DB";
									}
										
									entireSnipp = entireSnipp.replaceFirst(ECLIPSE_DESCRIPTION, descriptionRegExpr);
									newTemplate.append(entireSnipp);
									newTemplate.append("\n");
								}
							catch (Throwable t)
							{
								t.printStackTrace();
							}	
								
								
						}
					}
				}
		}
		
		newTemplate.append("</contexts>");
		
		// finally write all contexts into one file
		if (!FileManager.ensureThatDirectoryExists(outputPath+"\\..\\reseclipse"))
		{
			FileManager.createDirectory(outputPath+"\\..\\reseclipse");
		}
		outputPath = outputPath+"\\..\\reseclipse";
		FileManager.writeStringIntoTextFile(outputPath+"\\contexts.xml", newTemplate.toString());
	}
	
		
	/**
	 * Fills templateFile once per selected control and writes it to directory as the control text,
	 * with colons turned into underscores, plus .ent. The template must hold two rows: the first,
	 * containing $RANGE$, is the per-range headline and the second, containing $ATR_1$ to $ATR_4$,
	 * is repeated per attribute; text before the first row and after the second is kept. A
	 * rowStart beginning with <row turns on per-product rows.
	 */
	public void publish(String rowStart, String  rowEnd, String linefeed, String celldelStart, String celldelEnd, String directory, String templateFile)
	{
		// DocumentationAdapterException from anywhere in the run is swallowed, and files written
		// before it stay in place.
		try
		{
		String RANGE = "$RANGE$";
		String ATR1 = "$ATR_1$";
		String ATR2 = "$ATR_2$";
		String ATR3 = "$ATR_3$";
		String ATR4 = "$ATR_4$";
		
		// create the directory if the directory is not existent
		String outputPath = directory;
		FileManager.ensureThatDirectoryExists(outputPath);
		
		String entire = FileManager.readTextFileIntoStringDEFENCODING(templateFile);
		
		StringBuffer sb = new StringBuffer(entire);
	

		// get the contents between start and end row
		// row
		// row
		// row
		int posStart = sb.indexOf(rowStart);
		// posEnd ends up just past the first rowEnd, posEnd1 just past the first rowEnd after the
		// second rowStart. Example: "H<row>R</row><row>A</row>T" gives the headline <row>R</row>,
		// the attribute row <row>A</row> and the tail T. A missing marker makes indexOf return -1
		// and the substring calls throw StringIndexOutOfBoundsException, which the catch here does
		// not handle.
		int posEnd = sb.indexOf(rowEnd);
		posEnd = posEnd + rowEnd.length();
		// second start tag
		int posStart1 = sb.indexOf(rowStart, posEnd);
		int posEnd1 = sb.indexOf(rowEnd, posStart1);
		posEnd1 = posEnd1 + rowEnd.length();
		StringBuffer rangeStart = new StringBuffer(sb.substring(posStart,posEnd));
		StringBuffer attStart = new StringBuffer(sb.substring(posStart1,posEnd1));

		// ---------------------------
		// get path to selected item 
		// ---------------------------
		TREECollection.ItemIndex[] selectedItemIndices = getTree().getSelectedItemIndices();
		TreeItem item;
		
		// only do something if we have at least one selection
		for (int i = 0; i < selectedItemIndices.length; i++)
		{
			// clear the printed attributes hashtable
			m_printedAttributes.clear();
			
			item = (TreeItem) getTree().getItems()[selectedItemIndices[i].getIndex()];
						
			// only publish for controls not for projects
			if (item.getLevel()==0)
			{
				// Returns from the whole method: files for controls before the project node are
				// already written, those after it are not.
				return;
			}
			

				StringBuffer newTemplate = new StringBuffer();
				// Each control's output starts with the template text before the first row.
				newTemplate.append(sb.toString().substring(0, posStart));
				
				
				// ---------------------------------------------
				// get the project for the control
				// ---------------------------------------------
				String projectId = m_controlWizard.getTagProject(item.getText());
				String languageFile = m_controlWizard.getTagMultilanguageFile(item.getText());
				
				String[] sets = m_controlWizard.getTagRanges(item.getText());
				// now create for every range a table
				for(int k = 0; k < sets.length; k++)
				{
					// A fresh copy of the headline for each range, so $RANGE$ is still present to
					// be replaced; the range name goes through handleAmpersand first.
					StringBuffer rangeStart1 = new StringBuffer(rangeStart.toString());
					int posR = rangeStart1.indexOf(RANGE);
					String rangeName = handleAmpersand(sets[k]);
					rangeStart1.replace(posR, posR+RANGE.length(), rangeName);
					// this var is used to decide if the headline was already printed
					boolean rangeHeaderWritten = false;
					// the headline is marked as NJX as soon as an NJX-only entry was written
					boolean njxRange = false;
					// Reset for each attribute, so it only reflects the current attribute's name.
					boolean serverEvent	= false;
					
					ControlWizard.AttributeConfig[] rangeAttributes =  m_controlWizard.getRangeAttributes(item.getText(), sets[k]);
					
					// now create for each attribute under this range a table entry
					int attributeCounterInt = 1;
					for (int tt = 0; tt < rangeAttributes.length; tt++)
					{
						String lowerCaseDescription = StringMgmt.toLowerCase(rangeAttributes[tt].getAttributeName());
						serverEvent = false;
						
						// this variable defines how often the table entry is repeated
						int lastIterator=1;		
						// check if we have any projects for this control
						// if lastIterator == 3 then have CIT, XCI, NJX 
						String tagName = item.getText();
						// A control counts as having no project when its tag starts with njx: or
						// the configuration says it is not for a page; in the <row> template such
						// controls, like njx: attributes, get only njx rows.
						boolean noProjectControl = tagName.startsWith("njx:") || m_configuration.isControlForPage(item.getText(), "page")==false;
						// handle method and events
						if (rowStart.startsWith("<row"))
						{
							// Only the <row> template repeats prop and method attributes over
							// three passes; the <w:tr> template writes each attribute once with an
							// empty project.
							if (lowerCaseDescription.endsWith("prop") || lowerCaseDescription.endsWith("method"))
							{
								lastIterator = 3;
							}
						}
						
						if (rowStart.startsWith("<row"))
						{
							if (lowerCaseDescription.startsWith("njx:"))
							{
								serverEvent	= true;
							}
						}
						
						// this loop is started for the proj
						for (int sl=1; sl<=lastIterator;sl++)
						{
							
							String dd = rangeAttributes[tt].getAttributeDescriptionID();

							// write to the right postion
	
							StringBuffer article = new StringBuffer(attStart.toString());
							String project = "";
							
							// the SAG template gets one row per product
							if ( rowStart.startsWith("<row") )
							{
								// server events and controls without project only get the NJX entry
								if ((sl == 1 || sl == 2) && lastIterator==3 && (serverEvent || noProjectControl))
								{
									// Skips to the next pass before any headline or row is written
									// for this one.
									continue;
									
								} else if (sl == 1 && lastIterator == 3)
								{
									// only write the CIT entries for attributes which are allowed for a page
									String[] pageAtts = m_configuration.getAttributesForTag(item.getText(), "page");
									// found starts true and turns false when the attribute is in
									// the page list, so a cit row is written only for page-allowed
									// attributes. Example: page attributes {width} give width a
									// cit row but not height.
									boolean found = true;
									String attributName = rangeAttributes[tt].getAttributeName();
									for (int pp=0;pp<pageAtts.length;pp++)
									{
										if (pageAtts[pp].equalsIgnoreCase(attributName))
										{
											found = false;
											break;
										}
									}
									
									if (found)
									{
										// attribute not for page found, so continue
										continue;
									}
									
									project="cit";
									int pos = article.indexOf(rowStart);
									// Replaces the row's opening tag with one that carries
									// product="cit"; in this template rowStart is the bare opening
									// tag, so indexOf finds the start of the copied row.
									article.replace(pos, pos+rowStart.length(), "<row product=\"cit\">");
								}
									
								
								if (sl == 2)
								{
									project = "xci";
									int pos = article.indexOf(rowStart);
									article.replace(pos, pos+rowStart.length(), "<row product=\"xci\">");
									// if description is null, then it is like a proxy object, so use the 
									// default description attribute name
									if (!(dd == null || dd.equals("")))
									{
										dd = "xci_"+dd;
										
										
									}
								}
									
								// now for naexiom
								if ( (sl == 3) || (serverEvent || noProjectControl) )
								{												
									project = "njx";
									int pos = article.indexOf(rowStart);
									article.replace(pos, pos+rowStart.length(), "<row product=\"njx\">");
									// The njx_ prefix is added only on pass 3, so a single-pass
									// njx row keeps its plain id; ids already starting with njx:
									// or njx_ stay as they are.
									if (!(dd == null || dd.equals("")))
									{
										if(dd.startsWith("njx:") == false)
										{
											if (dd.startsWith("njx_") == false)
											{
												if (sl == 3)
												{
													dd = "njx_"+dd;
												}
											}											
										}
									}
									if (serverEvent || noProjectControl)
									{
										// Marks the range so its headline, if not yet written,
										// also gets product="njx".
										njxRange = true;
									}
								}
								
							}
							
							// write the range headline before its first attribute
							if (rangeHeaderWritten == false)
							{
								// The headline goes out just before the first row that is actually
								// written, so a range whose rows are all skipped gets no headline.
								if (njxRange)
								{
									int pos = rangeStart1.indexOf(rowStart);
									rangeStart1.replace(pos, pos+rowStart.length(), "<row product=\"njx\">");
								}
								newTemplate.append(rangeStart1);
								rangeHeaderWritten = true;
							}
							
							
							// replace $ATR_1$
							String name = rangeAttributes[tt].getAttributeName();
							int pos = article.indexOf(ATR1);
							// The first column always shows the plain attribute name, even for a
							// repeated attribute.
							article.replace(pos, pos+ATR1.length(), name);
							
							// an attribute is explained only once per project
							boolean existsSampme = m_printedAttributes.containsKey(name+project);
							// A repeat of name plus project within the control keeps the name but
							// says already explained above and leaves modus and valid values
							// empty. Example: width in two ranges of one control gets full cit,
							// xci and njx rows in the first range and short rows for all three in
							// the second.
							if (existsSampme)
							{
								int posA2 = article.indexOf(ATR2);
								article.replace(posA2, posA2+ATR2.length(), "(already explained above)");
							
								int posA3 = article.indexOf(ATR3);
								article.replace(posA3, posA3+ATR3.length(), "");
							
								int posA4 = article.indexOf(ATR4);
								article.replace(posA4, posA4+ATR4.length(), "");
								
								newTemplate.append(article);
								
								
								

							} else
							{
								// The key is stored before the text is built, so a later repeat of
								// this name and project in this control gets the short form.
								m_printedAttributes.put(name+project, name);		
							
							// now try to get a description for the attribute, if not exists the just use the name again
							
							if (!(dd == null || dd.equals("")))
							{
								// The looked-up text replaces the attribute name in the second
								// column.
								name = replaceLiteralFromProject( projectId, languageFile, dd);
							}
							// if there is <br> replace it with the lineFeed
							name = handleAmpersand(name.replaceAll("<br>", linefeed).replaceAll("<b>","").replaceAll("</b>",""));
							
							// The cell delimiters wrap the text, giving <p>text</p> in the <row>
							// run and bare text in the <w:tr> run.
							pos = article.indexOf(ATR2);
							name = celldelStart+name+celldelEnd;
							article.replace(pos, pos+ATR2.length(), name);
							
							// add the info if obligatory or not
							String modus = "Optional";
							// Modus defaults to Optional for null or any other value; the two
							// known values are matched ignoring case.
							String tAModus = rangeAttributes[tt].getAttributeModus();
							if (tAModus != null)
							{
								if (tAModus.equalsIgnoreCase("obligatory"))
								{
									modus = "Obligatory";
								}
								if (tAModus.equalsIgnoreCase("sometimesobligatory"))
								{
									modus = "Sometimes obligatory";
								}
							}
							
							pos = article.indexOf(ATR3);
							article.replace(pos, pos+ATR3.length(), modus);
							
							
							// now look for valid values for this attribute
							StringBuffer validValues = new StringBuffer();
							// Valid values come from the configuration; null leaves the fourth
							// column empty.
							ValidValueLine[] lines = m_configuration.findValidValuesForTagAttribute(item.getText(), rangeAttributes[tt].getAttributeName());
							if (lines != null)
							{
								String id;
								for (int kk=0;kk<lines.length;kk++)
								{
									id = lines[kk].getId();
									
									// The id is compared with the pattern constant as text,
									// ignoring case, not matched as a regex.
									if (id.equalsIgnoreCase(EXCEPTION_HANDLING_01))
									{
										validValues.append(EXCEPTION_HANDLING_01_REPLACE.replaceAll("<br>", linefeed));
									} else if (!id.equalsIgnoreCase(""))
									{
										// < and > are escaped and every value ends with the
										// linefeed, the last one included: ids a and <b> with
										// <w:br/> give a<w:br/>&lt;b&gt;<w:br/>.
										validValues.append(id.replaceAll("<","&lt;").replaceAll(">", "&gt;")+linefeed);
									}
									
									
								}
							}
							
							// Delimiters are added only around a non-empty list, so an attribute
							// without values gets an empty cell.
							if (validValues.length() != 0)
							{
								validValues.insert(0, celldelStart).append(celldelEnd);
							}
							
							pos = article.indexOf(ATR4);
							article.replace(pos, pos+ATR4.length(), validValues.toString());
							
							newTemplate.append(article);
							}
						}
					}
				}
				// write end of template
				newTemplate.append(sb.substring(posEnd1));
			
				
				// finally write the file
			String nn = newTemplate.toString();
			// Control a:b gives the file <directory>\a_b.ent, always with a backslash separator.
			String file = item.getText().replaceAll(":", "_");
	
			file = outputPath+"\\"+file+".ent";
			FileManager.writeStringIntoTextFile(file, nn);

		}
		} catch(DocumentationAdapterException e)
		{
			// ignore
		}
	}

	public String getSagTemplate()
	{
		try
		{
		return m_sagTemplate;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setSagTemplate(String sagTemplate)
	{
		try
		{
		m_sagTemplate = sagTemplate;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	public String getSagRessources()
	{
		try
		{
		return m_sagRessources;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setSagRessources(String sagRessources)
	{
		try
		{
		m_sagRessources = sagRessources;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	public String getClientFileName()
	{
		try
		{
		return m_clientFileName;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setClientFileName(String clientFileName)
	{
		try
		{
		m_clientFileName = clientFileName;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	public String getServerFileName()
	{
		try
		{
		return m_serverFileName;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setServerFileName(String serverFileName)
	{
		try
		{
		m_serverFileName = serverFileName;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	public String getTagDescription()
	{
		try
		{
		return m_tagDescription;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setTagDescription(String tagDescription)
	{
		try
		{
		m_tagDescription = tagDescription;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	/**
	 * Reports the flag that reactOnSelect sets and reactOnDataCollectionEnd clears.
	 */
	public boolean getSubPageRefresh()
	{
		try
		{
		return m_subPageRegresh;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setSubPageRefresh(boolean p)
	{
		try
		{
		m_subPageRegresh = p;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	/**
	 * Accessor method for tree object
	 * 
	 * 
	 * @mmbrgrp Accessor
	 */
	public TREECollection getTree()
	{
		return m_tree;
	}
	
	public boolean getEditVis()
	{
		try
		{
		return m_editVis;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setEditVis(boolean p)
	{
		try
		{
		m_editVis = p;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	public String getEditButtonText()
	{
		try
		{
		return m_editButtonText;
		} catch(DocumentationAdapterException cae)
		{
			throw cae;
		}
	}

	public void setEditButtonText(String p)
	{
		try
		{
		m_editButtonText = p;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	

	
	// --------------------
	// events
	// --------------------
	
	public void onEdit()
	{
		TreeItem node = (TreeItem) m_tree.findSelectedItem();
		
		// With nothing selected the method does nothing.
		if (node != null)
		{
			m_selectedControl = node.getText();
			// -------------------
			// now show popup
			// -------------------
			setPopupFeatures(-1, -1, 1000, 700, null);
			setPopupTitle("Control Wizard Documentation");
	
			// The editor adapter is looked up by class and initialised with the control text
			// before its URL is built and opened in the popup.
			DocumentationEditor editor = (DocumentationEditor) findAdapter(DocumentationEditor.class);
			editor.init(node.getText());
			
			openPopup(editor.createURL());
		}
	}
	

	
	/**
	 * Rebuilds the page for the selected node; reactOnSelect itself ignores project nodes.
	 */
	public void refreshSubPage()
	{
		TreeItem node = (TreeItem) m_tree.findSelectedItem();
		
		if (node != null)
		{
			node.reactOnSelect();
		}
	}
	
	/**
	 * Drops the previous page from the session buffer and picks a fresh name, so this adapter
	 * keeps one page there; reactOnSelect stores the new page under m_sessionName right after
	 * calling this.
	 */
	private void setSessionBuffer()
	{
		if (m_sessionName != null)
		{
			findCISSessionContext().getSessionBuffer().remove(m_sessionName);
		}
		
		m_sessionName = "Docu" + UniqueIdMgmt.createPseudoGUID();
	}
	
	// --------------------
	// override methods
	// --------------------

	@Override
	public void init()
	{
		// DocumentationAdapter exceptions below are swallowed, which can leave the tree partly
		// built and the paths unset.
		try
		{
			String sessionId = findSessionId();
			InteractionSessionMgr.s_singleton.checkPackage(sessionId);
						
			// used to create the root niode
			TreeItem node = null;

			// read the xml
			String xml = MixEditorXML.readCombinedXML();
			
			// parse the xml
			m_configuration = new Configuration();
			// The configuration is filled from the combined editor XML before the wizard is asked
			// for anything.
			m_configuration.init(xml);
			
			m_controlWizard = new ControlWizard();
			
			// get the tags
			m_controlWizard = ControlWizard.getInstance();
			
			if (m_controlWizard == null)
			{
				ControlWizard.initSingleton();
				m_controlWizard = ControlWizard.getInstance();
			}
						
			// If the singleton is still null after initSingleton, the tree stays empty and no
			// template or output paths are set.
			if (m_controlWizard == null)
			{
				return;
			}
			
			String[] tags = m_controlWizard.getTags();
			
			// first sort them according to the project
			Vector combined = new Vector();
			String tag;
			for (int i=0;i<tags.length; i++)
			{
				tag = tags[i];
				// Tags without a colon are put under the pseudo-project " HTMLBasedGUI" with its
				// leading space, so button becomes " HTMLBasedGUI:button".
				if (tag.indexOf(':') < 0)
				{
					tag = " HTMLBasedGUI:"+tag;
				} 
				combined.addElement(new item(tag));
			}
			
			// The loop below starts a new project node whenever the prefix before the colon
			// changes, so tags of one project must be adjacent after this sort.
			VectorUtil.sortVector(combined, "name", true);
			
			// build one top node per project with its controls below
			String old = "";
			int pos;
			String cur;
			String nextProject;
			for (int i=0;i<combined.size();i++)
			{
				cur = ((item)combined.get(i)).getName();
				pos = cur.indexOf(':');
				nextProject = cur.substring(0,pos);
				if (!old.equals(nextProject))
				{
					// Display name of the project node: the HTML pseudo-project shows as HTML
					// Controls, cisfo and casafo in any case as PDF Controls, and other prefixes
					// keep their name.
					String nextProjectUser = nextProject;
					if( nextProjectUser.equals( " HTMLBasedGUI") )
					{
					    nextProjectUser = "HTML Controls";
					}
					
					if (nextProjectUser.equalsIgnoreCase("cisfo") || nextProjectUser.equalsIgnoreCase("casafo"))
					{
						nextProjectUser = "PDF Controls";
					}
					node = new TreeItem(nextProjectUser);
					m_tree.addTopNode(node, false);
					m_tree.toggleNode(node);
					old = nextProject;
				}
				if (nextProject.equals(" HTMLBasedGUI"))
				{
					// Only HTML controls drop the prefix; others keep it, as in njx:button, and
					// that text is the tag name passed to the wizard when rendering and
					// publishing.
					cur = cur.substring(pos + 1, cur.length());
				}
				TreeItem node2 = new TreeItem(cur);
				m_tree.addSubNode(node2, node,true, false);
			} 
			
			// Paths are relative to the CIS directory; m_clientFileName and m_serverFileName name
			// the same file.
			m_pathToRessources = Params.getCISDirectoryName()+"/../documentation/res";
			m_clientFileName = Params.getCISDirectoryName()+"/../documentation/table-template-tidy.xml";
			m_eclipseTemplate = Params.getCISDirectoryName()+"/../documentation/contextItemTemplate.xml";
			m_serverFileName = Params.getCISDirectoryName()+"/../documentation/table-template-tidy.xml";
			m_sagRessources = Params.getCISDirectoryName()+"/../documentation/ressag";
			m_sagTemplate = Params.getCISDirectoryName()+"/../documentation/table-template-sag.xml";
			m_widthLeft = "30%";
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	private boolean checkIfClassExists(String className)
	{
		boolean exists = false;
		try
		{
		// Passing false loads the class without initialising it, so static initialisers do not
		// run; any Throwable, errors included, yields false.
		Class.forName(className, false, getClass().getClassLoader());
		exists = true;
		}
		catch (Throwable e)
		{
			exists = false;
		}
		
		return exists;
			
	}
	
	/*
	 * Replaces every & by "and" but keeps &amp
	 */
	private String handleAmpersand(String s)
	{
	    
	    try
	    {
		// Example: "A & B &amp; C" becomes "A and B ZZZZZZZamp; C" after the next two steps and
		// then "A and B &amp; C".
		String toCorr = s;

		// The marker must not occur in the input, or it would be turned into "&amp" as well.
		toCorr = toCorr.replaceAll("&amp", "ZZZZZZZamp");
		toCorr = toCorr.replaceAll("&", "and");
		toCorr = toCorr.replaceAll("ZZZZZZZamp", "&amp");			
		return toCorr;
	    }
	    catch( DocumentationAdapterException cae )
	    {
	        return null;
	    }
	}
	
	@Override
	public void reactOnDataTransferStart()
	{
		super.reactOnDataTransferStart();
	}
	
	@Override
	public void reactOnDataTransferEnd()
	{
		super.reactOnDataTransferEnd();
	}
	
	@Override
	public void reactOnDataCollectionStart()
	{
		super.reactOnDataCollectionStart();
	}
	
	@Override
	public void reactOnDataCollectionEnd()
	{
		try
		{
		super.reactOnDataCollectionEnd();
		// Runs after the superclass handling, so the refresh flag is true only between a render
		// and the next end of data collection.
		m_subPageRegresh = false;
		} catch(DocumentationAdapterException cae)
		{
			// ignore
		}
	}
	
	// -----------------------
	// ------- items --------
	// -----------------------
	// this items are used to sort the tags by their project

	// -----------------------
	// ------- TreeItem --------
	// -----------------------
	
	public class item
	{
		/**
		 * Tag with its project prefix; init sorts these items by the name property and builds the
		 * tree from them.
		 */
		String m_name;

		public item(String name)
		{
			m_name = name;
		}

		/**
		 * Return the value of property 'name'
		 * 
		 * @return value of property 'name'
		 */
		public String getName()
		{
			return m_name;
		}	
	}
	
	// The tree item is the atomic item in the gui
	
	public class TreeItem extends NODEInfo
	{
		public TreeItem(String name)
		{
			super(name);
		}
		
		
		/**
		 * Renders the control as an HTML table with one four-cell row per attribute (name,
		 * description, modus, valid values), grouped by range, stores it in the session buffer and
		 * updates the page fields; project nodes at level 0 are ignored.
		 */
		public void reactOnSelect()
		{
			try
			{
			if (getLevel()==0)
			{
				return;
			}
			
			// --------------------------
			// write out all attributes
			// --------------------------
			
			StringBuffer inhaltsVerzeichnis = new StringBuffer();
			
			// Cleared per render; here the key is the plain name, so a name repeated in a later
			// range shows already explained above whatever the project.
			m_printedAttributes.clear();
			            
            inhaltsVerzeichnis.append("<!DOCTYPE html>");
            inhaltsVerzeichnis.append("<html>");
            inhaltsVerzeichnis.append("<head>");
            inhaltsVerzeichnis.append("<title>Documentation of the wizard</title>");
            inhaltsVerzeichnis.append("</head>");
            inhaltsVerzeichnis.append("<body>");
            inhaltsVerzeichnis.append("<div align=\"left\">");
			inhaltsVerzeichnis.append("<font face=\"Verdana\">");
			inhaltsVerzeichnis.append("<table border=\"0\" style=\"border-collapse:collapse; border-spacing:3px; vertical-align:top; font-size:9pt; empty-cells:show; padding:2px\">");
			
			// The control text, upper-cased, is the page title row.
			String header = StringMgmt.toUpperCase(getText());
			
			inhaltsVerzeichnis.append("<tr><td colspan=\"4\">");
			inhaltsVerzeichnis.append("<span style=\"font-weight:bold; font-size:16pt\">"+header+"</span>");
			inhaltsVerzeichnis.append("</td></tr>");
			inhaltsVerzeichnis.append("<tr><td colspan=\"4\"><br></td></tr>");
			
			
			String projectId = m_controlWizard.getTagProject(getText());
			String languageFile = m_controlWizard.getTagMultilanguageFile(getText());
			
			// A missing or empty description id, or an empty looked-up text, leaves out the
			// description row.
			String dd = m_controlWizard.getTagDescriptionID(getText());
			
			// if we have found a description then the replace
			if (!(dd == null || dd.equals("")))
			{
				
				String description = replaceLiteralFromProject(projectId, 
										languageFile, 
										dd);
								
				if (!(description == null || description.equals("")))
				{
					inhaltsVerzeichnis.append("<tr><td colspan=\"4\">");
					inhaltsVerzeichnis.append(description);
					inhaltsVerzeichnis.append("</td></tr>");
					inhaltsVerzeichnis.append("<tr><td colspan=\"4\"><br></td></tr>");
				}
			}
			
			
			inhaltsVerzeichnis.append("<tr><td colspan=\"4\">");
			inhaltsVerzeichnis.append("<span style=\"font-weight:bold; font-size:12pt\">Attributes</span>");
			inhaltsVerzeichnis.append("</td></tr>");
			inhaltsVerzeichnis.append("<tr><td colspan=\"4\"><br></td></tr>");
			
			// get all ranges
			String[] sets = DocumentationAdapter.this.m_controlWizard.getTagRanges(getText());
			
			for(int k = 0; k < sets.length; k++)
			{
				// get all attributes belonging to that range
				ControlWizard.AttributeConfig[] rangeAttributes =  DocumentationAdapter.this.m_controlWizard.getRangeAttributes(getText(), sets[k]);
				
				boolean serverEvent; 
				
				// write to the model
				boolean tableHeaderWritten = false;
				boolean rowHeaderWritten = false;
				for (int tt = 0; tt < rangeAttributes.length; tt++)
				{
					String ddId = rangeAttributes[tt].getAttributeDescriptionID();
					// if selected project is NAEXIOM
					// then we must not print any MC or XCI entry
					serverEvent = false;
					
					// Attributes whose names start with njx:, in any case, count as server events.
					serverEvent = StringMgmt.toLowerCase(rangeAttributes[tt].getAttributeName()).startsWith("njx:");
					
					// Unlike publish, the prop and method test uses the lower-cased description
					// id, and that lower-cased id is what gets looked up.
					String ddIdLower = StringMgmt.toLowerCase(ddId);
					
					// check if we have to prefix the description id
					// either with xci or with njx
					// -------------------------------
					// now for XCI_ID
					// -------------------------------
					boolean xci = false;
					// Example: with project 2 the id fooProp is looked up as xci_fooprop; with
					// project 3 as njx_fooprop, unless it starts with njx:.
					if (DocumentationAdapter.this.m_selectedProj == 2 && (ddIdLower.endsWith("prop") || ddIdLower.endsWith("method")))
					{
						xci = true;
					}
					// -------------------------------------------
					// now check if we have an NAEXIOM_ID
					// all methods or properties get prefixed
					// -------------------------------------------
					boolean njx = false;
	    			if (DocumentationAdapter.this.m_selectedProj == 3 && ((ddIdLower.endsWith("prop") || ddIdLower.endsWith("method")) && ddIdLower.startsWith("njx:") == false))
	    			{
					    njx = true;
					}
					
					// first range
					if (serverEvent && DocumentationAdapter.this.m_selectedProj != 3)
					{
						// njx: attributes are shown only for project 3; the range header waits for
						// the first shown attribute, so a range with nothing shown gets no header.
						continue;
					} else
					{
						// print the range header as soon as the serverEvent weren´t found
						if (tableHeaderWritten == false)
						{
							inhaltsVerzeichnis.append("<tr><td colspan=\"4\"  bgcolor=\"#FFFF99\" style=\"font-weight:bold; padding:2px; border-style:solid; border-width:1px; border-color:black\">");
							inhaltsVerzeichnis.append(sets[k]);
							inhaltsVerzeichnis.append("</td></tr>");
							tableHeaderWritten=true;
						}
						
						// write the line
						// first cell attribute name
						inhaltsVerzeichnis.append("<tr>");
						String name = rangeAttributes[tt].getAttributeName();
						inhaltsVerzeichnis.append("<td bgcolor=\"#CCCCCC\" style=\"vertical-align:top; padding:2px; border-style:solid; border-width:1px; border-color:black\">"+name+"</td>");
						
						// Project is not part of the key here, unlike in publish.
						boolean existsSame = DocumentationAdapter.this.m_printedAttributes.containsKey(name);
						if (existsSame)
						{
							// print cell attribute description as empty because it was already
							// printed
							inhaltsVerzeichnis.append("<td style=\"vertical-align:top; padding:2px; border-style:solid; border-width:1px; border-color:black; text-align:left\">(already explained above)</td>");
							// print cell for modus
							inhaltsVerzeichnis.append("<td bgcolor=\"#CCCCCC\" style=\"vertical-align:top; padding:2px; border-style:solid; border-width:1px; border-color:black\"></td>");
							// print valid values
							inhaltsVerzeichnis.append("<td style=\"vertical-align:top; padding:2px; border-style:solid; border-width:1px; border-color:black; text-align:left\"></td>");
							
						} else
						{
							DocumentationAdapter.this.m_printedAttributes.put(name, name);
													
							// --------------------------------------------------
							// check if attribute description id is null or ""
							// if so, then the attribute name is used instead of
							// the id
							// --------------------------------------------------
			    			
							if (!(ddIdLower == null || ddIdLower.equals("")))
			    			{
								if (xci) {ddIdLower = "xci_"+ddIdLower;}
								if (njx) {ddIdLower = "njx_"+ddIdLower;}
								
								name = replaceLiteralFromProject(projectId, languageFile, ddIdLower);	
			    			}
							// The description text is inserted without escaping, so any markup in
							// it is rendered as HTML.
							inhaltsVerzeichnis.append("<td style=\"vertical-align:top; padding:2px; border-style:solid; border-width:1px; border-color:black; text-align:left\">"+name+"</td>");
							
							
							// now handle modus cell
							name = "Optional";
							String tAModus = rangeAttributes[tt].getAttributeModus();
							if (tAModus != null)
							{
								if (tAModus.equalsIgnoreCase("obligatory"))
								{
									name = "Obligatory";
								}
								
								if (tAModus.equalsIgnoreCase("sometimesobligatory"))
								{
									name = "Sometimes obligatory";
								}
							}
							
							inhaltsVerzeichnis.append("<td bgcolor=\"#CCCCCC\" style=\"vertical-align:top; padding:2px; border-style:solid; border-width:1px; border-color:black\">"+name+"</td>");
							
							// now handle valid values
							inhaltsVerzeichnis.append("<td style=\"vertical-align:top; padding:2px; border-style:solid; border-width:1px; border-color:black; text-align:left\">");
							// now look for valid values for this attribute
							ValidValueLine[] lines = DocumentationAdapter.this.m_configuration.findValidValuesForTagAttribute(getText(), rangeAttributes[tt].getAttributeName());
							if (lines != null)
							{
								for (int kk=0;kk<lines.length;kk++)
								{
									String id = lines[kk].getId();
									
									if (!id.equalsIgnoreCase(""))
									{
										// Valid values are written as given, each followed by
										// <br>, without the escaping publish applies.
										inhaltsVerzeichnis.append(id+"<br>");
									}
								}
							}
							
							inhaltsVerzeichnis.append("</td>");
							
							
							inhaltsVerzeichnis.append("</tr>");
						}
						
						}
					}
				}
			inhaltsVerzeichnis.append("</table>");
            inhaltsVerzeichnis.append("</div>");
            inhaltsVerzeichnis.append("</body>");
            inhaltsVerzeichnis.append("</html>");
			
			
			
			
            // Has to run before addDocument so the old page is removed and m_sessionName holds the
            // new name.
            DocumentationAdapter.this.setSessionBuffer();
			        	
			// getBytes without a charset uses the platform default encoding.
			DocumentationAdapter.this.m_tagDescription = 
						DocumentationAdapter.this.findCISSessionContext().
									getSessionBuffer().addDocument(DocumentationAdapter.this.m_sessionName, inhaltsVerzeichnis.toString().getBytes(), "text/html");
			
			DocumentationAdapter.this.m_subPageRegresh = true;
			
			DocumentationAdapter.this.m_editVis = true;
			
			// Read back through the getters; node njx:button gives Edit NJX:BUTTON.
			DocumentationAdapter.this.m_editButtonText = "Edit "+StringMgmt.toUpperCase(getText()); 
			
			
			} catch(DocumentationAdapterException cae)
			{
				// let's not die
			}
		}
		
		public void reactOnToggle()
		{

		}

	}
}
