package com.zaldetra.install.configuration.json;

/**
 * This class is used to create the frameworks factory(ies).  Each factory 
 * is responsible for creating JSON objects.
 * 
 */
public final class JSON
{

  // -------------------------------------------------------------------------
  /**
   * Creates a new JSON reader and writer factory.
   * 
   * @return
   *   The reader and writer factory.
   */
  public static JSONFactory createJSONFactory()
  {
    // Each call returns a new factory instance. Nothing is shared between callers.
    return new JSONFactoryImpl();  
  }
  
  // -------------------------------------------------------------------------
  /**
   * Class is not instantiable.
   */
  private JSON()
  {
    //no instances
  }

}
