package com.zallador.cis.file;

import com.zallador.cis.server.CISConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

/**
 * Reads, writes and lists files of the file system. Text files are read and written in the
 * configured text encoding (see CISConfig); the ...DEFENCODING methods use the platform encoding
 * and the ...UTF methods UTF-8.
 * Where a method takes a boolean "bTrace", a failure raises an Error if it is true and returns an
 * empty result otherwise.
 */
public class FileManager
{
	/**
	 * This charset name is used for the ...UTF methods and as the fallback when no configured
	 * encoding exists.
	 */
	private static final String UTF8 = "UTF-8";

	//
	// Checking and listing
	//

	public static boolean checkIfFileExists(String fileName)
	{
		if (fileName == null)
			return false;
		return new File(fileName).exists();
	}

	/**
	 * File.lastModified gives 0 for a missing file, so 0 cannot be told apart from a read failure.
	 */
	public static long lastModified(String fileName)
	{
		return new File(fileName).lastModified();
	}

	/**
	 * Names of the files (not directories) of a directory whose names end with the extension,
	 * sorted by name. A null extension takes all files; a missing directory gives an empty array.
	 */
	public static String[] getFileNamesOfDiretory(String directory, String extension)
	{
		return getFileNamesOfDiretory(directory, extension, false);
	}

	/**
	 * As above; with ignoreCase the extension is compared ignoring upper and lower case.
	 */
	public static String[] getFileNamesOfDiretory(String directory, String extension, boolean ignoreCase)
	{
		File[] files = getFilesOfDirectory(directory, extension, ignoreCase);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getName();
		return names;
	}

	public static File[] getFilesOfDirectory(String directory, String extension)
	{
		return getFilesOfDirectory(directory, extension, false);
	}

	private static File[] getFilesOfDirectory(String directory, String extension, boolean ignoreCase)
	{
		File[] all = listSorted(directory);
		Vector result = new Vector();
		for (int i = 0; i < all.length; i++)
		{
			if (!all[i].isFile())
				continue;
			String name = all[i].getName();
			if (extension != null)
			{
				if (ignoreCase)
				{
					// Example: ".CSV" with ignoreCase matches "a.csv"; without ignoreCase only
					// names ending exactly in ".CSV" match.
					if (!name.toLowerCase().endsWith(extension.toLowerCase()))
						continue;
				}
				else if (!name.endsWith(extension))
					continue;
			}
			result.addElement(all[i]);
		}
		File[] files = new File[result.size()];
		result.copyInto(files);
		return files;
	}

	/**
	 * Names of the subdirectories of a directory, sorted by name.
	 */
	public static String[] getDirectoryNamesOfDirectory(String directory)
	{
		File[] dirs = getDirectoriesOfDirectory(directory);
		String[] names = new String[dirs.length];
		for (int i = 0; i < dirs.length; i++)
			names[i] = dirs[i].getName();
		return names;
	}

	public static File[] getDirectoriesOfDirectory(String directory)
	{
		File[] all = listSorted(directory);
		Vector result = new Vector();
		for (int i = 0; i < all.length; i++)
			if (all[i].isDirectory())
				result.addElement(all[i]);
		File[] dirs = new File[result.size()];
		result.copyInto(dirs);
		return dirs;
	}

	//
	// Directories
	//

	/**
	 * Creates the directory and its parents if needed; true if the directory exists afterwards.
	 */
	public static boolean ensureThatDirectoryExists(String directory)
	{
		File dir = new File(directory);
		if (!dir.exists())
			dir.mkdirs();
		// This checks isDirectory rather than the result of mkdirs, so an existing directory gives
		// true and an existing plain file with that name gives false.
		return dir.isDirectory();
	}

	public static void createDirectory(String directory)
	{
		ensureThatDirectoryExists(directory);
	}

	/**
	 * Removes a directory together with everything in it.
	 */
	public static void removeDirectory(String directory)
	{
		deleteRecursively(new File(directory));
	}

	//
	// Removing, renaming, copying
	//

