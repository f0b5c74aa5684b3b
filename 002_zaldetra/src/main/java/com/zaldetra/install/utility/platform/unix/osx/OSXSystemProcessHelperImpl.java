package com.zaldetra.install.utility.platform.unix.osx;

import com.zaldetra.install.utility.platform.unix.UnixSystemProcessHelperImpl;

/**
 * An OS X specific UnixSystemProcessHelper for OS X platforms.
 * 
 */
public class OSXSystemProcessHelperImpl extends UnixSystemProcessHelperImpl
{
  // uses functionality from parent (UnixSystemProcessHelperImpl)
}
