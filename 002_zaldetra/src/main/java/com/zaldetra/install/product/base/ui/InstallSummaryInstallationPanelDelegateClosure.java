/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zaldetra.install.product.base.ui;

class InstallSummaryInstallationPanelDelegateClosure {}
