package com.zaldetra.install.product.base.workbench.editor;

import com.zaldetra.install.utility.io.content.ContentResource;

import java.io.IOException;

/**
 * The EditorPageProvider class is a base class to be extended by any class that
 * would like to participate in assigning or creating a new EditorPage instance
 * for a given content resource.  An EditorPageProvider is asked if it
 * "handles" the content resource, and if it does, then an EditorPage may be
 * created by it.
 */
public class EditorPageProvider
{

  /**
   * Returns a description of the editor page type supported by this
   * EditorPageProvider class.
   *
   * @return null
   */
  public String getDescription()
  {
    return null;
  }

  /**
   * Answers true if this provider can handle the resource or false if not.
   *
   * @param contentResource The resource of interest.
   *
   * @return false by default.
   */
  public boolean handles(ContentResource contentResource)
  {
    // A bare provider claims no resources, so a registry that holds one simply skips it.
    return false;
  }

  /**
   * Creates an EditorPage to handle the resource.
   *
   * @param contentResource The resource to provide the edit page for.
   *
   * @return The EditorPage to handle this resource; null by default.
   */
  public EditorPage createEditorPage(ContentResource contentResource)
  throws IOException
  {
    // A null page is also what the registry treats as "not created", and it then moves on to the
    // next provider.
    return null;
  }

}
