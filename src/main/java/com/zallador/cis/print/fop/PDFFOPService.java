/*
 * Builds a PDF from a layout in two SAX passes. generatePDF calls generateXSLFO, which parses the
 * layout with this object as the SAX1 handler, so that startElement, endElement and characters
 * append to m_xslfo, either copying plain tags or asking the tag handlers. A stack of data objects
 * supplies the values the handlers print. A handler that takes sub tags, or a repeat, redirects
 * the events that follow until its own end tag. The finished XSL-FO is then parsed a second time
 * into FOP, which writes the PDF bytes, and the temp image files collected along the way are
 * deleted.
 */
package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.log.ILog;
import com.zallador.cis.log.Log;
import com.zallador.cis.server.InteractionSessionMgrFactory;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.fop.apps.MimeConstants;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributeListImpl;

/**
 * Turns a print layout into XSL-FO and that into a PDF with Apache FOP. A tag cisfo:name (or
 * casafo:name) is handed to the handler NAMEHandler of this package, DEFAULT2Handler if there is
 * none; all other tags and texts are copied into the XSL-FO as they are.
 */
class PDFFOPService extends HandlerBase implements IPDFFOPService
{
    String m_layout;
    ILog m_log = new Log();
    /**
     * Gets one item for each tag that is processed, numbered by m_tagCount; tags that are only
     * recorded inside a repeat get theirs when they are replayed.
     */
    Protocol m_protocol;
    /**
     * One style object is shared by every IFOPTag2Handler call, so styles that a layout defines
     * earlier are seen by later tags.
     */
    FOP2Style m_style = new FOP2Style();

    /**
     * Replaced by an empty buffer at the start of each generateXSLFO call.
     */
    StringBuffer m_xslfo;
    /** the handler of each open tag, null for a copied tag */
    Stack m_handlerStack = new Stack();
    /** the data object of the tags; an array element inside a repeat */
    Stack m_dataObjects = new Stack();
    /**
     * While this is set, every start tag up to the matching end tag goes to this handler as a sub
     * tag and pushes nothing on m_handlerStack.
     */
    IFOPTagWithSubtagsHandler m_tagHandlerWaitingForSubtags;
    String m_tagOfTagHandlerWaitingForSubtags;
    /** the tags inside a repeat, collected until its end tag */
    ArrayList m_repeatTags;
    /**
     * The array elements the current repeat is replayed for; null means its inner tags are printed
     * zero times.
     */
    Object[] m_repeatItems;
    /**
     * Counts the open inner tags of the repeat being recorded, so that an end tag met at depth 0
     * is known to close the repeat tag itself.
     */
    int m_repeatDepth;
    /** temp files written for the images of the print */
    ArrayList m_tempFiles = new ArrayList();
    int m_tagCount = 0;

    PDFFOPService(String layout, Object dataObject)
    {
        m_layout = layout;
        // The caller's data object sits at the bottom of the stack; index 0 may later be replaced
        // by an instance of the class that a page names.
        m_dataObjects.push(dataObject);
        m_protocol = new Protocol(null);
        // The singleton is set up first, and only then is its language taken from the data object.
        FOPTranslationObject.initSingleton();
        if (dataObject instanceof IFOPDataObject)
        {
            FOPTranslationObject.getInstance().setLanguage(((IFOPDataObject) dataObject).getLanguage());
        }
    }

    public ILog getLog()
    {
        return m_log;
    }

    public Protocol getProtocol()
    {
        return m_protocol;
    }

