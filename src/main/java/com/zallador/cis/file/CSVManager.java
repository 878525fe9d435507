/*
 * Encodes string arrays as ';'-separated text and decodes them back, with a backslash before a
 * separator marking it as part of a value. convertToCSVValue does the escaping for encodeString
 * and append. decodeString undoes it by joining the pieces that were split at escaped separators.
 */
package com.zallador.cis.file;

import java.util.Vector;

public class CSVManager
{
      public static String encodeString(String[] values)
      {
            StringBuilder result = new StringBuilder();
            // A null element gives an empty field, so {"a;b", null, "c"} becomes "a\;b;;c".
            for (int i = 0; i < values.length; i++)
            {
                  if (i != 0)
                        result.append(';');
                  if (values[i] != null)
                        result.append(convertToCSVValue(values[i]));
            }
            return result.toString();
      }

      public static String append(String csv, String value)
      {
            String result = "";
            // Only a null csv starts a new list; an empty csv is non-null, so append("", "x")
            // returns ";x" with an empty first field.
            if (csv != null)
                  result = csv + ";";
            result = result + convertToCSVValue(value);
            return result;
      }

      public static String[] decodeString(String csv)
      {
            try
            {
                  return decodeString(csv, ";");
            }
            catch (CSVManagerException e)
            {
            }
            return null;
      }

      public static String[] decodeString(String csv, String separator)
      {
            try
            {
                  // An empty input gives no fields. Any other input gives at least one field,
                  // because the text after the last separator is always added.
                  if (csv.length() == 0)
                        return new String[0];
                  Vector values = new Vector();
                  int start = 0;
                  int pos = csv.indexOf(separator);
                  // collects the pieces of a value whose separators were escaped with a backslash
                  String escapedPart = "";
                  for (; pos >= 0; pos = csv.indexOf(separator, pos + 1))
                  {
                        // A separator preceded by a backslash drops the backslash and carries the
                        // text, including the separator, into escapedPart. For "a\;b;c",
                        // escapedPart becomes "a;", then the field "a;b" is added, and finally
                        // "c".
                        if ((pos != 0) && (csv.charAt(pos - 1) == '\\'))
                        {
                              escapedPart = escapedPart + csv.substring(start, pos - 1) + separator;
                        }
                        else
                        {
                              values.addElement(escapedPart + csv.substring(start, pos));
                              escapedPart = "";
                        }
                        // Setting start one past pos steps over a one-character separator such as
                        // the default ';'.
                        start = pos + 1;
                  }
                  values.addElement(escapedPart + csv.substring(start, csv.length()));
                  String[] result = new String[values.size()];
                  values.copyInto(result);
                  return result;
            }
            catch (CSVManagerException e)
            {
            }
            return null;
      }

      // escapes every ';' with a preceding backslash
      private static String convertToCSVValue(String value)
      {
            try
            {
                  if (value == null)
                        return null;
                  StringBuilder escaped = new StringBuilder();
                  int start = 0;
                  for (int pos = value.indexOf(";"); pos >= 0; pos = value.indexOf(";", pos + 1))
                  {
                        escaped.append(value.substring(start, pos));
                        escaped.append("\\");
                        // Keep start at the ';' so it is copied after the inserted backslash.
                        start = pos;
                  }
                  escaped.append(value.substring(start, value.length()));
                  value = escaped.toString();
                  // A trailing backslash would escape the separator that encodeString or append
                  // places after this value, so a space is added and "x\" becomes "x\ ".
                  if (value.endsWith("\\"))
                        value = value + " ";
                  return value;
            }
            catch (CSVManagerException e)
            {
            }
            return null;
      }
}
