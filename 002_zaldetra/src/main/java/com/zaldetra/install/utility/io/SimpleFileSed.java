package com.zaldetra.install.utility.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

/**
 * this class provides sed/ing at the file/stream level.
 *
 * sed/ing means to read a SOURCE text file line by line,
 * and do search/replace text for tag/value pairs.
 *
 * tag/value pairs are given as a simple String array.
 * they should be listed like this:
 * <pre>
 * 	String[] tagValuePairs = {
 *		"@@TAG1@@", "value for TAG1",
 *		"@@TAG2@@", "value for TAG2",
 *		.
 *		.
 *		.
 *		"@@LAST-TAG@@", "value for LAST-TAG"
 * };
 * </pre>
 *
 * the tags are used as regular expressions.
 * metaQuote methods are provided to quote any tags which would be 
 * otherwise interpreted as regular expressions.
 *
 * the values are used as regexp replacement strings, so a
 * "$" + number sequence (e.g. "$1") refers to a subgroup of the tag.
 * backslashes in the values are quoted before use, so they
 * are written out unchanged.
 *
 * the sed/ing can be told where to stop -- the rest of the file
 * is copied unchanged:
 * <ul>
 * <li> regexp  		-- a line which matches a Regular Expression
 * <li> line number	-- a given line-number
 * </ul>
 * either of the values can be set to null or 0, to ignore it.
 *
 */
public class SimpleFileSed
{
		
	/**
	 * ISO-8859-1 maps every byte to one char, so any input survives the read and write round trip
	 * unchanged where no tag matches.
	 */
	public SimpleFileSed()
	{
		this("ISO-8859-1");
	}
	
	public SimpleFileSed(String encoding)
	{
		encoding_ = encoding;
	}
	
	/** keep the temporary copies made when a file is sed/ed in place. */
	public void saveTempFiles()
	{
		removeTempFiles_ = false;
	}
	
	/** delete the temporary copies made when a file is sed/ed in place. */
	public void removeTempFiles()
	{
		removeTempFiles_ = true;
	}
	
	/** This is the main sed/ing method.
	 *  <pre> 
	 *  fromFile:    should be a text file on disk.
	 *               It is assumed to be text of acceptable line length.
	 *  toFile:      may be the same as fromFile, a different file on disk,
	 *               or null to rewrite fromFile in place.
	 *  tagValuePairs: is the String array of tag/value pairs as described above.
	 *  stopPattern: is a regular expression to match the lines at which the 
	 *               processing is to stop, leaving the rest of of the file unchanged.
	 *  stopLine:    is a number of the line on which the processing is to stop,
	 *               leaving the rest of of the file unchanged.
	 *  global:      true => replace all occurrences of the tags with the values
	 *		         false => replace only the first occurrence of the tags with the values
	 *  </pre>
	 */ 
	public boolean fileSed(
		File     fromFile,
		File     toFile,
		String[] tagValuePairs,
		String   stopPattern,
		int      stopLine,
		boolean  global
		) throws SecurityException, IOException
	{
		boolean result = false;
		
		File tofile = toFile;
		boolean keepGoing = true;
		
		checkInputFile(fromFile);
		
		File sourceFile = null;
		File destinationFile = null;
		boolean deleteFromFile = false;
		
		if (tofile == null)
		{
			tofile = fromFile;
		}
		// Sed-ing in place renames the original to a temp name first and then writes the result
		// back under the original name.
		if (isSameFile(fromFile, tofile))
		{
			String tempFileName = makeTempFileName(fromFile.getAbsolutePath() + TEMP_FILE_BASE);
			
			sourceFile = renameFile(fromFile, tempFileName);
			
			if (sourceFile == null)
			{
				// A failed rename makes the method return false without touching the file.
				keepGoing = false;
			}
			else
			{
				checkInputFile(sourceFile);
				
				destinationFile = fromFile;
				
				// the renamed original is deleted afterwards only if temp files are to be removed
				deleteFromFile = removeTempFiles_;
			}
		}
		else
		{
			sourceFile = fromFile;
			destinationFile = tofile;
		}
		
		if (keepGoing)
		{
			FileInputStream fromFileStream = null;			
			FileOutputStream toFileStream = null;			
			
			try
			{
				fromFileStream = new FileInputStream(sourceFile);
				checkOutputFile(destinationFile);
				toFileStream = new FileOutputStream(destinationFile);
				
				if (streamSed(fromFileStream, toFileStream, tagValuePairs, stopPattern, stopLine, global))
				{
					// The temp copy is deleted only when the sed succeeded and the destination
					// exists, so a failed run leaves the original content in the temp file.
					if (deleteFromFile &&
						sourceFile != null && destinationFile != null && destinationFile.exists())
					{
						sourceFile.delete();
					}
					result = true;
				}
			}
			finally 
			{
				if (fromFileStream != null)
				{
					try
					{
						fromFileStream.close();
					}
					catch(Throwable t)
					{
						// discard
					}
				}
				if (toFileStream != null)
				{
					try
					{
						toFileStream.close();
					}
					catch(Throwable t)
					{
						// discard
					}
				}
			}
		}
		
		return(result);
	}
	
