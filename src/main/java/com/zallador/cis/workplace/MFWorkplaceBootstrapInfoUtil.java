/*
 * Turns a workplace bootstrap XML string into an MFWorkplaceInfo by running a SAX1 handler over
 * it. The mfwpbootstrapinfo element creates the info object and stores the translation settings.
 * Each mfwptopic element sets the current topic, and mfwpfolder elements nest on a stack. The
 * open-page, popup, target and callback elements become leaf nodes in the current topic's tree,
 * placed under the innermost open folder. Texts and tooltips come from literal attributes or from
 * ids translated through the workplace adapter. When a Protocol is given, each start tag gets a
 * ProtocolItem, and errors are recorded on it before the parse is aborted.
 */
package com.zallador.cis.workplace;

import com.zallador.cis.adapter.ndo.NDOUtil;
import com.zallador.cis.context.ILookupContext;
import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.ICommand;
import com.zallador.cis.server.util.TREECollection;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses the workplace bootstrap info out of an XML string.
 * 
 * <pre>
 * Remarks: 
 * 
 *    parameter onlyOneInstance is optional, default = true
 *    parameter iconURL is optional 
 * </pre>
 */
public class MFWorkplaceBootstrapInfoUtil {

	public static class ParseException extends RuntimeException {
	}

	/**
	 * parseBootstrapInfo without protocol.
	 * @param xml
	 * @param clientenvinfo
	 * @return MFWorkplaceInfo
	 */
	public static MFWorkplaceInfo parseBootstrapInfo(String xml, IMFWorkplaceBootstrapInfo clientenvinfo) {
		try {
			// Passes a null protocol, so the handler creates no ProtocolItems and errors are only
			// thrown.
			return parseBootstrapInfo(xml, clientenvinfo, null);
		} catch (ParseException e) {
			return null;
		}		
	}
	
