/*
 * Declares an empty package-private class with no members.
 */
package com.zaldetra.install.product.base.ui;

class ValidationInstallationPanelDelegateClosure {
}
