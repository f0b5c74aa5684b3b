package com.zaldetra.install.product.base.lint;

import java.util.List;

/**
 * The <code>LintProfileListBuilder</code> interface provides a
 * contract for creating a list of
 * <code>AbstractLintProfile</code> implementations.
 *
 */
public interface LintProfileListBuilder
{
    /**
     * Get the localized description for this <code>LintProfileListBuilder</code>
     *
     * @return
     *     localized description for this <code>LintProfileListBuilder</code>
     */
    String getDescription();

    /**
     * Create a list of lint profiles.
     * 
     * @return
     *     A list of lint profiles.
     */
    List<AbstractLintProfile>
    createLintProfileList();
}