	/** The sed/ing method with file names.
	 *  <pre> 
	 *  fromFile:    should be the name of a text file on disk.
	 *               It is assumed to be text of acceptable line length.
	 *  toFile:      may be the same name as fromFile, a different file name
	 *               on disk, or null/empty to rewrite fromFile in place.
	 *  tagValuePairs: is the String array of tag/value pairs as described above.
	 *  stopPattern: is a regular expression to match the lines at which the 
	 *               processing is to stop, leaving the rest of of the file unchanged.
	 *  stopLine:    is a number of the line on which the processing is to stop,
	 *               leaving the rest of of the file unchanged.
	 *  global:      true => replace all occurrences of the tags with the values
	 *		         false => replace only the first occurrence of the tags with the values
	 *  </pre>
	 */ 
	public boolean fileSed(
		String   fromFileName,
		String   toFileName,
		String[] tagValuePairs,
		String   stopPattern,
		int      stopLine,
		boolean  global
		) throws SecurityException, IOException
	{
		File fromFile = new File(fromFileName);
		File toFile = null;
		
		// An empty name counts as null, meaning rewrite in place.
		if (toFileName != null && toFileName.length() != 0)
		{
			toFile = new File(toFileName);
		}
		
		return(fileSed(
			fromFile,
			toFile,
			tagValuePairs,
			stopPattern,
			stopLine,
			global
			));
	}
	
	/** The sed/ing method with file names, with no stop.
	 *  <pre> 
	 *  fromFile:    should be the name of a text file on disk.
	 *               It is assumed to be text of acceptable line length.
	 *  toFile:      may be the same name as fromFile, a different file name
	 *               on disk, or null/empty to rewrite fromFile in place.
	 *  tagValuePairs: is the String array of tag/value pairs as described above.
	 *  global:      true => replace all occurrences of the tags with the values
	 *		         false => replace only the first occurrence of the tags with the values
	 *  </pre>
	 */ 
	public boolean fileSed(
		String   fromFile,
		String   toFile,
		String[] tagValuePairs,
		boolean  global
		) throws IOException
	{
		try
		{
			return(fileSed(
				fromFile,
				toFile,
				tagValuePairs,
				null,
				0,
				global
				));
		}
		catch(SecurityException se)
		{
			// Wrapped so this shorter overload only declares IOException.
			throw(new IOException("SecurityException: " + se));
		}
	}
	
