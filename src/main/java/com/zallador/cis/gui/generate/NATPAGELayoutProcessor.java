/*
 * Rewrites a page layout XML string by parsing it with SAX and echoing every element, attribute
 * and text run into a buffer, changing some of them on the way. processXMLBeforeIndexGeneration
 * runs the inner handler in movable-columns mode, which wraps movable grid column headers and
 * their matching fields into xciflexline elements. processXMLBeforeSWTGeneration runs it in
 * image-property mode, which turns ROWTABLEAREA3/TR3/STR3/REPEAT3 into their plain forms and
 * rewrites nat: image attributes. The outer fields hold the movable-column state the handler
 * shares across callbacks, and any failure makes the caller get the input XML back.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.log.ILog;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;

import java.util.HashSet;
import java.util.Set;

/**
 * Converts the layout XML of NATPAGE pages: ROWTABLEAREA3, TR3, STR3 and
 * REPEAT3 become rowtablearea2, tr, str and repeat; image attributes whose
 * value starts with nat: are renamed to ...prop and point to xciStaticBlobs;
 * movable grid columns are wrapped into xciflexline tags.
 */
class NATPAGELayoutProcessor implements IXMLLayoutProcessor3
{

   // movablecols information
   private Set m_flexproprefs = new HashSet();

   /**
    * True while an xciflexline wrapper is open; the next element whose name does not start with
    * "flex" closes it, in both startElement and endElement.
    */
   private boolean m_inflexline = false;

   /**
    * griddataprop of the enclosing ROWTABLEAREA2 in movable-columns mode; while non-null every
    * element goes through convertMovablecols, and it names the wrapper, e.g. "orders" gives
    * infoprop "xciMovableCols.orders_h".
    */
   private String m_rowtablearea2 = null;

   /**
    * Renamed tag name (e.g. "flexGRIDCOLHEADER") of the last start tag convertMovablecols marked,
    * so its end tag is written with the same name; cleared at the end of endElement.
    */
   private String m_currentsimple = null;

   /**
    * @param allInfos the LayoutProcessorInfo
    * @return the result of the processing, new xml
    */
   public String processXMLBeforeIndexGeneration(IXMLLayoutProcessor.LayoutProcessorInfo allInfos)
   {

      // One handler per parse: its buffer starts with the XML declaration, so reusing it would
      // emit a second one.
      try
      {

         java.io.Reader reader = new java.io.StringReader(allInfos.xml);
         org.xml.sax.InputSource xml = new org.xml.sax.InputSource(reader);
         javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
         javax.xml.parsers.SAXParser parser = factory.newSAXParser();
         XSDAttributeConverterHandler handler = new XSDAttributeConverterHandler(XSDAttributeConverterHandler.MODE_MOVABLECOLS);
         parser.parse(xml, handler);
         String newXML = handler.getResult();
         if (ServerLog.inDebugMode()) ServerLog.append("D", "NATPAGELayoutProcessor.processXMLBeforeIndexGeneration", newXML);
         return (newXML);

      } catch (Throwable e)
      {
         // Parse errors and the Error thrown by the handler land here; the failure is logged and
         // the unconverted XML is returned so generation can continue.
         ServerLog.appendException(e);
         return (allInfos.xml);
      }
   }

   /**
    * Pass-through hook, like the HTML hooks below; only index and SWT generation run the
    * converter.
    */
   public String processXMLBeforeMaxroExecution(IXMLLayoutProcessor.LayoutProcessorInfo allInfos)
   {
      return (allInfos.xml);
   }

   public String processXMLBeforeHTMLGeneration(IXMLLayoutProcessor.LayoutProcessorInfo allInfos)
   {
      return (allInfos.xml);
   }

   public void processXMLAfterHTMLGeneration(IXMLLayoutProcessor.LayoutProcessorInfo allInfos)
   {
      return;
   }

   public String processXMLBeforeSWTGeneration(IXMLLayoutProcessor.LayoutProcessorInfo allInfos)
   {

      // Same parse as the index path but in image-property mode; failures are not logged, and the
      // input XML is returned at the catch.
      try
      {

         java.io.Reader reader = new java.io.StringReader(allInfos.xml);
         org.xml.sax.InputSource xml = new org.xml.sax.InputSource(reader);
         javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
         javax.xml.parsers.SAXParser parser = factory.newSAXParser();
         XSDAttributeConverterHandler handler = new XSDAttributeConverterHandler(XSDAttributeConverterHandler.MODE_IMAGEPROP);
         parser.parse(xml, handler);
         String newXML = handler.getResult();
         return (newXML);

      } catch (Throwable e)
      {
         return (allInfos.xml);
      }
   }

