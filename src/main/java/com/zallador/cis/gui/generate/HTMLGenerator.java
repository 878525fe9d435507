package com.zallador.cis.gui.generate;

import com.zallador.cis.editor.EditorModel6;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.protocol.ProtocolLog;
import com.zallador.cis.gui.protocol.ProtocolUtil;
import com.zallador.cis.gui.util.ControlLibrariesConfig;
import com.zallador.cis.gui.util.ControlSelection;
import com.zallador.cis.gui.util.XMLConfig;
import com.zallador.cis.log.ILog;
import com.zallador.cis.log.Log;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.CISVersion;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.util.StringMgmt;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * HTMLGenerator: Transfers an XML based layout into an HTML/JavaScript based layout
 * 
 */
public class HTMLGenerator extends HandlerBase 
{
	// signals that a JUNIT test is running
	boolean JUNIT_TESTOUTPUT = false;
	
	// after the execution of generateHTML contains the generated XML nodes after macro execution
	String junit_generatedXML = null;

	
	//
	// markers of an area which is moved to the very top of the generated HTML
	//  
	protected static String TOPBEGIN = "CIS_TOPBEGIN";
	protected static String TOPEND = "CIS_TOPEND";
	
	//
	 // signals that all tags in upper case have to be handled by the "natuppercase" rule
	 //
	boolean m_natUpperCase = false;
	
	/**
	 * path for the generation and data access 
	 */
	String m_natDir = null;
	
	//
	// flag: if set, the html code is shortened as much as possible
	//
	boolean m_flagShrink = false;
	
	//
	// controls the behavior of the ControlSelectionRules for tooltips in the Designer
	//
	int m_controlSelectionState = ControlSelection.PREVIEW_NONE;
	
	
	//
	// parts of the generated HTML
	//
	SAXParser    m_parser;      // parser for the XML code
	StringBuffer m_buffer;      // buffer with generated HTML
	StringBuffer m_initBuffer;  // buffer with JavaScript init sequence notation
	int          m_tagId;
	Protocol     m_protocol;// protocol object with log texts similar to the Designer
	
	//
	// configuration
	//
	static XMLConfig m_config;  // allows to access the XML with designer information
	
	// the result of the HTML generation as a simple XML document. This XML document is used for SWT generation. 
	String m_generatedXML;
	
	// stack with tag handlers for tags which are nested 
	Stack m_tagHandlerStack = new Stack();
	
	// hash table with attribute lists. Attribute lists are constructed for startElement events.
	// To find the attribute list of a parent tag an instance of an ITagHandler is mapped to its 
	// attribute list.
	Hashtable m_attrLists = new Hashtable();      
	
	// handler used for tags outside of a page and for tags without an own handler
	DefaultHandler m_defaultHandler = new DefaultHandler();
		
	//
	// Log device for the generation
	//
	ILog m_log;

	
	
	//
	// score of repeat depth and nested repeats. While the first pass of a repeat is recorded this 
	// index is 0, during the replay it is the current repetition. If outside a repeat, this index is -1.
	//
	int m_repeatIndex = -1;
	int m_repeatIndex2 = -1;
	int m_repeatTo = -1;
	int m_repeatTo2 = -1;
	
	//
	// current xml file to generate
	//
	String m_currentXMLFile;
	
	//
	// arrays to hold the XML information inside a repeat mechanism
	//
	Vector m_repeatNames;
	Vector m_repeatNames2;
	Vector m_repeatAttrs;
	Vector m_repeatAttrs2;
	
	// 
	// flag to handle tags which are outside of a <cispage>
	// 
	boolean m_isInsideCISPAGE = false;

	//
	// sum of the halved sizes of the recorded repeat element lists during the replay
	//
	int m_differenceToOriginalIndex = 0; 
	
	//
	// a mapping for the tag handler and the tagId as apeared in the html
	//
	Hashtable m_tagHandlerIndex = new Hashtable();
	
	//
	// tag handler waiting for subtags or null. If not null, the sub tag handling is active!
	//
	ITagWithSubtagsHandler m_tagHandlerWaitingForSubtags;
	
	//
	// tag which creates the sub tag creating tag handler or null
	//
	String m_tagOfTagHandlerWaitingForSubtags;
	
	//
	// protocol item for current part of generation
	//
	ProtocolItem m_currentProtocolItem;
	  
    // helper class to support generation of casaidx values and tabindex correspondences
	TabIndexSAXParserListener m_tabIndexSAXParserListener;
	
	//
	// name of the project
	//
	String m_project;
	
	//
	// layout (without extension) name 
	//
	String m_layout;
	
	//
	// flag for any Designer specific action during generation
	//
	boolean m_isEditorPreview;
	
	
	//
	// if set, only a preview Information should be transmitted
	//
	boolean m_previewOnly;
		
	//
	// if true, a check for sizing is performed
	//
	boolean m_sizingCheck = false;
	
	//
	// if true, a check for control logic is performed
	//
	boolean m_controlCheck = false;
	
	// a List of all registered tag notification handler
	ArrayList m_tagNotificationHandlers = new ArrayList();
	
	
	// the generation addons
	IGenerationAddon[] m_addons;
	boolean m_callGenerationAddons = false;
	
	
	// exit status of main; 0 means successfully generated, 1 means ignored and 2 means failure
	int m_exitStatus = 0;
	
	//
	// flag: if set, every attribute list gets the attribute repeatableicc
	//
	boolean m_repeatableICC = false;
	
	//
	// stack of XPath entries, needed for ControlCheck
	//
	Stack m_xPathInfo = new Stack();
	


