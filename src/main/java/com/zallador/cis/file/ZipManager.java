package com.zallador.cis.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * All sorts of activities on ZIP files
 *
 */
public class ZipManager {

	private static final int BUFFER_SIZE = 4096;
	
	/**
	 * Only the last level of destDirectory is created here, and a failed mkdir is not checked.
	 */
	public static void unzipZipFile(String filePath, String destDirectory) throws Exception {
		File destDir = new File(destDirectory);
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(filePath));
		ZipEntry entry = zipIn.getNextEntry();
		
		while (entry != null) {
			
			String filePath2 = destDirectory + File.separator + entry.getName();
			// reject entries that would end up outside of the destination directory
			String destPath = destDir.getCanonicalPath();
			String entryPath = new File(filePath2).getCanonicalPath();
			// Comparing canonical paths catches "../" entries and links, and appending the
			// separator stops a sibling such as "/out2" from matching "/out".
			if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
				// The stream is closed before throwing, so that a rejected archive does not leave
				// the file open.
				zipIn.close();
				throw new IOException("Zip entry outside of target directory: " + entry.getName());
			}
			if (!entry.isDirectory()) {
				new File(filePath2).getParentFile().mkdirs();
				extractFile(zipIn, filePath2);
			} else {
				// Directory and file entries create their missing parent directories.
				File dir = new File(filePath2);
				dir.mkdirs();
			}
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
			
		}
		zipIn.close();
	}

	/**
	 * Extracts a zip entry (file entry) to given destination
	 * @param zipIn
	 * @param destination
	 * @throws IOException
	 */
	private static void extractFile(ZipInputStream zipIn, String destination) throws IOException {
		// An existing file at the destination is overwritten. The stream is not closed if a read
		// or write throws.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destination));
		byte[] bytesIn = new byte[BUFFER_SIZE];
		int read = 0;
		// read returns -1 at the end of the current entry, not of the whole archive, so this
		// copies exactly one entry.
		while ((read = zipIn.read(bytesIn))!= -1) {
			bos.write(bytesIn, 0, read);
		}
		bos.close();
	}

	public static class ZipFailure extends RuntimeException { }

}