   /**
    * SAX1 handler (HandlerBase with AttributeList) that rebuilds the document in callback order;
    * the mode decides which rewriting startElement and endElement apply.
    */
   class XSDAttributeConverterHandler extends org.xml.sax.HandlerBase
   {

      private final static int MODE_IMAGEPROP = 0;

      private final static int MODE_MOVABLECOLS = 1;

      private int m_mode = MODE_IMAGEPROP;

      private StringBuffer m_buffer;

      private ILog m_log;

      /**
       * Non-null only between a ROWTABLEAREA3 start and its end; supplies the converted
       * griddataprop and the flexline infoprops.
       */
      private Rowtablearea3Converter m_rt3converter = null;

      /**
       * True inside REPEAT3, so a FLEXLINE there gets the content infoprop instead of the header
       * infoprop.
       */
      private boolean m_repeat3 = false;

      XSDAttributeConverterHandler(int mode)
      {
         m_mode = mode;
         m_buffer = new StringBuffer();
         // SAX does not report the XML declaration as an event, so it is written here before any
         // element.
         m_buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      }

      String getResult()
      {
         try
         {
            String result = m_buffer.toString();
            return (result);
         } catch (NATPAGELayoutProcessorException e) {}
         return (null);
      }

      /**
       * Text is copied as it arrives; SAX may split one text node into several calls, and they are
       * appended in order.
       */
      public void characters(char[] ch, int start, int length)
         throws org.xml.sax.SAXException
      {
         try
         {
            String value = new String(ch, start, length);
            m_buffer.append(value);
         } catch (NATPAGELayoutProcessorException e) {}
      }

      /**
       * Set by a GRIDCOLHEADER with nowrap="false", reset at each PAGE/NATPAGE start and copied to
       * the static flag when that page element ends.
       */
      boolean m_doGridColHeaderMozSizing = false;

      public void startElement(String name, org.xml.sax.AttributeList atts)
         throws org.xml.sax.SAXException
      {
         try
         {

            if ("PAGE".equalsIgnoreCase(name) ||
                "NATPAGE".equalsIgnoreCase(name))
            {
               m_doGridColHeaderMozSizing = false;
            }

            if (m_mode == MODE_MOVABLECOLS)
            {

               // Set before the check below, so the ROWTABLEAREA2 start tag itself is already
               // written by convertMovablecols.
               if ("ROWTABLEAREA2".equalsIgnoreCase(name))
               {
                  m_rowtablearea2 = atts.getValue("griddataprop");
               }

               if ("GRIDCOLHEADER".equalsIgnoreCase(name))
               {
                  String nowrap = atts.getValue("nowrap");
                  if ("false".equalsIgnoreCase(nowrap))
                  {
                     m_doGridColHeaderMozSizing = true;
                  }
               }

               // If ROWTABLEAREA2 has no griddataprop this stays null and its elements fall
               // through to the plain copy in the else branch.
               if (m_rowtablearea2 != null)
               {
                  convertMovablecols(name, atts);
                  return;
               }
            }

            if (m_mode == MODE_IMAGEPROP)
            {

               // The ROWTABLEAREA3 start tag is written as rowtablearea2 with griddataprop
               // replaced by the converter's value; the other attributes keep their values.
               if ("ROWTABLEAREA3".equalsIgnoreCase(name))
               {
                  m_rt3converter = new Rowtablearea3Converter(atts.getValue("griddataprop"));
                  m_buffer.append("<" + "rowtablearea2" + " ");
                  for (int i = 0;i < atts.getLength();i++)
                  {
                     String attname = atts.getName(i);
                     String attvalue = atts.getValue(i);
                     if ("griddataprop".equalsIgnoreCase(attname))
                     {
                        attvalue = m_rt3converter.getGriddataprop3();
                     }
                     m_buffer.append(attname);
                     m_buffer.append("=");
                     m_buffer.append("\"" + StringMgmt.encodeXMLAttributeValue(attvalue) + "\" ");
                  }
                  m_buffer.append(">\n");
                  return;
               }
               // FLEXFIELD and FLEXGRIDCOLHEADER tags are dropped, while their children are still
               // processed; their end tags are dropped likewise.
               if ("FLEXFIELD".equalsIgnoreCase(name)) return;
               if ("FLEXGRIDCOLHEADER".equalsIgnoreCase(name)) return;
               // Renamed tags then fall through to convertImageprops under their new name.
               if ("TR3".equalsIgnoreCase(name)) name = "tr";
               if ("STR3".equalsIgnoreCase(name)) name = "str";
               if ("REPEAT3".equalsIgnoreCase(name))
               {
                  name = "repeat";
                  m_repeat3 = true;
               }
               // A FLEXLINE inside ROWTABLEAREA3 gets an infoprop written before its own
               // attributes, chosen by whether it sits inside REPEAT3.
               if (("FLEXLINE".equalsIgnoreCase(name)) && m_rt3converter != null)
               {
                  m_buffer.append("<" + name + " ");
                  m_buffer.append("infoprop=");
                  if (m_repeat3) m_buffer.append("\"" + StringMgmt.encodeXMLAttributeValue(m_rt3converter.getContentFlexlineInfoprop()) + "\" ");
                  else m_buffer.append("\"" + StringMgmt.encodeXMLAttributeValue(m_rt3converter.getHeaderFlexlineInfoprop()) + "\" ");
                  for (int i = 0;i < atts.getLength();i++)
                  {
                     String attname = atts.getName(i);
                     String attvalue = atts.getValue(i);
                     if ("griddataprop".equalsIgnoreCase(name))
                     {
                        attvalue = m_rt3converter.getGriddataprop3();
                     }
                     m_buffer.append(attname);
                     m_buffer.append("=");
                     m_buffer.append("\"" + StringMgmt.encodeXMLAttributeValue(attvalue) + "\" ");
                  }
                  m_buffer.append(">\n");
                  return;
               }

               // All remaining elements in image-property mode only get the nat: image rewrite.
               convertImageprops(name, atts);
            } else {
               // Movable-columns mode outside a ROWTABLEAREA2 copies the tag and its encoded
               // attributes unchanged.
               m_buffer.append("<" + name + " ");
               for (int i = 0;i < atts.getLength();i++)
               {
                  String attname = atts.getName(i);
                  String attvalue = atts.getValue(i);
                  m_buffer.append(attname);
                  m_buffer.append("=");
                  m_buffer.append("\"" + StringMgmt.encodeXMLAttributeValue(attvalue) + "\" ");
               }
               m_buffer.append(">\n");
            }
         } catch (Throwable e)
         {
            // The failure is logged only when a log is set; the Error aborts the parse and the
            // outer method returns the input XML.
            if (m_log != null) m_log.appendException(e);
            throw new Error("Error occured");
         }

      }

