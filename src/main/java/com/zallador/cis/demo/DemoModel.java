package com.zallador.cis.demo;

import com.zallador.cis.server.Model;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.WebResourceReader;

/**
 * Base class for demo adapters: provides the description, the XML layout
 * and the adapter source code of the current demo page.
 */
public class DemoModel extends Model {
    
	/**
	 * This text remains only while init() has not run. init replaces it with the loaded
	 * description or with the load error message.
	 */
	private String m_demoDescription= "If you see this text, the DemoModel class is not initialized properly! "+
                                      "Please insert the line \"super.init();\"  into the init-method of your adapter " +
    		                          "(that sub-classes the DemoModel class).";
    private String m_demoXMLLayout;
    private String m_demoAdapterCode;
	
	/**
	 * At most one flag is true at a time. Each onDisplay method sets one flag and clears the other
	 * two, and init ends showing the description.
	 */
	private boolean m_isDemoDescriptionVisible = true;
	private boolean m_isDemoXMLLayoutVisible = false;
	private boolean m_isDemoAdapterCodeVisible = false;
    
	

    public String getDemoDescription() {
		return m_demoDescription;
	}

	public void setDemoDescription(String aDemoDescription) {
		try {           
            m_demoDescription = aDemoDescription;
		} catch (DemoModelException e) {
		}   
	}
    
    public String getDemoXMLLayout() {
		return m_demoXMLLayout;
	}

	public void setDemoXMLLayout(String aDemoXMLLayout) {
		try {           
            m_demoXMLLayout = aDemoXMLLayout;
		} catch (DemoModelException e) {
		}   
	}
    
    public String getDemoAdapterCode() {
		return m_demoAdapterCode;
	}

	public void setDemoAdapterCode(String aDemoAdapterCode) {
		try {           
            m_demoAdapterCode = aDemoAdapterCode;
		} catch (DemoModelException e) {
		}   
	}
	
	public boolean getIsDemoDescriptionVisible() {
	    return m_isDemoDescriptionVisible;
	}
		
	public boolean getIsDemoXMLLayoutVisible() {
	    return m_isDemoXMLLayoutVisible;
	}
		
	public boolean getIsDemoAdapterCodeVisible() {
	    return m_isDemoAdapterCodeVisible;
	}
	
	public void onDisplayDemoDescription() {
	  try {  
		m_isDemoDescriptionVisible = true;
		m_isDemoXMLLayoutVisible = false;
		m_isDemoAdapterCodeVisible = false;
	  } catch(DemoModelException e) {
	    return;
	  }
	}
	
	public void onDisplayDemoXMLLayout() {
	  try {  
		m_isDemoDescriptionVisible = false;
		m_isDemoXMLLayoutVisible = true;
		m_isDemoAdapterCodeVisible = false;
	  } catch(DemoModelException e) {
		return;
	  }
	}
	
	public void onDisplayDemoAdapterCode() {
	  try {  
		m_isDemoDescriptionVisible = false;
		m_isDemoXMLLayoutVisible = false;
		m_isDemoAdapterCodeVisible = true;
	  } catch(DemoModelException e) {
	    return;
	  }
	}
	
	
	
