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
       * Reads a class-path resource line by line and rejoins the lines with "\r\n", so the result
       * always ends with "\r\n" and original line endings are normalized. Any failure, including a
       * missing resource, returns null unless the boolean asks for an Error instead.
       */
      public static String readTextFileIntoStringWithLinebreak(ClassLoader paramClassLoader, String paramString, boolean paramBoolean)
      {
            ServerLog.append("I", "CLManager.readTextFileIntoStringWithLinebreak: " + paramString);
            try
            {
                  StringBuilder localStringBuilder = new StringBuilder();
                  InputStream localInputStream = paramClassLoader.getResourceAsStream(paramString);
                  // Read the text encoding for each call so a configuration loaded later is picked
                  // up.
                  String systemTextEncoding = getSystemTextEncoding();

                  // A missing resource gives a null stream, which fails here and lands in the
                  // catch below.
                  InputStreamReader localInputStreamReader = new InputStreamReader(localInputStream, systemTextEncoding);
                  BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
                  while (true)
                  {
                        String str = localBufferedReader.readLine();
                        if (str == null)
                              break;
                        localStringBuilder.append(str);
                        localStringBuilder.append('\r');
                        localStringBuilder.append('\n');
                  }
                  return localStringBuilder.toString();
            }
            catch (Exception localException)
            {
                  if (paramBoolean)
                        throw new Error("Could not read file from class loader: " + paramString);
                  return null;
            }
      }

      /**
       * Same reading as above, but keeps the lines without terminators; failure yields an empty
       * array unless the boolean asks for an Error.
       */
      public static String[] readTextFileIntoStrings(ClassLoader paramClassLoader, String paramString, boolean paramBoolean)
      {
            ServerLog.append("I", "CLManager.readTextFileIntoStrings: " + paramString);
            try
            {
                  ArrayList localArrayList = new ArrayList();
                  InputStream localInputStream = paramClassLoader.getResourceAsStream(paramString);
                  String systemTextEncoding = getSystemTextEncoding();

                  InputStreamReader localInputStreamReader = new InputStreamReader(localInputStream, systemTextEncoding);
                  BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
                  while (true)
                  {
                        String str = localBufferedReader.readLine();
                        if (str == null)
                              break;
                        localArrayList.add(str);
                  }
                  String[] arrayOfString = new String[localArrayList.size()];
                  localArrayList.toArray(arrayOfString);
                  return arrayOfString;
            }
            catch (Exception localException)
            {
                  if (paramBoolean)
                        throw new Error("Could not read file from class loader: " + paramString);
                  return new String[0];
            }
      }

      /**
       * Uses the configured encoding when a configuration instance exists, otherwise "UTF-8".
       */
      private static String getSystemTextEncoding()
      {
            try
            {
                  if (CISConfig.getInstance() != null)
                        return CISConfig.getInstance().getTextEncoding();
                  return "UTF-8";
            }
            catch (CLManager$IOException localCLManagerIOException)
            {
            }
            return null;
      }
}
