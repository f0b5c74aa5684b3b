/*
 * Builds token-to-value maps and applies them to text and to file trees. The
 * createReplacementProperties overloads turn each name into a token by wrapping it in optional
 * start and end delimiters. addBaseReplacementProperties adds fixed tokens for separators and
 * special characters. replace(String, ...) applies a map pass after pass until the text stops
 * changing. The file and directory variants read each file, run it through that method, and write
 * the result to a parallel destination.
 */
package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class ReplacementHelper
{

	/**
	 * A null delimiter is simply left out. For example, key HOME with start "${" and end "}" gives
	 * the token "${HOME}". Values are stored unchanged, and keys are StringBuilder objects that
	 * replace reads through toString.
	 */
	public static Properties createReplacementProperties(
		Properties originalProperties, String startOfToken, String endOfToken)
	{

		Properties result = new Properties();

		Set<Map.Entry<Object, Object>> entrySet = originalProperties.entrySet();
		Iterator<Map.Entry<Object, Object>> iter = entrySet.iterator();
		Map.Entry<Object, Object> current = null;
		StringBuilder token = null;
		while (iter.hasNext())
		{
			current = iter.next();
			token = new StringBuilder();
			if (startOfToken != null)
			{
				token.append(startOfToken);
			}
			token.append(current.getKey());
			if (endOfToken != null)
			{
				token.append(endOfToken);
			}
			result.put(token, current.getValue());
		}

		return result;
	}

	/**
	 * Properties with a null name or a null value are skipped, so they produce no token.
	 */
	public static Properties createReplacementProperties(
		PropertyBundle originalProperties, String startOfToken,
		String endOfToken)
	{

		Properties result = new Properties();

		Iterator<Property> iter = originalProperties.iterator();
		Property current = null;
		String name = null;
		String value = null;
		StringBuilder token = null;
		while (iter.hasNext())
		{
			current = iter.next();
			name = current.getName();
			value = current.getValue();
			if ((name != null) && (value != null))
			{
				token = new StringBuilder();
				if (startOfToken != null)
				{
					token.append(startOfToken);
				}
				token.append(name);
				if (endOfToken != null)
				{
					token.append(endOfToken);
				}
				result.put(token, value);
			}
		}

		return result;
	}

	/**
	 * The given map is changed in place and returned. Both slash tokens map to the file separator,
	 * and both colon and semicolon tokens map to the path separator.
	 */
	public static Properties addBaseReplacementProperties(Properties replacements)
	{

		// Add some replacement tokens for special characters.
		//
		replacements.put("$/$", SystemProperties.getFileSeparator());
		replacements.put("$\\$", SystemProperties.getFileSeparator());
		replacements.put("$:$", SystemProperties.getPathSeparator());
		replacements.put("$;$", SystemProperties.getPathSeparator());
		replacements.put("$COMMA$", ",");
		replacements.put("$DOLLAR$", "$");
		replacements.put("$EMPTY_STRING$", "");
		replacements.put("$NULL$", "");

		return replacements;
	}

	/**
	 * Each pass applies every entry in map iteration order. The loop stops after a pass that
	 * leaves the text unchanged, so tokens produced by values are expanded too. For example, with
	 * ${A}=${B} and ${B}=x, the text "${A}" ends as "x" in at most three passes. With isRegex,
	 * keys are patterns and values follow String.replaceAll replacement syntax. Null data returns
	 * null, and empty tokens are ignored.
	 */
	public static String replace(String data, Properties replacements,
		boolean isRegex)
	{

		String result = data;
		if (result != null)
		{
			Set<Map.Entry<Object, Object>> entries = replacements.entrySet();
			boolean changeWasMade = false;
			Iterator<Map.Entry<Object, Object>> entriesIter = null;
	
			String oldResult = null;
			String token;
			String value;
			Map.Entry<Object, Object> entry;
	
			// Repeat until no further replacement changes the data.
			do
			{
	
				oldResult = result;
	
				entriesIter = entries.iterator();
				while ((result != null) && entriesIter.hasNext())
				{
					entry = entriesIter.next();
					token = entry.getKey().toString();
					value = entry.getValue().toString();
	
					if ((token != null) && !token.equals(""))
					{
						if (isRegex)
						{
							result = result.replaceAll(token, value);
						}
						else
						{
							result = ParsingHelper.replaceAll(result, token, value);
						}
					}
	
				}
	
				// The pass is compared with the text as it was before that pass. Only a difference
				// causes another pass.
				if ((result != null) && !result.equals(oldResult))
				{
					changeWasMade = true;
				}
				else
				{
					changeWasMade = false;
				}
	
				oldResult = result;
			}
			while (changeWasMade);
		}

		return result;
	}

	/**
	 * The whole source file is read into memory. The destination is written even when no token
	 * matched.
	 */
	public static void replace(File sourceFile, File destinationFile,
		Properties replacements, boolean isRegex) throws IOException
	{

		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(sourceFile);
			String data = FileHelper.readStreamAsString(fis);

			String result = replace(data, replacements, isRegex);

			FileHelper.writeStringToFile(result, destinationFile);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Throwable t)
				{
				}
			}
		}
	}

	/**
	 * Mirrors the source tree under the destination, creating directories as needed. Files and
	 * subdirectories keep their names, and every file passes through replace.
	 */
	public static void replaceInAllFiles(File sourceDirectory,
		File destinationDirectory, Properties replacements, boolean isRegex)
		throws IOException
	{

		if (sourceDirectory == null)
		{
			throw new IllegalArgumentException(
				"Source directory cannot be null");
		}
		else if (!sourceDirectory.isDirectory())
		{
			throw new IllegalArgumentException(
				"Source needs to be a directory");
		}
		if (destinationDirectory == null)
		{
			throw new IllegalArgumentException(
				"Destination directory cannot be null");
		}

		FileHelper.createDirectory(destinationDirectory);

		// listFiles returns null on an I/O error, in which case nothing is copied.
		File[] children = sourceDirectory.listFiles();
		if (children != null)
		{
			File destination;
			for (int i = 0; i < children.length; i++)
			{
				destination = new File(destinationDirectory,
					children[i].getName());
				if (children[i].isDirectory())
				{
					replaceInAllFiles(children[i], destination, replacements,
						isRegex);
				}
				else
				{
					replace(children[i], destination, replacements, isRegex);
				}
			}
		}
	}

	private ReplacementHelper()
	{
	}
}