    /**
     * Reads the XML layout, the adapter code and the description of the
     * current demo, if they exist.
     */
	public void init() {
	      
        
		// get the name of the correct demo/adapter
		// 1. get adapter name: since we are sub-classing the DemoModel, the
		// name of the subclassed Adapter is not the name of the class (this)...
		String completeAdapterClassName = this.getClass().getName();
		
		// Keeps the part after the last dot, e.g. com.zallador.cis.demo.DemoTimerAdapter gives
		// DemoTimerAdapter. A name without a dot is kept whole, because lastIndexOf returns -1.
		String shortAdapterClassName = completeAdapterClassName.substring(completeAdapterClassName.lastIndexOf(".") + 1,
				                                                         completeAdapterClassName.length());
		if (shortAdapterClassName.endsWith("Adapter")) {
		       // Drops the 7-character "Adapter" suffix: DemoTimerAdapter becomes DemoTimer, so
		       // demoName is DEMO_DemoTimer.
		       shortAdapterClassName = shortAdapterClassName.substring(0, shortAdapterClassName.length()-7);
		}
		
		String demoName = "DEMO_" + shortAdapterClassName;
		
		// find page application because it is needed as prefix to the resource paths
		String pageApplication = findPageApplication();
		String webResourcePath = Params.getWebResourcePathWS(pageApplication);

		// 2.1 retrieve the XML layout of the current demo page 
		String layoutResourcePath = Params.getLayoutResourcePath(pageApplication);
		String demoXMLLayoutResourceName = layoutResourcePath + demoName + ".xml";
		
		try {
            m_demoXMLLayout = WebResourceReader.readTextFileIntoStringWithLinebreak(findServletContext(),
            		                                                     demoXMLLayoutResourceName);
			
			// trim XML layout to be displayed:
			// - skip nested colarea regions and indent the tags
			m_demoXMLLayout = trimXMLLayout(m_demoXMLLayout);
		}
		catch(Throwable aT) {
			// On failure the layout field holds the error message instead of XML. The next step
			// then searches that message for a model attribute.
			m_demoXMLLayout = aT.getMessage();

		}	     
		
        
		
		// 2.2. retrieve Demo adapter code
		try {
			// If no class name is found, calling replace on the null result throws, and the catch
			// below stores that message as the adapter code.
			String demoAdapterCodeResourceName =  webResourcePath +
			                                      "/src/" +
			                                      extractAdapterClassName(m_demoXMLLayout).replace('.', '/') +
			                                      ".java";

			m_demoAdapterCode = WebResourceReader.readTextFileIntoStringWithLinebreak( findServletContext(),
		                                                          demoAdapterCodeResourceName);
			m_demoAdapterCode = replaceDemoModel(m_demoAdapterCode);
		}
		catch(Throwable aT) {
            // Logs the layout field at level E; after a failed load, that field holds the earlier
            // error message.
            ServerLog.append("E", m_demoXMLLayout);
			m_demoAdapterCode = aT.getMessage();
		}
		
		
		// 2.3. retrieve text description (if existing)
		String documentationResourcePath = webResourcePath + "/help/" + m_sessionContext.getLanguage() + "/";
		// The description is looked up per session language:
		// <webResourcePath>/help/<language>/DEMO_<name>.html.
		String demoDescriptionResourceName = documentationResourcePath + demoName + ".html";
		
		try {
            m_demoDescription = WebResourceReader.readTextFileIntoStringWithLinebreak(findServletContext(), demoDescriptionResourceName);
		}
		catch(Throwable aT) {
			m_demoDescription = aT.getMessage(); 
		}
        
        
		// Always ends on the description view, even when the description could not be loaded.
		onDisplayDemoDescription();
	}
    
	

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
	
	
    
    private String extractAdapterClassName(String anXMLLayout) {
    	try {
	        if (anXMLLayout == null) {
	        	return null;
	        }
	    	
	    	// Finds the first "model" anywhere in the text. The +7 assumes it is followed directly
	    	// by =", so model="a.b.C" yields a.b.C.
	    	int indexOfModel = anXMLLayout.indexOf("model");
	    	if (indexOfModel < 0) {
	    		return null;  // model attribute not found
	    	}
	    	
	    	// skip 'model="'
	    	int startIndex = indexOfModel + 7;
	    	int endIndex = anXMLLayout.indexOf("\"", startIndex);
	    	if (endIndex < 0 ) {
	    		return null; // end-quote not found
	    	}
	    	
	    	return anXMLLayout.substring(startIndex, endIndex);
    	}
    	catch(DemoModelException e) {
			return null;
		}
    }    
	
    
    
