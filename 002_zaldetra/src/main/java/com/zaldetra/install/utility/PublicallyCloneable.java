/*
 * Makes clone public and typed, so callers receive T without casting.
 */
package com.zaldetra.install.utility;

public interface PublicallyCloneable<T> extends Cloneable
{
	T clone();
}
