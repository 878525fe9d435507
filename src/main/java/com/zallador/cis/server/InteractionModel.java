/*
 * Wraps one adapter object, created reflectively from a class name, and moves page data between it
 * and a client in a compact tagged text format. getDataAsXML walks the adapter's getters, its
 * dynamic properties and its XML-data properties through appendData into a flat sequence. It then
 * emits either every value or only the changes against the previous snapshot, abbreviating
 * repeated names. setDataAsXML parses incoming property tags, applies page presets first when
 * asked, and sets values along dotted access paths in three priority groups. Each phase method
 * switches the thread context class loader around its adapter call when configured, and sends
 * failures to the adapter's error handler for that phase, which decides whether the exception is
 * rethrown.
 */
package com.zallador.cis.server;

import com.zallador.cis.adapter.ndo.NDOUtil;
import com.zallador.cis.context.SessionContext;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.serialization.SerAdapter;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.DataFormatter;
import com.zallador.cis.util.PropertyValue;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;
import com.zallador.cis.xml.XMLProperty;
import com.zallador.cis.xml.XMLString;
import com.zallador.cis.xml.XMLTag;
import com.zallador.cis.xmldata.IXMLDataManager;
import com.zallador.cis.xmldata.XMLDataManagerFactory;
import com.zallador.cis.xmldata.filebased.XMLDataReference;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class InteractionModel implements IServerLogConstants
{
	/**
	 * Returns true in every case and reads no state.
	 */
	public static boolean getConfMask()
	{
		return true;
	}
	/**
	 * Returns the community text last stored by checkLicense. The field is static, so all models
	 * share it, and it is null until a check has run.
	 */
	public static String getText()
	{
		return s_text;
	}

	public static String getCmt2()
	{
		return s_cmt2;
	}

	public static String getCmtPermanent()
	{
		return s_cmtPermanent;
	}
	//--- Constants -----------------------------------------------------------
	private final static int SQ_PROPERTY 				= 0;
	/**
	 * Together with SQ_PROPERTY above, these are the kinds of SequenceLine. A property line
	 * carries a value, and a BEGIN/END pair brackets the entries of a nested object or array
	 * element.
	 */
	private final static int SQ_SUBPROPERTY_BEGIN	= 1;
	private final static int SQ_SUBPROPERTY_END		= 2;

	/**
	 * Static, so the configured extra simple data type classes are registered only by the first
	 * model constructed under this class loader.
	 */
	private static boolean s_extendedSimpleDataTypeClassesLoaded = false;

	/**
	 * Record tags of the response format. Each value record is the tag, then length fields of the
	 * noted widths, then the raw name or abbreviation and the value, with no separators between
	 * them.
	 */
	private final static String TAG_PROPERTY						= "p";	//2 byte Name-Length 5 byte Value-Length Name Value
	private final static String TAG_ABBREVIATED_PROPERTY		= "q";	//2 byte Abbreviation-Length 5 byte Value-Length Abbreviation Value
	private final static String TAG_PROPERTY_LONG				= "z";	//2 byte Name-Length 10 byte Value-Length Name Value
	private final static String TAG_ABBREVIATED_PROPERTY_LONG= "w";	//2 byte Abbreviation-Length 10 byte Value-Length Abbreviation Value
	private final static String TAG_SUBPROPERTY_BEGIN			= "b";	//2 byte Name-Length Name
	private final static String TAG_SUBPROPERTY_END				= "c";
	private final static String TAG_DELTAMODELID					= "x";	//2 byte Value-Length Value
	private final static String TAG_ARRAY 							= "a";
	private final static String TAG_ROW 	 							= "o";
	private final static String TAG_ROWPROPERTY					= "r";
	private final static String TAG_ABBREVIATION						= "s";	//1 byte Abbreviation-Length 2 byte Name-Length Abbreviation Name

	/**
	 * Attribute names read from incoming tags: n is the property name, v is its value, and x on
	 * the delta tag is the model delta id.
	 */
	private final static String PROP_NAME 				= "n";
	private final static String PROP_VALUE				= "v";
	private final static String PROP_DELTAMODELID	= "x";

	//--- Instance Data -------------------------------------------------------
	private IAdapter				m_object;
	private Hashtable				m_arrayBuffer;
	private InteractionProcess	m_interactionProcess;
	private String					m_modelName;
	private String					m_modelId;
	private String					m_pageFileName;
	private String					m_pageFileNameWithoutExtension;
	private String					m_dynamicPageName;

	/**
	 * Snapshot of the lines sent last, keyed by property name and stored under one fixed key by
	 * setPreviousModel. Delta requests are compared against it.
	 */
	private Hashtable				m_previousModels = new Hashtable();

	//--- Data for checking the license ---
	private boolean s_licensedChecked = false;
	private static int s_demoCounter = 0;
	private static int s_demoMax     = 100;

	private static String s_text     = null;
	private static String s_cmt2     = null;
	private static String s_cmtPermanent = null;

	/**
	 * Id appended to each response; a later delta request is honoured only if the client echoes
	 * this id back. It starts empty, so a first request whose id is null gets the full model.
	 */
	private String m_modelDeltaId = "";
	private ClassLoader m_loader;
	private String m_application;

	/**
	 * True when the adapter itself implements IDynamicAccess; set at the end of a successful
	 * construction.
	 */
	private boolean m_directAccess = false;
	private boolean m_markedForDestroy = false;
	
	//--- Preset properties, kept to re-preset them ---
	private ArrayList m_presetProperties = new ArrayList();	
	/**
	 * Becomes true the first time presets are applied in setDataAsXMLInternally.
	 */
	private boolean m_initAfterPresetExecuted = false;
	
	/**
	 * XML-data view of the adapter, fetched again on each top-level appendData when the session
	 * has a data manager. getPropertyValue also reaches it for XML: paths.
	 */
	private IDynamicAccess m_xmlData;
	//------------------------------------------------------------------------
	public IDynamicAccess getXmlData()
	{
		return m_xmlData;
	}
	//------------------------------------------------------------------------

	public InteractionModel(String modelName,
							 InteractionProcess interactionProcess,
							 String modelId,
							 InteractionAdapterInitParams params,
							 ClassLoader loader,
							 boolean setAsCurrentAdapter,
							 boolean dsmCopy)

	{
		m_modelName = modelName;

		// A null params object is replaced by a default one, so the reads below need no null
		// checks.
		if(params == null) params = new InteractionAdapterInitParams();


		// Registers each configured simple data type class. A class that fails to load is logged
		// and skipped, and the remaining classes are still registered.
		if (!s_extendedSimpleDataTypeClassesLoaded)
		{
			s_extendedSimpleDataTypeClassesLoaded = true;

			String[] classNames = CISConfig.getInstance().getSimpleDataTypeClassNames();

			for (int i = 0; i < classNames.length; i++)
			{
				try
				{
					ServerLog.append("I", "InteractionAdapter.checkIfValueClassIsObject(): registering extended simple data type " + classNames[i]);
					Class c = Class.forName(classNames[i]);
					InteractionSessionMgr.s_singleton.registerPropertyAccessSimpleDatatypeExtension(c);
				}
				catch (Throwable e)
				{
					ServerLog.appendException(e);
				}
			}
		}

		m_loader = loader;

		//--- Check, if license is available for this application ---
		if (! s_licensedChecked)
		{
			// The flag is an instance field that starts false, so each model not named
			// DummyAdapter calls checkLicense once while it is constructed.
			if (! modelName.equals("DummyAdapter"))
			{
				checkLicense(interactionProcess);

				s_licensedChecked = true;
			}
		}

		//------------------------------------------------------------------------
		
		
		ClassLoader origContextLoader = null;
		try
		{
			if (ServerLog.inDebugMode())
			{
				ServerLog.append("D", "InteractionAdapter: Creating adapter instance of class " + modelName);
			}

			//--- create new instance of the specified class ---

			m_object = (IAdapter) (findClassForModelName(modelName)).newInstance();

			//--- set context class loader ---
			origContextLoader = pushContextClassLoader(m_object);

			m_arrayBuffer = new Hashtable();
			m_interactionProcess = interactionProcess;
			m_modelId = modelId;

			// Identity and page settings are handed to the adapter before init() below is called.
			m_object.setPageInitParamMap(params.initParamMap);

			m_object.setInteractionAdapterId(modelId);
			m_object.setAdapterName(modelName);
			m_object.setApplication(params.application);
			m_object.setPageName(params.pageName);
			m_object.setPageFileName(params.pageFileName);
			m_object.setIsPopup(params.isPopup);
			m_object.setInteractionProcess(m_interactionProcess);
			if (setAsCurrentAdapter)
			{
				m_object.setCurrentlyProcessedAdapter(m_object);
			}

			if (ServerLog.inDebugMode())
			{
				ServerLog.append("D", "InteractionAdapter: Calling init-method of adapter " + modelName);
			}

			//--- Call the initialization method of the adapter ---
			//--- the call is suppressed for a DSM copy ---
			if (! dsmCopy)
			{
				// Debug routing is copied into the session context only when a non-empty debug
				// client id is given, and only when this is not a DSM copy.
				if (params.debugClientId != null  &&  params.debugClientId.length() > 0)
				{
					SessionContext sc = InteractionSessionMgr.s_singleton.findCISessionContext(m_interactionProcess.getSessionId());
					sc.setDebugClientId(params.debugClientId);
					sc.setDebugHost(params.debugHost);
					sc.setDebugPort(params.debugPort);
				}

				// Skipped for a DSM copy, so a copied adapter never runs its init.
				m_object.init();
			}

			if (ServerLog.inDebugMode())
			{
				ServerLog.append("D", "InteractionAdapter: creating adapter listeners");
			}

			// Static flag shared by all models. It is set here, after this constructor's own push
			// above, so that push used the value left by the previous construction (false for the
			// very first).
			m_switchcontextclassloader = CISConfig.getInstance().getSwitchContextClassLoader();

			try
			{
				// Adapter listeners come from the page's preset values. A .html suffix is cut
				// first, e.g. orders.html becomes orders, and the entry whose access path is
				// cit_adapterlisteners holds a CSV list of class names.
				String pageName = params.pageFileName;
				if (pageName != null)
				{
					if (pageName.endsWith(".html"))
					{
						pageName = pageName.substring(0, pageName.length() - 5);
					}

					PropertyValue[] props = CheckAccessPath.getInstance().findPresetPropertyValues(params.application, pageName);
					for (int indPropertyValue = 0; indPropertyValue < props.length; indPropertyValue++)
					{
						PropertyValue propertyValue = props[indPropertyValue];
						if ("cit_adapterlisteners".equals(propertyValue.m_accessPath))
						{
							String[] adapterListenerClassNames = CSVManager.decodeString(propertyValue.m_value);
							for (int i = 0; i < adapterListenerClassNames.length; i++)
							{
								ServerLog.append("I", "InteractionAdapter: creating adapter listener " + adapterListenerClassNames[i]);
								// Each listener class is looked up through the model's loader
								// without initialising it, instantiated, registered on the adapter
								// and then handed the adapter in init. Both casts assume the
								// adapter extends Adapter.
								IAdapterListener listener = (IAdapterListener) Class.forName(adapterListenerClassNames[i], false, loader).newInstance();
								( (Adapter) m_object).addAdapterListener(listener);
								listener.init( (Adapter) m_object);
							}
							// Only the first matching preset entry is used.
							break;
						}
					}
				}

			}
			catch (Throwable exc)
			{
				// A listener failure is logged and does not stop construction.
				ServerLog.append("W", "Initialization of Adapter Listeners failed.");
				ServerLog.appendException(exc);
			}

			//------------------------------------------------------------------------
			if (m_object instanceof IDynamicAccess)
			{
				m_directAccess = true;
			}
		}
		catch (AdapterNotAvailableError e)
		{
			// Passed through unchanged, ahead of the generic branches below.
			throw e;
		}
		catch (ClassNotFoundException e)
		{
			// Raised by findClassForModelName when neither the named class nor its GenericAdapter
			// fallback can be loaded.
			throw new DelegateError(e);
		}
		catch (RuntimeException e)
		{
			// If instantiation itself failed, m_object is null and the exception is always
			// rethrown. Otherwise the adapter's init-phase handler decides, and a false result
			// lets construction finish with whatever state was already set.
			boolean thrown = true;

			if (m_object != null)
			{
				thrown = m_object.handleErrorDuringInitPhase(e);
			}

			if (thrown)
			{
				throw e;
			}
		}
		catch (Throwable exc)
		{
			boolean thrown = true;

			if (m_object != null)
			{
				thrown = m_object.handleErrorDuringInitPhase(exc);
			}

			if (thrown)
			{
				// Checked exceptions and errors are wrapped in DelegateError when rethrown.
				throw new DelegateError(exc);
			}
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
		
		try
		{
			// Read after the adapter is built. If the read fails the flag stays false, so
			// is-prefixed getters are not turned into property names.
			m_accessIsMethods = CISConfig.getInstance().getAccessIsMethods();
		}
		catch (Throwable exc)
		{
			ServerLog.append("E", "ERROR while calling CISConfig.getInstance().getUseIsMethods()");
			ServerLog.appendException(exc);
		}
	}

	//------------------------------------------------------------------------
	public boolean getMarkedForDestroy()
	{
		return m_markedForDestroy;
	}
	//------------------------------------------------------------------------

	public void markForDestroy()
	{
		// Only records the request; destroy() does the teardown.
		m_markedForDestroy = true;
	}

	//------------------------------------------------------------------------

	public void destroy()
	{
		if (ServerLog.inDebugMode())
		{
			ServerLog.append("D", "InteractionAdapter: Destroying adapter of instance " + getClass().getName());
		}

		// Lets the adapter release its resources, then drops all references. Any later call that
		// touches m_object fails, so the model must not be used after this.
		if (m_object != null)
		{
			m_object.destroy();			
		}

		m_object = null;
		m_arrayBuffer = null;
		m_interactionProcess = null;

		// The null check lets destroy run a second time without failing on the cleared map.
		if (m_previousModels != null)
		{
			m_previousModels.clear();
		}
		m_previousModels = null;
		m_loader = null;
		m_xmlData = null;
	}

	//------------------------------------------------------------------------

	public IAdapter getInteractionObject()
	{
		return m_object;
	}

	//------------------------------------------------------------------------

	public void reactOnRequestProcessingStart(int requestId)
	{
		ClassLoader origContextLoader = pushContextClassLoader(m_object);
	
		try
		{
			m_object.reactOnRequestProcessingStart(new RequestInfo(requestId));
		}
		catch (AdapterNotAvailableError e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			// Unlike the other phases, the handler's result is ignored here: every
			// RuntimeException or Error is rethrown after the handler has seen it.
			m_object.handleErrorDuringGetPhase( e);
			throw e;
		}
		catch (Error e)
		{
			m_object.handleErrorDuringGetPhase( e);
			throw e;
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}

	//------------------------------------------------------------------------

	public String getDataAsXML(boolean deltasOnly, SetDataResult setDataResult, String modelKey)
	{
		ClassLoader origContextLoader = pushContextClassLoader(m_object);
	
		try
		{
			// When the get-phase handler chooses not to rethrow an error, the method ends with an
			// empty response string.
			return getDataAsXMLInternally(deltasOnly, setDataResult, modelKey);
		}
		catch (AdapterNotAvailableError e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			boolean thrown = m_object.handleErrorDuringGetPhase(e);
	
			if (thrown)
			{
				throw e;
			}
		}
		catch (Error e)
		{
			boolean thrown = m_object.handleErrorDuringGetPhase(e);
	
			if (thrown)
			{
				throw e;
			}
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}		

		return "";
	}

	//------------------------------------------------------------------------

	private String getDataAsXMLInternally(boolean deltasOnly, SetDataResult setDataResult, String modelKey)
	{
		// Nested inside getDataAsXML's own switch. This pop restores the adapter's loader, and the
		// outer pop then restores the original one.
		ClassLoader origContextLoader = pushContextClassLoader(m_object);

		try
		{
			if (ServerLog.inDebugMode())
			{
				ServerLog.append("D", "InteractionAdapter: collecting data from adapter");
			}

			if (m_object != null)
			{
				Hashtable changedProperties = null;
				String deltaModelId = null;

				if (setDataResult != null)
				{
					changedProperties = setDataResult.changedProperties;
					deltaModelId = setDataResult.deltaModelId;
				}

				if (deltasOnly)
				{
					// Deltas are only possible against the snapshot the client last received. A
					// missing or different id forces a full response, e.g. null on a first request
					// against the initial empty id.
					if (! m_modelDeltaId.equals(deltaModelId))
					{
						deltasOnly = false;
					}
				}

				//--- inform adapter object about the data collection ---

				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D", "InteractionAdapter: calling reactOnDataCollectionStart");
				}

				// Collection is bracketed by the adapter's start and end callbacks. appendData
				// fills linesInModel (key to line) and sequence (output order, including the
				// nesting markers).
				m_object.reactOnDataCollectionStart();

				//--- collect data from the adapter object ---

				Hashtable linesInModel = new Hashtable();
				ArrayList sequence = new ArrayList();

				appendData(m_object, "", null, linesInModel, sequence);

				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D", "InteractionAdapter: calling reactOnDataCollectionEnd");
				}

				m_object.reactOnDataCollectionEnd();
				
				if (m_object instanceof Adapter)
				{
					((Adapter) m_object).reactOnDataCollectionEndInternal();
				}

				// A filter may edit the sequence. Lines it flags as changed are put back into
				// linesInModel under their sequence name, so the snapshot and the delta comparison
				// see them.
				IFilterDataCollection filterDataCollection = m_object.findFilterDataCollection();

				if (filterDataCollection != null)
				{
					filterDataCollection.filterPropertyValues(sequence);

					for (Iterator iter = sequence.iterator(); iter.hasNext();)
					{
						SequenceLine line = (SequenceLine) iter.next();
						if (line.refModelLine != null && line.refModelLine.wasChanged)
						{
							linesInModel.put(line.name, line.refModelLine);
						}
					}
				}

				//--- handle only changed data ? ---

				int i;

				StringBuffer tagsAndValues = new StringBuffer();

				if (deltasOnly)
				{
					if (ServerLog.inDebugMode())
					{
						ServerLog.append("D", "InteractionAdapter: only deltas to be passed back as response");
					}

					// Delta pass: lines that existed before but are gone now are sent as removals.
					// Lines whose value changed, lines that are new, and existing lines the client
					// itself sent in the last set phase are flagged wasChanged. E.g. if the client
					// sent a=1 and the model still holds 1, a stays in changedProperties and is
					// echoed back.
					Vector removedProperties = new Vector();
					Hashtable previousModel = findPreviousModel(modelKey);

					// Without a previous snapshot this block flags no line.
					if (previousModel != null)
					{
						for (Enumeration e = previousModel.elements(); e.hasMoreElements();)
						{
							AdapterLine previousLine = (AdapterLine) e.nextElement();
							AdapterLine line = (AdapterLine) linesInModel.get(previousLine.name);
							if (line == null)
							{
								removedProperties.addElement(previousLine);
								if (changedProperties != null)
								{
									changedProperties.remove(previousLine.name);
								}
							}
							else
							{
								if (! line.value.equals(previousLine.value))
								{
									line.wasChanged = true;
									if (changedProperties != null)
									{
										changedProperties.remove(previousLine.name);
									}
								}
							}
						}

						for (Enumeration e = linesInModel.elements(); e.hasMoreElements();)
						{
							AdapterLine line = (AdapterLine) e.nextElement();
							AdapterLine previousLine = (AdapterLine) previousModel.get(line.name);
							if (previousLine == null)
							{
								line.wasChanged = true;
							}
							else if (changedProperties != null)
							{
								if (changedProperties.get(line.name) != null)
								{
									line.wasChanged = true;
								}
							}
						}
					}

					Enumeration e = removedProperties.elements();
					while (e.hasMoreElements())
					{
						AdapterLine line = (AdapterLine) e.nextElement();
						// Removal record: the tag k, the name length in a width-2 field, then the
						// name.
						tagsAndValues.append("k" + StringMgmt.getLength(line.name, 2) + line.name);
					}

					//--- Remove unchanged properties from sequence ---

					ArrayList newSequence = new ArrayList();

					for (Iterator iter = sequence.iterator(); iter.hasNext();)
					{
						SequenceLine line = (SequenceLine) iter.next();
						// Nesting markers are always kept here; the ones left empty are pruned
						// next.
						if (line.type != SQ_PROPERTY || line.refModelLine.wasChanged)
						{
							newSequence.add(line);
						}
					}

					sequence = newSequence;
				}
				else
				{
					if (ServerLog.inDebugMode())
					{
						ServerLog.append("D", "InteractionAdapter: everything (no deltas!) passed back as response");
					}

					// A full response is prefixed with the single tag l; delta responses have no
					// such prefix.
					tagsAndValues.append("l");
				}

				//--- Remove "empty" subproperties from sequence ---

				do
				{
					// Removes adjacent BEGIN/END pairs, repeating until a pass removes none. E.g.
					// B(x) B(y) E E: scanning down from index 2, the pair at 1-2 is removed,
					// leaving B(x) E, and the loop exits. removedOne forces a second pass, which
					// removes the outer pair.
					boolean removedOne = false;

					for (i = sequence.size() - 2; i >= 0; i--)
					{
						if ( ( (SequenceLine) sequence.get(i + 1)).type == SQ_SUBPROPERTY_END  && ( (SequenceLine) sequence.get(i)).type == SQ_SUBPROPERTY_BEGIN)
						{
							sequence.remove(i + 1);
							sequence.remove(i);
							i--;
							removedOne = true;
						}
					}

					if (! removedOne)
					{
						break;
					}

				}
				while (true);

				//--- find abbreviations ---

				ArrayList foundAbbreviationsList = new ArrayList();
				// Each distinct end name gets the next counter value as text, in first-seen order.
				// A name seen a second time is listed once in foundAbbreviationsList. E.g. names
				// label, value, label give label 0 (count 2, abbreviated) and value 1 (count 1,
				// sent in full).
				HashMap propertiesCountMap = new HashMap();
				int abbreviationCounter = 0;

				for (Iterator iter = sequence.iterator(); iter.hasNext();)
				{
					SequenceLine line = (SequenceLine) iter.next();

					if (line.type == SQ_PROPERTY)
					{
						String propertyName = line.refModelLine.endPropertyName;
						SequenceLinePropertyCount data = (SequenceLinePropertyCount) propertiesCountMap.get(propertyName);
						if (data == null)
						{
							data = new SequenceLinePropertyCount(abbreviationCounter + ""); 
							propertiesCountMap.put(propertyName, data);
							abbreviationCounter++;
						}

						data.increase();
						line.propertyCount = data;

						if (data.getCounter() == 2)
						{
							AbbreviationInfo ai = new AbbreviationInfo();
							ai.propertyName = propertyName;
							ai.abbreviation = data.getAbbreviation();
							foundAbbreviationsList.add(ai);
						}
					}
				}

				//--- Output abbreviations ---

				for (Iterator iter = foundAbbreviationsList.iterator(); iter.hasNext();)
				{
					AbbreviationInfo ai = (AbbreviationInfo) iter.next();
					// Abbreviation definitions are written before any value record, so every
					// definition precedes the values that use it.
					tagsAndValues.append(TAG_ABBREVIATION + StringMgmt.getLength(ai.abbreviation, 1) + StringMgmt.getLength(ai.propertyName, 2) + ai.abbreviation + ai.propertyName);
				}


				//--- Output the result ---

				for (Iterator iter = sequence.iterator(); iter.hasNext();)
				{
					SequenceLine line = (SequenceLine) iter.next();

					if (line.type == SQ_PROPERTY)
					{
						AdapterLine adapterLine = line.refModelLine;
						SequenceLinePropertyCount data = line.propertyCount;

						// Values of 100000 characters or more use the long tags, with a width-10
						// length field instead of width 5.
						if (adapterLine.value != null  && adapterLine.value.length() >= 100000 )
						{
							// A count of 1 means the name occurs once in this response and is
							// written out in full. Otherwise every occurrence, including the
							// first, uses the abbreviation.
							if (data.getCounter() <= 1)  //--- No Abbreviation ---
							{
								tagsAndValues.append(TAG_PROPERTY_LONG + StringMgmt.getLength(adapterLine.endPropertyName, 2) + StringMgmt.getLength(adapterLine.value, 10) + adapterLine.endPropertyName + adapterLine.value);
							}
							else
							{
								tagsAndValues.append(TAG_ABBREVIATED_PROPERTY_LONG + StringMgmt.getLength(data.getAbbreviation(), 2) + StringMgmt.getLength(adapterLine.value, 10) + data.getAbbreviation() + adapterLine.value);
							}
						}
						else
						{
							if (data.getCounter() <= 1)  //--- No Abbreviation ---
							{
								tagsAndValues.append(TAG_PROPERTY + StringMgmt.getLength(adapterLine.endPropertyName, 2) + StringMgmt.getLength(adapterLine.value, 5) + adapterLine.endPropertyName + adapterLine.value);
							}
							else
							{
								tagsAndValues.append(TAG_ABBREVIATED_PROPERTY + StringMgmt.getLength(data.getAbbreviation(), 2) + StringMgmt.getLength(adapterLine.value, 5) + data.getAbbreviation() + adapterLine.value);
							}
						}
					}
					else if (line.type == SQ_SUBPROPERTY_BEGIN)
					{
						tagsAndValues.append(TAG_SUBPROPERTY_BEGIN + StringMgmt.getLength(line.name, 2) + line.name);
					}
					else if (line.type == SQ_SUBPROPERTY_END)
					{
						tagsAndValues.append(TAG_SUBPROPERTY_END);
					}
				}

				// A fresh id is issued on each collection, full or delta, and appended as the last
				// record. The new lines then replace the snapshot, so the next delta is relative
				// to this response.
				m_modelDeltaId = "" + UniqueIdMgmt.createSessionUniqueId();
				tagsAndValues.append(TAG_DELTAMODELID + StringMgmt.getLength(m_modelDeltaId, 2) + m_modelDeltaId);

				setPreviousModel(modelKey, linesInModel);

				return tagsAndValues.toString();
			}
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}

		return "";
	}

	//------------------------------------------------------------------------

	public void appendData(Object object, String parentStringEndPropName, String parentStringFullPropName, Hashtable linesInModel, ArrayList sequence)
	{
		// Recursively walks an object: getters first, then IDynamicAccess properties, then
		// XML-data properties at top level only. Keys use parentStringEndPropName, which keeps
		// array indexes (items[0].name). Access checks use fullPropName, built from
		// parentStringFullPropName without indexes (items.name).
		if (ServerLog.inDebugMode())
		{
			ServerLog.append("D", "InteractionAdapter.appendData: baseObjectName =" + parentStringEndPropName);
		}

		if (ServerLog.inDebugMode())
		{
			ServerLog.append("D", "InteractionAdapter.appendData: restrictObjectName =" + parentStringFullPropName);
		}


		// Never changed in this method, so every access check below runs.
		boolean checkDspIts = true;

		// A null object adds nothing. A null array element therefore leaves only an empty
		// BEGIN/END pair, which the pruning in getDataAsXMLInternally removes.
		if (object == null)
		{
			return;
		}

		//--- get the list of getter methods of the object ---

		Method methods[] = InteractionRepository.getGetMethodsForObject(object);

		//--- find out, if the object implements the IDynamicAccess interface ---
		
		boolean hasDynamicProperties = false;
		String dynamicProperties[];

		if (object instanceof IDynamicAccess)
		{			
			if (ServerLog.inDebugMode())
			{
				ServerLog.append("D", "InteractionAdapter.appendData: this object support the IDynamicAccess interface");
			}

			dynamicProperties = ( (IDynamicAccess) object).findDynamicAccessProperties();
			
			// A null list is treated as no dynamic properties.
			if (dynamicProperties == null)
			{
				dynamicProperties = new String[0];
			}
			else
			{
				hasDynamicProperties = true;
			}			
		}
		else
		{
			dynamicProperties = new String[0];
		}

		String xmlDynamicProperties[] = new String[0];

		//--- get properties from IXMLDataManager, if they exist ---

		if (parentStringEndPropName.length() == 0)
		{
			// XML-data properties are collected only for the root call, whose parent name is
			// empty. Any failure there is logged, and the root is walked without them.
			IXMLDataManager xmlDataManager = XMLDataManagerFactory.getInstance(m_interactionProcess.getSessionId());

			if (xmlDataManager != null)
			{
				try
				{
					m_xmlData = xmlDataManager.findXMLData(m_object);

					xmlDynamicProperties = m_xmlData.findDynamicAccessProperties();

					if (xmlDynamicProperties == null)
					{
						xmlDynamicProperties = new String[0];
					}
				}
				catch (Throwable e)
				{
					ServerLog.appendException(e);
				}
			}
		}

		//--- prepare other variables ---
		
		int counter = methods.length + dynamicProperties.length + xmlDynamicProperties.length;

		// One slot per source, in order. E.g. 3 getters, 2 dynamic and 1 XML property give 6
		// slots: 0-2 are getters, 3-4 are dynamic[0] and dynamic[1], and 5 is xml[0].
		for (int i = 0; i < counter; i++)
		{
			//--- get an identifier of the property ----------------------------

			Method method = null;
			String propertyName = null;
			String xmlPropertyName = null;

			if (i < methods.length)
			{
				//--- property name from method name ---

				method = methods[i];
			}
			else
			{
				if (hasDynamicProperties == true && i - methods.length <= dynamicProperties.length - 1)
				{
					propertyName = dynamicProperties[i - methods.length];
				}
				else
				{
					xmlPropertyName = xmlDynamicProperties[i - methods.length - dynamicProperties.length];
				}
			}

			Object value = null;

			String endPropName;
			if (method != null)
			{
				endPropName = getNameOutOfGetMethod(methods[i]);
			}
			else if (propertyName != null)
			{
				endPropName = propertyName;
			} else {
				// XML properties carry XMLDataReference.PREFIX_XML in their name.
				// invokeMethodInternally strips this prefix again to route calls to the XML data.
				endPropName = XMLDataReference.PREFIX_XML + xmlPropertyName;
			}

			String fullPropName;
			if (parentStringFullPropName == null)
			{
				fullPropName = endPropName;
			}
			else
			{
				fullPropName = parentStringFullPropName + "." + endPropName;
			}

			//--- check if property can be accessed by the received access path ---

			if (checkDspIts)
			{
				// Before a getter is called, its declared return type decides whether the path
				// must be checked: arrays, object types, and any property below a parent path
				// containing dspIts. Dynamic and XML properties have no type yet, so they are
				// checked only after their value is read.
				Class returnType = null;

				if (method != null)
				{
					returnType = method.getReturnType();
				}

				if (returnType != null)
				{
					boolean dspItsWithinPropName = false;
					boolean isArray = returnType.isArray();

					if (!isArray)
					{
						dspItsWithinPropName = (parentStringFullPropName != null)
							&& ( (parentStringFullPropName.indexOf("dspIts") >= 0  ));
					}

					if (isArray || dspItsWithinPropName || checkIfValueClassIsObject(returnType))
					{
						boolean canBeAccessed = true;

						// Static pages are checked against the application and page file name, and
						// dynamic pages against the page name and session. Under a dspIts parent
						// on a dynamic page the check is skipped and access is allowed.
						if (m_dynamicPageName == null)
						{
							canBeAccessed = CheckAccessPath.getInstance().checkAccessPath(
								m_application, m_pageFileNameWithoutExtension, fullPropName, m_loader, m_object.findAccessPathExtensions());
						}
						else if (dspItsWithinPropName == false)
						{
							canBeAccessed = CheckAccessPath.getInstance().checkAccessPath(
								m_dynamicPageName, fullPropName, m_interactionProcess.getSession(), m_object.findAccessPathExtensions());
						}

						if (! canBeAccessed && dspItsWithinPropName  && ServerLog.inDebugMode())
						{
							ServerLog.append("D", "InteractionAdapter.appendData: suppress dspIts property " + endPropName);
						}

						if (! canBeAccessed)
						{
							continue;
						}
					}
				}
			}

			//--- get value of current property ---------------------------------

			Class valueClass = null;

			if (method != null)
			{
				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D", "InteractionAdapter.appendData: accessing property: " + endPropName);
				}

				//--- check, if this get method is excluded ---

				if (InteractionRepository.checkIfGetMethodIsExcluded(object, methods[i]))
				{
					// Excluded getters are skipped after the access check but before invocation,
					// so they are never called.
					continue;
				}

				// Getter exceptions propagate: errors and runtime exceptions unwrapped, everything
				// else as DelegateError.
				value = getValueOutOfGetMethod(object, methods[i]);
				
				// The converter registered for the value's class, if any, replaces the value
				// before its kind is judged below.
				value = processPropertyAccessConverter(value);

				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D", "InteractionAdapter.appendData: value is          : " + value);
				}
			}
			else if (propertyName != null)
			{
				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D", "InteractionAdapter.appendData: accessing property: " + endPropName);
				}

				value = ( (IDynamicAccess) object).getPropertyValue(endPropName);
				value = processPropertyAccessConverter(value);

				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D", "InteractionAdapter.appendData: value is          : " + value);
				}
			}
			else
			{
				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D", "InteractionAdapter.appendData: accessing XML property: " + endPropName);
				}

				value = m_xmlData.getPropertyValue(xmlPropertyName);
				value = processPropertyAccessConverter(value);

				if (ServerLog.inDebugMode())
				{
					ServerLog.append("D", "InteractionAdapter.appendData: value is          : " + value);
				}
			}

			if (value != null)
			{
				valueClass = value.getClass();
			}

			// Arrays are checked again by path and then expanded element by element between
			// BEGIN/END markers named like items[0]. Primitive arrays are boxed first.
			if (value != null  && valueClass.isArray())
			{
				//--- check access path and return if this one should not be processed --
				
				if (checkDspIts)
				{
					boolean canBeAccessed = true;
					
					if (m_dynamicPageName == null)
					{
						canBeAccessed = CheckAccessPath.getInstance().checkAccessPath(
							m_application, m_pageFileNameWithoutExtension, fullPropName, m_loader, m_object.findAccessPathExtensions());
					}
					else
					{
						canBeAccessed = CheckAccessPath.getInstance().checkAccessPath(
							m_dynamicPageName, fullPropName, m_interactionProcess.getSession(), m_object.findAccessPathExtensions());
					}
					
					if (! canBeAccessed)
					{
						continue;
					}
				}

				Object[] array = (value instanceof Object[]) ? (Object[]) value : toObjectArray(value);

				for (int index = 0; index < array.length; index++)
				{
					String arrayEndPropName = endPropName + "[" + index + "]";

					sequence.add(new SequenceLine(SQ_SUBPROPERTY_BEGIN, arrayEndPropName, null));
					appendData(array[index], parentStringEndPropName + arrayEndPropName + ".", fullPropName, linesInModel, sequence);
					sequence.add(new SequenceLine(SQ_SUBPROPERTY_END, arrayEndPropName, null));
				}
			}
			else if (value != null  && checkIfValueClassIsObject(valueClass))
			{
				//--- check access path and return if this one should not be processed --
				
				if (checkDspIts)
				{
					boolean canBeAccessed = true;
					
					if (m_dynamicPageName == null)
					{
						canBeAccessed = CheckAccessPath.getInstance().checkAccessPath(
							m_application, m_pageFileNameWithoutExtension, fullPropName, m_loader, m_object.findAccessPathExtensions());
					}
					else
					{
						canBeAccessed = CheckAccessPath.getInstance().checkAccessPath(
							m_dynamicPageName, fullPropName, m_interactionProcess.getSession(), m_object.findAccessPathExtensions());
					}
					
					if (! canBeAccessed)
					{
						continue;
					}
				}

				// Object values recurse, with their name appended to both parent paths.
				sequence.add(new SequenceLine(SQ_SUBPROPERTY_BEGIN, endPropName, null));

				appendData(value, parentStringEndPropName + endPropName + ".", fullPropName, linesInModel, sequence);

				sequence.add(new SequenceLine(SQ_SUBPROPERTY_END, endPropName, null));
			}
			else
			{
				//--- add current property to result data ---

				String valueAsString = convertForSend(value);

				// Leaf values are stored as strings, with null becoming empty, under the indexed
				// key. A later property with the same key replaces the earlier one in
				// linesInModel, but both stay in the sequence.
				if (valueAsString == null)
				{
					valueAsString = "";
				}

				String propertyNameKey = parentStringEndPropName + endPropName;

				AdapterLine adapterLine = new AdapterLine(propertyNameKey, valueAsString, endPropName);
				linesInModel.put(propertyNameKey, adapterLine);
				sequence.add(new SequenceLine(SQ_PROPERTY, propertyNameKey, adapterLine));
			}
		}
	}

	//------------------------------------------------------------------------

	private static Object[] toObjectArray(Object array)
	{
		// Boxes each element via reflection, e.g. int[]{4, 7} becomes Integer 4 and Integer 7.
		Object[] result = new Object[Array.getLength(array)];
		for (int index = 0; index < result.length; index++)
		{
			result[index] = Array.get(array, index);
		}
		return result;
	}

	//------------------------------------------------------------------------

	private boolean checkIfValueClassIsObject(Class returnType)
	{
		//--- sub object ---
		try
		{
			//--- There is the special case, that the property is a SimpleDataType extension. Then do not process like an object. ---
			return (DataFormatter.checkIfValueClassIsObject(returnType)
			&& (!InteractionSessionMgr.s_singleton.checfIfClassIsSimpleDatatypeExtension(returnType)));
		}
		catch (GuardedException ge)
		{
			// A class counts as an object to recurse into only if DataFormatter says so and it is
			// not a registered simple data type extension.
			return false;
		}
	}
	//------------------------------------------------------------------------

	/**
	 * Builds the response data that switches the client to the given page.
	 *
	 * @param pageURL New page url for next page
	 */
	public static String getSwitchToPageAsXML(String pageURL)
	{
		// Produces a single ordinary property record named nextPage that carries the URL, in the
		// same layout getDataAsXML uses.
		try
		{
			StringBuffer tagsAndValues = new StringBuffer();

			tagsAndValues.append(TAG_PROPERTY + StringMgmt.getLength(("nextPage"), 2) + StringMgmt.getLength((pageURL), 5) + ("nextPage") + pageURL);

			return tagsAndValues.toString();
		}
		catch (GuardedException e)
		{
			return null;
		}
	}
	//------------------------------------------------------------------------

	public SetDataResult setDataAsXML(String phpfsXML, boolean initAfterPreset)
	{
		try
		{
			// No class loader switch here; setDataAsXMLInternally does its own. A suppressed error
			// gives a null result, and passing that to getDataAsXML leads to a full response
			// because no delta id is known.
			return setDataAsXMLInternally(phpfsXML, initAfterPreset);
		}
		catch (AdapterNotAvailableError e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			boolean thrown = m_object.handleErrorDuringSetPhase(e);

			if (thrown)
			{
				throw e;
			}
		}
		catch (Error e)
		{
			boolean thrown = m_object.handleErrorDuringSetPhase(e);

			if (thrown)
			{
				throw e;
			}
		}

		return null;
	}
	//------------------------------------------------------------------------
	
	public void resetAccesspathPropertyValues()
	{
		try
		{
			// Replays every recorded preset in recording order. Presets are appended each time
			// setDataAsXMLInternally runs with initAfterPreset, so repeated runs replay the same
			// entries again.
			for(int counter=0; counter < m_presetProperties.size(); counter++)
			{
				PropertyValue property = (PropertyValue)m_presetProperties.get(counter);
				{
					if (ServerLog.inDebugMode())
					{
						ServerLog.append("D", "InteractionAdapter.resetPresetProperties: Re-presetting " + property.m_accessPath + "//" + property.m_value);
					}
					ObjectAccessUtil.setPropertyValue(m_object, property.m_accessPath, property.m_value);
				}
			}		
		}
		catch (GuardedException e)
		{
		}
	}
	
	/**
	 * Runs the set phase under the adapter's context class loader: optional presets, then
	 * reactOnDataTransferStart, then parsing and applying incoming values in priority order, then
	 * reactOnDataTransferEnd.
	 */
	private SetDataResult setDataAsXMLInternally(String xmlData, boolean initAfterPreset)
	{
		ClassLoader origContextLoader = pushContextClassLoader(m_object);

		try
		{
			if (ServerLog.inDebugMode())
			{
				ServerLog.append("D", "InteractionAdapter.setDataAsXML: Calling method started");
			}

			SetDataResult result = new SetDataResult();
			// Records every incoming property name. The next getDataAsXML uses this set to echo
			// those properties back in a delta.
			result.changedProperties = new java.util.Hashtable();

			Hashtable foundObjects = new Hashtable();

			//--- do the preset values ---

			if (initAfterPreset)
			{
				// Presets come from the static page configuration or, for a dynamic page, from its
				// page info. An unknown dynamic page is logged and no presets apply.
				PropertyValue[] props = new PropertyValue[0];
				if (m_dynamicPageName == null)
				{
					props = CheckAccessPath.getInstance().findPresetPropertyValues(
										m_application, m_pageFileNameWithoutExtension);
				} 
				else
				{
					DPMDynamicPageInfo dynamicPageInfo = m_interactionProcess.getSession().getDynamicPageInfo(m_dynamicPageName);
					if (dynamicPageInfo != null)
					{
						props = dynamicPageInfo.findPresetPropertyValues();
					}
					else
					{
						ServerLog.append("E", "InteractionAdapter.setDataAsXML: No dymamic page for name: " + m_dynamicPageName);
						ServerLog.append("E", "InteractionAdapter.setDataAsXML: No dymamic page for name: " + m_dynamicPageName);
						ServerLog.append("E", "InteractionAdapter.setDataAsXML: No dymamic page for name: " + m_dynamicPageName);
						ServerLog.append("E", "InteractionAdapter.setDataAsXML: No dymamic page for name: " + m_dynamicPageName);
						ServerLog.append("E", "InteractionAdapter.setDataAsXML: No dymamic page for name: " + m_dynamicPageName);
						ServerLog.append("E", "InteractionAdapter.setDataAsXML: No dymamic page for name: " + m_dynamicPageName);
					}
				}
				
				for (int i = 0; i < props.length; i++)
				{
					if (ServerLog.inDebugMode())
					{
						ServerLog.append("D", "InteractionAdapter.setDataAsXMLInternally: Presetting " + props[i].m_accessPath + "//" + props[i].m_value);
					}
					// Presets are set before reactOnDataTransferStart and before any incoming
					// value, so client data overrides them.
					ObjectAccessUtil.setPropertyValue(m_object, props[i].m_accessPath, props[i].m_value);
					m_presetProperties.add(props[i]);
				}
				
				if (m_initAfterPresetExecuted == false)
				{
					m_initAfterPresetExecuted = true;
				}
			}

			//--- inform adapter object about the data transfer ---

			m_object.reactOnDataTransferStart();

			//--- start parsing the XML data ---

			XMLString xs = new XMLString(xmlData);

			// properties are passed in three groups: $FIRSTPRIO$ properties, nested properties, all others
			Vector firstChangedProperties = new Vector();
			Vector secondChangedProperties = new Vector();
			Vector thirdChangedProperties = new Vector();

			do
			{
				// Reads tags until none remain. Only property and delta-id tags are used, other
				// tags are ignored, and a property tag without a name is skipped.
				XMLTag t = xs.getNextTag();

				if (t == null)
				{
					break;
				}

				if (t.getTag().equals(TAG_PROPERTY))
				{
					String propertyName = t.getPropertyValue(PROP_NAME);

					if (propertyName == null)
					{
						continue;
					}


					result.changedProperties.put(propertyName, propertyName);

					String propertyValue = t.getPropertyValue(PROP_VALUE);

					if (ServerLog.inDebugMode())
					{
						ServerLog.append("D", "InteractionAdapter.setDataAsXML: setting property: " + propertyName);

						// Verhindern, dass Passwoerter im Log auftauchen
						if ( (NDOUtil.isNatpageUrl(xmlData) && NDOUtil.isNatpagePasswordField(propertyName))
							|| (NDOUtil.isSecureNatloginUrl(xmlData) && NDOUtil.isSecureNatloginPasswordField(propertyName))
							)
						{
							ServerLog.append("D", "InteractionAdapter.setDataAsXML: value is <removed> ");
						} else
						{
							ServerLog.append("D", "InteractionAdapter.setDataAsXML: value is        : " + propertyValue);
						}
					}

					// A pageInitParam value is split into name=value pairs, which are queued as
					// ordinary properties ahead of pageInitParam itself. Names equal to their
					// upper-case form are skipped, e.g. MODE is skipped but Mode is set.
					if (propertyName.equals("pageInitParam"))
					{
						//--- break down into its single pieces ---

						XMLTag[] initTags = findTagsInPageInitParam(t.getPropertyValue(PROP_VALUE));
						for (int i = 0; i < initTags.length; i++)
						{
							//--- create new changed property list
							PropertyChange propertyChange = new PropertyChange();
							propertyChange.propertyName = initTags[i].getPropertyValue(PROP_NAME);
							propertyChange.propertyValue = initTags[i].getPropertyValue(PROP_VALUE);
							// upper-case names are not changed
							if (propertyChange.propertyName == null || !propertyChange.propertyName.equals(StringMgmt.toUpperCase(propertyChange.propertyName)))
							{
								thirdChangedProperties.addElement(propertyChange);
							}
						}
					}

					//--- add current property to the list ---

					PropertyChange propertyChange = new PropertyChange();
					propertyChange.propertyName = propertyName;
					propertyChange.propertyValue = propertyValue;

					// Grouping by name: a $FIRSTPRIO$ suffix goes first, names containing [ go
					// second, and all others go last. Within a group, arrival order is kept.
					if (isPrioProperty(propertyName))
					{
						firstChangedProperties.addElement(propertyChange);
					} else
					{
					// these are nested properties like dspSections[X].dspLines[Y].xyz
						if (propertyName.indexOf('[') >= 0)
						{
							secondChangedProperties.addElement(propertyChange);
						} else
						{
							thirdChangedProperties.addElement(propertyChange);
						}
					}
				} else if (t.getTag().equals(TAG_DELTAMODELID))
				{
					// The client's echo of the last response id; it decides later whether a delta
					// response is possible.
					result.deltaModelId = t.getPropertyValue(PROP_DELTAMODELID);
				}
			}
			while (true);

			// These are the $FIRSTPRIO$ properties
			Enumeration e = firstChangedProperties.elements();
			while (e.hasMoreElements())
			{
				PropertyChange propertyChange = (PropertyChange) e.nextElement();
				// In the first two groups, paths containing .dspIts[ after the first character are
				// not applied.
				if (propertyChange.propertyName.indexOf(".dspIts[") > 0)
				{
					continue;
				}

				// A single segment is set on the adapter directly. Longer paths resolve the owner
				// via findObjectInAccessPath and set the last segment, and the value is dropped
				// when the owner cannot be reached. E.g. order.items[1].qty sets qty on
				// order.items[1].
				String[] subStrings = StringMgmt.findSubStrings(propertyChange.propertyName, '.');
				if (subStrings.length == 1)
				{
					passPropertyValue(m_object, propertyChange.propertyName, propertyChange.propertyValue);
				} else
				{
					Object object = findObjectInAccessPath(subStrings, foundObjects);
					if (object != null)
					{
						passPropertyValue(object, subStrings[subStrings.length - 1], propertyChange.propertyValue);
					}
				}
			}

			// nested properties
			e = secondChangedProperties.elements();
			while (e.hasMoreElements())
			{
				PropertyChange propertyChange = (PropertyChange) e.nextElement();
				if (propertyChange.propertyName.indexOf(".dspIts[") > 0)
				{
					continue;
				}

				String[] subStrings = StringMgmt.findSubStrings(propertyChange.propertyName, '.');
				if (subStrings.length == 1)
				{
					passPropertyValue(m_object, propertyChange.propertyName, propertyChange.propertyValue);
				} else
				{
					Object object = findObjectInAccessPath(subStrings, foundObjects);
					if (object != null)
					{
						passPropertyValue(object, subStrings[subStrings.length - 1], propertyChange.propertyValue);
					}
				}
			}

			// all other properties
			e = thirdChangedProperties.elements();
			// The last group applies every path, including paths with .dspIts[.
			while (e.hasMoreElements())
			{
				PropertyChange propertyChange = (PropertyChange) e.nextElement();
				String[] subStrings = StringMgmt.findSubStrings(propertyChange.propertyName, '.');
				if (subStrings.length == 1)
				{
					passPropertyValue(m_object, propertyChange.propertyName, propertyChange.propertyValue);
				} else
				{
					Object object = findObjectInAccessPath(subStrings, foundObjects);
					if (object != null)
					{
						passPropertyValue(object, subStrings[subStrings.length - 1], propertyChange.propertyValue);
					}
				}
			}
			//--- end ---

			m_object.reactOnDataTransferEnd();

			return result;
		} finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * This methods controls, if the given property should be handled first.
	 * This needs to be done at the frontend via $FIRSTPRIO$
	 *
	 * @param propertyName String
	 * @return boolean
	 */
	private boolean isPrioProperty(String propertyName)
	{
		try
		{
			if(propertyName == null) {
				return false;
			}

			int prioIdx = 0;
			// Only the suffix is tested. The marker stays part of the name that is passed on to
			// passPropertyValue.
			return propertyName.endsWith("$FIRSTPRIO$");
		}
		catch (GuardedException e)
		{
			return false;
		}
	}


	//------------------------------------------------------------------------

	private Object findObjectInAccessPath(String[] accessPath, Hashtable foundObjects)
	{
		// Walks every segment but the last, starting from the adapter. A segment with [ after its
		// first character reads the array, looking it up in foundObjects first, and takes the
		// element; other segments read a plain property. A null step returns null.
		Object currentObject = m_object;

		StringBuffer checkBuf = new StringBuffer();

		for (int i = 0; i < accessPath.length - 1; i++)
		{
			int pos = accessPath[i].indexOf('[');

			if (pos <= 0)
			{
				checkBuf.append(accessPath[i]);

				currentObject = getPropertyValue(currentObject, accessPath[i], true);

				if (currentObject == null)
				{
					return null;
				}
			}
			else
			{
				String arrayName = accessPath[i].substring(0, pos);

				checkBuf.append(arrayName);

				Object[] array = (Object[]) foundObjects.get(checkBuf.toString());

				if (array == null)
				{
					array = (Object[]) getPropertyValue(currentObject, arrayName, true);
					if (array != null)
					{
						foundObjects.put(checkBuf, array);
					}
				}

				if (array == null)
				{
					return null;
				}

				int pos2 = accessPath[i].indexOf(']');
				// A malformed index throws NumberFormatException out to setDataAsXML, and the
				// array must be an Object[] or the cast fails.
				int arrayIndex = Integer.parseInt(accessPath[i].substring(pos + 1, pos2));

				try
				{
					// An out-of-range index is logged with the full path, and the value is dropped
					// instead of failing the request.
					currentObject = array[arrayIndex];
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					String name = "";

					for (int j = 0; j < accessPath.length; j++)
					{
						name = name + accessPath[j];
						if (j == accessPath.length - 1)
						{
							name = name + "\n";
						} else
						{
							name = name + ".";
						}
					}

					ServerLog.append("W", "InteractionModel.findObjectInAccessPath Can NOT access property " + name + ". Array length is " + array.length);
					return null;
				}
			}
		}

		return currentObject;
	}

	//------------------------------------------------------------------------

	public void activate()
	{
		ClassLoader origContextLoader = pushContextClassLoader(m_object);

		try
		{

			// The check is false only when m_object is null.
			if (m_object instanceof IAdapter)
			{
				m_object.activate(m_interactionProcess.getSessionId(), m_interactionProcess.getProcessId(), m_modelId);
			}

		} finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}

	//------------------------------------------------------------------------

	public void passivate()
	{
		ClassLoader origContextLoader = pushContextClassLoader(m_object);

		try
		{

			if (m_object instanceof IAdapter)
			{
				m_object.passivate(m_interactionProcess.getSessionId(), m_interactionProcess.getProcessId(), m_modelId);
			}

		} finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}
	//------------------------------------------------------------------------

	private String m_currentlyProcessedMethod;

	public void invokeMethod(String currentMethod)
	{
		ClassLoader origContextLoader = pushContextClassLoader(m_object);

		try
		{

			// The method name is visible through getCurrentlyProcessedMethod while the invoke
			// phase runs. It is cleared on every exit path, before any error handler is called.
			m_currentlyProcessedMethod = currentMethod;
			m_object.reactOnInvokePhaseStart();
			invokeMethodInternally(currentMethod);
			m_object.reactOnInvokePhaseEnd();
			m_currentlyProcessedMethod = null;
		}
		catch (AdapterNotAvailableError e)
		{
			m_currentlyProcessedMethod = null;
			throw e;
		}
		catch (RuntimeException e)
		{
			m_currentlyProcessedMethod = null;
			boolean thrown = m_object.handleErrorDuringInvokePhase(e);

			if (thrown)
			{
				throw e;
			}
		}
		catch (Error e)
		{
			m_currentlyProcessedMethod = null;
			Throwable targetException = e;

			//--- unwrap original application exception ---

			if (e instanceof DelegateError)
			{
				targetException = ( (DelegateError) e).getReference();
			}

			if (targetException instanceof InvocationTargetException)
			{
				targetException = ( (InvocationTargetException) targetException).getTargetException();
			}

			boolean thrown = m_object.handleErrorDuringInvokePhase(targetException);

			if (thrown)
			{
				throw e;
			}
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}
	
	public String getCurrentlyProcessedMethod()
	{
		return m_currentlyProcessedMethod;
	}

	public void invokeMethodInternally(String methodName)
	{
		if (ServerLog.inDebugMode())
		{
			ServerLog.append("D", "InteractionAdapter.invokeMethod(): Calling method" + methodName);
		}

		// A name with the XML prefix is called on the adapter's XML data instead, when a data
		// manager exists. A dotted name is resolved to its owner, e.g. order.items[2].submit calls
		// submit on order.items[2]. Resolution failures are logged and the call is dropped.
		IXMLDataManager xmlDataManager = XMLDataManagerFactory.getInstance(m_interactionProcess.getSessionId());
		Object object = m_object;

		try
		{
			//--- objekt fuer XML-Daten anfordern und umbenennen ---

			if ( (methodName.startsWith(XMLDataReference.PREFIX_XML))
			 && (xmlDataManager != null))
			{
				methodName = methodName.substring(XMLDataReference.PREFIX_XML.length(), methodName.length());
				object = xmlDataManager.findXMLData(m_object);
			}

			//--- find access path of the method ---

			int pos = methodName.indexOf('.');

			if (pos >= 0)
			{
				AccessPathInfo accessPathInfo = findAccessPathInfo(methodName, object);
				object = accessPathInfo.m_object;
				methodName = accessPathInfo.m_propertyOrMethodName;
			}
		}
		catch (Exception e)
		{
			ServerLog.appendException(e);
			return;
		}

		if (object == null)
		{
			ServerLog.append("E", "InteractioModel.invokeMethod(): no object available to call method: " + methodName);
			return;
		}		

		ClassLoader origContextLoader = pushContextClassLoader(object);

		try
		{

			//--- find the method in generated reflect information ---

			Method method = InteractionRepository.getMethodForMethodName(object, methodName, 0);

			// The repository lookup is tried first. If it finds nothing, an IDynamicAccess object
			// handles the name itself; otherwise the miss is only logged.
			if (method == null)
			{
				if (object instanceof IDynamicAccess)
				{
					( (IDynamicAccess) object).invokeMethod(methodName);
				}
				else
				{
					ServerLog.append("E", "InteractioModel.invokeMethod(): no method " + methodName + " available in object " + object.getClass().getName());
				}
			}
			else
			{
				method.invoke(object, null);
			}

		}
		catch (InvocationTargetException e)
		{
			// Errors and runtime exceptions thrown by the called method surface unwrapped; checked
			// ones and other failures become DelegateError.
			Throwable targetException = e.getTargetException();

			if (targetException != null  && targetException instanceof Error)
			{
				throw (Error) targetException;
			}

			if (targetException != null  && targetException instanceof RuntimeException)
			{
				throw (RuntimeException) targetException;
			}

			throw new DelegateError(e);
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}

	//------------------------------------------------------------------------

	public void processAsDefault()
	{
		try
		{
			// Each entry point runs the same default processing; the flags only add the popup or
			// workplace callbacks.
			processAsDefaultInternally(false, false, false);
		}
		catch (GuardedException ge)
		{
		}
	}
	
	public void processWorkplaceActivityStart()
	{
		try
		{
			processAsDefaultInternally(false, true, false);
		}
		catch (GuardedException ge)
		{
		}
	}

	public void processWorkplaceActivityRestart()
	{
		try
		{
			processAsDefaultInternally(false, false, true);
		}
		catch (GuardedException ge)
		{
		}
	}
	
	
	//------------------------------------------------------------------------

	public void processAsDefault(boolean closedPopup)
	{
		try
		{
			processAsDefaultInternally(closedPopup, false, false);
		}
		catch (GuardedException ge)
		{
		}
	}

	//------------------------------------------------------------------------

	private void processAsDefaultInternally(boolean closedPopup, boolean workplaceActivityStart, boolean workplaceActivityRestart)
	{
		ClassLoader origContextLoader = pushContextClassLoader(m_object);

		try
		{
			// Fixed order: invoke-phase start, closed-popup handling, workplace start or restart
			// callback, the adapter's default processing, invoke-phase end.
			m_object.reactOnInvokePhaseStart();
			
			if (closedPopup)
			{
				handleClosedPopup();
			}

			if (workplaceActivityStart) {
				m_object.reactOnMFWorkplaceActivityStart();
			}

			if (workplaceActivityRestart) {
				m_object.reactOnMFWorkplaceActivityRestart();
			}

			m_object.processAsDefault();

			m_object.reactOnInvokePhaseEnd();
		}
		catch (AdapterNotAvailableError e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			boolean thrown = m_object.handleErrorDuringInvokePhase(e);

			if (thrown)
			{
				throw e;
			}
		}
		catch (Error e)
		{
			boolean thrown = m_object.handleErrorDuringInvokePhase(e);

			if (thrown)
			{
				throw e;
			}
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Resolves all but the last element of a dot-separated access path (array
	 * elements written as name[index]) and returns the resulting object together
	 * with the last element of the path.
	 */
	public static AccessPathInfo findAccessPathInfo(String propertyOrMethodName, Object object)
	{
		try
		{
			// A null intermediate passes through plain segments as null, because getPropertyValue
			// returns null for a null object. An indexed segment on it throws
			// NullPointerException, and an out-of-range index throws
			// ArrayIndexOutOfBoundsException; invokeMethodInternally catches and logs these.
			Object workingObject = object;
	
			String[] accessPath = StringMgmt.findSubStrings(propertyOrMethodName, '.');
	
			//--- find the last property or method ---
			for (int i = 0; i < accessPath.length - 1; i++)
			{
				String propertyName = accessPath[i];
				int arrayIndexPos = propertyName.indexOf('[');
	
				if (arrayIndexPos <= 0)
				{
					workingObject = getPropertyValue(workingObject, propertyName, true);
				}
				else
				{
					Object arrayObject = getPropertyValue(workingObject, accessPath[i].substring(0, arrayIndexPos), true);
					int pos = propertyName.indexOf(']');
					int arrayIndex = Integer.parseInt(propertyName.substring(arrayIndexPos + 1, pos));
					workingObject = ((Object[]) arrayObject)[arrayIndex];
				}
			}
	
			AccessPathInfo accessPathInfo = new AccessPathInfo();
			accessPathInfo.m_object = workingObject;
			// For a name without dots the loop is skipped, and the input object is returned with
			// the whole name.
			accessPathInfo.m_propertyOrMethodName = accessPath[accessPath.length - 1];
	
			return accessPathInfo;
		}
		catch (GuardedException de)
		{
			return null;
		}
	}
	//------------------------------------------------------------------------

	public void setPageName(String pageName)
	{
		try
		{
			m_object.setPageName(pageName);
		}
		catch (GuardedException ge)
		{
		}
	}

	//------------------------------------------------------------------------

	public void setApplication(String application)
	{
		try
		{
			// m_application feeds the access-path and preset lookups. Only this method and
			// deserialize set it, so it must be set before data is collected.
			m_application = application;
			m_object.setApplication(application);
		}
		catch (GuardedException ge)
		{
		}
	}

	//------------------------------------------------------------------------

	public void setIsPopup(boolean isPopup)
	{
		try
		{
			m_object.setIsPopup(isPopup);
		}
		catch (GuardedException ge)
		{
		}
	}

	//------------------------------------------------------------------------

	public void setPageFileName(String pageFileName)
	{
		// The name must not be null, because the extension checks below dereference it.
		m_pageFileName = pageFileName;

		m_object.setPageFileName(pageFileName);

		//--- fill field without file extension ---

		m_pageFileNameWithoutExtension = pageFileName;
		// .html loses 5 characters and .htm loses 4, e.g. order.htm becomes order.
		if (m_pageFileName.endsWith(".html"))
		{
			m_pageFileNameWithoutExtension = m_pageFileName.substring(0, m_pageFileName.length() - 5);
		}
		else if (m_pageFileName.endsWith(".htm"))
		{
			m_pageFileNameWithoutExtension = m_pageFileName.substring(0, m_pageFileName.length() - 4);
		}

		//--- DPM check --------------------------------------------------------
		
		if (pageFileName != null  &&  pageFileName.indexOf("StartDynamicPage?") >= 0)
		{
			// Dynamic pages are named by the PAGENAME parameter, e.g.
			// StartDynamicPage?PAGENAME=Orders&x=1 gives Orders. Without that parameter the whole
			// file name becomes the dynamic page name. A non-null dynamic name switches the access
			// and preset checks to their dynamic-page variants.
			int pos = pageFileName.indexOf("PAGENAME=");
			
			if (pos >= 0)
			{
				int pos1 = pos + "PAGENAME=".length();
				int pos2 = pageFileName.indexOf("&", pos1);
				if (pos2 < 0)
				{
					pos2 = pageFileName.length();
				}
				
				pageFileName = pageFileName.substring(pos1, pos2);
			}
			
			m_dynamicPageName = pageFileName;
		}
		else
		{
			m_dynamicPageName = null;
		}
	}

	//------------------------------------------------------------------------

	public void setPageURL(String pageURL)
	{
		if (ServerLog.inDebugMode())
		{
			ServerLog.append("D", "InteractionAdapter: Set the page URL to" + pageURL);
		}

		m_object.setPageURL(pageURL);
	}

	//------------------------------------------------------------------------

	private String getNameOutOfGetMethod(Method method)
	{
		try
		{
			//--- if it is a get-method, remove "get" ---
			//--- if it is an is-method, remove "is" ---
			String endPropName = null;
	
			// getName gives name and, when is-methods are enabled, isActive gives active; other
			// method names give null.
			if(method.getName().startsWith("get")) {
				endPropName = StringMgmt.toLowerCase(method.getName().substring(3,4)) + method.getName().substring(4);
			} else if (m_accessIsMethods && method.getName().startsWith("is") && method.getName().length() > 2) {
				endPropName = StringMgmt.toLowerCase(method.getName().substring(2, 3)) + method.getName().substring(3);
			}

			return endPropName;
		}
		catch (GuardedException ge)
		{
			return null;
		}
	}
	
	//------------------------------------------------------------------------
	private boolean m_accessIsMethods ;

	//------------------------------------------------------------------------

	private Object getValueOutOfGetMethod(Method method)
	{
		try
		{
			// Reads the getter from the adapter itself.
			return getValueOutOfGetMethod(m_object, method);
		}
		catch (GuardedException ge)
		{
			return null;
		}
	}
	
	//------------------------------------------------------------------------

	private Object getValueOutOfGetMethod(Object object, Method method)
	{
		// Unwraps reflection failures the same way as invokeMethodInternally, with the getter's
		// object supplying the context class loader.
		ClassLoader origContextLoader = pushContextClassLoader(object);

		try
		{
			return method.invoke(object, null);
		}
		catch (InvocationTargetException e)
		{
			Throwable targetException = e.getTargetException();

			if (targetException != null  && targetException instanceof Error)
			{
				throw (Error) targetException;
			}

			if (targetException != null  && targetException instanceof RuntimeException)
			{
				throw (RuntimeException) targetException;
			}

			throw new DelegateError(e);
		}
		catch (Throwable e)
		{
			throw new DelegateError(e);
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}

	//------------------------------------------------------------------------

	public static Object getPropertyValue(Object object, String propertyAccessPath, boolean logIt)
	{
		//--- check parameters ---

		if (object == null)
		{
			return null;
		}

		//--- set context class loader ---

		ClassLoader origContextLoader = pushContextClassLoader(object);

		try
		{
			// An XML: prefix is removed and only matters when neither a getter nor IDynamicAccess
			// applies. In that case the value comes from the XML data of the model that owns the
			// adapter, which requires the object to be an Adapter.
			boolean isXML = false;

			//--------------------------------------------------------------------
			
			if (propertyAccessPath.startsWith("XML:"))
			{
				propertyAccessPath = propertyAccessPath.substring(4);
				isXML = true;
			}

			//--------------------------------------------------------------------

			Object returnValue = null;

			Method method = InteractionRepository.getGetMethodForObjectAndProperty(object, propertyAccessPath);

			// Resolution order: reflective getter, then IDynamicAccess, then XML data; anything
			// else is reported as unsupported.
			if (method != null)
			{
				returnValue = method.invoke(object);
			}
			else if (object instanceof IDynamicAccess)
			{
				returnValue = ((IDynamicAccess) object).getPropertyValue(propertyAccessPath);
			} else if (isXML)
			{
				Adapter adapter = (Adapter)object;
				InteractionModel interactionAdapter =
					adapter.m_interactionProcess.getInteractionModel(adapter.m_adapterName, adapter.findAdapterId());
				IDynamicAccess xmlData = interactionAdapter.getXmlData();
				if (xmlData == null)
				{
					throw new Exception("Property " + propertyAccessPath + " is not supported with " + object);
				}
				returnValue = xmlData.getPropertyValue(propertyAccessPath);
			}
			else
			{
				throw new Exception("Property " + propertyAccessPath + " is not supported with " + object);
			}
			returnValue = processPropertyAccessConverter(returnValue);
			return returnValue;
		}
		catch (Exception e)
		{
			// Every failure, including an exception from the getter, returns null. With logIt the
			// failure is logged, unless the path starts with +, which silences it.
			if (logIt)
			{
				if (propertyAccessPath != null)
				{
					if (propertyAccessPath.startsWith("+"))
					{
						return null;
					}
				}

				ServerLog.appendException(e);
			}

			return null;
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}
	
	//------------------------------------------------------------------------
	private static Object processPropertyAccessConverter(Object value)
	{
		try
		{
			if (value == null)
			{
				return null;
			}

			// Without a session manager, every value becomes null, even a non-null one.
			if(InteractionSessionMgr.s_singleton == null) { 
				return null;
			}

			// The converter registered for the value's class, if any, replaces the value;
			// otherwise the value is returned as is.
			IPropertyAccessConverter converter = InteractionSessionMgr.s_singleton.findPropertyAccessConverter(value.getClass());
			if (converter != null)
			{
				Object newvalue = converter.getConvertedObject(value);
				return newvalue;
			}
			return value;
		}
		catch (GuardedException ge)
		{
			return null;
		}
	}
	
	//------------------------------------------------------------------------

	public static void passPropertyValue(Object object, String propertyAccessPath, String propertyValue)
	{
		//--- set context class loader ---

		ClassLoader origContextLoader = pushContextClassLoader(object);

		try
		{
			
			propertyValue = convertForReceive(propertyValue);
					
			// The setter is tried first. Without one, an IDynamicAccess object gets the value
			// converted to its declared property class (String when none is declared), and any
			// other object keeps its state unchanged.
			Method method = InteractionRepository.getSetMethodForObjectAndProperty( object, propertyAccessPath);

			if (method == null)
			{
				if (object instanceof IDynamicAccess)
				{
					Class valueClass = ( (IDynamicAccess) object).getClassForProperty(propertyAccessPath);

					if (valueClass == null)
					{
						valueClass = String.class;
					}

					Object value = convertStringToObject(propertyValue, valueClass);
					( (IDynamicAccess) object).setPropertyValue(propertyAccessPath, value);
				}

				return;
			}

			Class firstParameterClass = InteractionRepository.getClassOfFirstParameterOfMethod(method);

			// When the setter's first parameter class is unknown, the value is not set.
			if (firstParameterClass != null)
			{
				Object value = convertStringToObject(propertyValue, firstParameterClass);
				method.invoke(object, value);
			}

		}
		catch (InvocationTargetException e)
		{
			Throwable targetException = e.getTargetException();

			if (targetException != null  && targetException instanceof Error)
			{
				throw (Error) targetException;
			}

			if (targetException != null  && targetException instanceof RuntimeException)
			{
				throw (RuntimeException) targetException;
			}

			throw new DelegateError(e);
		}
		catch (Exception e)
		{
			throw new DelegateError(e);
		}
		finally
		{
			//--- restore original context class loader ---
			popContextClassLoader(origContextLoader);
		}
	}
	//------------------------------------------------------------------------

	public static Object convertStringToObject(String propertyValue, Class valueClass)
	{
		try
		{
			// Null stays null. A NO_OBJECT result from DataFormatter means it could not convert; a
			// registered extension class is then built from its String constructor, and failing
			// that the raw string is returned.
			if (propertyValue == null)
			{
				return null;
			}
			
			Object result = DataFormatter.convertStringToObject(propertyValue, valueClass);
			if (result != DataFormatter.NO_OBJECT)
			{
				return result;
			}
			
			//--- There is the special case, that the property is a SimpleDataType extension. Then do not process like an object. ---
			if (InteractionSessionMgr.s_singleton.checfIfClassIsSimpleDatatypeExtension(valueClass))
			{
				try
				{
					//--- Extended SimpleDataTypes need to have a Constructor for a String ---
					Constructor constructor = valueClass.getConstructor(new Class[]{String.class});
					result = constructor.newInstance(new Object[]{propertyValue});
					return result;
				}
				catch (Throwable exc)
				{
					ServerLog.append("E", "InteractioModel.convertStringToObject(): could not create instance of extended simple data type " + valueClass.getName());
					ServerLog.appendException(exc);
				}
			}		
			
			return propertyValue;	
		}
		catch (Throwable t)
		{
			// Any other throwable yields null.
			return null;
		}		
	}

	//------------------------------------------------------------------------

	private void putIntoArrayBuffer(String name, Object[] array)
	{
		try
		{
			m_arrayBuffer.put(name, array);
		}
		catch (GuardedException ge)
		{
		}
	}

	//------------------------------------------------------------------------
	private Object[] getFromArrayBuffer(String name)
	{
		try
		{
			return (Object[]) m_arrayBuffer.get(name);
		}
		catch (GuardedException ge)
		{
			return null;
		}
	}

	//------------------------------------------------------------------------
	private String convertForSend(Object value)
	{
		return StringMgmt.convertForSend(value);
	}

	//------------------------------------------------------------------------

	private static String convertForReceive(String value)
	{
		// Incoming values are passed through unchanged.
		return value;
	}

	private void checkLicense(InteractionProcess interactionProcess)
	{
		try
		{
			// Copies the session's community texts, with newlines removed, into the static fields
			// shared by all models. A failure is logged and leaves the previous texts in place.
			CISCommunity community =
				InteractionSessionMgr.s_singleton.getCISCommunity(interactionProcess.getSessionId(), null);
			s_text     = StringMgmt.replaceInString("\n", "", community.m_text);
			s_cmt2     = StringMgmt.replaceInString("\n", "", community.m_cmt2);
			s_cmtPermanent = StringMgmt.replaceInString("\n", "", community.m_cmtPermanent);
		}
		catch (Throwable exc)
		{
			ServerLog.append("E", "SAGLIC reprots error when checking license");
			ServerLog.appendException(exc);			
		}
	}

	/**
	 * Notifies the adapter of a popup that was closed by the user.
	 */
	public void handleClosedPopup()
	{
		try
		{
			ServerLog.append("D", "InteractionAdapter.handleClosedPopup: starting");
	
			// The adapter's add-ons name the closed popup; without both a name and an id there is
			// nothing to do.
			Adapter adapter = (Adapter) (m_object);
	
			String popUpModelName = adapter.getCISAddons().findClosedPopupAdapterName();
			String popUpModelId = adapter.getCISAddons().findClosedPopupAdapterId();
	
			if ((popUpModelName == null) || (popUpModelId == null))
			{
				return;
			}
	
			ServerLog.append("I", "InteractionAdapter.handleClosedPopup: reactOnPopupClosedByUser must be called");
	
			// Normal case - pop-up model within the same session
			InteractionModel interactionModel = m_interactionProcess.getInteractionModel(
					popUpModelName, popUpModelId);
	
			// A popup in the same process gets reactOnPopupClosedByUser. Otherwise the top-level
			// adapter is asked, and a false answer raises an Error that is only logged, like any
			// failure here, including a failed cast.
			if (interactionModel != null)
			{
				((Adapter) interactionModel.getInteractionObject()).reactOnPopupClosedByUser();
			}
			else
			{
				// Special case for in new sub sessions
				boolean childPopUpHandled = true;
	
				IAdapter topLevelObject = this.getInteractionObject();
	
				if (topLevelObject instanceof Adapter)
				{
					// topLevelObject is Adapter
					childPopUpHandled = ((Adapter) topLevelObject).reactOnChildPopupInNewSubSessionClosed(
							popUpModelName, popUpModelId);
				}
	
				if (childPopUpHandled == false)
				{
					throw new Error("handleClosedPopup() cannot find the popup model");
				}
			}
		}
		catch (Throwable t)
		{
			ServerLog.appendException(t);
		}
	}


	/**
	 * Finds the adapter class for the model name. Falls back to a GenericAdapter
	 * of the same package.
	 * @param interactionModel name of the adapter class
	 * @return the adapter class
	 */
	private Class findClassForModelName(String interactionModel) throws ClassNotFoundException
	{
		Class newInstance = null;
		try
		{
			// The named class is loaded without initialisation. If it is missing, a GenericAdapter
			// in the same package is tried, e.g. x.y.OrderAdapter falls back to
			// x.y.GenericAdapter, and any class under com.zallador.cis.adapter. falls back to the
			// root com.zallador.cis.adapter.GenericAdapter. If the fallback fails too, the first
			// exception is thrown.
			newInstance = Class.forName(interactionModel, false, m_loader);
		}
		catch (ClassNotFoundException ex)
		{
			String className = interactionModel;
			className = StringMgmt.findStringLeftOfLastOccurenceOf(className, '.');

			className = className + ".GenericAdapter";
			if (className.startsWith("com.zallador.cis.adapter."))
			{
				className = "com.zallador.cis.adapter.GenericAdapter";
			}

			try
			{
				newInstance = Class.forName(className, false, m_loader);
			}
			catch (ClassNotFoundException ex1)
			{
				//throw first exception
				throw ex;
			}
		}
		return newInstance;
	}

// =============================================================================
	static private boolean m_switchcontextclassloader;
	/**
	 * Push a new context class loader and return the old loader.
     * @param   object  the instance, containing the classloader.
     * @return  the ClassLoader before exchanging.
     */
	private static ClassLoader pushContextClassLoader(Object object)
	{
		try
		{
			ClassLoader oldLoader = null;
			// With switching off, null is returned, and popContextClassLoader then leaves the
			// thread untouched.
			if (m_switchcontextclassloader)
			{
				oldLoader = Thread.currentThread().getContextClassLoader();
				// The object's own class loader becomes the context loader. The caller must pass
				// the returned loader to popContextClassLoader in a finally block.
				ClassLoader loader = object.getClass().getClassLoader();
				Thread.currentThread().setContextClassLoader(loader);
			}
			return oldLoader;
		}
		catch (GuardedException ge)
		{
			return null;
		}
	}
	/**
	 * Restores the given classloader
	 * @param oldLoader ClassLoader
	 */
	private static void popContextClassLoader(ClassLoader oldLoader)
	{
		if ((m_switchcontextclassloader) &&  (oldLoader != null))
		{
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	// the previous model is always stored under one fixed key
	private Hashtable findPreviousModel(String methodKey)
	{
		try
		{
			// The key argument is ignored, so every model keeps exactly one snapshot. Requests
			// with different keys compare against whichever snapshot was written last.
			Hashtable previousModel = (Hashtable)m_previousModels.get("FIX");
			return previousModel;
		}
		catch (GuardedException e)
		{
			return null;
		}

	}

	private void setPreviousModel(String methodKey, Hashtable linesInThisModel)
	{
		try
		{
			// Replaces the snapshot that the next delta request is compared against.
			m_previousModels.put("FIX", linesInThisModel);
		}
		catch (GuardedException e)
		{
		}
	}

	// --------------------------------------------------------------------------------------------

	private XMLTag[] findTagsInPageInitParam(String pageInitParam)
	{
		try
		{
			// Splits name=value pairs separated by &, e.g. a=1&b=2 gives (a,1) and (b,2). Parsing
			// stops at a pair with no =, at an = at position 0 of the whole string, or at an &
			// before the next =, e.g. a&b=1 gives nothing.
			int findPos = 0;   // current search position in the string

			Vector tags = new Vector();  // the results

			do
			{
				//--- find "=" ---
				int pos1 = pageInitParam.indexOf('=', findPos);

				if (pos1 <= 0)
				{
					break;
				}

				//--- find "&" ---
				int pos2 = pageInitParam.indexOf('&', findPos);

				if (pos2 < 0)
				{
					pos2 = pageInitParam.length();
				}

				if (pos2 < pos1)
				{
					break;
				}

				//--- create an XMLTag object ---
				XMLTag tag = new XMLTag();
				//--- XMLPropertie NAME ---
				XMLProperty prop1  = new XMLProperty();
				prop1.m_name   = PROP_NAME;
				prop1.m_value  = pageInitParam.substring(findPos, pos1);
				tag.addProperty(prop1);
				//--- XMLPropertie VALUE ---
				XMLProperty prop2  = new XMLProperty();
				prop2.m_name   = PROP_VALUE;
				prop2.m_value  = pageInitParam.substring(pos1+1, pos2);
				tag.addProperty(prop2);
				tags.addElement(tag);

				findPos = pos2 + 1;
			}
			while (true);
			XMLTag[] resultTags = new XMLTag[tags.size()];
			tags.copyInto(resultTags);
			return resultTags;
		}
		catch (GuardedException e)
		{
			return null;
		}
	}

	/**
	 * Pairs a repeated end property name with its numeric abbreviation for the s records.
	 */
	public static class AbbreviationInfo
	{
		//--- Public Instance Data ------------------------------------------------
		public String abbreviation;
		public String propertyName;
	}
	/**
	 * Result of findAccessPathInfo: the owner object and the last path segment.
	 */
	public static class AccessPathInfo
	{
		//--- Public Instance Data ------------------------------------------------
		public String m_propertyOrMethodName;
		public Object m_object;
	}

	//-----------------------------------------------------------------------------
	public class PropertyChange
	{
		//--- Public Instance Data ------------------------------------------------
		public String propertyName;
		public String propertyValue;
	}

	//-----------------------------------------------------------------------------
	
	public class SetDataResult
	{
		//--- Public Instance Data ------------------------------------------------

		public Hashtable changedProperties;
		/**
		 * Delta id echoed by the client in its x tag; null when none was sent.
		 */
		public String deltaModelId;
	}

	void serialize(SerAdapter s)
	{
		try
		{
			// Writes the model's page state and delta snapshot, then the adapter's own state.
			// Loader, process, presets and XML data are not written.
			s.setApplication(m_application);
			s.setDynamicPageName(m_dynamicPageName);
			s.setModelDeltaId(m_modelDeltaId);
			s.setModelId(m_modelId);
			s.setModelName(m_modelName);
			s.setPageFileName(m_pageFileName);
			s.setPageFileNameWithoutExtension(m_pageFileNameWithoutExtension);
			s.setPreviousModels(m_previousModels);
			m_object.serialize(s);
		}
		catch (GuardedException ge)
		{
		}
	}

	void deserialize(SerAdapter s)
	{
		try
		{
			// Reads the fields in the same set serialize writes and expects m_object to exist
			// already. Because the snapshot and delta id are restored, a delta request after
			// deserialization is still compared against the last response.
			m_application = s.getApplication();
			m_dynamicPageName = s.getDynamicPageName();
			m_modelDeltaId = s.getModelDeltaId();
			m_modelId = s.getModelId();
			m_modelName = s.getModelName();
			m_pageFileName = s.getPageFileName();
			m_pageFileNameWithoutExtension = s.getPageFileNameWithoutExtension();
			m_previousModels = s.getPreviousModels();
			m_object.deserialize(s);
		}
		catch (GuardedException ge)
		{
		}
	}
	
}
