package com.zaldetra.install.utility.extractor;

/**
 * The different types of Windows requested execution levels.
 */
public enum WindowsRequestedExecutionLevel
{
	/**
	 * Requests Windows run the application with the same access token as the invoking process.
	 */
	AS_INVOKER,
	/**
	 * Requests Windows use the highest permission available to the current user.
	 */
	HIGHEST_AVAILABLE,
	/**
	 * Requests Windows always run the application as administrator.
	 */
	REQUIRE_ADMINISTRATOR
}
