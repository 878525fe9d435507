/*
 * Emits a Java applet cell for a generated page. The start tag writes a table cell holding an
 * OBJECT element with an EMBED fallback, both built from the code, codebase, archive and size
 * attributes, plus a script function reactOnModelUpdate<id>. generateJavaScriptForInit registers
 * that function as a listener on csciframe, so it has to be called with the same id. The end tag
 * closes the cell. readAttributes only overwrites fields and never resets them, so a tag that
 * omits an attribute inherits the value of an earlier tag on the same instance, or the field
 * default.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;

import org.xml.sax.AttributeList;

public class CISAPPLETHandler implements ITagWithSubtagsHandler
{

  public void generateHTMLForStartTag
                (int     p_id,
                 String  p_tag,
                 AttributeList p_attrs,
                 ITagHandler[] p_vectorofhandlers,
                 StringBuffer p_output,
                 ProtocolItem p_pto)
  {
    try
    {
      // m_id names the applet and the script variables, e.g. id 3 gives CASAPPLET3, mCounter3 and
      // reactOnModelUpdate3.
      m_id=p_id;
      readAttributes(p_attrs);
      fillProtocol(p_pto);
      p_output.append("\n");
      p_output.append("<!-- CISAPPLET begin -->\n");
      // This cell stays open until generateHTMLForEndTag appends </td>.
      p_output.append("<td rowspan="+m_rowspan+" colspan="+m_colspan+" class='TDAroundControl' align='"+m_align+"' valign='"+m_valign+"'>");  
      p_output.append("<OBJECT classid='clsid:8AD9C840-044E-11D1-B3E9-00805F499D93'\n");
      p_output.append("        name='CASAPPLET"+m_id+"'\n");
      p_output.append("        width='"+m_width+"'\n");
      p_output.append("        height='"+m_height+"'\n");
      p_output.append("        vspace=0\n");
      p_output.append("        hspace=0\n");
      p_output.append("        codebase='http://java.sun.com/products/plugin/1.3/jinstall-13-win32.cab#Version=1,3,0,0'>\n");
      p_output.append("<PARAM NAME='CODE' VALUE='"+m_code+"'>\n");
      // The codebase attribute is read and checked as mandatory.
      p_output.append("<PARAM NAME='CODEBASE' VALUE = '"+m_codebase+"'>\n");
      p_output.append("<PARAM NAME='ARCHIVE' VALUE='"+m_archive+"'>\n");
      p_output.append("<PARAM NAME='NAME' VALUE='CASAPPLET"+m_id+"'>\n");
      p_output.append("<PARAM NAME='MAYSCRIPT' VALUE='true'>\n");
      p_output.append("<PARAM NAME='type' VALUE='application/x-java-applet;version=1.3'>\n");
      p_output.append("<PARAM NAME='scriptable' VALUE='true'>\n");
      p_output.append("<COMMENT>\n");
      // The EMBED copy repeats the code, codebase, archive, name and size given in the OBJECT
      // params, so a change to one must be made to both.
      p_output.append("<EMBED type='application/x-java-applet;version=1.3'\n");
      p_output.append("       CODE='"+m_code+"'\n");
      p_output.append("       CODEBASE='"+m_codebase+"'\n");
      p_output.append("       ARCHIVE='"+m_archive+"'\n");
      p_output.append("       NAME='CASAPPLET"+m_id+"'\n");
      p_output.append("       WIDTH='"+m_width+"'\n");
      p_output.append("       HEIGHT='"+m_height+"'\n");
      p_output.append("       VSPACE=0\n");
      p_output.append("       HSPACE=0\n");
      p_output.append("       MAYSCRIPT=true\n");
      p_output.append("       scriptable=true\n");
      p_output.append("       pluginspage='http://java.sun.com/products/plugin/1.3/plugin-install.html'>\n");
      p_output.append("<NOEMBED>\n");
      p_output.append("</COMMENT>Your browser does not support Java.\n");
      p_output.append("</NOEMBED>\n");
      p_output.append("</EMBED>\n");
      p_output.append("</OBJECT>");
      p_output.append("<script>\n");
      // The counter is a page-level variable per id, raised on every model update; with the check
      // below, the first update is skipped and each later one calls reactOnNewData on the applet,
      // a failure showing an alert.
      p_output.append("var mCounter"+m_id+" = 0;\n");
      p_output.append("function reactOnModelUpdate"+m_id+"(model)\n");
      p_output.append("{\n");
      p_output.append("  if (mCounter"+m_id+" != 0)"); /* first update after start must not be delivered to applet */
      p_output.append("  {\n");
      p_output.append("    try { document.CASAPPLET"+m_id+".reactOnNewData(); }\n");
      p_output.append("    catch (exc) { alert('Error occured when talking to applet!'); }\n");
      p_output.append("  }\n");
      p_output.append("  mCounter"+m_id+"++;\n");
      p_output.append("}\n");
      p_output.append("</script>\n");

    } // try
    catch (CISAPPLETHandlerIOException exc)
    {
    }
  }

  public void generateHTMLForStartSubTag
                (int    p_id,
                 String p_tag,
                 AttributeList p_attrs,
                 StringBuffer p_output)
  {
    try
    {
      // Reads the name and value attributes of a sub-tag into an AppletParameter; nothing is
      // appended to p_output here.
      AppletParameter param = new AppletParameter();
      //alle parameter von p_attrs durchsuchen
      for (int i=0;i<p_attrs.getLength();i++)
      {
        if (p_attrs.getName(i).equals("name"))
        {
          param.name=p_attrs.getValue(i);
        } 
         if (p_attrs.getName(i).equals("value"))
        {
          param.value=p_attrs.getValue(i);
        } 
      }
    } // try
    catch (CISAPPLETHandlerIOException exc)
    {
    }
  }

  public void generateHTMLForEndSubTag
                (String p_tag,
                 StringBuffer p_output)
  {
    
  }

  public void generateHTMLForEndTag
                     (String  p_tag,
                      StringBuffer p_output)
  {
    try
    {
      p_output.append("<!-- CISAPPLET end -->\n");
      p_output.append("</td>\n");
    } // try
    catch (CISAPPLETHandlerIOException exc)
    {
    }
  }

  public void generateJavaScriptForInit
             (int p_id,
              String  p_tag,
              StringBuffer p_output)
  {
    try
    {
      // The function name is rebuilt from p_id and must equal the reactOnModelUpdate<id> written
      // by the start tag.
      p_output.append("csciframe.registerListener(reactOnModelUpdate"+p_id+");\n");
    } // try
    catch (CISAPPLETHandlerIOException exc)
    {
    }
  }

  private void readAttributes(AttributeList p_attrs)
  {
    // Only attributes present on the tag overwrite fields; width and height default to 100, spans
    // to 1, alignment to center and middle.
    for (int i=0;i<p_attrs.getLength();i++)
    {
      if (p_attrs.getName(i).equals("code"))
      {
        m_code=p_attrs.getValue(i);
      } 
      if (p_attrs.getName(i).equals("codebase"))
      {
        m_codebase=p_attrs.getValue(i);
      }
      if (p_attrs.getName(i).equals("archive"))
      {
        m_archive=p_attrs.getValue(i);
      } 
      if (p_attrs.getName(i).equals("width"))
      {
        m_width=p_attrs.getValue(i);
      } 
      if (p_attrs.getName(i).equals("height"))
      {
        m_height=p_attrs.getValue(i);
      } 
      if (p_attrs.getName(i).equals("colspan"))
      {
        m_colspan=p_attrs.getValue(i);
      } 
      if (p_attrs.getName(i).equals("rowspan"))
      {
        m_rowspan=p_attrs.getValue(i);
      }  
      if (p_attrs.getName(i).equals("align"))
      {
        m_align=p_attrs.getValue(i);
      } 
      if (p_attrs.getName(i).equals("valign"))
      {
        m_valign=p_attrs.getValue(i);
      } 
    }
  }
  
    /**
     * Holds one name and value pair from a sub-tag; a field stays null when its attribute is
     * absent.
     */
    public class AppletParameter
    {
      String name;
      String value;
    }  

	private void fillProtocol(ProtocolItem p_pto)
	{
		try
		{
      // codebase is the only attribute checked; when it is missing the problem goes to the
      // protocol as a layout problem or an error message, and the markup is still written.
      if (m_codebase==null)
      {
        if (p_pto.isAdminLayoutWarnings())
        {
          p_pto.addMessage4Problem(Protocol.CIS_MANDATORY_PROPERTIES,"Property CODEBASE is not set");
        }
        else
        {
          p_pto.addMessage(new Message(Message.TYPE_ERROR,"CODEBASE not set"));
        }
      }
    } // try
		catch (CISAPPLETHandlerIOException exc)
		{
		}
	} 
  
  /**
   * m_code, m_codebase and m_archive have no defaults, so they stay null until a tag supplies
   * them.
   */
  String  m_code;
  String  m_codebase;
  String  m_archive;
  String  m_width="100";
  String  m_height="100";
  String  m_colspan="1";
  String  m_rowspan="1";
  String  m_align="center";
  String  m_valign="middle";
  int     m_id;

}



// END OF FILE