    // replace the first occurrence of the DemoModel name back to Model
    private String replaceDemoModel(String aDemoAdapterCode) {
    	try {
	        if (aDemoAdapterCode == null) {
	        	return null;
	        }
	    	
	    	// The text must contain DemoModel. Otherwise substring(0, -1) throws, and init stores
	    	// that exception's message instead of the code.
	    	int indexOfModel = aDemoAdapterCode.indexOf("DemoModel");	    	
	    	return aDemoAdapterCode.substring(0,indexOfModel)+
	    		   "Model"+
	    		   aDemoAdapterCode.substring(indexOfModel+"DemoModel".length(), aDemoAdapterCode.length());
	    	
    	}
    	catch(DemoModelException e) {
			return null;
		}
    }
    
    // "pretty print" XML layout
    private String trimXMLLayout(String anXmlLayout) {
		
		// Puts each tag on its own line, indented three spaces per open tag. Colarea tags
		// themselves are left out.
		StringBuffer aResult = new StringBuffer();
		
		String aTagWithWhitespace, aTag = "";
		String itsLeadingWhitespace = "";
		
		boolean skipTag = false;

		boolean insideNDelimittedRegion = false;
		// Counts every colarea opening and is never decreased. So only the second colarea in the
		// document starts a skipped region, and it ends at the next closing colarea.
		int     ndLevel = 0;
		
		int  itsPosition = 0;
		
		// Advances by the untrimmed length, so the position always lands just after the last '>'.
		// Text after the final '>' is dropped.
		while( (aTagWithWhitespace = getNextTag(anXmlLayout, itsPosition)) != null) {
			itsPosition += aTagWithWhitespace.length(); 
			aTagWithWhitespace = removeLeadingWhitespace(aTagWithWhitespace);
			aTag        = aTagWithWhitespace;
			
			// delimit region to be skipped
			if (aTagWithWhitespace.indexOf("<colarea") >=0) {
			    skipTag = true;
			    ndLevel ++;
			    
                if (ndLevel == 2) {
                		insideNDelimittedRegion = true;
                }
			}
			if (aTagWithWhitespace.indexOf("</colarea>") >=0) {
					skipTag = true;
					
					if (insideNDelimittedRegion == true) {
						insideNDelimittedRegion= false;					
					}
			}
			
			
			if ( (skipTag == false) &&
				 (!insideNDelimittedRegion)) {

				
				if (aTagWithWhitespace.startsWith("</")) { // adjust whitespace FIRST (before adding aTag)...
						// Removes one indent step before writing, so the closing tag lines up with
						// its opening tag. Self-closing tags do not start with "</", so they
						// deepen the indent as well.
						itsLeadingWhitespace = itsLeadingWhitespace.substring(0, itsLeadingWhitespace.length()-3);
				}
				
				aResult.append(itsLeadingWhitespace + aTag + "\n");
				
				if (!aTagWithWhitespace.startsWith("</")) {
						itsLeadingWhitespace += "   ";
				}
				
			}
			// Reset for every tag, so only the colarea tags themselves are skipped.
			skipTag = false;
			
			
		}
		return aResult.toString();
    }
    
    
    // returns the next tag including the whitespace preceding it:
	//   It starts at aPosition and ends with the next '>'.
    private String getNextTag(String anXmlLayout, int aPosition) {
    	try {
	        int nextDelim = anXmlLayout.indexOf(">", aPosition);
	        // No further '>' returns null, which ends the loop in trimXMLLayout.
	        if (nextDelim < 0 ) {
	        	return null;
	        }
	        
	        return anXmlLayout.substring(aPosition, nextDelim+1);
    	}
    	catch(DemoModelException e) {
			return null;
		}
    }
    
    
    private String removeLeadingWhitespace(String aString) {
		// Strips newlines, carriage returns and spaces, but not tabs. Input from getNextTag always
		// ends with '>', so the loop stops before the string is empty.
		while((aString.charAt(0) == '\n') || (aString.charAt(0) == '\r') || (aString.charAt(0) == ' ')) {
		    aString = aString.substring(1, aString.length());
		}
		return aString;
	}
	
	
	public void onDropIconHelp() {
	  try {
	    // The help id is set before the help request is raised.
	    setParam2("DEMOHELP_dropicon"); 
	    super.reactOnHelpRequestForHelpId();
	  } catch (DemoModelException aDemoModelException) {
        return;
      }
	}  

	
	

}  // end of class DemoModel