	/**
	 * Deletes a file; a missing file is no failure.
	 */
	public static void deleteFile(String fileName)
	{
		// The result of delete is ignored, so a file that cannot be deleted is silent too.
		new File(fileName).delete();
	}

	public static void removeFile(String fileName)
	{
		deleteFile(fileName);
	}

	public static void rename(String fileName, String newFileName)
	{
		// renameTo reports failure only by returning false, and this turns that into an Error.
		if (!new File(fileName).renameTo(new File(newFileName)))
			throw new Error("Could not rename " + fileName + " to " + newFileName);
	}

	public static void copyTextFile(String source, String target)
	{
		// The read uses bTrace true, so a missing source raises an Error before the target is
		// touched.
		writeStringIntoTextFile(target, readTextFileIntoString(source, true));
	}

	public static void copyBinaryFile(String source, String target)
	{
		writeFileIntoByteArray(target, readFileIntoByteArray(source, true), true);
	}

	//
	// Reading
	//

	/**
	 * The whole file as it is, or null if it cannot be read.
	 */
	public static String readTextFileIntoString(String fileName)
	{
		return readTextFileIntoString(fileName, false);
	}

	public static String readTextFileIntoString(String fileName, boolean bTrace)
	{
		return readText(fileName, getSystemTextEncoding(), bTrace);
	}

	public static String readTextFileIntoStringDEFENCODING(String fileName)
	{
		return readText(fileName, Charset.defaultCharset().name(), false);
	}

	public static String readTextFileIntoStringUTF8(String fileName)
	{
		return readText(fileName, UTF8, false);
	}

	/**
	 * The lines of the file, each one ended by CR LF; an Error if it cannot be read.
	 */
	public static String readTextFileIntoStringWithLinebreak(String fileName)
	{
		// readLines is called with bTrace false so that this method raises its own Error on a null
		// result.
		String[] lines = readLines(fileName, getSystemTextEncoding(), false);
		if (lines == null)
			throw new Error("Could not read file " + fileName);
		return joinLines(lines);
	}

	public static String readTextFileIntoStringWithLinebreakDEFENCODING(String fileName)
	{
		// There is no null check here; an unreadable file makes joinLines return null.
		return joinLines(readLines(fileName, Charset.defaultCharset().name(), false));
	}

	/**
	 * One string per line, without line terminators.
	 */
	public static String[] readTextFileIntoStrings(String fileName, boolean bTrace)
	{
		String[] lines = readLines(fileName, getSystemTextEncoding(), bTrace);
		// When bTrace is false, an unreadable file gives the same empty array as an empty file.
		return (lines == null) ? new String[0] : lines;
	}

	public static String[] readTextFileIntoStringsDEFENCODING(String fileName, boolean bTrace)
	{
		String[] lines = readLines(fileName, Charset.defaultCharset().name(), bTrace);
		return (lines == null) ? new String[0] : lines;
	}

	public static byte[] readFileIntoByteArray(String fileName, boolean bTrace)
	{
		try
		{
			return Files.readAllBytes(new File(fileName).toPath());
		}
		catch (Exception ex)
		{
			if (bTrace)
				throw new Error("Could not read file " + fileName);
			// An empty array on failure cannot be told apart from an empty file.
			return new byte[0];
		}
	}

	//
	// Writing
	//

	public static void writeStringIntoTextFile(String fileName, String text)
	{
		writeText(fileName, text, getSystemTextEncoding(), false);
	}

	public static void writeStringIntoTextFileUTF8(String fileName, String text)
	{
		writeText(fileName, text, UTF8, false);
	}

	/**
	 * Writes each string as one line, ended by CR LF.
	 */
	public static void writeStringsIntoTextFile(String fileName, String[] lines)
	{
		writeText(fileName, joinLines(lines), getSystemTextEncoding(), false);
	}

	public static void writeStringsIntoTextFileDEFENCODING(String fileName, String[] lines)
	{
		writeText(fileName, joinLines(lines), Charset.defaultCharset().name(), false);
	}

