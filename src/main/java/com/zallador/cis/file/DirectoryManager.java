package com.zallador.cis.file;

import com.zallador.cis.util.StringMgmt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryManager
{
      /**
       * Creates the target if needed, copies in 2048-byte chunks and then sets the target's
       * modification time to the source's. The finally block closes both streams and copies the
       * time even when the copy fails.
       */
      public static void doCopyFile(File paramFile1, File paramFile2)
          throws IOException
      {
            if (!paramFile2.exists())
                  paramFile2.createNewFile();
            InputStream localFileInputStream = null;
            OutputStream localFileOutputStream = null;
            try
            {
                  localFileInputStream = new FileInputStream(paramFile1.getAbsolutePath());
                  localFileOutputStream = new FileOutputStream(paramFile2.getAbsolutePath());
                  byte[] arrayOfByte = new byte[2048];
                  int i;
                  // read returns -1 at end of stream; 0 does not occur for a non-empty buffer, so
                  // "> 0" also ends the loop.
                  while ((i = localFileInputStream.read(arrayOfByte)) > 0)
                        localFileOutputStream.write(arrayOfByte, 0, i);
            }
            finally
            {
                  if (localFileInputStream != null)
                        localFileInputStream.close();
                  if (localFileOutputStream != null)
                        localFileOutputStream.close();
                  paramFile2.setLastModified(paramFile1.lastModified());
            }
      }

      /**
       * Normalizes the file separators in both paths before copying.
       */
      public static void doCopyFile(String paramString1, String paramString2)
          throws IOException
      {
            try
            {
                  paramString1 = StringMgmt.convertFileSeparators(paramString1);
                  paramString2 = StringMgmt.convertFileSeparators(paramString2);
                  File localFile1 = new File(paramString1);
                  File localFile2 = new File(paramString2);
                  doCopyFile(localFile1, localFile2);
            }
            catch (DirectoryManager$NullPointerException localDirectoryManagerNullException)
            {
            }
      }

      /**
       * The first argument is the source and the second the target.
       */
      public static void doDeepCopy(String paramString1, String paramString2)
          throws IOException
      {
            try
            {
                  File localFile1 = new File(paramString2);
                  File localFile2 = new File(paramString1);
                  File localFile3 = localFile1;
                  doCopyDirectory(localFile2, localFile3, true);
            }
            catch (DirectoryManager$NullPointerException localDirectoryManagerNullException)
            {
            }
      }

      /**
       * Paths shorter than 10 characters are ignored as a guard against deleting a root or other
       * short top-level directory.
       */
      public static void doDeepDelete(String paramString1, String paramString2)
          throws IOException
      {
            if ((paramString1 == null) || (paramString1.length() < 10))
                  return;
            doDeleteDir(paramString1, paramString2);
      }

      // deletes only directories whose path contains the given pattern
      private static void doDeleteDir(String paramString1, String paramString2)
      {
            // Children are handled first so that a matching directory is empty of subdirectories
            // before its own delete.
            paramString1 = StringMgmt.convertFileSeparators(paramString1);
            File localFile = new File(paramString1);
            if (!localFile.exists())
                  return;
            String[] arrayOfString = FileManager.getDirectoryNamesOfDirectory(paramString1);
            for (int i = 0; i < arrayOfString.length; i++)
                  doDeleteDir(paramString1 + "/" + arrayOfString[i], paramString2);
            // Uses "> 0", so a match at index 0 does not count; a non-matching parent is kept even
            // when its children were removed.
            if ((paramString1 != null) && (paramString1.indexOf(paramString2) > 0))
            {
                  File[] arrayOfFile = FileManager.getFilesOfDirectory(paramString1, null);
                  for (int i = 0; i < arrayOfFile.length; i++)
                        if (!arrayOfFile[i].delete()) {
                           throw new Error("Could not delete file " + arrayOfFile[i].getAbsolutePath());}
                  // The return value is ignored; the directory remains if anything is still in it.
                  localFile.delete();
            }
      }

      // a "nat" directory directly below the source root is not copied
      private static void doCopyDirectory(File paramFile1, File paramFile2, boolean paramBoolean)
          throws IOException
      {
            // mkdir creates only the last level, so the target's parent must already exist.
            if (!paramFile2.exists())
                  paramFile2.mkdir();
            // listFiles returns null when the source is not a readable directory, which makes this
            // loop throw.
            for (File localFile3 : paramFile1.listFiles())
            {
                  String str = localFile3.getName();
                  File localFile2 = new File(paramFile2, str);
                  if (localFile3.isDirectory())
                  {
                        // Only the top call passes true, so deeper "nat" directories are still
                        // copied.
                        if ((paramBoolean) &&
                              ("nat".equalsIgnoreCase(localFile3.getName())))
                              continue;
                        doCopyDirectory(localFile3, localFile2, false);
                  }
                  else
                  {
                        doCopyFile(localFile3, localFile2);
                  }
            }
      }
}
