/*
 * Log formatter for installation tasks, inheriting all behaviour from BaseLogFormatter unchanged.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.logging.BaseLogFormatter;

public class InstallationTaskLogFormatter extends BaseLogFormatter {}
