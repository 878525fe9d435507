/*
 * Copies single files and whole directory trees on the local file system, and deletes directory
 * trees whose paths contain a pattern. doDeepCopy walks the source through doCopyDirectory, which
 * hands each regular file to the File-based doCopyFile. doDeepDelete checks the path first, then
 * removes matching directories bottom-up through doDeleteDir.
 */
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
      public static void doCopyFile(File source, File target)
          throws IOException
      {
            // The target file is created before the streams open. The finally block closes both
            // streams and copies the source's modification time onto the target, even when the
            // copy throws.
            if (!target.exists())
                  target.createNewFile();
            InputStream in = null;
            OutputStream out = null;
            try
            {
                  in = new FileInputStream(source.getAbsolutePath());
                  out = new FileOutputStream(target.getAbsolutePath());
                  byte[] buffer = new byte[2048];
                  int bytesRead;
                  // read returns -1 at end of stream, which ends the loop; each pass writes only
                  // the bytes just read.
                  while ((bytesRead = in.read(buffer)) > 0)
                        out.write(buffer, 0, bytesRead);
            }
            finally
            {
                  if (in != null)
                        in.close();
                  if (out != null)
                        out.close();
                  target.setLastModified(source.lastModified());
            }
      }

      public static void doCopyFile(String sourcePath, String targetPath)
          throws IOException
      {
            try
            {
                  sourcePath = StringMgmt.convertFileSeparators(sourcePath);
                  targetPath = StringMgmt.convertFileSeparators(targetPath);
                  doCopyFile(new File(sourcePath), new File(targetPath));
            }
            catch (DirectoryManagerNullPointerException e)
            {
            }
      }

      public static void doDeepCopy(String sourceDir, String targetDir)
          throws IOException
      {
            try
            {
                  File target = new File(targetDir);
                  File source = new File(sourceDir);
                  // Passing true marks source as the root of the copy.
                  doCopyDirectory(source, target, true);
            }
            catch (DirectoryManagerNullPointerException e)
            {
            }
      }

      public static void doDeepDelete(String dir, String pattern)
          throws IOException
      {
            // A null path or one shorter than ten characters, such as "C:/temp" with seven,
            // returns without deleting anything.
            if ((dir == null) || (dir.length() < 10))
                  return;
            doDeleteDir(dir, pattern);
      }

      // deletes only directories whose path contains the given pattern
      private static void doDeleteDir(String dir, String pattern)
      {
            dir = StringMgmt.convertFileSeparators(dir);
            File dirFile = new File(dir);
            if (!dirFile.exists())
                  return;
            String[] subDirNames = FileManager.getDirectoryNamesOfDirectory(dir);
            // Subdirectories are processed first. Any descendant of a matching directory contains
            // the pattern at the same index, because its path extends the parent's, so it is
            // already removed before the parent is emptied.
            for (int i = 0; i < subDirNames.length; i++)
                  doDeleteDir(dir + "/" + subDirNames[i], pattern);
            // indexOf must be above zero, so a pattern found only at the very start of the path
            // does not match. A file that cannot be deleted stops the walk with an Error.
            if ((dir != null) && (dir.indexOf(pattern) > 0))
            {
                  File[] files = FileManager.getFilesOfDirectory(dir, null);
                  for (int i = 0; i < files.length; i++)
                        if (!files[i].delete()) {
                           throw new Error("Could not delete file " + files[i].getAbsolutePath());}
                  dirFile.delete();
            }
      }

      // a "nat" directory directly below the source root is not copied
      private static void doCopyDirectory(File sourceDir, File targetDir, boolean topLevel)
          throws IOException
      {
            // mkdir creates only the last path element, so the target's parent must already exist;
            // listFiles needs sourceDir to be a directory.
            if (!targetDir.exists())
                  targetDir.mkdir();
            for (File sourceFile : sourceDir.listFiles())
            {
                  File targetFile = new File(targetDir, sourceFile.getName());
                  if (sourceFile.isDirectory())
                  {
                        if ((topLevel) &&
                              ("nat".equalsIgnoreCase(sourceFile.getName())))
                              continue;
                        // Recursive calls pass false, so "nat" directories further down are
                        // copied.
                        doCopyDirectory(sourceFile, targetFile, false);
                  }
                  else
                  {
                        doCopyFile(sourceFile, targetFile);
                  }
            }
      }
}
