/*
 * Loads text resources through a caller-supplied ClassLoader, either as one string with CRLF after
 * every line or as an array of lines. Both readers log the resource name first. They decode with
 * the encoding from CISConfig when an instance exists and fall back to UTF-8. When throwOnError is
 * set, any exception becomes an Error; otherwise the single-string reader returns null and the
 * array reader returns an empty array.
 */
package com.zallador.cis.file;

import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.ServerLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CLManager
{
      /**
       * readLine strips any \n, \r or \r\n terminator, and CRLF is then appended after each line,
       * including the last, so a resource holding "a\nb" yields "a\r\nb\r\n", and an empty
       * resource yields an empty string.
       */
      public static String readTextFileIntoStringWithLinebreak(ClassLoader classLoader, String resourceName, boolean throwOnError)
      {
            ServerLog.append("I", "CLManager.readTextFileIntoStringWithLinebreak: " + resourceName);
            try
            {
                  StringBuilder content = new StringBuilder();
                  // getResourceAsStream returns null for a missing resource, and InputStreamReader
                  // throws on a null stream, so a missing resource ends in the catch block.
                  InputStream in = classLoader.getResourceAsStream(resourceName);
                  String systemTextEncoding = getSystemTextEncoding();

                  InputStreamReader reader = new InputStreamReader(in, systemTextEncoding);
                  BufferedReader bufferedReader = new BufferedReader(reader);
                  while (true)
                  {
                        String line = bufferedReader.readLine();
                        if (line == null)
                              break;
                        content.append(line);
                        content.append('\r');
                        content.append('\n');
                  }
                  return content.toString();
            }
            catch (Exception e)
            {
                  if (throwOnError)
                        throw new Error("Could not read file from class loader: " + resourceName);
                  return null;
            }
      }

      public static String[] readTextFileIntoStrings(ClassLoader classLoader, String resourceName, boolean throwOnError)
      {
            ServerLog.append("I", "CLManager.readTextFileIntoStrings: " + resourceName);
            try
            {
                  ArrayList lines = new ArrayList();
                  InputStream in = classLoader.getResourceAsStream(resourceName);
                  String systemTextEncoding = getSystemTextEncoding();

                  InputStreamReader reader = new InputStreamReader(in, systemTextEncoding);
                  BufferedReader bufferedReader = new BufferedReader(reader);
                  while (true)
                  {
                        String line = bufferedReader.readLine();
                        if (line == null)
                              break;
                        // Lines are stored without terminators, so a resource holding "a\r\nb"
                        // gives {"a", "b"}.
                        lines.add(line);
                  }
                  String[] result = new String[lines.size()];
                  lines.toArray(result);
                  return result;
            }
            catch (Exception e)
            {
                  if (throwOnError)
                        throw new Error("Could not read file from class loader: " + resourceName);
                  return new String[0];
            }
      }

      private static String getSystemTextEncoding()
      {
            try
            {
                  // The CISConfig encoding is used once an instance exists; before that, text is
                  // read as UTF-8.
                  if (CISConfig.getInstance() != null)
                        return CISConfig.getInstance().getTextEncoding();
                  return "UTF-8";
            }
            catch (CLManagerIOException e)
            {
            }
            return null;
      }
}
