/*
 * Declares one accessor through which an implementing object supplies a source File.
 */
package com.zaldetra.install.utility.io;

import java.io.File;

public interface SourceFileHolder
{
	File getSourceFile();
}