	/** The stream level sed/ing method.
	 *  <pre> 
	 *  inStream:    will come from a disk file, or other source of bytes.
	 *               It is assumed to be text of acceptable line length,
	 *               not binary data.
	 *  outStream:   will be written either on top of inStream, or to a 
	 *               different file or other destinaion.
	 *  tagValuePairs: is the String array of tag/value pairs as described above.
	 *  stopPattern: is a regular expression to match the lines at which the 
	 *               processing is to stop, leaving the rest of of the file unchanged.
	 *  stopLine:    is a number of the line on which the processing is to stop,
	 *               leaving the rest of of the file unchanged.
	 *  global:      true => replace all occurrences of the tags with the values
	 *		         false => replace only the first occurrence of the tags with the values
	 *  </pre>
	 */ 
	public boolean streamSed(
		InputStream inStream,
		OutputStream outStream,
		String[] tagValuePairs,
		String   stopPattern,
		int      stopLine,
		boolean  global
		) throws IOException
	{
		boolean noErrors = true;
		
		// Rounds down to an even count, so a trailing tag without a value is ignored; for example
		// a length of 5 uses 4 entries.
		int tagValueArrayLength = (tagValuePairs.length / 2) * 2;
		
		String line;
		String mqTag;
		String mqValue;
		
		InputStreamReader isr  = null;
		OutputStreamWriter osw = null;
		
		BufferedReader bufferIn  = null;
		BufferedWriter bufferOut = null;
		
		try
		{
			isr = new InputStreamReader(inStream, encoding_);
		    bufferIn = new BufferedReader(isr);
		    
			osw = new OutputStreamWriter(outStream, encoding_);
		    bufferOut = new BufferedWriter(osw);
		    
		    int linesRead = 0;
		    boolean notStopped = true;
		    
			while (noErrors && ((line = bufferIn.readLine()) != null))
			{
				linesRead++;
				
				if (notStopped)
				{
					// The stop line itself and every line after it are copied unchanged; a
					// stopLine of 0 or less disables the line limit.
					if ((stopLine > 0 && linesRead >= stopLine) ||
						(null != stopPattern && line.matches(stopPattern)))
					{
						notStopped = false;
					}
					else
					{
						// Empty lines are passed through without trying any tag.
						if (line.length() > 0)
						{
							for (int x = 0; x < tagValueArrayLength; x += 2)
							{
								// Empty tags and null values are skipped; a null tag throws
								// NullPointerException.
								if (tagValuePairs[x].length() > 0 && null != tagValuePairs[x + 1])
								{
									mqTag = tagValuePairs[x];
									// Only backslashes are quoted, so a "$1" in the value still
									// refers to a group of the tag.
									mqValue = metaQuoteBkSlash(tagValuePairs[x+1]);
									
									if (global)
									{
										line = line.replaceAll(mqTag, mqValue);
									}
									else
									{
										line = line.replaceFirst(mqTag, mqValue);
									}
								}
							}
						}
					}
				}
				
				// Every line, including the last, is written with the platform line separator,
				// whatever separator the input used.
				bufferOut.write(line);
				bufferOut.newLine();
			}
			
			try
			{
				bufferOut.flush();
			}
			catch(IOException ioe)
			{
				// a flush failure means the output is incomplete
				noErrors = false;
			}
		}
		finally
		{
			if (bufferIn != null)
			{
				try
				{
					bufferIn.close();
				}
				catch(Throwable t)
				{
					// discard
				}
			}
			if (isr != null)
			{
				try
				{
					isr.close();
				}
				catch(Throwable t)
				{
					// discard
				}
			}
			if (bufferOut != null)
			{
				try
				{
					bufferOut.close();
				}
				catch(Throwable t)
				{
					// a close failure means the output may be incomplete
					noErrors = false;
				}
			}
			if (osw != null)
			{
				try
				{
					osw.close();
				}
				catch(Throwable t)
				{
					// discard
				}
			}
		}
		
		return(noErrors);
	}
	
	/** a shorcut for metaQuoting the 'special' characters
	 * \ $ ( ) { }
	 *
	 * @see metaQuote
	 */
	public String metaQuoteSpecialChars(String inString)
	{
		return(metaQuote(inString, "\\$(){}" ));
	}
	
	/** a shorcut for metaQuoting only the backslash character
	 *
	 * @see metaQuote
	 */
	public String metaQuoteBkSlash(String inString)
	{
		return(metaQuote(inString, "\\" ));
	}
	
