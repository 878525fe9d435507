package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

/**
 * Generates from the XML node vscrolltouch the Javascript code for the init section and the initial portion of
 * the HTML code.
 */
public class VSCROLLTOUCHHandler  implements ITagHandler
{

  ///////////////////////////////////
  // Members
  ///////////////////////////////////

  String                           m_topindexprop;
  String                           m_maxindexprop;
  String                           m_rowcountprop;
  /**
   * Zero counts as "not set": fillProtocol reports it as missing, so an explicit indexchange of 0
   * is reported the same way as an absent attribute.
   */
  int                              m_indexchange;

  /** Constructor */
  public VSCROLLTOUCHHandler()
  {
  }

  /** Constructor with fixed property values */
  public VSCROLLTOUCHHandler(String i_topindexprop, String i_maxindexprop, String i_rowcountprop, int i_indexchange)
  {
    m_topindexprop = i_topindexprop;
    m_maxindexprop = i_maxindexprop;
    m_rowcountprop = i_rowcountprop;
    m_indexchange = i_indexchange;
  }

  ///////////////////////////////////
  // Methods 
  ///////////////////////////////////

  /**
   * ITagHandler  method.
   * Generate code for XML start tag.
   */
  public void generateHTMLForStartTag(int i_counter, String i_tagname, AttributeList i_attributeList, ITagHandler[] i_childs, StringBuffer o_buffer, ProtocolItem i_protocolItem)
  {
    // The tag name and child handlers are passed on but not used by this control.
    this.VSCROLLTOUCHHandler1LC(i_counter,i_tagname,i_attributeList,i_childs,o_buffer,i_protocolItem);
  } //VSCROLLTOUCHHandler1

  private void VSCROLLTOUCHHandler1LC(int i_counter, String i_tagname, AttributeList i_attributeList, ITagHandler[] i_childs, StringBuffer o_buffer, ProtocolItem i_protocolItem)
  {
    try
    {
      // Attributes must be read before fillProtocol, whose mandatory checks and property
      // registrations work on the fields set here.
      readAttributes(i_attributeList);
      fillProtocol(i_protocolItem);
      generateHTMLForStartTag(i_counter, o_buffer);
    }
    catch(VSCROLLTOUCHHandlerException exc)
    {
      // TODO: Proper error handling
    }
  } //VSCROLLTOUCHHandler1LC


  /**
   * Initializes the handler with fixed property values.
   */
  public void init(String i_topindexprop, String i_maxindexprop, String i_rowcountprop, int i_indexchange, String i_dummy)
  {
    this.init1LC(i_topindexprop,i_maxindexprop,i_rowcountprop,i_indexchange,i_dummy);
  } //init1

  private void init1LC(String i_topindexprop, String i_maxindexprop, String i_rowcountprop, int i_indexchange, String i_dummy)
  {
    try
    {
      m_topindexprop = i_topindexprop;
      m_maxindexprop = i_maxindexprop;
      m_rowcountprop = i_rowcountprop;
      m_indexchange = i_indexchange;
    }
    catch(VSCROLLTOUCHHandlerException exc)
    {
    }
  } //init1LC

  /**
   * Generate the HTML code for the start tag
   * @param i_counter     Counter. Provides ids that are unique in this page.
   * @param io_buffer     Result. String buffer to which the generated code is added.
   */
  public void generateHTMLForStartTag(int i_counter, StringBuffer io_buffer)
  {
    this.generateHTMLForStartTag1LC(i_counter,io_buffer);
  } //generateHTMLForStartTag1

