/*
 * Holds one column's attributes, decoded from an encoded string of alternating name/value entries
 * into a map. The other methods rewrite entries in that map, such as width, propref or valueprop,
 * datatype-derived settings and image references, and encodeAttributes turns the map back into the
 * same encoded form. The factory decides whether names are case-folded, using the parent graph's
 * adapter if there is one and the server configuration otherwise. compileDatatype reads datatype,
 * maxlength, validation, flush and editmask entries and writes the results back into the same map.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.adapter.INDOAdapter;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.gui.generate.XSDGenerator;
import com.zallador.cis.gui.util.XSDDatatypeMapper;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.util.StringMgmt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Holds the attributes of a column and compiles them into column specific attributes. */
class MovableColumn
{
   String control;

   String valueprop;

   String width;

   /**
    * Keys and values are Strings. Keys are folded when case folding is on, and true/false values
    * are normalised to lowercase.
    */
   Map attributeMap = new HashMap();

   private MovableColumn(String control, String valueprop, String width, String encodedAttributes, boolean matchNatUpperCase)
   {
      // Even indexes hold names and odd indexes hold values. The loop stops at length - 1, so an
      // unpaired trailing name is dropped.
      String[] attributes = CSVManager.decodeString(encodedAttributes);

      for (int i = 0; i < attributes.length - 1; i += 2)
      {
         String a = attributes[i + 1];
         // Boolean text in any case becomes the lowercase literal, for example "TRUE" becomes
         // "true". Any other value is kept exactly as decoded.
         if ("true".equalsIgnoreCase(attributes[i + 1]))
         {
            a = "true";
         }
         else
         {
            if ("false".equalsIgnoreCase(attributes[i + 1]))
               a = "false";
         }

         // A null name is stored as is, because it is never passed to the case-folding call.
         if (attributes[i] != null)
         {
            if (matchNatUpperCase)
               attributeMap.put(StringMgmt.toLowerCase(attributes[i]), a);
            else
               attributeMap.put(attributes[i], a);
         }
         else
         {
            attributeMap.put(attributes[i], a);
         }
      }

      this.control = control;
      this.valueprop = valueprop;
      this.width = width;
   }

   static MovableColumn createMovableColumn(INDOObject parent, String control, String valueprop, String width,
         String encodedAttributes)
   {
      // The configuration value is only the default. A parent whose graph has an adapter overrides
      // it.
      boolean matchNatUpperCase = CISConfig.getInstance().getNatUpperCase();

      if (parent != null)
      {
         INDOAdapter adapter = parent.getGraph().getNDOAdapter();

         if (adapter != null)
            matchNatUpperCase = adapter.isNatUpperCase();
      }

      return new MovableColumn(control, valueprop, width, encodedAttributes, matchNatUpperCase);
   }

   String encodeAttributes()
   {
      // An empty map encodes as "" instead of an encoded empty array.
      if (attributeMap.isEmpty())
         return "";

      // The layout matches what the constructor decodes. Pair order follows HashMap iteration, not
      // the original input order.
      String[] attributeArray = new String[attributeMap.keySet().size() * 2];
      Iterator iter = attributeMap.keySet().iterator();
      int idx = 0;

      while (iter.hasNext())
      {
         attributeArray[idx] = (String) iter.next();
         attributeArray[idx + 1] = (String) attributeMap.get(attributeArray[idx]);

         idx += 2;
      }

      return CSVManager.encodeString(attributeArray);
   }

   void appendWidthAndPropref()
   {
      try
      {
         // Overwrites any width or propref already decoded from the attributes with the column's
         // own values.
         attributeMap.put("width", width);
         attributeMap.put("propref", valueprop);
      }
      catch (MovableColumnException e)
      {}
   }

   void appendWidthAndValueprop()
   {
      try
      {
         attributeMap.put("width", width);
         attributeMap.put("valueprop", valueprop);
      }
      catch (MovableColumnException e)
      {}
   }

