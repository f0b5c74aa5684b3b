/*
 * Declares one accessor through which an implementing object supplies a source InputStream.
 */
package com.zaldetra.install.utility.io;

import java.io.InputStream;

public interface SourceInputStreamHolder
{
	InputStream getSourceInputStream();
}
