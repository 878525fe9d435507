package com.zallador.cis.server.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Creates hash codes of file contents, so files can be compared without reading both of them.
 */
public class FileHashCodeUtil
{
	/**
	 * Returns the hash code of the file's content as hex string.
	 */
	public static String createHash(String fileName)
	{
		try
		{
			// Reads the whole file into memory; an IOException, for example for a missing file, is
			// rethrown wrapped in DelegateError.
			return createHash(Files.readAllBytes(new File(fileName).toPath()));
		}
		catch (java.io.IOException e)
		{
			throw new DelegateError(e);
		}
	}

	/**
	 * Returns true if the file's content differs from the passed content (written as UTF-8).
	 */
	public static boolean hasFileChanged(String fileName, String content)
	{
		// Both sides are hashed the same way, so equal bytes give equal hex strings; a null
		// content throws NullPointerException.
		return !createHash(fileName).equals(createHash(content.getBytes(StandardCharsets.UTF_8)));
	}

	private static String createHash(byte[] data)
	{
		byte[] digest;
		try
		{
			digest = MessageDigest.getInstance("MD5").digest(data);
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new DelegateError(e);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++)
		{
			// OR with 0x100 gives three hex digits and substring(1) keeps the last two, so byte
			// 0x0a becomes "0a", not "a", and every byte adds exactly two characters.
			sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
