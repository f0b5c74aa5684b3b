/*
 * HP-UX uses the generic Unix process helper without any overrides.
 */
package com.zaldetra.install.utility.platform.unix.hpux;

import com.zaldetra.install.utility.platform.unix.UnixSystemProcessHelperImpl;

public class HPUXSystemProcessHelperImpl extends UnixSystemProcessHelperImpl
{
}