  private void generateHTMLForStartTag1LC(int i_counter, StringBuffer io_buffer)
  {
    try
    {
      // Construct a table element (HTML) together with the scroll functions (JavaScript)
      io_buffer.append("\n<!-- VSCROLLTOUCH -->\n");
      // The id 'VST<counter>' must match the lookup in generateJavaScriptForInit. With counter 7
      // the table is 'VST7', the handlers are scrollFirst7() and so on, and the element variable
      // is C_7.
      io_buffer.append("<table id='VST"+i_counter+"' border='0' height='100%' cellspacing='0' cellpadding='0'>\n");
      io_buffer.append("<tr><td onclick='scrollFirst"+i_counter+"();'><div class='VSCROLLTOUCHTop'></div></tr>\n");
      io_buffer.append("<tr><td onclick='scrollPageUp"+i_counter+"();'><div class='VSCROLLTOUCHPageUp'></div></tr>\n");
      io_buffer.append("<tr><td height='100%'><div class='VSCROLLTOUCHMid'></div></tr>\n");
      io_buffer.append("<tr><td onclick='scrollPageDown"+i_counter+"();'><div class='VSCROLLTOUCHPageDown'></div></tr>\n");
      io_buffer.append("<tr><td onclick='scrollLast"+i_counter+"();'><div class='VSCROLLTOUCHBottom'></div></tr>\n");
      io_buffer.append("</table>\n");
      io_buffer.append("<script>\n");
      // Every function name carries the counter, so several VSCROLLTOUCH controls on one page do
      // not overwrite each other's globals. C_<counter> is only assigned in the init section.
      io_buffer.append("  function reactOnModelUpdate"+i_counter+"(model) { C.reactOnModelUpdateSCROLLTOUCH(C_"+i_counter+"); }\n");
      io_buffer.append("  function scrollFirst"+i_counter+"() { C.scrollFirstSCROLLTOUCH(C_"+i_counter+"); }\n");
      io_buffer.append("  function scrollLast"+i_counter+"() { C.scrollLastSCROLLTOUCH(C_"+i_counter+"); }\n"); 
      io_buffer.append("  function scrollUp"+i_counter+"(delta) { C.scrollUpSCROLLTOUCH(C_"+i_counter+",delta); }\n");
      io_buffer.append("  function scrollDown"+i_counter+"(delta) { C.scrollDownSCROLLTOUCH(C_"+i_counter+",delta); }\n");
      io_buffer.append("  function scrollPageUp"+i_counter+"() { C.scrollPageUpSCROLLTOUCH(C_"+i_counter+"); }\n");
      io_buffer.append("  function scrollPageDown"+i_counter+"() { C.scrollPageDownSCROLLTOUCH(C_"+i_counter+"); }\n");
      io_buffer.append("</script>\n");
    }
    catch(VSCROLLTOUCHHandlerException exc)
    {
      // TODO: Proper error handling
    }
  } //generateHTMLForStartTag1LC

  /**
   * Generate the HTML code for the end tag
   * @param i_callerTagname Tagname of the parent tag (who calls this handler)
   * @param io_buffer Result. String buffer to which the generated code is added.
   */
  public void generateHTMLForEndTag(String i_callerTagname, StringBuffer io_buffer)
  {
    this.generateHTMLForEndTag1LC(i_callerTagname,io_buffer);
  } //generateHTMLForEndTag1

  private void generateHTMLForEndTag1LC(String i_callerTagname, StringBuffer io_buffer)
  {
    try
    {
      io_buffer.append("\n<!-- VSCROLLTOUCH -->\n");
    }
    catch(VSCROLLTOUCHHandlerException exc)
    {
      // TODO: Proper error handling
    }
  } //generateHTMLForEndTag1LC

  /**
   * Generate the Javascript code for the init section
   * @param i_counter       Counter. Provides ids that are unique in this page.
   * @param i_callerTagname Tagname of the parent tag (who calls this handler)
   * @param io_buffer Result. String buffer to which the generated code is added.
   */
  public void generateJavaScriptForInit(int i_counter, String i_callerTagname, StringBuffer io_buffer)
  {
    this.generateJavaScriptForInit1LC(i_counter,i_callerTagname,io_buffer);
  } //generateJavaScriptForInit1