	/**
	 * parseBootstrapInfo to fill Protocol if possible.
	 * @param xml
	 * @param clientenvinfo
	 * @param prot
	 * @return MFWorkplaceInfo
	 */
	public static MFWorkplaceInfo parseBootstrapInfo(String xml, IMFWorkplaceBootstrapInfo clientenvinfo, Protocol prot) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			// The whole document is read from memory through a StringReader; a null xml throws
			// here and is wrapped by the catch below.
			StringReader sread = new StringReader(xml);
			InputSource isource = new InputSource(sread);
			ParserListener plistener = new ParserListener(clientenvinfo, prot);
			saxParser.parse(isource, plistener);
			// Read only after parse returns, because getResult also copies the translation
			// settings onto the info object.
			MFWorkplaceInfo wi = plistener.getResult();
			// A null result means no mfwpbootstrapinfo element was seen; this Error is caught
			// below like any other failure.
			if (wi == null) throw new Error("No root tag <mfwpboostrapinfo> found in...\n\n" + xml);
			return wi; 
	    } catch (Throwable t) {
	       // Every failure reaches the caller as a DelegateError wrapping the original. This
	       // includes the Errors thrown by handleError during the parse and the missing-root Error
	       // above.
	       throw new DelegateError(t); // unexpected
	    }
	}
	
	
	/**
	 * SAX handler used by parseBootstrapInfo. 
	 */
	private static class ParserListener extends HandlerBase {
		/**
		 * Supplies the session context passed to callback command constructors.
		 */
		IMFWorkplaceBootstrapInfo m_envInfo;
		MFWorkplaceInfo m_wi = null;
		/**
		 * Topic that new nodes are added to. It is set at the mfwptopic start tag and cleared at
		 * its end tag, so nodes outside a topic are rejected.
		 */
		private MFWorkplaceTopic m_currentTopic = null;
		/**
		 * Stack of open MFWorkplaceTreeNodeFolder objects. The top is the parent for new nodes;
		 * when the stack is empty, nodes become top nodes of the topic tree.
		 */
		private Stack m_currentFolder = new Stack();
		private Protocol m_protocol = null;
		/**
		 * Count of start tags seen so far, so the first element gets 1; used as the ProtocolItem
		 * position.
		 */
		private int m_tagIndex = 0;

		/**
		 * Looks up the workplace adapter used to translate text ids.
		 * @param clientenvinfo the bootstrap info providing the session context
		 */
		public ParserListener(IMFWorkplaceBootstrapInfo clientenvinfo) {
			m_envInfo = clientenvinfo; 
			// Needed only when a textid or tooltipid must be translated; getText and getTooltip
			// call it without a null check.
			m_adapter = (Adapter)clientenvinfo.getSessionContext().lookup("compositeintegrator/IWorkplace", false);
		}
		
		/**
		 * Used for debugging error warnings and in general..
		 * @param protocol an instance that you want to fill with the result of parsing the xml 
		 */
		public ParserListener(IMFWorkplaceBootstrapInfo clientenvinfo, Protocol protocol) {
			// Delegates so the adapter lookup also happens when a protocol is given.
			this (clientenvinfo);
			m_protocol = protocol;
		}
		
	    /**
	     * Handles one start tag by comparing its name case-insensitively with each known tag. The
	     * names differ, so at most one branch runs. Unknown tags are only counted and, with a
	     * protocol, recorded.
	     */
	    public void startElement(String name, AttributeList attributes) throws SAXException {
	    	m_tagIndex++;
	    	ProtocolItem pitem = null;
	    	if (m_protocol != null) {
		    	// Debugging
		    	StringBuffer sbuff = new StringBuffer();
		    	// Builds space-separated name/value pairs, e.g. name="Home" and iconurl="h.gif"
		    	// give "name/Home iconurl/h.gif ".
		    	for (int i=0; i<attributes.getLength(); i++) sbuff.append(attributes.getName(i) + "/" + attributes.getValue(i) + " "); 
		    	// Created before any check, so errors of this tag can be attached to it.
		    	pitem = new ProtocolItem(m_tagIndex, m_tagIndex, name, sbuff.toString(), m_protocol);
		    	m_protocol.addProtocolItem(pitem);
	    	}
	    	// Separate each tag
	    	if (name.equalsIgnoreCase("mfwpbootstrapinfo")) {
	    		// Stored at the root, before child elements are read, because getText and
	    		// getTooltip check them whenever a textid or tooltipid appears.
	    		m_translationproject = attributes.getValue("translationproject");
	    		m_translationreference = attributes.getValue("translationreference");
	    		// basic mfworkplace info
	    		{
	    			String dcp = attributes.getValue("defaultcontentpage");
	    			// workplacestylesheet is read only when defaultcontentpage is present; without
	    			// defaultcontentpage the no-argument constructor is used and the stylesheet is
	    			// ignored.
	    			if (dcp == null) {
	    				m_wi = new MFWorkplaceInfo();
	    			} else {
		    			String wpstyle = attributes.getValue("workplacestylesheet");
	    				if (wpstyle == null) {
	    					m_wi = new MFWorkplaceInfo(dcp);
	    				} else {
	    					m_wi = new MFWorkplaceInfo(dcp, wpstyle);
	    				}
	    			}
	    		}
	            {
	            	String t;
	            	// Each option is applied only when its attribute is present, so the
	            	// MFWorkplaceInfo default stays otherwise. isTrue turns any value other than a
	            	// case-insensitive "true" into false, e.g. "yes" gives false.
	            	if ((t = attributes.getValue("synchtabnavigation")) != null) {
	            		m_wi.setSynchTabNavigation(isTrue(t));
	            	}
	            	if ((t = attributes.getValue("withtakeouttopopup")) != null) {
	            		m_wi.setWithTakeOutToPopup(isTrue(t));
	            	}
	            	if ((t = attributes.getValue("withcloseallwindowsicon")) != null) {
	            		m_wi.setWithCloseAllWindowsIcon(isTrue(t));
	            	}
	            	if ((t = attributes.getValue("withclosewindowsicon")) != null) {
	            		m_wi.setWithCloseWindowsIcon(isTrue(t));
	            	}
	            	if ((t = attributes.getValue("helpframewidth")) != null) {
	            		m_wi.setHelpframeWidth(t);
	            	}
	            	if ((t = attributes.getValue("showdustbin")) != null) {
	            		m_wi.setShowDustbin(isTrue(t));
	            	}
	            	if ((t = attributes.getValue("browsertitleappendix")) != null) {
	            		m_wi.setBrowserTitleAppendix(t);
	            	}
	            	if ((t = attributes.getValue("targetnameofresizableleftpart")) != null) {
	            		m_wi.setTargetNameOfResizableLeftPart(t);
	            	}
	            	if ((t = attributes.getValue("withcurrentactivities")) != null) {
	            		m_wi.setWithCurrentActivities(isTrue(t));
	            	}
	            	if ((t = attributes.getValue("selectedtopicindex")) != null) {
	            		// myInt maps a non-numeric value to 0, e.g. "two" selects index 0.
	            		m_wi.setSelectedTopicIndex(myInt(t));
	            	}
	            	try {				
						if ((t= attributes.getValue("mfworkplaceeventlistener")) != null) {
	            			// Loads the class by name and builds it with its no-argument
	            			// constructor. A missing class, a failing constructor or a class not
	            			// implementing IMFWorkplaceEventListener all land in the catch below.
	            			Object o = Class.forName(t).newInstance();
		            		m_wi.registerMFWorkplaceEventListener((IMFWorkplaceEventListener) o);
		            	}
					} catch (Throwable e) {
						if (pitem != null) pitem.addMessage(new Message(Message.TYPE_ERROR, e.getMessage()));
						e.printStackTrace();
						// The failure is recorded, printed and rethrown, so a bad listener class
						// stops the parse.
						throw new DelegateError(e);
					}
	            }
	    	}
	    	if (name.equalsIgnoreCase("mfwptopic")) {
	    		MFWorkplaceTopic currTopic = null;
	    			String tstyle = attributes.getValue("treestyle");
	    			// getText prefers a translated textid over the name attribute.
	    			String text = getText(pitem, attributes);
	    			if (text != null) {
	    				if (tstyle == null) {
	    					currTopic = new MFWorkplaceTopic(text, m_wi);
	    				} else {
	    					currTopic = new MFWorkplaceTopic(text, m_wi, tstyle);
	    				}
	    				m_currentTopic = currTopic;
	    			} else {
	    				// handleError always throws, so currTopic is non-null on the lines after
	    				// this if-else.
	    				handleError(pitem, getTextMissingErrorMsg("<mfwptopic>"));
	    			}
	    		// These setters receive null when the attribute is absent.
	    		currTopic.setTextId(attributes.getValue("textid"));
	    		currTopic.setIconURL(attributes.getValue("iconurl"));
	    		currTopic.setTreeClass(attributes.getValue("treeclass"));
	    		currTopic.setButtonStyle(attributes.getValue("buttonstyle"));
	    		currTopic.setTooltip(getTooltip(pitem, attributes));
	    		currTopic.setTooltipId(attributes.getValue("tooltipid"));
	    	}
	    	if (name.equalsIgnoreCase("mfwpfolder")) {
	    		MFWorkplaceTreeNodeFolder currNodeFolder = null;
	    		String nodename = getText(pitem, attributes);
    			if (nodename != null) {
    				currNodeFolder = new MFWorkplaceTreeNodeFolder(nodename);
    			} else {
    				handleError(pitem, getTextMissingErrorMsg("<mfwpfolder>"));
    			}
    			currNodeFolder.setTextId(attributes.getValue("textid"));
	    		currNodeFolder.setDragInfo(attributes.getValue("draginfo"));
	    		currNodeFolder.setTooltip(getTooltip(pitem, attributes));
				currNodeFolder.setTooltipId(attributes.getValue("tooltipid"));
				// The folder is opened (1) only for a case-insensitive "true"; any other or absent
				// value gives 0.
				currNodeFolder.setOpened(folderOpened(attributes.getValue("opened")));
				if (m_currentTopic == null) return;
				TREECollection tree = m_currentTopic.getTree();
				if (!m_currentFolder.empty()) {
					// Nested under the innermost open folder if there is one, otherwise added at
					// the top of the topic tree. Folders pass false where leaf nodes pass true.
					tree.addSubNode(currNodeFolder, ((MFWorkplaceTreeNodeFolder)m_currentFolder.peek()), false, false);
				} else {
					tree.addTopNode(currNodeFolder, false);
				}
				// Pushed so the nodes up to the matching end tag go beneath this folder;
				// endElement pops it.
				m_currentFolder.push(currNodeFolder);
	    	}
	    	if (name.equalsIgnoreCase("mfwpopencispage")) {
	    		String nodename = getText(pitem, attributes);
	    		if (nodename == null) {
	    			handleError(pitem, getTextMissingErrorMsg("<mfwpopencispage>"));
    			}
	    		String activityurl = attributes.getValue("activityurl");
	    		if (activityurl == null) {
	    			// Reached only with a non-null nodename, since a missing text has already
	    			// thrown.
	    			handleError(pitem, "In tag <mfwpopencispage>" + nodename + " , an 'activityurl' is needed!");
	    		}
	    		// Both flags default to true. !isFalse(x) is false only for a case-insensitive
	    		// "false", so null, "true" and "no" all give true.
	    		String oneinst = attributes.getValue("onlyoneinstance");
	    		String followpageswitches = attributes.getValue("followpageswitches");
	    		String iconurl = attributes.getValue("iconurl");
	    		String activityId = attributes.getValue("activityid");
                // A URL that NDOUtil.isNatpageUrl recognises always follows page switches,
                // whatever the attribute says.
                if (NDOUtil.isNatpageUrl(activityurl)) {
	    			followpageswitches = "true";
	    		}
    			MFWorkplaceTreeNodeCISPage page = new MFWorkplaceTreeNodeCISPage(
    					nodename, iconurl, activityurl, !isFalse(oneinst), !isFalse(followpageswitches));
                page.setDragInfo(attributes.getValue("draginfo"));
                page.setTooltip(getTooltip(pitem, attributes));
	    		page.setTooltipId(attributes.getValue("tooltipid"));
	    		page.setTextId(attributes.getValue("textid"));
	    		// An empty activityid is treated like an absent one and leaves the page's own
	    		// value.
	    		if (activityId != null && activityId.length()>0) 
	    			page.setActivityId(activityId);
	    		if (m_currentTopic != null) {
					TREECollection tree = m_currentTopic.getTree();
	    			if (!m_currentFolder.empty()) {
						tree.addSubNode(page, ((MFWorkplaceTreeNodeFolder)m_currentFolder.peek()), true, false);
					} else {
						tree.addTopNode(page, true);
					}
	    		} else {
	    			// errMsg throws, so a page outside any topic ends the parse.
	    			errMsg(pitem);
	    		}
	    	}
	    	// Like the CIS page branch, except that no activityid, textid or tooltipid is stored,
	    	// no NDOUtil override applies and draginfo is set only when present.
	    	if (name.equalsIgnoreCase("mfwpopenhtmlpage")) {
	    		String nodename = getText(pitem, attributes);
	    		if (nodename == null) {
	    			handleError(pitem, getTextMissingErrorMsg("<mfwptreenodehtmlpage>"));
    			}
	    		String activityurl = attributes.getValue("activityurl");
	    		if (activityurl == null) {
	    			handleError(pitem, "In tag <mfwptreenodehtmlpage> " + nodename + ", 'activityurl' prop missing");
	    		}
	    		String oneinst = attributes.getValue("onlyoneinstance");
	    		String followsw = attributes.getValue("followpageswitches");
	    		String iconurl = attributes.getValue("iconurl");
    			MFWorkplaceTreeNodeHTMLPage mre = new MFWorkplaceTreeNodeHTMLPage(
    					nodename, iconurl, activityurl, !isFalse(oneinst), !isFalse(followsw));
	    		String dragInfo = attributes.getValue("draginfo");
	    		if (dragInfo != null) {
		    		mre.setDragInfo(dragInfo);
	    		}
	    		mre.setTooltip(getTooltip(pitem, attributes));
	    		if (m_currentTopic != null) {
					TREECollection tree = m_currentTopic.getTree();
	    			if (!m_currentFolder.empty()) {
						tree.addSubNode(mre, ((MFWorkplaceTreeNodeFolder)m_currentFolder.peek()), true, false);
					} else {
						tree.addTopNode(mre, true);
					}
	    		} else {
	    			errMsg(pitem);
	    		}
	    	}
	    	// Popups take no instance or page-switch flags. Position and size are set only when
	    	// all four of left, top, width and height are present.
	    	if (name.equalsIgnoreCase("mfwpopencispopup")) {
	    		String nodename = getText(pitem, attributes);
	    		if (nodename == null) {
	    			handleError(pitem, getTextMissingErrorMsg("<mfwptreenodecispopup>"));
    			}
	    		String activityurl = attributes.getValue("activityurl");
	    		if (activityurl == null) {
	    			handleError(pitem, "In tag <mfwptreenodecispopup> " + nodename + ", 'activityurl' prop missing");
	    		}
	    		String iconurl = attributes.getValue("iconurl");
	    		MFWorkplaceTreeNodeCISPopup mre = new MFWorkplaceTreeNodeCISPopup(nodename, iconurl, activityurl);
	    		String left = attributes.getValue("left");
	    		String top = attributes.getValue("top");
	    		String width = attributes.getValue("width");
	    		String height = attributes.getValue("height");
	    		if (left != null && top != null && width != null && height != null) {
	    			// Each value goes through myInt, so left="10" top="x" width="300" height="200"
	    			// gives setPopupSize(10, 0, 300, 200).
	    			mre.setPopupSize(myInt(left), myInt(top), myInt(width), myInt(height));
	    		}
	    		String dragInfo = attributes.getValue("draginfo");
	    		if (dragInfo != null) {
		    		mre.setDragInfo(dragInfo);
	    		}
	    		mre.setTooltip(getTooltip(pitem, attributes));
	    		if (m_currentTopic != null) {
					TREECollection tree = m_currentTopic.getTree();
	    			if (!m_currentFolder.empty()) {
						tree.addSubNode(mre, ((MFWorkplaceTreeNodeFolder)m_currentFolder.peek()), true, false);
					} else {
						tree.addTopNode(mre, true);
					}
	    		} else {
	    			errMsg(pitem);
	    		}
	    	}
	    	// Mirrors the CIS popup branch, but builds an MFWorkplaceTreeNodeHTMLPopup.
	    	if (name.equalsIgnoreCase("mfwpopenhtmlpopup")) {
	    		String nodename = getText(pitem, attributes);
	    		if (nodename == null) {
	    			handleError(pitem, getTextMissingErrorMsg("<mfwptreenodehtmlpopup>"));
    			}
	    		String activityurl = attributes.getValue("activityurl");
	    		if (activityurl == null) {
	    			handleError(pitem, "In tag <mfwptreenodehtmlpopup> " + nodename + ", 'activityurl' prop missing");
	    		}
	    		String iconurl = attributes.getValue("iconurl");
	    		MFWorkplaceTreeNodeHTMLPopup mre = new MFWorkplaceTreeNodeHTMLPopup(nodename, iconurl, activityurl);
	    		String left = attributes.getValue("left");
	    		String top = attributes.getValue("top");
	    		String width = attributes.getValue("width");
	    		String height = attributes.getValue("height");
	    		if (left != null && top != null && width != null && height != null) {
	    			mre.setPopupSize(myInt(left), myInt(top), myInt(width), myInt(height));
	    		}
	    		String dragInfo = attributes.getValue("draginfo");
	    		if (dragInfo != null) {
		    		mre.setDragInfo(dragInfo);
	    		}
	    		mre.setTooltip(getTooltip(pitem, attributes));
	    		if (m_currentTopic != null) {
					TREECollection tree = m_currentTopic.getTree();
	    			if (!m_currentFolder.empty()) {
						tree.addSubNode(mre, ((MFWorkplaceTreeNodeFolder)m_currentFolder.peek()), true, false);
					} else {
						tree.addTopNode(mre, true);
					}
	    		} else {
	    			errMsg(pitem);
	    		}
	    	}
	    	if (name.equalsIgnoreCase("mfwpopencistarget")) {
	    		String nodename = getText(pitem, attributes);
	    		if (nodename == null) {
	    			handleError(pitem, getTextMissingErrorMsg("<mfwptreenodecistarget>"));
    			}
	    		String activityurl = attributes.getValue("activityurl");
	    		if (activityurl == null) {
	    			handleError(pitem, "In tag <mfwptreenodecistarget> " + nodename + ", 'activityurl' prop missing");
	    		}
	    		// Target nodes need a target attribute as well as activityurl; both are checked
	    		// before the node is built.
	    		String target = attributes.getValue("target");
	    		if (target == null) {
	    			handleError(pitem, "In tag <mfwptreenodecistarget> " + nodename + ", 'target' prop missing");
	    		}
	    		String iconurl = attributes.getValue("iconurl");
	    		MFWorkplaceTreeNodeCISTarget mre = new MFWorkplaceTreeNodeCISTarget(
	    				nodename, iconurl, activityurl, target);
	    		String dragInfo = attributes.getValue("draginfo");
	    		if (dragInfo != null) {
		    		mre.setDragInfo(dragInfo);
	    		}
	    		mre.setTooltip(getTooltip(pitem, attributes));
	    		if (m_currentTopic != null) {
					TREECollection tree = m_currentTopic.getTree();
	    			if (!m_currentFolder.empty()) {
						tree.addSubNode(mre, ((MFWorkplaceTreeNodeFolder)m_currentFolder.peek()), true, false);
					} else {
						tree.addTopNode(mre, true);
					}
	    		} else {
	    			errMsg(pitem);
	    		}
	    	}

	    	// Mirrors the CIS target branch, but builds an MFWorkplaceTreeNodeHTMLTarget.
	    	if (name.equalsIgnoreCase("mfwpopenhtmltarget")) {
	    		String nodename = getText(pitem, attributes);
	    		if (nodename == null) {
	    			handleError(pitem, getTextMissingErrorMsg("<mfwptreenodehtmltarget>"));
    			}
	    		String activityurl = attributes.getValue("activityurl");
	    		if (activityurl == null) {
	    			handleError(pitem, "In tag <mfwptreenodehtmltarget> " + nodename + ", 'activityurl' prop missing");
	    		}
	    		String target = attributes.getValue("target");
	    		if (target == null) {
	    			handleError(pitem, "In tag <mfwptreenodehtmltarget> " + nodename + ", 'target' prop missing");
	    		}
	    		String iconurl = attributes.getValue("iconurl");
	    		MFWorkplaceTreeNodeHTMLTarget mre = new MFWorkplaceTreeNodeHTMLTarget(
	    				nodename, iconurl, activityurl, target);
	    		String dragInfo = attributes.getValue("draginfo");
	    		if (dragInfo != null) {
		    		mre.setDragInfo(dragInfo);
	    		}
	    		mre.setTooltip(getTooltip(pitem, attributes));
	    		if (m_currentTopic != null) {
					TREECollection tree = m_currentTopic.getTree();
	    			if (!m_currentFolder.empty()) {
						tree.addSubNode(mre, ((MFWorkplaceTreeNodeFolder)m_currentFolder.peek()), true, false);
					} else {
						tree.addTopNode(mre, true);
					}
	    		} else {
	    			errMsg(pitem);
	    		}
	    	}
	    	
	    	if (name.equalsIgnoreCase("mfwpcallback")) {
	    		MFWorkplaceTreeNodeCallback mre = null;
	    		String nodename = getText(pitem, attributes);
	    		if (nodename == null) {
	    			handleError(pitem, getTextMissingErrorMsg("<mfwptreenodecallback>"));
    			}
	    		// Reached with a non-null callbackclass only, because a missing class attribute
	    		// throws through handleError.
	    		String callbackclass = attributes.getValue("class");
	    		if (callbackclass == null) {
	    			handleError(pitem, "In tag <mfwptreenodecallback> " + nodename + ", 'class' prop missing");
	    		}
	    		String iconurl = attributes.getValue("iconurl");
	    		try {
	    			// Constructor expects Lookupcontext
	    			Constructor constr = Class.forName(callbackclass).getConstructor(new Class[]{ILookupContext.class});
	    			Object[] oarr = new Object[]{m_envInfo.getSessionContext()};
	    			// Any Throwable in this block falls back to the no-argument constructor. That
	    			// covers a missing ILookupContext constructor, an exception inside it, or a
	    			// class that is not an ICommand.
	    			Object o = constr.newInstance(oarr);
						mre = new MFWorkplaceTreeNodeCallback(nodename, iconurl, (ICommand) o);
					} catch (Throwable e) {
					// Empty constructor
	    			try {
						// If this second attempt also fails, the trace is printed and handleError
						// throws, so mre is non-null after the try.
						mre = new MFWorkplaceTreeNodeCallback(nodename, iconurl, (ICommand) Class.forName(callbackclass).newInstance());
					} catch (Throwable g) {
						g.printStackTrace();
						handleError(pitem, "In Tag <mfwptreenodecallback>, empty constructor() or constructor(m_sessioncontext) for " + callbackclass + " is needed");
					}
					
				}
	    		
	    		String dragInfo = attributes.getValue("draginfo");
	    		if (dragInfo != null) {
		    		mre.setDragInfo(dragInfo);
	    		}
	    		mre.setTooltip(getTooltip(pitem, attributes));
	    		if (m_currentTopic != null) {
					TREECollection tree = m_currentTopic.getTree();
	    			if (!m_currentFolder.empty()) {
						tree.addSubNode(mre, ((MFWorkplaceTreeNodeFolder)m_currentFolder.peek()), true, false);
					} else {
						tree.addTopNode(mre, true);
					}
	    		} else {
	    			errMsg(pitem);
	    		}
	    	}
	    }
		/**
		 * Copies the translation settings only when both are non-empty. Returns null if no
		 * mfwpbootstrapinfo element was seen.
		 */
		public MFWorkplaceInfo getResult() { 
			if (hasTranslationReference()) {
				m_wi.setTranslationProject(m_translationproject);
				m_wi.setTranslationReference(m_translationreference);
			}
			return m_wi; 
		}
		/**
		 * Case-insensitive match on "true"; null and any other text give false.
		 */
		private boolean isTrue(String value) {
			try {
				return "true".equalsIgnoreCase(value);
			} catch (ParseException e) {
				return false;
			}
		}
		/**
		 * Case-insensitive match on "false"; null and any other text give false, which is how the
		 * page flags default to true.
		 */
		private boolean isFalse(String value) {
			try {
				return "false".equalsIgnoreCase(value);
			} catch (ParseException e) {
				return false;
			}
		}
		private int folderOpened(String value) {
			try {
				if (isTrue(value)) return 1;
				return 0;
			} catch (ParseException e) {
				return 0;
			}
		}
		/**
		 * Parses a decimal int. null, empty text, surrounding spaces or out-of-range values such
		 * as "3000000000" give 0 instead of failing.
		 */
		private int myInt(String value) {
			try {
				return new Integer(value).intValue();
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		/**
		 * handleError throws an Error, not a ParseException, so it passes through this catch and
		 * ends the parse.
		 */
		private void errMsg(ProtocolItem pitem) {
			try {
				handleError(pitem, "No Topic available, cannot insert a node 'nowhere'");
			} catch (ParseException e) {
			}
		}
		
		/**
		 * Records the message when a protocol item exists and then always throws. Every check for
		 * a missing attribute relies on this to stop before a null is used.
		 */
		private void handleError(ProtocolItem pitem, String errormsg) {
			if (pitem != null) {
				pitem.addMessage(new Message(Message.TYPE_ERROR, errormsg));
			}
			throw new Error(errormsg);
		}
		/**
		 * Builds e.g. "In tag <mfwpfolder> 'textid' or 'name' property is missing".
		 */
		private String getTextMissingErrorMsg(String tagname) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("In tag ");
				sb.append(tagname);
				sb.append(" 'textid' or 'name' property is missing");
				return sb.toString();
			} catch (ParseException e) {
				return null;
			}
		}

		/**
		 * Set from the root tag; read by getText, getTooltip, hasTranslationReference and
		 * getResult.
		 */
		String m_translationproject = null;
		String m_translationreference = null;
		Adapter m_adapter = null;

		/**
		 * Returns the translated textid when present, else the name attribute, else null. A textid
		 * without both translation settings throws. With both set, textid="T1" returns the
		 * adapter's replaceLiteralFromProject(project, reference, "T1").
		 */
		private String getText(ProtocolItem pitem, AttributeList attributes) {
			try {
				String textid = attributes.getValue("textid");
				if (textid != null) {
					if (!hasTranslationReference()) {
						handleError(pitem, "Can not translate textid " + textid + ". Please specify attributes translationproject and translationreference at mfwpbootstrapinfo");
					}
					return m_adapter.replaceLiteralFromProject(m_translationproject, m_translationreference, textid);
				}
				return attributes.getValue("name");
			} catch (ParseException e) {
				return null;
			}
		}		
		/**
		 * Same rule as getText for tooltipid and tooltip, but a missing tooltip is not an error
		 * and gives null.
		 */
		private String getTooltip(ProtocolItem pitem, AttributeList attributes) {
			try {
				String tooltipid = attributes.getValue("tooltipid");
				if (tooltipid != null) {
					if (!hasTranslationReference()) {
						handleError(pitem, "Can not translate tooltipid " + tooltipid + ". Please specify attributes translationproject and translationreference at mfwpbootstrapinfo");
					}
					return m_adapter.replaceLiteralFromProject(m_translationproject, m_translationreference, tooltipid);
				}
				return attributes.getValue("tooltip");
			} catch (ParseException e) {
				return null;
			}
		}		
	   /**
	    * Only topic and folder end tags change state. Clearing the topic makes later nodes outside
	    * a topic fail, and popping restores the enclosing folder as the parent.
	    */
	   public void endElement(String name) throws SAXException {
	   	if (name.equalsIgnoreCase("mfwptopic")) {
	   		m_currentTopic = null;
	   	}
	   	if (name.equalsIgnoreCase("mfwpfolder")) {
	   		m_currentFolder.pop();
	   	}
	    }
	   /**
	    * True only when both settings are non-null and non-empty, e.g. translationproject=""
	    * counts as absent.
	    */
	   boolean hasTranslationReference() {
            try {
                return m_translationproject != null && 
                    m_translationreference != null &&
                    m_translationproject.length()>0 &&
                    m_translationreference.length()>0 ;
            } catch (ParseException e) {
                return false;
            }
	        
	   }
	 }
}