      public void endElement(java.lang.String name)
         throws org.xml.sax.SAXException
      {

         // End tags of renamed image-mode elements are mapped to their new names; the converter
         // and repeat flag are reset so later FLEXLINEs are left alone.
         if (m_mode == MODE_IMAGEPROP)
         {
            if ("TR3".equalsIgnoreCase(name))
            {
               m_buffer.append("</" + "tr" + ">\n");
               return;
            }
            if ("STR3".equalsIgnoreCase(name))
            {
               m_buffer.append("</" + "str" + ">\n");
               return;
            }
            if ("REPEAT3".equalsIgnoreCase(name))
            {
               name = "repeat";
               m_repeat3 = false;
               m_buffer.append("</" + name + ">\n");
               return;
            }
            if ("ROWTABLEAREA3".equalsIgnoreCase(name))
            {
               name = "rowtablearea2";
               m_rt3converter = null;
               m_buffer.append("</" + name + ">\n");
               return;
            }
            if ("FLEXFIELD".equalsIgnoreCase(name)) return;
            if ("FLEXGRIDCOLHEADER".equalsIgnoreCase(name)) return;
         }

         // Restores the renamed end tag, e.g. GRIDCOLHEADER closes as flexGRIDCOLHEADER; this
         // holds only if no other end tag came in between, because each end tag clears
         // m_currentsimple.
         if (("GRIDCOLHEADER".equalsIgnoreCase(name) || ("FIELD".equalsIgnoreCase(name) || "METHODLINK".equalsIgnoreCase(name))) && m_currentsimple != null)
         {
            name = m_currentsimple;
         }

         // Closing any non-flex element ends the wrapper first: after </flexFIELD> it stays open,
         // but when the enclosing row ends, </xciflexline> is written before the row's end tag.
         if (m_inflexline && !name.startsWith("flex"))
         {
            m_buffer.append("</xciflexline>\n");
            m_inflexline = false;
         }

         m_buffer.append("</" + name + ">\n");

         // Leaving the grid resets the movable state so the next grid starts with no recorded
         // proprefs.
         if ("ROWTABLEAREA2".equalsIgnoreCase(name))
         {
            m_rowtablearea2 = null;
            m_flexproprefs.clear();
            m_inflexline = false;
         }
         if ("PAGE".equalsIgnoreCase(name) || "NATPAGE".equalsIgnoreCase(name))
         {
            // The flag goes into a static field, so it affects GRIDCOLHEADER handling outside this
            // instance.
            CommonGRIDCOLHEADERHandler.doMozDivSizing = m_doGridColHeaderMozSizing;
         }
         m_currentsimple = null;
      }