  private void generateJavaScriptForInit1LC(int i_counter, String i_callerTagname, StringBuffer io_buffer)
  {
    try
    {
      // The element is looked up only on first usage, but the CASA_ values below are reassigned on
      // every init run.
      io_buffer.append("if (firstusage) C_" + i_counter + " = document.getElementById('VST"+i_counter+"');\n");
      io_buffer.append("C_" + i_counter + ".CASA_id = '" + i_counter + "';\n");
      io_buffer.append("C_" + i_counter + ".CASA_topindexprop = '" + m_topindexprop + "';\n");
      // The max index property is handed to the script under the name CASA_sizeprop.
      io_buffer.append("C_" + i_counter + ".CASA_sizeprop = '" + m_maxindexprop + "';\n");
      io_buffer.append("C_" + i_counter + ".CASA_rowcountprop = '" + m_rowcountprop + "';\n");
      // The three property names are emitted as quoted strings, so a missing one becomes the
      // literal text 'null'. indexchange is emitted unquoted, as a number.
      io_buffer.append("C_" + i_counter + ".CASA_indexchange = " + m_indexchange + ";\n");

      // The listener is registered last, after all CASA_ values are in place.
      io_buffer.append("C.registerListener(reactOnModelUpdate" + i_counter + ");\n");

      // No extra properties here
    }
    catch(VSCROLLTOUCHHandlerException exc)
    {
      // TODO: Proper error handling
    }
  } //generateJavaScriptForInit1LC


  ///////////////////////////////////
  // Utilities
  ///////////////////////////////////

  /**
   * Read the XML
   */
  private void readAttributes(AttributeList i_attributeList)
  {
    // Unknown attribute names are ignored. If a name appears twice, the later value wins.
    for (int i = 0; i < i_attributeList.getLength(); i++)
    {
      if (i_attributeList.getName(i).equals("topindexprop")) { m_topindexprop = i_attributeList.getValue(i); }
      if (i_attributeList.getName(i).equals("maxindexprop")) { m_maxindexprop = i_attributeList.getValue(i); }
      if (i_attributeList.getName(i).equals("rowcountprop")) { m_rowcountprop = i_attributeList.getValue(i); }
      // A non-integer value throws NumberFormatException, which is not caught by the handler's
      // catch and leaves generateHTMLForStartTag.
      if (i_attributeList.getName(i).equals("indexchange"))  { m_indexchange = new Integer(i_attributeList.getValue(i)).intValue(); }
    }
  } //readAttributes


  /**
   * Register the control in the protocol
   */
  private void fillProtocol(ProtocolItem i_protocolItem)
  {
    //
    // Handling of used basic general widget definition script
    //
    i_protocolItem.addJsLib("../HTMLBasedGUI/general/SCROLLControls.js");

    //
    // Checking and registering mandatory properties
    //
    if (m_topindexprop == null){
      // The admin layout warnings setting decides whether a missing value becomes a protocol
      // problem entry or an error message.
      if (i_protocolItem.isAdminLayoutWarnings()){
      i_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property TOPINDEXPROP is not set");
      }else{
      i_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute TOPINDEXPROP is not set"));
      }
    }

    if (m_maxindexprop == null){
      if (i_protocolItem.isAdminLayoutWarnings()){
      i_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property MAXINDEXPROP is not set");
      }else{
      i_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute MAXINDEXPROP is not set"));
      }
    }
    if (m_rowcountprop == null){
      if (i_protocolItem.isAdminLayoutWarnings()){
      i_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_DATA_EVENT, "Property ROWCOUNTPROP is not set");
      }else{
      i_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute ROWCOUNTPROP is not set"));
      }
    }

    if (m_indexchange == 0){
      if (i_protocolItem.isAdminLayoutWarnings()){
      i_protocolItem.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES, "Property INDEXCHANGE is not set");
      }else{
      i_protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute INDEXCHANGE is not set"));
      }
    }

    // The properties are registered even when the checks above reported them as missing. The
    // checks only report and never stop generation.
    i_protocolItem.addProperty(m_topindexprop, "int");
    i_protocolItem.addProperty(m_maxindexprop, "int");
    i_protocolItem.addProperty(m_rowcountprop, "int");

    // The row count property is preset with the index change value, e.g. indexchange 10 presets it
    // to "10".
    i_protocolItem.presetAdapterProperty(m_rowcountprop, m_indexchange+"");

  } //fillProtocol

} //VSCROLLTOUCHHandler