   void compileAndBindDatatypeField(INDOObject parent, String valuePrefix)
   {
      try
      {
         // compileDatatype also rewrites the map. The returned mask is the one bound on the graph.
         String editmask = compileDatatype();
         if (valuePrefix != null)
         {
            // The key is "prefix.valueprop", for example "row.amount". An empty or null mask
            // clears any mask left under that key.
            if (editmask != null && editmask.length() > 0)
               parent.getGraph().addEditmask(valuePrefix + "." + valueprop, editmask);
            else
               parent.getGraph().clearEditmask(valuePrefix + "." + valueprop);
         }
      }
      catch (MovableColumnException e)
      {}
   }

   void compileAndBindDatatypeTextout()
   {
      // A length of -1 is passed, so no maxlength takes part. Existing entries are replaced only
      // by non-empty mapped values.
      XSDDatatypeMapper.DataTypeMapping mapping = XSDDatatypeMapper.mapDataType((String) attributeMap.get("datatype"), -1);
      String cisDataType = mapping.mappedCisDataType;
      String decimalDigits = mapping.mappedDecimalDigits;

      if (cisDataType != null && cisDataType.length() > 0)
      {
         attributeMap.put("datatype", cisDataType);
      }
      if (decimalDigits != null && decimalDigits.length() > 0)
      {
         attributeMap.put("decimaldigits", decimalDigits);
      }
   }

   /**
    * Returns null when there is no datatype or no usable mapped edit mask. Otherwise it returns
    * the mask for the input, with ";dynamic" appended for dynamic masks.
    */
   String compileDatatype()
   {
      String decimalDigits = null;
      String em = null;
      String digits = null;

      String datatype = (String) attributeMap.get("datatype");
      if (datatype == null || datatype.length() == 0)
         return em;

      String maxlength = (String) attributeMap.get("maxlength");

      String validationprop = (String) attributeMap.get("validationprop");
      String validation = (String) attributeMap.get("validation");

      String flush = (String) attributeMap.get("flush");
      String flushmethod = (String) attributeMap.get("flushmethod");

      String em_internal = (String) attributeMap.get("editmask");

      // write em_internal in editmask and em in <input editmask="em">

      int mlen = XSDDatatypeMapper.convertMaxLength(maxlength);

      // Non-null mapped digits, decimal digits and maxlength override the local values below.
      XSDDatatypeMapper.DataTypeMapping mapping = XSDDatatypeMapper.mapDataType(datatype, mlen);
      String cisDataType = mapping.mappedCisDataType;
      String xsdDataType = mapping.mappedXsdDataType;

      if (mapping.mappedDecimalDigits != null)
      {
         decimalDigits = mapping.mappedDecimalDigits;
      }
      if (mapping.mappedDigits != null)
      {
         digits = mapping.mappedDigits;
      }
      if (mapping.mappedMaxLength != null)
      {
         maxlength = mapping.mappedMaxLength;
      }

      // datatype/editmask mapping
      if (mapping.mappedEditMask.isDynamic() && (validationprop == null || validationprop.length() <= 0))
      {
         // A dynamic mask without a validationprop gets a generated one. For example, valueprop
         // "amount" gives "__ZZZVal_amount".
         validationprop = "__ZZZVal_" + valueprop;
      }
      else
      {
         // This also runs for a dynamic mask that already has a validationprop. An explicit
         // validation attribute is kept.
         if (validation == null || validation.length() <= 0)
            validation = mapping.mappedEditMask.getValidation();
      }

      if (mapping.mappedEditMask.isValid())
      {
         if (mapping.mappedEditMask.getEm() != null && mapping.mappedEditMask.getEm().length() > 0)
         {
            em = mapping.mappedEditMask.getEm();
            if (mapping.mappedEditMask.isDynamic())
               em += ";dynamic";

            // A mask with no flush setting is flushed to the server, and flushmethod is defaulted
            // only when it is also empty.
            if (flush == null || flush.length() == 0)
            {
               if (flushmethod == null || flushmethod.length() == 0)
                  flushmethod = "__ZZZinternal";
               flush = "server";
            }
         }
      }

      // When a mapped mask exists, the local copy of the editmask attribute is discarded, so it is
      // neither prefixed nor written back below.
      if (em != null && em.length() > 0)
         em_internal = null;

      // add maxlength from datatype mapping if we have a em_internal
      if (em_internal != null && em_internal.length() > 0)
      {
         // Only when no positive maxlength was given, and only if the lookup returns zero or more.
         if (mlen <= 0) // maxlength not set -> use em to calculate
         {
            int temp_mlen = XSDDatatypeMapper.findMaxlengthForEditmask(mapping, em_internal);
            if (temp_mlen >= 0)
               maxlength = "" + temp_mlen;
         }
      }

      // if we got an emtype we can't use the datatype for stuff like char or numeric
      if (em_internal != null && !"emtype".equalsIgnoreCase(cisDataType))
      {
         // Turns the column into an emtype, with the XSD type leading the mask. For example, an
         // XSD type T and mask M give "T;M". If there is no CIS type, no prefix is added.
         if (cisDataType != null)
         {
            xsdDataType = XSDGenerator.CISType2XSDType(xsdDataType);
            em_internal = xsdDataType + ";" + em_internal;
         }
         cisDataType = "emtype";
      }

      // Only non-empty results are written. A null result leaves any existing entry unchanged.
      if (maxlength != null && maxlength.length() > 0)
         attributeMap.put("maxlength", maxlength);

      if (cisDataType != null && cisDataType.length() > 0)
         attributeMap.put("datatype", cisDataType);

      if (validationprop != null && validationprop.length() > 0)
         attributeMap.put("validationprop", validationprop);

      if (validation != null && validation.length() > 0)
         attributeMap.put("validation", validation);

      if (flush != null && flush.length() > 0)
         attributeMap.put("flush", flush);

      if (flushmethod != null && flushmethod.length() > 0)
         attributeMap.put("flushmethod", flushmethod);

      if (decimalDigits != null && decimalDigits.length() > 0)
         attributeMap.put("decimaldigits", decimalDigits);

      if (digits != null && digits.length() > 0)
         attributeMap.put("digits", digits);

      if (em_internal != null && em_internal.length() > 0)
         attributeMap.put("editmask", em_internal);

      return em;
   }

