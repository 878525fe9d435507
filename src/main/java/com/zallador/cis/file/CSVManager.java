package com.zallador.cis.file;

import java.util.Vector;

public class CSVManager
{
      /**
       * Joins values with ';', escaping each one; a null entry leaves an empty field, so {"a",
       * null, "b;c"} becomes "a;;b\;c".
       */
      public static String encodeString(String[] paramArrayOfString)
      {
            StringBuilder localStringBuilder1 = new StringBuilder();
            for (int i = 0; i < paramArrayOfString.length; i++)
            {
                  if (i != 0)
                        localStringBuilder1.append(';');
                  if (paramArrayOfString[i] != null)
                        localStringBuilder1.append(convertToCSVValue(paramArrayOfString[i]));
            }
            return localStringBuilder1.toString();
      }

      /**
       * Appends one escaped value; a null list starts a new one without a leading separator.
       */
      public static String append(String paramString1, String paramString2)
      {
            String str = "";
            if (paramString1 != null)
                  str = paramString1 + ";";
            str = str + convertToCSVValue(paramString2);
            return str;
      }

      public static String[] decodeString(String paramString)
      {
            try
            {
                  return decodeString(paramString, ";");
            }
            catch (CSVManager$Exception localCSVManagerException)
            {
            }
            return null;
      }

      /**
       * Splits on the separator, except where a backslash precedes it; that backslash is dropped
       * and the separator kept, so "a\;b;c" becomes {"a;b", "c"}. An empty input gives an empty
       * array, and a trailing separator gives a final empty element.
       */
      public static String[] decodeString(String paramString1, String paramString2)
      {
            try
            {
                  if (paramString1.length() == 0)
                        return new String[0];
                  Vector localVector = new Vector();
                  int i = 0;
                  int j = paramString1.indexOf(paramString2);
                  // collects the pieces of a value whose separators were escaped with a backslash
                  String str = "";
                  for (; j >= 0; j = paramString1.indexOf(paramString2, j + 1))
                  {
                        if ((j != 0) && (paramString1.charAt(j - 1) == '\\'))
                        {
                              str = str + paramString1.substring(i, j - 1) + paramString2;
                        }
                        else
                        {
                              localVector.addElement(str + paramString1.substring(i, j));
                              str = "";
                        }
                        // Advancing by one assumes a one-character separator.
                        i = j + 1;
                  }
                  localVector.addElement(str + paramString1.substring(i, paramString1.length()));
                  String[] arrayOfString = new String[localVector.size()];
                  localVector.copyInto(arrayOfString);
                  return arrayOfString;
            }
            catch (CSVManager$Exception localCSVManagerException)
            {
            }
            return null;
      }

      // escapes every ';' with a preceding backslash
      private static String convertToCSVValue(String paramString)
      {
            try
            {
                  if (paramString == null)
                        return null;
                  StringBuilder localStringBuilder = new StringBuilder();
                  int i = 0;
                  for (int j = paramString.indexOf(";"); j >= 0; j = paramString.indexOf(";", j + 1))
                  {
                        localStringBuilder.append(paramString.substring(i, j));
                        localStringBuilder.append("\\");
                        // Keep i at the ';' so it is copied after the inserted backslash.
                        i = j;
                  }
                  localStringBuilder.append(paramString.substring(i, paramString.length()));
                  paramString = localStringBuilder.toString();
                  // A trailing backslash would escape the following separator once joined, so a
                  // space is appended; decoding keeps that space.
                  if (paramString.endsWith("\\"))
                        paramString = paramString + " ";
                  return paramString;
            }
            catch (CSVManager$Exception localCSVManagerException)
            {
            }
            return null;
      }
}