    public byte[] generatePDF()
    {
        try
        {
            // The handlers write an empty fo:table-body for a grid without rows; FOP leaves out a table without rows
            // together with its header, so such a body gets an empty row. Validation is not strict, as the handlers
            // expect of FOP.
            String xslfo = generateXSLFO().replaceAll("<fo:table-body>\\s*</fo:table-body>",
                    "<fo:table-body><fo:table-row><fo:table-cell><fo:block/></fo:table-cell></fo:table-row></fo:table-body>");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Relative URIs in the XSL-FO, such as image sources, resolve against the working
            // directory of the process.
            FopFactory fopFactory = new FopFactoryBuilder(new File(".").toURI()).setStrictFOValidation(false).build();
            Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, out);
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // Unlike the first pass, this parser is namespace aware, because FOP's handler needs
            // the fo: elements in their namespace.
            saxFactory.setNamespaceAware(true);
            saxFactory.newSAXParser().parse(new InputSource(new StringReader(xslfo)), fop.getDefaultHandler());
            return out.toByteArray();
        }
        catch (Exception e)
        {
            // The exception is logged before it is wrapped in an Error, so getLog still shows it
            // after the caller has caught the Error.
            m_log.appendException(e);
            throw new Error("PDF generation failed: " + e.getMessage(), e);
        }
        finally
        {
            // Runs on success and failure alike, so the temp images that handlers wrote do not
            // outlive the call.
            for (int i = 0; i < m_tempFiles.size(); i++)
            {
                new File((String) m_tempFiles.get(i)).delete();
            }
        }
    }

    /**
     * Runs the tag handlers over the layout.
     */
    String generateXSLFO() throws Exception
    {
        m_xslfo = new StringBuffer();
        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        // External entities and the external DTD are not loaded, so the references in a layout's
        // DOCTYPE are never fetched; a parser that doesn't know one of these features throws, and
        // generatePDF turns that into an Error.
        saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The factory is not namespace aware, so tag names arrive with their prefix, which
        // createTagHandler relies on.
        saxFactory.newSAXParser().parse(new InputSource(new StringReader(m_layout)), this);
        // The whole XSL-FO is logged before FOP sees it, so it is in the log even when the second
        // pass fails.
        m_log.appendString(m_xslfo.toString());
        return m_xslfo.toString();
    }

    public void startElement(String tag, AttributeList attributes)
    {
        // While a repeat is recording, events are only stored: a String for text, {tag,
        // attributes} for a start tag and {tag} for an end tag. The attributes are copied because
        // SAX may reuse its AttributeList after the callback returns.
        if (m_repeatTags != null)
        {
            m_repeatTags.add(new Object[] {tag, new AttributeListImpl(attributes)});
            m_repeatDepth++;
            return;
        }
        // The innermost data object: an array element during a repeat replay, otherwise the root.
        Object dataObject = m_dataObjects.peek();
        m_tagCount++;
        ProtocolItem protocolItem = new ProtocolItem(m_tagCount, tag, "", m_protocol);
        m_protocol.addProtocolItem(protocolItem);

        // Sub tags get no entry on m_handlerStack, so their end tags must not reach the pop in
        // endElement.
        if (m_tagHandlerWaitingForSubtags != null)
        {
            if (m_tagHandlerWaitingForSubtags instanceof IFOPTag2WithSubtagsHandler)
                append(((IFOPTag2WithSubtagsHandler) m_tagHandlerWaitingForSubtags).generateXMLForStartSubTag(tag, attributes, dataObject, protocolItem, m_style));
            else
                append(m_tagHandlerWaitingForSubtags.generateXMLForStartSubTag(tag, attributes, dataObject));
            return;
        }

        IFOPTagHandler handler = createTagHandler(tag);
        // Pushed even when null, so that the pop in endElement pairs each end tag with its start
        // tag.
        m_handlerStack.push(handler);
        if (handler == null)
        {
            // Copied tags have their attribute values escaped again, because SAX delivers them
            // unescaped.
            m_xslfo.append("<" + tag);
            for (int i = 0; i < attributes.getLength(); i++)
            {
                m_xslfo.append(" " + attributes.getName(i) + "=\"" + StringMgmt.convertStringToProperXML(attributes.getValue(i)) + "\"");
            }
            m_xslfo.append(">");
            return;
        }

        if (handler instanceof IFOPTag2Handler)
            append(((IFOPTag2Handler) handler).generateXMLForStartTag(tag, attributes, dataObject, protocolItem, m_style));
        else
            append(handler.generateXMLForStartTag(tag, attributes, dataObject));

        // a page that names the class of its data object gets one if none was handed in
        if (handler instanceof IDataObjectPropertyProvider && dataObject == null
            && ((IDataObjectPropertyProvider) handler).getFOPDataObject() != null)
        {
            try
            {
                // Uses the session manager's current class loader when it is alive, else this
                // class's loader; a failure is only logged, and printing goes on with a null data
                // object.
                ClassLoader loader = getClass().getClassLoader();
                if (InteractionSessionMgrFactory.isAlive())
                    loader = InteractionSessionMgrFactory.getInteractionSessionMgr().findCurrentClassLoader();
                // Replaces the bottom of the stack, so later tags peek the new object, while this
                // tag's own start output was already made with null.
                m_dataObjects.set(0, Class.forName(((IDataObjectPropertyProvider) handler).getFOPDataObject(), true, loader).newInstance());
            }
            catch (Exception e)
            {
                m_log.appendException(e);
            }
        }
        if (handler instanceof IFOPWriteTempFileHandler)
        {
            // The name is kept for the finally block of generatePDF; null and empty names are
            // skipped.
            String tempFile = ((IFOPWriteTempFileHandler) handler).getTempFileName();
            if (tempFile != null && tempFile.length() > 0)
                m_tempFiles.add(tempFile);
        }
        if (handler instanceof IFOPTagWithSubtagsHandler)
        {
            m_tagHandlerWaitingForSubtags = (IFOPTagWithSubtagsHandler) handler;
            m_tagOfTagHandlerWaitingForSubtags = tag;
        }
        if (handler instanceof IRepeatArrayPropertyProvider)
        {
            // The property must hold an Object[] or the cast throws.
            m_repeatItems = (Object[]) ObjectAccessUtil.getPropertyValue(dataObject, ((IRepeatArrayPropertyProvider) handler).getArrayProperty(), false);
            // From here on, startElement, endElement and characters only record events until the
            // end tag of the repeat.
            m_repeatTags = new ArrayList();
            m_repeatDepth = 0;
        }
    }

    public void endElement(String tag)
    {
        if (m_repeatTags != null)
        {
            // An inner end tag: the depth falls back to 0 once the inner tags are balanced; for
            // <a><b/></a> it goes 1, 2, 1, 0.
            if (m_repeatDepth > 0)
            {
                m_repeatTags.add(new Object[] {tag});
                m_repeatDepth--;
                return;
            }
            // end of the repeat: its inner tags once for each element of the array
            ArrayList repeatTags = m_repeatTags;
            Object[] items = m_repeatItems;
            // Cleared before the replay so that replayed events are processed instead of recorded;
            // a nested repeat met during the replay starts its own list, while this repeat's list
            // and items stay in the locals.
            m_repeatTags = null;
            // With three elements, the recorded inner tags are replayed three times, and each
            // element is pushed as their data object and popped afterwards.
            for (int i = 0; items != null && i < items.length; i++)
            {
                m_dataObjects.push(items[i]);
                for (int j = 0; j < repeatTags.size(); j++)
                {
                    Object entry = repeatTags.get(j);
                    if (entry instanceof String)
                        characters(((String) entry).toCharArray(), 0, ((String) entry).length());
                    else if (((Object[]) entry).length == 2)
                        startElement((String) ((Object[]) entry)[0], (AttributeList) ((Object[]) entry)[1]);
                    else
                        endElement((String) ((Object[]) entry)[0]);
                }
                m_dataObjects.pop();
            }
        }

        // A finished repeat falls through to here, so its own end tag is handled like any other,
        // with the data object from outside the repeat.
        if (m_tagHandlerWaitingForSubtags != null)
        {
            // The wait ends at the first end tag that has the same name as the handler's own tag;
            // every other end tag goes to the handler as a sub tag.
            if (!tag.equals(m_tagOfTagHandlerWaitingForSubtags))
            {
                append(m_tagHandlerWaitingForSubtags.generateXMLForEndSubTag(tag, m_dataObjects.peek()));
                return;
            }
            m_tagHandlerWaitingForSubtags = null;
            m_tagOfTagHandlerWaitingForSubtags = null;
        }

        // Pops the entry that the matching startElement pushed; null means the tag was copied.
        IFOPTagHandler handler = (IFOPTagHandler) m_handlerStack.pop();
        if (handler == null)
            m_xslfo.append("</" + tag + ">");
        else
            append(handler.generateXMLForEndTag(tag, m_dataObjects.peek()));
    }

    public void characters(char[] ch, int start, int length)
    {
        if (m_repeatTags != null)
        {
            m_repeatTags.add(new String(ch, start, length));
            return;
        }
        // Text is escaped again, because SAX hands it over unescaped.
        m_xslfo.append(StringMgmt.convertStringToProperXML(new String(ch, start, length)));
    }

    private void append(String xml)
    {
        // Handlers may return null when they have no output.
        if (xml != null)
            m_xslfo.append(xml);
    }

    /**
     * Returns the handler of a cisfo: or casafo: tag, null for any other tag.
     */
    private IFOPTagHandler createTagHandler(String tag)
    {
        // Any tag without one of these prefixes is copied unchanged by startElement.
        if (!tag.startsWith("cisfo:") && !tag.startsWith("casafo:"))
            return null;
        // For example, cisfo:pagenumber gives com.zallador.cis.print.fop.PAGENUMBERHandler, with
        // the text after the first colon upper-cased.
        String handlerName = getClass().getPackage().getName() + "."
            + StringMgmt.toUpperCase(tag.substring(tag.indexOf(':') + 1)) + "Handler";
        try
        {
            return (IFOPTagHandler) Class.forName(handlerName).newInstance();
        }
        catch (Exception e)
        {
            // A class that is missing, or that does not implement IFOPTagHandler, falls back to
            // DEFAULT2Handler with a log line instead of an error.
            m_log.appendString("No tag handler " + handlerName + ", DEFAULT2Handler is used.");
            return new DEFAULT2Handler();
        }
    }

}