   /**
    * @return returns true if successful. Returns false if not --> image will be processed later normally.
    */
   boolean replaceImageWithImageprop(INDOObject parent)
   {
      try
      {
         String propName = "image";

         // The static-image conversion either rewrites image to imageprop or returns null and
         // leaves the map unchanged.
         String blobName = convertStaticImageId(propName);

         if (blobName == null)
            return false;

         // register the blob as dynamic property
         AbstractNDOAdapter adapter = (AbstractNDOAdapter) parent.getGraph().getAdapter();
         // Registers the bare blob name, without the "xciStaticBlobs." prefix that imageprop
         // carries.
         adapter.getXciStaticBlobs().addDynamicProperty(blobName);

         return true;
      }
      catch (MovableColumnException e)
      {
         return false;
      }
   }

   String convertStaticImageId(String propName)
   {
      try
      {
         // Returns null without changing anything when there is no image entry or it is not a
         // static image.
         if (!attributeMap.containsKey("image"))
            return null;

         String imageName = (String) attributeMap.get("image");

         // check if it's a static
         if (!NDOUtil.isNatImage(imageName))
            return null;

         attributeMap.remove("image");

         // Drops the first four characters of the image value. For example, "abcdlogo" gives blob
         // "logo" and imageprop "xciStaticBlobs.logo".
         String blobName = imageName.substring(4);

         attributeMap.put("imageprop", "xciStaticBlobs." + blobName);

         return blobName;
      }
      catch (MovableColumnException e)
      {
         return null;
      }
   }

   /**
    * Replaces a static image with an imageprop, otherwise registers the imageprop
    * as dynamic property at the BlobManager.
    */
   void bindImageProp(INDOObject parent, String valuePrefix)
   {
      // if image is static -> replace image with imageprop
      if (replaceImageWithImageprop(parent))
         return;

      // Reached only when no static image was converted, so this is an imageprop the column
      // already had.
      String imageprop = (String) attributeMap.get("imageprop");
      if (imageprop == null)
         return;

      // The prefix is applied only here, so a converted static image is registered without it.
      if (valuePrefix != null)
         imageprop = valuePrefix + "." + imageprop;

      NDOUtil.getBlobManager(parent).addDynamicProp(imageprop);
   }
}