	/** metaQuote all the characters which are listed in the
	 * metaChars string by putting a backslash in front of them.
	 * note that a properly formed regular
	 * expression might not need the bracket quotes, but if 
	 * it does then this character-wise method won't know that.
	 *
	 * the inCharsLength*12/10 value is a best guess 
	 * for the initial capacity of the StringBuilder.
	 */
	public String metaQuote(String inString, String metaChars)
	{
		String result;
		
		if (null == inString ||
			null == metaChars ||
			metaChars.length() == 0
			)
		{
			result = inString;
		}
		else
		{
			char[] inChars  = inString.toCharArray();
			int inCharsLength = inChars.length;
			
			// For example, 100 input chars start with a capacity of 120.
			StringBuilder outString = new StringBuilder((inCharsLength*12)/10);
		
			int ix;
			
			for (ix = 0; ix < inCharsLength; ix++ )
			{
				if (metaChars.indexOf(inChars[ix]) >= 0)
				{
					outString.append('\\');
				}
				outString.append(inChars[ix]);
			}
			
			result = outString.toString();
		}
		
		return(result);
	}
	
	/** 
	 * <pre>
	 * takes the name of a property and turns it into a regexp which
	 * matches a whole "name = value" or "name: value" line,
	 * with any number of spaces.
	 * subgroup 1 captures everything up to the value.
	 * </pre>
	 */
	public String makePropertyRegex(
		String propertyName, 
		boolean emptyOK
		)
	{
		// \\S = actual non-space;
		// * vs. + decides whether an empty value matches
		return("^\\s*(" + propertyName + "\\s*[=:]\\s*)\\S" + (emptyOK?"*":"+") + ".*$");
	}
	
	/**
	 * Matches a "set NAME=value" line in any letter case of "set", as used in Windows batch files.
	 */
	public String makePropertyRegexWindows(
		String propertyName, 
		boolean emptyOK
		)
	{
		// \\S = actual non-space;
		// * vs. + decides whether an empty value matches
		return("^\\s*([sS][eE][tT]\\s+" + propertyName + "\\s*[=:]\\s*)\\S" + (emptyOK ? "*" : "+") + ".*$");
	}
	
	public String makePropertyRegex(
		String propertyName, 
		boolean emptyOK,
		boolean windows
		)
	{
		String result;
		
		if (windows)
		{
			result = makePropertyRegexWindows(propertyName, emptyOK);
		}
		else
		{
			result = makePropertyRegex(propertyName, emptyOK);
		}
		
		return(result);
	}
	
	/**
	 * <pre>
	 * generates the replacement for the value portion
	 * of a property tag/value pair. 
	 * one subgroup is used, the $1, 
	 * for the LHS which was matched and captured,
	 * so the only wrinkle is the doublequotes
	 * for shell file format.
	 * </pre>
	 */
	public String makePropertyValue(
		String propertyValue,
		boolean quote
		)
	{
		String result;
		
		if (quote)
		{
			// Quoting is applied for non-Windows shell files; the value itself is not escaped for
			// the quotes.
			result = "$1\"" + propertyValue + "\"";
		}
		else
		{
			result = "$1" + propertyValue;
		}
		
		return(result);
	}
	
	public String makePropertyValueOS(
		String propertyValue,
		boolean windows
		)
	{
		return(makePropertyValue(propertyValue, !windows));
	}

	/**
	 * <pre>
	 * This is the main type-shielding layer.
	 * if an IOException is thrown here, then the caller must have
	 * passed in some nulls or non-existent or mistyped files.
	 * </pre>
	 */
	
	public File renameFile(String oldName, String newName) throws SecurityException, IOException
	{
		File oldFile = new File(oldName);
		
		return(renameFile(oldFile, newName));
	}
	
	/**
	 * <pre>
	 * This is the main type-shielding layer.
	 * if an IOException is thrown here, then the caller must have
	 * passed in some nulls or non-existent or mistyped files.
	 * returns null if the rename did not succeed.
	 * </pre>
	 */
	
	public File renameFile(File oldFile, String newName) throws SecurityException, IOException
	{
		File result = null;
		
		checkInputFile(oldFile);
		
		if (oldFile != null)
		{
			if (oldFile.exists())
			{
				File newFile = new File(newName);
				
				checkOutputFile(newFile);
				
				// Any existing file at the new name is deleted first, since renameTo may fail onto
				// an existing file.
				newFile.delete();
				
				if (oldFile.renameTo(newFile))
				{
					result = newFile;
				}
			}
		}
		
		return(result);
	}
	
