package com.zaldetra.install.utility.text.html;

/**
 * Contains the names of HTML attributes, in alphabetical order of the attribute name, for the
 * classes that build HTML text; see {@link HTMLTagNames} for the tag names.
 */
public interface HTMLAttributeNames
{
}
