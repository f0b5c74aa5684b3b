/*
 * Declares one accessor through which an implementing object supplies a source Reader.
 */
package com.zaldetra.install.utility.io;

import java.io.Reader;

public interface SourceReaderHolder
{
	Reader getSourceReader();
}