	/**
	 * <pre>
	 * builds a file name from baseName plus a number derived
	 * from the current time, trying up to 100 successive numbers
	 * until one names a file which does not exist yet.
	 * having the result in the same dir as the original file 
	 * is probably the best of all.
	 * </pre>
	 */
	public String makeTempFileName(String baseName)
	{
		// For example, a time of 1234567890123 ms gives 12345678901 % 1000000 = 678901.
		long fileSN = ((new Date().getTime())/100)%1000000;
		long fileSNLimit = fileSN+100;

		for (
			; 
			(fileSN < fileSNLimit) && (new File(baseName + fileSN).exists());
			++fileSN
			)
		{
		}
		
		// If all 100 numbers are taken, the last tried name is returned even though it exists.
		return(baseName + fileSN);
	}
	
	/**
	 * <pre>
	 * compares the canonical paths of both files, falling back to
	 * the absolute paths if a canonical path cannot be determined.
	 * null files are never the same.
	 * </pre>
	 */
	public boolean isSameFile(File inFile1, File inFile2) throws IOException
	{
		boolean result = false;
		
		if (inFile1 != null && inFile2 != null )
		{
			String path1;
			
			try
			{
				path1 = inFile1.getCanonicalPath();
			}
			catch(Throwable t)
			{
				// discard
				path1 = inFile1.getAbsolutePath();
			}
			String path2;
			
			try
			{
				path2 = inFile2.getCanonicalPath();
			}
			catch(Throwable t)
			{
				// discard
				path2 = inFile2.getAbsolutePath();
			}
			result = path1.equals(path2);
		}
		
		return(result);
	}
	
	/**
	 * <pre>
	 * String version of the isSameFile method.
	 * null or empty file names are never the same.
	 * </pre>
	 */
	public boolean isSameFile(String inFileName1, String inFileName2) throws IOException
	{
		boolean result;
		
		if (inFileName1 == null || inFileName1.length() == 0 ||
			inFileName2 == null || inFileName2.length() == 0
			) 
		{
			result = false;
		}
		else
		{
			result = isSameFile(new File(inFileName1), new File(inFileName2) );
		}
		
		return(result);
	}
	
	/**
	 * <pre>
	 * throws an IOException unless inFile is an existing,
	 * readable file.
	 * </pre>
	 */
	public void checkInputFile(File inFile) throws IOException
	{
		if (inFile == null)
		{
			throw(new IOException("Null File reference"));
		}
		if (!inFile.exists())
		{
			throw(new IOException("No such source file: " + inFile.getAbsolutePath()));
		}
		if (!inFile.isFile())
		{
			throw(new IOException("Not a file: " + inFile.getAbsolutePath()));
		}
		if (!inFile.canRead())
		{
			throw(new IOException("Source file is not readable: " + inFile.getAbsolutePath()));
		}
	}

	/**
	 * <pre>
	 * throws an IOException if outFile is null, or if it exists
	 * and is not writable, or (with fileOnly) is not a file.
	 * a file which does not exist yet passes.
	 * </pre>
	 */
	public void checkOutputFile(File outFile, boolean fileOnly) throws IOException
	{
		if (outFile == null)
		{
			throw(new IOException("Null File reference"));
		}
		
		if (outFile.exists())
		{
			// Without fileOnly an existing directory passes as long as it is writable.
			if (!fileOnly || ( outFile.isFile() ) )
			{
				if (outFile.canWrite())
				{
					// should be ok now
				}
				else
				{
					throw(new IOException("Destination is not writable:: " + outFile.getAbsolutePath() ));
				}
			}
			else
			{
				throw(new IOException("Not a file: " + outFile.getAbsolutePath()));
			}
		}
	}

	/**
	 * same as checkOutputFile(outFile, true).
	 */
	public void checkOutputFile(File outFile) throws IOException
	{
		checkOutputFile(outFile, true);
	}
	
	private String encoding_;
	
	private boolean removeTempFiles_ = true;
	
	private static final String TEMP_FILE_BASE = "_FSTmp";
	
}