	/**
	 * Command line entry point
	 * 
	 */
	public static void main(String[] args)
	{
		
	  m_config = null;
		
	  // Accepts 3 to 8 arguments; any other count prints usage and exits with status 1 before any
	  // CIS initialisation happens.
	  if(args.length < 3 || args.length > 8)
	  {
	    System.out.println("=========================================================");
	    System.out.println("HTMLGenerator");
      System.out.println("1st Parameter = name of XML file");
      System.out.println("2nd Parameter = name of HTML file which is generated");
      System.out.println("3rd Parameter = name of LOG file which is generated");
      System.out.println("4th Parameter (opt) = name of ACCESS file which is generated");
      System.out.println("5th Parameter (opt) = boolean flag if to shrink or not");
      System.out.println("6th Parameter (opt) = name of SWT XML file which is generated");
      System.out.println("7th Parameter (opt) = boolean flag for NATUPPERCASE");
      System.out.println("8th Parameter (opt) = name of PROTOCOL xml file which is generated");
      System.out.println("=========================================================");
      System.exit(1);
	  }
    ensureCISDirectoryName();
	  
    ServerLog.append("I", "=========================================================");
    ServerLog.append("I", "HTMLGenerator");
    ServerLog.append("I", "Name of XML file = "+args[0]);
    ServerLog.append("I", "Name of HTML file which is generated = "+args[1]);
    ServerLog.append("I", "Name of LOG file which is generated = "+args[2]);
    if(args.length >= 4)
    {
	    ServerLog.append("I", "Name of ACCESS file which is generated = "+ args[3]);
    }
    if(args.length >= 5)
    {
      ServerLog.append("I", "shrink = "+ args[4]);
    }
    if(args.length >= 6)
    {
      ServerLog.append("I", "Name of SWT XML file which is generated = "+ args[5]);
    }
    if(args.length >= 7)
    {
      ServerLog.append("I", "natuppercase = "+ args[6]);
    }
    if(args.length >= 8)
    {
      ServerLog.append("I", "protocolxml = "+ args[7]);
    }
    ServerLog.append("I", "=========================================================");
    
    HTMLGenerator generator = new HTMLGenerator();
    // The layout name is the file name without its path and extension, e.g. "/p/xml/page1.xml"
    // gives "page1". It is null when no '/' or '.' is present.
    generator.setLayout(extractPageFileName(args[0]));
    // The project is the name of the directory that holds the HTML file, e.g.
    // "/cis/proj/page1.html" gives "proj".
    generator.setProject(extractLastDirectoryName(args[1]));
    
    // Only the literal "true" (any case) enables shrinking; every other value leaves it off.
    if(args.length >= 5 && args[4].equalsIgnoreCase("true"))
      generator.setFlagShrink(true);
    
    if(args.length >= 7)
      generator.m_natUpperCase = "true".equalsIgnoreCase(args[6]);
    
    // Argument counts map to overloads: 3 gives log only, 4 or 5 adds the access file, 6 or more
    // also writes the SWT XML. With 8 arguments, a protocol file name of null or "null" is treated
    // as absent.
    if(args.length == 3)
      generator.generateHTMLFile(args[0], args[1], args[2]);
    else
    if (args.length == 4 || args.length == 5)
      generator.generateHTMLFile(args[0], args[1], args[2], args[3]);
    else
      if(args.length >= 8 && args[7] != null && !"null".equalsIgnoreCase(args[7]))
        generator.generateHTMLFile(args[0], args[1], args[2], args[3], args[5], args[7]);
      else
        generator.generateHTMLFile(args[0], args[1], args[2], args[3], args[5]);
        
    // The exit status is published as a system property so that a caller running main in the same
    // JVM can read it, since main itself never calls System.exit on success.
    System.setProperty("/zallador/cis/htmlgenerator/exitstatus", ""+generator.m_exitStatus);
	}
	
	
	/**
	 * Builds one SAX parser and reuses it for every parsing pass, so an instance must not run two
	 * generations at the same time.
	 */
	public HTMLGenerator()
	{  
		// the generator can be used without external log device
		if(m_log == null)
			m_log = new Log();
		
		if(CISConfig.getInstance()==null)
          CISConfig.initSingleton();
        
		m_natUpperCase = CISConfig.getInstance().getNatUpperCase();
		
		try
		{
			// Create a JAXP SAXParserFactory and configure it
			SAXParserFactory factory = SAXParserFactory.newInstance();
			
			// external entities are not resolved
			try
			{
				// External entities are switched off. A parser that rejects these feature names is
				// still used, just without the restriction.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(Exception ex)
			{
				// the parser does not support these features
			}
			
			// Create a JAXP SAXParser
			m_parser = factory.newSAXParser();
			ServerLog.append("I", "SAXParserFactory = "+factory.getClass().getName());
			ServerLog.append("I", "SAXParser = "+m_parser.getClass().getName());
			
		} // parser error checking is done during parsing (see below)
		catch(Throwable ex)
		{
			m_log.appendException(ex);
			// A parser that cannot be created makes the generator unusable, so the failure is
			// rethrown instead of being left for generateHTML to hit later.
			throw new DelegateError(ex);
		}		
	}
	
	
	/**
	 * Returns the generation addon of the given class or null
	 */
	public IGenerationAddon getGenerationAddon(Class addonClass)
	{
		if (m_addons == null)
			return null;
		for (int i=0; i<m_addons.length;i++)
		{
			if (m_addons[i].getClass() == addonClass)
				return m_addons[i];
		}
		return null;
	}
	
	/**
	 * Registers a tag notification handler
	 * @param tagNotificationHandler
	 */
	public void addTagNotificationHandler(ITagNotificationHandler tagNotificationHandler)
	{
		m_tagNotificationHandlers.add(tagNotificationHandler);
	}
	
	
	/**
	 * Sets the flag for shrinking
	 * @param flag
	 */
	public void setFlagShrink(boolean flag)
	{
    m_flagShrink = flag;	  
	}
	
	
	/**
	 * Sets the state for the ControlSelectionRules
	 * @param state
	 */
	public void setControlSelectionState(int state)
	{
    m_controlSelectionState = state;   
	}
	

	/**
	 * Sets the flag for the Control Check
	 * @param controlCheck
	 */
	public void setControlCheck(boolean controlCheck)
	{
		m_controlCheck = controlCheck;
		
	}
	

	/**
	 * Sets the flag for the SizingCheck
	 * @param sizingCheck
	 */
	public void setSizingCheck(boolean sizingCheck)
	{
		m_sizingCheck = sizingCheck;
		
	}
	
	
	/**
	 * Generates HTML from XML; contains the main logic for generation. 
	 * The xml string is parsed several times:
	 *  1) macro execution, 
	 *  2) extraction of the tab index information,
	 *  3) generation of HTML and optionally SWT
	 * 
	 * @param xml
	 * @return HTML as String without macros - or an error text if the generation failed
	 */
	public String generateHTML(String xml)
	{
	  String originalXml = xml;
	  
		if(m_log == null)
			m_log = new Log();

		// is done again to reinit after refresh		
		if(m_config == null)
			refreshXMLConfig();	
		
		ensureCISDirectoryName(); // Params info must be present to init some variables
		
		// Generation addons only run when a project is known; without one, m_addons stays null,
		// and every addon loop checks m_callGenerationAddons first.
		m_callGenerationAddons = m_project != null;
    
		try
		{
			m_protocol = new Protocol(this);
			m_protocol.setIsEditorPreview(m_isEditorPreview);
	  	  m_protocol.setNatUpperCase(m_natUpperCase);
	  	  if(m_natDir != null) m_protocol.setNatDir(m_natDir);
	  	  
	  	  xml = invokeLayoutProcessors(xml, LP_BEFOREINDEXGENERATION); 
	  	  // Tag indices are inserted before macro execution so that protocol items can refer to
	  	  // the layout as written. Step 1b inserts them again for tags created by macros.
	  	  xml = ProtocolUtil.insertTagIndices(xml, m_log, m_protocol, false);

	  	  // The field is reset on each call so that getGenerationAddon never returns an addon left
	  	  // over from an earlier run.
	  	  m_addons = null;
	  	  
          if (m_callGenerationAddons) {
            m_addons = GenerationAddonFactory.getGenerationAddons(); 
            for (int i=0;i<m_addons.length;i++)
            {
              m_protocol.addGenerationAddon(m_addons[i]);
              // If init fails, the addon is only logged and stays in the array, so startDocument
              // and endDocument are still called on it.
              try { m_addons[i].init(Params.getCISDirectoryName(), m_project, m_layout, m_previewOnly, this); }
              catch (Throwable ex) 
              {
                m_log.appendString("*******************************************************************");
                m_log.appendString("ERROR with generation addon "+m_addons[i].getClass().getName());
                m_log.appendException(ex);
                m_log.appendString("*******************************************************************");
              }
            }
            for (int i=0;i<m_addons.length;i++)
            {
              try { m_addons[i].startDocument(); }
              catch (Throwable ex) 
              {
                m_log.appendString("*******************************************************************");
                m_log.appendString("ERROR with generation addon "+m_addons[i].getClass().getName());
                m_log.appendException(ex);
                m_log.appendString("*******************************************************************");
              }
            }
          }
        
            // *****************************************************************
            // step 1:
            // parsing: wording -> macro handler; see generateXmlWithMacroParser
            // and the integration of the handler
            // *****************************************************************

            xml = generateXmlWithMacroParser(xml);

	  		if(m_tagNotificationHandlers.size() > 0)
	  		{
	  			for(Iterator iter = m_tagNotificationHandlers.iterator(); iter.hasNext();)
	  			{
	  				ITagNotificationHandler tagNotificationHandler = (ITagNotificationHandler)iter.next();
	  				tagNotificationHandler.init(Params.getCISDirectoryName(), m_project, m_layout, m_previewOnly);
	  			}
	  		}
	  			//
	  			// Perform sizing check and control check on the xml model
	  			//
	  			if(m_controlCheck||m_sizingCheck){
                  
                  // The checks run on the macro-expanded XML before step 1b adds its indices, and
                  // they only report to the protocol without changing xml.
                  ControlParser cp = new ControlParser(xml, m_config, m_protocol, m_log);
                  if (m_sizingCheck){
                        cp.parseSizing();
                  }
                  if(m_controlCheck){
                        cp.parseLogical();
                  }
	  			}
	  			
                // *****************************************************************
                // step 1b:
                // insert the tag indices into the macro-expanded XML
                // *****************************************************************

    			xml = ProtocolUtil.insertTagIndices(xml, m_log, m_protocol, true);
                if(JUNIT_TESTOUTPUT) 
                { m_log.appendString("After Macro Execution:");
                  m_log.appendString(xml);
                  junit_generatedXML = xml;
                }
                xml = invokeLayoutProcessors(xml, LP_BEFOREHTMLGENERAION);
              
                // *****************************************************************
                // step 2:
                // Extraction of the rep-casa mappings. See TabIndexSAXParserListener.
                // *****************************************************************
                m_tabIndexSAXParserListener = new TabIndexSAXParserListener(m_log, m_protocol);
                
                StringReader reader = new StringReader(xml);
                
                InputSource is = new InputSource(reader);
                
                // Step 2 must finish before step 3, because startElement asks
                // m_tabIndexSAXParserListener for casa tab indices while the HTML is being
                // generated.
                m_parser.parse(is, m_tabIndexSAXParserListener);
                
                m_tabIndexSAXParserListener.generateCasaTabIndexes();

            // *****************************************************************
            // INIT FOR NEXT PARSERING STEPS
            // *****************************************************************
                
            if(!m_flagShrink && m_controlSelectionState >= 0)
            {
                // ControlSelection.PREVIEW_STATE is static, so it affects every generator in the
                // JVM. Shrunk output and negative states always fall back to PREVIEW_NONE.
                ControlSelection.PREVIEW_STATE = m_controlSelectionState;
            } 
            else
            {
                ControlSelection.PREVIEW_STATE = ControlSelection.PREVIEW_NONE;
            }
            // The buffers and tag counter are recreated here, so tag ids start again at 1 for
            // every generateHTML call.
            m_buffer = new StringBuffer();
      	  	m_initBuffer = new StringBuffer();
      	  	m_tagId = 0;
    				
            // *****************************************************************
            // step 3:
			// parsing: xml -> startElement, characters, endElement
            // *****************************************************************

			StringReader reader2 = new StringReader(xml);
			InputSource is2 = new InputSource(reader2);
	        m_parser.parse(is2, this);
			String html = m_buffer.toString();
				        
            // post processing by moving the areas between TOPBEGIN and TOPEND to the very top
			html = moveTopAreas(html);

			if(m_flagShrink)
			{
				html = shrinkHTML(html);
			}
			boolean fileChanged = true;
			if(m_callGenerationAddons)
			{
			for(int i=0;i<m_addons.length;i++)
			{
				try 
				{
					m_addons[i].endDocument();
					if (m_addons[i] instanceof XSDGenerationAddon)
					{
						// If several addons are XSD addons, the last one decides fileChanged. It
						// defaults to true when there are none.
						fileChanged = ((XSDGenerationAddon)m_addons[i]).fileChanged();	
					} 
				} 
				catch (Throwable ex) 
				{ 
					ProtocolItem[] items = m_protocol.getProtocolItems();
					if(items.length > 0 && items[0] != null)
					{
						// find the innermost cause
						Throwable t = ex;
						// Walks to the innermost cause so that the protocol message names the
						// actual error instead of a wrapper.
						while(true)
						{
							if(t instanceof DelegateError)
							{
								// This takes the reference of the current DelegateError t, so
								// nested DelegateErrors are unwrapped as well.
								t = ((DelegateError)t).getReference();
							}
							
							Throwable cause = t.getCause();
							if(cause == null)
								break;
							t = cause;
						}
						
						String mesg = t.toString();
						if(mesg == null)
							mesg = "";
						
						items[0].addMessage(new Message(Message.TYPE_ERROR, m_addons[i].getClass().getName()+":"+mesg));
					}
					
					m_log.appendString("*******************************************************************");
				  	m_log.appendString("ERROR with generation addon "+m_addons[i].getClass().getName());
				  	m_log.appendException(ex); 
				  	m_log.appendString("*******************************************************************"); 
				}
			}
			}
			if(m_tagNotificationHandlers.size() > 0)
			{
				for(Iterator iter = m_tagNotificationHandlers.iterator(); iter.hasNext();)
				{
					ITagNotificationHandler tagNotificationHandler = (ITagNotificationHandler)iter.next();
					if(tagNotificationHandler instanceof TagNotificationHandlerBase)
					{
						((TagNotificationHandlerBase)tagNotificationHandler).setDataBindingChanged(fileChanged);
					}					
					tagNotificationHandler.endDocument();
				}
			}
            // The result of this stage is ignored; it only notifies the processors.
            invokeLayoutProcessors(xml, LP_AFTERHTMLGENERAION);
			//
			// performance information: if the HTML has >= 250000 characters one "PERFORMANCE" protocol entry
			//
			if(html.length() >= 250000)
			{					
				ProtocolItem pi = m_protocol.findProtocolItemFor("1");
				if(pi.isAdminLayoutWarnings())
				{
					pi.addMessage4Problem(Protocol.CIS_PERFORMANCE, "Size of HTML file size is very large");
				}
				else
				{
					pi.addMessage(new Message(Message.TYPE_PERFORMANCE, "size of HTML file size is very large"));
				}
			}

			m_generatedXML = "";
			// SWT XML is built again from the XML before index insertion, so none of the HTML-only
			// processing steps affect it.
			if(m_previewOnly || m_isEditorPreview || CISConfig.getInstance().isGenerateSWT()||(m_layout!=null && m_layout.indexOf("ZZZZZZZ")>=0)||("HTMBBasedGUI".equalsIgnoreCase(m_project) || "njxmapconverter".equalsIgnoreCase(m_project))||("cisnatural".equalsIgnoreCase(m_project) ))
			  m_generatedXML = generateSwtXml(originalXml);
			
			return html;
	  }
	  catch(Throwable t)
	  {
	  	m_log.appendException(t);
	  	m_generatedXML = "Error: "+t.toString();
	  	m_exitStatus = 2;
		ProtocolItem[] items = m_protocol.getProtocolItems();
		// Errors are attached to the last protocol item. This assumes the Protocol already holds
		// at least one item at this point.
		items[items.length-1].addMessage(new Message(Message.TYPE_ERROR, m_generatedXML));
		if(m_controlCheck)
		{
			items[items.length-1].setXPathInfo("");
		}
		return "Error: "+t.toString();
	  }
	}
	
	/**
	 * Returns null if a GenerationFailure occurs; otherwise it returns the macro-expanded XML
	 * after the SWT layout processors.
	 */
	private String generateSwtXml(String xml) throws Throwable
	{
		String result = null;
		
		try
		{
            xml = ProtocolUtil.insertTagIndices(xml, m_log, m_protocol, false);
          
			xml = generateXmlWithMacroParser(xml);
			
            xml = invokeLayoutProcessors(xml, LP_BEFORESWTGENERATION);

			result = xml;
		}
		catch(GenerationFailure t)
	    {
	    }
	    return result;
	}
	
	
	
	/**
	  * STEP 1: Parsing for macro execution.
	  * Parse the xml model - the macro logic is executed as one of the parsing logics
	  * @param xml the layout XML
	  * @return the XML after macro execution
	  * @throws Throwable
	  */
	private String generateXmlWithMacroParser(String xml) throws SAXException, Throwable
	{
		String result = null;
		
		try{

	        // if a macro was found, the XML parsing has to be done again until no macro
	        // handler is created. This is mark by the macroFound flag
	          
	        while(true)
	        {
	        	MacroParserListener macroParserListener = new MacroParserListener(m_log, m_protocol, m_config);
	        	
	        	// Start parsing
	      		StringReader reader = new StringReader(invokeLayoutProcessors(xml, LP_BEFOREMACROEXECUTION ));
	      		InputSource is = new InputSource(reader);
	      		
	      	    m_parser.parse(is, macroParserListener);
	        	xml = macroParserListener.m_buffer.toString();
	        	 
	        	if(!macroParserListener.m_macroFound)
	        	{
	        		break;
	        	}
	        }
	        
	        result = xml;
	    }
		catch(GenerationFailure t)
	    {
	    }
	    return result;	
	}
		

	public String[] getAccessPaths()
	{
		return null;
	}
	
	
	
	/**
	 * refreshes the internal xml configuration file
	 */
	public static void refreshXMLConfig()
	{
		try
		{
	  	   	// The configuration is static and shared by every generator instance. Refreshing it
	  	   	// affects all generations that run afterwards.
	  	   	String configXML = MixEditorXML.readCombinedXML();
			
	  	   	m_config = new XMLConfig();
			m_config.init(configXML);
		}
		catch(GenerationFailure t)
	    {
	    }
	  	   
	}


	public static void refreshXMLConfig(String configXML)
	{
		try
		{
	  	   	m_config = new XMLConfig();
			m_config.init(configXML);
		}
		catch(GenerationFailure t)
	    {
	    }
	  	   
	}
	
	
	/**
	 * Performs HTML generation.
	 * 
	 * @param XMLFileName       Name of XML file which has to be transferred
	 * @param HTMLFileName      Name of HTML file which will be generated (overwrite)
	 * @param LogFileName       Name of LOG file which will be generated (overwrite)
	 */
	public void generateHTMLFile(String XMLFileName, String HTMLFileName, String LogFileName)
	{
		try
		{
			m_currentXMLFile = XMLFileName;
			
			String xml = FileManager.readTextFileIntoString(XMLFileName);
						
			//
			// print forms are not generated
			//
			if(xml != null &&
			   (xml.indexOf("<cisfo:foppage") >= 0 || xml.indexOf("<casafo:foppage") >= 0))
			{							
				m_log.appendSeparator();
				m_log.appendString("xmlFileName : "+XMLFileName);  
				m_log.appendString("Message     : >> print form. Print forms are ignored within a HTML generation run.");
				m_log.appendString("htmlFileName: not generated (print form)");
				m_log.appendString("logFileName : not generated (print form)");
				
				m_log.appendSeparator();
				m_log.writeToFile(LogFileName);
				m_exitStatus = 1;
				return;
			}	
						
			//
			// File supported, generation can run
			//
			else
			{				
				m_log.appendSeparator();
				m_log.appendString("xmlFileName : "+XMLFileName);  
				m_log.appendString("htmlFileName: "+HTMLFileName);
				m_log.appendString("logFileName : "+LogFileName);
				m_log.appendSeparator();
          
				String html = generateHTML(xml);
          
				// The CSC page lists the JavaScript libraries recorded in the protocol during
				// generateHTML, so it has to be built after that call.
				String cscFile = generateCSC();
								
				FileManager.writeStringIntoTextFileUTF8(HTMLFileName, defineJLIB(html, HTMLFileName));
        
        // The HTML file is written twice with the same content; the second write overwrites the
        // first.
        FileManager.writeStringIntoTextFileUTF8(HTMLFileName, defineJLIB(html, HTMLFileName));
        String cscFileName = determineCSCFileName(HTMLFileName);
        
				FileManager.writeStringIntoTextFileUTF8(cscFileName, cscFile);
			}
		}
		catch(Exception t)
		{
			m_exitStatus = 2;
		}
    m_log.writeToFile(LogFileName);
	}
	
	
	/**
	 * Performs HTML generation.
	 * 
	 * @param XMLFileName       Name of XML file which has to be transferred
	 * @param HTMLFileName      Name of HTML file which will be generated (overwrite)
	 * @param LogFileName       Name of LOG file which will be generated (overwrite)
	 * @param accessPathsFileName   Name of access path file which is generated (overwrite)
	 */
	public void generateHTMLFile(String XMLFileName, String HTMLFileName, String LogFileName, String accessPathsFileName)
	{
		try
		{
			m_currentXMLFile = XMLFileName;
			
			String xml = FileManager.readTextFileIntoString(XMLFileName);
						
			//
			// print forms are not generated
			//
			if(xml != null &&
			   (xml.indexOf("<cisfo:foppage") >= 0 || xml.indexOf("<casafo:foppage") >= 0))
			{							
				m_log.appendSeparator();
				m_log.appendString("xmlFileName : "+XMLFileName);  
				m_log.appendString("Message     : >> print form. Print forms are ignored within a HTML generation run.");
				m_log.appendString("htmlFileName: not generated (print form)");
				m_log.appendString("logFileName : not generated (print form)");
				
				m_log.appendSeparator();
				m_log.writeToFile(LogFileName);
				m_exitStatus = 1;
				return;
			}	
						
			//
			// File supported, generation can run
			//
			else
			{				
				m_log.appendSeparator();
				m_log.appendString("xmlFileName    : "+XMLFileName);  
				m_log.appendString("htmlFileName   : "+HTMLFileName);
				m_log.appendString("logFileName    : "+LogFileName);
        m_log.appendString("accessFileName : "+accessPathsFileName);
				m_log.appendSeparator();
          
				String html = generateHTML(xml);
          
				String cscFile = generateCSC();
								
      FileManager.writeStringIntoTextFileUTF8(HTMLFileName, defineJLIB(html, HTMLFileName));
        String cscFileName = determineCSCFileName(HTMLFileName);
        FileManager.writeStringIntoTextFileUTF8(cscFileName, cscFile);
        
        String[] accessPaths = m_protocol.getAccessPaths();
        if(accessPaths != null && accessPaths.length != 0)
        {
	        FileManager.writeStringsIntoTextFile(accessPathsFileName, accessPaths);
        }
        
        
			}
		}
		catch(Exception t)
		{
			m_exitStatus = 2;
		}
    m_log.writeToFile(LogFileName);
	}
	
	
	/**
	 * Performs HTML generation.
	 * 
	 * @param XMLFileName       Name of XML file which has to be transferred
	 * @param HTMLFileName      Name of HTML file which will be generated (overwrite)
	 * @param LogFileName       Name of LOG file which will be generated (overwrite)
	 * @param accessPathsFileName   Name of access path file which is generated (overwrite)
	 * @param swtXmlFileName    Name of the SWT XML file which is generated (overwrite)
	 */
	public void generateHTMLFile(String XMLFileName, String HTMLFileName, String LogFileName,
		                           String accessPathsFileName, String swtXmlFileName)
	{
		try
		{
			m_currentXMLFile = XMLFileName;
						
			String xml = FileManager.readTextFileIntoString(XMLFileName);
			
            generateHTMLFileInternally(xml, HTMLFileName, LogFileName, accessPathsFileName, swtXmlFileName, true, null, null);
		}
		catch(GenerationFailure t)
	    {
	    }
	}
	


	/**
	 * Performs HTML generation.
	 * 
	 * @param XMLFileName       Name of XML file which has to be transferred
	 * @param HTMLFileName      Name of HTML file which will be generated (overwrite)
	 * @param LogFileName       Name of LOG file which will be generated (overwrite)
	 * @param accessPathsFileName   Name of access path file which is generated (overwrite)
	 * @param swtXmlFileName    Name of the SWT XML file which is generated (overwrite)
	 * @param protocolXmlFileName Name of the protocol XML; protcol will be written in SODatabase XML format
	 */
	public void generateHTMLFile(String XMLFileName, String HTMLFileName, String LogFileName,
		                           String accessPathsFileName, String swtXmlFileName,  String protocolXmlFileName)
	{
		try
		{
			m_currentXMLFile = XMLFileName;
						
			String xml = FileManager.readTextFileIntoString(XMLFileName);
			
            generateHTMLFileInternally(xml, HTMLFileName, LogFileName, accessPathsFileName, swtXmlFileName, true, protocolXmlFileName, null);
		}
		catch(GenerationFailure t)
	    {
	    }
	}

	
	/**
	 * Performs HTML generation.
	 * 
	 * @param XMLFileName       Name of XML file which has to be transferred
	 * @param HTMLFileName      Name of HTML file which will be generated (overwrite)
	 * @param LogFileName       Name of LOG file which will be generated (overwrite)
	 * @param accessPathsFileName   Name of access path file which is generated (overwrite)
	 * @param swtXmlFileName    Name of the SWT XML file which is generated (overwrite)
	 * @param protocolXmlFileName Name of the protocol XML; protcol will be written in SODatabase XML format
	 * @param natDir            Natural directory handed to the protocol
	 */
	public void generateHTMLFile(String XMLFileName, String HTMLFileName, String LogFileName,
             String accessPathsFileName, String swtXmlFileName,  String protocolXmlFileName, 
             String natDir)
	{
		try
		{
			m_currentXMLFile = XMLFileName;
			m_natDir = natDir;			
			String xml = FileManager.readTextFileIntoString(XMLFileName);
			
			generateHTMLFileInternally(xml, HTMLFileName, LogFileName, accessPathsFileName, swtXmlFileName, true, protocolXmlFileName, null);
		}
		catch(GenerationFailure t)
	    {
	    }
	}

	
	/**
	 * Performs HTML generation or validates a bootstrap info file.
	 * 
	 * @param XMLFileName       Name of XML file which has to be transferred
	 * @param HTMLFileName      Name of HTML file which will be generated (overwrite)
	 * @param LogFileName       Name of LOG file which will be generated (overwrite)
	 * @param accessPathsFileName   Name of access path file which is generated (overwrite)
	 * @param swtXmlFileName    Name of the SWT XML file which is generated (overwrite)
	 * @param adapter           Adapter used for the validation of bootstrap info files
	 */
	public void generateHTMLorValidateBootstrapinfoFile(String XMLFileName, String HTMLFileName, String LogFileName,
        String accessPathsFileName, String swtXmlFileName, Adapter adapter)
	{
		try
		{
			m_currentXMLFile = XMLFileName;
			
			String xml = FileManager.readTextFileIntoString(XMLFileName);
			
			generateHTMLFileInternally(xml, HTMLFileName, LogFileName, accessPathsFileName, swtXmlFileName, false, null, adapter);
		}
		catch(GenerationFailure t)
	    {
	    }
	}

	
	private void generateHTMLFileInternally(String xml, String HTMLFileName, String LogFileName,
        String accessPathsFileName, String swtXmlFileName, boolean generateHTML, String protocolXmlFileName, Adapter adapter)
	{
		try
		{			
			//
			// print forms are not generated
			//
			if(xml != null &&
			   (xml.indexOf("<cisfo:foppage") >= 0 || xml.indexOf("<casafo:foppage") >= 0))
			{							
				m_log.appendSeparator();
				m_log.appendString("xmlFileName : "+m_currentXMLFile);  
				m_log.appendString("Message     : >> print form. Print forms are ignored within a HTML generation run.");
				m_log.appendString("htmlFileName: not generated (print form)");
				m_log.appendString("logFileName : not generated (print form)");
				
				m_log.appendSeparator();
				m_log.writeToFile(LogFileName);
				m_exitStatus = 1;
				return;
			}	
			
			// BOOTSTRAP INFO -- specific validation for bootstrap info files
			else if(xml != null &&
					   (xml.indexOf("<mfwpbootstrapinfo") >= 0))
				{					
					// A bootstrap info file is only validated when HTML generation is off and an
					// adapter was passed; otherwise it is skipped with exit status 1.
					if(!generateHTML && adapter != null)
					{
						m_protocol = new Protocol(this);
						try
						{
							EditorModel6.validateBootstrapInfo(m_protocol, adapter, xml);
						}
						catch(Throwable ex)
						{
							m_log.appendException(ex);
						}
						m_log.appendString("xmlFileName : "+m_currentXMLFile);  
						m_log.appendString("Message     : Bootstrapinfo file.");
						// This logs the literal text "logFileName", not the value of the
						// LogFileName variable.
						m_log.appendString("logFileName : "+"logFileName"+".");
						
						m_log.appendSeparator();
						m_log.writeToFile(LogFileName);
						return;
					}
					else
					{
						m_log.appendString("xmlFileName : "+m_currentXMLFile);  
						m_log.appendString("Message     : >> Bootstrapinfo files are ignored within a HTML generation run.");
						m_log.appendString("htmlFileName: not generated (bootstrapinfo form)");
						m_log.appendString("logFileName : not generated (bootstrapinfo form)");
						
						m_log.appendSeparator();
						m_log.writeToFile(LogFileName);
						m_exitStatus = 1;
						return;
					}
				}	
			//
			// File supported, generation can run
			//
			else
			{				
				m_log.appendSeparator();
				m_log.appendString("Shrink option  : "+m_flagShrink);
				m_log.appendString("xmlFileName    : "+m_currentXMLFile);  
				m_log.appendString("htmlFileName   : "+HTMLFileName);
				m_log.appendString("logFileName    : "+LogFileName);
	            m_log.appendString("accessFileName : "+accessPathsFileName);
	            m_log.appendString("swtXmlFileName : "+swtXmlFileName);
	            if(protocolXmlFileName != null)
                {
                    m_log.appendString("protocolxmlFileName : "+protocolXmlFileName);
                }
				m_log.appendSeparator();
          
				String html = generateHTML(xml);
          
				String cscFile = generateCSC();
								
                FileManager.writeStringIntoTextFileUTF8(HTMLFileName, defineJLIB(html, HTMLFileName));
		        String cscFileName = determineCSCFileName(HTMLFileName);
		        FileManager.writeStringIntoTextFileUTF8(cscFileName, cscFile);
              
		        String[] accessPaths = m_protocol.getAccessPaths();
		        if(accessPaths != null && accessPaths.length != 0)
		        {
			        FileManager.writeStringsIntoTextFile(accessPathsFileName, accessPaths);
		        }
		        
		        if(swtXmlFileName != null)
		        {
		          FileManager.writeStringIntoTextFile(swtXmlFileName, m_generatedXML);
		        }
			}
		}
		catch(Exception t)
		{
			m_exitStatus = 2;
		}
	    m_log.writeToFile(LogFileName);
        
        // The protocol XML is written even after a failure, because it is outside the try block;
        // it then holds the error message added by generateHTML.
        if(protocolXmlFileName != null)
        {
            ProtocolLog pLog = new ProtocolLog(m_protocol);
            pLog.appendProtocolItemsAsSDO(true);
            pLog.writeToFile(protocolXmlFileName);
            pLog.discard();
        }
		
        
	}
	
	
	// **************************************************************************
	// ***    S A X   H A N D L E R   F O R   H T M L   G E N E R A T I O N   ***
	// **************************************************************************
		
	
	
	/**
	 * SAX API. Handles start tags.
	 * @param tag Start tag name
	 * @param al Start tag attributes
	 */
	public void startElement(String tag, AttributeList al) throws SAXException
	{
		try
		{
			//remember starting of CIS tags
			if(tag.equalsIgnoreCase("page") || tag.equalsIgnoreCase("pgcontainer") || tag.equalsIgnoreCase("mfpage") || tag.equalsIgnoreCase("pghead"))
			{
				m_isInsideCISPAGE = true;
			}
			
			// casaindex is read from the raw attributes before they are copied, and it selects the
			// protocol item even for tags that are replayed inside a repeat.
			String casaTag = al.getValue("casaindex"); 
							
			SimpleAttributeList newList = new SimpleAttributeList();
				
			// Steps through specified attributes if any!
			for(int i = 0; i < al.getLength(); i++) 
			{ 
				String name  = al.getName(i);
				
				String value = StringMgmt.removeLineFeed(al.getValue(i));
				
				if(name == null || value == null)
					continue;
					
				name = name.trim();
				// A value made of a single blank is kept exactly as it is; all other values are
				// trimmed.
				if(value != null && !value.equals(" "))
					value = value.trim();
	  
	    		newList.addAttribute(name, value);
	    		
				// This adds "repeatableicc" once for each attribute in the loop, so the list can
				// hold duplicates of it. An element with no attributes never gets it.
				if(m_repeatableICC)
		    		newList.addAttribute("repeatableicc", "true");

			}
			
			// **********************************************************
			// Only like this it is possible to create the attrList and 
			// use it for all find methods for protocol items!
			// **********************************************************
			al = newList;
			// **********************************************************
			
			
			m_tagId++;
            m_log.appendString("<"+tag+"> ("+(m_tagId)+")");	

			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < al.getLength(); i++) 
			{
				sb.append(al.getName(i)+"/"+al.getValue(i)+" ");
			}	
			m_log.appendStringWithoutCR(" "+sb.toString());
			
			// ********************
			// Hanlding of repeats
			// ********************
			if(tag.equalsIgnoreCase("repeat") || tag.equalsIgnoreCase("repeat3"))
		    {
		    	// Two nesting levels are supported. An inner repeat uses the "2" fields; a third
		    	// nested level would reuse the inner fields and overwrite them.
		    	if(m_repeatIndex >= 0)
		    		m_repeatIndex2 = 0;
		    	else
		    		m_repeatIndex = 0;
		    	
		    	// Without a "to" attribute, the count comes from the nearest IRepeatCountProvider
		    	// on the handler stack; "to" is the last index, so a count of 5 gives to=4. If no
		    	// provider is found, parseInt(null) throws and the repeat is skipped.
		    	String toString = al.getValue("to");
		    	if(toString == null)
		    	{
		    		//there is no explicit to attribute, calculate it from the dataprovider of the repeat
		    		for (int i=m_tagHandlerStack.size()-1; i>=0;i--)
		    		{
		    			Object o = m_tagHandlerStack.get(i);
		    			if ((o != null && o instanceof IRepeatCountProvider))
		    			{
		    				int repeatCount = ((IRepeatCountProvider)o).getRepeatCount();
		    				toString = ""+(repeatCount-1);
		    				break;		    				
		    			}
		    		}
		    	}

		    	if(m_repeatIndex2==0){
		    		m_repeatTo2 = Integer.parseInt(toString);
		    		m_repeatNames2 = new Vector();
		    		m_repeatAttrs2 = new Vector();
		    	}	    		
		    	else{
		    		m_repeatTo = Integer.parseInt(toString);
		    		m_repeatNames = new Vector();
		    		m_repeatAttrs = new Vector();
		    	}	
		    	
		    	// This is true only for a nested repeat while the outer repeat is still recording,
		    	// so the inner repeat tag is recorded in the outer list and is replayed with it.
		    	if(m_repeatIndex2 == 0 && m_repeatIndex==0)
		    	{
		    		m_repeatNames.addElement(tag);
		    		m_repeatAttrs.addElement(copyAttributeList(al));
		    	}	    	
		    	if(m_callGenerationAddons)
		    	{
		    		for(int i=0;i<m_addons.length;i++)
					{
		    			m_addons[i].startRepeat();
					}
		    	}
	   	    	// Repeat tags produce no handler and no HTML of their own; only their content is
	   	    	// generated, once for each index.
	   	    	return;
	   	    	
		    }
		    else
		    {
		    	if(m_repeatIndex2 == 0)
		    	{
		    		m_repeatNames2.addElement(tag);
		    		m_repeatAttrs2.addElement(copyAttributeList(al));
		    	}
		    	// Tags inside an inner repeat are recorded in the outer list only during the outer
		    	// repeat's first pass, so that replaying the outer repeat also replays the inner
		    	// one.
		    	if(m_repeatIndex == 0 && m_repeatIndex2<=0)
		    	{
		    		m_repeatNames.addElement(tag);
		    		m_repeatAttrs.addElement(copyAttributeList(al));
		    	}
		    	
		    	if(m_repeatIndex != -1) 
		    	{
		    		// The array prefix is added before $i$ is replaced, because addArrayPrefix
		    		// writes "[$i$]" into property paths that then receive the current index.
		    		al = addArrayPrefix(tag, al);
		    		al = replaceIndexInAttributes(al);
		    	}
	    	}
			
			
			// for tags which "induced" sub tag handling (ITagWithSubtagsHandler)
			// the sub tags are just handed through
			if(m_tagHandlerWaitingForSubtags == null)
			{
				
		        // *****************************************************************
		        // step 3.1:
		        // Filling of the protocol item 
		        // *****************************************************************
		        
		        // map the attribute list to the respective tag handler
				ITagHandler parentTagHandler = null;
				try
				{
					parentTagHandler = (ITagHandler)m_tagHandlerStack.peek();
				}	
				catch(Throwable ex)
				{
					// empty stack: no parent tag handler
        }
        
        
				ITagHandler tagHandler = createTagHandlerForStartTag(tag);
				
			  m_attrLists.put(tagHandler, al);
			  
			  // ancestors skips stack element 0, the outermost handler, and includes the tag's own
			  // handler just pushed. The size-1 assumes the push happened first.
			  ITagHandler[] ancestors = new ITagHandler[m_tagHandlerStack.size() - 1];
			  for(int i = 0; i < ancestors.length; i++)
        {
				  ancestors[i] = (ITagHandler)m_tagHandlerStack.elementAt(i + 1);
        }
			  
				if(tagHandler instanceof ISetRepeatIndex) 
				{
					((ISetRepeatIndex)tagHandler).setRepeatIndex(m_repeatIndex);
				}
				
				if(tagHandler instanceof ISetCTI) 
				{	
				  String casaidxexpand = al.getValue("casaidxexpand");
				  
				  // hand over the casa tab index if assigned
	        int cti = m_tabIndexSAXParserListener.getCasaTabIndex(casaidxexpand, m_repeatIndex);
	        // A casa tab index of 0 means none is assigned, so setCTI is not called.
	        if(cti != 0)
	        {
	          ((ISetCTI)tagHandler).setCTI(cti);
	        }
				}
						
				ProtocolItem pi = m_protocol.findProtocolItemFor(casaTag);
				pi.setUseJQuery(m_protocol.isUseJQuery());
				pi.setUseBootstrap(m_protocol.isUseBootstrap());
				pi.setUseDatatables(m_protocol.isUseDatatables());
				pi.setUseChartJS(m_protocol.isUseChartJS());
				pi.setUseOSM(m_protocol.isUseOSM());
				
				if(m_controlCheck)
				{
					String fullName = buildXPathInfo();
					pi.setXPathInfo(fullName);
				}
				
				// attribute list of the parent tag
				AttributeList parentAttrList = null;
				if(parentTagHandler != null)
					parentAttrList = (AttributeList)m_attrLists.get(parentTagHandler);
				
		        // *****************************************************************
		        // step 3.2:
		        // Generation of HTML and JavaScript
		        // *****************************************************************
		  			
				pi.buildAddMozDivDecission(tagHandler, al, ancestors, parentAttrList);
				
				m_currentProtocolItem = pi;
				
				// initialize all text ids
				addTextIdsToProtocolItem(al, pi);
				
		    // *****************************************************************
        // step 3.3:
        // if available add info about repeat to the attribute list 
        // which then is handed through to reach the generation addon
        // *****************************************************************  
        addInRepeatTagAttribute(al);
        
        // main: generation from control handler and the notification
        tagHandler.generateHTMLForStartTag(m_tagId, tag, al, ancestors, m_buffer, pi);
        if(m_tagNotificationHandlers.size() > 0)
        {
          for(Iterator iter = m_tagNotificationHandlers.iterator(); iter.hasNext();)
          {
            ITagNotificationHandler tagNotificationHandler = (ITagNotificationHandler)iter.next();
            tagNotificationHandler.notifyStartTag(m_tagId, tag, al, m_buffer, pi);
          }       
        }

        
        
				// The id is stored per handler so that endElement can pass the same id to
				// generateJavaScriptForInit.
				Integer idAsInteger = new Integer(m_tagId);
				m_tagHandlerIndex.put(tagHandler, idAsInteger);
				
				if(tagHandler instanceof ITagWithSubtagsHandler)
				{
					m_tagHandlerWaitingForSubtags = (ITagWithSubtagsHandler)tagHandler;
					m_tagOfTagHandlerWaitingForSubtags = tag;
				}
				
			}
			
			// Sub tag handling active
			else
			{
		        addTextIdsToProtocolItem(al, m_currentProtocolItem);
		        
		        // *****************************************************************
        // step 3.3:
        // if available add info about repeat to the attribute list 
        // which then is handed through to reach the generation addon
        // *****************************************************************  
        addInRepeatTagAttribute(al);
        m_tagHandlerWaitingForSubtags.generateHTMLForStartSubTag(m_tagId, tag, al, m_buffer);      

				if(m_tagNotificationHandlers.size() > 0)
                {
                    for(Iterator iter = m_tagNotificationHandlers.iterator(); iter.hasNext();)
                    {
                          ITagNotificationHandler tagNotificationHandler = (ITagNotificationHandler)iter.next();
                          tagNotificationHandler.notifyStartTag(m_tagId, tag, al, m_buffer, m_currentProtocolItem);
                    }       
                }
			}
			
		}
		catch(Throwable t)
		{
			if(m_log != null)
				m_log.appendException(t);
		   
			t.printStackTrace();
		}
	}

	
	/**
	 * SAX API event. Handles end tags.
	 */
	public void endElement(String tag) throws SAXException
	{
		try
		{
			m_log.appendString("</"+tag+"> ");
			
			// repeat stuff replicated XML elements
			if(tag.equalsIgnoreCase("repeat") || tag.equalsIgnoreCase("repeat3"))
			{
				//remember the current repeat index. Needed for reset of nested repeats.
				int repeatIndex2 = 0;
				if(m_repeatNames2 != null)
					repeatIndex2 = 1;
				// If m_repeatNames2 is not null, this end tag closes the inner repeat; otherwise
				// it closes the outer one.
				int repeatTo=repeatIndex2==1?m_repeatTo2:m_repeatTo;
				
				// Index 0 was generated while the tags were recorded; the replay produces indices
				// 1..to. With to=2 the body appears three times in total.
				for (int i=1;i<=repeatTo;i++) // repeat again using the data out of the array
			    {
				      Vector mNames=repeatIndex2==1?m_repeatNames2:m_repeatNames;
				  
				      // Each recorded element takes one start entry and one end entry, so size/2
				      // is the number of elements added per repetition.
				      m_differenceToOriginalIndex += mNames.size()/2;
				      
					  for (int j=0; j < mNames.size();j++)	     			  
					  {
						  if(repeatIndex2 == 1){
             	   		  	m_repeatIndex2 = i;
             	   		  }		  
				          
						  else 
				             m_repeatIndex = i;

						  String elementName=(String)mNames.elementAt(j);
						  AttributeList attList = null;
						  if(repeatIndex2 == 1)
						  {
							  attList = (AttributeList)m_repeatAttrs2.elementAt(j);
						  }
						  else
						  {
							  attList = (AttributeList)m_repeatAttrs.elementAt(j);
						  }
						  // A null attribute entry marks a recorded end tag. Replay calls the SAX
						  // methods recursively, which also replays nested repeats.
						  if(attList != null) startElement(elementName,attList);
						  else endElement(elementName); 
					  } 
						 
			     }
				  
				if(m_callGenerationAddons)
				{
					for(int i=0;i<m_addons.length;i++)
					{
						m_addons[i].endRepeat();
					}
				}
				
				if(repeatIndex2 == 1){
					m_repeatIndex2 = -1;
					m_repeatNames2 = null;
					m_repeatAttrs2 = null;
					// Closing an inner repeat during the outer first pass records its end tag, so
					// the outer replay closes it as well.
					if(m_repeatIndex == 0)
          {
						m_repeatNames.addElement(tag);
						m_repeatAttrs.addElement(null);
					}
          return;
				}
				else{
					// After an outer repeat, m_repeatNames stays set, but its index of -1 stops
					// any further recording.
					m_repeatIndex = -1;
				    return;
			    }
			}
			else
			{
				if(m_repeatIndex2 == 0)
				{
					m_repeatNames2.addElement(tag);
					m_repeatAttrs2.addElement(null);
				}
				if(m_repeatIndex == 0 && m_repeatIndex2<=0)
				{
					m_repeatNames.addElement(tag);
					m_repeatAttrs.addElement(null);
				}							
			}
			
			
			if(m_tagHandlerWaitingForSubtags != null)
			{
			    // Sub tag mode ends at the first end tag with the same name, so a nested element
			    // with that name ends it too early.
			    if(tag.equalsIgnoreCase(m_tagOfTagHandlerWaitingForSubtags))
			    {
			    	m_tagOfTagHandlerWaitingForSubtags = null;
			    	m_tagHandlerWaitingForSubtags = null;
			    }
			}
			
			// The handler is popped from the stack; it is not created again, so every start tag
			// outside sub tag mode must push exactly one handler.
			if(m_tagHandlerWaitingForSubtags == null)
			{
		    	ITagHandler tagHandler = createTagHandlerForEndTag(tag);
			    Integer idAsInteger = (Integer)m_tagHandlerIndex.get(tagHandler);
	       		tagHandler.generateJavaScriptForInit(idAsInteger, tag, m_initBuffer);
			    tagHandler.generateHTMLForEndTag(tag, m_buffer);
			}
			else
			{
				m_tagHandlerWaitingForSubtags.generateHTMLForEndSubTag(tag, m_buffer);
			}

			//remember closing of CIS Tag
			if(tag.equalsIgnoreCase("page") || tag.equalsIgnoreCase("pgcontainer") || tag.equalsIgnoreCase("mfpage") ||tag.equalsIgnoreCase("pghead") )
			{
				m_isInsideCISPAGE = false;
			}
			
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	
	/**
	 * SAX API. Passes characters to generated HTML.
	 */
	public void characters(char ch[], int start, int length) throws SAXException 
	{
	    try
	    {
		    m_buffer.append(ch,start,length);
	    }
	    catch(GenerationFailure t)
        {
        }
	}
	

	
	/**
	 * Can be used to enquire the log generated during parsing (if there is an external log
	 * set the same object is returned)
	 * @return the log
	 */
	public ILog getLog()
	{
		return m_log;
	}
	
	
	/**
	 * Returns the generated XML string used for the SWT generation
	 * @return XML string
	 */
	public String getGeneratedXML()
	{
		return m_generatedXML;
	}
	
	
	/**
	 * returns a protocol with log texts similar to the Designer
	 * @return the protocol
	 */
	public Protocol getProtocol()
	{
		return m_protocol;
	}
	
	
	/**
	 * Returns true if currently a parsing of a repeated tag part is performed. 
	 * It is needed by the generation addons.
	 * @return true inside a repeat
	 */
	public boolean isInRepeatMode()
	{
		try{
			if(m_repeatIndex >= 0){
				return true;
			}
			else{
				return false;
			}
  }
  catch(GenerationFailure t)
  {
  }
  return false;
	}
		
	
	
	/**
	 * Creates the HTML content for the preloading of the JavaScript libraries of the protocol
	 * @return The HTML content as text
	 */
	public String generateCSC()
	{
	  try
	  {
    	// This links to the frame page, so preload scripts ending in "SCP.js" are left out.
    	return generateCSC(m_protocol.getJsLibs(), "../HTMLBasedGUI/general/cscform.html");
	  }
    catch(GenerationFailure t)
    {
    }
    return null;
	}
	

	/**
	 * Creates the HTML content for the preloading of JavaScript libraries
	 * @param scripts The script which have to be preloaded
	 * @param framesrc The page which contain the script with preloading temporal dependencies
	 * @param label The label for the HTML page
	 * @return The HTML content as text 
	 */
	public static String generateCSC(String[] scripts, String framesrc, String label)
	{
		try
		{
			ensureCISDirectoryName(); // if not set
			
			StringBuilder b = new StringBuilder();
			  
			b.append("<!DOCTYPE html>\n");
			b.append("<html>\n");
			if(framesrc == null)b.append("<head>\n");
			
			// In min-file-count mode, the bundled library files replace the individual scripts:
			// cisbasic, cisadvanced and cisspecial for desktop pages, or cisbmobile for pages that
			// use BM_ scripts.
			if(CISConfig.getInstance().isMinJSFileCount())
			{
				boolean bmscript     = false;
				boolean basicscript    = false;
				boolean advancedscript = false;
				boolean specialscript  = false;
				
				//findout which libraries are used
				for(int i = 0; i < scripts.length; i++) 
				{
					String scriptName = scripts[i];
					
					if(!bmscript && scriptName.indexOf("BM_") >= 0)
					{
						bmscript = true;
					}
					
					if(!specialscript && JSLibUtil.m_cisspecial.contains(scriptName))
					{
						specialscript = true;
					}
					
					if(specialscript && bmscript)
					{
						// if  it is not needed to check more  
						break;
					}
				}
				
				// Basic and advanced bundles are only considered when no BM_ script is present;
				// mobile pages get cisbmobile instead.
				if(!bmscript)
				{
					for(int i = 0; i < scripts.length; i++) 
					{
						String scriptName = scripts[i];
						
						if(!basicscript && JSLibUtil.m_cisbasic.contains(scriptName))
						{
							basicscript = true;
						}
						
						else
						if(!advancedscript && JSLibUtil.m_cisadvanced.contains(scriptName))
						{
							advancedscript = true;
						}
						
						if(basicscript && (advancedscript && specialscript))
						{
							// if  it is not needed to check more  
							break;
						}
					}
				}
				
				String version = CISVersion.getInstance().getVersion();
				
				if(basicscript)
				{
					b.append("<script src=\"../HTMLBasedGUI/general/cisbasic");
					b.append(version);
					b.append(".js\"></script>\n");
				}
				
				if(advancedscript)
				{
					b.append("<script src=\"../HTMLBasedGUI/general/cisadvanced");
					b.append(version);
					b.append(".js\"></script>\n");
				}
				
				if(specialscript)
				{
					b.append("<script src=\"../HTMLBasedGUI/general/cisspecial");
					b.append(version);
					b.append(".js\"></script>\n");
				}
				
				// DON'T SORT, THE ORDERING IS IMPORTANT
				for(int i = 0; i < scripts.length; i++) 
				{
					String scriptName = scripts[i];
					
					//only frame-based application versions need the preload scripts
					if(framesrc == null || !scriptName.endsWith("SCP.js"))
					{	
						if(bmscript)
						{
							if(!(JSLibUtil.m_cisbmobile.contains(scriptName) ||
								 JSLibUtil.m_cisspecial.contains(scriptName) ||
								 scriptName.indexOf("INTPOPUPControls") >= 0 ||
								 scriptName.indexOf("cscmoz") >= 0))
							{
								b.append("<script src=\"");
								b.append(scriptName);
								b.append("\"></script>\n");
							}
						}
						
						if(!bmscript)
						{
							if(!(JSLibUtil.m_cisbasic.contains(scriptName) ||
								 JSLibUtil.m_cisadvanced.contains(scriptName) ||
								 JSLibUtil.m_cisspecial.contains(scriptName)))
							{	
								b.append("<script src=\"");
								b.append(scriptName);
								b.append("\"></script>\n");
							}
						}
					}
				}
				
				// cisbmobile is emitted after the individual scripts, while the other bundles come
				// before them.
				if(bmscript)
				{
					b.append("<script src=\"../HTMLBasedGUI/general/cisbmobile");
					b.append(version);
					b.append(".js\"></script>\n");
				}
			}
			else
			{
				// DON'T SORT, THE ORDERING SHALL BE ESTABLISHED INSIDE THE CIS BASE
				for(int i = 0; i < scripts.length; i++) 
				{
					String scriptName = scripts[i];
					
					//only frame-based application versions need the preload scripts
					if(framesrc == null || !scriptName.endsWith("SCP.js"))
					{	
						b.append("<script src=\"");
						b.append(scriptName);
						b.append("\"></script>\n");
					}
				}
			}
			
			if(framesrc != null)
			{
				b.append("<body>\n");

				b.append("<iframe hidden name=\"cscformiframe\" src=\"");
				b.append(framesrc);
				b.append("\"></iframe>\n");

				b.append("</body>\n");
			}
			else 
			{
				b.append("</head>\n");
				b.append("<body>\n");
				
				b.append("<h1> Application Designer: Preload Test Java Script Libraries</h1>\n");
				b.append("<p>\n");
				
				if(label != null)
				{
					b.append("<b>" + label + "</b>\n");					
				}
				b.append("<p>\n");
				
				b.append("</body>\n");
			}

			b.append("</html>\n");

			return b.toString();
		}
		catch(GenerationFailure t)
      {
      }
      return null;
	}
	
	
	/**
	 * Creates the HTML content for the preloading of JavaScript libraries without a label
	 * @param scripts The script which have to be preloaded
	 * @param framesrc The page which contain the script with preloading temporal dependencies
	 * @return The HTML content as text
	 */
	public static String generateCSC(String[] scripts, String framesrc)
	{
		
            try
            {

                return generateCSC(scripts, framesrc,null);
            }
            catch(GenerationFailure t)
          {
          }
          return null;
	}

		
	/**
	 * Determines the name of the csc - file name by using the name of the generated file.
	 * @param htmlFileName name of the generated file 
	 * @return name of the csc file 
	 */
	public static String determineCSCFileName(String htmlFileName)
	{
      try
      {
        int pos = htmlFileName.lastIndexOf('.');
        // For "dir/page.html" this gives "dir/page_JLIBS.html". Without a '.', substring(0,-1)
        // throws.
        return htmlFileName.substring(0, pos)+"_JLIBS.html";
      }
      catch(GenerationFailure t)
      {
      }
      return null;
	}
	
	/**
	 * Determines the URL of the csc - page. Do not confuse it with the name of the generated csc page file, 
	 * but it is the URL which adresses the page relative to the generated html page.
	 * @param htmlFileName file path of the html file to generate
	 * @return name of the csc file without the directory
	 */
  private static String determineCSCLink(String htmlFileName)
  {
      try
      {
        // The link keeps only the file name, e.g. "C:\\x\\page.html" gives "page_JLIBS.html",
        // because the CSC page sits next to the HTML file.
        int pos = htmlFileName.lastIndexOf('.');
        
        int pos2 = htmlFileName.lastIndexOf('/');
        if(pos2 < 0)
          pos2 = htmlFileName.lastIndexOf('\\');
        // lastIndexOf never returns less than -1, so this condition is never true.
        if(pos2 < -1)
          pos2 = -1;
        
        return htmlFileName.substring(pos2+1, pos)+"_JLIBS.html";
      }
      catch(GenerationFailure t)
      {
      }
      return null;  
  }


  /**
  * generate the link which will replace template jLib which points to "../HTMLBasedGUI/general/csc.html" resource
  * @param html code of generated html page
  * @param htmlFileName file path of the html file to generate
  * @return the html code with the replaced link
   */
	public static String defineJLIB(String html, String htmlFileName) 
	{
		try
		{
			String replaced = StringMgmt.replaceInString("../HTMLBasedGUI/general/csc.html", determineCSCLink(htmlFileName), html);
		
			return replaced;
		}
		catch(GenerationFailure t)
        {
        }
        return null;
	}
	
	/**
	 * Every TOPBEGIN..TOPEND block is moved to the front in turn, so the last block ends up first.
	 * The loop stops when the first TOPEND comes before the first TOPBEGIN.
	 */
	private String moveTopAreas(String xml)
	{
		try{
			
			while(true)
			{

			  int startPos = xml.indexOf(TOPBEGIN);
			  int endPos = xml.indexOf(TOPEND);
			  if(startPos < 0 || endPos < 0 || endPos < startPos)
					break;
			
			  String beforePart = xml.substring(0, startPos);
				String afterPart = xml.substring(endPos + TOPEND.length(), xml.length());
		  	String topPart = xml.substring(startPos + TOPBEGIN.length(), endPos);
		  	
		    xml = topPart + beforePart + afterPart;
			}
			
			return xml;
			
		}
		catch(GenerationFailure t)
        {
        }
        return null;
	}
	
	
	private void addTextIdsToProtocolItem(AttributeList al, ProtocolItem pi)
	{
		try{
			// initialize all text ids
			for(int i = 0; i < al.getLength(); i++)
			{
				if(al.getName(i).startsWith("textid"))
				{
					if(al.getValue(i) != null)
						pi.addTextId(al.getValue(i));
				}
			}
		}
		catch(GenerationFailure t)
        {
        }
	}
	
	
	private void addInRepeatTagAttribute(AttributeList list)
	{
		// The cast requires a SimpleAttributeList; startElement always provides one by copying the
		// attributes.
		if(m_repeatIndex != -1)
		{
		  ((SimpleAttributeList)list).addAttribute("inrepeattag", "true");
		}
	}

	private ITagHandler createTagHandlerForStartTag(String casaTag)
	{
		ITagHandler tagHandler = createTagHandler(casaTag);
		// Every created handler is pushed, including the default handler, so each start tag has a
		// matching pop in endElement.
		m_tagHandlerStack.push(tagHandler);
		
		if(m_controlCheck)
		{
			XPathInfoItem pathEntry;
			if(!m_xPathInfo.isEmpty())
			{
				pathEntry = (XPathInfoItem)m_xPathInfo.peek();
				// The parent counts its child start tags; buildXPathInfo uses that count as the
				// position of the last child.
				pathEntry.m_subTagCount++;
			}
			pathEntry = new XPathInfoItem(casaTag);
			m_xPathInfo.push(pathEntry);
		}
		
		return tagHandler;
	}
	
	private ITagHandler createTagHandlerForEndTag(String casaTag)
	{
		try{
			if(m_controlCheck)
			{
				if(!m_xPathInfo.isEmpty())
					m_xPathInfo.pop();
			}
			return (ITagHandler)m_tagHandlerStack.pop();
		}
		catch(GenerationFailure t)
        {
        }
        return null;
	}
	
	private ITagHandler createTagHandler(String casaTag)
	{
		try{
				// Outside a page, container or header, tags never load a handler class and always
				// use the shared default handler.
				if(!m_isInsideCISPAGE)
					return m_defaultHandler;
			int colon = casaTag.indexOf(':');
			
			ClassLoader cl = getClass().getClassLoader();
			if(InteractionSessionMgrFactory.isAlive())
			{
				cl = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
			}
			if(ServerLog.inDebugMode())
			{
				ServerLog.append("D", "HTMLGeneratorr: Used classloader "+cl.getClass().getName());
			}
			if(colon >= 0)
			{
				String shortcut = casaTag.substring(0, colon);
				String packageName = ControlLibrariesConfig.getInstance().findPackageForPrefix(shortcut);
				casaTag = casaTag.substring(colon+1, casaTag.length());
				// The handler class name is the upper-cased local tag name plus "Handler", e.g.
				// "xx:field" becomes <package>.FIELDHandler. If loading fails, the default handler
				// is used.
				casaTag = StringMgmt.toUpperCase(casaTag);
				Class controlHandlerClass = Class.forName(packageName+"."+casaTag+"Handler", false, cl);
				return (ITagHandler)controlHandlerClass.newInstance();
			}
			else
			{
				casaTag = StringMgmt.toUpperCase(casaTag);
				Class controlHandlerClass = Class.forName("com.zallador.cis.gui.generate."+casaTag+"Handler", false, cl);
				return (ITagHandler)controlHandlerClass.newInstance();											
			}
		}
		catch(Exception x)
		{
			if(ServerLog.inDebugMode())
			{
				ServerLog.append("E", "HTMLGenerator: Can not create control handler");
				ServerLog.append("E", "HTMLGenerator: tagName="+casaTag);
				Runtime rt = Runtime.getRuntime();
				ServerLog.append("D", "HTMLGenerator: totalMemory="+rt.totalMemory()+" freeMemory="+rt.freeMemory());
				try
				{
					String prefix = casaTag.substring(0, casaTag.indexOf(':'));
				  ServerLog.append("E", "HTMLGenerator: packageName="+ControlLibrariesConfig.getInstance().findPackageForPrefix(prefix));
				}
				catch(Throwable ex){}
				ServerLog.appendException(x);
			}
		}
	
		return m_defaultHandler;
	}

	
	private AttributeList replaceIndexInAttributes(AttributeList attributeList)
    {
		try{
			SimpleAttributeList sal = new SimpleAttributeList();
	        
			
			// Steps through specified attributes if any!
			for(int i = 0; i < attributeList.getLength(); i++) 
			{ 
				String name  = attributeList.getName(i);
				String value = attributeList.getValue(i);
				
				if(name == null)
					continue;
	      
				if(value != null)
					value = replaceIndexInString(value);
        
	    		sal.addAttribute(name, value);

			}
			
			return sal;
			
		}
		catch(GenerationFailure t)
        {
        }
        return null;
    }
	
	
	private AttributeList copyAttributeList(AttributeList attributeList)
    {
		try{
			SimpleAttributeList sal = new SimpleAttributeList();
	        
			
			// Steps through specified attributes if any!
			for(int i = 0; i < attributeList.getLength(); i++) 
			{ 
				String name  = attributeList.getName(i);
				String value = attributeList.getValue(i);
	    		sal.addAttribute(name, value);
			}
			
			return sal;
			
		}
		catch(GenerationFailure t)
        {
        }
        return null;
    }
	
	private String replaceIndexInString(String value)
    {
        int length = value.length();
        // Only the first $i$ is replaced; the inner repeat index is used whenever an inner repeat
        // is active.
        for (int i = 0; i <= length - 3; i++) {
          char c0 = value.charAt(i);
          if (c0 == '$') {
            char c1 = value.charAt(i + 1);
            if (c1 == 'i') {
              char c2 = value.charAt(i + 2);
              if (c2 == '$') {
                // replace $i$ with the current repeat index
                int currentRepeatIndex = -1;
                String prefix = value.substring(0, i);
                String postfix = value.substring(i + 3, value.length());
                if(m_repeatNames2!=null)
                {
                  currentRepeatIndex = m_repeatIndex2;
                }
                else
                {
                  currentRepeatIndex = m_repeatIndex;
                }
                value = prefix + currentRepeatIndex + postfix;
                return value; // only the first occurance
              }
            }
          }
        }

        return value;
  }
  

	private AttributeList addArrayPrefix(String tag, AttributeList al)
	{
		
		try
		{
		IArrayPropertyProvider parent = null;
		
		// try to find out if the array property repeat attributes are needed at all. 
			
			for (int i=m_tagHandlerStack.size()-1; i>=0;i--){
				Object o = m_tagHandlerStack.get(i);
				if ((o != null && o instanceof IArrayPropertyProvider))
				{
					// we found a parent with a ArrayProperty
					// now lets start the replacement.
					parent = (IArrayPropertyProvider) o;
					break;
				}
			}
			
			if ( parent == null)
			{
				// no parent so no REPEAT-Handling anymore
				return al;
			} 
			if (parent.getArrayProperty() == null || parent.getArrayProperty().length() == 0)
				return al;
			
			
			IRepeatBehaviour currentTagHandler = null;
			// A throwaway handler is created only to ask whether the tag's attributes refer to the
			// root.
			ITagHandler handler = createTagHandler(tag);
			if (handler instanceof IRepeatBehaviour)
				currentTagHandler = (IRepeatBehaviour) handler;
			SimpleAttributeList sal = new SimpleAttributeList();
	        
			String propAttributeValue;
			
			// Steps through specified attributes if any!
			for(int i = 0; i < al.getLength(); i++) 
			{ 
				String name  = al.getName(i);
				
				String value = al.getValue(i);
				
				if (name == null)
				{
					continue;
				}
				else if(
						(
								name.endsWith("prop") && 
								!(name.equals("selscheduleprop")) && 
								!(name.equals("seltypeprop")) && // it can only be a absolute path!!
								!(name.equals("indexprop")) // it can only be a absolute path!!
						) ||
						( name.endsWith("method"))
				  || (name.equals("autocompletedisplayref")))
				{
					// Relative paths get the array prefix, e.g. "name" becomes "lines[$i$].name".
					// An absolute "/x" loses the slash and is not prefixed. A null value without a
					// mapped handler becomes "...[$i$].null".
					if (value == null || !value.startsWith("/"))
					{
						if (currentTagHandler != null)
						{
							// the current tag handler decides whether the attribute refers to the root
							boolean mapped = false;
							if(currentTagHandler instanceof IRepeatBehaviour2)
							{
							  mapped = ((IRepeatBehaviour2)currentTagHandler).checkIfAttributeRefersToRoot(name, m_currentProtocolItem);
							}
							else
							{
							  mapped = currentTagHandler.checkIfAttributeRefersToRoot(name);  
							}
							
							
							if (mapped && value != null)
							{
								// we might have to cut the prefix off
								int currentDotPos = value.lastIndexOf(".");
								int repeatPropDotPos = parent.getArrayProperty().lastIndexOf(".");
								
								if (currentDotPos > 0 && value.length() > (currentDotPos + 1))
								{
									String currentRepeatProp = value.substring(0, currentDotPos);
									// If the value already starts with the repeat property's
									// parent path, e.g. "order.x" with array "order.lines", only
									// "x" is kept and it then gets the prefix.
									if (currentRepeatProp.equals(parent.getArrayProperty().substring(0, repeatPropDotPos)))
									{
										value = value.substring(currentDotPos+1);
										mapped = false; // safe for the next code block
									}
									
								}									
								
							}
							
							if (mapped)
							{
								sal.addAttribute(name, value);
								continue;
							}
						}
						propAttributeValue = parent.getArrayProperty()+"[$i$]."+value;
					}
					else
					{
						propAttributeValue = value.substring(1, value.length());
					}
		    		sal.addAttribute(name, propAttributeValue);
				}
				else if(name.equalsIgnoreCase("testtoolid"))
				{
					propAttributeValue = parent.getArrayProperty()+"[$i$]."+value;
		    		sal.addAttribute(name, propAttributeValue);
				}
				else
				{
		    		sal.addAttribute(name, value);
				}
			}
			// repeatindex holds $i$, which replaceIndexInAttributes turns into the current index.
			sal.addAttribute("repeatindex", "$i$");

			return sal;
			
		}
		catch(GenerationFailure t)
        {
        }
        return null;
    }

	
	private String shrinkHTML(String xml)
    {
       try{
	    ArrayList lines = new ArrayList();
	    
			String[] oldLines = StringMgmt.separateIntoLines(xml);
		  for(int i = 0; i < oldLines.length; i++)
			{
				String line = oldLines[i].trim();
				
				// remove comments and empty lines
				if((line.startsWith("<!--") && line.endsWith("-->")) || line.length() == 0)
				{
					continue;
				}
				
				// replace csciframe. by C. for less code 
				line = StringMgmt.replaceInString("csciframe.", "C.", line);
				
				lines.add(line);
			}	

			StringBuffer sb = new StringBuffer();
			for(Iterator iter = lines.iterator(); iter.hasNext(); )
			{
				sb.append(((String)iter.next())+"\n");
			}
			
			return sb.toString();
			 
		} 
  catch(GenerationFailure t)
  {
  }
  return null;
    }
	
	static void ensureCISDirectoryName()
	{
		// CIS is initialised from the cis.home system property only when it is not yet
		// initialised; without that property later Params lookups see a null directory.
		if(Params.getCISDirectoryName() == null)
		{
			String CIS_HOMEpath = System.getProperty("cis.home");
			
			if(CIS_HOMEpath != null)
			{
        Params.init(CIS_HOMEpath, null, null);
        
            // initialize the CIS version
            CISVersion.initSingleton();
            
			}
			else
			{
			    	System.out.println("ERROR: the cis.home directory must be set via -Dcis.home=....");
			}
		}
		
        if(CISConfig.getInstance()==null)
          CISConfig.initSingleton();

        if(!InteractionSessionMgrFactory.isAlive()){
			InteractionSessionMgrFactory.getInteractionSessionMgr(false);
		} 

	}
	
	
	private static String extractLastDirectoryName(String filename)
    {
	    try{
			if(filename == null)
				return null;
	  
			// **********************************************************************
			// ***  normalize: no double // \\ //  or \/  any more  *
			// **********************************************************************
			filename = StringMgmt.replaceInString("\\", "/", filename);
	    	// Slashes are collapsed after converting backslashes, so mixed separators also become
	    	// single '/'.
	    	filename = StringMgmt.replaceInString("///", "/", filename);
	    	filename = StringMgmt.replaceInString("//", "/", filename);
	    	
	    	// does not contain a path -> no project 
	    	int pos = filename.lastIndexOf("/");
	  	    if(pos < 0)
			    return null;
	    	
	  	    // has a path, contains it a project name? 
	  	    
			// cut filename from the string
	        String fname = filename.substring(0, pos);
			
	        // remove ending /
	        while(fname.endsWith("/"))
	        {
	        	fname = fname.substring(0, fname.length()-1);
	        }
	  	    
	        // cut part before project name
	        pos = fname.lastIndexOf("/");
	        
	  	    if(pos < 0)
			    return null;

	  	    // read up to the end
	  	    String  result = fname.substring(pos+1, fname.length());
	  	     
	  	    
			// **********************************************************************
			// ***           finally extracted directory name can be returned     ***
			// **********************************************************************

		  return result;
	    }
	    catch(GenerationFailure t)
        {
        }
        return null;
	}

	private static String extractPageFileName(String filename)
    {
		if(filename == null)
			return null;
  
		// **********************************************************************
		// ***  normalize: no double // \\ //  or \/  any more  *
		// **********************************************************************
		filename = StringMgmt.replaceInString("\\", "/", filename);
    	filename = StringMgmt.replaceInString("///", "/", filename);
    	filename = StringMgmt.replaceInString("//", "/", filename);
    	
    	// does not contain a path -> no Layout 
    	int pos = filename.lastIndexOf("/");
  	    if(pos < 0)
		    return null;
    	
        int extPos = filename.lastIndexOf(".");
        
  	    if(extPos < 0)
		    return null;

  	    // cut the path and any extension
  	    filename = filename.substring(pos+1, extPos);
  	        	  	     
  	    
		// **********************************************************************
		// ***           finally extracted filename can be returned           ***
		// **********************************************************************

	  return filename;
	}

	public void setLayout(String page)
	{
	  try{
			m_layout = page;
		}
		catch(GenerationFailure t)
	    {
	    }
	}
	public void setProject(String project)
	{
		try{
			m_project = project;
		}
		catch(GenerationFailure t)
        {
        }
	}
	
	public void setPreviewOnly(boolean b)
	{
		try{
			m_previewOnly = b;
		}
		catch(GenerationFailure t)
        {
        }
	}
	
	public void setIsEditorPreview(boolean b)
	{
		try{
			m_isEditorPreview = b;
		}
		catch(GenerationFailure t)
        {
        }
	}
	
	
	
	/**
	 * Helper class to administer the XPath. It is used for the Control Check.
	 */
	public class XPathInfoItem
	{
		String m_tagName;
		int m_subTagCount;
		
		public XPathInfoItem(String tagName)
		{
			m_tagName = tagName;
		}
	}
	
	private String buildXPathInfo()
	{
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for(int i = 0; i < m_xPathInfo.size(); i++)
		{
			XPathInfoItem item = (XPathInfoItem) m_xPathInfo.get(i);
			sb.append("/");
			sb.append(item.m_tagName);
			// A position index is only written when the parent had more than one child, e.g.
			// /page/row[3].
			if(count > 1)
			{
				sb.append("[");
				sb.append(count);
				sb.append("]");
			}
			count = item.m_subTagCount;
		}
		return sb.toString();
	}
	

	
	// points in time at which the layout processors are invoked
	
	  static int LP_BEFOREMACROEXECUTION = 1;
	  static int LP_BEFOREHTMLGENERAION = 2;
	  static int LP_AFTERHTMLGENERAION = 3;
	  static int LP_BEFORESWTGENERATION = 4;
	  static int LP_BEFOREINDEXGENERATION = 5;

	
	  /**
	   * Processors run in their configured order, each receiving the original layout; only the
	   * last successful result counts. Processors that cannot be loaded or fail are skipped.
	   */
	  private String invokeLayoutProcessors(String layout, int when)
	  {
	    String result = layout;
	    String[] lp = CISConfig.getInstance().getLayoutProcessors();
	    for (int i=0;i<lp.length;i++)
	    {
	      try
	      { // look up class in context classpath
	        ClassLoader cl = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
	        IXMLLayoutProcessor lprocessor = (IXMLLayoutProcessor)Class.forName(lp[i], false, cl).newInstance();
	        if (when == LP_BEFOREHTMLGENERAION)
	        {
	          IXMLLayoutProcessor.LayoutProcessorInfo info = new IXMLLayoutProcessor.LayoutProcessorInfo();
	          info.xml = layout;
	          info.project = m_project;
	          info.layout = m_layout;
	          result = lprocessor.processXMLBeforeHTMLGeneration(info);
	        }
	        else if (when == LP_BEFOREMACROEXECUTION)
	        {
	          IXMLLayoutProcessor.LayoutProcessorInfo info = new IXMLLayoutProcessor.LayoutProcessorInfo();
	          info.xml = layout;
	          info.project = m_project;
	          info.layout = m_layout;
	          result = lprocessor.processXMLBeforeMaxroExecution(info);
	          

	        }
	        else if (when == LP_AFTERHTMLGENERAION)
	        {
	          IXMLLayoutProcessor.LayoutProcessorInfo info = new IXMLLayoutProcessor.LayoutProcessorInfo();
	          info.xml = layout;
	          info.project = m_project;
	          info.layout = m_layout;
	          lprocessor.processXMLAfterHTMLGeneration(info);
	          // The after-generation stage returns null, and its caller ignores the result.
	          result = null;
	        }
	        else if (when == LP_BEFORESWTGENERATION)
	        {
	          if (lprocessor instanceof IXMLLayoutProcessor2)
	          {
	            IXMLLayoutProcessor.LayoutProcessorInfo info = new IXMLLayoutProcessor.LayoutProcessorInfo();
	            info.xml = layout;
	            info.project = m_project;
	            info.layout = m_layout;
	            result = ((IXMLLayoutProcessor2)lprocessor).processXMLBeforeSWTGeneration(info);
	          }
	        }
	        else if (when == LP_BEFOREINDEXGENERATION)
            {
              if (lprocessor instanceof IXMLLayoutProcessor3)
              {
                IXMLLayoutProcessor.LayoutProcessorInfo info = new IXMLLayoutProcessor.LayoutProcessorInfo();
                info.xml = layout;
                info.project = m_project;
                info.layout = m_layout;
                result = ((IXMLLayoutProcessor3)lprocessor).processXMLBeforeIndexGeneration(info);
              }
            }
	      }
	      catch(Throwable e) 
	      {
	        // processors which can not be loaded or fail are skipped
	      }
	    }
	    return result;
	  }
	 
}
