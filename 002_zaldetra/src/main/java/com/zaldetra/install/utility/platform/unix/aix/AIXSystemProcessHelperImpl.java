package com.zaldetra.install.utility.platform.unix.aix;

import com.zaldetra.install.utility.platform.unix.UnixSystemProcessHelperImpl;

/**
 * {@inheritDoc}
 * @noextend This class is not intended to be subclassed by clients.
 */
public class AIXSystemProcessHelperImpl extends UnixSystemProcessHelperImpl {
}