	/**
	 * Adds the text at the end of the file; the file is created if it does not exist.
	 */
	public static void appendTextToTextFile(String fileName, String text, boolean bTrace)
	{
		try
		{
			// writeText turns every failure into an Error, and that Error is rethrown here only
			// when bTrace is true.
			writeText(fileName, text, getSystemTextEncoding(), true);
		}
		catch (Error e)
		{
			if (bTrace)
				throw e;
		}
	}

	/**
	 * Writes content into fileName and replaces whatever the file held before.
	 */
	public static void writeFileIntoByteArray(String fileName, byte[] content, boolean bTrace)
	{
		OutputStream os = null;
		try
		{
			os = new FileOutputStream(fileName);
			os.write(content);
		}
		catch (Exception ex)
		{
			if (bTrace)
				throw new Error("Could not write file " + fileName);
		}
		finally
		{
			close(os);
		}
	}

	//
	// Private
	//

	private static String readText(String fileName, String encoding, boolean bTrace)
	{
		try
		{
			// An unknown encoding name throws here and is handled like a read failure; malformed
			// bytes are replaced by the String constructor, not reported.
			return new String(Files.readAllBytes(new File(fileName).toPath()), encoding);
		}
		catch (Exception ex)
		{
			if (bTrace)
				throw new Error("Could not read file " + fileName);
			return null;
		}
	}

	private static String[] readLines(String fileName, String encoding, boolean bTrace)
	{
		String text = readText(fileName, encoding, bTrace);
		if (text == null)
			return null;
		try
		{
			// readLine accepts LF, CR or CR LF and drops them, so a final line break does not add
			// an empty last line.
			BufferedReader reader = new BufferedReader(new StringReader(text));
			Vector lines = new Vector();
			String line;
			while ((line = reader.readLine()) != null)
				lines.addElement(line);
			String[] result = new String[lines.size()];
			lines.copyInto(result);
			return result;
		}
		catch (IOException ex)
		{
			return null;
		}
	}

	private static void writeText(String fileName, String text, String encoding, boolean append)
	{
		Writer writer = null;
		try
		{
			writer = new OutputStreamWriter(new FileOutputStream(fileName, append), encoding);
			if (text != null)
				writer.write(text);
		}
		catch (Exception ex)
		{
			// The Error is thrown for every failure, whatever the caller wants;
			// appendTextToTextFile decides afterwards whether to pass it on.
			throw new Error("Could not write file " + fileName);
		}
		finally
		{
			// Closing the writer flushes its buffered output into the file.
			close(writer);
		}
	}

	private static String joinLines(String[] lines)
	{
		if (lines == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.length; i++)
		{
			// A null entry becomes an empty line that still gets its break; {"a", null} gives
			// "a\r\n\r\n".
			if (lines[i] != null)
				sb.append(lines[i]);
			sb.append("\r\n");
		}
		return sb.toString();
	}

	private static File[] listSorted(String directory)
	{
		// listFiles returns null for a path that is not a directory or cannot be read, and that is
		// mapped to an empty array.
		File[] files = (directory == null) ? null : new File(directory).listFiles();
		if (files == null)
			return new File[0];
		// File.compareTo compares the pathnames, so whether case matters in the order depends on
		// the platform.
		Arrays.sort(files);
		return files;
	}

	private static void deleteRecursively(File file)
	{
		// listFiles returns null for a plain file, which ends the recursion; children go first
		// because only an empty directory can be deleted.
		File[] children = file.listFiles();
		if (children != null)
			for (int i = 0; i < children.length; i++)
				deleteRecursively(children[i]);
		// A failed delete is ignored, so removeDirectory reports nothing.
		file.delete();
	}

	private static void close(java.io.Closeable closeable)
	{
		try
		{
			if (closeable != null)
				closeable.close();
		}
		catch (IOException e)
		{
			//NOP
		}
	}

	/**
	 * Uses the configured encoding when a configuration instance exists, otherwise "UTF-8".
	 */
	private static String getSystemTextEncoding()
	{
		if ((CISConfig.getInstance() != null) && (CISConfig.getInstance().getTextEncoding() != null))
			return CISConfig.getInstance().getTextEncoding();
		return UTF8;
	}
}
