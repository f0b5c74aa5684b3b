package com.zaldetra.install.utility.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can detect UTF-8, UTF-16BE, UTF-16LE, UTF-32BE, or UTF-32LE Byte-Order Marks (BOMs).
 * The first bytes of the underlying stream are read to detect the character set, which can then be obtained
 * with getCharset().
 */
public class BOMInputStream extends FilterInputStream
{
	/**
	 * The Unicode Byte-Order Mark character.
	 */
	public static final char BYTE_ORDER_MARK = 0xFEFF;
	
	/**
	 * Calls BOMInputStream(InputStream, true) using the specified argument.
	 * 
	 * @param is the underlying input stream
	 */
	public BOMInputStream(InputStream is)
	{
		this(is, true);
	}
	
	/**
	 * Calls BOMInputStream(InputStream, boolean, false) using the specified arguments.
	 * 
	 * @param is the underlying input stream
	 * @param includeBOMBytes true if bytes read of the BOM should be included in the result, false if they should be skipped
	 */
	public BOMInputStream(InputStream is, boolean includeBOMBytes)
	{
		this(is, includeBOMBytes, false);
	}

	/**
	 * Creates a BOM input stream using the specified arguments.
	 * 
	 * @param is the underlying input stream
	 * @param includeBOMBytes true if bytes read of the BOM should be included in the result, false if they should be skipped
	 * @param first2CharactersAreASCII true if it can be assumed that the 1st and 2nd characters of the stream are ASCII characters
	 */
	public BOMInputStream(InputStream is, boolean includeBOMBytes, boolean first2CharactersAreASCII)
	{
		super(is);
		
		includeBOMBytes_ = includeBOMBytes;
		first2CharactersAreASCII_ = first2CharactersAreASCII;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int available() throws IOException
	{
		if (in == null)
		{
			throw new IOException("Stream closed");
		}
		
		if (charset_ == null)
		{
			detectCharset();
		}
		
		int result = in.available();
		
		// The buffered leading bytes count toward the available total only when they will be
		// handed back by read.
		if (includeBOMBytes_ && (potentialBOMBuffer_ != null))
		{
			int potentialBOMBufferBytes = potentialBOMBuffer_.length - currentIndex_;
			result += potentialBOMBufferBytes;
		}
		
		return (result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() throws IOException
	{
		if (in != null)
		{
			in.close();
			
			in = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read() throws IOException
	{
		if (in == null)
		{
			throw new IOException("Stream closed");
		}
		
		if (charset_ == null)
		{
			detectCharset();
		}
		
		int result;
		
		// When includeBOMBytes_ is false, the bytes already read for detection are never returned;
		// this drops the whole buffer, not just a BOM, so for example the first four bytes of
		// plain text are lost.
		if (includeBOMBytes_ && (potentialBOMBuffer_ != null) && (currentIndex_ < potentialBOMBuffer_.length))
		{
			// The buffer holds int values from 0 to 255, so this returns the same unsigned byte
			// value as in.read().
			result = potentialBOMBuffer_[currentIndex_];
			currentIndex_++;
		}
		else
		{
			result = in.read();
		}
		
		return (result);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read(byte[] b) throws IOException
	{
		return (read(b, 0, b.length));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (in == null)
		{
			throw new IOException("Stream closed");
		}
		if ((off < 0) || (len < 0) || (len > (b.length - off)))
		{
			throw new IndexOutOfBoundsException();
		}
		
		if (charset_ == null)
		{
			detectCharset();
		}
		
		int result = 0;
		
		if (len != 0)
		{
			if (includeBOMBytes_ && (potentialBOMBuffer_ != null) && (currentIndex_ < potentialBOMBuffer_.length))
			{
				int min = Math.min(potentialBOMBuffer_.length - currentIndex_, len);
				for (int i = 0; i < min; i++)
				{
					b[off + i] = (byte) potentialBOMBuffer_[currentIndex_ + i];
				}
				currentIndex_ += min;
				result += min;
				
				if (len > min)
				{
					// A count of -1 at the end of the stream is not added, so a read that got at
					// least one buffered byte still reports a positive count.
					int count = in.read(b, off + min, len - min);
					if (count > 0)
					{
						result += count;
					}
				}
			}
			else
			{
				// If detection found an empty stream, this returns -1 at once.
				result = in.read(b, off, len);
			}
		}
		
		return (result);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long skip(long n) throws IOException
	{
		if (in == null)
		{
			throw new IOException("Stream closed");
		}
		
		if (charset_ == null)
		{
			detectCharset();
		}
		
		long skipLength = n;
		long result = 0;
		
		if (includeBOMBytes_ && (potentialBOMBuffer_ != null) && (currentIndex_ < potentialBOMBuffer_.length) && (skipLength > 0))
		{
			// Buffered bytes are skipped first, and only the rest of the request is passed on to
			// the underlying stream.
			long bomSkip = Math.min(potentialBOMBuffer_.length - currentIndex_, skipLength);
			currentIndex_ += bomSkip;
			skipLength -= bomSkip;
			result += bomSkip;
		}
		
		if (skipLength > 0)
		{
			result += in.skip(skipLength);
		}
		
		return (result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean markSupported()
	{
		boolean result = false;
		
		if (in != null)
		{
			result = in.markSupported();
		}
		
		return (result);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void mark(int readlimit)
	{
		if (in != null)
		{
			if (charset_ == null)
			{
				try
				{
					// mark cannot throw IOException, so a failure here is ignored, and detection
					// will run again on the next read.
					detectCharset();
				}
				catch(IOException ioe)
				{
					// Ignore
				}
			}
			
			int limit = readlimit;
			markIndex_ = -1;
			
			// If the mark falls inside the buffered bytes, the buffer index is saved as well, and
			// the buffered bytes still to come are taken off the limit passed to the underlying
			// stream.
			if (in.markSupported() && includeBOMBytes_ && (potentialBOMBuffer_ != null) && (currentIndex_ < potentialBOMBuffer_.length))
			{
				int min = Math.min(potentialBOMBuffer_.length - currentIndex_, readlimit);
				markIndex_ = currentIndex_;
				limit -= min;
			}
			
			in.mark(limit);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void reset() throws IOException
	{
		if (in == null)
		{
			throw new IOException("Stream closed");
		}
		
		if (charset_ == null)
		{
			detectCharset();
		}
		
		in.reset();
		// When no buffer index was saved, reset only moves the underlying stream and the buffer
		// position is left unchanged.
		if (markIndex_ != -1)
		{
			currentIndex_ = markIndex_;
			markIndex_ = -1;
		}
	}
	
	/**
	 * Returns the detected character set encoding for the underlying input stream. Calling this method may cause the underlying
	 * input stream to be read from to detect the character set.
	 * 
	 * @return the detected character set
	 * 
	 * @throws IOException if there is a problem reading enough data from the input stream to identify the character set
	 */
	public String getCharset() throws IOException
	{
		if (charset_ == null)
		{
			detectCharset();
		}
		
		return (charset_);
	}
	
	/**
	 * Returns true if the input stream starts with a BOM.
	 * 
	 * @return true if the input stream starts with a BOM
	 * 
	 * @throws IOException if there is a problem reading enough data from the input stream to make a decision
	 */
	public boolean getHasBOM() throws IOException
	{
		if (charset_ == null)
		{
			detectCharset();
		}
		
		return (hasBOM_);
	}

	/**
	 * Returns true if this stream will return the BOM bytes when read. For example, if a UTF-8 BOM is detected at the beginning
	 * of the stream, the three byte marker will be read from the stream.
	 * 
	 * @return true if this stream will return the BOM bytes when read
	 */
	public boolean getIncludeBOMBytes()
	{
		return (includeBOMBytes_);
	}
	
	/**
	 * Returns true if it can be assumed that the 1st and 2nd characters of the stream are ASCII characters.
	 * 
	 * @return true if it can be assumed that the 1st and 2nd characters of the stream are ASCII characters
	 */
	public boolean getFirst2CharactersAreASCII()
	{
		return (first2CharactersAreASCII_);
	}
	
	/**
	 * Detects the character set encoding of the underlying input stream, reads any BOM from the beginning,
	 * and sets the charset_ member variable appropriately. Calling this method may cause bytes to be read from
	 * the underlying input stream.
	 * 
	 * @return the character set encoding for the input stream
	 * 
	 * @throws IOException if there is a problem reading enough data from the input stream to identify the character set
	 */
	private String detectCharset() throws IOException
	{
		// Up to four bytes are always taken from the underlying stream here, so detection has to
		// run before any read so that those bytes are not lost.
		readPotentialBOMBuffer();
		
		charset_ = "UTF-8";
		hasBOM_ = false;
		
		if (potentialBOMBuffer_ != null)
		{
			int length = potentialBOMBuffer_.length;
			
			byte[] b = new byte[length];
			for (int i = 0; i < length; i++)
			{
				b[i] = (byte) potentialBOMBuffer_[i];
			}
			
			// The UTF-32LE check comes before the UTF-16LE check because FF FE 00 00 also starts
			// with the UTF-16LE mark; if the order were swapped, UTF-32LE input would be taken as
			// UTF-16LE.
			if (((length >= 4) && (b[0] == (byte) 0) && (b[1] == (byte) 0) && (b[2] == (byte) 0XFE) && (b[3] == (byte) 0XFF)))
			{
				charset_ = "UTF-32BE";
				hasBOM_ = true;
			}
			else if (((length >= 4) && (b[0] == (byte) 0XFF) && (b[1] == (byte) 0XFE) && (b[2] == (byte) 0) && (b[3] == (byte) 0)))
			{
				charset_ = "UTF-32LE";
				hasBOM_ = true;
			}
			else if (((length >= 2) && (b[0] == (byte) 0XFE) && (b[1] == (byte) 0XFF)))
			{
				charset_ = "UTF-16BE";
				hasBOM_ = true;
			}
			else if (((length >= 2) && (b[0] == (byte) 0XFF) && (b[1] == (byte) 0XFE)))
			{
				charset_ = "UTF-16LE";
				hasBOM_ = true;
			}
			else if (((length >= 3) && (b[0] == (byte) 0XEF) && (b[1] == (byte) 0XBB) && (b[2] == (byte) 0XBF)))
			{
				charset_ = "UTF-8";
				hasBOM_ = true;
			}
			else if (first2CharactersAreASCII_)
			{
				if (((length >= 3) && (b[0] == (byte) 0) && (b[1] == (byte) 0) && (b[2] == (byte) 0)))
				{
					charset_ = "UTF-32BE";
				}
				else if (((length >= 3) && (b[0] == (byte) 0) && (b[2] == (byte) 0)))
				{
					// Example: "AB" in UTF-16BE is 00 41 00 42, so zeros at index 0 and 2 appear,
					// while the three leading zeros of UTF-32BE are checked first.
					charset_ = "UTF-16BE";
				}
				else if (((length >= 4) && (b[1] == (byte) 0) && (b[2] == (byte) 0) && (b[3] == (byte) 0)))
				{
					charset_ = "UTF-32LE";
				}
				else if (((length >= 4) && (b[1] == (byte) 0) && (b[3] == (byte) 0)))
				{
					charset_ = "UTF-16LE";
				}
			}
		}
		
		return (charset_);
	}
	
	/**
	 * Reads a potential BOM buffer from the input stream. This method may change the curent position of the input stream.
	 * If a BOM buffer could not be read, <em>potentialBOMBuffer_</em> will be <em>null</em>.
	 * 
	 * @throws IOException if there is a problem reading from the input stream
	 */
	private void readPotentialBOMBuffer() throws IOException
	{
		// This reads one byte at a time and stops at the first -1, so the buffer holds between 1
		// and 4 bytes, or stays null when the stream is empty.
		int b0 = in.read(); // Will be -1 if there are no more bytes
		if (b0 != -1)
		{
			int b1 = in.read(); // Will be -1 if there are no more bytes
			if (b1 != -1)
			{
				int b2 = in.read(); // Will be -1 if there are no more bytes
				if (b2 != -1)
				{
					// Guarantee we have enough bytes for a clear decision later in the method
					
					int b3 = in.read(); // Will be -1 if there are no more bytes
					if (b3 != -1)
					{
						potentialBOMBuffer_ = new int[4];
						potentialBOMBuffer_[0] = b0;
						potentialBOMBuffer_[1] = b1;
						potentialBOMBuffer_[2] = b2;
						potentialBOMBuffer_[3] = b3;
					}
					else
					{
						potentialBOMBuffer_ = new int[3];
						potentialBOMBuffer_[0] = b0;
						potentialBOMBuffer_[1] = b1;
						potentialBOMBuffer_[2] = b2;
					}
				}
				else
				{
					potentialBOMBuffer_ = new int[2];
					potentialBOMBuffer_[0] = b0;
					potentialBOMBuffer_[1] = b1;
				}
			}
			else
			{
				potentialBOMBuffer_ = new int[1];
				potentialBOMBuffer_[0] = b0;
			}
		}
	}
	
	/**
	 * The detected encoding of the underlying input stream. This is <em>null</em> until the character set
	 * has been detected from the first bytes of the stream.
	 */
	private String charset_;
	/**
	 * Set to true if a BOM was detected at the beginning of the input stream.
	 */
	private boolean hasBOM_;
	/**
	 * The bytes read from the beginning of the input stream to detect the character set. These bytes are
	 * returned during regular read operations when the BOM bytes are included.
	 */
	private int[] potentialBOMBuffer_;
	/**
	 * <em>true</em> if this input stream should return the bytes read from the beginning of the stream when read;
	 * <em>false</em> if those bytes should be skipped.
	 */
	private boolean includeBOMBytes_;
	/**
	 * <em>true</em> if the underlying input stream's first 2 characters should be assumed to be ASCII characters; <em>false</em> otherwise.
	 */
	private boolean first2CharactersAreASCII_;
	/**
	 * The current index into the bytes of the potential BOM, if one exists.
	 */
	private int currentIndex_;
	/**
	 * The index into the potential BOM buffer that the reset() method should return to, or -1 if none.
	 */
	private int markIndex_ = -1;
}
