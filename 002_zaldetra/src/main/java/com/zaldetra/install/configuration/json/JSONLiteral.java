package com.zaldetra.install.configuration.json;

/**
 *  A special class of a JSON primitive.
 */
public abstract class JSONLiteral extends JSONPrimitive {
  /**
   * Package-private constructor, so only classes in this package can define literals.
   */
  JSONLiteral() {}
}
