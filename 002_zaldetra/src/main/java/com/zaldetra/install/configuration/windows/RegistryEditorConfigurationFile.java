/*
 * Reads and writes Windows regedit files as an ordered list of entries held in the inherited
 * entries_ list. Parsing first detects the header and its encoding, then parseRegeditFile turns
 * each line into a comment, whitespace, version, key or value entry, with a LineFeedEntry after
 * every line so the layout can be rebuilt. Key lines go to parseRegeditRegistryKeyEntry and value
 * lines to parseRegeditRegistryValueEntry, which may pull extra lines from the same reader. Saving
 * picks the charset from the first entry, and toString renders each entry in the charset set by
 * the most recent version entry.
 */
package com.zaldetra.install.configuration.windows;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.WhitespaceEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a Windows regedit file.
 */
public class RegistryEditorConfigurationFile extends AbstractConfigurationFile
{
	/**
	 * Determines whether or not the specified AbstractEntry is of a type that
	 * the ConfigurationFile supports.
	 * 
	 * @param entry the entry.
	 * @return true, if the entry type is supported; otherwise, false.
	 */
	public boolean allowsEntryType(AbstractEntry entry) 
	{
		// Null entries and any type other than these six give false.
		boolean result;
		
		result = false;
		if (entry != null)
		{
			int type;
			
			type = entry.getType();
			if (type == CommentEntry.TYPE) 
			{
				result = true;
			}
			else if (type == LineFeedEntry.TYPE) 
			{
				result = true;
			}
			else if (type == WhitespaceEntry.TYPE) 
			{
				result = true;
			}
			else if (type == RegistryEditorVersionEntry.TYPE) 
			{
				result = true;
			}
			else if (type == RegistryEditorRegistryKeyEntry.TYPE) 
			{
				result = true;
			}
			else if (type == RegistryEditorRegistryValueEntry.TYPE) 
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Parses the specified file.
	 * 
	 * @param file the file.
	 */
	public void parse(File file) throws FileNotFoundException, IOException, ParseException 
	{
		// Appends to entries_ without clearing it; a file that matches neither header throws
		// ParseException and adds nothing.
		RegistryEditorVersionEntry version5;
		RegistryEditorVersionEntry version4;
		FileInputStream fis;
		InputStreamReader isr;
		BufferedReader reader;
		
		version5 = RegistryEditorVersionEntry.WINDOWS_REGISTRY_EDITOR_VERSION_5_00;
		version4 = RegistryEditorVersionEntry.REGEDIT4;
		fis = null;
		isr = null;
		reader = null;
		try
		{
			String line;
			
			// First try UTF-16
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis, "UTF-16");
			reader = new BufferedReader(isr);
			// Java's "UTF-16" decoder consumes a byte order mark and uses it to pick the byte
			// order; with no mark it reads big-endian, so the first line only matches the
			// version-5 text when the file carries the mark that save writes.
			line = reader.readLine();
			if ((line != null) && line.equals(version5.getVersionText())) 
			{
				// We have a winner!
				entries_.add(version5);
				entries_.add(new LineFeedEntry());				
				// "UTF-16LE" is passed only to steer how parseRegeditFile decodes hex(n) string
				// data, as 4 hex digits per character.
				parseRegeditFile(reader, "UTF-16LE");
			}
			else 
			{
				// Nope, let's try US-ASCII
				reader.close();
				isr.close();
				fis.close();
				fis = new FileInputStream(file);
				isr = new InputStreamReader(fis, "US-ASCII");
				reader = new BufferedReader(isr);
				line = reader.readLine();
				if ((line != null) && line.equals(version4.getVersionText())) 
				{
					// Second winner, so we have a Windows Registry Editor 4.00 file
					entries_.add(version4);
					entries_.add(new LineFeedEntry());						
					parseRegeditFile(reader, "US-ASCII");
				}
				else 
				{
					throw new ParseException("Input is not a regedit file", 0);
				}
			}
		}
		finally
		{
			// Close failures are swallowed so an exception from parsing is the one that
			// propagates; closing the reader also closes the wrapped streams.
			if (reader != null) 
			{
				try
				{
					reader.close();
				} 
				catch (Throwable t)
				{
					// Ignore errors on close
				}
			}
			if (isr != null) 
			{
				try
				{
					isr.close();
				} 
				catch (Throwable t)
				{
					// Ignore errors on close
				}
			}
			if (fis != null) 
			{
				try
				{
					fis.close();
				} 
				catch (Throwable t)
				{
					// Ignore errors on close
				}
			}
		}
	}
	
	/**
	 * Parses the specified input stream.
	 * 
	 * @param inputStream the input stream.
	 */
	public void parse(InputStream inputStream) throws IOException, ParseException 
	{
		// Unlike parse(File), the header bytes are pushed back into the stream, so
		// parseRegeditFile reads the header line itself and adds the version entry and its line
		// feed. Closing at the end also closes the caller's stream.
		RegistryEditorVersionEntry version5;
		RegistryEditorVersionEntry version4;
		byte[] version5Bytes;
		byte[] version4Bytes;
		byte[] header;
		PushbackInputStream pis;
		
		version5 = RegistryEditorVersionEntry.WINDOWS_REGISTRY_EDITOR_VERSION_5_00;
		version4 = RegistryEditorVersionEntry.REGEDIT4;
		version5Bytes = version5.getVersionText().getBytes("UTF-16LE");
		version4Bytes = version4.getVersionText().getBytes("US-ASCII");
		// Holds the version-5 header text plus two leading bytes for a byte order mark; the
		// pushback buffer is the same size so every byte read here can be unread.
		header = new byte[version5Bytes.length + 2];
		pis = null;
		try
		{
			int readCount;
			boolean isVersion4;
			
			pis = new PushbackInputStream(inputStream, header.length);
			// Only the version-4 text length is read first; US-ASCII bytes are compared directly,
			// with no byte order mark expected.
			readCount = pis.read(header, 0, version4Bytes.length);
			if (readCount < version4Bytes.length) 
			{
				throw new ParseException("Input is not a regedit file", 0);
			}
			isVersion4 = true;
			for (int i = 0; isVersion4 && (i < version4Bytes.length); i++) 
			{
				if (version4Bytes[i] != header[i]) 
				{
					isVersion4 = false;
				}
			}
			if (isVersion4) 
			{
				// Is a version 4 file
				InputStreamReader isr;
				BufferedReader reader;
				
				isr = null;
				reader = null;
				try
				{
					// Just the bytes read so far are pushed back, so the stream is whole again
					// from its first byte.
					pis.unread(header, 0, version4Bytes.length);
					isr = new InputStreamReader(pis, "US-ASCII");
					reader = new BufferedReader(isr);
					parseRegeditFile(reader, "US-ASCII");				
				}
				finally
				{
					if (reader != null) 
					{
						try
						{
							reader.close();
						}
						catch (Throwable t)
						{
							// Ignore errors on close
						}
					}
					if (isr != null) 
					{
						try
						{
							isr.close();
						}
						catch (Throwable t)
						{
							// Ignore errors on close
						}
					}
				}
			}
			else 
			{
				// Is a version 5 file
				readCount = pis.read(header, version4Bytes.length, (version5Bytes.length - version4Bytes.length) + 2);
				// Together with the earlier read, header now holds version-5 text length plus two
				// bytes; a short read is treated as a non-regedit input.
				if (readCount < ((version5Bytes.length - version4Bytes.length) + 2)) 
				{
					throw new ParseException("Input is not a regedit file", 0);
				}
				boolean isVersion5 = true;
				// The comparison starts at header[2], skipping the two byte order mark bytes that
				// save writes before UTF-16LE text.
				for (int i = 0; isVersion5 && (i < version5Bytes.length); i++) 
				{
					if (version5Bytes[i] != header[i + 2]) 
					{
						isVersion5 = false;
					}
				}
				if (isVersion5) 
				{
					InputStreamReader isr;
					BufferedReader reader;
					
					isr = null;
					reader = null;
					try
					{
						// The whole header, byte order mark included, is unread so the "UTF-16"
						// decoder can take its byte order from the mark.
						pis.unread(header);
						isr = new InputStreamReader(pis, "UTF-16");
						reader = new BufferedReader(isr);
						parseRegeditFile(reader, "UTF-16LE");
					}
					finally
					{
						if (reader != null) 
						{
							try
							{
								reader.close();
							}
							catch (Throwable t)
							{
								// Ignore errors on close
							}
						}
						if (isr != null) 
						{
							try
							{
								isr.close();
							}
							catch (Throwable t)
							{
								// Ignore errors on close
							}
						}
					}
				}
				else 
				{
					throw new ParseException("Input is not a regedit file [" + new String(header) + "]", 0);
				}
			}
		}
		finally
		{
			if (pis != null) 
			{
				try
				{
					pis.close();
				}
				catch (Throwable t)
				{
					// Ignore errors on close
				}
			}
		}
	}

	/**
	 * Saves the configuration file to the specified file.
	 * 
	 * @param file the file.
	 */
	public void save(File file) throws FileNotFoundException, IOException 
	{
		// The charset comes only from entry 0: a REGEDIT4 version entry there selects US-ASCII,
		// and anything else, including an empty list, gives UTF-16LE.
		FileOutputStream fos;
		BufferedOutputStream bos;
		OutputStreamWriter osw;
		String charsetName;
		AbstractEntry entry;
		
		charsetName = "UTF-16LE";
		entry = getEntry(0);
		if (entry instanceof RegistryEditorVersionEntry) 
		{
			RegistryEditorVersionEntry versionEntry;
			
			versionEntry = (RegistryEditorVersionEntry)entry;
			if (versionEntry.equals(RegistryEditorVersionEntry.REGEDIT4)) 
			{
				charsetName = "US-ASCII";
			}
		}
		FileHelper.createFile(file);
		fos = null;
		bos = null;
		osw = null;
		try
		{
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			osw = new OutputStreamWriter(bos, charsetName);
			if (charsetName.equals("UTF-16LE")) 
			{
				// Write byte order mark for 2byte character sets
				char byteOrderMark;
				
				// U+FEFF encodes as FF FE in UTF-16LE; both parse methods need these two bytes to
				// recognise a version-5 file.
				byteOrderMark = (char)0xFEFF;
				osw.append(byteOrderMark);
			}
			// toString renders key and value entries with a charset it works out again from the
			// version entries it meets.
			osw.write(toString());
			osw.flush();
		}
		finally
		{
			if (osw != null) 
			{
				try
				{
					osw.close();
				}
				catch (Throwable t)
				{
					// Ignore errors on close
				}
			}
			if (bos != null) 
			{
				try
				{
					bos.close();
				}
				catch (Throwable t)
				{
					// Ignore errors on close
				}
			}
			if (fos != null) 
			{
				try
				{
					fos.close();
				}
				catch (Throwable t)
				{
					// Ignore errors on close
				}
			}
		}
	}

	/**
	 * Gets the version entry.
	 * 
	 * @return the RegistryEditorVersionEntry, if found; otherwise, null.
	 */
	public RegistryEditorVersionEntry getRegistryEditorVersionEntry() 
	{
		// Assumes the first entry is the version entry, as both parse methods place it; an empty
		// list gives null.
		RegistryEditorVersionEntry result;

		result = null;
		if ((entries_ != null) && (entries_.size() > 0)) 
		{
			result = (RegistryEditorVersionEntry)entries_.get(0);
		}
		return result;
	}

	/**
	 * Sets the version entry.
	 * 
	 * @param versionEntry the RegistryEditorVersionEntry.
	 */
	public void setRegistryEditorVersionEntry(RegistryEditorVersionEntry versionEntry) 
	{
		// Entry 0 is replaced whatever it holds, so this presumes the list already starts with a
		// version entry or is empty.
		if (entries_ == null)
		{
			entries_ = new ArrayList<AbstractEntry>();
		}
		if (entries_.size() == 0) 
		{
			entries_.add(versionEntry);
		}
		else 
		{
			entries_.set(0, versionEntry);
		}
	}

	/**
	 * Returns a cloned copy of this RegistryEditorConfigurationFile.
	 * 
	 * @return a cloned copy of this RegistryEditorConfigurationFile.
	 */
	public RegistryEditorConfigurationFile clone() 
	{
		// Each entry is copied through CloneHelper.nullableClone, so the copy keeps the original's
		// order, including null entries.
		RegistryEditorConfigurationFile result;
		
		result = new RegistryEditorConfigurationFile();
		for (Iterator<AbstractEntry> iter = iterator(); iter.hasNext(); ) 
		{
			AbstractEntry current;
			
			current = iter.next();
			result.entries_.add(CloneHelper.nullableClone(current));
		}
		return result;
	}
	
	/**
	 * Returns the entire contents of this RegistryEditorConfigurationFile as a string.
	 * 
	 * @return the contents as a string.
	 */
	public String toString() 
	{
		StringBuilder result;
		String charsetName;
		
		result = new StringBuilder();
		// The charset starts as UTF-16LE and switches to US-ASCII only once a REGEDIT4 entry is
		// met, so it affects only the key and value entries after it.
		charsetName = "UTF-16LE";
		for (Iterator<AbstractEntry> iter = iterator(); iter.hasNext(); ) 
		{
			AbstractEntry current;
			
			current = iter.next();
			if (current instanceof RegistryEditorVersionEntry) 
			{
				RegistryEditorVersionEntry entry;
				
				entry = (RegistryEditorVersionEntry)current;
				if (entry.equals(RegistryEditorVersionEntry.REGEDIT4)) 
				{
					charsetName = "US-ASCII";
				}
				result.append(entry);
			}
			else if (current instanceof RegistryEditorRegistryKeyEntry) 
			{
				RegistryEditorRegistryKeyEntry entry;
				
				entry = (RegistryEditorRegistryKeyEntry)current;
				result.append(entry.toString(charsetName));
			}
			else if (current instanceof RegistryEditorRegistryValueEntry) 
			{
				RegistryEditorRegistryValueEntry entry;
				
				entry = (RegistryEditorRegistryValueEntry)current;
				result.append(entry.toString(charsetName));
			}
			else 
			{
				// Comments, whitespace and line feeds render through their own toString, with no
				// charset.
				result.append(current);
			}
		}
		return result.toString();
	}
	
	/**
	 * Reads until end of input, adding one entry per non-empty line plus a LineFeedEntry; value
	 * parsing may consume further lines, which then add no line feeds of their own.
	 */
	private void parseRegeditFile(BufferedReader reader, String charsetName) throws IOException, ParseException 
	{
		String version5Text;
		String version4Text;
		RegistryEditorVersionEntry version5;
		RegistryEditorVersionEntry version4;
		String line;
		
		version5 = RegistryEditorVersionEntry.WINDOWS_REGISTRY_EDITOR_VERSION_5_00;
		version4 = RegistryEditorVersionEntry.REGEDIT4;
		version5Text = version5.getVersionText();
		version4Text = version4.getVersionText();
		while ((line = reader.readLine()) != null) 
		{
			// An empty line adds only its line feed, so blank lines survive a round trip.
			if (line.length() > 0) 
			{
				// Header lines met again later are added as version entries too; this is how
				// parse(InputStream) records its header.
				if (line.equals(version5Text)) 
				{
					entries_.add(version5);
				}
				else if (line.equals(version4Text)) 
				{
					entries_.add(version4);
				}
				else if (line.startsWith(";")) 
				{
					// The stored comment text excludes the leading semicolon, which is passed
					// separately.
					entries_.add(new CommentEntry(";", line.substring(1)));
				}
				else if (line.startsWith("[") && line.endsWith("]")) 
				{
					parseRegeditRegistryKeyEntry(line);	
				}
				else if (line.startsWith("\"") || line.startsWith("@=")) 
				{
					parseRegeditRegistryValueEntry(line, reader, charsetName);	
				}
				else if (line.trim().length() == 0) 
				{
					entries_.add(new WhitespaceEntry(line));
				}
				else 
				{
					throw new ParseException("Line is not a regedit line [" + line + "]", 0);
				}
			}
			entries_.add(new LineFeedEntry());
		}
	}

	// Parse data from the specified line and add the RegistryEditorRegistryKeyEntry to the entries.
	private void parseRegeditRegistryKeyEntry(String line) throws ParseException 
	{
		// Parses a line already known to start with '[' and end with ']'. For
		// "[-HKEY_CURRENT_USER\Software\X]" isDelete is true, the root name is "HKEY_CURRENT_USER"
		// and the path is "Software\X".
		RegistryKey registryKey;
		int index;
		int headKey;
		String headKeyPath;
		String path;
		boolean isDelete;

		isDelete = false;
		if (line.charAt(1) == '-') 
		{
			isDelete = true;
			headKeyPath = line.substring(2, line.length() - 1);
		}
		else 
		{
			headKeyPath = line.substring(1, line.length() - 1);
		}
		index = headKeyPath.indexOf('\\');
		// A root with no backslash after it, or a backslash right after the bracket, is rejected,
		// so a bare root key such as "[HKEY_CLASSES_ROOT]" throws.
		if (index <= 0) 
		{
			throw new ParseException("Line is not a regedit line [" + line + "]", 0);
		}
		headKey = RegistryKey.translateHKEY(headKeyPath.substring(0, index));
		path = headKeyPath.substring(index + 1);
		registryKey = new RegistryKey(headKey, path);			
		entries_.add(new RegistryEditorRegistryKeyEntry(isDelete, registryKey));	
	}

	private void parseRegeditRegistryValueEntry(String line, BufferedReader reader, String charsetName) throws ParseException, IOException 
	{
		// Splits the line into name and value text, reading more lines for quoted names, quoted
		// strings or hex data that continue onto them, then adds one value entry.
		RegistryValue registryValue;
		boolean isDelete;
		String name;
		String valueDatatype;
		String value;
		String fullLine;
		int datatype;

		isDelete = false;
		name = null;
		valueDatatype = "";
		value = null;
		datatype = RegistryValue.REG_SZ;
		fullLine = line;
		// For the "@=" form the name stays null.
		if (fullLine.startsWith("@=")) 
		{
			valueDatatype = fullLine.substring(2);				
		}
		else if (fullLine.startsWith("\"")) 
		{
			int i;
			boolean slash;
			boolean doneName;
			char[] c;
				
			i = 1;
			slash = false;
			doneName = false;
			c = fullLine.toCharArray();
			// Scans from just after the opening quote for the first quote not escaped by a
			// backslash.
			while (!doneName && (i < c.length)) 
			{
				if (c[i] == '\\') 
				{
					// The flag toggles so a doubled backslash cancels itself: in "a\\" the final
					// quote still closes the name, while in "a\"" it does not.
					slash = !slash;
				}
				else if (!slash && (c[i] == '\"')) 
				{
					name = fullLine.substring(1, i);
					name = ParsingHelper.replaceAll(name, "\\\\", "\\");
					name = ParsingHelper.replaceAll(name, "\\\"", "\"");
					// i + 2 skips the closing quote and the '=' after it.
					valueDatatype = fullLine.substring(i + 2);
					doneName = true;	
				}
				else 
				{
					slash = false;
				}
				i++;
				// If the line ends inside the name, the next line is appended after "\r\n" and the
				// scan goes on; one empty line in between is skipped, and end of input throws.
				if ((i == c.length) && (!doneName)) 
				{
					String currentLine;
					
					currentLine = reader.readLine();
					if (currentLine == null) 
					{
						throw new ParseException("Invalid registry value entry [" + line + "]", 0);
					}
					if (currentLine.equals("")) 
					{
						// Skip a single empty line
						currentLine = reader.readLine();
					}
					if (currentLine == null) 
					{
						throw new ParseException("Invalid registry value entry [" + line + "]", 0);
					}
					fullLine += "\r\n" + currentLine;
					// Continue parse from new line				
					c = fullLine.toCharArray();
				}
			}
		}
		else 
		{
			throw new ParseException("Invalid registry value entry [" + line + "]", 0);
		}
		// A value of "-" marks the value for deletion and leaves value null with datatype REG_SZ.
		if (valueDatatype.equals("-")) 
		{
			isDelete = true;
			value = null;
		}
		else if (valueDatatype.startsWith("\"")) 
		{
			int i;
			boolean slash;
			boolean doneValue;
			char[] c;
			
			// Same escape-aware scan as for the name, extending valueDatatype over further lines
			// until the closing quote.
			datatype = RegistryValue.REG_SZ;
			i = 1;
			slash = false;
			doneValue = false;
			c = valueDatatype.toCharArray();
			while (!doneValue && (i < c.length)) 
			{
				if (c[i] == '\\') 
				{
					slash = !slash;
				}
				else if (!slash && (c[i] == '\"')) 
				{
					doneValue = true;	
				}
				else 
				{
					slash = false;
				}
				i++;
				if ((i == c.length) && (!doneValue)) 
				{
					String currentLine;
					
					currentLine = reader.readLine();
					if (currentLine == null) 
					{
						throw new ParseException("Invalid registry value entry [" + line + "]", 0);
					}
					if (currentLine.equals("")) 
					{
						// Skip a single empty line
						currentLine = reader.readLine();
					}
					if (currentLine == null) 
					{
						throw new ParseException("Invalid registry value entry [" + line + "]", 0);
					}
					valueDatatype += "\r\n" + currentLine;
					// Continue parse from new line				
					c = valueDatatype.toCharArray();				
				}
			}
			// Drops the first and last characters (the quotes), then unescapes, so "C:\\dir"
			// becomes C:\dir.
			value = valueDatatype.substring(1, valueDatatype.length() - 1);
			value = ParsingHelper.replaceAll(value, "\\\\", "\\");
			value = ParsingHelper.replaceAll(value, "\\\"", "\"");
		}
		else 
		{
			StringBuilder buffer;
			
			buffer = new StringBuilder();
			buffer.append(valueDatatype.trim());
			// A trailing backslash continues unquoted data: "hex:01,02,\" followed by "  03" gives
			// "hex:01,02,03".
			while (buffer.charAt(buffer.length() - 1) == '\\') 
			{	
				String currentLine;
				
				buffer.deleteCharAt(buffer.length() - 1);
				currentLine = reader.readLine();				
				if (currentLine == null) 
				{
					throw new ParseException("Invalid registry value entry [" + line + "]", 0);
				}
				buffer.append(currentLine.trim());
			}
			valueDatatype = buffer.toString();
			if (valueDatatype.startsWith("hex:")) 
			{
				// Binary data keeps its hex digits with the commas removed: "hex:01,02,03" gives
				// "010203".
				datatype = RegistryValue.REG_BINARY;
				value = valueDatatype.substring(4);
				value = value.replaceAll(",", "");
			}
			else if (valueDatatype.startsWith("dword:")) 
			{
				// The dword digits are kept as text, not converted to a number.
				datatype = RegistryValue.REG_DWORD;
				value = valueDatatype.substring(6);
			}
			else if (valueDatatype.startsWith("hex(")) 
			{
				int index;
				
				index = valueDatatype.indexOf(')');
				if (index <= 0) 
				{
					throw new ParseException("Invalid registry value entry [" + line + "]", 0);
				}
				try 
				{
					// The number in hex(...) is read as base 16 and used as the datatype directly,
					// so any type code is accepted.
					datatype = Integer.parseInt(valueDatatype.substring(4, index), 16);
				} 
				catch (NumberFormatException nfe) 
				{
					throw new ParseException("Invalid registry value entry [" + line + "]", 0);
				}
				// index + 2 skips the ')' and the ':' before the data.
				value = valueDatatype.substring(index + 2);
				value = value.replaceAll(",", "");
				// Only the three string types are decoded into characters; other types keep their
				// comma-free hex digits.
				if ((datatype == RegistryValue.REG_SZ) || (datatype == RegistryValue.REG_EXPAND_SZ) || (datatype == RegistryValue.REG_MULTI_SZ)) 
				{
					char[] c;
					int endIndex;

					// Version-4 files store one byte per character: "41,42" gives "AB".
					if (charsetName.equals("US-ASCII")) 
					{
						c = new char[value.length() / 2];
						int j = 0;
						for (int i = 0; i < c.length; i++) 
						{
							int byteValue;
							
							byteValue = Integer.parseInt(value.substring(j, j + 2), 16);
							c[i] = (char)byteValue;
							j += 2;
						}
					}
					else 
					{
						// Otherwise each character is two bytes, low byte first: "41,00" gives
						// 0x0041, 'A'; leftover digits short of a full character are ignored.
						c = new char[value.length() / 4];
						int j = 0;
						for (int i = 0; i < c.length; i++) 
						{
							int lowByte;
							int highByte;
							
							lowByte = Integer.parseInt(value.substring(j, j + 2), 16);
							highByte = Integer.parseInt(value.substring(j + 2, j + 4), 16);
							c[i] = (char)((highByte * 256) + lowByte);
							j += 4;
						}
					}
					endIndex = c.length;
					if (((datatype == RegistryValue.REG_SZ) || (datatype == RegistryValue.REG_EXPAND_SZ)) && (c.length > 0)) 
					{
						// Only the last character is checked, so "hex(2):41,00,00,00" decodes to
						// 'A','\0' and yields "A"; a multi-string keeps its trailing nulls.
						if (c[c.length-1] == '\0') 
						{
							// On reg files, the terminating null is implied
							endIndex--;
						}	
					}
					value = new String(c, 0, endIndex);
				}
			}
			else 
			{
				throw new ParseException("Invalid registry value entry [" + line + "][" + name + "][" + valueDatatype + "]", 0);
			}				
		}
		// name is null for the default value and value is null for deletions.
		registryValue = new RegistryValue(name, value, datatype);			
		entries_.add(new RegistryEditorRegistryValueEntry(isDelete, registryValue));		
	}	
}