      /**
       * Renames image attributes holding a nat: value, e.g. image="nat:logo.gif" becomes
       * imageprop="xciStaticBlobs.logo.gif"; the prefix match ignores case, and names already
       * ending in prop or method stay as they are.
       */
      private void convertImageprops(String name, org.xml.sax.AttributeList atts)
      {
         m_buffer.append("<" + name);
         for (int i = 0;i < atts.getLength();i++)
         {
            String attname = atts.getName(i);
            String attvalue = atts.getValue(i);
            if (attname != null && attvalue != null)
            {
               if (attvalue.toLowerCase().startsWith("nat:"))
               {
                  if (attname.startsWith("image") || attname.endsWith("image"))
                  {
                     if (!(attname.endsWith("prop") || attname.endsWith("method")))
                     {

                        attname = attname + "prop";
                        attvalue = "xciStaticBlobs." + attvalue.substring(4);
                     }
                  }
               }
            }
            m_buffer.append(" ");
            m_buffer.append(attname);
            m_buffer.append("=");
            m_buffer.append("\"" + StringMgmt.encodeXMLAttributeValue(attvalue) + "\"");
         }
         m_buffer.append(" ");
         m_buffer.append(">\n");
      }

      /**
       * Headers with movablecol="true" and a propref are recorded and renamed with flexprop
       * "<grid>_h"; later FIELD/METHODLINK elements whose valueprop matches a recorded propref are
       * renamed with "<grid>_c", so headers must come before their fields in the document.
       */
      private void convertMovablecols(String name, org.xml.sax.AttributeList atts)
      {
         String flexprop = null;

         // <!-- handle movablecols -->
         if ("GRIDCOLHEADER".equalsIgnoreCase(name))
         {
            String movablecol = atts.getValue("movablecol");
            if ("TRUE".equalsIgnoreCase(movablecol))
            {
               String propref = atts.getValue("propref");
               if (propref != null)
               {
                  if (m_rowtablearea2 != null)
                  {
                     if (!m_inflexline)
                     {
                        m_buffer.append("<xciflexline infoprop=\"xciMovableCols." + m_rowtablearea2 + "_h" + "\">\n");
                        m_inflexline = true;
                     }
                     m_flexproprefs.add(propref);
                     name = "flex" + name;
                     flexprop = " flexprop=\"" + m_rowtablearea2 + "_h" + "\"";
                     m_currentsimple = name;
                  }
               }
            }
         } else if ("FIELD".equalsIgnoreCase(name) || "METHODLINK".equalsIgnoreCase(name))
         {
            String refid = atts.getValue("valueprop");
            if (refid != null)
            {
               if (m_flexproprefs.contains(refid))
               {
                  if (!m_inflexline)
                  {
                     m_buffer.append("<xciflexline infoprop=\"/xciMovableCols." + m_rowtablearea2 + "_c" + "\">\n");
                     m_inflexline = true;
                  }
                  name = "flex" + name;
                  flexprop = " flexprop=\"" + m_rowtablearea2 + "_c" + "\"";
                  m_currentsimple = name;
               }
            }
         }

         // Any other element closes an open wrapper before its own start tag, so adjacent flex
         // elements share one wrapper.
         if (m_inflexline && !name.startsWith("flex"))
         {
            m_buffer.append("</xciflexline>\n");
            m_inflexline = false;
         }

         m_buffer.append("<" + name);

         // The flexprop attribute is written ahead of the element's own attributes.
         if (flexprop != null)
         {
            m_buffer.append(flexprop);
         }

         for (int i = 0;i < atts.getLength();i++)
         {
            String attname = atts.getName(i);
            String attvalue = atts.getValue(i);
            m_buffer.append(" ");
            m_buffer.append(attname);
            m_buffer.append("=");
            m_buffer.append("\"" + StringMgmt.encodeXMLAttributeValue(attvalue) + "\"");
         }
         m_buffer.append(" ");
         m_buffer.append(">\n");
      }
   }
}
