package com.zaldetra.install.product.base.lint;

/**
 * The <code>LintProfileBuilder</code> interface provides a
 * contract for populating an instance of an
 * <code>LintProfile</code> implementation.
 *
 */
public interface LintProfileBuilder
{
    /**
     * Each call is expected to return a profile ready for LintTool.add.
     */
    public AbstractLintProfile
    createLintProfile();
}
